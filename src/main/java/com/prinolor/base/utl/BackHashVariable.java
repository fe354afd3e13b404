package com.prinolor.base.utl;

import java.nio.charset.StandardCharsets;

/**
 * Tamper-checked values. Each Hashed* keeps its value together with a check word made from the
 * value and its name. A value changed behind its back no longer matches its check when it is next
 * read, and that sets hacked on live (ScreenMain then closes the game with "Variable").
 */
public class BackHashVariable {
	public static BackHashVariable live = null;

	public boolean hacked = false;

	public BackHashVariable() {
		live = this;
	}

	/**
	 * 64-bit FNV-1a of the UTF-8 bytes, sign bit cleared so its text is digits only. The same text
	 * gives the same number on every run and device (save-file FKEY, account EKEY).
	 */
	public static long getARMEBackHash(String text) {
		// FNV-1a 64-bit offset basis.
		long h = 0xcbf29ce484222325L;
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			h ^= (b & 0xff);
			// FNV-1a 64-bit prime; the multiplication wraps around in long arithmetic.
			h *= 0x100000001b3L;
		}
		// Masking clears only the sign bit, so the result is never negative and prints as digits
		// only.
		return h & Long.MAX_VALUE;
	}

	static void found() {
		// A mismatch found before any BackHashVariable exists is not recorded.
		if (live != null) live.hacked = true;
	}

	/**
	 * initialize stores a value as loaded; set, inc and dec check the current value first.
	 */
	public static class HashedInteger {
		private final int mask;
		private int value;
		private int check;

		public HashedInteger(String name, int value) {
			// The low 32 bits of the name's hash, so the same name always gives the same mask.
			mask = (int) getARMEBackHash(name);
			initialize(value);
		}

		public void initialize(int value) {
			this.value = value;
			this.check = value ^ mask;
		}

		public int get() {
			// A mismatch only raises the flag; the value is still returned unchanged.
			if ((value ^ mask) != check) found();
			return value;
		}

		public void set(int value) {
			get();
			initialize(value);
		}

		public void inc(int n) {
			set(get() + n);
		}

		public void dec(int n) {
			set(get() - n);
		}
	}

	public static class HashedString {
		private final String name;
		private String value;
		private long check;

		public HashedString(String name, String value) {
			this.name = name;
			initialize(value);
		}

		public void initialize(String value) {
			this.value = value;
			// The name is hashed together with the value, so two fields holding the same text get
			// different checks.
			this.check = getARMEBackHash(name + value);
		}

		public String get() {
			if (getARMEBackHash(name + value) != check) found();
			return value;
		}

		public void set(String value) {
			get();
			initialize(value);
		}
	}

	/**
	 * Holds its own copy of the number; get returns a copy, so callers may change what they get.
	 */
	public static class HashedBigFloat {
		private final String name;
		private BigFloat value;
		private long check;

		public HashedBigFloat(String name, BigFloat value) {
			this.name = name;
			initialize(value);
		}

		public void initialize(BigFloat value) {
			// Stores a copy, so later changes to the caller's object cannot break the check.
			this.value = new BigFloat(value);
			this.check = getARMEBackHash(name + this.value.toStringForWrite());
		}

		private BigFloat checked() {
			if (getARMEBackHash(name + value.toStringForWrite()) != check) found();
			return value;
		}

		public BigFloat get() {
			return new BigFloat(checked());
		}

		public void set(BigFloat value) {
			checked();
			initialize(value);
		}

		public void incNumber(BigFloat n) {
			// get both checks the stored value and returns a copy, so the stored value is only
			// replaced through initialize.
			BigFloat v = get();
			v.incNumber(n);
			initialize(v);
		}

		public void decNumber(BigFloat n) {
			BigFloat v = get();
			v.decNumber(n);
			initialize(v);
		}

		public int compareTo(BigFloat n) {
			return checked().compareTo(n);
		}

		public String toBNString() {
			return checked().toBNString();
		}
	}
}
