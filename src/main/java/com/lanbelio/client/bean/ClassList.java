/*
 * Serializable grouping of three ClassInfo lists, join, other and create, plus a ClassCount in
 * count_num.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;
import java.util.List;

public class ClassList implements Serializable {

    public List<ClassInfo> join;
    public List<ClassInfo> other;
    public List<ClassInfo> create;
    public ClassCount      count_num;
}
