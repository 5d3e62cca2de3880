package com.garritec.calculations.utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * N/A markers and other constants used by the calculation engine
 * 
 */
public class CalcEngineConstants implements Serializable{

	/**
	 * serial Version UID
	 */
	private static final long serialVersionUID = -835365552523184357L;

	/**
	 * line separator
	 */
	public static final String LS = System
			.getProperty("line.separator");

	/**
	 * datebase NA date
	 */
	private static final String DB_DATE_NA_STR = "0001-01-01";


	/**
	 * simple date format object
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * number N/A
	 */
	public static final int DB_NUMBER_NA = -999999999;

	/**
	 * String N/A
	 */
	public static final String DB_STR_NA = "N/A";

	/**
	 * Integer N/A
	 */
	public static final Integer DB_INTEGER_NA = DB_NUMBER_NA;

	/**
	 * Long N/A
	 */
	public static final Long DB_LONG_NA = 	(long)DB_NUMBER_NA;


	/**
	 * Double N/A
	 */
	public static final Double DB_DOUBLE_NA = (double)DB_NUMBER_NA;

	/**
	 * Date N/A
	 */
	public static Date DB_DATE_NA;

	static{
		// Runs once at class initialization. isNA(Date) compares formatted strings and does not
		// read DB_DATE_NA.
		try {
			DB_DATE_NA = DATE_FORMAT.parse(DB_DATE_NA_STR);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
	}

	/**
	 * vesting period for stock option
	 */
	public static final double VESTING_PERIOD_DEFAULT = 3;

	/**
	 * vesting period for full vesting on retirement
	 */
	public static final double VESTING_PERIOD_RETIREMENT = 7;

	/**
	 * is Integer NA?
	 * @param d
	 * @return
	 */
	public static boolean isNA(final Integer d) {
		// Boxed equals returns false for null, so null is not treated as N/A.
		return DB_INTEGER_NA.equals(d);
	}


	/**
	 * is Double NA?
	 * @param d
	 * @return
	 */
	public static boolean isNA(final Double d) {
		// Only an exact match with -999999999.0 counts as N/A.
		return DB_DOUBLE_NA.equals(d);
	}

	/**
	 * is Long NA?
	 * @param d
	 * @return
	 */
	public static boolean isNA(final Long d) {
		return DB_LONG_NA.equals(d);
	}

	/**
	 * is String NA?
	 * @param s
	 * @return
	 */
	public static boolean isNA(final String s) {
		return DB_STR_NA.equals(s);
	}

	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe. Only the day is
	 * compared, so any time on 0001-01-01 counts as N/A.
	 */
	public synchronized static boolean isNA(final Date d) {
		final String stringD = DATE_FORMAT.format(d);  
		return DB_DATE_NA_STR.equals(stringD);
	}		


	


}
