/*
 * Exercises the update check that runs after login, against the stub server's version, detail and
 * download fields. When the server's version is newer, a dialog with the update title appears; its
 * negative button downloads, while the positive one closes it with nothing started. The download
 * tests build a signed APK in memory from the built resource archive. The install path must accept
 * a file signed with the package's own certificate and refuse others, and the shadowed
 * IncrementalManager lets the platform verifier read that file. apk, cert and sign build these
 * files from the byte helpers der, lp, le and cat.
 */
package com.team.medicalcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.team.medicalcare.activity.HomeFragmentHost;
import com.team.medicalcare.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.ShadowIncrementalManager.class)
public class UpdateTest {
	/** Has the APK verifier read files with pread: its memory-mapped reader needs ART's DirectByteBuffer. */
	@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
	public static class ShadowIncrementalManager {
		@Implementation
		protected static boolean isIncrementalFileFd(FileDescriptor fd) {
			return true;
		}
	}

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// No version is set here: the download tests rely on the server's own version leading to
		// the update dialog.
		server = TestApp.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newVersionDownloadsAndInstalls() throws Exception {
		// A fresh RSA key per run. The certificate made from it serves both as the APK's signer
		// and as the installed package's signature.
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] cert = cert(key);
		server.download = apk(key, cert);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Giving the installed package the same certificate makes the downloaded file's signer
		// match it.
		shadowOf(pm).getInternalMutablePackageInfo("com.team.medicalcare").signatures = new Signature[] { new Signature(cert) };
		AlertDialog remind = openNew();
		assertEquals(server.detail, shadowOf(remind).getMessage());
		// The negative button starts the download and replaces the reminder with the progress
		// dialog.
		click(remind, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新进度提示", shadowOf(progress).getTitle());
		assertTrue(progress.isShowing());
		assertFalse(remind.isShowing());
		Intent[] started = new Intent[1];
		// Waits for the install intent, which follows once the file is written.
		TestApp.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		File file = new File(Environment.getExternalStorageDirectory(), "medicalcare/download/medicalcare.apk");
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertEquals(file.getPath(), started[0].getData().getPath());
		assertArrayEquals(server.download, Files.readAllBytes(file.toPath()));
		assertFalse(progress.isShowing());
		// The progress bar and its label stay at 100 after the dialog closes.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.down_pb)).getProgress());
		assertEquals("已为您加载了：100%", ((TextView) progress.findViewById(R.id.tv)).getText().toString());
	}

	@Test
	public void ignoreCloses() {
		server.version = "11.0"; // newer than the installed 1.0, though it ends with it
		AlertDialog remind = openNew();
		click(remind, AlertDialog.BUTTON_POSITIVE);
		assertFalse(remind.isShowing());
		// No other dialog followed the ignored one.
		assertSame(remind, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void otherFilesFail() throws Exception {
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.team.medicalcare").signatures = new Signature[] { new Signature(cert(key)) };
		// With server.download left at its default, the download must fail even though the package
		// now has a signature.
		download();
		KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// A properly built APK, but signed by another key, must fail too.
		server.download = apk(other, cert(other));
		download();
	}

	@Test
	public void sameVersionIsNewest() {
		server.version = "1.0";
		TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		TestApp.waitForToast("您的已经是最新版本");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Either no dialog was shown, or the latest one is not the update reminder.
		assertTrue(d == null || !"新版本更新内容".equals(shadowOf(d).getTitle()));
	}

	@Test
	public void refusedCheckAlerts() {
		TestApp.start(HomeFragmentHost.class); // nobody logged in: the server refuses, with no data
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("手机号未注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private AlertDialog openNew() {
		TestApp.login(TestApp.PHONE, TestApp.PASSWORD);
		AlertDialog[] d = new AlertDialog[1];
		// Other dialogs do not end the wait; only a showing dialog with the update title does.
		TestApp.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& "新版本更新内容".equals(shadowOf(d[0]).getTitle()) && d[0].isShowing());
		return d[0];
	}

	private void download() {
		// Clears earlier toasts so a failure toast from the previous download cannot satisfy the
		// wait.
		ShadowToast.reset();
		click(openNew(), AlertDialog.BUTTON_NEGATIVE);
		TestApp.waitForToast("下载失败");
		// After a failure the progress dialog is closed and no install was started.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's resource table with its manifest, signed with APK Signature Scheme v2 (the installer's check). */
	private static byte[] apk(KeyPair key, byte[] cert) throws Exception {
		byte[] zip = Files.readAllBytes(new File("target/medicalcare.ap_").toPath());
		int eocd = zip.length - 22; // aapt writes no zip comment
		// The central directory's offset, read little-endian from 16 bytes into the end record.
		int cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		ByteArrayOutputStream chunks = new ByteArrayOutputStream();
		int n = 0;
		// The three digested sections are the entries up to the central directory, the central
		// directory, and the end record. The signing block goes between the first two, so it is
		// never digested itself.
		for (int[] s : new int[][] { { 0, cd }, { cd, eocd }, { eocd, zip.length } }) {
			// Each section splits into chunks of at most 1 MiB, and n counts chunks across all
			// sections. A 2.5 MiB first section, for example, gives chunks of 1, 1 and 0.5 MiB and
			// adds 3 to n.
			for (int i = s[0]; i < s[1]; i += 1 << 20, n++) {
				int len = Math.min(1 << 20, s[1] - i);
				// Each chunk digest covers a one-byte prefix, the chunk's 4-byte little-endian
				// length, then its bytes. digest() also resets md for the next chunk.
				md.update(cat(new byte[] { (byte) 0xa5 }, le(len, 4)));
				md.update(zip, i, len);
				chunks.writeBytes(md.digest());
			}
		}
		// The top digest covers a different one-byte prefix, the chunk count and all chunk digests
		// in order.
		byte[] digest = md.digest(cat(new byte[] { 0x5a }, le(n, 4), chunks.toByteArray()));
		// The same algorithm id is written into both the digests list and the signatures list.
		byte[] alg = le(0x0103, 4);
		// The signed data holds a digests list, a certificates list and an empty attributes list.
		// Every list and entry carries its own 4-byte length.
		byte[] signed = cat(lp(lp(alg, lp(digest))), lp(lp(cert)), lp());
		// One signer, made of the signed data, a signature over exactly those bytes, and the
		// public key, nested in the signer sequence and the block value.
		byte[] v2 = lp(lp(lp(signed), lp(lp(alg, lp(sign(key, signed)))), lp(key.getPublic().getEncoded())));
		// An id-value pair: an 8-byte length counting the 4-byte id plus the value, then the id
		// and the value.
		byte[] pair = cat(le(v2.length + 4, 8), le(0x7109871a, 4), v2);
		// The size field, written at both the start and the end, counts everything after the first
		// copy: the pair, the second size field and the 16-byte magic, hence +24.
		byte[] block = cat(le(pair.length + 24, 8), pair, le(pair.length + 24, 8), "APK Sig Block 42".getBytes());
		// Copies the end record so its offset can be rewritten without changing zip.
		byte[] end = cat(java.util.Arrays.copyOfRange(zip, eocd, zip.length));
		// The central directory moves forward by the block's length, so the end record must point
		// past the block.
		ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN).putInt(16, cd + block.length);
		// Entries, then the signing block, the central directory and the patched end record.
		return cat(java.util.Arrays.copyOfRange(zip, 0, cd), block, java.util.Arrays.copyOfRange(zip, cd, eocd), end);
	}

	/** A self-signed X.509 certificate of the key. */
	private static byte[] cert(KeyPair key) throws Exception {
		// The signature algorithm value, used both inside the signed body and beside the
		// signature.
		byte[] alg = der(0x30, der(0x06, new byte[] { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 13, 1, 1, 11 }),
				der(0x05));
		// The same one-attribute name serves as issuer and subject, which makes the certificate
		// self-signed.
		byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] { 0x55, 4, 3 }), der(0x0c, "medicalcare".getBytes()))));
		// The body holds the explicit version field, serial 1, the algorithm, the issuer, the
		// validity period, the subject and the public key's encoded form.
		byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] { 2 })), der(0x02, new byte[] { 1 }), alg, name,
				der(0x30, der(0x17, "250101000000Z".getBytes()), der(0x17, "491231000000Z".getBytes())), name,
				key.getPublic().getEncoded());
		// The signature goes into a bit string whose leading zero byte counts the unused bits.
		return der(0x30, tbs, alg, der(0x03, new byte[] { 0 }, sign(key, tbs)));
	}

	private static byte[] sign(KeyPair key, byte[] data) throws Exception {
		// SHA256withRSA over the given bytes, used for both the certificate and the APK signer.
		java.security.Signature s = java.security.Signature.getInstance("SHA256withRSA");
		s.initSign(key.getPrivate());
		s.update(data);
		return s.sign();
	}

	private static byte[] der(int tag, byte[]... parts) {
		byte[] c = cat(parts);
		int n = c.length;
		// Lengths under 128 take one byte; longer ones use the two-byte long form, so content must
		// stay under 65536 bytes. For example, 300 bytes give tag, 0x82, 0x01, 0x2c.
		return cat(n < 128 ? new byte[] { (byte) tag, (byte) n } : new byte[] { (byte) tag, (byte) 0x82, (byte) (n >> 8), (byte) n }, c);
	}

	private static byte[] lp(byte[]... parts) {
		byte[] c = cat(parts);
		// Prefixes the joined parts with their total length as 4 little-endian bytes; with no
		// parts it gives four zero bytes.
		return cat(le(c.length, 4), c);
	}

	private static byte[] le(long v, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Byte i holds bits 8i to 8i+7, least significant first; le(258, 4) gives 02 01 00 00.
			b[i] = (byte) (v >> 8 * i);
		}
		return b;
	}

	private static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.writeBytes(p);
		}
		return out.toByteArray();
	}
}
