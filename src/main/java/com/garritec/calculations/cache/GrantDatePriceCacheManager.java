/*
 * Wraps the JCS region "GrantDatePrice" as a lazily created singleton. Double values are keyed by
 * the trimmed cusip, the grant date and a caller-supplied match string, joined by "|". Callers go
 * through getInstance, then put, get and clear.
 */
package com.garritec.calculations.cache;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class GrantDatePriceCacheManager {

    private static Logger                     logger                         = Logger.getLogger(GrantDatePriceCacheManager.class);
    private static GrantDatePriceCacheManager instance;
    private static final String               grantDatePriceCacheRegionName  = "GrantDatePrice";
    private static JCS                        grantDatePriceCache;

    /**
     * A failure here only prints the stack trace. The JVM is not exited, and construction
     * completes without the region.
     */
    private GrantDatePriceCacheManager () {
        try {
            grantDatePriceCache = JCS.getInstance(grantDatePriceCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GrantDatePriceCacheManager getInstance() {
    	synchronized (GrantDatePriceCacheManager.class) {
    		if (instance == null) {
    			instance = new GrantDatePriceCacheManager();
    		}
    	}
        return instance;
    }

    /**
     * match is appended as given, so "Y" and "y" make different keys. A null match becomes the
     * text "null" in the key.
     */
    public void put(String cusip, Date grantDate, String match, Double adjStockPrice) throws CacheException {
        grantDatePriceCache.put(cusip.trim() + "|" + grantDate + "|" + match, adjStockPrice);
    }

    /**
     * Must receive the same three values as put; returns null when no entry exists.
     */
    public Double get(String cusip, Date grantDate, String match) {
        return (Double)grantDatePriceCache.get(cusip.trim() + "|" + grantDate + "|" + match);
    }

    public void clear() {
        try {
            // A CacheException is logged as a warning and execution continues.
            grantDatePriceCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear grant date price cache, but continuing...");
        }
    }

}
