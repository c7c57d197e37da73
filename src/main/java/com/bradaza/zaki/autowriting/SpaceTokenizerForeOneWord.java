package com.bradaza.zaki.autowriting;

/** The tokenizer of the one-word mode: the token is only the word at the cursor. */
public class SpaceTokenizerForeOneWord extends SpaceTokenizerForeOneSentence {

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;

		while (i > 0 && text.charAt(i - 1) != ' ' && text.charAt(i - 1) != '\n') {
			i--;
		}
		return i;
	}
}
