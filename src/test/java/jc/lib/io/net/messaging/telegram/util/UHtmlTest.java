/*
 * Pins how correctFalseHtmlTags repairs HTML. Balanced input comes back unchanged; otherwise the
 * text is cut just before the first tag that cannot be matched.
 */
package jc.lib.io.net.messaging.telegram.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UHtmlTest {

	@Test
	void keepsBalancedHtml() {
		final String balanced = "<a href=\"page\">hello world</a><span>x</span> <b>y</b>";
		assertEquals(balanced, UHtml.correctFalseHtmlTags(balanced));
	}

	@Test
	void cutsBeforeTheFirstTagLeftOpen() {
		assertEquals("ok <b>x</b> ", UHtml.correctFalseHtmlTags("ok <b>x</b> <i>y <u>z"));
	}

	@Test
	void cutsBeforeTheOpenTagAMismatchedCloseMeets() {
		assertEquals("Hi ", UHtml.correctFalseHtmlTags("Hi <b>bold</i> rest"));
		// The cut falls before <u>, the earliest tag still open, not before the <b> that the wrong
		// close meets.
		assertEquals("A ", UHtml.correctFalseHtmlTags("A <u>x <b>y</u> z"));
	}

	@Test
	void cutsBeforeACloseTagWithNothingOpen() {
		assertEquals("Hi <b>x</b> ", UHtml.correctFalseHtmlTags("Hi <b>x</b> </i> rest"));
	}

	@Test
	void dropsATagCutOffByTheEnd() {
		assertEquals("Hi <b>x</b> ", UHtml.correctFalseHtmlTags("Hi <b>x</b> <ita"));
		// A close tag missing its > also counts as cut off.
		assertEquals("x ", UHtml.correctFalseHtmlTags("x <b>y</b"));
	}
}
