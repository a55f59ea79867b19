/*
 * Holds the fields of one payment order as public mutable strings plus two int settings.
 * toQueryString turns the order into key=value pairs joined by '&', in a fixed order and skipping
 * unset values. PayUtil.parseOrder reads a subset of these keys back, so the two directions do not
 * cover the same fields.
 */
package com.mellario.appstore.payment;

public class PayOrder implements IPayOrder {
    public String appId;
    public String appName;
    public String appVersion;
    /**
     * -1 means unset; toQueryString emits systemId only when it is greater than 0, so both 0 and
     * -1 are left out.
     */
    public int systemId = -1;
    public String channelId;
    public String instanceId;

    public String merchantId;
    public String merchantSign;
    public String notifyAddress;
    public String orderDesc;
    public String orderTitle;
    public String payMethod;
    public String payType;
    public String price;
    public String productName;

    public String skyId;
    public String token;

    public String portalId;
    public String orderId;

    public String reserved1;
    public String reserved2;
    public String reserved3;

    /**
     * -1 means unset; unlike systemId, 0 is emitted because the test is >= 0.
     */
    public int orientation = -1;

    /**
     * Values are appended exactly as stored, with no URL encoding. For example, appId "a1", price
     * "5" and orientation 1 give "appId=a1&price=5&orientation=1". Output order follows the if
     * blocks below, not the field order.
     */
    public final String toQueryString() {
        StringBuilder sb = new StringBuilder();

        if (appId != null && appId != "") {
            sb.append("appId=" + this.appId + "&");
        }
        if (appName != null && appName != "") {
            sb.append("appName=" + this.appName + "&");
        }
        if (appVersion != null && appVersion != "") {
            sb.append("appVersion=" + this.appVersion + "&");
        }
        if (systemId > 0) {
            sb.append("systemId=" + this.systemId + "&");
        }
        if (channelId != null && channelId != "") {
            sb.append("channelId=" + this.channelId + "&");
        }
        if (instanceId != null && instanceId != "") {
            // The key is written as "instanceID", unlike the field name, and parseOrder does not
            // read it back.
            sb.append("instanceID=" + this.instanceId + "&");
        }
        if (merchantId != null && merchantId != "") {
            sb.append("merchantId=" + this.merchantId + "&");
        }
        if (merchantSign != null && merchantSign != "") {
            sb.append("merchantSign=" + this.merchantSign + "&");
        }
        if (notifyAddress != null && notifyAddress != "") {
            sb.append("notifyAddress=" + this.notifyAddress + "&");
        }
        if (orderDesc != null && orderDesc != "") {
            sb.append("orderDesc=" + this.orderDesc + "&");
        }
        if (orderId != null && orderId != "") {
            sb.append("orderId=" + this.orderId + "&");
        }
        if (orderTitle != null && orderTitle != "") {
            sb.append("orderTitle=" + this.orderTitle + "&");
        }
        if (payMethod != null && payMethod != "") {
            sb.append("payMethod=" + this.payMethod + "&");
        }
        if (payType != null && payType != "") {
            sb.append("payType=" + this.payType + "&");
        }
        if (portalId != null && portalId != "") {
            sb.append("portalId=" + this.portalId + "&");
        }
        if (price != null && price != "") {
            sb.append("price=" + this.price + "&");
        }
        if (productName != null && productName != "") {
            sb.append("productName=" + this.productName + "&");
        }

        if (reserved1 != null && reserved1 != "") {
            sb.append("reserved1=" + this.reserved1 + "&");
        }
        if (reserved2 != null && reserved2 != "") {
            sb.append("reserved2=" + this.reserved2 + "&");
        }
        if (reserved3 != null && reserved3 != "") {
            sb.append("reserved3=" + this.reserved3 + "&");
        }

        if (skyId != null && skyId != "") {
            sb.append("skyId=" + this.skyId + "&");
        }
        if (token != null && token != "") {
            sb.append("token=" + this.token + "&");
        }

        if (orientation >= 0) {
            sb.append("orientation=" + this.orientation + "&");
        }

        // Each pair ends with '&', so the last one is removed here; an order with nothing set
        // yields "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

}
