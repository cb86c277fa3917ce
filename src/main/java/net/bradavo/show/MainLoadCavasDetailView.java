/*
 * Builds, entirely in code, the detail page for one app. At the top is a 50-unit coloured bar with
 * a back button, a title and a score. Below it is a scrolling body with the icon, name and pay
 * score, a download button, a description and a screenshot gallery. The constructor creates each
 * view with empty text and keeps the ones other code fills in as fields. refreshTitle later
 * restyles the bar from Config and ScoreManager values. refreshDownloadBtn passes state to the
 * MyButton, and showGallery and hideGallery switch the screenshot section, which starts GONE.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.Util;

/**
 * 
 * <b>应用信息的页面DIAG是由该类的对象实现的</b>
 * 
 * 
 */
public class MainLoadCavasDetailView extends RelativeLayout {

	/**
	 * 构造方法，初始化各种组件
	 * 
	 * @param context
	 */
	public MainLoadCavasDetailView(Context context) {
		super(context);
		// Kept because refreshTitle needs it to build Config and ScoreManager and to scale sizes
		// through Util.getScreenPixels.
		this.context = context;

		// 初始化顶部区域
		topLayout = new RelativeLayout(context);
		topLayout.setPadding(Util.getScreenPixels(context, 2), 0, Util
				.getScreenPixels(context, 10), 0);

		// The later BELOW rule places the body under this bar by this id; the icon reuses 100001
		// inside a different parent, where its RIGHT_OF rule resolves only among that parent's
		// children.
		topLayout.setId(100001);

		// 默认橘黄色
		InputStream is = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/title_bg_orange.png");
		// The orange image is set here so the bar has a background before refreshTitle runs;
		// scheme 1 in refreshTitle loads the same image again.
		topLayout.setBackgroundDrawable(new BitmapDrawable(is));

		RelativeLayout.LayoutParams rl_sub = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util
						.getScreenPixels(context, 50));
		rl_sub.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(topLayout, rl_sub);

		// 返回按钮
		backBtn = new Button(context);
		backBtn.setTextColor(0xFFBBBBBB);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setId(200001);
		backBtn.setText("");

		// Both images are decoded once and captured by the listener, so a press only swaps
		// drawables and never re-reads the resource.
		final InputStream is1 = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/back_normal.png");
		final BitmapDrawable bd1 = new BitmapDrawable(is1);

		final InputStream is2 = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/back_click.png");
		final BitmapDrawable bd2 = new BitmapDrawable(is2);

		backBtn.setBackgroundDrawable(bd1);

		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					backBtn.setBackgroundDrawable(bd2);
					break;
				case MotionEvent.ACTION_UP:
					backBtn.setBackgroundDrawable(bd1);
					break;
				case MotionEvent.ACTION_CANCEL:
					backBtn.setBackgroundDrawable(bd1);
					// CANCEL also restores the normal image, so an interrupted press does not
					// leave the pressed image showing.
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// and any click listener set on the public field still run.
				return false;
			}

		});

		RelativeLayout.LayoutParams rl_attr0 = new RelativeLayout.LayoutParams(
				Util.getScreenPixels(context, 75), Util.getScreenPixels(
						context, 80));

		rl_attr0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl_attr0.addRule(RelativeLayout.CENTER_VERTICAL);

		topLayout.addView(backBtn, rl_attr0);

		// 我的积分值TextView
		scoreText = new TextView(context);
		scoreText.setTextSize(16);
		scoreText.setTextColor(Color.WHITE);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setId(200002);
		scoreText.setText("");

		// WRAP_CONTENT width keeps the score snug against the right edge of the bar.
		rl_attr0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, Util
						.getScreenPixels(context, 40));
		rl_attr0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl_attr0.addRule(RelativeLayout.CENTER_VERTICAL);

		topLayout.addView(scoreText, rl_attr0);

		// 标题
		titleText = new TextView(context);
		titleText.setTextColor(0xFFEEEEEE);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setId(200003);
		titleText.setText("");

		rl_attr0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util
						.getScreenPixels(context, 40));
		// The title fills the bar's width and centres its text, so it stays centred whatever
		// widths the button and score take.
		rl_attr0.addRule(RelativeLayout.CENTER_IN_PARENT);

		topLayout.addView(titleText, rl_attr0);

		// --------------------------------------------------

		LinearLayout ll_top = new LinearLayout(context);
		ll_top.setOrientation(LinearLayout.VERTICAL);

		rl_attr0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		addView(ll_top, rl_attr0);

		// ---灰色分割线---
		RelativeLayout.LayoutParams rl_line = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util
						.getScreenPixels(context, 1));

		LinearLayout ll_hs = new LinearLayout(context);
		ll_hs.setBackgroundColor(0xFFAAAAAA);

		// Two 1-unit strips in different greys, stacked by ll_top, form a two-tone divider under
		// the bar.
		RelativeLayout rl_tmp = new RelativeLayout(context);
		rl_tmp.setBackgroundColor(0xFFCCCCCC);

		ll_top.addView(ll_hs, rl_line);
		ll_top.addView(rl_tmp, rl_line);

		// --------子ITEM区域----------

		final ScrollView sv = new ScrollView(context);
		sv.setBackgroundColor(0xFFEEEEEE);
		sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The event is passed to the scroll view's handler first; returning false then
				// lets normal dispatch continue.
				sv.onTouchEvent(event);
				return false;
			}

		});

		// 与ll_top共用同一参数，因此ll_top也位于顶部区域下方
		rl_attr0.addRule(RelativeLayout.BELOW, 100001);
		ll_top.addView(sv, rl_attr0);

		LinearLayout ll_cont = new LinearLayout(context);
		ll_cont.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll_cont, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		LinearLayout ll_box = new LinearLayout(context);
		ll_box.setOrientation(LinearLayout.VERTICAL);

		ll_box.setPadding(Util.getScreenPixels(context, 10), 5, Util
				.getScreenPixels(context, 10), 5);

		// Sits under ll_box in ll_cont, so the screenshot section follows the description when
		// shown.
		contentBottomLayout = new LinearLayout(context);
		contentBottomLayout.setOrientation(LinearLayout.VERTICAL);

		ll_cont.addView(ll_box, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		ll_cont.addView(contentBottomLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// 应用ICON，名称，分分数区的Layout
		RelativeLayout rl_box_info = new RelativeLayout(context);

		rl_box_info.setPadding(Util.getScreenPixels(context, 0), Util
				.getScreenPixels(context, 0), Util.getScreenPixels(context, 0),
				Util.getScreenPixels(context, 0));

		RelativeLayout.LayoutParams ll_box_info = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ll_box_info.topMargin = 5;
		ll_box_info.bottomMargin = 5;

		LinearLayout l = new LinearLayout(context);
		l.setBackgroundColor(0xFFBBBBBB);

		RelativeLayout.LayoutParams ll_blank = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util
						.getScreenPixels(context, 5));

		RelativeLayout.LayoutParams ll_blank2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util
						.getScreenPixels(context, 10));

		// 应用ICON上面的一个空白行
		LinearLayout line1 = new LinearLayout(context);
		line1.setBackgroundColor(Color.TRANSPARENT);

		// 分割线上面的一个空白行
		LinearLayout line2 = new LinearLayout(context);
		line2.setBackgroundColor(Color.TRANSPARENT);

		// 下载区Layout
		LinearLayout ll_download = new LinearLayout(context);
		ll_download.setPadding(Util.getScreenPixels(context, 0), Util
				.getScreenPixels(context, 3), Util.getScreenPixels(context, 0),
				0);

		// 描述区Layout
		LinearLayout ll_desc = new LinearLayout(context);
		ll_desc.setPadding(Util.getScreenPixels(context, 5), 0, Util
				.getScreenPixels(context, 5), Util.getScreenPixels(context, 5));

		// The order of these calls fixes the vertical order: a 5-unit spacer, the icon row, a
		// 10-unit spacer, a 1-unit grey rule, the download button, then the description.
		ll_box.addView(line1, ll_blank);
		ll_box.addView(rl_box_info, ll_box_info);
		ll_box.addView(line2, ll_blank2);
		ll_box.addView(l, rl_line);
		ll_box.addView(ll_download, ll_box_info);
		ll_box.addView(ll_desc, ll_box_info);

		// ---应用ICON---

		iconImage = new ImageView(context);
		iconImage.setId(100001);

		// A 55 by 55 square, centred vertically in the info row.
		rl_attr0 = new RelativeLayout.LayoutParams(Util.getScreenPixels(
				context, 55), Util.getScreenPixels(context, 55));
		rl_attr0.addRule(RelativeLayout.ALIGN_LEFT);
		rl_attr0.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_box_info.addView(iconImage, rl_attr0);

		// ---应用名称，积分

		LinearLayout ll_box1 = new LinearLayout(context);
		ll_box1.setPadding(Util.getScreenPixels(context, 8), Util
				.getScreenPixels(context, 5), Util.getScreenPixels(context, 5),
				Util.getScreenPixels(context, 0));

		ll_box1.setOrientation(LinearLayout.VERTICAL);

		rl_attr0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// Id 100001 resolves to iconImage, the sibling in rl_box_info, so the name and score
		// column starts right of the icon plus a 5-pixel margin.
		rl_attr0.addRule(RelativeLayout.RIGHT_OF, 100001);
		rl_attr0.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_attr0.leftMargin = 5;

		rl_box_info.addView(ll_box1, rl_attr0);

		// ---应用名称区
		appNameText = new TextView(context);
		appNameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		appNameText.setTextSize(17);
		appNameText.setTextColor(Color.BLACK);
		appNameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		appNameText.setText("");

		ll_box1.addView(appNameText, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		// ---应用分数区
		scorePayText = new TextView(context);
		scorePayText.setSingleLine();
		scorePayText.setTextSize(14);
		scorePayText.setTextColor(Color.GRAY);
		scorePayText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		scorePayText.setText("");

		ll_box1.addView(scorePayText, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		// ---下载按钮
		downloadBtn = new MyButton(context);
		downloadBtn.setText("");
		downloadBtn.setTextColor(Color.WHITE);
		downloadBtn.setTextSize(17);

		ll_download.addView(downloadBtn, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// ---应用描述区
		descText = new TextView(context);

		descText.setTextSize(16);
		descText.setTextColor(Color.GRAY);
		descText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		descText.setText("");

		ll_desc.addView(descText, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// --初始化内容底部的页面-------------------------------------------

		gallery = new Gallery(context);

		gallery.setBackgroundColor(0xFFAAAAAA);
		gallery.setGravity(Gravity.CENTER);
		gallery.setSpacing(0);

		gallery.setPadding(Util.getScreenPixels(context, 0), Util
				.getScreenPixels(context, 0), Util.getScreenPixels(context, 0),
				Util.getScreenPixels(context, 0));

		LinearLayout l3 = new LinearLayout(context);
		l3.setBackgroundColor(0xFFCCCCCC);

		LinearLayout l2 = new LinearLayout(context);
		l2.setBackgroundColor(0xFF777777);

		LinearLayout l1 = new LinearLayout(context);
		l1.setBackgroundColor(0xFF999999);

		// Three 2-pixel lines, in unscaled raw pixels, in light, dark and mid grey, form a shaded
		// edge above the gallery.
		contentBottomLayout.addView(l3, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 2));

		contentBottomLayout.addView(l2, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 2));

		contentBottomLayout.addView(l1, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 2));

		LinearLayout ll_gallery = new LinearLayout(context);
		ll_gallery.setBackgroundColor(0xFFAAAAAA);
		ll_gallery.setPadding(Util.getScreenPixels(context, 0), Util
				.getScreenPixels(context, 5), Util.getScreenPixels(context, 0),
				Util.getScreenPixels(context, 5));
		ll_gallery.setGravity(Gravity.CENTER);
		ll_gallery.addView(gallery, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		contentBottomLayout.addView(ll_gallery,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

		// GONE rather than INVISIBLE, so the section takes no scroll height until showGallery
		// runs.
		contentBottomLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示应用的详情页面DIAG的整体名称和积分拥有
	 */
	public void refreshTitle() {
		// Reads the "tit", "sn", "cs" and "ss" values on each call, so calling again after the
		// config changes restyles the bar.
		Config cf = new Config(context);

		titleText.setText(cf.getString("tit"));

		int score = new ScoreManager(context).getScore();
		String scoreName = cf.getString("sn");

		// For example, score 120 and name "pts" give "120 pts": the span 0 to 3 covers "120" at
		// the 16 size, and 3 to 7 covers " pts", space included, at the 12 size.
		String format = score + " " + scoreName;
		SpannableString ss = new SpannableString(format);

		// 设置分数大小
		ss.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 16)), 0,
				("" + score).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置分数名称大小
		ss.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 12)),
				("" + score).length(), format.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		scoreText.setText(ss);

		// 设置应用DIAG详情页标题（橘黄，蓝，绿等）
		switch (cf.getInt("cs")) {
		case 1:
			InputStream is = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_orange.png");
			topLayout.setBackgroundDrawable(new BitmapDrawable(is));
			titleText.setTextColor(Color.WHITE);// 设置标题的字的颜色
			scoreText.setTextColor(Color.WHITE);// 设置分数的字的颜色
			break;
		case 2:

			InputStream is2 = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_yellow.png");

			topLayout.setBackgroundDrawable(new BitmapDrawable(is2));
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;
		case 3:

			InputStream is3 = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_green.png");

			topLayout.setBackgroundDrawable(new BitmapDrawable(is3));
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);

			break;
		case 4:

			InputStream is4 = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_blue.png");

			topLayout.setBackgroundDrawable(new BitmapDrawable(is4));
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 5:

			InputStream is5 = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_black.png");

			topLayout.setBackgroundDrawable(new BitmapDrawable(is5));

			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 6:

			InputStream is6 = this.getClass().getResourceAsStream(
					"/net/bradavo/show/assets/title_bg_gray.png");

			topLayout.setBackgroundDrawable(new BitmapDrawable(is6));
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;

		}

		// 根据cf.getInt("ss")判断应用积分是否显示，1为开，否则为关
		if (cf.getInt("ss") == 1 && MainLoadCavasManager.scoreVisibile) {
			scoreText.setVisibility(VISIBLE);
		} else {
			scoreText.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 刷新安装按钮的状态
	 */
	public void refreshDownloadBtn(int state, int sizeKB) {
		// What state and sizeKB mean, and how they map to a look, is decided by
		// MyButton.refreshBackground.
		downloadBtn.refreshBackground(state, sizeKB);
	}

	/**
	 * 显示底部截图
	 */
	public void showGallery() {
		// Making the section visible adds its height to the scrolling content below the
		// description.
		contentBottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部截图
	 */
	public void hideGallery() {
		// GONE removes the section's height from the scroll content again.
		contentBottomLayout.setVisibility(View.GONE);
	}

	Context context;

	// 关闭DIAG页面的button
	public Button backBtn;

	// 分数
	public TextView scoreText;

	// 标题
	public TextView titleText;

	// 顶部的布局，包括标题，关闭按钮，分数等
	RelativeLayout topLayout;

	// 底部的截图
	LinearLayout contentBottomLayout;

	// icon图片
	ImageView iconImage;

	// 应用名称
	TextView appNameText;

	// 应用的安装分数
	TextView scorePayText;

	// 应用的安装按钮
	MyButton downloadBtn;

	// 应用的描述
	TextView descText;

	// 底部的截图
	Gallery gallery;
}
