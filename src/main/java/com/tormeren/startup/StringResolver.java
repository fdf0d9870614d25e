/*
 * Fetches a URL's response as a string through RequestUtils.fetch and returns an empty string
 * whenever that call throws.
 */
package com.tormeren.startup;

public class StringResolver {
    public static String resolveString(String urlString){
    	String resultStr = "";
    	try{
    		resultStr = RequestUtils.fetch(urlString);
    	}catch(Exception e){
    	}
    	return resultStr;
    }
}
