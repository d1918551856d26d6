/*
 * Checks the start-up path and the logged-in host screen, with a fresh stub server per test. The
 * first test starts the welcome screen twice in one run: the first start routes through the guide
 * to login, and the second goes straight to login. This requires that having seen the guide
 * persists between starts within the test. The second test logs in, then checks tab switching by
 * fragment tag, the province, city and area data held in IApplication's static list, and the
 * double-back exit.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.team.medicalcare.activity.AccountLoginActivity;
import com.team.medicalcare.activity.GuideActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.activity.WelcomeActivity;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launch and the host screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		server.version = "1.0";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstLaunchShowsGuideThenLoginAndLaterLaunchesOpenLogin() {
		TestApp.start(WelcomeActivity.class);
		GuideActivity guide = TestApp.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three guide pages, without animation.
		pager.setCurrentItem(2, false);
		TestApp.waitFor(() -> pager.getChildCount() > 0);
		// Clicks each laid-out page view because the pager's child order need not match page
		// order. The test then requires the next started screen to be login.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		TestApp.next(AccountLoginActivity.class);
		assertTrue(guide.isFinishing());

		// A second start within the same test must skip the guide.
		TestApp.start(WelcomeActivity.class);
		TestApp.next(AccountLoginActivity.class);
	}

	@Test
	public void hostSwitchesTabsReadsAreasAndClosesOnDoubleBack() {
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		assertSame(host.getApplication(), IApplication.getInstance());
		assertTrue(host.getSupportFragmentManager().findFragmentByTag("home").isAdded());
		int[] radios = { R.id.radio_service, R.id.radio_shop, R.id.radio_center, R.id.radio_home };
		String[] tags = { "service", "shop", "center", "home" };
		// Each radio in turn, ending on home, must leave only its own tag's fragment added and
		// attached. Every other tag must be absent, removed or detached.
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) host.findViewById(radios[i])).setChecked(true);
			shadowOf(host.getMainLooper()).idle();
			for (String tag : tags) {
				Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
				// The tag is the assertion message, so a failure names the fragment that broke the
				// rule.
				assertEquals(tag, tag.equals(tags[i]), f != null && f.isAdded() && !f.isDetached());
			}
		}

		// The area data is read from the static list: three provinces, plus the second city of the
		// first province and that city's second area, each checked by name.
		assertEquals(3, IApplication.provinces.size());
		assertEquals("江苏省", IApplication.provinces.get(0).ProvinceName);
		assertEquals("苏州市", IApplication.provinces.get(0).CityList.get(1).CityName);
		assertEquals("太仓市", IApplication.provinces.get(0).CityList.get(1).AreaList.get(1).AreaName);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and leaves the host open. The second, with no
		// time passing in between, finishes it.
		host.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		host.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(host.isFinishing());
	}
}
