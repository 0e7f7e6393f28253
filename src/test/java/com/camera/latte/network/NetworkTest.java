/*
 * Checks the HTTP clients against BackendStub, then how DefaultObservers sorts outcomes into
 * onResponse and onFailure. The first test relies on the backend property that AppTestCase sets
 * before each test, so the feed service, LatteClient and TenorClient all reach the same local
 * server. The second test feeds ready-made Observables to a Recorder that logs each callback.
 * Comparing the whole log then proves both which callback ran and that it ran only once.
 */
package com.camera.latte.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.camera.latte.AppTestCase;
import com.camera.latte.bean.ResponseBean;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.latte.LatteClient;
import com.camera.latte.network.latte.LatteResponse;
import com.camera.latte.network.tenor.TenorClient;
import com.camera.latte.network.tenor.TenorReponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetworkTest extends AppTestCase {

    @Test
    public void everyClientReachesTheConfiguredBackend() {
        // blockingFirst waits on the test thread, so the feed is read synchronously; the stub's
        // feed holds three categories.
        BaseResponse<ResponseBean> feed = RetrofitUtil.createService(API.class).requestAllGifs().blockingFirst();
        assertEquals("1", feed.status);
        assertEquals(3, feed.data.categories.size());

        List<LatteResponse<String>> upload = new ArrayList<>();
        // These two subscribe without blocking and may deliver through the main looper, so waitFor
        // runs that looper until both lists hold one answer.
        LatteClient.instance().upload("http://gifs.example/a.gif").subscribe(r -> upload.add(r));
        List<TenorReponse> trending = new ArrayList<>();
        TenorClient.instance().getTrending("en-US", null).subscribe(r -> trending.add(r));
        waitFor("both answers", () -> upload.size() == 1 && trending.size() == 1);

        assertEquals(1, upload.get(0).status);
        // The upload's data is an id, under which the stub recorded the URL that was uploaded.
        assertEquals("http://gifs.example/a.gif", backend.gifs.get(upload.get(0).data));
        assertEquals(20, trending.get(0).results.size());
        assertEquals("20", trending.get(0).next);
        assertTrue(backend.requests.contains("/v1/trending"));
    }

    /** Records what DefaultObservers reports. */
    private static class Recorder extends DefaultObservers<BaseResponse<String>> {
        /**
         * Each callback appends one line, so the calls are checked together, in order and in
         * number.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResponse(BaseResponse<String> result) {
            calls.add("response " + result.data);
        }

        @Override
        public int onFailure(String status, String message) {
            calls.add("failure " + status);
            return RESULT_SELF;
        }
    }

    /**
     * Builds a response with the given status and the fixed data "payload", so a success logs as
     * "response payload".
     */
    private static BaseResponse<String> response(String status) {
        BaseResponse<String> response = new BaseResponse<>();
        response.status = status;
        response.data = "payload";
        return response;
    }

    @Test
    public void defaultObserversReportsEachOutcomeOnce() {
        Recorder ok = new Recorder();
        // Status "1" counts as success and goes to onResponse only.
        Observable.just(response("1")).subscribe(ok);
        assertEquals(List.of("response payload"), ok.calls);

        Recorder refused = new Recorder();
        // Status "3" goes to onFailure with the status string itself, and onResponse is not
        // called.
        Observable.just(response("3")).subscribe(refused);
        assertEquals(List.of("failure 3"), refused.calls);

        Recorder serverError = new Recorder();
        Observable.<BaseResponse<String>>error(new HttpException(Response.error(500,
                ResponseBody.create("", MediaType.get("text/plain"))))).subscribe(serverError);
        // An HTTP 500 error reports its code, 500, as the status.
        assertEquals(List.of("failure 500"), serverError.calls);

        Recorder notFound = new Recorder();
        Observable.<BaseResponse<String>>error(new HttpException(Response.error(404,
                ResponseBody.create("", MediaType.get("text/plain"))))).subscribe(notFound);
        // A 404, unlike a 500, reports status "0", the same as an IOException that carries no HTTP
        // code.
        assertEquals(List.of("failure 0"), notFound.calls);

        Recorder noMessage = new Recorder();
        Observable.<BaseResponse<String>>error(new IOException()).subscribe(noMessage);
        assertEquals(List.of("failure 0"), noMessage.calls);
    }
}
