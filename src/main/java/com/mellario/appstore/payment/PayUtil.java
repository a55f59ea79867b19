/*
 * Parses an '&'-separated query string back into a PayOrder, setting only recognised keys.
 */
package com.mellario.appstore.payment;

public class PayUtil {

    /**
     * Unknown keys are ignored, and keys such as appVersion, systemId, instanceID and orientation
     * are never read, so those fields keep their defaults. For example, "appId=a1&price=5&x=1"
     * sets only appId and price. A null queryString throws NullPointerException at split.
     */
    public static PayOrder parseOrder(String queryString){
        PayOrder order = new PayOrder();
        String[] parts = queryString.split("&");
        for (int i = 0; i < parts.length; i++) {
            // A pair without '=' is ignored; only the first '=' separates key from value, so
            // values containing '=' are kept whole.
            String[] keyValue = parts[i].split("=", 2);
            // A pair with an empty value such as "token=" is skipped.
            if (keyValue.length == 2 && keyValue[1].length() > 0) {
                final String key = keyValue[0];
                final String value = keyValue[1];

                // Keys match exactly and case-sensitively; when a key repeats in the input, the
                // later pair overwrites the earlier value.
                if (key.equals("appId"))
                    order.appId = value;
                else if (key.equals("appName"))
                    order.appName = value;
                else if (key.equals("merchantId"))
                    order.merchantId = value;
                else if (key.equals("merchantSign"))
                    order.merchantSign = value;
                else if (key.equals("orderId"))
                    order.orderId = value;
                else if (key.equals("payMethod"))
                    order.payMethod = value;
                else if (key.equals("price"))
                    order.price = value;
                else if (key.equals("skyId"))
                    order.skyId = value;
                else if (key.equals("token"))
                    order.token = value;
                else if (key.equals("notifyAddress"))
                    order.notifyAddress = value;
                else if (key.equals("portalId"))
                    order.portalId = value;
                else if (key.equals("orderId"))
                    order.orderId = value;

                    //-- reserved
                else if (key.equals("reserved1"))
                    order.reserved1 = value;
                else if (key.equals("reserved2"))
                    order.reserved2 = value;
                else if (key.equals("reserved3"))
                    order.reserved3 = value;
            }
        }
        // Returned even when no pair matched, as a PayOrder with every field at its default.
        return order;
    }
}
