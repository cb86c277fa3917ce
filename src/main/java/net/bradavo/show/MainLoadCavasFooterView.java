/*
 * Draws the footer of the app list. It has a three-piece button, with fixed-width left and right
 * caps around a stretching text centre, and a spinner with a loading label laid over the same
 * area. load() and complete() swap which of these two full-size layers is visible; the loading
 * layer starts INVISIBLE. The six cap and centre images are decoded once, and the touch listener
 * swaps between the normal and pressed sets. onSizeChanged applies the normal set when the view is
 * sized. setText, setTextColor and setTextSize style the centre label.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

/**
 * <b>该类作用即实现应用墙列表底部的按钮区和"加载中..."的样式</b>
 * 
 * <br />
 * <br />
 * <b>当正加载应用墙列表中应用的时候显示的是一个ProgressBar，以及"加载中..."的页面</b>
 */
public class MainLoadCavasFooterView extends RelativeLayout {

	public MainLoadCavasFooterView(Context context) {
		super(context);
		this.context = context;

		// Every image is decoded once here; the background methods only reassign these shared
		// drawables.
		btnBgL = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_left.png"));

		btnBgR = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_right.png"));

		btnBgC = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_center.png"));

		btnBgClickL = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_click_left.png"));

		btnBgClickR = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_click_right.png"));

		btnBgClickC = new BitmapDrawable(this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/footer_btn_click_center.png"));

		// 初始化按钮区
		btnArea = new RelativeLayout(context);

		LayoutParams lp_btn = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(btnArea, lp_btn);

		// 初始化加载中
		loadArea = new RelativeLayout(context);
		// Both layers fill the parent with no placement rules, so they overlap exactly and
		// visibility alone decides which one shows; the button layer is shown first.
		loadArea.setVisibility(View.INVISIBLE);
		loadArea.setPadding(
				Util.getScreenPixels(context, 20),
				Util.getScreenPixels(context, 10),
				Util.getScreenPixels(context, 10),
				Util.getScreenPixels(context, 10));

		LayoutParams lp_load = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(loadArea, lp_load);

		ProgressBar pb = new ProgressBar(context);
		// The label's RIGHT_OF rule uses this id to sit just right of the 45-unit spinner.
		pb.setId(500001);

		LayoutParams lp_load_sub = new LayoutParams(Util.getScreenPixels(
				context, 45), Util.getScreenPixels(context, 45));
		lp_load_sub.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_load_sub.addRule(RelativeLayout.CENTER_VERTICAL);
		loadArea.addView(pb, lp_load_sub);

		TextView loadText = new TextView(context);
		loadText.setPadding(Util.getScreenPixels(context, 20), 0, 0, 0);
		loadText.setTextSize(16);
		loadText.setTextColor(Color.BLACK);

		loadText.setText("加载中...");

		lp_load_sub = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp_load_sub.addRule(RelativeLayout.RIGHT_OF, 500001);
		lp_load_sub.addRule(RelativeLayout.CENTER_VERTICAL);
		loadArea.addView(loadText, lp_load_sub);

		// 设置按钮区的各个页面区域效果

		// ---左边

		leftLayout = new RelativeLayout(context);

		// 设置左边的ID
		leftLayout.setId(100001);

		// Each cap is 24 wide and 72 tall, scaled by Util.getScreenPixels; the right cap has the
		// same size.
		LayoutParams lp_left = new LayoutParams(Util.getScreenPixels(context,
				24), Util.getScreenPixels(context, 72));

		lp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		btnArea.addView(leftLayout, lp_left);

		// ---右边

		rightLayout = new RelativeLayout(context);
		// 设置右边的ID
		rightLayout.setId(100002);

		LayoutParams lp_right = new LayoutParams(Util.getScreenPixels(context,
				24), Util.getScreenPixels(context, 72));

		lp_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		btnArea.addView(rightLayout, lp_right);

		// ---中间

		textView = new TextView(context);
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);
		textView.setSingleLine();

		textView.setGravity(Gravity.CENTER);

		textView.setText("");

		LayoutParams lp_center = new LayoutParams(LayoutParams.FILL_PARENT,
				Util.getScreenPixels(context, 72));

		// With both rules the centre fills the gap between the caps: a footer W pixels wide gives
		// the centre W minus the two scaled 24-unit cap widths.
		lp_center.addRule(RelativeLayout.LEFT_OF, 100002);
		lp_center.addRule(RelativeLayout.RIGHT_OF, 100001);

		btnArea.addView(textView, lp_center);

		// 按下时切换为点击背景，抬起或取消时恢复普通背景
		btnArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Logs each action code under the "offer" tag before the background switch.
				L.v("offer", event.getAction());

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setClickBackground();
					break;
				case MotionEvent.ACTION_UP:
					setNormalBackground();
					break;
				case MotionEvent.ACTION_CANCEL:
					setNormalBackground();
					break;
				}

				// Returning false leaves the event unconsumed, so other handling of the touch
				// still runs.
				return false;
			}

		});
	}

	Drawable btnBgL = null;
	Drawable btnBgR = null;
	Drawable btnBgC = null;

	Drawable btnBgClickL = null;
	Drawable btnBgClickR = null;
	Drawable btnBgClickC = null;

	public void setClickBackground() {
		// A failure while setting backgrounds is printed and dropped, so a touch never throws out
		// of the listener.
		try {
			leftLayout.setBackgroundDrawable(btnBgClickL);
			rightLayout.setBackgroundDrawable(btnBgClickR);
			textView.setBackgroundDrawable(btnBgClickC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNormalBackground() {
		try {
			leftLayout.setBackgroundDrawable(btnBgL);
			rightLayout.setBackgroundDrawable(btnBgR);
			textView.setBackgroundDrawable(btnBgC);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @注:加载完成的时候，隐藏加载页面，显示可点击的按钮区
	 */
	public void complete() {
		// 显示按钮区
		btnArea.setVisibility(View.VISIBLE);

		// 隐藏 加载中...
		loadArea.setVisibility(View.INVISIBLE);

	}

	/**
	 * @注:加载中的时候，隐藏按钮区，显示"加载中..."页面
	 */
	public void load() {
		// 隐藏按钮区
		btnArea.setVisibility(View.INVISIBLE);

		// 显示 加载中...
		loadArea.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		try {
			// Runs on every size change, including the first layout, so the button shows the
			// normal images before any touch, and a resize drops any pressed look.
			leftLayout.setBackgroundDrawable(btnBgL);
			rightLayout.setBackgroundDrawable(btnBgR);
			textView.setBackgroundDrawable(btnBgC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	RelativeLayout loadArea;
	RelativeLayout btnArea;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	TextView textView;
	Context context;

	/**
	 * 
	 * @注：设置按钮区的显示文本
	 * 
	 * @param text
	 */
	public void setText(CharSequence text) {

		// A null text is ignored, so the label keeps its previous text.
		if (textView != null && text != null) {
			textView.setText(text);
		}
	}

	/**
	 * 
	 * @注：设置按钮区的显示文本的颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	/**
	 * 
	 * @注： 设置按钮区的显示文本的字大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {

		if (textView != null) {
			textView.setTextSize(size);
		}
	}

}
