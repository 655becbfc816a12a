/*
 * Checks that DownloadUtil queues an update with the system download manager and follows it into a
 * progress dialog. It then keeps the finished download in preferences and prompts to install it.
 * moveOn acts as the download manager: it changes a queued request's state, notifies the downloads
 * URI and drains the main looper, so the code's reaction shows before the next assertion.
 */
package com.dorrivan.integrate.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update download, with Robolectric's download manager standing for the device's. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	/**
	 * The URI DownloadUtil's observer watches; notifying it makes the code read the download's
	 * state again.
	 */
	private static final Uri MY_DOWNLOADS = Uri.parse("content://downloads/my_downloads");
	private Activity activity;
	private ShadowDownloadManager downloads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private void moveOn(long id, int status, long size, long bytes) {
		downloads.getRequest(id).setTitle("game.apk"); // the shadow's cursor needs a title
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
		request.setStatus(status);
		request.setTotalSize(size);
		request.setBytesSoFar(bytes);
		activity.getContentResolver().notifyChange(MY_DOWNLOADS, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void downloadIsFollowedToTheInstallPrompt() {
		// The shadow manager gives the first queued request id 0, which is why the tests use 0.
		new DownloadUtil().download(activity, "http://update.example/game.apk", "game.apk");
		ProgressDialog dialog = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		// The request must be limited to Wi-Fi and saved in the public Downloads folder under the
		// given name.
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.apk"),
				new File(request.getDestination().getPath()));

		moveOn(0, DownloadManager.STATUS_PENDING, 0, 0);
		assertEquals("准备下载", ShadowToast.getTextOfLatestToast());
		// 250 of 1000 bytes must show as progress 25, so the progress is a percentage of the total
		// size.
		moveOn(0, DownloadManager.STATUS_RUNNING, 1000, 250);
		assertTrue(message(dialog).contains("下载更新中"));
		assertEquals(25, dialog.getProgress());
		// Success is notified twice. Exactly two shown dialogs proves that the second notification
		// raises no second install prompt.
		moveOn(0, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000);
		moveOn(0, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000); // the provider notifies again after completion
		assertFalse(dialog.isShowing());
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size()); // the progress dialog and one prompt
		assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MY_DOWNLOADS).isEmpty());
		// The id and file path are kept in the checkVerion preferences; keptDownloadPromptsAtOnce
		// shows a later call using them without queueing again.
		SharedPreferences kept = activity.getSharedPreferences("checkVerion", Context.MODE_PRIVATE);
		assertEquals(0, kept.getLong("downloadId", -1));
		String file = kept.getString("fileName", null);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新已下载完毕，是否安装？", message(prompt));
		// Accepting must start a view intent for the kept file with the package-archive type; the
		// activity finishes whichever button is pressed.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(file)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keptDownloadPromptsAtOnce() throws Exception {
		// A kept id whose download already succeeded makes download() prompt at once, so the
		// request count stays at the one queued here.
		File apk = File.createTempFile("game", ".apk");
		long id = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
				.enqueue(new DownloadManager.Request(Uri.parse("http://update.example/game.apk")));
		shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.getSharedPreferences("checkVerion", Context.MODE_PRIVATE).edit()
				.putLong("downloadId", id).putString("fileName", apk.getPath()).commit();

		new DownloadUtil().download(activity, "http://update.example/game.apk", "game.apk");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新已下载完毕，是否安装？", message(prompt));
		assertEquals(1, downloads.getRequestCount());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedDownloadIsRemoved() {
		new DownloadUtil().download(activity, "http://update.example/game.apk", "game.apk");
		ProgressDialog dialog = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
		// A failed download must show an error message, be removed from the manager and no longer
		// be observed; back then dismisses the dialog.
		moveOn(0, DownloadManager.STATUS_FAILED, 1000, 10);
		assertTrue(message(dialog).contains("出现错误"));
		assertEquals(0, downloads.getRequestCount());
		assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MY_DOWNLOADS).isEmpty());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
	}
}
