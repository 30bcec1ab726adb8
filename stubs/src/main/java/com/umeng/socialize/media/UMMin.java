/* Stand-in for Umeng share UMMin (not served): a WeChat mini-program card to share. Nothing is shared
   here, so it keeps nothing. */
package com.umeng.socialize.media;

public class UMMin {
    public UMMin(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
