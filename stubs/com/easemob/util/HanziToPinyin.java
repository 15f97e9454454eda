// Stand-in for the chat SDK's HanziToPinyin: hands each Chinese character on to pinyin4j.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 把字符串拆成单字的Token，用于联系人按首字母分组。
 * 汉字的target是它的第一个拼音（大写，不带声调），ASCII字母转成大写，其他字符原样保留（调用方会把非字母归到"#"组）。
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return sInstance;
	}

	/**
	 * Unlike the SDK's class, every character gets its own token, and Latin letters are uppercased
	 * instead of joined and kept as typed.
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			Token token = new Token();
			if (pinyin != null && pinyin.length > 0) {
				token.target = pinyin[0].replaceAll("\\d", "").toUpperCase();
			} else {
				token.target = String.valueOf(c).toUpperCase();
			}
			tokens.add(token);
		}
		return tokens;
	}

	public static class Token {
		public String target;
	}
}
