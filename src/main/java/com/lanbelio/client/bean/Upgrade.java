package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * Serializable holder of lastversion, buildversion and updatetext strings plus an int updatetype.
 */
public class Upgrade implements Serializable {
    public String lastversion;
    public int updatetype;
    public String updatetext;
    public String buildversion;
}
