/*
 * Wraps the JCS region "SplitRatio" as a lazily created singleton of Double values. Entries are
 * keyed by the trimmed cusip and grant date joined by "|". Callers obtain the instance with
 * getInstance, then use put, get and clear.
 */
package com.garritec.calculations.cache;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class SplitRatioCacheManager {

    private static Logger                    logger                       = Logger.getLogger(SplitRatioCacheManager.class);
    private static SplitRatioCacheManager    instance;
    private static final String              splitRatioCacheRegionName    = "SplitRatio";
    private static JCS                       splitRatioCache;

    /**
     * A failure to get the region prints the stack trace and exits the JVM with status 1.
     */
    private SplitRatioCacheManager () {
        try {
            splitRatioCache = JCS.getInstance(splitRatioCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * The class lock ensures a single instance even when first calls race.
     */
    public static SplitRatioCacheManager getInstance() {
    	synchronized (SplitRatioCacheManager.class) {
    		if (instance == null) {
    			instance = new SplitRatioCacheManager();
    		}
    	}
        return instance;
    }

    public void put(String cusip, Date grantDate, Double splitRatio) throws CacheException {
        // The key has only two parts, for example "ABC|" followed by Date.toString of the grant
        // date. The date text includes the time of day, so the same day at different times gives
        // different keys.
        splitRatioCache.put(cusip.trim() + "|" + grantDate, splitRatio);
    }

    /**
     * Returns null on a miss; a null cusip throws NullPointerException.
     */
    public Double get(String cusip, Date grantDate) {
        return (Double)splitRatioCache.get(cusip.trim() + "|" + grantDate);
    }

    public void clear() {
        try {
            // A CacheException is logged as a warning, and clear returns normally.
            splitRatioCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear split ratio cache, but continuing...");
        }
    }

}
