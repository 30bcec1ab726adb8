/* Stand-in for JVerification RequestCallback (not served): a result callback with a code and a value. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
