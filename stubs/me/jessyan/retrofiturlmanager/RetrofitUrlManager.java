// Stand-in for RetrofitUrlManager: moves every request to the host in the system property shell.host, if set.
package me.jessyan.retrofiturlmanager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    private static final RetrofitUrlManager instance = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            // The library picks hosts from a Domain-Name header and registered domains; this stub
            // ignores headers.
            String host = System.getProperty("shell.host", "");
            if (host.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get(host);
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
    }
}
