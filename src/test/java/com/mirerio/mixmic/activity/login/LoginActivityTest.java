/*
 * Drives LoginActivity and the screens it opens against the stub server set up by LoginTestBase.
 * signIn fills the customer, account and password fields and then clicks the login button.
 * waitToast, waitFor and opened loop the main looper until the background result is posted. The
 * PRE_ISFIRST_LOGIN preference decides whether the guide pages appear after the first successful
 * sign-in, so the tests that set it to 1 go straight on. SMS codes are read from server.store so
 * the code screen can be given a right or a wrong code.
 */
package com.mirerio.mixmic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.WebOpenActivity;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in: password, phone code, find password, and a course link while signed out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginTestBase {

	private LoginActivity login(Intent intent) {
		// A null intent gives a plain launch; the course-link test passes the intent that the link
		// handler started.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void signIn(LoginActivity a, String customer, String user, String pwd) {
		type(a, R.id.login_edit_customer, customer);
		type(a, R.id.login_edit_account, user);
		type(a, R.id.login_edit_pwd, pwd);
		click(a, R.id.login_btn_login);
	}

	@Test
	public void passwordLoginChecksFieldsAndShowsTheGuideOnTheFirstLoginOnly() {
		LoginActivity a = login(null);
		// A password of a single space is reported as empty, so the check treats blank input as
		// missing.
		signIn(a, "demo", "zhangsan", " ");
		waitToast(app.getString(R.string.noEmpty));
		signIn(a, "demo", "zhangsan", "wrong");
		waitToast("密码错误");
		signIn(a, "demo", "nobody", "123456");
		waitToast("用户不存在");
		// An unknown account both shows the toast and opens the account-not-found screen.
		opened(UserNotExistActivity.class);
		UserNotExistActivity none = Robolectric.buildActivity(UserNotExistActivity.class).setup().get();
		assertEquals("返回登录页", text(none, R.id.txt_widget_btn_back));
		click(none, R.id.layout_widget_back);
		assertTrue(none.isFinishing());

		// first login: the two-page guide, paged by a swipe; its button goes on
		signIn(a, "demo", "zhangsan", "123456");
		View guide = a.findViewById(R.id.layout_guid);
		waitFor(() -> guide.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.layout_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_guid).getVisibility());
		long t = SystemClock.uptimeMillis();
		// onFling is called directly with a 200 px move to the left and a velocity of -1000, which
		// turns to the second guide page; there the go-on button appears and the page dots are
		// hidden.
		a.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_guid).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_guid_point).getVisibility());
		click(a, R.id.btn_guid);
		opened(WelcomeAdActivity.class);
		assertTrue(a.isFinishing());

		// later logins go straight on
		LoginActivity b = login(null);
		signIn(b, "demo", "lisi", "654321");
		opened(WelcomeAdActivity.class);
		assertEquals(View.GONE, b.findViewById(R.id.layout_guid).getVisibility());
	}

	@Test
	public void onlineLimitOffersOfflineMode() {
		// Skips the guide, so the result of the sign-in goes straight to the online check.
		PrefUtil.setPref(app, PrefUtil.PRE_ISFIRST_LOGIN, 1);
		// A limit of 0 puts any online count over the limit, so the sign-in is met by the limit
		// dialog.
		server.store.root.getAsJsonObject("online").addProperty("Limit", 0);
		LoginActivity a = login(null);
		signIn(a, "demo", "zhangsan", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前在线人数已达上限。", shadowOf(d).getMessage().toString());
		assertEquals("稍后再试", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button takes the user into offline mode and closes the login screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(OfflineMainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneLoginSendsTheCodeAndTheSixBoxesSignIn() {
		PrefUtil.setPref(app, PrefUtil.PRE_ISFIRST_LOGIN, 1);
		LoginActivity a = login(null);
		click(a, R.id.tv_use_tel_login);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_login_tel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_login_pwd).getVisibility());
		// An empty phone number is rejected before any code is sent.
		click(a, R.id.login_btn_login_tel);
		waitToast(app.getString(R.string.noEmpty_Tel));
		type(a, R.id.login_edit_customer, "demo");
		type(a, R.id.login_edit_tel, "13800000001");
		click(a, R.id.login_btn_login_tel);
		waitToast("验证码已发送到手机,请注意查看");
		Intent i = opened(ActivityCheckValidateCode.class);
		assertEquals("13800000001", i.getStringExtra("tel"));

		ActivityCheckValidateCode c = Robolectric.buildActivity(ActivityCheckValidateCode.class, i).setup().get();
		assertEquals("13800000001", text(c, R.id.tv_tel));
		assertEquals("重新发送(60)", text(c, R.id.tv_resend));
		EditText input = (EditText) c.findViewById(R.id.et_input_code);
		String code = server.store.smsCodes.get("13800000001");
		// Picks a six-digit code whose first digit differs from the real one: "000000" when the
		// real code starts with 9, and "999999" otherwise. The code entered is therefore always
		// wrong.
		input.setText(code.charAt(0) == '9' ? "000000" : "999999");
		waitToast("验证码错误");

		// resend after the countdown: a new code and a new countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("重新发送", text(c, R.id.tv_resend));
		click(c, R.id.tv_resend);
		waitToast("成功发送验证码");
		assertEquals("重新发送(60)", text(c, R.id.tv_resend));
		// A resend clears the six boxes and restarts the countdown at 60.
		assertEquals("", text(c, R.id.et_code_0));
		String code2 = server.store.smsCodes.get("13800000001");

		// Text typed into the hidden input is spread over the six boxes, so the last box shows the
		// sixth digit. A full and correct code signs in without any further tap.
		input.setText(code2);
		assertEquals(code2.substring(5), text(c, R.id.et_code_5));
		opened(WelcomeAdActivity.class);
		assertTrue(c.isFinishing());
		assertTrue(a.isFinishing());
		// The phone sign-in saves the account name that the server returned.
		assertEquals("zhangsan", PrefUtil.getPref(app, PrefUtil.PRE_USERNAME, ""));
	}

	@Test
	public void findPasswordChecksTheAccountAndShowsTheResult() {
		// The find-password screen does not ask for the customer code, so it must already be in
		// GlobalData.
		GlobalData.CustomerCode = "demo"; // the customer code saved by an earlier sign-in
		FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(f, R.id.et_account, "zhangsan");
		// The confirmation is one letter short of the account name, so the two do not match.
		type(f, R.id.et_account_confirm, "zhangsa");
		click(f, R.id.btn_find_password);
		waitToast("请正确填写用户名！");
		// A trailing space in the confirmation still matches, so the fields are compared after
		// trimming.
		type(f, R.id.et_account_confirm, "zhangsan ");
		click(f, R.id.btn_find_password);
		waitFor(() -> f.findViewById(R.id.layout_find_password_success).getVisibility() == View.VISIBLE);
		assertEquals("zhangsan@example.com", text(f, R.id.tv_email));
		assertEquals(View.GONE, f.findViewById(R.id.layout_find_password).getVisibility());

		FindPasswordActivity g = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(g, R.id.et_account, "nobody");
		type(g, R.id.et_account_confirm, "nobody");
		click(g, R.id.btn_find_password);
		// An unknown account shows the failure panel with its reason.
		waitFor(() -> g.findViewById(R.id.layout_find_password_fail).getVisibility() == View.VISIBLE);
		assertEquals("用户名不存在", text(g, R.id.tv_reason));
	}

	@Test
	public void courseLinkSignedOutLogsInThenOpensTheCourseOverMain() {
		PrefUtil.setPref(app, PrefUtil.PRE_ISFIRST_LOGIN, 1);
		// The context is cleared before the link is handled, so the link activity runs without one
		// set.
		Constant.mContext = null;
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mixmic://course/open?courseID=d0000000-0000-4000-8000-000000000003"));
		// Only create() is run, because the link activity passes the link on to the login screen.
		Robolectric.buildActivity(WebOpenActivity.class, link).create();
		Intent toLogin = opened(LoginActivity.class);
		assertEquals("d0000000-0000-4000-8000-000000000003", toLogin.getStringExtra("courseID"));

		LoginActivity a = login(toLogin);
		signIn(a, "demo", "zhangsan", "123456");
		// After the sign-in, main and the course page are started together with main at the
		// bottom, and the course id from the link becomes the current course.
		opened(MainActivity_V2.class, CourseInfoActivityV5.class);
		assertEquals("d0000000-0000-4000-8000-000000000003", GlobalData.curCourseID);
		assertNotEquals("", GlobalData.SessionID);
	}
}
