/*
 * Takes the time and date fields from RMC sentences and keeps the last pair that parsed.
 * getGPSTime and getGPSDate return 0 until a sentence is accepted. Any two-letter talker prefix
 * passes, because only the three letters after it are checked.
 */
package com.garteren.navigation.sdk;

/**
 * Reads time and date from NMEA RMC sentences
 * ("$GPRMC,hhmmss.ss,A,lat,N,lon,E,speed,course,ddmmyy,...").
 */
public class NMEAParser {
	private int gpsTime = 0;
	private int gpsDate = 0;

	/**
	 * @return whether the sentence was an RMC sentence with time and date; only then are they kept
	 */
	public boolean parseGPRMC(String sentence) {
		// Checking at offset 3 lets $GPRMC and other two-letter talker prefixes all pass.
		if (sentence == null || !sentence.startsWith("$") || sentence.length() < 6 || !sentence.startsWith("RMC", 3)) {
			return false;
		}
		// Fields count from the tag at index 0, so the time is field 1 and the date field 9.
		String[] fields = sentence.trim().split(",");
		if (fields.length < 10 || fields[1].length() < 6 || fields[9].length() != 6) {
			return false;
		}
		try {
			// Only hhmmss is kept and fractions are dropped: "123519.00" gives 123519, and a
			// leading zero is lost, so "083000" gives 83000.
			int time = Integer.parseInt(fields[1].substring(0, 6));
			int date = Integer.parseInt(fields[9]);
			// Both values are stored only after both have parsed, so a bad sentence never leaves a
			// new time next to an old date.
			gpsTime = time;
			gpsDate = date;
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** @return the time of the last RMC sentence as hhmmss */
	public int getGPSTime() {
		return gpsTime;
	}

	/** @return the date of the last RMC sentence as ddmmyy */
	public int getGPSDate() {
		return gpsDate;
	}
}
