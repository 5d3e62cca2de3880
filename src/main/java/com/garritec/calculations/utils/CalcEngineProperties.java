/*
 * Loads the calc engine's connection, service and thread-count settings from the calc_engine
 * resource bundle when the class is first initialized. Every value is a static constant, so a
 * missing key or a non-numeric thread count makes class initialization fail instead of a later
 * lookup. The static block then logs each loaded value at info level, with the password masked.
 */
package com.garritec.calculations.utils;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class CalcEngineProperties {
	
	private static Logger logger = Logger.getLogger(CalcEngineProperties.class);
	
	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no calc_engine bundle can be
	 * found. Static fields initialize in textual order, so this field must stay above the
	 * constants that read it.
	 */
	private static final ResourceBundle resources = ResourceBundle.getBundle("calc_engine");
	
	public static final String RMI_BIND_ADDRESS = resources.getString("RMI_BIND_ADDRESS");
	public static final String RMI_LISTEN_PORT = resources.getString("RMI_LISTEN_PORT");
	public static final String RMI_BIND_PORT = resources.getString("RMI_BIND_PORT");
	public static final String CALC_ENGINE_SERVICE = resources.getString("CALC_ENGINE_SERVICE");
	/**
	 * Built from fields declared above it, so it depends on their textual order; RMI_BIND_PORT is
	 * not part of this URL.
	 */
	public static final String RMI_URL = "rmi://" + RMI_BIND_ADDRESS + ":" + RMI_LISTEN_PORT + "/" + CALC_ENGINE_SERVICE;
	
	public static final String INSIGHT_DB_DRIVER = resources.getString("INSIGHT_DB_DRIVER");
	public static final String INSIGHT_DB_URL = resources.getString("INSIGHT_DB_URL");
	public static final String INSIGHT_DB_USER = resources.getString("INSIGHT_DB_USER");
	public static final String INSIGHT_DB_PASSWORD = resources.getString("INSIGHT_DB_PASSWORD");
	
	public static final String INITIALIZE_CACHE = resources.getString("INITIALIZE_CACHE");
	
	
	
	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a whole number, for
	 * example an empty value, and that aborts class initialization.
	 */
	public static final int INTEREST_RATE_THREADS = Integer.parseInt(resources.getString("INTEREST_RATE_THREADS"));
	public static final int SPLIT_RATIO_THREADS = Integer.parseInt(resources.getString("SPLIT_RATIO_THREADS"));
	public static final int ADJ_STOCK_PRICE_THREADS = Integer.parseInt(resources.getString("ADJ_STOCK_PRICE_THREADS"));
	public static final int DIVIDEND_GRANT_THREADS = Integer.parseInt(resources.getString("DIVIDEND_GRANT_THREADS"));
	public static final int GRANT_DATE_PRICE_THREADS = Integer.parseInt(resources.getString("GRANT_DATE_PRICE_THREADS"));
	public static final int VOLATILITY_THREADS = Integer.parseInt(resources.getString("VOLATILITY_THREADS"));

	
	
	static{
	   logger.info("RMI_BIND_ADDRESS = " + RMI_BIND_ADDRESS);
	   logger.info("RMI_LISTEN_PORT = " + RMI_LISTEN_PORT);
	   logger.info("RMI_BIND_PORT = " + RMI_BIND_PORT);
	   logger.info("CALC_ENGINE_SERVICE = " + CALC_ENGINE_SERVICE);
	   logger.info("RMI_URL = " + RMI_URL);
	   logger.info("INSIGHT_DB_DRIVER = " + INSIGHT_DB_DRIVER);
	   logger.info("INSIGHT_DB_URL = " + INSIGHT_DB_URL);
	   logger.info("INSIGHT_DB_USER = " + INSIGHT_DB_USER);
	   // The password value itself is never written to the log.
	   logger.info("INSIGHT_DB_PASSWORD = ********");
	   logger.info("INITIALIZE_CACHE = " + INITIALIZE_CACHE);
	   logger.info("INTEREST_RATE_THREADS = " + INTEREST_RATE_THREADS);
	   logger.info("SPLIT_RATIO_THREADS = " + SPLIT_RATIO_THREADS);
	   logger.info("ADJ_STOCK_PRICE_THREADS = " + ADJ_STOCK_PRICE_THREADS);
	   logger.info("GRANT_DATE_PRICE_THREADS = " + GRANT_DATE_PRICE_THREADS);
	   logger.info("DIVIDEND_GRANT_THREADS = " + DIVIDEND_GRANT_THREADS);
	   logger.info("VOLATILITY_THREADS = " + VOLATILITY_THREADS);
	}
}
