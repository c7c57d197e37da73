/*
 * Lets a MultiAutoCompleteTextView treat a whole sentence tail as one token. The token runs from
 * the shared offset newTokenStarting, which MainSuggestActivity moves to just after the last
 * space, newline or period, up to the next space or newline.
 */
package com.bradaza.zaki.autowriting;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizerForeOneSentence implements MultiAutoCompleteTextView.Tokenizer {

	/**
	 * Static, so every tokenizer instance and the activity read and write the same offset.
	 */
	public static int newTokenStarting = 0; 
	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		// For example, "hi there" with cursor 3 has no space or newline after the cursor, so this
		// returns 8.
		int i = cursor;
        int len = text.length();

        while (i < len) {           
            if (text.charAt(i) == ' ' || text.charAt(i) == '\n') {
                return i;
            } else {
                i++;
            }
        }
        return len;
	}

	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;

        while (i > 0 && text.charAt(i - 1) != '.' && text.charAt(i - 1) != '\n') {
            i--;
        }
        while (i < cursor && (text.charAt(i) == '.' || text.charAt(i) == '\n')) {
            i++;
        }

        // The start comes from the shared marker, not the cursor, so a picked suggestion replaces
        // everything typed since that marker.
        return newTokenStarting;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		int i = text.length();
        while (i > 0 && (text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')){i--;}        
        if (i > 0 && (text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')) { return text; }
        else { if (text instanceof Spanned) {
                // Copying the spans keeps the styling of Spanned input once the space is appended.
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else return text+ " ";}
	}
}
