/*
 * Holds the unit, record and end-of-file delimiters as mutable static strings, defaulting to ASCII
 * control characters 31, 30 and 4.
 */
package com.bravobex.publicLib;

public class unit {
	
	private static String splitUnit = String.valueOf((char) 31);
	private static String splitRecord = String.valueOf((char) 30);
	private static String splitFileEnd = String.valueOf((char) 4);

	public static String getSplitRecord() {
		return splitRecord;
	}

	/**
	 * Each setter replaces the delimiter for every later caller in the process.
	 */
	public static void setSplitRecord(String splitRecord) {
		unit.splitRecord = splitRecord;
	}

	public static String getSplitUnit() {
		return splitUnit;
	}

	public static void setSplitUnit(String splitUnit) {
		unit.splitUnit = splitUnit;
	}

	public static String getSplitFileEnd() {
		return splitFileEnd;
	}

	public static void setSplitFileEnd(String splitFileEnd) {
		unit.splitFileEnd = splitFileEnd;
	}

}
