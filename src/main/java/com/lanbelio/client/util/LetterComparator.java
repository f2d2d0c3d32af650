/*
 * Orders contacts by sortLetters, ignoring case. "#" goes after every other letter, and any other
 * pair is compared as strings, so "#" against "A" gives 1. A null contact, or a null or empty key,
 * compares as equal (0).
 */
package com.lanbelio.client.util;

import android.text.TextUtils;

import com.lanbelio.client.im.bean.ContactVo;

import java.util.Comparator;

/**
 * 
 * ClassName: LetterComparator 
 * Function:  通讯录排序比较器
 */
public class LetterComparator implements Comparator<ContactVo>{

	public int compare(ContactVo lhs, ContactVo rhs) {
		int result = 0;
		if (lhs == null || rhs == null) {
			return result;
		}
		String one = TextUtils.isEmpty(lhs.sortLetters) ? null : lhs.sortLetters.toUpperCase();
		String two = TextUtils.isEmpty(rhs.sortLetters) ? null : rhs.sortLetters.toUpperCase();
		if (one == null || two == null) {
			return result;
		}
		if (one.equals("#") && !two.equals("#")) {
			result = 1;
		}else if(two.equals("#") && !one.equals("#")){
			result = -1;
		}else {
			result = one.compareTo(two);
		}
		return result;
	}

}
