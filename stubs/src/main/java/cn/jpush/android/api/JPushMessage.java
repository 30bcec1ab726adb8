/* Stand-in for JPush JPushMessage (not served): a tag/alias operation result, only passed through by the app. */
package cn.jpush.android.api;

public class JPushMessage {
}
