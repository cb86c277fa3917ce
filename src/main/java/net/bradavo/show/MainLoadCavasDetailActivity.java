/*
 * Shows a detail screen for one app offer passed in as the "Apps" intent extra, fills the view
 * from that offer, then asks a DataLoader for fuller details that the handler merges in on message
 * code 1. The download button acts by the offer's status: 0 or 2 hands control back with result 1,
 * 3 starts MonitorService and installs a cached APK from external storage, and 4 or 5 launches the
 * app and advances its recorded action stage. onResume re-checks install state and may finish with
 * result 2. The static MainLoadCavasManager.ADMOGO_KEY is saved in instance state and restored in
 * onCreate.
 */
package net.bradavo.show;

import android.app.Activity;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

public class MainLoadCavasDetailActivity extends Activity{
	
	/**
	 * Built in onCreate only when an offer is present; the handler and onResume write into its
	 * widgets.
	 */
	MainLoadCavasDetailView offerDetailView;
	Drawable defaultIcon;
	Activity activity;
	/**
	 * The offer shown here; its status and curact are updated in place and it is returned to the
	 * caller by closeDetail.
	 */
	Apps app;

	Button backBtn;
	TextView scoreText;

	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();
	
	DataLoader dataLoader;
	TextView titleText;
	/**
	 * Set when the button launches the app; onResume acts on it once and then clears it, so only
	 * the first resume after a launch counts.
	 */
	boolean isRunded = false;
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			switch(msg.what){
			case 1:
				AppDetail detail = null;
				// For serverID 4 the detail comes from the offer itself and msg.obj is ignored.
				if(MainLoadCavasManager.serverID == 4){
					detail= app.appDetail;
				} else {
					detail = (AppDetail) msg.obj;
				}
				
				// A zero size falls back to the offer's own size, so the button never shows a size
				// of 0 when the list knew one.
				if(detail.asize == 0){
					detail.asize = app.asize;				
				}     				
             
				if(app.status == 0){
					offerDetailView.refreshDownloadBtn(0, detail.asize);
				} else if (app.status == 2) {
					offerDetailView.refreshDownloadBtn(1, detail.asize);
				}
				
				// The fetched description is used only when it is non-blank, not the literal
				// "null", not the placeholder phrase checked here, and differs from the list
				// description; otherwise the list description stays.
				if(detail.appDes!= null
						&& !"".equals(detail.appDes.trim())
						&& !"null".equalsIgnoreCase(detail.appDes.trim())
						&& (!app.desction.equals(detail.appDes))
						&& !"暂无简介".equalsIgnoreCase(detail.appDes.trim())){
					offerDetailView.descText.setText(detail.appDes);
				} else {
					offerDetailView.descText.setText(app.desction);
				}
				
				// 显示大图
				if(detail.appIcon!= null
						&& !"".equals(detail.appIcon.trim())
						&& !"null".equalsIgnoreCase(detail.appIcon.trim())){
					String bigIcon = detail.appIcon;
					
					// Screenshot URLs are comma-separated, so "a.png,b.png" gives two gallery
					// entries; a value of only commas splits into an empty array, which the length
					// check skips.
					String[] icons = bigIcon.split(",");
						if (icons.length>0) {
							GalleryAdapter adapter = new  GalleryAdapter(activity,icons,offerDetailView.gallery);
							
							offerDetailView.gallery.setAdapter(adapter);
							offerDetailView.showGallery();
						}
				}				
				break;
				
			}
		}
	};

	/**
	 * Uses a cached drawable for the URL when present; otherwise loads asynchronously with id -1
	 * and shows the default icon if the load returns null.
	 */
	private void loadIconImage(String imageUrl, final ImageView image) {
		Drawable cacheDrawable = iconCache.get(imageUrl);

		if (cacheDrawable == null) {
			asyncImageLoader.loadDrawable(-1, imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable iconDrawable,
								String imageUrl, int id) {

							if (image != null) {
								if (iconDrawable != null) {
									image.setImageDrawable(iconDrawable);
								} else {
									image.setImageDrawable(defaultIcon);
								}
							}

						}
					});

		} else if (cacheDrawable != null) {
			image.setImageDrawable(cacheDrawable);
		}
	}

	/**
	 * Builds "score unit" text with the digits at scaled size 16 and the space plus unit at 12;
	 * for score 250 and unit "pts" the text "250 pts" gets spans 0–3 and 3–7.
	 */
	private void refreshScore() {
		int myScore = new ScoreManager(activity).getScore();
		String sn = new Config(activity).getString("sn");
		String scoreString = myScore + " " + sn;
		Spannable stext = new SpannableString(scoreString);
		stext.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(
				activity, 16)), 0,
				("" + myScore).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stext.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(
				activity, 12)), ("" + myScore).length(),
				scoreString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scoreText.setText(stext);
	}

	/**
	 * Returns the possibly updated offer with RESULT_CANCELED, so the caller sees status changes
	 * even when the user just leaves.
	 */
	public void closeDetail() {
		Intent intent = new Intent();
		intent.putExtra("App", app);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);						
		
		//恢复MainLoadCavasManager.ADMOGO_KEY
		if(savedInstanceState!= null){
			String key = savedInstanceState.getString("ADMOGO_KEY");
			// Restores the saved key only when the live one is empty and the saved one is not, so
			// a current value is never overwritten.
			if((MainLoadCavasManager.ADMOGO_KEY == null || "".equals(MainLoadCavasManager.ADMOGO_KEY))
					&& key != null && !"".equals(key)){
				MainLoadCavasManager.ADMOGO_KEY = key;
			}
		}
		
		activity = this;
		Intent intent = getIntent();
		if(intent != null){
			app = (Apps) intent.getSerializableExtra("Apps");
		}
		
		if(app == null){
			finish();
		} else {
			//更新AppDetail
			dataLoader = new DataLoader(activity,handler);
			// The request is sent before the view exists; messages queued to the handler run on
			// the main thread after onCreate returns, by which point offerDetailView is set.
			dataLoader.getDetailJsonString(app.id, app.nwid,app.serverID);
			
			defaultIcon = new BitmapDrawable(getClass()
					.getResourceAsStream("/net/bradavo/show/assets/default_icon.png"));
			offerDetailView = new MainLoadCavasDetailView(activity);			 
			activity.setContentView(offerDetailView);
			offerDetailView.refreshTitle();

			backBtn = offerDetailView.backBtn;
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDetail();
				}

			});

			scoreText = offerDetailView.scoreText;
			titleText = offerDetailView.titleText;

			offerDetailView.iconImage.setImageDrawable(defaultIcon);
			offerDetailView.appNameText.setText(app.appName);

			// Html.fromHtml is given "" instead of null or the literal "null".
			if (app.actdes == null
					|| "null".equalsIgnoreCase(app.actdes)) {
				app.actdes = "";
			}
			
			Config config = new Config(activity);
			String sn = config.getString("sn");
			// The shown reward is score times the "st" rate, truncated; score 100 with rate 0.5
			// shows 50.
			float scoreRate = new Config(activity).getFloat("st");
			if(app.score == 0) {
				offerDetailView.scorePayText.setText(Html
						.fromHtml(app.actdes));
			} else {
					offerDetailView.scorePayText
							.setText(Html
									.fromHtml(app.actdes
											+ "送<font color='#ff5500'>"
											+ (int)(app.score * scoreRate) + "</font>"
											+ sn));
			}
			int ms = config.getInt("ss");
			// Any "ss" value other than 1 hides the reward line but keeps its layout space.
			if(ms == 1) {
				offerDetailView.scorePayText.setVisibility(View.VISIBLE);
			} else {
				offerDetailView.scorePayText.setVisibility(View.INVISIBLE);
			}

			loadIconImage(app.icon, offerDetailView.iconImage);

			// Maps status to button state 0→0, 2→1, 3→2, 4 or 5→3; other statuses leave the button
			// as built.
			if (app.status == 0) {
				offerDetailView.refreshDownloadBtn(
						0, 0);
			} else if (app.status == 2) {
				offerDetailView.refreshDownloadBtn(
						1, 0);
			} else if (app.status == 3) {
				offerDetailView.refreshDownloadBtn(
						2, app.asize);
			} else if (app.status == 4 || app.status == 5) {// 运行
				offerDetailView.refreshDownloadBtn(
						3, app.asize);
			}

			offerDetailView.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Statuses 0 and 2 leave the download itself to the caller via result code 1.
					if (app.status == 0 || app.status == 2) {
						activity.setResult(1);
						activity.finish();
					} else if (app.status == 3) {
						// The service gets the package name and click time before installation is
						// attempted.
						Intent monitorServiceIntent = new Intent(activity, MonitorService.class);
						monitorServiceIntent.putExtra("package_name", app.pkName);
						monitorServiceIntent.putExtra("package_time", System.currentTimeMillis());
						monitorServiceIntent.putExtra("apps", app);
						startService(monitorServiceIntent);
						
						File sdCardDir = null;
						// 判断sd卡是否存在
						boolean sdCardExist = Environment.getExternalStorageState()
								.equals(android.os.Environment.MEDIA_MOUNTED);
						if (sdCardExist) {
							sdCardDir = Environment.getExternalStorageDirectory();
						} else {
							Toast.makeText(activity, "您没有安装SD卡, 无法安装", Toast.LENGTH_SHORT).show();
							return;
						}

						String FILE_DIR = sdCardDir.getAbsolutePath()+"/"
								+ "Mogo/Offer/Cache/" + "/"
								+ activity.getApplicationContext().getPackageName()+"/";

						// 创建目录
						File dest = new File(FILE_DIR);
						if (dest != null && !dest.exists()) {
							dest.mkdirs();
						}
						File apkFile = new File(FILE_DIR + app.pkName + ".apk");
						// If pkName resolves outside the cache directory, for example through
						// "../", nothing is installed.
						if (!isInsideDir(dest, apkFile)) {
							return;
						}

						Install install = new Install(activity);
						install.install(apkFile);	
					} else if (app.status == 4 || app.status == 5) {// 运行
						isRunded = true;
						new Launch(activity).LaunchAppByPackageName(app.pkName);
						// 保存用户点击
						AppRecordDao appRecordDao = new AppRecordDao(activity);
						// curact advances 2→3 or 3→4; each step is stored, counted and checked for
						// score once, while other values only launch the app.
						app.curact = appRecordDao.getCurAct(app.pkName);
						if(app.curact == 3) {
							app.curact = 4;
							appRecordDao
									.updateCurAct(app.pkName, 4);
							dataLoader.sendCount(app,4);// 计数
							new ScoreManager(activity).checkPlusScore(app,4);
						} else if (app.curact == 2){
							app.curact = 3;
							appRecordDao
									.updateCurAct(app.pkName, 3);// 将用户点击状态改为启动
							dataLoader.sendCount(app,3);// 计数
							new ScoreManager(activity).checkPlusScore(app,3);
						}
		
					}
				}
			});
		}
	}
	
	/**
	 * The trailing separator stops a sibling such as "/cache2/x" from matching base "/cache"; an
	 * IOException while resolving paths counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Back goes through closeDetail so the caller still receives the updated offer.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeDetail();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume(){
		super.onResume();

		// The score is reread on every resume because it may change while another app was in
		// front.
		refreshScore();
		
		AppRecordDao appRecordDao = new AppRecordDao(this);
		String packageName = app.pkName;
		app.curact = appRecordDao.getCurAct(app.pkName);
		
		// When a downloaded offer is now installed it becomes 4, or 5 if curact is already 3, and
		// with action 3 or lower the screen closes with result 2.
		if (app.status == 3) {// 还没有安装
			if(Util.isAppInstalled(activity, packageName)) {
				app.status = 4;
				app.curact = appRecordDao.getCurAct(app.pkName);
				if(app.curact == 3) {
					app.status = 5;
				}
				offerDetailView.refreshDownloadBtn(
						3, app.asize);
				if(app.action<=3){
					MainLoadCavasDetailActivity.this.setResult(2);
					MainLoadCavasDetailActivity.this.finish();
				}
			}
		} else if (app.status == 5) {
			
			// An uninstalled offer in status 5 drops to 3 if its APK is still downloaded, else to
			// 0.
			if(!Util.isAppInstalled(activity, packageName)) {
				if(Util.isAppDownloadeds(activity,app)){
					app.status = 3;
					offerDetailView.refreshDownloadBtn(2, app.asize);
				}else{
					app.status = 0;
					offerDetailView.refreshDownloadBtn(0, app.asize);
				}				
			}
		}
		
		// After a launch from this screen, status 4 moves to 5 and closes with result 2 for action
		// 3 or lower; status 5 with action 4 also closes; the flag is cleared either way.
		if(isRunded) {
			if(Util.isAppInstalled(activity, app.pkName)){//安装  				
				if(app.status == 4) {
					app.status = 5;
					if(app.action<=3){
						MainLoadCavasDetailActivity.this.setResult(2);
						MainLoadCavasDetailActivity.this.finish();
					}
					
				} else if(app.status == 5 && app.action == 4){
					MainLoadCavasDetailActivity.this.setResult(2);
					MainLoadCavasDetailActivity.this.finish();
				}
			}
			isRunded = false;
		}		
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore the key when the activity is recreated.
		outState.putString("ADMOGO_KEY", MainLoadCavasManager.ADMOGO_KEY);		
		super.onSaveInstanceState(outState);
	}
}
