/*
 * Checks token bounds on fixed strings: the sentence tokenizer starts at the static marker, the
 * word tokenizer starts after the last space or newline, and both append a space when terminating.
 */
package com.bradaza.zaki.autowriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenizerTest {

	@Test
	public void theSentenceTokenStartsAtTheMarkerAndEndsAtASpaceOrNewLine() {
		SpaceTokenizerForeOneSentence tokenizer = new SpaceTokenizerForeOneSentence();
		SpaceTokenizerForeOneSentence.newTokenStarting = 7;
		assertEquals(7, tokenizer.findTokenStart("I ate. how to m", 15));
		// From 8 the scan meets the space after "how" at index 10.
		assertEquals(10, tokenizer.findTokenEnd("I ate. how to m", 8));
		assertEquals(5, tokenizer.findTokenEnd("I ate\nhow", 2));
		// No separator follows "how", so the end is the text length, 9.
		assertEquals(9, tokenizer.findTokenEnd("I ate\nhow", 7));
	}

	@Test
	public void theWordTokenStartsAfterTheLastSpaceOrNewLine() {
		SpaceTokenizerForeOneWord tokenizer = new SpaceTokenizerForeOneWord();
		assertEquals(7, tokenizer.findTokenStart("how to m", 8));
		// The newline at 5 stops the backward scan, so the start is 6.
		assertEquals(6, tokenizer.findTokenStart("I ate\nhow", 9));
		// With no separator the scan runs back to 0.
		assertEquals(0, tokenizer.findTokenStart("how", 3));
	}

	@Test
	public void terminateTokenAddsASpaceAndKeepsSpans() {
		assertEquals("how to make ", new SpaceTokenizerForeOneWord().terminateToken("how to make").toString());
		SpannableString styled = new SpannableString("how");
		StyleSpan bold = new StyleSpan(1);
		styled.setSpan(bold, 0, 3, 0);
		CharSequence terminated = new SpaceTokenizerForeOneSentence().terminateToken(styled);
		assertEquals("how ", terminated.toString());
		assertTrue(terminated instanceof Spanned);
		// The bold span over "how" is carried into the terminated text.
		assertEquals(1, ((Spanned) terminated).getSpans(0, 4, StyleSpan.class).length);
	}
}
