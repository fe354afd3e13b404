/*
 * Exercises BigFloat's -1/0/1 comparison, min/max clamping and subtraction to exact zero. It also
 * checks the write form, which must hold none of , : ; = { } and must read back to an equal
 * number.
 */
package com.prinolor.base.utl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BigFloatTest {
	@Test
	public void compareToGivesMinusOneZeroOne() {
		assertEquals(1, new BigFloat(1234).compareTo(new BigFloat(99)));
		assertEquals(-1, new BigFloat(99).compareTo(new BigFloat(1234)));
		assertEquals(-1, new BigFloat(-5).compareTo(new BigFloat(3)));
		// The text "1.5b" reads as the same number as 1500000.
		assertEquals(0, new BigFloat("1.5b").compareTo(new BigFloat(1500000)));
	}

	@Test
	public void setIncDecClampToMinMax() {
		BigFloat b = new BigFloat(50);
		b.setMinMax(BigFloat.ZERO, new BigFloat(100));
		// 250 is above the max of 100 and clamps to 100. Then 100 - 500 clamps to 0, and 0 + 1000
		// clamps to 100.
		b.setNumber("250");
		assertEquals(0, b.compareTo(new BigFloat(100)));
		b.decNumber(new BigFloat(500));
		assertTrue(b.isZero());
		b.incNumber(new BigFloat(1000));
		assertEquals(0, b.compareTo(new BigFloat(100)));
	}

	@Test
	public void spendingEverythingLeavesZero() {
		BigFloat points = new BigFloat(12345);
		points.decNumber(new BigFloat(12345));
		assertTrue(points.isZero());
		assertEquals(-1, points.compareTo(new BigFloat(0.5f)));
	}

	@Test
	public void writeFormReadsBack() {
		BigFloat big = new BigFloat(100);
		// Grows 100 by 5% five thousand times, so that stairs passes 100 and the round trip covers
		// a very large number.
		for (int i = 0; i < 5000; i++) big.mulNumber(1.05f);
		assertTrue(big.stairs > 100);
		for (BigFloat b : new BigFloat[] { BigFloat.ZERO, BigFloat.FORTY, new BigFloat(-7.5f), new BigFloat(0.0003f),
				new BigFloat("123.45z"), big }) {
			String s = b.toStringForWrite();
			assertTrue(s, s.matches("[^,:;={}]+"));
			BigFloat back = new BigFloat(s);
			assertEquals(s, back.toStringForWrite());
			assertEquals(0, back.compareTo(b));
		}
		// LevelTables copies only iValue: that alone carries the number into copies.
		BigFloat target = new BigFloat(3);
		target.iValue = big.iValue;
		assertEquals(0, new BigFloat(target).compareTo(big));
	}
}
