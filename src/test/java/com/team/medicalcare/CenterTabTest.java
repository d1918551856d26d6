/*
 * Logs in as the default user, opens the centre tab and checks the name, unit and balance it
 * shows. It also checks the rows of the consume-record and recharge-record lists opened from that
 * tab. Each test gets its own StubServer and login from setUp, and rows clicks a centre-tab row,
 * then waits until the opened screen's list has children before reading their texts.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.team.medicalcare.activity.BandPersonActivity;
import com.team.medicalcare.activity.ConsumeRecordActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The centre tab's user, and the user's consume and recharge records. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest {
	private StubServer server;
	/**
	 * The root view of the fragment tagged "center". All the row and field lookups search within
	 * it.
	 */
	private View center;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		server.version = "1.0";
		// The centre tab is selected and the main looper idled before the fragment is looked up,
		// because it is only attached after the switch is processed.
		HomeFragmentHost host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		((RadioButton) host.findViewById(R.id.radio_center)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		center = host.getSupportFragmentManager().findFragmentByTag("center").getView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The rows a record screen shows, once its answer has come. */
	private String rows(int row, Class<? extends Activity> cls, int listId) {
		center.findViewById(row).performClick();
		ListView list = (ListView) TestApp.next(cls).findViewById(listId);
		// The list fills only after the server's answer arrives, so it starts empty and this waits
		// for the first row.
		TestApp.waitFor(() -> list.getChildCount() > 0);
		return TestApp.texts(list);
	}

	@Test
	public void showsUserUnitAndBalance() {
		// TestApp.texts puts each text as a space and a bracketed value, so a single TextView
		// gives " [value]".
		assertEquals(" [张三]", TestApp.texts(center.findViewById(R.id.tv_userName)));
		assertEquals(" [太仓市第一人民医院]", TestApp.texts(center.findViewById(R.id.tv_unitName)));
		assertEquals(" [1250.50元]", TestApp.texts(center.findViewById(R.id.tv_leftMoney)));
	}

	@Test
	public void consumeRecordsListUsersRows() {
		// Two consume rows of four texts each: place, amount, time and payment type, in list
		// order.
		assertEquals(" [太仓市第一人民医院] [¥25.00 元] [2015-05-12 09:30:00] [医保卡]"
				+ " [百姓大药房] [¥36.00 元] [2015-05-20 16:05:00] [医保卡+现金]",
				rows(R.id.ll_payrecord, ConsumeRecordActivity.class, R.id.transformers));
	}

	@Test
	public void rechargeRecordsListUsersRows() {
		// The recharge rows have three texts each: type, amount and time.
		assertEquals(" [单位充值] [¥1000 元] [2015-03-01 10:20:00] [现金充值] [¥500 元] [2015-04-15 14:00:00]",
				rows(R.id.ll_chargerecord, BandPersonActivity.class, R.id.sv_list));
	}
}
