/*
 * Checks that CryptAcorn gives only Base64 characters and decodes back Korean text with JSON
 * punctuation, and checks the nickname character rule.
 */
package com.prinolor.base.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextTest {
	@Test
	public void cryptAcornRoundTripIsPlainText() {
		String s = "도토리 코아콘 {\"gold\":100, \"name\":\"다람쥐\"};=";
		String enc = CryptAcorn.encode(s);
		assertTrue(enc, enc.matches("[A-Za-z0-9+/=]+"));
		assertEquals(s, CryptAcorn.decode(enc));
	}

	@Test
	public void nicknameRule() {
		assertEquals("", StringKorean.getNickNameBadChars("도토리Kim07"));
		// Only the first bad character is compared.
		assertEquals('!', StringKorean.getNickNameBadChars("도토리!x").charAt(0));
		assertEquals(' ', StringKorean.getNickNameBadChars("ab cd").charAt(0));
	}
}
