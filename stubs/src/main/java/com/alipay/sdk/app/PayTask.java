/* Stand-in for Alipay PayTask (the Alipay app/cashier can't run here): every payment comes back
   cancelled (6001), unless a test's own setNextResultForTest(...) chose the next result status; a "9000"
   (paid) first sends Alipay's paid callback for the order to the API server stand-in. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus of the next pay() call, e.g. "9000" (paid). */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        if (status == null) {
            return "resultStatus={6001};memo={cancelled};result={}";
        }
        if (status.equals("9000")) {
            lztz.server.ApiServer.providerPaid(orderInfo);
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
