/*
 * Checks that AppsApiClient sends each outcome of an app-info request to the right listener
 * callback: a known id gives onResponse, an unknown id gives onFailure, and a stopped server gives
 * onError. A dynamic proxy stands in for the listener and writes every callback into the shared
 * calls list, which request clears and then waits on until three entries arrive.
 * AdConstants.baseUrl is pointed at a local AdServer fed from a temporary JSON file, so the server
 * has to be started before the first request, and the last request runs only after it is stopped.
 */
package com.appsdk.api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;
import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;
import rallarex.videocallerringtone.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppsApiClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by the proxy handler and the assertions; request clears it first, so it only ever
     * holds the callbacks of one request.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each callback as "name args" and returns once the answer (after onLoading false) came. */
    private void request(String appId) throws Exception {
        calls.clear();
        // The proxy implements every Listener method with one handler, so each callback is
        // recorded the same way; returning null suits void or object return types, while a
        // primitive return type would fail on unboxing.
        AppsApiClient.Listener listener = (AppsApiClient.Listener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppsApiClient.Listener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Arrays.toString renders the argument array, so onLoading(true) is
                        // recorded as "onLoading [true]".
                        calls.add(method.getName() + " " + Arrays.toString(args));
                        return null;
                    }
                });
        new AppsApiClient(RuntimeEnvironment.getApplication(), listener).requestAppInfo(appId);
        // Three entries are onLoading true, onLoading false and one outcome callback; the
        // assertion fails if they do not all arrive within the 20000 limit given to settleUntil.
        assertTrue(Screens.settleUntil(20000, new Callable<Boolean>() {
            public Boolean call() {
                return calls.size() == 3;
            }
        }));
    }

    @Test
    public void failuresReachOnFailureOrOnError() throws Exception {
        File data = folder.newFile();
        // The data maps app id 1001 to a record whose Msg is "info"; any other id has no entry.
        Files.write(data.toPath(), "{\"1001\":{\"Msg\":\"info\"}}".getBytes("UTF-8"));
        AdServer server = new AdServer(data);
        server.start();
        // The field is static, so every AppsApiClient built after this line in the same JVM talks
        // to the local server.
        AdConstants.baseUrl = server.getBaseUrl();
        try {
            request("1001");
            assertEquals(Arrays.asList("onLoading [true]", "onLoading [false]", "onResponse [appinfo, info]"), calls);
            // Index 2 is the outcome callback, after the two onLoading entries.
            request("42");
            assertEquals("onFailure [Unknown app id 42]", calls.get(2));
        } finally {
            server.stop();
        }
        // The base URL still names the stopped server's port, so the connection is refused and the
        // client reports onError with a ConnectException rather than onFailure.
        request("1001");
        // The first argument is the failure message, so a failing run shows the callback that
        // actually arrived.
        assertTrue(calls.get(2), calls.get(2).startsWith("onError [java.net.ConnectException"));
    }
}
