// Stand-in for the chat SDK's HanziToPinyin (no pinyin table: letters are kept, upper-cased).
package com.easemob.util;

import java.util.ArrayList;

/**
 * 把字符串拆成单字的Token，用于联系人按首字母分组。
 * 这里没有汉字拼音表：ASCII字母转成大写，其他字符原样保留（调用方会把非字母归到"#"组）。
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			Token token = new Token();
			if (c < 128 && Character.isLetter(c)) {
				token.target = String.valueOf(Character.toUpperCase(c));
			} else {
				token.target = String.valueOf(c);
			}
			tokens.add(token);
		}
		return tokens;
	}

	public static class Token {
		public String target;
	}
}
