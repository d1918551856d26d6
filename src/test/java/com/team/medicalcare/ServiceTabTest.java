/*
 * Checks the service tab of the logged-in host: each row opens its own screen, and the hospital,
 * family, reset-password and about screens behave as expected against the stub server. setUp logs
 * in afresh for every test and checks the service radio. It idles the looper so the tab's fragment
 * is attached before its rows are clicked. open clicks a row found through the host and returns
 * the next started screen, which must be of the given class. Started intents are taken from one
 * queue, so screens must be taken in the order they were started.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.team.medicalcare.activity.AboutUsActivity;
import com.team.medicalcare.activity.EditFamilyDetailActivity;
import com.team.medicalcare.activity.FamilyDetailActivity;
import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.activity.HospitalActivity;
import com.team.medicalcare.activity.HospitalDetailActivity;
import com.team.medicalcare.activity.ResetPasswordActivity;
import com.team.medicalcare.activity.SetNewPasswordActivity;
import com.team.medicalcare.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The service tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
	private StubServer server;
	/**
	 * The logged-in host; open looks rows up through it, so the service fragment's views must be
	 * in its hierarchy.
	 */
	private HomeFragmentHost host;

	@Before
	public void setUp() throws Exception {
		server = TestApp.setUp();
		server.version = "1.0";
		host = TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		((RadioButton) host.findViewById(R.id.radio_service)).setChecked(true);
		shadowOf(host.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> T open(int row, Class<T> cls) {
		TestApp.click(host, row);
		return TestApp.next(cls);
	}

	@Test
	public void eachRowOpensItsScreen() {
		// All five rows are clicked from the same host. Each open takes one started intent, so the
		// expected classes follow the click order.
		open(R.id.ll_hospital, HospitalActivity.class);
		open(R.id.ll_family, FamilyDetailActivity.class);
		open(R.id.ll_gesture, SetNewPasswordActivity.class);
		open(R.id.ll_resetpassword, ResetPasswordActivity.class);
		open(R.id.ll_aboutus, AboutUsActivity.class);
	}

	@Test
	public void hospitalsListNineRowsAndOpenDetail() {
		HospitalActivity hospitals = open(R.id.ll_hospital, HospitalActivity.class);
		ListView list = (ListView) hospitals.findViewById(R.id.transformers);
		assertEquals(9, list.getAdapter().getCount());
		// Clicks the fifth hospital by position and id 4, with no row view; the hospital detail
		// must be the next start.
		list.performItemClick(null, 4, 4);
		TestApp.next(HospitalDetailActivity.class);
	}

	@Test
	public void familyEditSavesAndRemoveAndAuthoriseConfirm() {
		FamilyDetailActivity family = open(R.id.ll_family, FamilyDetailActivity.class);
		TestApp.click(family, R.id.tv_edit);
		EditFamilyDetailActivity edit = TestApp.next(EditFamilyDetailActivity.class);
		// Saving the fields as loaded must succeed and finish the edit screen.
		TestApp.click(edit, R.id.tv_save);
		TestApp.waitForToast("保存成功");
		assertTrue(edit.isFinishing());
		// The family screen is still alive after the edit screen finished, so its remove row can
		// be clicked directly.
		TestApp.click(family, R.id.ll_removeAuth);
		TestApp.waitForToast("解除关系成功");
		// Reopens the family screen from the tab to authorise; a successful authorise finishes
		// that screen.
		family = open(R.id.ll_family, FamilyDetailActivity.class);
		TestApp.click(family, R.id.tv_auth);
		TestApp.waitForToast("授权成功");
		assertTrue(family.isFinishing());
	}

	@Test
	public void resetPasswordSaveShowsDialog() {
		ResetPasswordActivity reset = open(R.id.ll_resetpassword, ResetPasswordActivity.class);
		TestApp.click(reset, R.id.btn_save);
		// The latest dialog is the one raised by save, since nothing else in this test shows one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("密码修改成功，请小心保管", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aboutUsBackCloses() {
		AboutUsActivity about = open(R.id.ll_aboutus, AboutUsActivity.class);
		TestApp.click(about, R.id.tv_back);
		assertTrue(about.isFinishing());
	}
}
