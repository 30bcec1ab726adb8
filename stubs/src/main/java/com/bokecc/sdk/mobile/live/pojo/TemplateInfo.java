/* Stand-in for CC live TemplateInfo (not served): only passed through by the app. */
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
}
