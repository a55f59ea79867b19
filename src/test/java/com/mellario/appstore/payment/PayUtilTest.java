/*
 * Checks that PayUtil.parseOrder splits an ampersand-joined string into PayOrder fields, keeps any
 * later '=' inside a value, and leaves a key with an empty value as null.
 */
package com.mellario.appstore.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayUtilTest {

    @Test
    public void parseOrderReadsTheSignedFieldsAndSkipsBrokenPairs() {
        PayOrder order = PayUtil.parseOrder(
                "appId=7&orderId=o-1&price=400&token=&notifyAddress=http://x/?a=b&merchantSign=s1");
        assertEquals("7", order.appId);
        assertEquals("o-1", order.orderId);
        assertEquals("400", order.price);
        assertEquals("s1", order.merchantSign);
        assertNull(order.token);
        assertEquals("http://x/?a=b", order.notifyAddress);
    }
}
