/*
 * Sends real calls through RxRequest to the stub server from TestServer and checks both the
 * decoded model and what the server recorded. Each test waits on a Recorder until a callback marks
 * it done, then reads the result, message and code that callback left. setUp clears the server's
 * record, so received(...).get(0) is the request made by the current test. The tests cover common
 * parameters, code-based routing to onFailure or onError, paging by endid, SearchKey equality and
 * URL signing.
 */
package com.td.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.td.datasdk.api.ApiClient;
import com.td.datasdk.callback.CommonParams;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.SearchKey;
import com.td.datasdk.model.VideoModel;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RxRequestTest {

    /**
     * Started and cleared in setUp before every test.
     */
    private LocalApiServer server;

    /** Records which callback path a request took. */
    static class Recorder<T> extends SimpleCallback<T> {
        T result;
        String failure;
        /**
         * Shared by the failure and error paths; which message field is set tells them apart.
         */
        int code;
        String error;
        /**
         * Set by every callback path, so await can stop polling on any kind of answer.
         */
        boolean done;

        @Override
        public void onSuccess(T r, ResultCallback.PageInfo pageInfo) {
            result = r;
            done = true;
        }

        @Override
        public void onFailure(String msg, int c) {
            failure = msg;
            code = c;
            done = true;
        }

        @Override
        public void onError(String msg, int c) {
            error = msg;
            code = c;
            done = true;
        }
    }

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
    }

    /**
     * Fails the test with a message when TestServer.waitFor gives up, and returns r so that the
     * caller can read it straight away.
     */
    private <T> Recorder<T> await(Recorder<T> r) {
        assertTrue("no answer from the stub server", TestServer.waitFor(() -> r.done));
        return r;
    }

    @Test
    public void requestReachesServerAndComesBackAsModel() {
        Recorder<VideoModel> r = new Recorder<>();
        RxRequest.getInstance().requestModel(null, RxRequest.getService().getVideoInfo("1007"), r);
        await(r);

        assertNull(r.failure);
        assertEquals("1007", r.result.vid);
        assertEquals(server.video("1007").get("title"), r.result.title);
        // Index 0 is this test's own request, since setUp emptied the record.
        LocalApiServer.Received got = server.received("video", "info").get(0);
        assertEquals("1007", got.param("vid"));
        // the common parameters ride along on every request
        assertEquals("2", got.param("client"));
        assertEquals("v2", got.param("ver"));
    }

    @Test
    public void commonParamsSetAgainWithTheSameMapStay() {
        // The same map instance is passed twice, once directly and once inside the call chain. The
        // request must still carry client=2, so setting a map again must not empty it.
        Map<String, String> params = CommonParams.getCommonParams();
        ApiClient.setCommonParams(params);
        Recorder<VideoModel> r = new Recorder<>();
        RxRequest.getInstance().requestModel(null, ApiClient.setCommonParams(params).getService().getVideoInfo("1007"), r);
        await(r);
        assertEquals("2", server.received("video", "info").get(0).param("client"));
    }

    @Test
    public void nonZeroCodeReachesFailurePath() {
        Recorder<VideoModel> missing = new Recorder<>();
        // The stub does not know id 999999 and answers code 1 with a message, which must reach
        // onFailure with no result.
        RxRequest.getInstance().requestModel(null, RxRequest.getService().getVideoInfo("999999"), missing);
        await(missing);
        assertNull(missing.result);
        assertEquals(1, missing.code);
        assertEquals("视频不存在", missing.failure);

        // code 2 goes to onError instead
        server.failNext("video", "info", 2, "服务器错误");
        // With the stub set to fail, an id that succeeds in the other tests now ends in onError,
        // and onFailure stays untouched.
        Recorder<VideoModel> error = new Recorder<>();
        RxRequest.getInstance().requestModel(null, RxRequest.getService().getVideoInfo("1007"), error);
        await(error);
        assertNull(error.failure);
        assertEquals("服务器错误", error.error);
    }

    @Test
    public void pagingHandsOnEndid() {
        List<ArrayList<VideoModel>> pages = new ArrayList<>();
        // endId starts as null. HashMapFilterNull must drop that entry, because the first request
        // carries no endid (checked below).
        String endId = null;
        for (int i = 0; i < 2; i++) {
            HashMapFilterNull<String, Object> params = new HashMapFilterNull<>();
            params.put("tab", "广场舞");
            params.put("endid", endId);
            Recorder<ArrayList<VideoModel>> r = new Recorder<>();
            RxRequest.getInstance().requestModel(null, RxRequest.getService().getHomeList(params), r);
            await(r);
            pages.add(r.result);
            // The endid of the last item on each page becomes the cursor for the next request.
            endId = r.result.get(r.result.size() - 1).endid;
        }
        List<LocalApiServer.Received> sent = server.received("home", "index");
        assertNull(sent.get(0).param("endid"));
        // The second request sent the last vid of page 1. Page 2 starts with a different, smaller
        // vid, so pages run in descending vid order.
        assertEquals(pages.get(0).get(pages.get(0).size() - 1).vid, sent.get(1).param("endid"));
        assertNotEquals(pages.get(0).get(0).vid, pages.get(1).get(0).vid);
        assertTrue(Integer.parseInt(pages.get(1).get(0).vid) < Integer.parseInt(sent.get(1).param("endid")));
    }

    @Test
    public void searchKeysEqualByUidHashAlike() {
        // keyword and uid match while pic differs. Equality and hashCode must ignore pic, so the
        // set keeps one key.
        SearchKey a = new SearchKey(), b = new SearchKey();
        a.keyword = b.keyword = "广场舞";
        a.uid = b.uid = "102";
        a.pic = "舞蹈";
        b.pic = "老师";
        assertEquals(a, b);
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void webUrlsCarryValidSignature() {
        // The URL already has a query, so the common parameters and signature are added after it.
        // Changing client from 2 to 3 must break the check, so client is one of the signed values.
        String url = CommonParams.appendCommonParams("http://127.0.0.1/page/x?from=app");
        String query = url.substring(url.indexOf('?') + 1);
        assertTrue(LocalApiServer.signatureValid(query));
        assertFalse(LocalApiServer.signatureValid(query.replace("client=2", "client=3")));
    }
}
