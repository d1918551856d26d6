/*
 * Checks the server for a newer app version and, if one exists, downloads and installs it.
 * checkVersion or getData posts the login token fields; HttpCallBack parses the reply into
 * versionBean and either offers the update or reports that the app is current. Accepting the offer
 * calls Beginning, which streams the APK on a worker thread through loadFile. Progress, failure
 * and completion come back as what codes 1, -1 and 2 to handler, which updates the progress dialog
 * or launches the installer. Downloading relies on saveURI, apkname and apkLength, which earlier
 * steps set as side effects.
 */
package com.team.medicalcare.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.bean.BaseBean;
import com.team.medicalcare.bean.Version;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.inter.UpdateCallBack;
import com.team.medicalcare.net.NetConstants;
import com.team.medicalcare.service.VersionService;
import com.team.medicalcare.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class UpdateUtil{
	
	private Activity mActivity;  
	private ProgressBar pb;
	private Version version;
	/**
	 * Never null after a successful reply, unlike version, so the dialogs and loadFile can read
	 * it; it also carries the reply's error code and message.
	 */
	private Version versionBean;
	private BaseBean<Version> baseBean;
	private AlertDialog remindDialog;
	private AlertDialog updataAlertdialog;
	private FileUtils fileutils;
	/**
	 * Set by getInputStream from the response's Content-Length (-1 when the server sends none) and
	 * then passed to FileUtils by loadFile.
	 */
	private long apkLength;
	private TextView tv;  
	private String newVContent = "";
	private URI url = null;
	private String apkname = "";
	/**
	 * Filled in by getData; the install step in handler builds the APK path from it, so getData
	 * must run before a download finishes.
	 */
	private String saveURI = "";
	/**
	 * 登录时的标志
	 */
	public boolean isFromLogin = false;
	/**
	 * 判断是否是从登录界面
	 */
	public boolean isFromLogin() {
		return isFromLogin;
	}

	public void setFromLogin(boolean isFromLogin) {
		this.isFromLogin = isFromLogin;
	}

	/**
	 * 版本检查结束或忽略更新后的回调接口
	 */
	public UpdateCallBack updatecallback;

	public UpdateUtil(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		fileutils = new FileUtils();
	}
	
	public UpdateUtil(Activity mActivity ,UpdateCallBack updatecallback){
		super();
		this.mActivity = mActivity;
		this.updatecallback = updatecallback ;
		fileutils = new FileUtils();
	}
	
	/**
	 * Builds the request from the static login bean, so Constant.mLoginBean must already be set or
	 * this throws before any request is sent.
	 */
	public void getData() {
		saveURI = Environment.getExternalStorageDirectory() + Constant.DOWNLOADFILE;
		Map<String, String> conMap = new HashMap<String, String>();
		conMap.put("token", Constant.mLoginBean.token);
		conMap.put("userNo", Constant.mLoginBean.userNo);
		conMap.put("time", Constant.mLoginBean.time);
		conMap.put("appType", "android");
		System.out.println("UpdateUtil:::Map-----------------");
		HttpUtils.UniteHttp("https://www.app-server.example/mobile/versionService!getVersion.do", conMap, new HttpCallBack());
	}

	
	/**
	 * Runs the check's response handling: shows a loading dialog at start and hides it on both
	 * success and failure.
	 */
	class HttpCallBack implements HttpUtilsCallBack{

		@Override
		public void startCallBack() {
			LoadingDialog.progressShow(mActivity);
		}

		@Override
		public void loadingCallBack(long current, long count, boolean isDownLoading) {
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			System.out.println("UpdateUtil:::onSuccess-----------------");
			LoadingDialog.progressDismiss();
			Logger.d("获取版本信息--" + responseInfo.result);
			Gson gson = new Gson();
			BaseBean<Version> baseBean = gson.fromJson(responseInfo.result,new TypeToken<BaseBean<Version>>() {}.getType());
			version = baseBean.getData();// 版本基础信息
			// Falls back to an empty Version when the reply has no data, so the error fields below
			// can still be stored.
			versionBean = version != null ? version : new Version();
			versionBean.setErrorMsg( baseBean.getErrorMsg());
			versionBean.setErrorCode( baseBean.getErrorCode());
			Logger.d("versionBean---"+baseBean);
			// Only error code "10001" is treated as a valid version reply; any other code shows
			// the server's message.
			if("10001".equals(baseBean.getErrorCode())){
				// Any difference from the installed version name counts as new, not just a higher
				// one; for example "1.10" against "1.9" also offers the update. When the names
				// match, a check started from login continues through the callback instead of
				// showing a toast.
				if (!versionBean.getVersion().equals( CommonUtils.getVersionName(mActivity,mActivity.getPackageName()))) {
					Constant.hasNewVersion = true;
					DownLoad();
				} else {
					//判断当前是否已经是最新版本
					//区分是否从登录界面过来
					if (isFromLogin&&updatecallback!=null) {
						updatecallback.callback();
					}else {
						ToastAlone.showToast(mActivity, "您的已经是最新版本", Toast.LENGTH_LONG);
					}
				}
			}else{
				CommonUtils.alert(mActivity, baseBean.getErrorMsg());
		}
		}

		/**
		 * Logs the exception and shows it in a toast; no callback is made.
		 */
		@Override
		public void failCallBack(HttpException exception, String message) {
			System.out.println("UpdateUtil:::onSuccess-----------------");
			LoadingDialog.progressDismiss();
			exception.printStackTrace();
			ToastAlone.showToast(mActivity, "版本检查系统异常：" + exception, Toast.LENGTH_LONG);
		}
	} 
	
	/**
	 * Does nothing when JpushUtil reports no connection. Otherwise a short thread posts one empty
	 * message, and BroadcastHandler handles it on its own looper.
	 */
	private void DownLoad() {
		if (JpushUtil.isConnected(mActivity)) {
			new Thread() {
               public void run() {
                   Looper.prepare();
                   try {
                       Message msg = BroadcastHandler.obtainMessage();
                       BroadcastHandler.sendMessage(msg);
                   } catch (Exception err) {
                       err.printStackTrace();
                   }
                   Looper.myLooper().quit();
                   Looper.loop();
               }
           }.start();
		}
	}

	/**
	 * Created in the field initializer, so it binds to the looper of the thread that constructs
	 * UpdateUtil; the update dialog is therefore shown there. The dialog cannot be cancelled, so
	 * the user has to pick one of the two buttons.
	 */
	private Handler BroadcastHandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
          String detail = versionBean.getDetail();
          AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
          .setTitle("新版本更新内容")
          .setMessage(detail)
          .setCancelable(false)
          .setNegativeButton("确定", new DialogInterface.OnClickListener() {
        	 	@Override
				public void onClick(DialogInterface dialog, int which) {
					 // The "确定" button starts the download.
					 Beginning();
					 dialog.dismiss();
				}
			});
          // "忽略" skips the update and, if a callback was given, continues the caller's flow.
          builder.setPositiveButton("忽略", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
            	  dialog.dismiss();
            	  if (updatecallback!=null) {
					updatecallback.callback();
				}
              }
          });
          remindDialog = builder.create();
          remindDialog.show();
       }
   };

	/**
	 * Shows a progress dialog that cannot be cancelled, then downloads on a new thread so the
	 * network read stays off the constructing thread.
	 */
	public void Beginning() {
	 	LayoutInflater inflater = LayoutInflater.from(mActivity);
	 	LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layout_loadapk, null);
	    pb = (ProgressBar) ll.findViewById( R.id.down_pb);
	    tv = (TextView) ll.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle("版本更新进度提示")
		.setCancelable(false)
		.setView(ll);
		updataAlertdialog = builder.create();
		updataAlertdialog.show();
		new Thread(){ 
			@Override
			public void run() {
				String urString = versionBean.getUrl();
				// The file name is the text after the last slash of the URL; for a URL ending in
				// "/app-2.apk" the name is "app-2.apk".
				apkname = urString.substring(urString.lastIndexOf("/")+1);
				loadFile(urString,Constant.DOWNLOADFILE,apkname);
			} 
		}.start();
	}
	/**
	 * Any failure, including an exception from the stream or the signature check, is reported as a
	 * what=-1 message.
	 */
	public void loadFile(String fileUrl,String path, String fileName) {
		FileUtils fileUtils = new FileUtils();
		try {
			// Removes any earlier file of the same name. The field instance deletes it, and the
			// new local instance writes it.
			fileutils.deleteFile(path + fileName);
			InputStream input = getInputStream(fileUrl);
			fileUtils.setDialogoption(dialogoption);
			File resultFile = fileUtils.write2SDFromInput(path, fileName, input,apkLength);
			// The download counts as successful only if FileUtils returned a file and it passes
			// the package and signature check.
			if (resultFile == null || !isSignedLikeInstalledApp(resultFile)) {
				sendMsg(-1,0, "下载失败");
			} else {
				sendMsg(2,0, null);
			}
		} catch (Exception e) {
			sendMsg(-1,0, e.getMessage());
		}
	}

	/**
	 * Accepts the archive only if its package name equals this app's and both it and the installed
	 * app report signatures.
	 */
	private boolean isSignedLikeInstalledApp(File apk) throws PackageManager.NameNotFoundException {
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !mActivity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		// Compares the two signature sets as sets, so order does not matter and duplicates are
		// ignored; one signature extra or missing rejects the file.
		return new HashSet<Signature>(Arrays.asList(archive.signatures))
				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
	}
	/**
	 * Packs a status for handler: what is the code, arg1 the progress value, and any error text
	 * goes in the Bundle under "error".
	 */
	public void sendMsg(int flag,int value, String error) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = value;
		if (error != null) {
			Bundle bundle = new Bundle();
			bundle.putString("error", error);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * Forwards each count that FileUtils reports as a what=1 progress message; its own flag and
	 * error arguments are ignored.
	 */
	FileUtils.DialogOption dialogoption = new FileUtils.DialogOption() {
		@Override
		public void showData(int flag,int count, String error) {
			sendMsg(1,count, null);
		}
	};
	
	/**
	 * Returns null only when MalformedURLException is caught; other IO and URI errors reach
	 * loadFile's catch. It also sets apkLength.
	 */
	public InputStream getInputStream(String urlStr) throws IOException,URISyntaxException  {
		InputStream is = null;
		try {
			url = new URI(urlStr);
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			// // 设置请求超时设置
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,150000);
			// Both connect and read time out after 150000 ms, which is 150 seconds.
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,150000);
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			// This must be set before loadFile calls write2SDFromInput, which receives apkLength.
			apkLength = entity.getContentLength();
			is = entity.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.d("读取流文件异常");
		}
		return is;
	}
	
	/**
	 * Receives the download's status messages on the constructing thread, so the dialogs and views
	 * are touched only there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					updataAlertdialog.dismiss();
					String error = msg.getData().getString("error");
					Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					pb.setProgress(msg.arg1);
					// The percentage is also stored in the static NetConstants.loading_process,
					// where other code can read it.
					NetConstants.loading_process = msg.arg1;
					tv.setText("已为您加载了："+ NetConstants.loading_process+"%");
					break;
				case 2:
					updataAlertdialog.dismiss();
					//安装应用
					Intent intent = new Intent();    
					intent.setAction(Intent.ACTION_VIEW);    
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Rebuilds the path from saveURI and apkname; it matches the written file only
					// if Constant.DOWNLOADFILE is the same folder that loadFile wrote to.
					String targetDir = saveURI+apkname;
					Logger.d("文件下载路径："+targetDir);
					intent.setDataAndType(Uri.fromFile(new File(targetDir)), "application/vnd.android.package-archive");
		           mActivity.startActivity(intent);
		           break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Skips the check while VersionService reports a download running, so two downloads do not
	 * overlap.
	 */
	public void checkVersion(){
		System.out.println("UpdateUtil:::checkVersion-----------------");
		if(VersionService.isDownLoading){
			ToastAlone.showToast(mActivity, "正在下载中...", Toast.LENGTH_LONG);
		}else{
			getData();
		}
	}
	/**
	 * 判断是否显示面板
	 */
	public boolean isShow() {
		// True while either the offer dialog or the progress dialog is on screen.
		return (remindDialog!=null&&remindDialog.isShowing()) ||
				(updataAlertdialog!=null&&updataAlertdialog.isShowing())	;
	}
}
