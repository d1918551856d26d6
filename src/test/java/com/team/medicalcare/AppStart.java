package com.team.medicalcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.team.medicalcare.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start (README: mvn -q test -Dtest=AppStart). It does the host's part and no more: the stand-in server
 * (unless -Dmedicalcare.server names one), the app's data folder, the launcher activity that the manifest
 * names, the main looper; it prints each screen that comes up, and ends when none has come for five seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = null;
		if (System.getProperty("medicalcare.server") == null) {
			server = StubServer.start(0);
			System.setProperty("medicalcare.server", "http://127.0.0.1:" + server.getPort());
		}
		new File("/data/data/com.team.medicalcare").mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		show(intent);
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() - last < 5000) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				show(next);
				last = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		if (server != null) {
			server.stop();
		}
	}

	private static void show(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null) {
			System.out.println("screen: " + intent.getAction() + " " + intent.getData());
			return;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("screen: " + cls.getSimpleName() + TestApp.texts(activity.getWindow().getDecorView()));
	}
}
