/*
 * Shows a paged list of offer apps and lets the user download, install and launch each one while a
 * score total is displayed. DataLoader posts the loaded list, load errors and score updates to
 * handler; footer clicks reveal further pages through refreshHandler. Downloader instances, kept
 * in both the downloaders map and downloaderQueue, report progress, completion and failure to
 * mHandler, which updates the matching list row found by its tag. Each app's status picks what its
 * button does: 0 or 2 starts or resumes a download, 1 pauses, 3 installs, and 4 or 5 launches.
 * onResume later reconciles the status of apps sent to the installer, launched, or opened in the
 * detail screen.
 */
package net.bradavo.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class MainLoadCavasActivity extends Activity{
	/**
	 * onCreate registers myReceiver for this action, and downloadComplete sends it after a
	 * successful score add, so the score text refreshes.
	 */
	public static final String ACTION = "com.admogo.offer.broadcastreceiverregister.SENDBROADCAST";//启动广播
    /**
     * Joined under the external storage root, then the host package name, with each APK saved as
     * pkName + ".apk"; root /sdcard and package a.b give /sdcard/Mogo/Offer/Cache//a.b/.
     */
    public static final String CACHE_PATH = "Mogo/Offer/Cache/";

	/**
	 * Passed to startActivityForResult when the detail screen opens; onActivityResult acts only on
	 * results carrying this code.
	 */
	public static final int OFFER_DETAIL_REQUEST_CODE = 66;
	
	Activity activity;//显示Activity
	
	MainLoadCavasView offerView;//显示视图
	/**
	 * runningItemView and runningApp are set when an app is launched and cleared in onResume;
	 * detailShownItemView and detailShownApp are set when the detail screen opens and cleared in
	 * onActivityResult or onResume.
	 */
	MainLoadCavasItemView runningItemView;
	MainLoadCavasItemView detailShownItemView;
	Apps runningApp;
	Apps detailShownApp;
	
	Button backBtn;//返回按钮
	TextView scoreText;//分数
	TextView curProgressText;
	TextView titleText;
	ListView listView;//集合View
	Drawable downloadNormal;//下载按钮
	Drawable pauseNormal;//暂停按钮
	Drawable installNormal;//安装按钮
	Drawable runNormal;//RUN按钮
	Drawable continueNormal;//继续按钮
	ScoreManager scoreManager;//管理积分的类
	/**
	 * A new start thread is created only when this is null or no longer running.
	 */
	DownloadStartThread downloadThread;
	/**
	 * Keyed by app URL. actionButtonClick refuses to start a download while this map holds any
	 * entry.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * Holds downloaders in start order. Only the head is told to download; when it finishes, fails
	 * or is paused it leaves the queue and the next head is started.
	 */
	private Queue<Downloader> downloaderQueue=new LinkedList<Downloader>();
	boolean isRunning=false;
	/**
	 * Page N shows the first N times page-size items of appList.
	 */
	private int nextPage = 1; //下一页
	private int serverPage = 0; //服务器页码
	
	/**
	 * Kept parallel to installingAppViews, so one index pairs an app with its row; both are filled
	 * when the installer is started and are checked in onResume.
	 */
	ArrayList<Apps> installingApps=new ArrayList<Apps>();// 安装的apps
	ArrayList<MainLoadCavasItemView> installingAppViews=new ArrayList<MainLoadCavasItemView>();//安装apps的view
	
	private DataLoader dataLoader;
	ArrayList<Apps> appList;
	
	private MainLoadCavasAdapter adapter;
    public static WeakReference<HashMap<String, Apps>> appMapReference;
	/**
	 * Cleared at the start of actionButtonClick and set back on each exit path, including those
	 * inside DownloadStartThread, so a second click is ignored until the current action ends.
	 */
	boolean actionBtnEnable=true;
	/**
	 * Reveals one more page of the already loaded appList on each footer click. With page size 10
	 * and 25 items: nextPage 1 shows 10, nextPage 2 shows 20, nextPage 3 shows all 25 and disables
	 * the footer.
	 */
	Handler refreshHandler = new Handler(){
	
		public void handleMessage(Message msg) {
			Config config = new Config(activity);
			// This page size comes from config key "ps", while the first page shown by handler
			// uses the size in msg.arg1.
			int pageSize = config.getInt("ps");
			if (appList.size() > nextPage * pageSize) {
				List<Apps> subItems = appList.subList(0, nextPage * pageSize);
				adapter.setList(subItems);
				adapter.notifyDataSetChanged();
				offerView.footerView.complete();
				nextPage++;
			} else {
				// Every item was already shown on an earlier page, so only the footer's loading
				// state is ended and the footer is disabled.
				if (appList.size() <= (nextPage-1) * pageSize) {
					offerView.footerView.complete();
					offerView.setFooterViewEnable(false);
				} else {
					adapter.setList(appList);
					adapter.notifyDataSetChanged();
					offerView.footerView.complete();
					nextPage++;
					offerView.setFooterViewEnable(false);
				}
			}
			
		}
	};
	
	/**
	 * Receives DataLoader results. what 1 carries the list in obj and the page size in arg1, what
	 * -1 carries a status code in arg1 and an optional exception in obj, and what 2 carries the
	 * score as an Integer.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			L.v("offer", "what/" + msg.what);
			if (msg.what == 1) {
				// The adapter was built on the empty list made in onCreate, so the new list only
				// appears after setList below.
				appList = (ArrayList<Apps>) msg.obj;
				int maxPage = msg.arg1;
				// When L.debug is set, serverID 0 gets a dialog listing each visited server URL
				// with its exception text; any other server gets a toast with the server URL.
				if (L.debug) {
					if (DataLoader.serverID == 0) {
						String error = "";
						String serverURL = "";
						ArrayList<String> urls = null;
						ArrayList<String> excs = null;
						long time = 0;
						Bundle b = msg.getData();
						if (b != null) {
							error = b.getString("Error");
							serverURL = b.getString("ServerURL");
							time = b.getLong("Time");
							urls = b.getStringArrayList("PassServerList");
							excs = b.getStringArrayList("PassServerExceptionList");
						}
						if (urls == null) {
							urls = new ArrayList<String>();
						}
						if (excs == null) {
							excs = new ArrayList<String>();
						}
						
						StringBuilder sb = new StringBuilder();
						sb.append("\n");
						for (int i = 0; i < urls.size(); i++) {
							sb.append(urls.get(i));
							sb.append("\n");
							// The exception list may be shorter than the URL list, so a URL is
							// printed alone when it has no exception at the same index.
							if(i < excs.size()) {
								sb.append(excs.get(i));
							}
							
							sb.append("\n\n");
						}
						AlertDialog dialog = new AlertDialog.Builder(activity).create();
						dialog.setTitle("Error Message:");
						String message = error + "\n\n";
						message += "当前服务器：" + serverURL + "\n";
						message += "所用时间：" + time + "ms";
						message += "\n\n";
						message += "途经服务器：" + sb.toString();
						dialog.setMessage(message);
						dialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {
			                 dialog.cancel();
		                   }
	                   });
						// The result can arrive after the user has left, and a dialog is shown
						// only while the activity is not finishing.
						if (!activity.isFinishing()) {
							dialog.show();
						}
					} else {
						Bundle b = msg.getData();
						String serverURL = "";
						if (b != null) {
							serverURL = b.getString("ServerURL");
						}
						Toast.makeText(activity, "Server:\n" + serverURL, Toast.LENGTH_SHORT).show();
					}
				}
				
				// Hides the loading spinner and shows the empty-list text in its place.
				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.VISIBLE);
				offerView.emptyErrorText.setVisibility(View.GONE);
				Config config = new Config(activity);
				int us = config.getInt("us");
				// When config "us" is 0, the list and title are left untouched; otherwise paging
				// uses the same arithmetic as refreshHandler, with arg1 as the page size.
				if (us != 0) {
					if (appList.size() > nextPage * maxPage) {
						List<Apps> subItems = appList.subList(0, nextPage * maxPage);
						adapter.setList(subItems);
						adapter.notifyDataSetChanged();
						offerView.footerView.complete();
						nextPage++;
					} else {
						if (appList.size() <= (nextPage-1) * maxPage) {
							offerView.footerView.complete();
							offerView.setFooterViewEnable(false);
						} else {
							adapter.setList(appList);
							adapter.notifyDataSetChanged();
							offerView.footerView.complete();
							offerView.setFooterViewEnable(false);
							nextPage++;
						}
					}
					offerView.refreshTitle();
				}
			} else if (msg.what == -1) {
				int statusCode = msg.arg1;
				String pre = "";
				String clickNote = "";
				// obj may be null, and then the status code from arg1 is used as sent.
				Exception exc = (Exception) msg.obj;
				boolean clickable = false;
				if (exc != null) {
					String str = exc.toString();
					// Any exception whose text mentions a timeout is mapped to 123, overriding
					// arg1, so the user is offered a reload.
					if (str.contains("timed out") || str.contains("Timeout")){ //Read time out
						statusCode = 123;
					}
				}

				L.e("statusCode", "/" + statusCode);
				// Codes 601 to 605 get fixed messages, 123 and -1 get a reload link, and any other
				// code gets a generic server error.
				switch (statusCode) {
				case 601://参数不完整
					pre = "请求失败，参数不完整，错误代码601";
					break;
				case 602://请求验证失败
					pre = "请求失败，请求验证失败，错误代码602";
					break;
				case 603://HASH数据验证失败
					pre = "请求失败， HASH数据验证失败，错误代码603";
					break;
				case 604://用户积分不足
					pre = "请求失败，用户积分不足，错误代码604";
					break;
				case 605://无效APP
					pre = "请求失败，无效APP，错误代码605";
					break;
				case 123://请求超时
					pre = "请求超时，请";
					clickNote = "重新加载";
					clickable = true;
					break;
				case -1://请求失败
					pre = "请求失败，请检查您的设备，";
					clickNote = "重新加载";
					clickable = true;
					break;
				default://服务器异常
					pre = "请求失败，服务器异常";
					break;
				}
				offerView.emptyErrorText.setVisibility(View.VISIBLE);
				// Grey message text followed by underlined link text; clickNote stays empty for
				// codes that cannot retry, so no link is shown.
				offerView.emptyErrorText.setText(Html.fromHtml("<font color='#aaaaaa'>" + pre + "</font><u>" + clickNote + "</u>"));
				// Copied into a final local so the anonymous listener below can read it.
				final boolean finalClickable = clickable;
				offerView.emptyErrorText.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if (finalClickable) {
							offerView.emptyProgress.setVisibility(View.VISIBLE);
							offerView.emptyText.setVisibility(View.GONE);
							offerView.emptyErrorText.setVisibility(View.GONE);
							// Puts the spinner back and requests the data again; the result
							// returns to this same handler.
							dataLoader.getJsonString();
						}
					}
				});
				offerView.emptyProgress.setVisibility(View.GONE);
				offerView.emptyText.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				//更改积分
				Log.e("zhangshuai", "msg.what == 2");
				int score = (Integer) msg.obj;
				scoreText.setText(String.valueOf(score));				
			}
		};
	};
	
	
	/**
	 * Receives download events: what 3 for a finished download, what 2 for the start state, what 1
	 * for progress, and what -1 for a failure. Rows are found by tag with findViewWithTag, which
	 * returns null when the row is not on screen; then only the Apps object is updated.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 3) {
				Apps app = (Apps) msg.obj;
				String url = app.url;
				int itemTag = msg.arg2;
				// The finished downloader's record is deleted, and it is taken out of the map and
				// the queue so the next queued download can begin.
				Downloader downloader = downloaders.get(url);
				L.e("xxxxxxxxxxxxxxxxxxxxxxxx/" + downloader);
				if(downloader!=null){
					downloader.delete(url);
					downloader.reset();
				}
				downloaders.remove(url);
				
				// Only the head is ever started, so the finished downloader is the head and poll
				// removes it.
				downloaderQueue.poll();
				
				Downloader nextDownloader=downloaderQueue.peek();
				if(nextDownloader!=null){
					nextDownloader.download();
				}
				
				// Status 3 means downloaded and waiting to install, so the button shows the
				// install image.
				app.status = 3;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView.findViewWithTag(itemTag);
				if (itemView != null) {
					itemView.progress.setVisibility(View.GONE);
					itemView.progressText.setVisibility(View.GONE);
					itemView.scoreDesArea.setVisibility(View.VISIBLE);
					itemView.actionBtn.setBackgroundDrawable(installNormal);
				}
				// Called even when the row is off screen; downloadComplete checks for a null view.
				downloadComplete(app,itemView);
			}else if (msg.what == 2) {
				Apps app = (Apps) msg.obj;
				// arg1 is the row tag and arg2 is 1 when the download was started from the detail
				// screen; in that case the row is left unchanged.
				int itemTag = msg.arg1;
				int fromDetail = msg.arg2;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView.findViewWithTag(itemTag);
				if (itemView != null) {
					if (fromDetail == 1) {
						
					} else {
						itemView.progress.setVisibility(View.VISIBLE);
						itemView.progressText.setVisibility(View.VISIBLE);
						itemView.scoreDesArea.setVisibility(View.GONE);
						
						ProgressBar curPb = itemView.progress;
						curPb.setMax(app.maxLength);
						curPb.setProgress(app.curProgress);
						
						itemView.progressText.setText(app.curProgressD + "% 已下载");
						
					}
					
				}
			} else if (msg.what == 1) {
				Apps app = (Apps) msg.obj;
				String url = app.url;
				int isAdd = msg.arg1;
				int itemTag = msg.arg2;
				MainLoadCavasItemView parentView = (MainLoadCavasItemView) listView.findViewWithTag(itemTag);
				if (parentView!=null) {
					Downloader downloader = downloaders.get(url);
					
					if (downloader != null ) {
						LoadInfo loadInfo = downloader.getDownloaderInfors();
						
						app.maxLength = loadInfo.getFileSize();
						app.curProgress = loadInfo.getComplete();
						
						// Percent with two decimals: 1234 of 5000 bytes gives 0.2468 * 10000 =
						// 2468, and 2468 / 100 = 24.68. A zero file size gives NaN (rounds to 0)
						// or Infinity (rounds to Long.MAX_VALUE), which the cap below turns into
						// 100.
						double dv = Math.round(loadInfo.getComplete() * 1.0 / loadInfo.getFileSize() * 10000) * 1.0 / 100;
						dv = dv > 100 ? 100 : dv;
						app.curProgressD = dv;
						
						
						ProgressBar curPb = parentView.progress;
						if (curPb != null) {
							curPb.setMax(app.maxLength);
							curPb.setProgress(app.curProgress);
						}
						
						if (parentView.progressText != null && curPb != null) {
							parentView.progressText.setText(app.curProgressD + "% 已下载");
						}
					}
				}
			} else if (msg.what == -1) {
				// arg2 is 1 when external storage is missing, which gives a separate toast; any
				// other value is a general failure.
				int finishActivity = msg.arg2;
				if (finishActivity == 1) {
					Toast.makeText(activity, "您没有安装SD卡, 无法下载", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
				}
				Apps app = (Apps) msg.obj;
				Downloader downloader = downloaders.get(app.url);
				if (downloader != null) {
					// Drops the partial file, the downloader's stored record and its queue entry
					// so the next attempt starts fresh with status 0.
					downloader.getUpdateFile().delete();
					downloader.delete(app.url);
					downloader.reset();
					downloaderQueue.remove(downloader);
				}
				downloaders.remove(app.url);
				
				app.status = 0;
				// The variable is reused to hold the row tag carried in arg1.
				finishActivity = msg.arg1;
				MainLoadCavasItemView itemView = (MainLoadCavasItemView) listView.findViewWithTag(finishActivity);
				if (itemView != null) {
					itemView.progress.setVisibility(View.GONE);
					itemView.progressText.setVisibility(View.GONE);
					itemView.scoreDesArea.setVisibility(View.VISIBLE);
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
				
			}
		};
	};
	
    /**
     * Prepares a download off the UI thread: it reuses or creates the Downloader for the app URL,
     * posts what 2 to mHandler, and starts the download when it is the only one queued. It shares
     * the downloaders map and the queue with the UI-thread handlers, and each exit path resets
     * isRunning and actionBtnEnable.
     */
    private class DownloadStartThread extends Thread {
    	Apps app;
    	MainLoadCavasItemView itemView;
    	private int fromDetail;
    	public boolean isRunning=false;
		public DownloadStartThread(Apps app,MainLoadCavasItemView itemView,int fromDetail) {
			this.app=app;
			this.itemView=itemView;
			this.fromDetail = fromDetail;
		}
		
		public void run() {
			isRunning=true;
			Downloader downloader = downloaders.get(app.url);
			if (downloader == null) {
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sdcardDir = Environment.getExternalStorageDirectory(); 
					String path = sdcardDir.getAbsolutePath() + "/" + CACHE_PATH + "/" + activity.getApplicationContext().getPackageName() + "/";
					File file = new File(path);
					if (file != null && !file.exists()) {
						file.mkdirs();
					}
					// A package name that would place the APK outside the cache directory is
					// reported as a failure with arg2 0.
					if (resolveApkFile(path, app.pkName) == null) {
						Message msg = new Message();
						msg.what=-1;
						msg.obj=app;
						// The row tag travels in arg1 so mHandler can find the row again.
						msg.arg1=Util.parseInt(itemView.getTag());
						msg.arg2=0;
						mHandler.sendMessage(msg);
						isRunning=false;
						actionBtnEnable=true;
						return;
					}
					// The downloader writes to the cache path plus pkName + ".apk" and reports to
					// mHandler.
					downloader = new Downloader(app, path + app.pkName + ".apk", activity, mHandler);
					downloader.setItemViewTag(Util.parseInt(itemView.getTag()));
					downloaders.put(app.url, downloader);
					downloaderQueue.add(downloader);
					
					L.e("TAG2", "/" + itemView.getTag());
					
					
				} else {
					Message msg = new Message();
					msg.what=-1;
					msg.obj=app;
					msg.arg1=Util.parseInt(itemView.getTag());
					msg.arg2=1;
					mHandler.sendMessage(msg);
					isRunning=false;
					actionBtnEnable=true;
					return;
				}
				
			}
			downloader.setApp(app);
			// Already downloading, so nothing is posted; only the click guard is released.
			if (downloader.isdownloading()) {
				isRunning=false;
				actionBtnEnable=true;
			}else{
				L.e("start", "/startThread");
				LoadInfo loadInfo = downloader.getDownloaderInfors();
				
				app.maxLength = loadInfo.getFileSize();
				app.curProgress = loadInfo.getComplete();
				
				double dv = Math.round(loadInfo.getComplete() * 1.0 / loadInfo.getFileSize() * 10000) * 1.0 / 100;
				dv = dv > 100 ? 100 : dv;
				app.curProgressD = dv;
				
				int itemTag = Util.parseInt(itemView.getTag()) ;
				
				Message msg = new Message();
				msg.obj = app;
				msg.arg1 = itemTag;
				msg.arg2 = fromDetail;
				msg.what = 2;
				mHandler.sendMessage(msg);
				
				//如果下载队列只有一个，则开始下载
				if (downloaderQueue.size()==1) {
					downloader=downloaderQueue.peek();
					downloader.download();
				}
				actionBtnEnable=true;
			}
			isRunning=false;
		}
	}
	
	/**
	 * Canonicalizes both the directory and dir/pkName.apk and returns the APK only if its parent
	 * is exactly that directory. "x" gives dir/x.apk and is accepted, "../x" resolves into the
	 * parent and "a/b" into dir/a, so both return null; an IOException from canonicalization also
	 * gives null.
	 */
	private static File resolveApkFile(String dirPath, String pkName) {
		try {
			File dir = new File(dirPath).getCanonicalFile();
			File apk = new File(dir, pkName + ".apk").getCanonicalFile();
			if (dir.equals(apk.getParentFile())) {
				return apk;
			}
		} catch (IOException e) {
		}
		return null;
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {        
        	refreshScore();
        }  
    }; 

	/**
	 * Acts on the app's status. fromDetail is 1 only when this is called from onActivityResult, so
	 * the list row keeps its layout while the detail screen shows progress.
	 */
	private void actionButtonClick(Apps app, MainLoadCavasItemView itemView, int fromDetail) {
		L.v(actionBtnEnable);
		if (!actionBtnEnable) {
			return;
		}
		actionBtnEnable = false;
		if (app.status == 0 || app.status == 2) {
			// Only one download at a time: the click is dropped while any downloader exists.
			if (downloaders.size() >= 1) {
				actionBtnEnable=true;
				return;
			}
			app.status = 1;
			itemView.actionBtn.setBackgroundDrawable(pauseNormal);
			// If a start thread is still running, no new thread is made, and that thread's own
			// exit releases the click guard.
			if(downloadThread==null||!downloadThread.isRunning){
				downloadThread=new DownloadStartThread(app, itemView, fromDetail);
				downloadThread.start();
			}
			
		} else if (app.status == 3) {
			// MonitorService receives the package name, the current time and the app itself before
			// the file is checked.
			Intent intent = new Intent(activity, MonitorService.class);
			intent.putExtra("package_name", app.pkName);
			intent.putExtra("package_time", System.currentTimeMillis());
			intent.putExtra("apps", app);
			startService(intent);
			
			File headerFile = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				headerFile = Environment.getExternalStorageDirectory(); 
			} else {
				Toast.makeText(activity, "您没有安装SD卡, 无法安装", Toast.LENGTH_SHORT).show();
				actionBtnEnable=true;
				return;
			}
			String path = headerFile.getAbsolutePath() + "/" + CACHE_PATH + "/" + activity.getApplicationContext().getPackageName() + "/";
			File file = new File(path);
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
			
			if (resolveApkFile(path, app.pkName) == null) {
				Toast.makeText(activity, "安装包损坏, 请重新下载", Toast.LENGTH_SHORT).show();
				app.status = 0;
				itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				actionBtnEnable=true;
				return;
			}
			File apkFile = new File(path + app.pkName + ".apk");
			//判断安装文件是否有效
			PackageInfo info = getPackageManager().getPackageArchiveInfo(path + app.pkName + ".apk", PackageManager.GET_ACTIVITIES);
			if (info == null) {
				Toast.makeText(activity, "安装包损坏, 请重新下载", Toast.LENGTH_SHORT).show();
				if (apkFile != null) {
					apkFile.delete();
					app.status = 0;
					itemView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
				actionBtnEnable=true;
				return;
			}
			new Install(activity).install(apkFile);
			installingApps.add(app);// 安装后，检测是否根据配置从列表中去掉该应用
			installingAppViews.add(itemView);
			actionBtnEnable=true;
		} else if (app.status == 1) {
			// Pausing sets status 2 and the continue image, and takes the downloader out of the
			// map and the queue.
			app.status = 2;
			itemView.progress.setVisibility(View.VISIBLE);
			itemView.progressText.setVisibility(View.VISIBLE);
			itemView.scoreDesArea.setVisibility(View.GONE);
			itemView.actionBtn.setBackgroundDrawable(continueNormal);
			Downloader downloader = downloaders.get(app.url);
			if (downloader != null) {
				downloader.pause();
				// remove returns the same object, so it can be compared by identity with the queue
				// head.
				downloader = downloaders.remove(app.url);
				
				boolean isHead=downloaderQueue.peek() == downloader ;

				downloaderQueue.remove(downloader);
				
				// The next queued download starts only if the paused one was the active head.
				if(isHead){
					Downloader nextDownloader=downloaderQueue.peek();
					if(nextDownloader!=null){
						nextDownloader.download();
					}
				}
				
			}
			actionBtnEnable=true;
		} else if (app.status == 4 || app.status == 5) {
			// The launched app is remembered for onResume. Its stored curact steps forward once, 2
			// to 3 or 3 to 4, and each step is saved, counted to the server and checked for score;
			// other values are left unchanged.
			Launch launch = new Launch(activity);
			launch.LaunchAppByPackageName(app.pkName);
			runningApp = app;
			runningItemView = itemView;
			AppRecordDao dao = new AppRecordDao(this);
			app.curact = dao.getCurAct(app.pkName);
			L.v("offer", "status/" + app.status + "/" + app.curact);
			if (app.curact == 3) {
				dao.updateCurAct(app.pkName, 4);
				app.curact = 4;
				dataLoader.sendCount(app, 4);
				new ScoreManager(activity).checkPlusScore(app, 4);
			} else if (app.curact == 2) {
				app.curact = 3;
				dao.updateCurAct(app.pkName, 3);
				dataLoader.sendCount(app, 3);
				new ScoreManager(activity).checkPlusScore(app, 3);
			}
			actionBtnEnable=true;
		}
	}
	

	/**
	 * Picks the score source by server id, then renders the number at 16 and the score name at 12.
	 * For score 120 and name "pts", the text is "120 pts", with span 0 to 3 at 16 and span 3 to 7
	 * at 12.
	 */
	private void refreshScore() {
		ScoreManager manager = new ScoreManager(activity);
		int score = 0;
        //判断当前积分墙服务器
		if (MainLoadCavasManager.serverID == 0) {
			score = manager.getScore();
        } else if (DataLoader.serverID == 4) {
            score = manager.getYJFScore();
        }
		
		Config config = new Config(activity);
		String scoreName = config.getString("sn");

		String str = score + " " + scoreName;
		
		Spannable sp = new SpannableString(str);
		sp.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(activity, 16)), 0, ((score + "").length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(activity, 12)), (score + "").length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		scoreText.setText(sp);
	}

	/**
	 * Runs on the UI thread after what 3. It deletes the stored download record, checks the file,
	 * starts the installer, records curact 1, counts it to the server, adds score, and starts
	 * MonitorService to watch the install.
	 */
	public void downloadComplete(Apps app,MainLoadCavasItemView parentView) {
		DownloadDao downloadDao = new DownloadDao(activity);
		downloadDao.delete(app.url);// 下载完成后，把该记录从数据库中删除掉
		File headerFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			headerFile = Environment.getExternalStorageDirectory(); 
		} else {
			Toast.makeText(activity, "您没有安装SD卡, 无法安装", Toast.LENGTH_SHORT).show();
			app.status = 0;
			if (parentView != null) {
				parentView.actionBtn.setBackgroundDrawable(downloadNormal);
			}
			return;
		}
		String path = headerFile.getAbsolutePath() + "/" + CACHE_PATH + "/" + activity.getApplicationContext().getPackageName() + "/";
		File file = new File(path);
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		
		if (resolveApkFile(path, app.pkName) == null) {
			Toast.makeText(activity, "安装包损坏, 请重新下载", Toast.LENGTH_SHORT).show();
			app.status = 0;
			if (parentView != null) {
				parentView.actionBtn.setBackgroundDrawable(downloadNormal);
			}
			return;
		}
		File apkFile = new File(path + app.pkName + ".apk");
		//判断安装文件是否有效
		PackageInfo info = getPackageManager().getPackageArchiveInfo(path + app.pkName + ".apk", PackageManager.GET_ACTIVITIES);
		
		if (info != null) {
			// pkName is replaced with the name read from the archive, so install checks in
			// onResume and MonitorService use the package that is actually installed.
			app.pkName = info.applicationInfo.packageName;
			if (apkFile != null) {
				new Install(activity).install(apkFile);
				installingApps.add(app);// 安装后，检测是否根据配置从列表中去掉该应用
				if (parentView != null) {
					installingAppViews.add(parentView);
				}
			}
			app.curact = 1;
			dataLoader.sendCount(app, 1);
			AppRecordDao appRecordDao = new AppRecordDao(activity);
			appRecordDao.recoredApp(app);
			
			ScoreManager manager = new ScoreManager(this);
			boolean success = manager.checkPlusScore(app, 1);
			if (success) {
				// Reaches myReceiver in this activity, which refreshes the score text.
				Intent intent = new Intent(ACTION);	
				sendBroadcast(intent);
			}
			
			//启动安装，监听器开始监听
			
			Intent intent = new Intent(activity, MonitorService.class);
			intent.putExtra("package_name", app.pkName);
			intent.putExtra("package_time", System.currentTimeMillis());
			intent.putExtra("apps", app);
			startService(intent);

		} else {
			Toast.makeText(activity, "安装包损坏, 请重新下载", Toast.LENGTH_SHORT).show();
			if (apkFile != null) {
				apkFile.delete();
				app.status = 0;
				if (parentView != null) {	
					parentView.actionBtn.setBackgroundDrawable(downloadNormal);
				}
			}
		}
	}

	/**
	 * Detail screen results: 1 starts a download when status is 0 or 2, 2 removes the app from the
	 * list, and cancel copies status and curact from the returned "App" extra and updates the
	 * button. A result with any other code leaves detailShownApp set for onResume to handle.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (detailShownApp != null && detailShownItemView != null) {
			if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 1) {
				if (detailShownApp.status == 0 || detailShownApp.status == 2) {
					actionButtonClick(detailShownApp, detailShownItemView, 1);
				}
				detailShownApp = null;
				detailShownItemView = null;
			} else if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == 2) {
				adapter.remove(detailShownApp);
				adapter.notifyDataSetChanged();
				detailShownApp = null;
				detailShownItemView = null;
			} else if (requestCode == OFFER_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
				if (data != null) {
					Apps app2 = (Apps) data.getSerializableExtra("App");
					detailShownApp.status = app2.status;
					detailShownApp.curact = app2.curact;
					if (detailShownApp.status == 3) {
						detailShownItemView.actionBtn.setBackgroundDrawable(installNormal);
					} else if (detailShownApp.status == 4 || detailShownApp.status == 5) {
						detailShownItemView.actionBtn.setBackgroundDrawable(runNormal);
					}
				}

				detailShownApp = null;
				detailShownItemView = null;
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Sets up the screen. It takes the key from the launching intent, reads test mode from a file,
	 * restores the key from saved state, loads the button images, writes default config, registers
	 * the score receiver, and starts the first data load.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		//接收key
		Intent intent = getIntent();
		if (intent != null) {
			String key = intent.getStringExtra("key");
			L.e("key1.5", "/" + key);
			// An empty or missing intent key leaves the existing static key in place.
			if(key != null && !"".equals(key)) {
				MainLoadCavasManager.ADMOGO_KEY = key;
			}
		}
		L.e("key2", "/" + MainLoadCavasManager.ADMOGO_KEY);
		L.e("on", "create");
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//创建文件夹
				File sdcardDir = Environment.getExternalStorageDirectory();
				File offerDir = new File(sdcardDir.getAbsoluteFile() + "/Mogo/Offer/");
				if (offerDir != null && !offerDir.exists()) {
					offerDir.mkdirs();
				}
				//检查是否有debug模式文件
				File testFile = new File(sdcardDir.getAbsoluteFile() + "/Mogo/Offer/testMode.cof");
				if (testFile != null ) {
					if (!testFile.exists()) {
						testFile.createNewFile();
					}
				}
				
				FileReader fileReader = new FileReader(testFile);
				BufferedReader br = new BufferedReader(fileReader);
				String testModeStr = br.readLine();
				L.e("testMod///" + testModeStr);
				if (testModeStr != null && "1".equals(testModeStr.trim())) {
					DataLoader.testMode = 1;
				} else {
					DataLoader.testMode = 0;
				}
				br.close();
				fileReader.close();
				
			}
		} catch (Exception ex) {
		}
		activity=this;
		if (DataLoader.testMode == 1) {
			Toast.makeText(activity, "您正在使用测试模式", Toast.LENGTH_LONG).show();
		}
		L.e("mogo key", "/" + MainLoadCavasManager.ADMOGO_KEY);
		if(savedInstanceState != null){
			String key = savedInstanceState.getString("ADMOGO_KEY");
			// The saved key is used only when no key is set yet, so a key from the intent takes
			// precedence.
			if (MainLoadCavasManager.ADMOGO_KEY == null || "".equals(MainLoadCavasManager.ADMOGO_KEY)) {
				if (key != null && !"".equals(key)) {
					MainLoadCavasManager.ADMOGO_KEY = key;
				}
			}
		}
		L.e("mogo key2", "/" + MainLoadCavasManager.ADMOGO_KEY);
		scoreManager = new ScoreManager(activity);
		// Button images are read as classpath resources, not Android resources.
		downloadNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/download_normal.png"));
		pauseNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/pause_normal.png"));
		installNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/install_normal.png"));
		runNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/run_normal.png"));
		continueNormal = new BitmapDrawable(getClass().getResourceAsStream("/net/bradavo/show/assets/continue_normal.png"));
		
		offerView = new MainLoadCavasView(activity);
		Config config = new Config(activity);
		L.v("offer", "isInited/" + config.isInited());
		// On first run, default params are stored: page size 10, and us 1 so that handler shows
		// the loaded list.
		if (!config.isInited()) {
			Params params = new Params();
			params.title = "下载免费应用赚积分";
			params.pageSize = 10;
			params.scoreName = "分";
			params.ss = 0;
			params.cs = config.getInt("cs");
			params.scoreRate = 1.0f;
			params.sd = "";
			params.us = 1;
			config.setParams(params);
		}
		offerView.refreshTitle();
		activity.setContentView(offerView);
		backBtn = offerView.backBtn;
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		scoreText = offerView.scoreText;
		titleText = offerView.titleText;
		listView = offerView.listView;
		
		IntentFilter filter = new IntentFilter();          
        filter.addAction(MainLoadCavasActivity.ACTION);  
        filter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(myReceiver, filter);  
        
		appList = new ArrayList<Apps>();
		dataLoader = new DataLoader(activity, handler);
		// The result of this request arrives on handler as what 1 or what -1.
		dataLoader.setServerPage(-1);
		dataLoader.getJsonString();
		
		adapter = new MainLoadCavasAdapter(activity, appList, listView); 
		listView.setAdapter(adapter);
		
		offerView.footerView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				offerView.footerView.load();
				refreshHandler.sendEmptyMessage(1);
				L.v("offer", "refresh");
			}
		});
		adapter.setOnItemViewClickedListener(new MainLoadCavasAdapter.OnItemViewClickedListener() {
			public void onClick(MainLoadCavasAdapter adapter, Apps app, MainLoadCavasItemView itemView, int fromDetail) {
				L.v("xxx", "xxx");
				// Tapping a row opens the detail screen unless the app is downloading (status 1);
				// the app and row are kept for onActivityResult.
				if (app.status != 1) {
					boolean hasDetail = dataLoader.hasDetail(app);
					if (!hasDetail) {
						Toast.makeText(activity, "未找到此应用的详细信息", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(activity, MainLoadCavasDetailActivity.class);
						intent.putExtra("Apps", app);
						activity.startActivityForResult(intent, OFFER_DETAIL_REQUEST_CODE);
						detailShownApp = app;
						detailShownItemView = itemView;
					}
				}
			}
		});
		adapter.setOnButtonClickedListener(new MainLoadCavasAdapter.OnButtonClickedListener() {

			public void onClick(MainLoadCavasAdapter adapter, MainLoadCavasItemView itemView, Apps app, int fromDetail) {
				L.v("yyy", "yyy/" + app.status);
				// The list button always passes fromDetail 0, whatever value the adapter supplied.
				actionButtonClick(app, itemView, 0);
			}
		});
	}
	
	/**
	 * Unregisters the receiver registered in onCreate and pauses each download; the map and queue
	 * keep their entries.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		for(String url : downloaders.keySet()){
			Downloader downloader = downloaders.get(url);
			if(downloader!=null){
				downloader.pause();
			}
		}
	}
	
	/**
	 * Refreshes the score and reconciles apps whose state may have changed while another screen
	 * was in front: apps sent to the installer, the launched app, and the app opened in the detail
	 * screen.
	 */
	protected void onResume() {
		super.onResume();
		boolean changed = false;
		refreshScore();
		AppRecordDao appRecordDao = new AppRecordDao(this);
		//如果有安装的应用，则看是否需要从列表中去掉
		for (int i = 0; i < installingApps.size(); i++) {
			Apps apps = installingApps.get(i);
			if (i < installingAppViews.size()) {
				MainLoadCavasItemView itemView = installingAppViews.get(i);
			
				String pkName = apps.pkName;
				// A downloaded app that is now installed becomes 4, or 5 if its stored curact is
				// 3. Apps with action 3 or less are removed from the list.
				if (apps.status == 3) {
					if (Util.isAppInstalled(activity, pkName)) {
						apps.status = 4;
						apps.curact = appRecordDao.getCurAct(apps.pkName);
						if (apps.curact == 3) { // 打开过
							apps.status = 5;
						}
						itemView.actionBtn.setBackgroundDrawable(runNormal);
						if (apps.action <= 3) {
							adapter.remove(apps);
							changed = true;
						}
					}
				} else if (apps.status == 5) {
					if (!Util.isAppInstalled(activity, pkName)) {
						if (Util.isAppDownloadeds(activity, apps)) {
							apps.status = 3;
							itemView.actionBtn.setBackgroundDrawable(installNormal);
						} else {
							apps.status = 0;
							itemView.actionBtn.setBackgroundDrawable(downloadNormal);
						}

					}
					installingApps.remove(apps);
					installingAppViews.remove(itemView);
				}
			}
		}
		
		//如果都是全部安装则清除掉，等着下个应用操作
		if (installingApps.size() > 0) {
			installingApps.clear();
			installingAppViews.clear();
		}
		
		if (changed) {
			adapter.notifyDataSetChanged();
		}
		
		// The launched app moves from 4 to 5 and is removed if its action is 3 or less; at 5 it is
		// removed only when its action is 4. In either case the reference is cleared.
		if (runningApp != null && runningItemView != null) {
			if(Util.isAppInstalled(activity, runningApp.pkName)){
				if (runningApp.status == 4) {
					runningApp.status = 5;
					if (runningApp.action <= 3) {
						adapter.remove(runningApp);
					}
				} else if (runningApp.status == 5) {
					if (runningApp.action == 4) {
						adapter.remove(runningApp);
					}
				}
			}
			
			runningApp = null;
			runningItemView = null;
		}
		
		// Same install check for the app opened in the detail screen, followed by a single
		// notifyDataSetChanged that covers every change above.
		if (detailShownApp != null && detailShownItemView != null) {
			if (detailShownApp.status == 3) {
				if (Util.isAppInstalled(activity, detailShownApp.pkName)) {
					detailShownApp.status = 4;
					detailShownApp.curact = appRecordDao.getCurAct(detailShownApp.pkName);
					if (detailShownApp.curact == 3) { // 打开过
						detailShownApp.status = 5;
					}
					detailShownItemView.actionBtn.setBackgroundDrawable(runNormal);
					if (detailShownApp.action <= 3) {
						adapter.remove(detailShownApp);
					}
				}
			} else if (detailShownApp.status == 5) {
				if (!Util.isAppInstalled(activity, detailShownApp.pkName)) {
					if (Util.isAppDownloadeds(activity, detailShownApp)) {
						detailShownApp.status = 3;
						detailShownItemView.actionBtn.setBackgroundDrawable(installNormal);
					} else {
						detailShownApp.status = 0;
						detailShownItemView.actionBtn.setBackgroundDrawable(downloadNormal);
					}
				}
			}
			detailShownApp = null;
			detailShownItemView = null;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the key across process recreation; onCreate reads it back only when the static key is
	 * empty.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ADMOGO_KEY", MainLoadCavasManager.ADMOGO_KEY);
		super.onSaveInstanceState(outState);
	}
}
