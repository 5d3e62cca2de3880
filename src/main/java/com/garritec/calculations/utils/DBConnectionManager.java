package com.garritec.calculations.utils;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * Hands out connections to the insight database from one pool, built once from the INSIGHT_DB_
 * settings. The close methods accept null and only log a failed close.
 */
public class DBConnectionManager {

	private static Logger logger = Logger.getLogger(DBConnectionManager.class);

	private static final BasicDataSource insightDataSource = new BasicDataSource();

	static {
		insightDataSource.setDriverClassName(CalcEngineProperties.INSIGHT_DB_DRIVER);
		insightDataSource.setUrl(CalcEngineProperties.INSIGHT_DB_URL);
		insightDataSource.setUsername(CalcEngineProperties.INSIGHT_DB_USER);
		insightDataSource.setPassword(CalcEngineProperties.INSIGHT_DB_PASSWORD);
	}

	private DBConnectionManager() {}

	/**
	 * A connection that cannot be had is thrown as a RuntimeException, so callers need not catch
	 * SQLException around this call.
	 */
	public static Connection getInsightDBConn() {
		try {
			return insightDataSource.getConnection();
		} catch (SQLException e) {
			logger.error("Could not get an insight DB connection", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes a connection, statement or result set.
	 */
	public static void close(AutoCloseable resource) {
		try {
			if (resource != null)
				resource.close();
		} catch (Exception e) {
			logger.warn("Could not close " + resource, e);
		}
	}

	public static void printConnectionUsage() {
		logger.info("insight DB connections : active = " + insightDataSource.getNumActive() + ", idle = "
				+ insightDataSource.getNumIdle());
	}
}
