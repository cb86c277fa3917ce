/*
 * Builds a full screen in code: a 50-unit title bar holding a back button, a centred title and a
 * right-aligned score, and below it a grey content column with two divider lines, a list with a
 * non-selectable footer, and an empty view. Every text starts empty, so refreshTitle must be
 * called after construction to fill the title and score and to apply the colour scheme chosen by
 * config. refreshTitle reads the config and ScoreManager each time it is called, so calling it
 * again picks up new values. setFooterViewEnable shows or hides the list footer.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.Util;

public class MainLoadCavasView extends RelativeLayout {

	public RelativeLayout topLayout;
	public Button backBtn;
	public ListView listView;
	public ProgressBar emptyProgress;
	public TextView emptyText;
	public TextView emptyErrorText;
	public TextView titleText;
	public TextView scoreText;
	public MainLoadCavasFooterView footerView;
	
	Context context;
	
	public MainLoadCavasView(final Context context) {
		super(context);
		
		this.context = context;
		
		topLayout = new RelativeLayout(context);
		topLayout.setBackgroundColor(Color.BLACK);
		topLayout.setPadding(Util.getScreenPixels(context, 2), 0, Util.getScreenPixels(context, 10), 0);
		// The content column's BELOW rule refers to this id, so the list starts under the bar.
		topLayout.setId(100001);
		LayoutParams rl = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 50));
		rl.addRule(ALIGN_PARENT_TOP);
		InputStream isTopLayoutBg = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
		BitmapDrawable bd = new BitmapDrawable(isTopLayoutBg);
		topLayout.setBackgroundDrawable(bd);
		addView(topLayout, rl);
		
		// top layout
		backBtn = new Button(context);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setId(200002);
		backBtn.setText("");
		InputStream isBackBtnNormal = getClass().getResourceAsStream("/net/bradavo/show/assets/exit_normal.png");
		final BitmapDrawable backBtnDrawableNormal = new BitmapDrawable(isBackBtnNormal);
		InputStream isBackBtnClick = getClass().getResourceAsStream("/net/bradavo/show/assets/exit_click.png");
		final BitmapDrawable backBtnDrawableClick = new BitmapDrawable(isBackBtnClick);
		backBtn.setBackgroundDrawable(backBtnDrawableNormal);
		// Swaps the back button image for its pressed state, the same way list rows do. Returning
		// false leaves the touch unconsumed, so click listeners set elsewhere still fire.
		backBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					backBtn.setBackgroundDrawable(backBtnDrawableNormal);
					break;
				case MotionEvent.ACTION_DOWN:
					backBtn.setBackgroundDrawable(backBtnDrawableClick);
					break;
				case MotionEvent.ACTION_CANCEL:
					backBtn.setBackgroundDrawable(backBtnDrawableNormal);
					break;
				}
				return false;
			}
		});
		RelativeLayout.LayoutParams backBtnLayoutParams = new RelativeLayout.LayoutParams(Util.getScreenPixels(context, 75), Util.getScreenPixels(context, 80));
		backBtnLayoutParams.addRule(ALIGN_PARENT_LEFT);
		backBtnLayoutParams.addRule(CENTER_VERTICAL);
		topLayout.addView(backBtn, backBtnLayoutParams);
		// center
		scoreText = new TextView(context);
		scoreText.setTextSize(16);
		scoreText.setTextColor(Color.WHITE);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setId(200001);
		scoreText.setText("");
		RelativeLayout.LayoutParams scoreTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.getScreenPixels(context, 40));
		scoreTextLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		scoreTextLayoutParams.addRule(CENTER_VERTICAL);
		topLayout.addView(scoreText, scoreTextLayoutParams);
		titleText = new TextView(context);
		titleText.setTextColor(0xffeeeeee);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setId(200003);
		titleText.setText("");
		// The title spans the whole bar width and is added last, so it is drawn above the back
		// button and the score. Its text stays centred because of its gravity.
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 40));
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topLayout.addView(titleText, textLayoutParams);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xffeeeeee);
		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLp.addRule(BELOW, 100001);
		addView(contentLayout, contentLp);
		
		// Two one-unit lines in different greys form a divider directly under the title bar.
		LayoutParams lpLine = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 1));
		LinearLayout line0 = new LinearLayout(context);
		line0.setBackgroundColor(0xffaaaaaa);
		RelativeLayout line1 = new RelativeLayout(context);
		line1.setBackgroundColor(0xffcccccc);
		contentLayout.addView(line0, lpLine);
		contentLayout.addView(line1, lpLine);
		
		listView = new ListView(context);
		// A transparent cache colour hint keeps the list from drawing a solid backdrop behind
		// items while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(2);
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
		// The footer reads "more recommendations". It is added here, before any adapter is set,
		// because older ListView versions require footers to be added before setAdapter. Passing
		// false makes it non-selectable.
		footerView = new MainLoadCavasFooterView(context);
		footerView.setText("更 多 推 荐");
		listView.addFooterView(footerView, null, false);
		
		// At the start only the spinner is visible and both messages are gone, so callers must
		// swap them to show the "no suitable apps right now, please try later" text or the error
		// text.
		LinearLayout emptyView = new LinearLayout(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setOrientation(LinearLayout.HORIZONTAL);
		emptyProgress = new ProgressBar(context);
		emptyText = new TextView(context);
		emptyText.setTextColor(0xffaaaaaa);
		emptyText.setTextSize(18);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		emptyText.setText("暂时没有适合您的应用，请稍后再试！");
		emptyErrorText = new TextView(context);
		emptyErrorText.setTextColor(0xff0000ff);
		emptyErrorText.setTextSize(18);
		emptyErrorText.setGravity(Gravity.CENTER);
		emptyErrorText.setVisibility(View.GONE);
		emptyView.addView(emptyProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyErrorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutParams emptyViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		emptyViewParams.addRule(CENTER_IN_PARENT);
		contentLayout.addView(emptyView, emptyViewParams);
		// ListView toggles between itself and this view depending on whether its adapter is empty.
		// That is why both are added to the same vertical column.
		listView.setEmptyView(emptyView);
		LayoutParams listViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(listView, listViewParams);
	}
	
	/**
	 * 刷新头部积分
	 */
	public void refreshTitle() {
		Config config = new Config(context);
		// The title bar text comes from the config key "tit".
		titleText.setText(config.getString("tit"));
		
		// The score stays 0 for any serverID other than 0 or 4.
		int score = 0;
		ScoreManager sm = new ScoreManager(context);
		if(DataLoader.serverID==0) {
			score = sm.getScore();
		} else if(DataLoader.serverID == 4) {
			score = sm.getYJFScore();
		}

		String sn = config.getString("sn");
		// The number and the config suffix are joined with a space. For score 120 and suffix
		// "abc", showStr is "120 abc": characters 0 to 3 get 16 units and characters 3 to 7,
		// including the space, get 12.
		String showStr = score+" "+sn;
		Spannable ss = new SpannableString(showStr);
		
		
		
		ss.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 16)), 0, (""+score).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		ss.setSpan(new AbsoluteSizeSpan(Util.getScreenPixels(context, 12)), (""+score).length(), showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		scoreText.setText(ss);
		
		
		InputStream is = null;
		BitmapDrawable bd;
		
		
		// Config value "cs" selects the bar image and text colour: 2 and 6 use black text and 1,
		// 3, 4 and 5 use white. Any other value leaves the current background and colours
		// unchanged, which on first call are the orange image from the constructor.
		switch (config.getInt("cs")) {
		case 1:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_orange.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 2:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_yellow.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;
		case 3:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_green.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 4:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_blue.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 5:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_black.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.WHITE);
			scoreText.setTextColor(Color.WHITE);
			break;
		case 6:
			is = getClass().getResourceAsStream("/net/bradavo/show/assets/title_bg_gray.png");
			bd = new BitmapDrawable(is);
			topLayout.setBackgroundDrawable(bd);
			titleText.setTextColor(Color.BLACK);
			scoreText.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
		
		
		// The score is shown only when config "ss" is 1 and the static
		// MainLoadCavasManager.scoreVisibile flag is set. INVISIBLE, rather than GONE, keeps its
		// space in the bar.
		if(config.getInt("ss") == 1 && MainLoadCavasManager.scoreVisibile) {
			scoreText.setVisibility(View.VISIBLE);
		} else {
			scoreText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Removing before adding ensures repeated enabling never attaches the footer twice. Disabling
	 * only removes it.
	 */
	public void setFooterViewEnable(boolean enable) {
        if(enable) {
        	listView.removeFooterView(footerView);
        	listView.addFooterView(footerView, null, false);
        } else {
        	listView.removeFooterView(footerView);
        }
    }
}
