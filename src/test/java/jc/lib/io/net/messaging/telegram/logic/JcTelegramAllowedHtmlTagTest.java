/*
 * Checks that getAll returns nine tags and that one of them is the anchor tag a, whose only
 * permitted attribute is href.
 */
package jc.lib.io.net.messaging.telegram.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class JcTelegramAllowedHtmlTagTest {

	@Test
	void listsTheNineDeclaredTagsWithTheAnchorsHref() {
		final List<JcTelegramAllowedHtmlTag> all = JcTelegramAllowedHtmlTag.getAll();
		assertEquals(9, all.size());
		assertTrue(all.stream().anyMatch(t -> Arrays.equals(new String[] { "a" }, t.getTagNames()) && Arrays.equals(new String[] { "href" }, t.getAttributes())));
	}
}
