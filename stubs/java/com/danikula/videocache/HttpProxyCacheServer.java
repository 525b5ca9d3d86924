// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): there is no
// local caching proxy here, so every URL is played from where it is (getProxyUrl gives it back).
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) { }
    public String getProxyUrl(String url) { return url; }
}
