/*
 * Tests the app's network layer on top of the activity that ShellTest starts. The first test
 * briefly points shell.host at a local capture server, which records the request headers and
 * answers with a gzip-compressed body. It restores the shared notice server's address afterwards.
 * The other tests feed the Gson converter, the handleResponse transformer and
 * ErrorHandlingObserver directly, with no server involved.
 */
package com.zlskgroup.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dev.basemvvm.app.base.BaseResponse;
import com.dev.basemvvm.app.network.ApiException;
import com.dev.basemvvm.app.network.ErrorHandlingObserver;
import com.dev.basemvvm.app.network.GsonConverterFactory;
import com.dev.basemvvm.app.network.NetworkClient;
import com.dev.basemvvm.app.util.RxSchedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetworkTest extends ShellTest {

    @Test
    public void requestsCarryTheHeadersAndCompressedAnswersAreRead() throws Exception {
        List<Headers> seen = new ArrayList<>();
        // Port 0 lets the operating system pick a free port, which is read back from
        // getAddress().getPort() when shell.host is set.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            // The handler runs on the server's own thread, and the headers are only read after
            // blockingFirst has returned.
            seen.add(exchange.getRequestHeaders());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so body.size() below is the full
            // compressed length that is sent as the Content-Length.
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write("{\"code\":\"200\",\"message\":\"ok\",\"data\":true}".getBytes());
            }
            // The JSON can only be parsed, and data read as true, if the client decodes this gzip
            // body.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, body.size());
            body.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        capture.start();
        System.setProperty("shell.host", "http://127.0.0.1:" + capture.getAddress().getPort());
        try {
            assertTrue(NetworkClient.getInstance().queryMessageNotice("13800000001").blockingFirst().getData());
        } finally {
            capture.stop(0);
            // Restoring the notice server's address in finally keeps later tests in the same JVM
            // pointed at it, even when the request fails.
            System.setProperty("shell.host", server.address());
        }
        // If no request reached the capture server, the list is empty and this throws instead of
        // asserting.
        Headers headers = seen.get(0);
        assertEquals("com.zlskgroup.shell", headers.getFirst("app"));
        assertEquals("100", headers.getFirst("versionCode"));
        assertEquals("1.0.0", headers.getFirst("versionName"));
        assertEquals("gzip", headers.getFirst("Accept-Encoding"));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", headers.getFirst("Content-Type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gsonConverterRetriesWithEmptyObjectAndArraySwapped() throws Exception {
        // The full BaseResponse<List<String>> type is built because BaseResponse.class alone would
        // lose the list element type.
        Type type = TypeToken.getParameterized(BaseResponse.class,
                TypeToken.getParameterized(List.class, String.class).getType()).getType();
        BaseResponse<List<String>> response = (BaseResponse<List<String>>) GsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.get("application/json"), "{\"code\":\"200\",\"data\":{}}"));
        assertEquals(Collections.emptyList(), response.getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void handleResponseFailsWithTheMessageForAnyCodeBut200() {
        // Parsing into the raw class leaves data null, and code is the string "500".
        BaseResponse<Boolean> refused = new Gson().fromJson("{\"code\":\"500\",\"message\":\"busy\"}", BaseResponse.class);
        // test() subscribes at once, and the predicate requires both the ApiException type and the
        // server's message.
        Observable.just(refused).compose(RxSchedulers.<Boolean>handleResponse()).test()
                .assertError(e -> e instanceof ApiException && "busy".equals(e.getMessage()));
    }

    @Test
    public void errorHandlingObserverToastsWhatWentWrong() {
        ErrorHandlingObserver<Object> observer = new ErrorHandlingObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }
        };
        // Each failure type maps to its own toast: a 404 reports that the request address does not
        // exist, a timeout reports a network timeout, and an unknown host reports that the network
        // is unavailable.
        observer.onError(new HttpException(Response.error(404, ResponseBody.create(null, ""))));
        assertEquals("请求地址不存在", latestToast());
        observer.onError(new SocketTimeoutException());
        assertEquals("请求网络超时", latestToast());
        observer.onError(new UnknownHostException());
        assertEquals("网络不可用", latestToast());
    }
}
