/*
 * Extends BaseBean with record fields and a navigation helper that fills the inherited fileSize
 * from byteStr before delegating.
 */
package com.lanbelio.client.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.im.bean.collect.BaseBean;

import java.io.Serializable;

/***
 * BaseBean  Serializable
 */
public class CollectInfo  extends BaseBean implements Serializable {

    public String id;
    public String ctime;
    public String fromuname;
    public String fromuicon;
    public String befrom;
    @SerializedName("byte")
    public String byteStr;

    public void navToDetail(Context context) {
        // Only a zero fileSize is replaced; if byteStr is null or not a number, the exception is
        // swallowed and fileSize stays 0.
        if(0l == fileSize){
            try {
                fileSize = Long.valueOf(byteStr);
            }catch (Exception e){

            }
        }
        super.navToDetail(context,false);
    }
}
