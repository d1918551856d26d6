/*
 * Robolectric tests for the 3-by-3 gesture password, covering setting it, refusing mismatches,
 * unlocking the lock screen and falling back to account login. draw turns a list of cell numbers
 * from 0 to 8, counted row by row, into touch events on LocusPassWordView. grid reads which cells
 * the small preview grid marks as checked. saved stores a gesture directly with the gesture flag
 * on, and lock sends a home-key broadcast, then pauses and resumes HomeFragmentHost so that
 * HomeLoginActivity starts. Stored gestures are read back from LocusPassWordUtil as comma-joined
 * cell numbers, such as "0,1,2,5".
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.team.medicalcare.activity.AccountLoginActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.activity.HomeLoginActivity;
import com.team.medicalcare.activity.SetNewPasswordActivity;
import com.team.medicalcare.stub.StubServer;
import com.team.medicalcare.utils.LocusPassWordUtil;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.view.LocusPassWordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	private StubServer server;
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		server.version = "1.0";
		// The flag is static, so it is reset here to keep one test's value from reaching the next.
		SetNewPasswordActivity.isForgetPassword = false;
		sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void draw(Activity a, int... pts) {
		LocusPassWordView pad = a.findViewById(R.id.mLocusPassWordView);
		// The pad must already be laid out, since touch points are computed from its size.
		assertTrue(pad.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pts.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Cell n sits in column n%3 and row n/3, and the touch hits the centre of that cell.
			// For cell 5 that is column 2 and row 1, giving x = 5/6 of the width and y = 3/6 of
			// the height.
			float x = pad.getWidth() * (2 * (pts[i] % 3) + 1) / 6f;
			float y = pad.getHeight() * (2 * (pts[i] / 3) + 1) / 6f;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			// A DOWN on the first cell, a MOVE on each cell including the first, and an UP at the
			// last cell's position end the stroke.
			if (i == pts.length - 1) {
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		TestApp.waitFor(() -> true);
	}

	private static String text(Activity a) {
		return ((TextView) a.findViewById(R.id.showTextView)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The cells of the small grid that show as checked, e.g. "0125". */
	private static String grid(Activity a) {
		GridView g = a.findViewById(R.id.showGridView);
		StringBuilder sb = new StringBuilder();
		// Each of the 9 cells gets a new view from the adapter. A cell counts as checked when its
		// drawable was made from grid_checked.
		for (int i = 0; i < 9; i++) {
			ImageView img = (ImageView) g.getAdapter().getView(i, null, g);
			if (shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.grid_checked) {
				sb.append(i);
			}
		}
		return sb.toString();
	}

	private void saved(String pwd) {
		// Stores the gesture as comma-joined cells and turns the gesture flag on, the same state
		// that a finished setGesture leaves.
		LocusPassWordUtil.resetPassWord(RuntimeEnvironment.getApplication(), pwd, false);
		sp.setBoolean("isOpenGesturePassword", true);
	}

	@Test
	public void setGesture() {
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		((RadioButton) host.findViewById(R.id.radio_service)).setChecked(true);
		TestApp.waitFor(() -> host.findViewById(R.id.ll_gesture) != null);
		host.findViewById(R.id.ll_gesture).performClick();
		SetNewPasswordActivity set = TestApp.next(SetNewPasswordActivity.class);
		assertEquals(View.GONE, set.findViewById(R.id.passowordLinearLayout).getVisibility());
		// The pad is hidden until the toggle is switched on.
		TestApp.click(set, R.id.toggle);
		assertEquals(View.VISIBLE, set.findViewById(R.id.passowordLinearLayout).getVisibility());
		assertEquals(str(R.string.setpassword), text(set));
		draw(set, 0, 1, 2, 5);
		// After the first stroke, the screen asks for the gesture again, and the preview grid
		// shows the cells drawn.
		assertEquals(str(R.string.newPasswordInputAgain), text(set));
		assertEquals("0125", grid(set));
		draw(set, 0, 1, 2, 5);
		assertTrue(set.isFinishing());
		// Only the matching second stroke saves the gesture, finishes the screen and turns the
		// gesture flag on.
		assertEquals("0,1,2,5", LocusPassWordUtil.getPassword(set));
		assertTrue(sp.getBoolean("isOpenGesturePassword", false));
	}

	@Test
	public void setGestureRefusals() {
		SetNewPasswordActivity set = TestApp.start(SetNewPasswordActivity.class);
		TestApp.click(set, R.id.toggle);
		// Switching on and then leaving by back does not turn the gesture flag on.
		TestApp.click(set, R.id.tv_back);
		assertTrue(set.isFinishing());
		assertFalse(sp.getBoolean("isOpenGesturePassword", true));

		set = TestApp.start(SetNewPasswordActivity.class);
		TestApp.click(set, R.id.toggle);
		draw(set, 0, 4, 8);
		draw(set, 2, 4, 6);
		// A second stroke that differs from the first gives an error and stores nothing; the next
		// matching pair, 3,4,5, is saved.
		assertEquals(str(R.string.newPasswordInputError), text(set));
		assertFalse(set.isFinishing());
		assertEquals("", LocusPassWordUtil.getPassword(set));
		draw(set, 3, 4, 5);
		draw(set, 3, 4, 5);
		assertEquals("3,4,5", LocusPassWordUtil.getPassword(set));

		set = TestApp.start(SetNewPasswordActivity.class);
		// Because a gesture (3,4,5) is now saved, the screen first asks for the old one before a
		// new one can be set.
		assertEquals(str(R.string.setDefaultPassword), text(set));
		draw(set, 0, 4, 8);
		assertEquals(str(R.string.originalPasswordInputError), text(set));
		// A wrong old gesture is refused, but the preview still shows the cells just drawn.
		assertEquals("048", grid(set));
		draw(set, 3, 4, 5);
		assertEquals(str(R.string.newPasswordInput), text(set));
		draw(set, 6, 7, 8);
		draw(set, 6, 7, 8);
		assertTrue(set.isFinishing());
		assertEquals("6,7,8", LocusPassWordUtil.getPassword(set));
	}

	private HomeLoginActivity lock(ActivityController<HomeFragmentHost> host) {
		// The home-key broadcast sets isShowGestureView, and the pause and resume that follow make
		// the host start the lock screen.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		TestApp.waitFor(() -> sp.getBoolean("isShowGestureView", false));
		host.pause().resume();
		return TestApp.next(HomeLoginActivity.class);
	}

	@Test
	public void unlock() {
		saved("0,1,2,5");
		ActivityController<HomeFragmentHost> host = TestApp.loginHost(TestApp.PHONE, TestApp.PASSWORD);
		// Logging in does not show the lock screen; only the home-key path below does.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		HomeLoginActivity lock = lock(host);
		draw(lock, 0, 1, 2);
		// A wrong stroke shows the error toast with the remaining tries; after the first failure,
		// 4 are left.
		assertEquals(str(R.string.passwordInputError) + "4次", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		// After a successful unlock, another pause and resume starts nothing.
		host.pause().resume();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unlockFailsFiveTimes() {
		saved("0,1,2,5");
		HomeLoginActivity lock = lock(TestApp.loginHost(TestApp.PHONE, TestApp.PASSWORD));
		// The four failures count down the tries left from 4 to 1, and the fifth failure gives the
		// final message.
		for (int n = 4; n > 0; n--) {
			draw(lock, 4, 5);
			assertEquals(str(R.string.passwordInputError) + n + "次", ShadowToast.getTextOfLatestToast());
		}
		draw(lock, 4, 5);
		assertEquals("您已连续5次输错手势密码，手势解锁已关闭，请重新登录", ShadowToast.getTextOfLatestToast());
		// After the fifth failure the lock screen is not finished at once; it is finished only
		// once AccountLoginActivity has started, and the gesture flag is then off.
		assertFalse(lock.isFinishing());
		TestApp.next(AccountLoginActivity.class);
		assertTrue(lock.isFinishing());
		assertFalse(sp.getBoolean("isOpenGesturePassword", true));
	}

	@Test
	public void forgetGesture() {
		saved("0,1,2,5");
		HomeLoginActivity lock = lock(TestApp.loginHost(TestApp.PHONE, TestApp.PASSWORD));
		TestApp.click(lock, R.id.tvForgetPassword);
		TestApp.next(AccountLoginActivity.class);
		assertTrue(lock.isFinishing());
		assertFalse(sp.getBoolean("isOpenGesturePassword", true));

		// Saving a new gesture turns the flag back on, so the lock screen comes up again after the
		// home key.
		saved("1,4,7,8");
		lock(TestApp.loginHost(TestApp.PHONE, TestApp.PASSWORD));
	}
}
