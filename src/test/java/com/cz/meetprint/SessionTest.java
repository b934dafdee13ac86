/*
 * Checks session handling around the check-scene screen and the rules ApiCallback applies to
 * replies. The first test logs in and opens CheckSceneActivity. It waits for the screen's session
 * refresh and update check requests, then dismisses the update dialog. It then expires every
 * session on the server, so the next request finishes both open screens, clears the stored login
 * and starts LoginActivity. The second test feeds ResponseInfo replies and HttpExceptions straight
 * to an ApiCallback and records which callback each one reaches and which message it gets.
 */
package com.cz.meetprint;

import android.app.Dialog;
import android.widget.TextView;

import com.cz.meetprint.api.ApiCallback;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.observe.base_observe.IObserver;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.resp.ResponseInfo;
import com.cz.meetprint.utils.UserInforUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3: session refresh, update check and re-login on an expired session; ApiCallback's rules. */
public class SessionTest extends AppTestBase {

    @Test
    public void startRefreshesAndChecksUpdateAndExpiryReturnsOpenScreensToLogin() throws Exception {
        String session = login().getResult().getSession().getId();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        assertTrue(server.awaitRequests(TicketService.REFRESH_SESSION, 1, 20000));
        assertTrue(server.awaitRequests(TicketService.CHECK_UPDATE, 1, 20000));
        // The refresh must carry the session id that login returned, and the update check must
        // send the version string.
        assertEquals(session, server.lastRequestTo(TicketService.REFRESH_SESSION).session());
        assertEquals("2.6", server.lastRequestTo(TicketService.CHECK_UPDATE).field("version"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("立即升级", ((TextView) update.findViewById(R.id.btn_update_sure)).getText().toString());
        update.dismiss();

        SelectCheckTypeActivity select = start(SelectCheckTypeActivity.class);
        server.expireAllSessions();
        // Tapping the activity entry sends a request that now fails on the expired session.
        scene.findViewById(R.id.activity_tv).performClick();
        waitUntil(() -> scene.isFinishing() && select.isFinishing());
        assertEquals(TicketService.MSG_SESSION, toast());
        assertNull(UserInforUtils.getCurrentLoginResult());
        // One LoginActivity start for each of the two screens that were open when the session
        // expired.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void errorRepliesAndHttpCodesGiveTheirMessagesAndOnlyCodeFiveWithMessageAsksForLogin() {
        List<String> failures = new ArrayList<>();
        List<Integer> notices = new ArrayList<>();
        // Records the code of each login notice, so the test can see which reply asks for a new
        // login.
        LoginObserverService.getInstance().registerObserver((IObserver) (o, type, code) -> notices.add(code));
        ApiCallback<ResponseInfo> callback = new ApiCallback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo model) {
                failures.add("ok");
            }

            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }

            @Override
            public void onFinish() {
            }
        };
        // Each pair is an errcode and an errmsg. Codes 3 and 5 with an empty or null message give
        // the generic failure text, a message that is set is passed through, and errcode 0 reaches
        // onSuccess.
        for (Object[] reply : new Object[][]{{3, ""}, {5, null}, {3, "没有该活动"}, {5, "登录已过期"}, {0, ""}}) {
            ResponseInfo info = new ResponseInfo();
            info.setErrcode((Integer) reply[0]);
            info.setErrmsg((String) reply[1]);
            callback.onNext(info);
        }
        assertEquals(Arrays.asList("网络请求错误", "网络请求错误", "没有该活动", "登录已过期", "ok"), failures);
        // Only the errcode 5 reply that carried a message raised a login notice, with code 2500.
        assertEquals(Arrays.asList(2500), notices);

        failures.clear();
        // 404, 502 and 503 share one server-error text and 504 has its own, while 500 falls
        // through to the exception's own message.
        for (int code : new int[]{404, 502, 503, 504, 500}) {
            callback.onError(new HttpException(Response.error(code, ResponseBody.create(null, ""))));
        }
        assertEquals(Arrays.asList("服务器异常，请稍后再试", "服务器异常，请稍后再试", "服务器异常，请稍后再试",
                "网络不给力", "HTTP 500 Response.error()"), failures);
    }
}
