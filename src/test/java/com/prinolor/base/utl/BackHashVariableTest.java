/*
 * Checks that each Hashed* class accepts changes made through its own methods, and sets hacked on
 * the live BackHashVariable once its private value field is overwritten by reflection.
 */
package com.prinolor.base.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class BackHashVariableTest {
	/**
	 * Writes the field named value directly and skips initialize, so the stored check no longer
	 * matches.
	 */
	static void tamper(Object hashed, Object value) throws Exception {
		Field f = hashed.getClass().getDeclaredField("value");
		f.setAccessible(true);
		f.set(hashed, value);
	}

	@Test
	public void honestChangesPassTamperingIsFound() throws Exception {
		new BackHashVariable();
		BackHashVariable.HashedInteger gold = new BackHashVariable.HashedInteger("gold", 10);
		BackHashVariable.HashedString name = new BackHashVariable.HashedString("nickname", "도토리");
		BackHashVariable.HashedBigFloat exp = new BackHashVariable.HashedBigFloat("exp", BigFloat.ZERO);
		gold.inc(5);
		gold.dec(3);
		gold.set(gold.get() * 2);
		name.set("코아콘");
		exp.incNumber(new BigFloat(1500));
		exp.get().incNumber(BigFloat.TEN); // a changed copy is not the stored value
		// 10 + 5 - 3 = 12, doubled to 24. exp holds 1500 because the extra 10 went only to a copy.
		assertEquals(24, gold.get());
		assertEquals(1, exp.compareTo(new BigFloat(1000)));
		assertFalse(BackHashVariable.live.hacked);

		for (Object hashed : new Object[] { gold, name, exp }) {
			// A fresh instance replaces live, so hacked starts false for each tampered value.
			new BackHashVariable();
			tamper(hashed, hashed == gold ? (Object) 999999 : hashed == name ? "x" : new BigFloat(9e9f));
			if (hashed == gold) gold.get();
			else if (hashed == name) name.get();
			else exp.toBNString();
			assertTrue(BackHashVariable.live.hacked);
		}
	}
}
