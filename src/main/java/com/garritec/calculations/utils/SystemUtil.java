/*
 * Reports JVM heap use from the Runtime figures: a multi-line summary in KB, the used amount in
 * KB, and a check of whether use passes 80 percent of the maximum heap. Used memory is taken as
 * allocated heap minus free heap in every method.
 */
package com.garritec.calculations.utils;

import org.apache.log4j.Logger;

public class SystemUtil {

	private static Logger logger = Logger.getLogger(SystemUtil.class);
	private static final long MB_MEMORY = 1048576;
	private static final long KB_MEMORY = 1024;
	private static final double MAXMEMPERCENTAGE = 80d;
	private static final String LS = CalcEngineConstants.LS;

	public static String getMemoryInfo() {
		StringBuffer memoryInfoBuf = new StringBuffer();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long memoryUsed = totalMemory - freeMemory;
		// The percentage is measured against maxMemory, not against the heap allocated now: 300 MB
		// used with a 1000 MB max gives 30.0, even when only 400 MB is allocated.
		double memoryUsedOutOfMaxPercenteage = ((double) memoryUsed / (double) maxMemory) * 100;

		// The memoryUsage and memoryUsed lines print the same value, and each KB figure is cut
		// down by integer division.
		memoryInfoBuf.append(LS).append("*******Memory Info********").append(LS).append("memoryUsage: ").append(memoryUsed / KB_MEMORY).append("KB").append(LS).append("memoryUsed: ").append(memoryUsed / KB_MEMORY).append("KB out of ").append(maxMemory / KB_MEMORY).append("KB").append(LS).append("totalMemory: ").append(totalMemory / KB_MEMORY).append("KB, freeMemory: ")
				.append(freeMemory / KB_MEMORY).append("KB").append(LS).append(memoryUsedOutOfMaxPercenteage).append("% used");

		return memoryInfoBuf.toString();
	}

	public static long getMemoryUsage() {
		return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / KB_MEMORY;
	}

	public static boolean isLowOnMemory() {
		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long memoryUsed = totalMemory - freeMemory;
		double memoryUsedOutOfMaxPercenteage = ((double) memoryUsed / (double) maxMemory) * 100;

		// The test is strictly greater, so exactly 80.0 returns false. The log gives the free part
		// of the allocated heap in whole MB.
		if (memoryUsedOutOfMaxPercenteage > MAXMEMPERCENTAGE) {
			logger.info("Low on memory: " + freeMemory / MB_MEMORY + "MB left out of " + maxMemory / MB_MEMORY + "MB.");
			return true;
		} else
			return false;
	}

}
