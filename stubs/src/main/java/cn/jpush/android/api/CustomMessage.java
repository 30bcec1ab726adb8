/* Stand-in for JPush CustomMessage (not served): a custom (in-app) message; the app reads extra. */
package cn.jpush.android.api;

public class CustomMessage {
    /** Extras as a JSON object string. */
    public String extra;
}
