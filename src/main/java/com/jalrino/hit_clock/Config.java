/*
 * Builds the HTTPS base URL and its API path from the flavor hostname.
 */
package com.jalrino.hit_clock;

public class Config extends BaseConfig implements BuildFlavorConfig {

	public final static String SRV_URL = "https://" + HITTRACKING_HOSTNAME;
	public final static String SRV_API_URL = SRV_URL + "/api";

}
