/*
 * Splits a string into tokens for sorting and searching. Runs of ASCII other than space become a
 * single LATIN token. Han characters are passed one at a time through an ICU transliterator and
 * become PINYIN tokens. Spaces only end a run, and every other character becomes an UNKNOWN token.
 * A single instance is shared through the synchronized getInstance, and it holds only the
 * transliterator.
 */
package com.alvino.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音（用于联系人排序与检索）：每个汉字一个 PINYIN 词元（大写拼音），
 * 连续的拉丁字符合为一个 LATIN 词元，其余字符为 UNKNOWN 词元。
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator;

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		/** 词元类型：LATIN / PINYIN / UNKNOWN */
		public int type;
		/** 原文 */
		public String source;
		/** 拼音（PINYIN）或原文 */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		// 姓名读音（如“单”读 SHAN），去声调并转大写
		mTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Non-space ASCII is collected into the current Latin run; any other character ends
			// that run.
			if (c < 128 && c != ' ') {
				latin.append(c);
				continue;
			}
			// The pending Latin run is flushed before a space or non-ASCII character, so tokens
			// keep input order. For example, "ab c" gives LATIN "ab" and then LATIN "c".
			addLatin(tokens, latin);
			if (c == ' ') {
				continue;
			}
			String s = String.valueOf(c);
			String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
					? mTransliterator.transliterate(s).trim() : "";
			// A Han character is a PINYIN token only if its transliteration starts with an
			// uppercase letter. Anything else keeps the character itself as an UNKNOWN token.
			if (pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
				tokens.add(new Token(Token.PINYIN, s, pinyin));
			} else {
				tokens.add(new Token(Token.UNKNOWN, s, s));
			}
		}
		// Flushes a Latin run that reaches the end of the input.
		addLatin(tokens, latin);
		return tokens;
	}

	private void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
			// Clearing the builder lets the same builder collect the next run.
			latin.setLength(0);
		}
	}
}
