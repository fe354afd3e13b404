package com.prinolor.base.utl;

public class StringKorean {
	/**
	 * The characters a nickname may not hold, in order ("" when clean). Allowed are Hangul
	 * syllables (가..힣), ASCII letters and digits.
	 */
	public static String getNickNameBadChars(String name) {
		StringBuilder bad = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Only precomposed syllables count as Hangul, so separate jamo, spaces and punctuation
			// are reported as bad.
			if (!((c >= '가' && c <= '힣') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')))
				bad.append(c);
		}
		return bad.toString();
	}

	/**
	 * Removes from a chat line what would break the chat row or its escapes: control characters
	 * (line breaks, tabs), the backslash that FormChat's ",", "#" escapes start with, and
	 * characters outside the basic plane (emoji), which the game's font cannot show.
	 */
	public static String removeBadChar(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Both halves of a surrogate pair are dropped, so an emoji disappears whole.
			if (!Character.isISOControl(c) && c != '\\' && !Character.isSurrogate(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
