/*
 * Drives the logged-in host's home tab against a stub server whose version is the installed 1.0.
 * It checks that the advert slider and the advert list fill, that a slider page and a list row
 * each open the detail screen, and that the slider turns only while the host lives. Each test gets
 * a fresh server and cleared static state from TestApp.setUp, and tearDown stops the server.
 * detail opens a detail screen through a click, compares its texts, then waits until the server
 * has served that advert's image once more than before the click.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.activity.InfomationDetailActivity;
import com.team.medicalcare.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The home tab's slider and list from one advert answer, each opening the advert's detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		// Matching the installed 1.0 keeps the login's update check from raising the new-version
		// dialog over the screen.
		server.version = "1.0";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Encodes the page indicator as one letter per dot, taken from the drawable each dot's
	 * background was created from: R for scrollred, w for scrollwhite, ? for anything else. "Rww"
	 * means the first of three pages is current.
	 */
	private static String dots(LinearLayout group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			int res = shadowOf(group.getChildAt(i).getBackground()).getCreatedFromResId();
			sb.append(res == R.drawable.scrollred ? "R" : res == R.drawable.scrollwhite ? "w" : "?");
		}
		return sb.toString();
	}

	/** Opens the detail by the click, checks what it shows and that its image was asked of the stand-in. */
	private void detail(Runnable click, String texts, String image) {
		// Counts the image's earlier fetches first, so the wait below needs a fresh fetch by this
		// detail screen rather than one left over from the list or the slider.
		int asked = Collections.frequency(server.imagesServed(), image);
		click.run();
		InfomationDetailActivity detail = TestApp.next(InfomationDetailActivity.class);
		// The decor view's texts begin with the title bar's back and title labels, followed by the
		// advert's own texts.
		assertEquals(" [返回] [资讯详情]" + texts, TestApp.texts(detail.getWindow().getDecorView()));
		TestApp.waitFor(() -> Collections.frequency(server.imagesServed(), image) > asked);
	}

	@Test
	public void sliderAndListOpenDetails() {
		// Keeps the controller rather than the activity so the host can be destroyed at the end.
		ActivityController<HomeFragmentHost> controller = TestApp.loginHost(TestApp.PHONE, TestApp.PASSWORD);
		HomeFragmentHost host = controller.get();
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		LinearLayout group = (LinearLayout) host.findViewById(R.id.ll_group);
		ListView list = (ListView) host.findViewById(R.id.transformers);
		// The list fills only after the request answers on a worker thread, so the looper is run
		// until rows appear.
		TestApp.waitFor(() -> list.getChildCount() > 0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Rww", dots(group));
		assertEquals(" [口腔护理知识] [每天刷牙两次] [冬季流感预防] [接种疫苗正当时]", TestApp.texts(list));
		// Both list images must have been served and set on the first two rows before the slider
		// is touched.
		TestApp.waitFor(() -> server.imagesServed().containsAll(Arrays.asList("ad4", "ad5"))
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable() != null
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);

		pager.setCurrentItem(1);
		// Idling lets the page-change handling run, which moves the red dot to the second place.
		shadowOf(host.getMainLooper()).idle();
		assertEquals("wRw", dots(group));
		// Waits until all three pages are laid out with their images, so that page views exist to
		// be clicked.
		TestApp.waitFor(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(2)).getDrawable() != null);
		detail(() -> pager.getChildAt(1).performClick(),
				" [医保卡新功能上线] [药房消费直接刷卡] [本市定点药房均可使用医保卡余额支付。]", "ad2");
		// Clicks the second row with position and id both 1.
		detail(() -> list.performItemClick(list.getChildAt(1), 1, 1),
				" [冬季流感预防] [接种疫苗正当时] [流感高发季前接种疫苗，勤洗手，少去人群密集处。]", "ad5");

		// the slider turns every 3 s while the host lives, and stops with it
		shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, pager.getCurrentItem());
		controller.destroy();
		// Ten seconds after destroy would cover several 3 s turns; the item staying at 0 shows the
		// turning stopped with the host.
		shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, pager.getCurrentItem());
	}
}
