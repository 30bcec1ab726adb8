/* Stand-in for JPush NotificationMessage (not served): a notification; the app reads notificationExtras. */
package cn.jpush.android.api;

public class NotificationMessage {
    /** Extras as a JSON object string. */
    public String notificationExtras;
}
