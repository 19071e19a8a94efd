// Stand-in for the Paytm payment gateway SDK order (billing, not to be had here): keeps the order parameters.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {
    HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
