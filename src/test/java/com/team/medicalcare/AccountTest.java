/*
 * Robolectric tests that drive the account screens, covering login, activation, forgotten
 * password, password change and feedback, against a StubServer started by TestApp.setUp. Each test
 * checks what the user would see, such as toasts, dialog text, masked phone numbers and the next
 * screen. It then checks the server's stored password, activation flag and feedback list, to prove
 * that refusals changed nothing and successes did. SMS codes are never shown in the UI, so
 * sendCode reads the last code the server recorded for a phone, and wrong derives a code that
 * cannot match.
 */
package com.team.medicalcare;

import static com.team.medicalcare.TestApp.click;
import static com.team.medicalcare.TestApp.next;
import static com.team.medicalcare.TestApp.type;
import static com.team.medicalcare.TestApp.waitFor;
import static com.team.medicalcare.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.team.medicalcare.activity.AccountActivateActivity;
import com.team.medicalcare.activity.AccountCheckActivity;
import com.team.medicalcare.activity.AccountLoginActivity;
import com.team.medicalcare.activity.EditPasswordCheckTellActivity;
import com.team.medicalcare.activity.EditPaswordActivity;
import com.team.medicalcare.activity.FeedBackActivity;
import com.team.medicalcare.activity.ForgetPasswordChecktTellActivity;
import com.team.medicalcare.activity.ForgetPaswordActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.stub.StubServer;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The toast text that sendCode waits for before it reads the code from the server.
	 */
	private static final String SENT = "短信验证码已发送，请注意查收";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		// A new server is made for every test and stopped in tearDown, so state such as passwords
		// and activation flags never carries over between tests.
		server.version = "1.0";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void login() {
		AccountLoginActivity login = TestApp.start(AccountLoginActivity.class);
		// Both options are ticked so that the second start of the login screen is pre-filled and
		// moves on by itself.
		click(login, R.id.tv_remberpass);
		click(login, R.id.tv_autologin);
		type(login, R.id.et_userid, TestApp.PHONE);
		type(login, R.id.et_password, TestApp.PASSWORD);
		click(login, R.id.btn_login);
		next(HomeFragmentHost.class);
		assertTrue(login.isFinishing());
		AccountLoginActivity again = TestApp.start(AccountLoginActivity.class);
		// No typing or clicking happens on the second screen, so the filled fields and the
		// following HomeFragmentHost come only from the saved login.
		assertEquals(TestApp.PHONE, text(again, R.id.et_userid));
		assertEquals(TestApp.PASSWORD, text(again, R.id.et_password));
		next(HomeFragmentHost.class);
	}

	@Test
	public void loginRefused() {
		AccountLoginActivity login = TestApp.start(AccountLoginActivity.class);
		// Each step fills in one more field, so the checks are met in order: empty phone, then
		// empty password, then a wrong password, then a network failure.
		click(login, R.id.btn_login);
		waitForToast("手机号不能为空");
		type(login, R.id.et_userid, TestApp.PHONE);
		click(login, R.id.btn_login);
		waitForToast("密码不能为空");
		type(login, R.id.et_password, "000000");
		click(login, R.id.btn_login);
		waitForToast("手机号或密码错误");
		// With the server down, the correct password gets the network-error toast rather than the
		// wrong-password one.
		server.stop();
		type(login, R.id.et_password, TestApp.PASSWORD);
		click(login, R.id.btn_login);
		waitForToast("登录异常，请检查网络是否正常");
		// None of the refused attempts started another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void activation() {
		AccountLoginActivity login = TestApp.start(AccountLoginActivity.class);
		// The server treats this account as not yet activated, so login leads to the activation
		// dialog instead of the home screen.
		type(login, R.id.et_userid, "13800000002");
		type(login, R.id.et_password, "111111");
		click(login, R.id.btn_login);
		clickDialog("您的账号尚未激活，请先激活");
		AccountCheckActivity check = next(AccountCheckActivity.class);
		// The screen masks the middle digits and keeps 138 and the last three digits, giving
		// 138****002.
		assertEquals("验证码将发送到138****002", text(check, R.id.tv_phone));
		String code = sendCode(check, R.id.btn_telon, "13800000002");
		type(check, R.id.et_telend, code);
		// The check screen passes the code on to the activation screen, and activation, along with
		// the password change, is done on save.
		click(check, R.id.btn_next);
		AccountActivateActivity activate = next(AccountActivateActivity.class);
		type(activate, R.id.et_oldpass, "111111");
		type(activate, R.id.et_pass, "222222");
		type(activate, R.id.et_confirmpass, "222222");
		click(activate, R.id.btn_save);
		clickDialog("激活成功");
		assertTrue(activate.isFinishing());
		// Logging in with the new password proves that activation and the password change both
		// reached the server.
		assertTrue(server.isActive("13800000002"));
		TestApp.login("13800000002", "222222");
	}

	@Test
	public void activationRefused() {
		// Filling the login bean directly lets AccountCheckActivity open without a real login.
		Constant.mLoginBean.mobile = Constant.mLoginBean.userNo = "13800000002";
		Constant.mLoginBean.cardNo = "320585198506152346";
		AccountCheckActivity check = TestApp.start(AccountCheckActivity.class);
		click(check, R.id.btn_next);
		waitForToast("验证码不可为空");
		String code = sendCode(check, R.id.btn_telon, "13800000002");
		// A wrong code is not refused on this screen. It is only refused on save in
		// AccountActivateActivity, after the password-match check.
		type(check, R.id.et_telend, wrong(code));
		click(check, R.id.btn_next);
		AccountActivateActivity activate = next(AccountActivateActivity.class);
		type(activate, R.id.et_oldpass, "111111");
		type(activate, R.id.et_pass, "222222");
		type(activate, R.id.et_confirmpass, "333333");
		click(activate, R.id.btn_save);
		waitForToast("两次输入密码不一致，请重新输入");
		type(activate, R.id.et_confirmpass, "222222");
		click(activate, R.id.btn_save);
		waitForToast("验证码错误");
		// The refused attempts left the password at 111111 and the account inactive.
		assertEquals("111111", server.password("13800000002"));
		assertFalse(server.isActive("13800000002"));
	}

	@Test
	public void forgotPassword() {
		AccountLoginActivity login = TestApp.start(AccountLoginActivity.class);
		type(login, R.id.et_userid, "13800000003");
		click(login, R.id.btn_forgetpass);
		ForgetPasswordChecktTellActivity tell = next(ForgetPasswordChecktTellActivity.class);
		assertEquals("请输入138*****003收到的短信校验码", text(tell, R.id.tv_tel));
		// The call link fires a dial intent rather than an activity; nextName gives its action and
		// data as one string.
		click(tell, R.id.tv_call);
		// Only the dial intent's action and number are compared; the number is matched as written.
		assertEquals("android.intent.action.DIAL tel:135222222222", TestApp.nextName());
		type(tell, R.id.et_identity, sendCode(tell, R.id.bt_code, "13800000003"));
		click(tell, R.id.btn_next);
		ForgetPaswordActivity forget = next(ForgetPaswordActivity.class);
		type(forget, R.id.et_cardNo, "320585199203183457");
		type(forget, R.id.et_pass, "777777");
		type(forget, R.id.et_confirmpass, "777777");
		click(forget, R.id.btn_save);
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());
		TestApp.login("13800000003", "777777");
	}

	@Test
	public void forgotRefused() {
		AccountLoginActivity login = TestApp.start(AccountLoginActivity.class);
		click(login, R.id.btn_forgetpass);
		waitForToast("手机号不能为空");
		type(login, R.id.et_userid, "13800000003");
		click(login, R.id.btn_forgetpass);
		ForgetPasswordChecktTellActivity tell = next(ForgetPasswordChecktTellActivity.class);
		click(tell, R.id.btn_next);
		waitForToast("验证码不可为空");
		String code = sendCode(tell, R.id.bt_code, "13800000003");
		type(tell, R.id.et_identity, wrong(code));
		click(tell, R.id.btn_next);
		ForgetPaswordActivity wrongCode = next(ForgetPaswordActivity.class);
		type(wrongCode, R.id.et_cardNo, "320585199203183457");
		type(wrongCode, R.id.et_pass, "777777");
		type(wrongCode, R.id.et_confirmpass, "777777");
		click(wrongCode, R.id.btn_save);
		waitForToast("验证码错误");
		// The activity is built directly with the right code in "generatecode", so the later saves
		// reach the checks that come after the code check.
		Intent intent = new Intent().putExtra("generatecode", code);
		ForgetPaswordActivity forget = Robolectric.buildActivity(ForgetPaswordActivity.class, intent).setup().get();
		type(forget, R.id.et_pass, "777777");
		type(forget, R.id.et_confirmpass, "888888");
		click(forget, R.id.btn_save);
		waitForToast("两次输入密码不一致，请重新输入");
		type(forget, R.id.et_confirmpass, "777777");
		click(forget, R.id.btn_save);
		// The ID-card check comes after the password-match check, since both passwords must agree
		// before this toast appears.
		waitForToast("身份证号不可为空");
		type(forget, R.id.et_cardNo, "320585199203183456");
		click(forget, R.id.btn_save);
		waitForToast("身份证号或原密码错误");
		// After every refusal, the server still holds this account's starting password.
		assertEquals("654321", server.password("13800000003"));
	}

	@Test
	public void changePassword() {
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		centre(host, R.id.ll_editpassword);
		EditPasswordCheckTellActivity tell = next(EditPasswordCheckTellActivity.class);
		assertEquals("验证码将发送到138****001", text(tell, R.id.tv_phone));
		click(tell, R.id.btn_telon);
		// The button turns into a countdown ending in 秒 once sending has started. The code is then
		// read from the server instead of waiting for the toast.
		waitFor(() -> text(tell, R.id.btn_telon).endsWith("秒"));
		type(tell, R.id.et_telend, server.lastCode(TestApp.PHONE));
		click(tell, R.id.btn_next);
		EditPaswordActivity edit = next(EditPaswordActivity.class);
		type(edit, R.id.et_cardNo, "011230");
		type(edit, R.id.et_pass, "999999");
		type(edit, R.id.et_confirmpass, "999999");
		click(edit, R.id.btn_save);
		waitForToast("密码修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("999999", server.password(TestApp.PHONE));
	}

	@Test
	public void centreRefused() {
		EditPaswordActivity edit = TestApp.start(EditPaswordActivity.class);
		type(edit, R.id.et_pass, "999999");
		type(edit, R.id.et_confirmpass, "999998");
		click(edit, R.id.btn_save);
		waitForToast("两次输入密码不一致，请重新输入");
		type(edit, R.id.et_confirmpass, "999999");
		click(edit, R.id.btn_save);
		waitForToast("身份证号不可为空");
		FeedBackActivity feedback = TestApp.start(FeedBackActivity.class);
		click(feedback, R.id.btn_send);
		waitForToast("请填写反馈意见");
		// The screens are started without a login. After both refusals, no feedback is stored and
		// the default account's password is unchanged.
		assertTrue(server.feedback().isEmpty());
		assertEquals(TestApp.PASSWORD, server.password(TestApp.PHONE));
	}

	@Test
	public void feedback() {
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		centre(host, R.id.ll_feedback);
		FeedBackActivity feedback = next(FeedBackActivity.class);
		type(feedback, R.id.et_view, "希望增加夜间药房");
		click(feedback, R.id.btn_send);
		waitForToast("反馈成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		assertEquals(List.of("希望增加夜间药房"), server.feedback());
	}

	@Test
	public void serverSetting() {
		String url = "https://www.app-server.example/upload/test!getFileById.do?imgId=ad1";
		assertEquals("http://127.0.0.1:" + server.getPort() + "/upload/test!getFileById.do?imgId=ad1",
				HttpUtils.serverUrl(url));
		// With the property cleared, serverUrl returns the url as given.
		System.clearProperty(HttpUtils.SERVER_PROPERTY);
		assertEquals(url, HttpUtils.serverUrl(url));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Asks for a code by the button; the toast does not show it, so it is read from the stand-in's short message. */
	private String sendCode(Activity activity, int button, String phone) {
		click(activity, button);
		waitForToast(SENT);
		return server.lastCode(phone);
	}

	private static String wrong(String code) {
		// This always differs from the code. It gives 000000, unless the code is itself 000000, in
		// which case it gives 111111.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Waits for the dialog that shows the text and clicks its button. */
	private static void clickDialog(String text) {
		// The dialog may appear after background work, so the test waits until one exists and is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// TestApp.texts wraps each text in brackets, so the match must be the whole text of one
		// view.
		assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("[" + text + "]"));
		dialog.findViewById(R.id.clickbtn).performClick();
		assertFalse(dialog.isShowing());
	}

	private static void centre(HomeFragmentHost host, int row) {
		((RadioButton) host.findViewById(R.id.radio_center)).setChecked(true);
		// Idling the main looper lets the tab switch show the centre fragment, so its row views
		// exist before the click.
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(row).performClick();
	}
}
