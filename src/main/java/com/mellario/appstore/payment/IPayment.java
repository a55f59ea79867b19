/*
 * Exposes one shared constant: a fixed array of integer payment codes.
 */
package com.mellario.appstore.payment;

public interface IPayment {

    public static final int[] paymentCodes = {503, 506, 805};

}
