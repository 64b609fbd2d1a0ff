/*
 * Trims text containing HTML-like markup back to a point where its tags nest properly.
 * correctFalseHtmlTags walks each '<', pushes opening tag names onto a stack and pops them on
 * matching closing tags. findEnd delimits each tag name, and correctTo cuts the text back before
 * the tags still left open.
 */
package jc.lib.io.net.messaging.telegram.util;

import java.util.Stack;

public class UHtml {

	public static boolean DEBUG = false;

	public static void main(String... args) {
		System.out.println("Starting...");
		System.out.println("RESULT:\t\t" + correctFalseHtmlTags("<a href=\"page\">hello world</a><span>depp</span><fuck>the<shit>"));
		System.out.println("All done.");
	}

	public static String correctFalseHtmlTags(final String pString) {
		final Stack<String> tags = new Stack<>();
		int pos = -1;
		while (true) {
			pos = pString.indexOf('<', pos);
			// A '<' in the last two characters cannot start a tag, so scanning stops there.
			if (pos < 0 || pos > pString.length()-3) {
				if (!tags.empty()) {
					if (DEBUG) System.out.println("ERROR: Tags "+ tags + " are left open; Correcting...");
					// With main's input, fuck and shit stay open, so the result ends right after
					// </span>.
					return correctTo(pString, pString.length()+10, tags);
				}
				break;
			}
			boolean closeTag = false;
			final char nextChar = pString.charAt(pos+1);
			// pos then points at the '/', so pos-1 is the '<'.
			if (closeTag=(nextChar=='/')) pos += 1;
			final int endPos = findEnd(pString, pos+1);
			// A tag cut off by the end of the text is dropped, and the text before it corrected.
			if (endPos < 0) return correctFalseHtmlTags(pString.substring(0, closeTag ? pos-1 : pos));
			// Names compare in lower case, and attributes after a space are ignored.
			final String tag = pString.substring(pos+1, endPos).trim().toLowerCase();
			if (DEBUG) System.out.println("STR " + (closeTag?"close":"open") + ":\t"+ tag);
			if (closeTag) {
				// closing tag with nothing open: cut the text back to before it
				if (tags.empty()) return pString.substring(0, pos-1);
				final String oldTag = tags.pop();
				// mismatched closing tag: cut the text back to where it went wrong
				if (!oldTag.equals(tag)) { tags.push(oldTag); return correctTo(pString, pos, tags); }
				if (DEBUG) System.out.println("Popping OK:\t"+ oldTag);
			} else {
				tags.add(tag);
				if (DEBUG) System.out.println("Pushing:\t"+ tag);
			}
			// The next search resumes at the space or '>' that ended the name.
			pos = endPos;
		}
		return pString;
	}

	/**
	 * Returns the index of the first space or '>' at or after pPos, or -1 if neither occurs.
	 */
	private static int findEnd(final String pString, final int pPos) {
		for (int pos=pPos; pos < pString.length(); ++pos) {
			final char c = pString.charAt(pos);
			if (c == ' ' || c == '>') return pos;
		}
		return -1;
	}

	private static String correctTo(final String pString, int pPos, final Stack<String> pTags) {
		String searchTag;
		String lc = pString.toLowerCase();
		while (pPos >= 0) {
			if (pTags.empty()) break;
			final String prevTag = pTags.pop();
			searchTag = '<'+prevTag;
			// Each search ends before the match of the tag pushed after it, so the cut lands at
			// the '<' of the bottom stack entry.
			pPos = lc.lastIndexOf(searchTag, pPos);
		}
		return pString.substring(0, pPos);
	}

}
