/*
 * Lazily created singleton that owns the app's Retrofit ApiService. Its constructor sets up OkHttp
 * with one interceptor that stamps app and device headers on each request. For a 200 plain-text
 * response, the interceptor reads a copy of the JSON body's Code field without consuming the body.
 * The client then passes through RetrofitUrlManager, and Retrofit is built with this package's
 * Gson converter factory and the RxJava2 call adapter. Callers use getInstance() and methods such
 * as queryMessageNotice, which fill a query map and return the ApiService Observable.
 */
package com.dev.basemvvm.app.network;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dev.basemvvm.app.App;
import com.dev.basemvvm.app.base.BaseResponse;

import io.reactivex.Observable;

import java.io.EOFException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求
 */
public class NetworkClient {

    private ApiService apiService;

    /**
     * Private, so the only instance comes from getInstance, and all of this setup runs once.
     */
    private NetworkClient() {

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .addInterceptor(chain -> {

                    // addHeader appends rather than replaces, so a request that already sets one
                    // of these names carries both values. randomNo differs per request because it
                    // comes from System.nanoTime(). versionCode 100 and versionName 1.0.0 are
                    // fixed literals, not read from the installed package.
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Accept", "*/*")
                            .addHeader("randomNo", String.valueOf(System.nanoTime()))
                            .addHeader("app", App.Companion.getInstance().getPackageName())
                            .addHeader("versionCode", String.valueOf(100))
                            .addHeader("versionName", "1.0.0")
                            .addHeader("deviceMode", Build.MODEL)
                            .addHeader("deviceBrand", Build.BRAND)
                            .addHeader("deviceOS", Build.VERSION.RELEASE);

                    Request request = builder.build();

                    // The request is sent first. Everything below only inspects the response, and
                    // every path returns this same response.
                    Response response = chain.proceed(request);
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {

                        long contentLength = 0L;

                        HttpUrl url = request.url();

                        if (response.code() == HttpURLConnection.HTTP_OK) {

                            BufferedSource source = responseBody.source();
                            // request(Long.MAX_VALUE) pulls the whole body into the source's
                            // buffer without consuming it. The read below works on a clone, so
                            // Retrofit's converter still gets the full body.
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.buffer();

                            // This is -1 when the length is unknown. The check below skips only an
                            // explicit 0, so bodies of unknown length are still parsed.
                            contentLength = responseBody.contentLength();

                            Charset charset = Charset.forName("UTF-8");
                            MediaType contentType = responseBody.contentType();

                            if (contentType != null) {
                                try {
                                    // The call keeps UTF-8 when Content-Type names no charset. An
                                    // unknown charset name throws, and the response is then
                                    // returned uninspected.
                                    charset = contentType.charset(charset);
                                } catch (UnsupportedCharsetException e) {
                                    return response;
                                }
                            }

                            if (!isPlainText(buffer)) {
                                return response;
                            }

                            if (contentLength != 0 && charset != null) {
                                final String json = buffer.clone().readString(charset);

                                try {
                                    // Anything that is not a JSON object, such as an array or
                                    // malformed text, throws here. The outer catch prints the
                                    // stack trace and lets the response through.
                                    JSONObject jsonObject = new JSONObject(json);
                                    // optString yields an empty string when Code is absent, and
                                    // that value also counts as not 200 below. A numeric 200 reads
                                    // as "200" and passes.
                                    String code = jsonObject.optString("Code");

                                    if (!"200".equals(code)) {

                                        try {
                                            jsonObject.optString("ErrorMsg", "");

                                            StringBuilder params;

                                            if ("get".equalsIgnoreCase(request.method())) {
                                                Set<String> names = url.queryParameterNames();
                                                if (!names.isEmpty()) {
                                                    params = new StringBuilder();
                                                    String value;
                                                    for (String name : names) {

                                                        if (!"Token".equalsIgnoreCase(name)) {
                                                            value = url.queryParameter(name) + "";
                                                            params.append(name).append("=").append(value);
                                                        } else {
                                                            params.append(name).append("=").append("yes");
                                                        }
                                                        params.append(",");
                                                    }
                                                    if (params.length() > 0) {
                                                        params.deleteCharAt(params.length() - 1);
                                                    }
                                                }
                                            } else if ("post".equalsIgnoreCase(request.method())) {
                                                Headers headers = request.headers();
                                                Set<String> names = headers.names();
                                                if (!names.isEmpty()) {
                                                    params = new StringBuilder();
                                                    String value;
                                                    for (String name : names) {

                                                        if (!"Token".equalsIgnoreCase(name)) {
                                                            value = headers.get(name) + "";
                                                            params.append(name).append("=").append(value);
                                                        } else {
                                                            params.append(name).append("=").append(name);
                                                        }
                                                        params.append(",");
                                                    }
                                                    if (params.length() > 0) {
                                                        params.deleteCharAt(params.length() - 1);
                                                    }
                                                }
                                            }
                                        } catch (Throwable ignored) {
                                        }
                                    }

                                    if (!TextUtils.isEmpty(code)) {
                                        if (invalidTokenCodes.contains(code)) {

                                        }
                                    }

                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Set<String> names = url.queryParameterNames();
                                if (!names.isEmpty()) {
                                    StringBuilder params = new StringBuilder();
                                    String value;

                                    for (String name : names) {
                                        if (!"Token".equalsIgnoreCase(name)) {
                                            value = url.queryParameter(name) + "";
                                            params.append(name).append("=").append(value);
                                        } else {
                                            params.append(name).append("=").append(name);
                                        }
                                        params.append(",");
                                    }
                                    if (params.length() > 0) {
                                        params.deleteCharAt(params.length() - 1);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    return response;
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // RetrofitUrlManager.with adds its own interceptor to this builder so that base URLs can
        // be switched at runtime, and returns the builder for build().
        OkHttpClient httpClient = RetrofitUrlManager.getInstance()
                .with(httpBuilder)
                .build();

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("http://203.0.113.10:8012/hunan_ys/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Examines up to the first 64 bytes as at most 16 UTF-8 code points, and rejects the body if
     * any is a control character other than whitespace. For example, a body starting with {"Code"
     * passes and one starting with a NUL byte fails. A body that ends partway through a multi-byte
     * character raises EOFException and counts as not text. An empty buffer counts as text.
     */
    private static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ?
                    buffer.size() :
                    64;

            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)
                        && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully constructed client.
     */
    private static volatile NetworkClient instance;

    public static NetworkClient getInstance() {
        // The unlocked check avoids synchronizing once the client exists. The second check inside
        // the lock stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Codes marking a missing, expired or invalid token, filled by the static block below.
     */
    private final static List<String> invalidTokenCodes = new ArrayList<>();
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Static initialization finishes when the class loads, before getInstance can run, so the
        // list is full before any interceptor reads it.
        invalidTokenCodes.add("Request_NoToken");
        invalidTokenCodes.add("Request_TokenTimeOut");
        invalidTokenCodes.add("Request_ErrorToken");
    }

    /**
     * Fills the query map for getMessageNotice. RoomId is a new random number from 0 to 99999 on
     * each call, and userId is sent as both ReceiveUserId and UserName; the other values are
     * fixed. HashMap keeps no order, so the parameters may appear in any order. Nothing is sent
     * until the returned Observable is subscribed.
     */
    public Observable<BaseResponse<Boolean>> queryMessageNotice(String userId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("RoomId", "" + new Random().nextInt(100000));
        param.put("ReceiveUserId", userId);
        param.put("CallUserId", "11");
        param.put("Avatar", "");
        param.put("UserName", userId);
        param.put("Channel", "jiangxi");
        param.put("original", "2");

        return this.apiService.getMessageNotice(param);
    }

}
