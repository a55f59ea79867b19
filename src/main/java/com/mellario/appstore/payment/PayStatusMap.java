package com.mellario.appstore.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay status storage in memory for a process. If the process
 * was killed, then the record was lost.
 */
class PayStatusMap implements IPayStatus {

    /**
     * Static map, so every instance shares one store that lasts only as long as the process.
     */
    private static final Map<String, Integer> statusMap = new HashMap<String, Integer>();

    @Override
    public final void setStatus(String orderId, int status) {
        statusMap.put(orderId, status);
    }

    @Override
    public final int getStatus(String orderId) {
        // An unknown orderId gives -1, the interface's "not paid" value.
        Integer statusNum = statusMap.get(orderId);
        return statusNum == null ? -1 : statusNum;
    }

}
