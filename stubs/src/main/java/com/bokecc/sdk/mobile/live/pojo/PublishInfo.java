/* Stand-in for CC live PublishInfo (not served): only passed through by the app. */
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
