/*
 * Declares a single method that hands out one operations tip string per call.
 */
package com.mellario.appstore.operations;

public interface IOperationsSupport {

    String getOperationsTip();

}
