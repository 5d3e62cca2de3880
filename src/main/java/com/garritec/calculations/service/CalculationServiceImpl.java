/*
 * Serves the remote calculation calls. It is exported on the configured bind port, clears six
 * cache managers on request, warms caches through CacheUtil, and sends each valuation request to a
 * valuator chosen by request type. Each of these calls logs memory and connection usage before and
 * after its work, so the two readings can be compared. A valuation failure of any kind, including
 * an unsupported type, reaches the caller wrapped as a CalculationException.
 */
package com.garritec.calculations.service;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.CalculationResponse;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.Response;
import com.garritec.calculations.cache.AdjStockPriceCacheManager;
import com.garritec.calculations.cache.DividendGrantCacheManager;
import com.garritec.calculations.cache.GrantDatePriceCacheManager;
import com.garritec.calculations.cache.InterestRateCacheManager;
import com.garritec.calculations.cache.SplitRatioCacheManager;
import com.garritec.calculations.cache.VolatilityCacheManager;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcEngineProperties;
import com.garritec.calculations.utils.DBConnectionManager;
import com.garritec.calculations.utils.SystemUtil;
import com.garritec.calculations.valuator.Form4TranValuator;
import com.garritec.calculations.valuator.ProntoExecLtiCompValuator;
import com.garritec.calculations.valuator.ProxyOptionGrantValuator;
import com.garritec.calculations.valuator.ProxyPlanBasedAwardValuator;
import com.garritec.calculations.valuator.SurveyPlanBasedAwardValuator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

public class CalculationServiceImpl extends UnicastRemoteObject implements CalculationService {

    private static final long   serialVersionUID = -2094469734946071355L;

    private static Logger       logger           = Logger.getLogger(CalculationServiceImpl.class);

    static final String         LS               = CalcEngineConstants.LS;

    /**
     * The port is parsed before the parent constructor exports the object, so a non-numeric
     * RMI_BIND_PORT fails with NumberFormatException and nothing is exported.
     */
    public CalculationServiceImpl() throws RemoteException {
        super(Integer.parseInt(CalcEngineProperties.RMI_BIND_PORT));
    }

    /**
     * Returns a fixed string without touching caches or the database, so a reply shows only that
     * the remote object is reachable.
     */
    public String getStatus() throws RemoteException {
        logger.info("Checking if alive");
        return "Alive";
    }

    /**
     * Empties all six cache managers through their singletons; usage is logged before and after,
     * so the change in memory shows up in the log.
     */
    public void clearCache() throws RemoteException {
        logger.info("received request : clearCache");
        printSystemResourceUsage();
        AdjStockPriceCacheManager.getInstance().clear();
        DividendGrantCacheManager.getInstance().clear();
        GrantDatePriceCacheManager.getInstance().clear();
        InterestRateCacheManager.getInstance().clear();
        SplitRatioCacheManager.getInstance().clear();
        VolatilityCacheManager.getInstance().clear();
        printSystemResourceUsage();
        logger.info("completed request : clearCache");
    }

    /**
     * The survey warm-up runs before the pronto one; a CalculationException from the first
     * prevents the second from running.
     */
    public void initializeCache() throws RemoteException, CalculationException {
        logger.info("received request : initializeCache");
        printSystemResourceUsage();
        CacheUtil.cacheSPBACalcs();
        CacheUtil.cacheProntoCalcs();
        printSystemResourceUsage();
        logger.info("completed request : initializeCache");
    }

    /**
     * Writes memory figures, the low-memory flag and connection-pool usage to the server log;
     * nothing is returned to the remote caller.
     */
    public void printSystemResourceUsage() throws RemoteException {
        logger.info(SystemUtil.getMemoryInfo());
        logger.info("Is system low on memory = " + SystemUtil.isLowOnMemory());
        DBConnectionManager.printConnectionUsage();
    }

    /**
     * Builds a new valuator for each request from the type and params and returns its getResponse
     * result; no valuator is kept between calls.
     */
    public Response valuateAwards(RequestType requestType, CalculationRequest params) throws RemoteException,
                                                                                     CalculationException {
        logger.info("received request : requestType = " + requestType + LS + params);
        printSystemResourceUsage();

        try {

            CalculationResponse response;

            // Each case pairs two request types that share one valuator class, and the type itself
            // is passed on to that valuator. A null requestType throws NullPointerException here,
            // inside the try, so it too is returned wrapped.
            switch (requestType) {
            case VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS:
            case VALUATE_SURVEY_PLAN_BASED_AWARD_BY_SMY_IDS:
                logger.info("Getting the survey plan based awards");
                SurveyPlanBasedAwardValuator spbaValuator = new SurveyPlanBasedAwardValuator(requestType, params);
                response = spbaValuator.getResponse();
                break;
            case VALUATE_FORM4_TRANSACTION_BY_COMPANY_IDS:
            case VALUATE_FORM4_TRANSACTION_BY_PMY_IDS:
                logger.info("Getting the form4 transactions");
                Form4TranValuator form4TranValuator = new Form4TranValuator(requestType, params);
                response = form4TranValuator.getResponse();
                break;
            case VALUATE_PRONTO_EXEC_LTI_COMP_COMPANY_IDS:
            case VALUATE_PRONTO_EXEC_LTI_COMP_BY_PMY_IDS:
                logger.info("Getting the pronto exec lti comps");
                ProntoExecLtiCompValuator pelcValuator = new ProntoExecLtiCompValuator(requestType, params);
                response = pelcValuator.getResponse();
                break;
            case VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS:
            case VALUATE_PROXY_PLAN_BASED_AWARD_BY_MYE_IDS:
                logger.info("Getting the proxy plan based awards");
                ProxyPlanBasedAwardValuator ppbaValuator = new ProxyPlanBasedAwardValuator(requestType, params);
                response = ppbaValuator.getResponse();
                break;
            case VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS:
            case VALUATE_PROXY_OPTION_GRANT_BY_MYE_IDS:
                logger.info("Getting the proxy option grants");
                ProxyOptionGrantValuator pogValuator = new ProxyOptionGrantValuator(requestType, params);
                response = pogValuator.getResponse();
                break;

            // The RemoteException is thrown inside the try, so the catch below wraps it and the
            // caller receives a CalculationException, not a RemoteException.
            default:
                throw new RemoteException("calculateAwards - not implemented for type: " + requestType.name());
            }

            // The second usage reading is logged only when valuation succeeds.
            printSystemResourceUsage();

            return response;
        } catch (Exception e) {
            logger.error("Unexpected exception : ", e);
            logger.error(e);

            throw new CalculationException(e);
        }
    }

}
