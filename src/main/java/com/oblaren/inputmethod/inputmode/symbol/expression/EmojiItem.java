package com.oblaren.inputmethod.inputmode.symbol.expression;

/**
 * An expression: the text it commits and, for an emoji, its image in assets emoji_icon/ ("" for
 * an emoticon).
 */
final class EmojiItem {
	final String imageName;
	final String text;

	EmojiItem(String imageName, String text) {
		this.imageName = imageName;
		this.text = text;
	}
}
