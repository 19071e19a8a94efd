/*
 * An Android activity that implements the payment SDK's PaytmPaymentTransactionCallback, so the
 * SDK can report transaction events back to it: a response bundle, cancellation, back-press
 * cancellation, lost network, web page load errors, client authentication failure and UI errors.
 */
package Paytm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

public class Checksum extends AppCompatActivity implements PaytmPaymentTransactionCallback {

    /**
     * These values live only on the activity instance, so they are lost if the activity is
     * recreated without saved state.
     */
    String custid = "";
    String orderid = "";
    String mid = "";
    String amt = "";

    @Override
    public void onTransactionResponse(Bundle inResponse) {
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {

    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {

    }

    @Override
    public void onBackPressedCancelTransaction() {

    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
    }

}
