/*
 * Starts the calculation server. It installs a security manager if none is set, creates the
 * service object, starts an RMI registry on the listen port and binds the service under RMI_URL.
 * It then opens and closes one connection to set up the pool, clears the caches and warms them if
 * configured. Any exception during startup is logged and ends the process with exit status 1.
 */
package com.garritec.calculations.service;

import com.garritec.calculations.utils.CalcEngineProperties;
import com.garritec.calculations.utils.DBConnectionManager;

import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;

import org.apache.log4j.Logger;

public class CalculationServiceRunner {

    private static Logger logger = Logger.getLogger(CalculationServiceRunner.class);

    public static void main(String[] args) {
        try {

            if (System.getSecurityManager() == null) {
                System.setSecurityManager(new SecurityManager());
            }

            CalculationServiceImpl serviceImpl = new CalculationServiceImpl();

            try {
                LocateRegistry.createRegistry(Integer.parseInt(CalcEngineProperties.RMI_LISTEN_PORT));

                logger.info("Registry started successfully on " + CalcEngineProperties.RMI_LISTEN_PORT);

                // If the name is already taken, bind throws AlreadyBoundException and the catch
                // replaces the binding with rebind; other failures, such as createRegistry failing
                // on a port already in use, go to the outer catch and exit.
                Naming.bind(CalcEngineProperties.RMI_URL, serviceImpl);
            } catch (AlreadyBoundException e) {
                logger.info(e + " " + CalcEngineProperties.RMI_LISTEN_PORT + " already bound.  Rebinding...");
                Naming.rebind(CalcEngineProperties.RMI_URL, serviceImpl);
            }

            // initialize connection pool
            Connection conn = DBConnectionManager.getInsightDBConn();
            DBConnectionManager.close(conn);
            logger.info("DB connection pool initialized");

            logger.info("Server started. Initializing cache... Ready to accept requests...");
            // Initialize cache
            serviceImpl.clearCache();

            // Only a value equal to YES, ignoring case, turns warming on; any other value skips
            // it.
            if (CalcEngineProperties.INITIALIZE_CACHE.equalsIgnoreCase("YES"))
                serviceImpl.initializeCache();

            serviceImpl.printSystemResourceUsage();
        } catch (Exception e) {
            logger.error("CalculationServiceImpl exception:");
            logger.error(e);
            e.printStackTrace();
            System.exit(1);
        }
    }
}
