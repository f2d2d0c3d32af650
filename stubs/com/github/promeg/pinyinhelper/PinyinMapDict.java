/*
 * Stands in for TinyPinyin's PinyinMapDict (com.github.promeg.pinyinhelper): a PinyinDict read from a
 * map of word to pinyin.
 */
package com.github.promeg.pinyinhelper;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class PinyinMapDict implements PinyinDict {

    public abstract Map<String, String[]> mapping();

    @Override
    public Set<String> words() {
        return mapping() == null ? Collections.<String>emptySet() : mapping().keySet();
    }

    @Override
    public String[] toPinyin(String word) {
        return mapping() == null ? null : mapping().get(word);
    }
}
