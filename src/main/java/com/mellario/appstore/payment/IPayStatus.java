package com.mellario.appstore.payment;

interface IPayStatus {

    /**
     * Records the status for an order, replacing any earlier value.
     */
    public void setStatus(String orderId, int status);

    /**
     * @return -1 if did not pay or status code
     */
    public int getStatus(String orderId);

}
