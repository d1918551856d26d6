package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.team.medicalcare.activity.AccountLoginActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.bean.LoginBean;
import com.team.medicalcare.stub.StubServer;
import com.team.medicalcare.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for tests: the stand-in server on a free port, the server setting, the app's data
 * folder, the app's static state; and drives screens as a user would.
 */
public final class TestApp {
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	private TestApp() {
	}

	/** Starts a fresh stand-in, points the app at it and clears what earlier tests left in static fields. */
	public static StubServer setUp() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("medicalcare.server", "http://127.0.0.1:" + server.getPort());
		new File("/data/data/com.team.medicalcare").mkdirs();
		Constant.mLoginBean = new LoginBean();
		IApplication.isLogin = false;
		IApplication.isSavePassword = false;
		IApplication.isBack = false;
		BaseActivity.mActivity = null;
		return server;
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The next screen the app starts, which must be of the given class; it is then created and shown. */
	public static <T extends Activity> T next(Class<T> cls) {
		return nextController(cls).get();
	}

	/** As next, but the screen's controller, to pause or destroy it. */
	public static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup();
	}

	/** The class name of the next screen the app starts, without showing it. */
	public static String nextName() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0].getComponent() == null ? started[0].getAction() + " " + started[0].getData()
				: started[0].getComponent().getClassName();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the login screen and returns the host screen it opens. */
	public static HomeFragmentHost login(String phone, String password) {
		return loginHost(phone, password).get();
	}

	/** As login, but the host's controller. */
	public static ActivityController<HomeFragmentHost> loginHost(String phone, String password) {
		AccountLoginActivity login = start(AccountLoginActivity.class);
		type(login, R.id.et_userid, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return nextController(HomeFragmentHost.class);
	}

	/** The texts a screen shows, in layout order, for the start's print-out. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
