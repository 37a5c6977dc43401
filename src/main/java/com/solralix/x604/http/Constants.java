/*
 * Fixed values the app's requests are built from: BaseTask puts HOST in front of every path, and
 * the tests expect the sign page URL to carry PID and PACKAGENAME.
 */
package com.solralix.x604.http;

public class Constants {
	/** The stand-in server in stubs/server, on this machine. */
	public static final String HOST="http://127.0.0.1:8604/";
	public static final String SIGN_WEB_URL=HOST+"signweb";
	public static final String PID="604";
	public static final String PACKAGENAME="com.solralix.x604";
}
