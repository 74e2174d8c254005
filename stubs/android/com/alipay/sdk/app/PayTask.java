// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service. No payment service
// answers here, so every order comes back unpaid: resultStatus 6001, nothing charged. The string has
// the SDK's "resultStatus={..};memo={..};result={..}" form that PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={No payment service is available, the order was not paid.};result={}";
    }
}
