package com.fenromex.xporience.utils;

/**
 * String match as like search.
 */
public class StringMatcher {
	public static boolean match(String name, String constraint) {
		
		if(name != null && constraint !=null){
			// A constraint longer than the name can never match. An empty constraint matches any
			// non-null name.
			if(constraint.length()>name.length()) return false;
			if(constraint.length() == 0) return true;
			
			boolean match = true;
			int i =0;
			int j = 0;
			// Once a partial match has started, a mismatch restarts the search at the next start
			// position.
			while(true) {
				if(constraint.charAt(j) == name.charAt(i)) {
					i++;
					j++;
				} else if(j > 0){
					i = i - j + 1;
					j = 0;
				} else {
					i++;
				}
				if(!(i<name.length() && j<constraint.length())) break;
			}
			
			match = j == constraint.length();
			return match;
		}else{
			return false;
		}	
	}


}
