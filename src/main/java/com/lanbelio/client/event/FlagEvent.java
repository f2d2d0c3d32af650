/*
 * Event holding one string in the public flag field, set by the constructor.
 */
package com.lanbelio.client.event;

/**
 * 加标记
 */
public class FlagEvent {

    public FlagEvent(String data){
        flag=data;
    }
          public String flag;

}
