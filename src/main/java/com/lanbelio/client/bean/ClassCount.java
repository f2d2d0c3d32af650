/*
 * Serializable holder of three string counts: join, other and mycreate.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class ClassCount implements Serializable {

    public String join;
    public String other;
    public String mycreate;
}
