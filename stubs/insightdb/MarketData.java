/*
 * Stand-in for the Oracle insight database: the stored functions that the engine calls, computed
 * from the stand-in's own tables of daily closes, splits, dividends and treasury rates
 * (insight.sql). Each returns NULL where the data has nothing.
 */
package insightdb;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.h2.tools.SimpleResultSet;

public class MarketData {

    /**
     * The product of the ratios of the cusip's splits after the date; 1 if there are none.
     */
    public static Double splitRatio(Connection conn, String cusip, Date date) throws SQLException {
        return ratioAfter(splits(conn, cusip), date.getTime());
    }

    /**
     * The close on the last trading day on or before the date, divided by that day's split ratio.
     */
    public static Double priceAdj(Connection conn, String cusip, Date date, String match) throws SQLException {
        if (!"match_on_or_before".equals(match)) {
            throw new SQLException("unsupported match : " + match);
        }
        Map.Entry<Long, Double> last = adjustedCloses(conn, cusip, null, date).lastEntry();
        return last == null ? null : last.getValue();
    }

    /**
     * The mean split-adjusted close over the years up to the date.
     */
    public static Double priceAdjAvg(Connection conn, String cusip, Date date, int years) throws SQLException {
        return mean(new ArrayList<Double>(adjustedCloses(conn, cusip, minus(date, Calendar.YEAR, years), date).values()));
    }

    /**
     * The mean split-adjusted close over the last days trading days up to the date.
     */
    public static Double priceAdjAvgTradeDays(Connection conn, String cusip, Date date, int days) throws SQLException {
        List<Double> closes = new ArrayList<Double>(adjustedCloses(conn, cusip, null, date).values());
        return mean(closes.subList(Math.max(0, closes.size() - days), closes.size()));
    }

    /**
     * The sum of the split-adjusted dividends over the years up to the date.
     */
    public static Double dividendAdj(Connection conn, String cusip, Date date, int years) throws SQLException {
        return adjustedDividends(conn, cusip, minus(date, Calendar.YEAR, years), date);
    }

    /**
     * The sum of the split-adjusted dividends in the month up to the date.
     */
    public static Double dividendAdjMonthly(Connection conn, String cusip, Date date) throws SQLException {
        return adjustedDividends(conn, cusip, minus(date, Calendar.MONTH, 1), date);
    }

    /**
     * The treasury rate in percent for the term nearest the given one, on the last rate date on or
     * before the date; the shorter term wins a tie.
     */
    public static Double rfr(Connection conn, double term, Date date) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("select rate from market_data.treasury_rate"
                + " where rate_date = (select max(rate_date) from market_data.treasury_rate where rate_date <= ?)"
                + " order by abs(term - ?), term fetch first 1 row only")) {
            ps.setDate(1, date);
            ps.setDouble(2, term);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getDouble(1) : null;
            }
        }
    }

    public static Double volatilityDaily(Connection conn, String cusip, Date date, int years, String force)
            throws SQLException {
        List<Double> sample = new ArrayList<Double>(
                adjustedCloses(conn, cusip, minus(date, Calendar.YEAR, years), date).values());
        return annualisedVolatility(sample, 252);
    }

    /**
     * Answers a five-column row, so that the call's OUT parameter 5 can be read: the volatility,
     * the cusip, date and years asked for, and the number of weekly returns used.
     */
    public static ResultSet volatilityWeekly(Connection conn, String cusip, Date date, int years, String force,
            Double returnsUsed) throws SQLException {
        SimpleResultSet row = new SimpleResultSet();
        row.addColumn("VOLATILITY", Types.DOUBLE, 0, 0);
        row.addColumn("CUSIP", Types.VARCHAR, 0, 0);
        row.addColumn("END_DATE", Types.DATE, 0, 0);
        row.addColumn("YEARS", Types.INTEGER, 0, 0);
        row.addColumn("RETURNS_USED", Types.INTEGER, 0, 0);
        // H2 first calls a table function only to learn its columns.
        if (!conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            List<Double> sample = sample(conn, cusip, date, years, Calendar.WEEK_OF_YEAR, 52);
            row.addRow(annualisedVolatility(sample, 52), cusip, date, years, Math.max(0, sample.size() - 1));
        }
        return row;
    }

    public static Double volatilityMonthly(Connection conn, String cusip, Date date, int years, String force)
            throws SQLException {
        return annualisedVolatility(sample(conn, cusip, date, years, Calendar.MONTH, 12), 12);
    }

    /**
     * The split-adjusted close on the last trading day on or before each of periodsPerYear * years
     * + 1 dates, stepping back from the date by one field at a time; oldest first.
     */
    private static List<Double> sample(Connection conn, String cusip, Date date, int years, int field,
            int periodsPerYear) throws SQLException {
        TreeMap<Long, Double> closes = adjustedCloses(conn, cusip, null, date);
        List<Double> sample = new ArrayList<Double>();
        for (int step = periodsPerYear * years; step >= 0; step--) {
            Map.Entry<Long, Double> close = closes.floorEntry(minus(date, field, step).getTime());
            if (close != null) {
                sample.add(close.getValue());
            }
        }
        return sample;
    }

    /**
     * The sample standard deviation of the log returns, times the square root of periodsPerYear.
     */
    private static Double annualisedVolatility(List<Double> closes, int periodsPerYear) {
        List<Double> returns = new ArrayList<Double>();
        for (int i = 1; i < closes.size(); i++) {
            returns.add(Math.log(closes.get(i) / closes.get(i - 1)));
        }
        if (returns.size() < 2) {
            return null;
        }
        double mean = mean(returns);
        double squares = 0;
        for (double r : returns) {
            squares += (r - mean) * (r - mean);
        }
        return Math.sqrt(squares / (returns.size() - 1)) * Math.sqrt(periodsPerYear);
    }

    /**
     * Split-adjusted closes by day, after from (or from the first, when null) up to and including
     * to.
     */
    private static TreeMap<Long, Double> adjustedCloses(Connection conn, String cusip, Date from, Date to)
            throws SQLException {
        TreeMap<Long, Double> splits = splits(conn, cusip);
        TreeMap<Long, Double> closes = new TreeMap<Long, Double>();
        try (PreparedStatement ps = conn.prepareStatement("select price_date, close_price from market_data.price"
                + " where cusip = ? and price_date > ? and price_date <= ?")) {
            ps.setString(1, cusip);
            ps.setDate(2, from == null ? Date.valueOf("0001-01-01") : from);
            ps.setDate(3, to);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    long day = rs.getDate(1).getTime();
                    closes.put(day, rs.getDouble(2) / ratioAfter(splits, day));
                }
            }
        }
        return closes;
    }

    private static Double adjustedDividends(Connection conn, String cusip, Date from, Date to) throws SQLException {
        TreeMap<Long, Double> splits = splits(conn, cusip);
        Double sum = null;
        try (PreparedStatement ps = conn.prepareStatement("select ex_date, amount from market_data.dividend"
                + " where cusip = ? and ex_date > ? and ex_date <= ?")) {
            ps.setString(1, cusip);
            ps.setDate(2, from);
            ps.setDate(3, to);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    sum = (sum == null ? 0 : sum) + rs.getDouble(2) / ratioAfter(splits, rs.getDate(1).getTime());
                }
            }
        }
        return sum;
    }

    private static TreeMap<Long, Double> splits(Connection conn, String cusip) throws SQLException {
        TreeMap<Long, Double> splits = new TreeMap<Long, Double>();
        try (PreparedStatement ps = conn.prepareStatement("select split_date, ratio from market_data.split where cusip = ?")) {
            ps.setString(1, cusip);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    splits.put(rs.getDate(1).getTime(), rs.getDouble(2));
                }
            }
        }
        return splits;
    }

    private static double ratioAfter(TreeMap<Long, Double> splits, long day) {
        double ratio = 1;
        for (double splitRatio : splits.tailMap(day, false).values()) {
            ratio *= splitRatio;
        }
        return ratio;
    }

    private static Double mean(List<Double> values) {
        if (values.isEmpty()) {
            return null;
        }
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    private static Date minus(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, -amount);
        return new Date(calendar.getTimeInMillis());
    }
}
