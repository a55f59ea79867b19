/*
 * Sends real requests through the IDataService bean to a loopback HttpServer and checks three
 * things: the request path, the TLV body the app sent, and how the decoded answer or error reaches
 * the caller. Each test stores its reply in answer before calling. The server handler records the
 * path and body of the last request into the static fields. Calls run through onPool, which posts
 * them as a ThreadServiceEvent and waits on the FutureTask, so a failure inside the call surfaces
 * as an ExecutionException.
 */
package com.mellario.appstore.data.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.AppStatics;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.protocol.base.entry.CommentSubmittalResponse;
import com.mellario.appstore.data.protocol.base.entry.TipContent;
import com.mellario.appstore.data.protocol.base.entry.TipRequest;
import com.mellario.appstore.data.protocol.base.entry.TipResponse;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.commons.codec.bean.CodecUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through the dataService bean, on the app's own thread pool, to a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private static HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    private static volatile String path;
    private static volatile byte[] body;
    /**
     * Must be set before a request reaches the server: the handler sends it as the whole reply
     * with its exact length.
     */
    private static volatile byte[] answer;

    /** Before the app is created: the server address setting points the app at this server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free loopback port; the real port is read back for the server property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            body = readAll(ex.getRequestBody());
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty(StoreApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void freeBus() throws Exception {
        AppStatics.freeMainThreadBus();
    }

    @Test
    public void requestGoesOutAsTlvAndAnswerComesBackDecoded() throws Exception {
        TipResponse tips = new TipResponse();
        tips.setRespCode(2000);
        tips.setList(new ArrayList<TipContent>(Arrays.asList(tip("省流量"), tip(" "), tip("搬家"))));
        answer = CodecUtils.encode(tips, CodecUtils.CODEC);

        Object got = onPool(() -> BeanHelper.getBean(IDataService.class).getTips());

        assertEquals("/mis/tips", path);
        TipRequest sent = CodecUtils.decode(body, CodecUtils.CODEC, TipRequest.class);
        // The body is decoded with the same codec the answer was encoded with, and shows that
        // getTips sent client type 0.
        assertEquals(0, sent.getClientType());
        assertEquals(Arrays.asList("省流量", "搬家"), got); // blank tips are dropped
    }

    @Test
    public void errorCodeTakesItsErrorPath() throws Exception {
        CommentSubmittalResponse refused = new CommentSubmittalResponse();
        refused.setRespCode(3000);
        refused.setReason("评论内容不能为空");
        answer = CodecUtils.encode(refused, CodecUtils.CODEC);

        Object got = onPool(() -> BeanHelper.getBean(IDataService.class).submitComment(new CommentInfo()));

        assertEquals("/comment/post", path);
        // With respCode 3000, the value submitComment returns is the answer's reason text.
        assertEquals("评论内容不能为空", got);
    }

    @Test
    public void noServerTakesTheNetworkErrorPath() throws Exception {
        int port;
        // Binding port 0 and closing the socket again yields a loopback port that nothing listens
        // on once the socket is closed.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // Points the protocol address at that port, so this request does not reach the test
        // server.
        MDict.setValueRaw("adr.protocol", "http://127.0.0.1:" + port);
        try {
            onPool(() -> BeanHelper.getBean(IDataService.class).getRecommendApps(new RecommendAppsCondition(1001, 3)));
            fail("no server, no answer");
        } catch (ExecutionException e) {
            // The NetworkException thrown on the pool thread arrives as the cause; the message
            // shows the actual cause if the check fails.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NetworkException);
        }
    }

    private static TipContent tip(String text) {
        TipContent tip = new TipContent();
        tip.setTipContext(text);
        return tip;
    }

    /** Runs the call the way the app does: a ThreadServiceEvent for the pool's HTTP threads. */
    private static Object onPool(Callable<Object> call) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>(call);
        BusProvider.get().post(new ThreadServiceEvent(task));
        // Waits at most 30 s; a longer wait ends in a TimeoutException.
        return task.get(30, TimeUnit.SECONDS);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
