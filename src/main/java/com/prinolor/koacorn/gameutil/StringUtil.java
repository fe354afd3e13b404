/*
 * Turns each literal backslash-n pair in text into a real line break, splitting with
 * StringDB.getTokens and rejoining with newlines.
 */
package com.prinolor.koacorn.gameutil;

import java.util.ArrayList;

public class StringUtil {

	public static String toEnterString(String text) {
		
    	ArrayList<String> strs = StringDB.getTokens(text,"\\n");
    	String result="";
    	
    	for (int i=0;i<strs.size();i++) {
    		result+=strs.get(i);
    		if (i!=strs.size()-1)
    			result+="\n";
    	}
    	
    	return result;
	}
	
}
