/* Stand-in for JVerification VerifyListener (not served): the one-tap sign-in result. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
