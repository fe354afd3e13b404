/*
 * Splits a string on a separator into an ordered list of text fields, lets values be appended as
 * text, reads fields back as string, int, float or boolean, and joins them again with the same
 * separator in toString. Reads never throw for a bad index or unparsable text: they return a
 * default instead, 0, 0.0, false or an empty string unless a default is passed.
 */
package com.prinolor.koacorn.gameutil;

import java.util.ArrayList;

public class SlashString {

	ArrayList<String> values = new ArrayList<String>();
	String slash;

	
	public SlashString(String slash) {
		this.slash = slash;
	}
	
	public void clear() {
		values.clear();
	}
	
	public int size() {
		return values.size();
	}
	
	public void add(String value) {
		values.add( value );
	}
	
	public void add(int value) {
		add(String.valueOf(value));
	}
	
	public void add(float value) {
		add(String.valueOf(value));
	}
	
	public void add(boolean value) {
		add(String.valueOf(value));
	}
	
	public String get(int n) {
		return (n >= 0 && n < values.size() ? values.get(n) : "");
	}
	
	public String get(int n, String def) {
		return (n >= 0 && n < values.size() ? values.get(n) : def);
	}
	
	public int getInteger(int n) {
		return (n >= 0 && n < values.size() ? toInt(values.get(n)) : 0);
	}
	
	public int getInteger(int n, int def) {
		return (n >= 0 && n < values.size() ? toInt(values.get(n)) : def);
	}
	
	public float getFloat(int n) {
		return (n >= 0 && n < values.size() ? toFloat(values.get(n)) : 0.0f);
	}
	
	public float getFloat(int n, float def) {
		return (n >= 0 && n < values.size() ? toFloat(values.get(n)) : def);
	}
	
	public boolean getBoolean(int n) {
		return (n >= 0 && n < values.size() ? toBoolean(values.get(n)) : false);
	}
	
	public boolean getBoolean(int n, boolean def) {
		return (n >= 0 && n < values.size() ? toBoolean(values.get(n)) : def);
	}
	
	/**
	 * An empty field between two separators is kept but a trailing one is dropped: with a slash,
	 * a//b/ parses to a, an empty field and b, and toString then gives a//b; an empty input gives
	 * no fields.
	 */
	public void parse(String input) {
		values.clear();
		int cpos = 0, npos;
		
		while(true) {
			npos = input.indexOf(slash, cpos);
			if (npos < 0) {
				if(cpos < input.length()) values.add(input.substring(cpos));
				break;
			}
			
			values.add(input.substring(cpos, npos));
			cpos = npos + slash.length();
		}
	}
	
	@Override
	public String toString() {
		String result = "";
		
		for(int ii=0;ii<values.size();ii++) {
			if (ii != 0) result += slash;
			result += values.get(ii);
		}
		
		return result;
	}
	
	/**
	 * Any text Integer.parseInt rejects, null included, yields 0.
	 */
	static public int toInt(String str) {
		int ret = 0;
		try {
			ret = Integer.parseInt(str);
		}catch(NumberFormatException e) {
		}
		return ret;
	}
	
	static public byte toByte(String str) {
		byte ret = 0;
		try {
			ret = Byte.parseByte(str);
		}catch(NumberFormatException e) {
		}
		return ret;
	}
	
	/**
	 * Boolean.parseBoolean does not throw; only the text true, in any letter case, gives true.
	 */
	static public boolean toBoolean(String str) {
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(str);
		}catch(NumberFormatException e) {
		}
		return ret;
	}
	
	/**
	 * Unparsable text gives 0.0f.
	 */
	static public float toFloat(String str) {
		float ret = 0.0f;
		try {
			ret = Float.parseFloat(str);
		}catch(NumberFormatException e) {
		}
		return ret;
	}
	
}
