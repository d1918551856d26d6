/*
 * Checks the shop tab of the logged-in host against the stub server's shop data: the recommended
 * list, the eight category screens, the search screen and the city dialog. setUp selects the shop
 * radio and keeps the view of the fragment tagged shop, which the tests search by id. names waits
 * for a list to fill, then joins its rows' name texts with commas. open clicks a row and returns
 * the shop detail screen, and texts flattens that screen's decor view so it can be compared with a
 * whole expected string.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.activity.SearchActivity;
import com.team.medicalcare.activity.ShopActivity;
import com.team.medicalcare.activity.ShopDetailActivity;
import com.team.medicalcare.stub.StubServer;
import com.team.medicalcare.view.ActivityCustomCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shop tab's recommended shops, categories, search and city. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
	private StubServer server;
	/**
	 * Root view of the fragment tagged shop, searched by id for buttons, lists and the area text.
	 */
	private View shop;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		server.version = "1.0";
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		((RadioButton) host.findViewById(R.id.radio_shop)).setChecked(true);
		// Idling lets the fragment transaction commit; before that, findFragmentByTag would not
		// find the shop fragment.
		shadowOf(Looper.getMainLooper()).idle();
		shop = host.getSupportFragmentManager().findFragmentByTag("shop").getView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The shop names a list shows, once its answer has come. */
	private static String names(ListView list) {
		// Waits until at least one row is laid out. A list that stays empty fails the wait rather
		// than returning an empty string.
		TestApp.waitFor(() -> list.getChildCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children are read, so a list with more rows than fit on screen would
			// give only the visible names.
			sb.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
		}
		return sb.toString();
	}

	private static ShopDetailActivity open(ListView list, int row) {
		// Passes the row's own view and uses the row index as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		return TestApp.next(ShopDetailActivity.class);
	}

	private static String texts(Activity activity) {
		return TestApp.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void recommendedShopsOpenDetailThatDials() {
		ListView list = (ListView) shop.findViewById(R.id.transformers);
		assertEquals("太仓市第一人民医院,太仓市中医医院,百姓大药房,太仓健康体检中心,太仓特需医疗中心", names(list));
		ShopDetailActivity detail = open(list, 2);
		assertEquals(" [返回] [商户详情] [百姓大药房] [--太仓市人民南路66号] [药品齐全，医保卡可用。] [预约]", texts(detail));
		TestApp.click(detail, R.id.appointment);
		// The appointment button starts a dial intent with no component, so nextName reports its
		// action and tel: data instead of a class name.
		assertEquals("android.intent.action.DIAL tel:0512-53100004", TestApp.nextName());
	}

	@Test
	public void eachCategoryListsItsType() {
		int[] buttons = { R.id.tv_yy, R.id.tv_yf, R.id.tv_tj, R.id.tv_zy, R.id.tv_lyy, R.id.tv_kq, R.id.tv_wsyd, R.id.tv_tx };
		String[] shops = { "太仓市第一人民医院,太仓市第二人民医院", "百姓大药房,仁心药房", "太仓健康体检中心", "太仓市中医医院",
				"浏河疗养院", "微笑口腔诊所", "康民网上药店", "太仓特需医疗中心" };
		ShopActivity screen = null;
		// Each category click opens its own ShopActivity. The button's label is the assertion
		// message, so a failure names the category.
		for (int i = 0; i < buttons.length; i++) {
			shop.findViewById(buttons[i]).performClick();
			screen = TestApp.next(ShopActivity.class);
			assertEquals(((TextView) shop.findViewById(buttons[i])).getText() + "", shops[i],
					names((ListView) screen.findViewById(R.id.shoplist)));
		}
		// screen holds the last category's screen here, so row 0 is its only shop.
		ShopDetailActivity detail = open((ListView) screen.findViewById(R.id.shoplist), 0);
		assertEquals(" [返回] [商户详情] [太仓特需医疗中心] [--太仓市常胜北路88号] [专家门诊，预约就诊。] [预约]", texts(detail));
	}

	@Test
	public void searchListsNamesHoldingKeyword() {
		shop.findViewById(R.id.btn_search).performClick();
		SearchActivity search = TestApp.next(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.transformers);
		// Searching with an empty box leaves no row to wait for, so the looper is run for half a
		// second instead, and the list must then be empty.
		TestApp.click(search, R.id.as_search);
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, list.getAdapter().getCount());
		// The typed keyword appears in both names the list must then show, in this order.
		TestApp.type(search, R.id.et_search, "药房");
		TestApp.click(search, R.id.as_search);
		assertEquals("百姓大药房,仁心药房", names(list));
		assertEquals(" [返回] [商户详情] [仁心药房] [--太仓市上海东路18号] [社区药房，营业至晚十点。] [预约]", texts(open(list, 1)));
	}

	@Test
	public void cityDialogSetsAreaAndCancelLeavesIt() {
		TextView area = (TextView) shop.findViewById(R.id.tv_area);
		area.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActivityCustomCity && dialog.isShowing());
		// The dialog shows its title, three cities and a cancel button, in layout order.
		assertEquals(" [选择城市] [太仓] [南京] [苏州] [取消]", TestApp.texts(dialog.getWindow().getDecorView()));
		// Picking a city closes the dialog and writes that city into the area text.
		dialog.findViewById(R.id.nanjing).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("南京", area.getText().toString());
		// The arrow icon opens the same dialog; cancel closes it without changing the area.
		shop.findViewById(R.id.iv_selarea).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("南京", area.getText().toString());
	}
}
