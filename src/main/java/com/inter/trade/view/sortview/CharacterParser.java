package com.inter.trade.view.sortview;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母.
 * <p>
 * The first-level characters of GB2312 (codes 0xB0A1 to 0xD7F9) are ordered by their pinyin, so the
 * code of the first character of each initial marks where that letter starts. A character's
 * initial is the last such start at or below its code. Letters I, U and V start no syllable and
 * have no entry. Characters outside that block, such as rare second-level characters, have no
 * initial here and are kept as they are, so they sort under "#".
 */
public class CharacterParser {

	/** 每个声母在GB2312一级汉字中的起始编码，与LETTERS一一对应 */
	private static final int[] LETTER_START_CODES = {
			0xB0A1, // 啊 a
			0xB0C5, // 芭 b
			0xB2C1, // 擦 c
			0xB4EE, // 搭 d
			0xB6EA, // 蛾 e
			0xB7A2, // 发 f
			0xB8C1, // 噶 g
			0xB9FE, // 哈 h
			0xBBF7, // 击 j
			0xBFA6, // 喀 k
			0xC0AC, // 垃 l
			0xC2E8, // 妈 m
			0xC4C3, // 拿 n
			0xC5B6, // 哦 o
			0xC5BE, // 啪 p
			0xC6DA, // 期 q
			0xC8BB, // 然 r
			0xC8F6, // 撒 s
			0xCBFA, // 塌 t
			0xCDDA, // 挖 w
			0xCEF4, // 昔 x
			0xD1B9, // 压 y
			0xD4D1, // 匝 z
	};

	private static final char[] LETTERS = {
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
	};

	/** 一级汉字的最后一个编码（座） */
	private static final int LAST_CODE = 0xD7F9;

	private static CharacterParser sCharacterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return sCharacterParser;
	}

	private CharacterParser() {
	}

	/**
	 * Turns each character of the text into its pinyin initial, lower case: "张三" gives "zs" and
	 * "Tom李" gives "toml". Characters without an initial are kept unchanged. A null text gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 0x80) {
				buffer.append(Character.toLowerCase(c));
			} else {
				char initial = getInitial(c);
				buffer.append(initial != 0 ? initial : c);
			}
		}
		return buffer.toString();
	}

	/**
	 * @return the lower-case initial of a first-level GB2312 character, or 0 when it has none here
	 */
	private char getInitial(char c) {
		int code = getGbCode(c);
		if (code < LETTER_START_CODES[0] || code > LAST_CODE) {
			return 0;
		}
		for (int i = LETTER_START_CODES.length - 1; i >= 0; i--) {
			if (code >= LETTER_START_CODES[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}

	/**
	 * @return the two-byte GB code of the character, or -1 when it has none. GBK is used for the
	 *         lookup since it holds GB2312 unchanged; codes whose second byte is below 0xA1 are
	 *         GBK additions outside GB2312 and are refused.
	 */
	private int getGbCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GBK");
			if (bytes.length != 2) {
				return -1;
			}
			int high = bytes[0] & 0xff;
			int low = bytes[1] & 0xff;
			if (low < 0xA1) {
				return -1;
			}
			return (high << 8) | low;
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
