// Stand-in for the base library's Profile (com.baseproject.utils): working replacement holding the User-Agent that requests send.
package com.baseproject.utils;

public class Profile {
	public static String User_Agent = System.getProperty("http.agent");
}
