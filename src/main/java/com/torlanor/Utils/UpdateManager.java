/*
 * Checks the server for a newer app build and offers it. checkUpdate may show a wait dialog, then
 * HttpCheckVersion posts the user's sign and uid to Api.VERSION. The reply is stored in mUpdate,
 * and onFinshCheck compares its versionCode with the installed one, then shows the update dialog
 * or, when isShow is set, a latest-version note. Accepting the update passes the URL to
 * DownloadService through openDownLoadService. isShow controls the wait, failure and up-to-date
 * dialogs, while a newer version is offered either way.
 */
package com.torlanor.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Interface.ICallbackResult;
import com.torlanor.Service.DownloadService;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.UpdateBean;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class UpdateManager {
	/* 是否主动检测 */
	private boolean isShow = false;
	private Context mContext;
	private ProgressDialog _waitDialog;
	private AlertDialog alertDialog;
	/**
	 * Last server reply. It is null until a request succeeds, and haveNew() then returns false.
	 */
	private UpdateBean mUpdate;

	public UpdateManager(Context context, boolean isShow) {
		mContext = context;
		this.isShow = isShow;
	}

	private void onFinshCheck() {
		if (haveNew()) {
			showUpdateInfo();
		} else {
				if (isShow) {
					showLatestDialog();
				}
		}
	}   

	public void checkUpdate() {
		// With isShow true the context must be an Activity, because showCheckDialog casts it.
		if (isShow) {
			showCheckDialog();
		}
		HttpCheckVersion();
	} 

	/**
	 * 更新操作     获取数据
	 */
	public void HttpCheckVersion() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Person bean = GlobalApplication.getSigOrUid();
		hashMap.put("sign",bean.getSign());
		hashMap.put("uid", bean.getUid());
		hashMap.put("versionType", "android");
		hashMap.put("versionApp", "txh");
		new OkHttpRequest.Builder().url(Api.VERSION).params(hashMap).post(new ResultCallback<BaseEntity<UpdateBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				hideCheckDialog();
				// When isShow is false a failed request only hides the wait dialog and tells the
				// user nothing.
				if (isShow) {
					showFaileDialog();
				}
			}

			@Override
			public void onResponse(BaseEntity<UpdateBean> o) {
				hideCheckDialog();
				mUpdate = o.getData();
				onFinshCheck();
			}
		});
	}


	/**
	 * 是否含有新版本
	 * 
	 */
	public boolean haveNew() {
		boolean have = false;
		if(mUpdate == null){
			return have;
		}
		// If the package is not found getVersionCode returns 0, so any positive server code counts
		// as new. Installed 5 with server 6 gives true, and 6 with 6 gives false.
		int curvCode = UpdateManager.getVersionCode(GlobalApplication.getApplication().getPackageName());// 获取当前程序的版本号
		int mvCode = mUpdate.getVersionCode();// 网络版本号
		if (curvCode < mvCode) {
			have = true;
		}
		return have;
	}

	/**
	 * 获取版本号
	 * 
	 * @param pageName
	 * @return
	 */
	public static int getVersionCode(String pageName) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode

			versionCode = GlobalApplication.getApplication().getPackageManager().getPackageInfo(pageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}


	/**
	 * 显示版本信息
	 */
	private void showUpdateInfo() {
		if (mUpdate != null) {

			// must is true only when versionUserId is exactly "1". It goes to DialogHelp with the
			// version name, the notes and the click handler.
			boolean must = mUpdate.getVersionUserId().equals("1");
			
			alertDialog = DialogHelp.getCustomerViewUpdateApk(mContext,mUpdate.getVersionName(),mUpdate.getVersionContent(),must,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateManager.openDownLoadService(mContext,mUpdate.getVersionUrl(),"云天下");
					alertDialog.cancel();
				}
			});
			
		}
	}

	public static void openDownLoadService(Context mContext,String downurl,String tilte) {
		// This callback does nothing with the results it receives.
		ICallbackResult callback = new ICallbackResult() {
			@Override
			public void OnBackResult(Object s) {

			}
		};
		
		
		ServiceConnection conn = new ServiceConnection() {
			/** 获取服务对象时的操作 */
			public void onServiceConnected(ComponentName name, IBinder service) {
				// 业务操作
				DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
				// 注册回调 接口
				binder.addCallback(callback);
				// 开始下载
				binder.start();
				// The service was also started, so it goes on downloading once unbound.
				mContext.unbindService(this);
				Log.d("aa", "onServiceConnected");
			}

			/** 无法获取到服务对象时的操作 */
			public void onServiceDisconnected(ComponentName name) {

				Log.d("aa", "onServiceDisconnected");
			}

		};

		// The extras download_url and title tell the service what to fetch and what title to show.
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("download_url", downurl);
		intent.putExtra("title", tilte);

		// 启动一个后台服务 Service
		mContext.startService(intent);

		// 绑定一个服务 BindService
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void showLatestDialog() {
		DialogHelp.getMessageDialog(mContext, "已经是新版本了").show();
	}
	
	/**
	 * 显示 获取失败
	 */
	private void showFaileDialog() {
		DialogHelp.getMessageDialog(mContext, "网络异常，无法获取新版本信息").show();
	}
	
	/**
	 * 隐藏 弹出窗口
	 */
	private void hideCheckDialog() {
		if (_waitDialog != null)
			_waitDialog.dismiss();
	}
	
	/**
	 * 显示 检查新版本时的等待窗口
	 */
	private void showCheckDialog() {
		// The wait dialog is built once and reused by later checks on the same instance.
		if (_waitDialog == null) {
			_waitDialog = DialogHelp.getWaitDialog((Activity)mContext, "正在获取新版本信息...");
		}
		_waitDialog.show();
	}
    
	
}
