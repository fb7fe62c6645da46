/*
 * Server host and port, plus the Android account type, account name and content-provider authority
 * used by this build.
 */
package com.jalrino.hit_clock;

public interface BuildFlavorConfig {

	String HITTRACKING_HOSTNAME = "service.example";
	int HITTRACKING_PORT = 50000;

	String CLOCK_ACCOUNT_TYPE = "com.jalrino.hit_clock.auth.prod.release";
	String CLOCK_ACCOUNT_NAME = "Hit-Clock";
	String CLOCK_AUTHORITY = "com.jalrino.hit_clock.provider.prod.release";

}
