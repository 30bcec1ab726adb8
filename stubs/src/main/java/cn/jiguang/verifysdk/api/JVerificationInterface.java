/* Stand-in for JVerification JVerificationInterface (not served; the operator's one-tap service can't be
   reached): one-tap works when the SIM reports its number, and the token carries that number. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class JVerificationInterface {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, RequestCallback<String> callback) {
        MAIN.post(() -> callback.onResult(8000, "init success"));
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(line1Number(context));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    /** Code 6000 with token "jv:" + url-safe Base64 (no padding) of the SIM's number, else 2016. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        String number = line1Number(context);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(number)) {
                listener.onResult(2016, "no phone number on this device", null);
            } else {
                String token = "jv:" + Base64.getUrlEncoder().withoutPadding()
                        .encodeToString(number.getBytes(StandardCharsets.UTF_8));
                listener.onResult(6000, token, "CM");
            }
        });
    }

    private static String line1Number(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null; // no phone-state permission: the number can't be read
        }
    }
}
