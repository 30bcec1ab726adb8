/* Stand-in for Umeng share SHARE_MEDIA (not served): the share platforms the app uses. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
