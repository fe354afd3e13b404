/*
 * An ordered map from keys to values that are either Strings or nested CEMIObjects, with the text
 * form "key=value;" and "key={...};". toString writes that form, and parseCEMIObject reads it by
 * splitting at top-level semicolons and recursing into braces. Lookups scan keys one by one, and
 * put replaces an existing key in place, so keys stay unique and keep their first insertion order.
 */
package com.prinolor.koacorn.gameutil;

import java.util.ArrayList;

public class CEMIObject {
	/**
	 * Parallel lists: entry i of keys owns entry i of objects, so both must always change
	 * together.
	 */
	ArrayList<String> keys		= new ArrayList<String>();
	ArrayList<Object> objects	= new ArrayList<Object>();
	
	int getIndex(String key) {
		for (int i=0;i<keys.size();i++) {
			if (keys.get(i).equals(key))
				return i;
		}	
		return -1;
	}
	
	public int size() {
		return keys.size();
	}
	
	public String getKey(int index) {
		if (index<0 || index >= keys.size())
			return null;
		return keys.get(index);
	}
	
	public boolean has(String key) {
		return (getIndex(key) != -1);
	}
	
	public Object get(String key) {
		
		int index = getIndex(key);
		if (index==-1)
			return null;
		
		return objects.get(index);
	}

	public String getString(String key, String def) {
		String result = "";
		
		int index = getIndex(key);
		if (index==-1)
			return def;
		
		// The value is cast to String, so a key that holds a nested CEMIObject throws
		// ClassCastException here.
		result = (String) objects.get(index);
		return result;
	}
	
	public void put(String key, CEMIObject object) {
		int index = getIndex(key);
		if (index==-1) {
			keys.add(key);
			objects.add(object);
		} else {
			objects.set(index, object);
		}
	}
	
	public void put(String key, String object) {
		int index = getIndex(key);
		if (index==-1) {
			keys.add(key);
			objects.add(object);
		} else {
			objects.set(index, object);
		}
	}
	
	@Override
	public String toString() {
		return toString(false);
	}	
	
	/**
	 * For {a="1", b={c="2"}} this gives "a=1;b={c=2;};". The linefeed form only adds "\n" after
	 * each entry, and parseCEMIObject strips all "\n", so both forms parse the same way.
	 */
	public String toString(boolean linefeed) {
		String result = "";
		
		for (int i=0;i<keys.size();i++) {
			String key = keys.get(i);
			Object object = objects.get(i);
			
			if (object instanceof CEMIObject) {
				CEMIObject obj = (CEMIObject)object;
				String   childstr  = obj.toString(linefeed);
				
				result+= key+"={"+childstr+"};";
			}
			
			if (object instanceof String) {
				String str = (String) object;
				result+=key+"="+str+";";
			}	
			
			if (linefeed) {
				result+= "\n";
			}
		}
		
		return result;
	}
	
	/**
	 * With no separator, getLeft returns the whole string and getRight returns "", so a token
	 * without '=' becomes a key with an empty value.
	 */
	public static String getLeft(String str, String sep) {
		int slashpos = str.indexOf(sep);
		if (slashpos >= 0) {
			return str.substring(0,slashpos);
		}
		return str;
	}		
	
	public static String getRight(String str, String sep) {
		int slashpos = str.indexOf(sep);
		if (slashpos < 0) {
			return "";
		}
		// Skips exactly one character past the match, which fits the one-character separators used
		// here.
		return str.substring(slashpos+1, str.length());
	}		
	
	// 중괄호 안쪽은 무시하고 최상위 ';' 기준으로 나눈다.
	public static ArrayList<String> getCEMITokens(String s) {
		// Example: "a=1;b={c=2;};" gives "a=1" and "b={c=2;}", because the ';' inside braces is
		// passed over. Text after the last top-level ';' is not emitted.
		int cpos = 0;
		ArrayList<String> tokens = new ArrayList<String>();
		int incount = 0;
		
		for (int i=0;i<s.length();i++) {
			if (s.startsWith("{", i))
				incount++;
			if (s.startsWith("}", i))
				incount--;
			if (s.startsWith(";", i) && incount==0) {
				String token = s.substring(cpos,i);
				tokens.add(token);
				cpos = i+1;
			}
		}
	
		return tokens;
	}
	
	public static CEMIObject parseCEMIObject(String text) {
		
		ArrayList<String> strs	= getCEMITokens(text.replace("\n", ""));
		CEMIObject cobj		= new CEMIObject();
		
		for (int i=0;i<strs.size();i++) {
			String str = strs.get(i);
			
			String key = getLeft(str,"=");
			String value = getRight(str,"=");
			
			// "{c=2;}" loses its outer braces to become "c=2;", which is then parsed as a child
			// object.
			if (value.startsWith("{")) {
				String ctext = value.substring(1,value.length()-1);
				cobj.put(key, parseCEMIObject(ctext));	
			} else {
				cobj.put(key, value);
			}
		}
		
		return cobj;
	}
	
}
