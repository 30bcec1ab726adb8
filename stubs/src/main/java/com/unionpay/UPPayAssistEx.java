/* Stand-in for UnionPay UPPayAssistEx (not served; the UnionPay app isn't here): the payment comes back
   as "cancel" through the activity's onActivityResult (extra "pay_result"), as the UnionPay app would
   return it, unless a test's own setNextResultForTest(...) chose "success" or "fail"; a "success" first
   sends UnionPay's paid callback for the tn to the API server stand-in. */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;
    private static String nextResult;
    private static String lastTn;

    /** Test hook: "success", "fail" or "cancel" for the next startPay. */
    public static synchronized void setNextResultForTest(String payResult) {
        nextResult = payResult;
    }

    /** Test hook: the transaction number of the last startPay. */
    public static synchronized String getLastTnForTest() {
        return lastTn;
    }

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        String result;
        synchronized (UPPayAssistEx.class) {
            lastTn = tn;
            result = nextResult == null ? "cancel" : nextResult;
            nextResult = null;
        }
        if (result.equals("success")) {
            lztz.server.ApiServer.providerPaid(tn);
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent data = new Intent().putExtra("pay_result", result);
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, data));
    }

    // onActivityResult is protected; the framework would call it when the UnionPay app returns.
    private static void deliver(Activity activity, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
