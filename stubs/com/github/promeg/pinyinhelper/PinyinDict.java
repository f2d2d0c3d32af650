/*
 * Stands in for TinyPinyin's PinyinDict (com.github.promeg.pinyinhelper): words whose pinyin is given
 * rather than looked up, one pinyin per character.
 */
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    String[] toPinyin(String word);
}
