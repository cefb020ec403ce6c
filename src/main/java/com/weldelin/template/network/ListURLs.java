/*
 * Holds the server addresses and endpoint paths. Paths are relative to BASE_URL, which is
 * MAIN_BASE_URL plus /api/v1. Signing strips MAIN_BASE_URL and one slash, so a signed path reads,
 * for example, api/v1/room/check3.
 */
package com.weldelin.template.network;

public interface ListURLs {
	
	public static final String BASE_URL = "https://api.server.example/api/v1", MAIN_BASE_URL="https://api.server.example", PART_BASE_URL = "api/v1";
	
	public static final String 
			AUTH_SOCIAL = "auth/social", 
			DEVICE_REGISTER = "device/register",
			UPDATE_NOTIF_DEVICE = "device/notif/update",
			CHECK_INFO = "room/check_info",
			ROOM = "room/check3",
			IAB = "products",
			CONFIRM_GEMS = "products/confirm",
			GEMS = "user/gem";
	
}
