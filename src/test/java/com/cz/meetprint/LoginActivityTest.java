/*
 * Tests of LoginActivity against the stub TicketService. The first covers the tab switch, the
 * empty-field checks, and sign-in, where the wrong password is rejected and the correct one stores
 * the session and admin id in UserInforUtils before CheckSceneActivity opens. The second covers
 * the double back press that clears the login and finishes every open screen.
 */
package com.cz.meetprint;

import android.view.View;
import android.widget.EditText;

import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.utils.UserInforUtils;

import org.junit.Test;

import stubs.server.RecordedRequest;
import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2: account login. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginChecksFieldsAndOpensCheckSceneWithSessionStored() {
        LoginActivity login = start(LoginActivity.class);
        EditText user = login.findViewById(R.id.account_et);
        EditText password = login.findViewById(R.id.password_et);
        View button = login.findViewById(R.id.login_btn);

        // the WeChat tab logs in through WeChat (not installed here); the account tab shows the form
        login.findViewById(R.id.wx_rb).performClick();
        // The WeChat tab hides the account form; the same login button then reports that WeChat is
        // missing instead of sending a request.
        assertEquals(View.GONE, login.findViewById(R.id.account_ll).getVisibility());
        button.performClick();
        assertEquals(login.getString(R.string.not_install_wx), toast());
        login.findViewById(R.id.account_rb).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_ll).getVisibility());

        button.performClick();
        // The account is checked before the password, and neither empty case reaches the server,
        // as the request count of 1 below shows.
        assertEquals("请输入账号", toast());
        user.setText("zhangwei");
        button.performClick();
        assertEquals("请输入密码", toast());
        password.setText("wrong");
        button.performClick();
        awaitToast("用户名或密码错误");
        assertEquals(1, server.requestsTo(TicketService.SIGNIN).size());
        // After a rejected sign-in the stored session id stays the empty string.
        assertEquals("", UserInforUtils.getSessionId());

        password.setText("meet2025");
        button.performClick();
        assertEquals(CheckSceneActivity.class.getName(), awaitStarted().getComponent().getClassName());
        RecordedRequest signin = server.lastRequestTo(TicketService.SIGNIN);
        assertEquals("zhangwei", signin.field("username"));
        assertEquals("meet2025", signin.field("password"));
        String session = UserInforUtils.getSessionId();
        // The stored session id must be one the stub server treats as active, not just a non-empty
        // value.
        assertTrue(server.isSessionActive(session));
        assertEquals("501", UserInforUtils.getAdminId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsClearsLoginAndClosesAllScreens() {
        // A second screen is open underneath, so the test can show that the second back press
        // closes every screen and not only the login screen.
        SettingActivity other = start(SettingActivity.class);
        LoginActivity login = start(LoginActivity.class);
        login();

        // The first press only shows a toast and closes nothing.
        login.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
        assertFalse(other.isFinishing());

        // No time passes between the two presses, so this one falls within the two-second window
        // and clears the login result as well.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(other.isFinishing());
        assertNull(UserInforUtils.getCurrentLoginResult());
    }
}
