/*
 * Remote RMI contract of the calculation engine: a liveness check, cache clearing and warming, a
 * resource-usage log, and award valuation by request type. Every method can fail with
 * RemoteException, and cache warming and valuation can also fail with CalculationException.
 */
package com.garritec.calculations.service;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.Response;
import com.garritec.calculations.exception.CalculationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CalculationService extends Remote {

    String getStatus() throws RemoteException;

    void clearCache() throws RemoteException;

    void initializeCache() throws RemoteException, CalculationException;

    void printSystemResourceUsage() throws RemoteException;

    Response valuateAwards(RequestType requestType, CalculationRequest params) throws RemoteException,
                                                                              CalculationException;

}
