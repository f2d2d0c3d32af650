package com.talvirio.yqdownloader;

/** Application-wide resource definitions. */
public final class R {
  public static final class string {
    public static final int app_name = 0x7f08003b;
  }
}
