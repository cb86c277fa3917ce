/*
 * Shows a pop-up ad from intent extras in one of two ways: a full-screen image that closes itself
 * after five seconds, or a sized WebView over a dimmed background with a close button. onCreate
 * reads the extras, builds the layout, and fires display and "popad-shown" reports on background
 * threads. Taps and page navigations go through doOpenUrl, which throttles opens and sends http(s)
 * links to a video player or to SMADPage. The activity talks to the rest of the SDK by broadcasts
 * tagged with pvid, and listens for "clickad" and "addetailclosedforpopad" between window attach
 * and detach.
 */
package com.jalbedor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PopADActivity extends Activity
{
	/**
	 * Millisecond time of the last doOpenUrl attempt; together with the 1000 ms openUrlInterval it
	 * drops opens that come too soon after the previous one.
	 */
	private long lastOpenUrlTime = 0;
	private long openUrlInterval = 1000;


	private WebView webView;
	private ImageView imgAdBody,imgClose;
	/**
	 * page is the HTML for the WebView; pvid comes from the "objectid" extra and tags every
	 * broadcast and log; the two report strings hold URLs joined by "～".
	 */
	private String page = "";
	private String pvid = "";
	private String picSrc = "";
	private String clickReportUrl = "";
	private String displayReportUrl = "";
	private String link = "";
	/**
	 * A width of -1 selects full-screen mode; any other values are dp sizes.
	 */
	private int width,height;
	/**
	 * Stays FitSize unless a "link" extra is present; FullScreen delays closing and swallows the
	 * back key.
	 */
	private PopAd.PopAdType adType = PopAd.PopAdType.FitSize;
	
	/**
	 * Width-to-height ratio used to shrink the height when the width is clamped; 300x300 gives
	 * 1.0, and a height of 0 gives infinity because this is float division.
	 */
	private float mScale;


	/**
	 * When the detail page reports it closed, this passes the same action on with objectid and
	 * finishes; the isFinishing check stops a second relay.
	 */
	private ADBroad popADBroad = new ADBroad() {
		
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("addetailclosedforpopad".equals(action) && !isFinishing()){
				sendBroadCast("addetailclosedforpopad");
				finish();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		width = intent.getIntExtra("width", 300);
		height = intent.getIntExtra("height", 300);
		mScale = (float)width / height;
		page = intent.getStringExtra("page");
		pvid= intent.getStringExtra("objectid");
		
		if(intent.hasExtra("imgsrc")){
			picSrc = intent.getStringExtra("imgsrc");
		}
		if(intent.hasExtra("clickreporturl")){
			clickReportUrl = intent.getStringExtra("clickreporturl");
		}
		if(intent.hasExtra("displayreporturl")){
			displayReportUrl = intent.getStringExtra("displayreporturl");
		}
		if(intent.hasExtra("link")){
			adType = PopAd.PopAdType.FullScreen;
			link = intent.getStringExtra("link");
		}
		
		RelativeLayout layout = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		layout.setId(100000000);

		// Always false here, so full-screen mode uses the ImageView.
		boolean isShowByWebView = false;
		
		imgClose = new ImageView(this);
		RelativeLayout.LayoutParams adBodyParams;
		// Full-screen mode has no close button, the body fills the parent, and closeActivity runs
		// after 5000 ms.
		if(width == -1){//全屏显示
			imgClose.setVisibility(View.GONE);

			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			if(isShowByWebView){
				webView = new WebView(this);
			}else{
				imgAdBody = new ImageView(this);
			}
			adBodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
			//运行在UI主线程handler,5秒后关闭
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					closeActivity();
				}
				
			}, 5000);
		}else{
			// Sized mode converts dp to px, dims the content behind with black at alpha 180 of
			// 255, and leaves 30 dp margins above and below.
			webView = new WebView(this);
			
			layout.setBackgroundColor(Color.BLACK);
			layout.getBackground().setAlpha(180);
			adBodyParams = new RelativeLayout.LayoutParams(
					(int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,width),
					(int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,height)
			);
			setTheme(android.R.style.Theme_Dialog);
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			adBodyParams.topMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30);
			adBodyParams.bottomMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30);
		}

		
		if(webView != null){
			webView.setId(100000);
			webView.setLayoutParams(adBodyParams);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setSupportMultipleWindows(true);
			webView.setWebViewClient(new WebViewClient() {
				// Catches every navigation and returns true, so the ad HTML is never replaced; it
				// broadcasts popadclicked and passes non-"apk:" URLs to doOpenUrl.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Intent clickIntent = new Intent();
					clickIntent.setAction("popadclicked");
					sendBroadcast(clickIntent);
					
					if(!url.startsWith("apk:")){
						doOpenUrl(url);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					LogUtils.i("AD_LOG_TAG","BannerAdView load fail url " + failingUrl);
					
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);
				}

			});
			webView.setWebChromeClient(new WebChromeClient(){
				// For window.open or target=_blank, hands back a spare WebView through the
				// transport; the first URL that spare view starts loading goes to doOpenUrl.
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog,
						boolean isUserGesture, Message resultMsg) {
					
					WebView newWebView = new WebView(view.getContext());
					newWebView.setWebViewClient(new WebViewClient() {

						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							doOpenUrl(url);
						}

					});
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();

					return true;
				}
			});
			
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			
			// Lets page script call dismissPop() through the "SNMIInterface" object.
			webView.addJavascriptInterface(new PopADActivity.JSInterface(), PopADActivity.JSInterface.INTERFACE_JS_OBJECT);

		}
		
		if(imgAdBody != null){
			imgAdBody.setId(100000);
			imgAdBody.setLayoutParams(adBodyParams);
			// decodeFile returns null if the file is missing or unreadable, which leaves the image
			// empty.
			imgAdBody.setImageBitmap(BitmapFactory.decodeFile(picSrc));

			
			imgAdBody.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Runs on a worker thread: it sends each "～"-separated click report, then
					// opens link, so doOpenUrl runs off the UI thread here.
					new Thread(new Runnable() {
						
						public void run() {
							// log click
							String reportUrls[] = clickReportUrl.split("～");
							for(String url:reportUrls){
								LogUtils.sendReportHttpRequest(PopADActivity.this, url);
							}
							doOpenUrl(link);
						}
					}).start();
				}
			});


			// send displayreport
			new Thread(new Runnable() {
				
				public void run() {
					// Blank entries are skipped, so an empty displayReportUrl splits to [""] and
					// sends nothing.
					String reportUrls[] = displayReportUrl.split("～");
					for(String url:reportUrls){
						if(url.trim().length()>0){
							LogUtils.sendReportHttpRequest(PopADActivity.this, url);
						}
					}
					
				}
			}).start();


			// The bitmap is already in memory, so the cached file is deleted and the stored
			// FullScreen pop ad is cleared; failures in either step are ignored.
			try {
				File file = new File(picSrc);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}

			try {
				Ad.clearPopAd(this,PopAd.PopAdType.FullScreen);
			}catch (Exception e){
			}
		}
		// The close button is a 30 dp square aligned to the ad body's right edge; the -15 dp right
		// margin pushes half of it past that edge.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				(int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30),
				(int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30)
				);	

		closeParams.rightMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,-15);
		closeParams.topMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,15);
		if(webView != null){
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT,webView.getId());
		}else{
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT,imgAdBody.getId());
		}
		//如果超出屏幕，进行截屏适配
		int deviceWidth = Util.getScreenWith(this);
		Util.getScreenHeight(this);
		int exceedWidth = 0;
		
		// Overflow check: ad width plus 15 dp against the screen in px. At density 2 a 300 dp ad
		// needs 630 px; on a 600 px screen the width becomes 600-64=536 and the height
		// 600-64/1.0=536. In full-screen mode, -1 dp gives -2+30=28 px, so this branch is skipped.
		exceedWidth += (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP, width);
		exceedWidth += (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP, 15);	
		
		if(exceedWidth >= deviceWidth){
			width = deviceWidth - (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,32);

			adBodyParams = new RelativeLayout.LayoutParams(
					width,
					(int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,height) - (int)(Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,32)/mScale)
			);
			adBodyParams.topMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30);
			adBodyParams.bottomMargin = (int) Util.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,30);
			webView.setLayoutParams(adBodyParams);			
		}
		// The close button exists only in sized mode; its bitmap is built from an embedded string
		// resource.
		if(width != -1){
			imgClose.setLayoutParams(closeParams);
			imgClose.setScaleType(ImageView.ScaleType.FIT_XY);
			imgClose.setImageBitmap(ResUtils.stringtoBitmap(ResUtils.popADCloseString));
			imgClose.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					closeActivity();
					
				}
			});
		}
		
		if(webView != null){
			webView.loadData(page, "text/html;charset=utf-8", null);
			layout.addView(webView);
		}
		if(imgAdBody != null){
			layout.addView(imgAdBody);
			imgAdBody.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if(width != -1){
			layout.addView(imgClose);
		}
		setContentView(layout);

		
		// Logs "popad-shown" with pvid, without device info, on a worker thread; exceptions are
		// only printed.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action","popad-shown"));
					params.add(new BasicNameValuePair("pvid",pvid));
					LogUtils.sendLogWithoutDeviceInfo(PopADActivity.this,params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	/**
	 * Broadcasts popadclosed first; FullScreen waits 1000 ms before finishing, other types finish
	 * at once.
	 */
	private void closeActivity(){
		sendBroadCast("popadclosed");
		if(adType.equals(PopAd.PopAdType.FullScreen)){
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					finish();
				}
				
			}, 1000);
		}else{
			finish();
		}
	}

	/**
	 * Makes doOpenUrl send popadclicked only once per activity, while shouldOverrideUrlLoading
	 * sends its own on every navigation.
	 */
	boolean isSendedClicked = false;
	private void doOpenUrl(String url){
		if(!isSendedClicked){
			Intent clickIntent = new Intent();
			clickIntent.setAction("popadclicked");
			sendBroadcast(clickIntent);
			isSendedClicked = true;
		}
		
		long currentTime = System.currentTimeMillis();
		LogUtils.i("AD_LOG_TAG","currentTime "+currentTime+" lastOpenUrlTime "+lastOpenUrlTime);
		// A dropped attempt still moves the timestamp, so repeated taps keep being dropped until a
		// full second passes: after an open at t=0, taps at 600 and 1200 ms are both dropped,
		// since 1200-600 is under 1000.
		if (currentTime - lastOpenUrlTime < openUrlInterval
				) {
			// we drop this click
			// we just set last open url time to this moment, so that user can place open-new-window with less time
			LogUtils.i("AD_LOG_TAG","interval too small ,not show");
			lastOpenUrlTime = currentTime;
		} else {
			lastOpenUrlTime = currentTime;
			// http(s) links ending in ".mp4" go to the system video viewer; others open SMADPage
			// with a "popad-clicked" log, started for result so onActivityResult runs when it
			// returns.
			if(url.startsWith("http://")|| url.startsWith("https://")){
				
				if(url.endsWith(".mp4")){//跳转到视频
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					videoIntent.setDataAndType(Uri.parse(url), "video/mp4");
					startActivity(videoIntent);
					
				}else{
					Intent pageIntent = new Intent(this, SMADPage.class);
					pageIntent.putExtra("pvid", pvid);
					pageIntent.putExtra("has_head", 1);
					pageIntent.putExtra("REDIRECT_URI", url);
					pageIntent.putExtra("location_id_key", "demo - test");
					pageIntent.putExtra("from", "pop");

					new Thread(new Runnable() {

						public void run() {
							try {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("action", "popad-clicked"));
								params.add(new BasicNameValuePair("pvid", pvid));
								LogUtils.sendLogWithoutDeviceInfo(PopADActivity.this, params);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					startActivityForResult(pageIntent, 0);
	
				}
			}else if(url.startsWith("http://")|| url.startsWith("https://")){
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(viewIntent);
			}else if(!url.startsWith("apk:")){
				//如果是 google market在googleplay打开
				if(Util.isGooglePlayLink(url)){
					// Among links that are neither http(s) nor "apk:", only Google Play links are
					// opened; the rest do nothing.
					Util.launchGooglePlay(url, this);
			
				}
			}
		}
	}

	/**
	 * Must mirror onAttachedToWindow, where both receivers are registered.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver(clickBroad);
		unregisterReceiver(popADBroad);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("clickad");
		registerReceiver(
				clickBroad,
				intentFilter
				
				);
		registerReceiver(popADBroad, new IntentFilter("addetailclosedforpopad"));
	}
	
	/**
	 * A "clickad" broadcast whose adobjectid equals pvid runs the page's _OnSmClick(); it is
	 * ignored in image mode, where webView is null.
	 */
	private ClickInvokeBroad clickBroad = new ClickInvokeBroad() {
		public void onReceive(Context context, Intent intent) {
			
			if(webView != null && intent.hasExtra("adobjectid") 
					&& intent.getStringExtra("adobjectid").equals(pvid)){
				webView.loadUrl("javascript:_OnSmClick()");
				
			}
		};
	};


	
	/**
	 * Tags the broadcast with pvid as "objectid" so receivers can tell which ad sent it.
	 */
	private void sendBroadCast(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("objectid", pvid);
		sendBroadcast(intent);
	}
	
	/**
	 * Back always reports popadclosed; FullScreen consumes the key so the activity stays, other
	 * types fall through to the default finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadCast("popadclosed");
			if(adType == PopAd.PopAdType.FullScreen){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	
	

	
	/**
	 * Any return from SMADPage broadcasts both close actions, but the pop finishes only on
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		sendBroadCast("addetailclosedforbanner");
		sendBroadCast("popadclosed");
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * dismissPop finishes the activity directly, without the popadclosed broadcast that
	 * closeActivity sends.
	 */
	class JSInterface{
		public static final String INTERFACE_JS_OBJECT = "SNMIInterface";

		public JSInterface(){}

		@JavascriptInterface
		public void dismissPop(){
			finish();
		}
	}
}
