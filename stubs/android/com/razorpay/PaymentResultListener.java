// Stand-in for the Razorpay checkout SDK result callback (billing, not to be had here).
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
