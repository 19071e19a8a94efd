// Stand-in for the Paytm payment gateway SDK service (billing, not to be had here):
// every transaction answers cancelled.
package com.paytm.pgsdk;

import android.content.Context;

public class PaytmPGService {
    String callbackUrl;
    PaytmOrder order;

    PaytmPGService(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public static PaytmPGService getStagingService(String callbackUrl) {
        return new PaytmPGService(callbackUrl);
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        PaytmPaymentTransactionCallback callback) {
        callback.onTransactionCancel("Transaction cancelled", null);
    }
}
