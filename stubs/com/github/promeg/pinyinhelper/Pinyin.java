/*
 * Stands in for TinyPinyin's Pinyin (com.github.promeg.pinyinhelper): the pinyin of Chinese
 * characters, in capitals and without tones, looked up with pinyin4j; words of the dictionaries given
 * to init() take their pinyin from there. Other characters stay as they are.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    /** The dictionaries' words with their pinyin. */
    private static Map<String, String[]> sWords = new HashMap<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static final class Config {
        private final List<PinyinDict> mDicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) {
                mDicts.add(dict);
            }
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        Map<String, String[]> words = new HashMap<>();
        if (config != null) {
            for (PinyinDict dict : config.mDicts) {
                for (String word : dict.words()) {
                    if (!word.isEmpty()) {
                        words.put(word, dict.toPinyin(word));
                    }
                }
            }
        }
        sWords = words;
    }

    private static String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid one
        }
        return String.valueOf(c);
    }

    /** The pinyin of each character of str, separated by separator; dictionary words match longest first. */
    public static String toPinyin(String str, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ) {
            String word = null;
            for (String w : sWords.keySet()) {
                if (str.startsWith(w, i) && (word == null || w.length() > word.length())) {
                    word = w;
                }
            }
            String[] pinyins = word == null ? null : sWords.get(word);
            if (pinyins == null) {
                append(sb, separator, toPinyin(str.charAt(i)));
                i++;
            } else {
                for (int j = 0; j < word.length(); j++) {
                    append(sb, separator, j < pinyins.length ? pinyins[j] : "");
                }
                i += word.length();
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String separator, String pinyin) {
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(pinyin);
    }
}
