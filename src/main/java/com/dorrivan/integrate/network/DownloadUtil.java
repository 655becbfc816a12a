/*
 * Drives a single APK download through the system DownloadManager and shows its progress in a
 * dialog. download() records the calling Activity and the manager, then either reuses a completed
 * download saved in SharedPreferences or calls startDownload(), which enqueues the request and
 * registers a DownloadChangeObserver. Each change makes queryDownloadStatus() read the row for
 * lastDownloadId and post its status, sizes and path to the main-looper handler, which updates the
 * dialog and, on success, saves the id and path and asks the user to install. download() must run
 * first, since it sets context and dowanloadmanager.
 */
package com.dorrivan.integrate.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadUtil {

	/**
	 * Set in download(); startDownload(), queryDownloadStatus() and the handler's failure branch
	 * all use it.
	 */
	private DownloadManager dowanloadmanager=null;
	/**
	 * Id returned by enqueue() for the current request; the status query filters by it and the
	 * success branch persists it under "downloadId".
	 */
	private long lastDownloadId;
	private static String TAG = DownloadUtil.class.getName();
	Activity context;
	private DownloadChangeObserver downloadObserver;
	ProgressDialog dialog;
	/**
	 * Bound to the main looper so dialog and toast updates posted from queryDownloadStatus() run
	 * on the UI thread; msg.what is a DownloadManager status and the bundle keys must match those
	 * written there.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			final long bytesDL = bundle.getLong("bytesDL");
			final long fileSize = bundle.getLong("fileSize");
			String title = bundle.getString("title");
			final String fileName = bundle.getString("fileName");
			int reason = bundle.getInt("reason");
			// Sizes are shown in megabytes with two decimals, e.g. 5242880 of 20971520 bytes
			// becomes "(5.00MB/20.00MB)".
			StringBuilder sb = new StringBuilder();
			sb.append("(")
					.append(String.format("%.2f", bytesDL / (1024d * 1024d))).append("MB/")
					.append(String.format("%.2f", fileSize / (1024d * 1024d))).append("MB)");
			switch (msg.what) {
				case DownloadManager.STATUS_FAILED:
					dialog.setMessage(title + "\n出现错误" + sb);
					dialog.setCancelable(true);
					// A failed download is removed from the manager and the dialog becomes
					// cancelable so the user can leave it; the reason code only selects which
					// toast appears.
					dowanloadmanager.remove(lastDownloadId);
					switch (reason){
						case DownloadManager.ERROR_CANNOT_RESUME:
							Toast.makeText(context,"ERROR_CANNOT_RESUME",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_DEVICE_NOT_FOUND:
							Toast.makeText(context,"ERROR_DEVICE_NOT_FOUND",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
							Toast.makeText(context,"ERROR_FILE_ALREADY_EXISTS",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_FILE_ERROR:
							Toast.makeText(context,"文件错误",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_HTTP_DATA_ERROR:
							Toast.makeText(context,"ERROR_HTTP_DATA_ERROR",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_INSUFFICIENT_SPACE:
							Toast.makeText(context,"SD卡空间不足",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
							Toast.makeText(context,"ERROR_TOO_MANY_REDIRECTS",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
							Toast.makeText(context,"ERROR_UNHANDLED_HTTP_CODE",Toast.LENGTH_LONG).show();
							break;
						case DownloadManager.ERROR_UNKNOWN:
							Toast.makeText(context,"未知错误",Toast.LENGTH_LONG).show();
							break;
					}
					break;
				case DownloadManager.STATUS_PAUSED:
					dialog.setMessage(title + "\n等待网络" + sb);
					Toast.makeText(context,"等待网络",Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.STATUS_PENDING:
					dialog.setMessage(title + "\n准备下载" + sb);
					Toast.makeText(context,"准备下载",Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.STATUS_RUNNING:
					dialog.setMessage(title + "\n下载更新中" + sb);
					// Skipped while the total size is not a positive number, which avoids dividing
					// by zero; the product is formed in long arithmetic, so 5242880 of 20971520
					// bytes gives 100*5242880/20971520 = 25.
					if (fileSize > 0) {
						dialog.setProgress((int) (100 * bytesDL / fileSize));
					}
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					dialog.cancel();
					dialog.dismiss();
					downloadFinish(fileName);
					// Saving the id and local path lets a later download() call find this finished
					// download and offer installation without fetching again.
					SharedPreferences share = context.getSharedPreferences("checkVerion", context.MODE_PRIVATE);
					SharedPreferences.Editor editor = share.edit();
					editor.putLong("downloadId",lastDownloadId);
					editor.putString("fileName",fileName);
					editor.commit();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a non-cancelable prompt on the UI thread; both buttons finish the Activity, and only
	 * the positive one first launches the installer.
	 */
	protected void downloadFinish(final String fileName) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setMessage("更新已下载完毕，是否安装？")
				.setCancelable(false)
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // fileName is a local path, wrapped as a file URI with the APK MIME type
                        // so the package installer handles it.
                        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        context.finish();
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	context.finish();
                    }
                }).show();
			}
		});
	}

	public void download(Activity context,String downloadUrl,String fileName) {
		this.context = context;
		SharedPreferences share = context.getSharedPreferences("checkVerion", context.MODE_PRIVATE);
		long downloadId = share.getLong("downloadId",0);
		String file = share.getString("fileName","");
		dowanloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = dowanloadmanager.query(query);
		// Install is offered only when the saved download is reported successful and its file
		// still exists; any other status, or no matching row, starts a fresh download.
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL && new File(file).exists()) {
				downloadFinish(file);
			}else {
				startDownload(context, downloadUrl,fileName);
			}
		}else {
			startDownload(context, downloadUrl,fileName);
		}
		if (c != null) {
			c.close();
		}
	}

	private void startDownload(final Activity context, String downloadUrl,final String fileName) {
		// DownloadManager exists from API level 9, so older devices only get a toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog = new ProgressDialog(context);
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setCancelable(false);
					dialog.setIndeterminate(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(fileName);
					dialog.setMax(100);
					dialog.show();
				}
			});
			
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
			// Limited to Wi-Fi, so without it the request waits instead of using mobile data.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(false);
			lastDownloadId = dowanloadmanager.enqueue(request);
			// With no handler, onChange is delivered off the UI thread, which is why results are
			// forwarded to the main-looper handler.
			downloadObserver = new DownloadChangeObserver(null);
			context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "download error:android version code too low", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}

	/**
	 * Copies the row's status, reason, title, local path and byte counts into a message for the
	 * handler; nothing is posted when no row is found.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Once the download ends, successfully or not, the observer is removed so no further
			// updates arrive; the final status is still posted below.
			if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
				context.getContentResolver().unregisterContentObserver(downloadObserver);
			}
			int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
			String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
			String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			long fileSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			long bytesDL = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			Message message = new Message();
			message.what = status;
			Bundle bundle = new Bundle();
			bundle.putLong("bytesDL", bytesDL);
			bundle.putLong("fileSize", fileSize);
			bundle.putString("title", title);
			bundle.putString("fileName", fileName);
			bundle.putInt("reason",reason);
			message.setData(bundle);
			handler.sendMessage(message);
		}
		if (c != null) {
			c.close();
		}
	}
}
