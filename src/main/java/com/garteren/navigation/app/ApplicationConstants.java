/*
 * Compile-time settings for licensing and registration: the license verification public key, store
 * product and reseller ids, the upgrade SKU, registration switches, license durations and the
 * download server endpoints. Application reads USE_OFFLINE_REGISTRATION through
 * useOfflineRegistration.
 */
package com.garteren.navigation.app;

public class ApplicationConstants {

	/**
	 * Public key for license verification.
	 */
	public final static String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlYj3b2kP04t7XNZZfruXFkmcxyOu1HCgTTD2jKApF2N44oX0NVgvPOzDPEFZUDQi7R6kg8PrkCqwGSjqE+Faao3NO1CxyFxxvD8Kq03pWdqn9eVwMaz8esTTWfEuda72SdxU8Mq9KbKaMdqv4/VQ76PtoML9lKf41WDmAD4p1eggK9/NIFb2RaxgGAVAzafssaRPDDGpZH+5h2zMwcQvpihRTCWD0F2MZiSnctsPfNqyKfHCA9kUwveQyJ3Uh0arb9ZE3XWEPPQf7hviycKhFf2TVEY4x4FhoLnO6bFhZmZuIFARTYyKwJdKg3EA9xaEPhPKp7/qx9/AUPp56zYXhwIDAQAB";
	/**
	 * Store specific constants for license client.
	 */
	public final static int PLAY_STORE_PRODUCT_ID = 18;
	/**
	 * Used together with the product id above to identify the store build to the license client.
	 */
	public final static int PLAY_STORE_RESELLER_ID = 9;
	public static final String SALT = "SALT_PLACEHOLDER";
	public final static String PLAY_STORE_UPGRADE_SKU = "upgrade_to_full";
	

	/**
	 * Product ids beyond the main one that are also treated as demo products.
	 */
	public final static int[] ADDITIONAL_DEMO_PRODUCT_IDS = { 35 };
	
	public final static boolean REGISTER_FULL_VERSION = false;
	
	/**
	 * False makes Kernel initialization use online registration.
	 */
	public static final boolean USE_OFFLINE_REGISTRATION = false;
	/**
	 * Show registration dialog for full version build.
	 */
	public static final boolean SHOW_REGISTRATION_DIALOG = false;
	public static final String SHOW_REGISTRATION_START_DATE = "2015-07-30 15:00";
	
	/**
	 * The numbers are in whatever unit the license code expects; none is stated here.
	 */
	public static final Integer INITIAL_LICENSE_DURATION = 14;

	public static final Integer[] DEMO_LICENSE_DURATIONS = {370 };

	/**
	 * Do not change this Download URLs
	 */
	public final static String DOWNLOAD_SERVER_URL = "https://files.example/DownloadServer/rest/";
	/**
	 * Identical to the download server address, so REST calls and file downloads go to the same
	 * base path.
	 */
	public final static String DOWNLOAD_FILE_SERVER_URL = "https://files.example/DownloadServer/rest/";
	
	
}
