/*
 * Compares a server UpdateBean with the installed versionCode, asks the user, downloads the apk
 * into the app's external downloads folder and hands it to the package installer. One shared
 * instance keeps the Context from the last checkversion call, and downloadApk, installApk and
 * onActivityResult all use it, so checkversion has to come first. On Android 8 and later, if
 * installing is not yet allowed, installApk opens the settings page and onActivityResult retries
 * when that page returns.
 */
package com.velvalio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.velvalio.bean.UpdateBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本更新: compares the server's version with the app's, downloads the apk and installs it.
 */
public class UpdateManager {
	/** 安装未知应用的设置页, MainActivity forwards its result here */
	public static final int INSTALL_PERMISS_CODE = 10086;
	private static UpdateManager updateManager;
	private Context mContext;
	private String apkPath;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * showLatest: also say 已是最新版本 when there is nothing newer (the automatic check on the home
	 * page passes false and stays silent).
	 */
	public void checkversion(Context context, final UpdateBean bean, boolean showLatest) {
		mContext = context;
		// A server code of 3 against an installed 2 shows the dialog; an equal or lower code only
		// shows a toast, and only when showLatest is true.
		if (bean.getVersion_code() > getVersionCode(context)) {
			String msg = "发现新版本" + bean.getVersion_name();
			if (!Tools.isEmpty(bean.getRemark())) {
				msg += "\n" + bean.getRemark();
			}
			Tools.showNoticeDialog(context, msg + "\n是否下载更新？", new Tools.OnCallBackListener() {
				@Override
				public void onCallBack(int state) {
					// Only state 1 from the notice dialog starts the download.
					if (state == 1) {
						downloadApk(bean.getDownload_url());
					}
				}
			});
		} else if (showLatest) {
			CustomToast.showToast(context, "已是最新版本");
		}
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info the installed code counts as 0, so any positive server code is
			// treated as newer.
			return 0;
		}
	}

	private void downloadApk(String url) {
		// Every download overwrites the same update.apk, which is the path installApk reads later.
		apkPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/update.apk";
		CustomToast.showToast(mContext, "正在下载新版本...");
		CustomHttp.downloadImage(url, apkPath, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				installApk();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(mContext, "下载失败，请稍后再试");
			}
		});
	}

	/**
	 * 安装; from Android 8 the user must first allow this app to install apps.
	 */
	private void installApk() {
		// mContext is cast to Activity in this branch, so it has to be an Activity while
		// permission is still missing; the request code links the result back to onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.getPackageManager().canRequestPackageInstalls()) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + mContext.getPackageName()));
			((Activity) mContext).startActivityForResult(intent, INSTALL_PERMISS_CODE);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 7.0 起文件须经 FileProvider 交给安装器
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(apkPath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	/** 从安装未知应用设置页返回后再安装 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INSTALL_PERMISS_CODE) {
			// This request code is only issued on Android 8 and later, where
			// canRequestPackageInstalls exists.
			if (mContext.getPackageManager().canRequestPackageInstalls()) {
				installApk();
			} else {
				CustomToast.showToast(mContext, "未允许安装未知应用，无法更新");
			}
		}
	}
}
