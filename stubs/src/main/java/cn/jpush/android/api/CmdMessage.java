/* Stand-in for JPush CmdMessage (not served): a command result, only passed through by the app. */
package cn.jpush.android.api;

public class CmdMessage {
}
