/*
 * Wraps the JCS region "AdjustedStockPrice" as a lazily created singleton. Values are Doubles,
 * keyed by a pipe-joined string of the trimmed cusip, the grant date, and the dividend yield
 * basis's number and period. Callers get the instance through getInstance, then store and look up
 * values with put and get; clear empties the region.
 */
package com.garritec.calculations.cache;

import com.garritec.calculations.DividendYieldBasis;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class AdjStockPriceCacheManager {

    private static Logger                     logger                          = Logger.getLogger(AdjStockPriceCacheManager.class);
    private static AdjStockPriceCacheManager  instance;
    private static final String               adjStockPriceCacheRegionName    = "AdjustedStockPrice";
    /**
     * Static, and set once by the constructor that getInstance runs; put, get and clear all read
     * it.
     */
    private static JCS                        adjStockPriceCache;

    /**
     * If the region cannot be obtained, the stack trace is printed and the JVM exits with status
     * 1, so no instance is ever returned without a region.
     */
    private AdjStockPriceCacheManager () {
        try {
            adjStockPriceCache = JCS.getInstance(adjStockPriceCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * The class lock lets only one of several concurrent first callers create the instance.
     */
    public static AdjStockPriceCacheManager getInstance() {
        synchronized (AdjStockPriceCacheManager.class) {
            if (instance == null) {
                instance = new AdjStockPriceCacheManager();
            }
        }
        return instance;
    }

    /**
     * The key is cusip.trim() + "|" + date + "|" + num + "|" + period, so " ABC " and "ABC" share
     * entries. The date part comes from Date.toString, which includes the time of day. A null
     * cusip or basis throws NullPointerException.
     */
    public void put(String cusip, Date grantDate, DividendYieldBasis dividendYieldBasis, Double adjStockPrice) throws CacheException {
        adjStockPriceCache.put(cusip.trim() + "|" + grantDate + "|" + dividendYieldBasis.getNum() + "|" + dividendYieldBasis.getPeriod(), adjStockPrice);
    }

    /**
     * Builds the same key as put and returns null when no entry exists.
     */
    public Double get(String cusip, Date grantDate, DividendYieldBasis dividendYieldBasis) {
        return (Double)adjStockPriceCache.get(cusip.trim() + "|" + grantDate + "|" + dividendYieldBasis.getNum() + "|" + dividendYieldBasis.getPeriod());
    }

    public void clear() {
        try {
            // A CacheException is logged as a warning only, so callers are not told the region may
            // still hold entries.
            adjStockPriceCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear adjusted stock price cache, but continuing...");
        }
    }

}
