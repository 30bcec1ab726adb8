/* Stand-in for Aliyun player UrlSource (native SDK, not served): a media URL or local path. */
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
}
