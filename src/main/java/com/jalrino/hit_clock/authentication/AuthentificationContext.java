package com.jalrino.hit_clock.authentication;

/**
 * Thie class allow user to let some information about the authentification
 * context. Like wrong key or email.
 */
public class AuthentificationContext {

	/**
	 * Shared mutable state read and written by static access from anywhere, never reset in this
	 * code.
	 */
	public static String key = "";
	public static String secret = "";
	public static String company = "";

	public static boolean isBadLogin = false;
	public static boolean isNewDevice = false;
	public static boolean otherError = false;
}
