/*
 * Holds one gallery image record filled by Gson and can hand out URLs with their trailing '!' part
 * removed. getOri_url prefers big and falls back to small, then to an empty string.
 * getBitFromSmall appends a fixed suffix to the trimmed small URL.
 */
package com.lanbelio.client.gallery.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GalleryResource implements Serializable,Cloneable{

	public String id;

	public String title;

	public String big;

	public String small;

	public String viewcount;

	public String ubyte;

	public String cid;

	/**
	 * The JSON key "byte" is a Java keyword, so the field takes another name and SerializedName
	 * maps it back.
	 */
	@SerializedName("byte")
	public long byte_;

	public int imgwidth;

	public int imgheight;

	public List<String> tag;

    public int collectid;

    public boolean isDefaultChoosed;

    public String getOri_url() {
		if (!TextUtils.isEmpty(big)) {
			return getOriUrl(big);
		}
		if (!TextUtils.isEmpty(small)) {
			return getOriUrl(small);
		}
		return "";
	}

    public String getBitFromSmall() {
        String result = "";
        if (!TextUtils.isEmpty(small)) {
            result = getOriUrl(small)+"!iosw4";
        }
        return result;
    }

    @Override
    public GalleryResource clone(){
        GalleryResource resource = null;
        try{
            // Object.clone copies fields shallowly, so the copy shares the tag list with the
            // original.
            resource = (GalleryResource)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return resource;
    }

	/**
	 * Cuts at the last '!', so "a!b!c" becomes "a!b"; a URL without '!' comes back unchanged.
	 */
	private String getOriUrl(String url) {
		try {
			if (url.contains("!")) {
				url = url.substring(0, url.lastIndexOf("!"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = "";
		}
		return url;
	}
}
