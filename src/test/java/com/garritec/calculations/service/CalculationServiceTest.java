/*
 * Runs the service in a child JVM and waits until its log shows that the first cache warm-up has
 * finished. Only then does it fetch the remote stub that every test calls. A daemon thread copies
 * the child's merged output into a shared buffer. Most checks count a marker line before a call,
 * then poll until the count has grown. The valuation tests send a request type and ids and compare
 * the returned maps, keyed first by the id asked for and then by award id, against figures worked
 * from the sample closes.
 */
package com.garritec.calculations.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.CalculationResponse;
import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.InterestRateBasis;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.TermBasis;
import com.garritec.calculations.ValuationMethodology;
import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts CalculationServiceRunner as the README does (its own JVM, the policy file, the stand-in
 * database) and calls it over RMI. Expected figures come from the sample data of the stand-in:
 * closes of 52.78 (SRV003738, 2007-03-01), 47.35 (SRV003738, 2006-02-15), 40.11 (PRN003738,
 * 2007-10-01), 47.88 (PRN003738, 2007-09-04) and 29.8 (PRX000117, 2007-08-01).
 */
public class CalculationServiceTest {

    /**
     * The child JVM. stopService destroys it, and every wait fails at once after it has exited.
     */
    private static Process process;

    /**
     * A StringBuffer, whose methods are synchronized, because the reader thread appends to it
     * while the test thread reads it.
     */
    private static final StringBuffer log = new StringBuffer();

    /**
     * Remote stub looked up once, after the warm-up has been logged, and shared by all tests.
     */
    private static CalculationService service;

    @BeforeClass
    public static void startService() throws Exception {
        // Reuses this JVM's java binary and class path, adding the policy file and a localhost RMI
        // host name. Merging stderr into stdout lets one reader capture everything.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.security.policy=src/main/resources/calc_engine.policy",
                "-Djava.rmi.server.hostname=localhost", "-cp",
                System.getProperty("java.class.path"), CalculationServiceRunner.class.getName())
                .redirectErrorStream(true).start();
        // Drains the child's output so it cannot block on a full pipe. The loop ends when the
        // stream closes, and the exception is ignored because it only means the process has gone.
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null;) {
                    log.append(line).append('\n');
                }
            } catch (Exception e) {
                // the process ended
            }
        });
        // As a daemon, the reader does not keep the test JVM running after the tests finish.
        reader.setDaemon(true);
        reader.start();
        // Tests begin only after the first initializeCache has completed, allowing up to 120
        // seconds for startup and warm-up.
        awaitLog("completed request : initializeCache", 1, 120);
        service = (CalculationService) Naming.lookup(CalcEngineProperties.RMI_URL);
    }

    @AfterClass
    public static void stopService() throws Exception {
        // The process is null when starting it failed, so this guard keeps teardown from adding a
        // second error.
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /**
     * Overlapping hits are counted because each search resumes one character past the last hit;
     * for example, "aa" is found twice in "aaa".
     */
    private static int count(String text) {
        String all = log.toString();
        int count = 0;
        for (int at = all.indexOf(text); at >= 0; at = all.indexOf(text, at + 1)) {
            count++;
        }
        return count;
    }

    /**
     * Polls every 100 ms until the text has appeared at least the given number of times. It fails
     * with the whole log once the time has passed, or at once if the child has died, so a crash is
     * not mistaken for slowness.
     */
    private static void awaitLog(String text, int times, int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; count(text) < times;) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                fail("no '" + text + "' (" + times + " times) in the service log:\n" + log);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Replaces the request's ids with the given ones and returns the response's awards, grouped
     * under each requested id.
     */
    private static Map<Long, Map<Long, EquityAward>> valuate(RequestType type, CalculationRequest request, Long... ids)
            throws Exception {
        request.setIds(new HashSet<Long>(Arrays.asList(ids)));
        return ((CalculationResponse) service.valuateAwards(type, request)).getAwardsById();
    }

    private static Map<Long, Map<Long, EquityAward>> valuate(RequestType type, Long... ids) throws Exception {
        // Default request: full term, daily three-year volatility, term interest rate and annual
        // dividend over the grant-date price, valued by Black-Scholes, with the first two
        // constructor arguments null.
        CalculationRequest request = new CalculationRequest(null, null, TermBasis.FULL_TERM, VolatilityBasis.DAILY_3YR,
                InterestRateBasis.TERM, DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE);
        request.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        return valuate(type, request, ids);
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<Long>(Arrays.asList(ids));
    }

    @Test
    public void startsListensConnectsAndWarmsTheCaches() {
        // These markers come from startup, so they are already in the log before any test runs.
        assertTrue(log.indexOf("Registry started successfully on 1099") >= 0);
        assertTrue(log.indexOf("DB connection pool initialized") >= 0);
        assertTrue(log.indexOf("completed request : clearCache") >= 0);
        // At least two, because one initializeCache logs the survey marker twice.
        assertTrue(count("completed populating survey cache") >= 2);
        assertTrue(log.indexOf("insight DB connections : active = ") >= 0);
        assertTrue(process.isAlive());
    }

    @Test
    public void getStatusAnswersAlive() throws Exception {
        assertEquals("Alive", service.getStatus());
    }

    @Test
    public void clearCacheLogsUsageBeforeAndAfter() throws Exception {
        // Counts are taken before the call, because startup and other tests have already logged
        // these markers and test order is not fixed.
        int usage = count("Is system low on memory = false");
        int cleared = count("completed request : clearCache");
        service.clearCache();
        awaitLog("completed request : clearCache", cleared + 1, 10);
        // clearCache logs memory usage before and after clearing, hence at least two more lines.
        assertTrue(count("Is system low on memory = false") >= usage + 2);
    }

    @Test
    public void initializeCacheRunsSurveyAndProntoWarmUps() throws Exception {
        int warmUps = count("completed populating survey cache");
        int completed = count("completed request : initializeCache");
        service.initializeCache();
        awaitLog("completed populating survey cache", warmUps + 2, 10);
        awaitLog("completed request : initializeCache", completed + 1, 10);
        // the warm-up hands its connections back to the pool
        String all = log.toString();
        // Only the last usage line matters here; it must report zero active connections, with the
        // comma ruling out counts such as 0 followed by more digits.
        assertTrue(all.substring(all.lastIndexOf("insight DB connections : active = ")).startsWith(
                "insight DB connections : active = 0,"));
    }

    @Test
    public void printSystemResourceUsageLogsMemoryAndConnections() throws Exception {
        int connections = count("insight DB connections : active = ");
        int memory = count("*******Memory Info********");
        service.printSystemResourceUsage();
        // The call can return before the child's output reaches the buffer, so the new line is
        // awaited rather than checked at once.
        awaitLog("insight DB connections : active = ", connections + 1, 10);
        assertTrue(count("*******Memory Info********") > memory);
    }

    @Test
    public void valuatesSurveyPlanBasedAwards() throws Exception {
        Map<Long, Map<Long, EquityAward>> byCompany = valuate(RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS, 3738L);
        // 1005 is a %Sal award, which is not read
        assertEquals(set(1001L, 1002L, 1003L, 1004L), byCompany.get(3738L).keySet());
        // 2000 shares at the grant-date close
        assertEquals(2000 * 52.78, byCompany.get(3738L).get(1002L).getAwardValue(), 1e-6);

        // Both SMY ids come back as keys, and 101 holds only its own awards 1003 and 1004, so
        // awards are grouped by the id that selected them.
        Map<Long, Map<Long, EquityAward>> bySmy = valuate(RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_SMY_IDS, 100L, 101L);
        assertEquals(set(100L, 101L), bySmy.keySet());
        assertEquals(set(1003L, 1004L), bySmy.get(101L).keySet());
        // the target (1500 units) is valued rather than the amount (1000)
        assertEquals(1500 * 47.35, bySmy.get(101L).get(1004L).getAwardValue(), 1e-6);
    }

    @Test
    public void valuatesForm4Transactions() throws Exception {
        // Form 4 awards are asked for by the negative company id, and the map comes back keyed by
        // that same negative id.
        Map<Long, Map<Long, EquityAward>> byCompany = valuate(RequestType.VALUATE_FORM4_TRANSACTION_BY_COMPANY_IDS, -3738L);
        // 3004 has code 'M', 3005 is exercised and 3006 is of an unvalued security type
        assertEquals(set(3001L, 3002L, 3003L), byCompany.get(-3738L).keySet());
        assertEquals(800 * 40.11, byCompany.get(-3738L).get(3002L).getAwardValue(), 1e-6);

        Map<Long, Map<Long, EquityAward>> byPmy = valuate(RequestType.VALUATE_FORM4_TRANSACTION_BY_PMY_IDS, 500L, 501L, 502L);
        // 501 has no entry, because an id that selects no award gets no key in the result.
        assertEquals(set(500L, 502L), byPmy.keySet());
        assertEquals(set(3001L, 3002L), byPmy.get(500L).keySet());
    }

    @Test
    public void valuatesProntoExecLtiComps() throws Exception {
        Map<Long, Map<Long, EquityAward>> byCompany = valuate(RequestType.VALUATE_PRONTO_EXEC_LTI_COMP_COMPANY_IDS, -3738L);
        // All four pronto awards of the company; 2002 is 1000 units at its 47.88 close.
        assertEquals(set(2001L, 2002L, 2003L, 2004L), byCompany.get(-3738L).keySet());
        assertEquals(1000 * 47.88, byCompany.get(-3738L).get(2002L).getAwardValue(), 1e-6);

        // Each pronto award lands only under the yearly id it belongs to.
        Map<Long, Map<Long, EquityAward>> byPmy = valuate(RequestType.VALUATE_PRONTO_EXEC_LTI_COMP_BY_PMY_IDS, 500L, 501L, 502L);
        assertEquals(set(2001L, 2002L), byPmy.get(500L).keySet());
        assertEquals(set(2004L), byPmy.get(501L).keySet());
        assertEquals(set(2003L), byPmy.get(502L).keySet());
    }

    @Test
    public void valuatesProxyPlanBasedAwards() throws Exception {
        Map<Long, Map<Long, EquityAward>> byCompany = valuate(RequestType.VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS, 117L);
        assertEquals(set(4001L, 4002L, 4003L, 4004L, 4005L), byCompany.get(117L).keySet());
        // not at fair market value and no grant price: the market close
        assertEquals(1500 * 29.8, byCompany.get(117L).get(4002L).getAwardValue(), 1e-6);

        Map<Long, Map<Long, EquityAward>> byMye = valuate(RequestType.VALUATE_PROXY_PLAN_BASED_AWARD_BY_MYE_IDS, 600L, 601L);
        assertEquals(set(600L, 601L), byMye.keySet());
        // fiscal year 2 was reported before the 2 for 1 split: amounts double, prices halve
        EquityAward sar = byMye.get(601L).get(4005L);
        // For 4005 the reported 1000 units double to 2000, and the reported prices of 56 and 62
        // halve to 28 and 31.
        assertEquals(2000, sar.getCalcAmount(), 1e-9);
        assertEquals(28, sar.getCommonAward().getCommonAwardCalc().getCalcExercisePrice(), 1e-9);
        assertEquals(31, sar.getCommonAward().getCommonAwardCalc().getCalcGrantPrice(), 1e-9);
    }

    @Test
    public void valuatesProxyOptionGrants() throws Exception {
        // With every basis fixed, the value rests only on the four fixed inputs set below, so it
        // can be checked against a hand-worked Black-Scholes figure.
        CalculationRequest fixed = new CalculationRequest(null, null, TermBasis.FIXED, VolatilityBasis.FIXED,
                InterestRateBasis.FIXED, DividendYieldBasis.FIXED);
        fixed.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        fixed.setFixedTerm(5d);
        fixed.setFixedInterestRate(0.05);
        fixed.setFixedDividendYield(0.01);
        fixed.setFixedVolatility(0.3);
        Map<Long, Map<Long, EquityAward>> byCompany = valuate(RequestType.VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS, fixed, 117L);
        // 5003's feature has no code, so it is not read
        assertEquals(set(5001L, 5002L, 5004L), byCompany.get(117L).keySet());
        // Black-Scholes: S = K = 38.5 (granted at fair market value), T = 5, r = 5 %, q = 1 %, vol 0.3
        EquityAward option = byCompany.get(117L).get(5001L);
        assertEquals(12.437604, option.getCommonAward().getCommonAwardCalc().getCalcAwardValue(), 1e-4);
        // The tolerance widens to 0.3, because a per-unit error of 1e-4 grows to 0.3 over 3000
        // units.
        assertEquals(3000 * 12.437604, option.getAwardValue(), 0.3);

        Map<Long, Map<Long, EquityAward>> byMye = valuate(RequestType.VALUATE_PROXY_OPTION_GRANT_BY_MYE_IDS, 600L, 601L, 602L);
        // 602 holds only 5002, while 600 and 601 still get entries of their own.
        assertEquals(set(600L, 601L, 602L), byMye.keySet());
        assertEquals(set(5002L), byMye.get(602L).keySet());
    }

    @Test
    public void anUnservedTypeReachesTheCallerAndTheServiceStaysUp() throws Exception {
        try {
            // CLEAR_CACHE has no valuator, so the service answers with a CalculationException that
            // carries the type's name.
            valuate(RequestType.CLEAR_CACHE, 117L);
            fail("CLEAR_CACHE is not valued");
        } catch (CalculationException e) {
            assertTrue(e.getMessage().contains("not implemented for type: CLEAR_CACHE"));
        }
        // A failed request leaves the remote service running and answering.
        assertEquals("Alive", service.getStatus());
    }
}
