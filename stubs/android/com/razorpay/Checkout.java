// Stand-in for the Razorpay checkout SDK (billing, not to be had here): open answers the activity's
// PaymentResultListener with a cancelled payment, unless a test called approveNextPayment before it.
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    static String approvedPaymentId;

    int image;

    /** For tests only: makes the next open() answer onPaymentSuccess(paymentId). */
    public static void approveNextPayment(String paymentId) {
        approvedPaymentId = paymentId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(Activity activity, JSONObject options) {
        String paymentId = approvedPaymentId;
        approvedPaymentId = null;
        if (activity instanceof PaymentResultListener) {
            PaymentResultListener listener = (PaymentResultListener) activity;
            if (paymentId != null) {
                listener.onPaymentSuccess(paymentId);
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled");
            }
        }
    }
}
