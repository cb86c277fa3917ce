/*
 * Builds one list row entirely in code: a padded inner layout whose background image swaps while
 * it is pressed, an icon on the left, a button area on the right, and a text column between them.
 * The text column holds a bold name, a line showing either a score text or a description, and a
 * hidden horizontal progress bar. All the widgets are public fields, so callers fill in texts,
 * icon and progress after construction. The config value "ss" is read once here to choose which of
 * the two single-line texts is visible.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

public class MainLoadCavasItemView extends RelativeLayout {

	public ImageView iconImage;
	public LinearLayout scoreDesArea;
	public TextView appNameText;
	public TextView scorePayText;
	public TextView desText;
	public Button actionBtn;
	public ProgressBar progress;
	public TextView progressText;
	public RelativeLayout main;
	
	
	Context context;
	public MainLoadCavasItemView(final Context context) {
		super(context);
		this.context = context;
		
		
		main = new RelativeLayout(context);
		// Every size in this row goes through Util.getScreenPixels except the bare 5-pixel
		// paddings of the name and description areas.
		main.setPadding(Util.getScreenPixels(context, 10), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 10), Util.getScreenPixels(context, 3));
		
		// Images are read with getResourceAsStream as Java class-path resources, not Android
		// resources, so they must be packaged at exactly these paths.
		InputStream listBgIs = getClass().getResourceAsStream("/net/bradavo/show/assets/list_bg.png");
		final BitmapDrawable listBg = new BitmapDrawable(listBgIs);
		InputStream listBgClickIs = getClass().getResourceAsStream("/net/bradavo/show/assets/list_bg_click.png");
		final BitmapDrawable listBgClick = new BitmapDrawable(listBgClickIs);
		
		InputStream progressbarEmptyIs = getClass().getResourceAsStream("/net/bradavo/show/assets/progressbar_empty.png");
		final BitmapDrawable progressbarEmpty = new BitmapDrawable(progressbarEmptyIs);
		InputStream progressbarFullIs = getClass().getResourceAsStream("/net/bradavo/show/assets/progressbar_full.png");
		final BitmapDrawable progressbarFull = new BitmapDrawable(progressbarFullIs);
		
		
		main.setMinimumHeight(Util.getScreenPixels(context, 80));
		LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainParams.addRule(CENTER_IN_PARENT);
		addView(main, mainParams);
		main.setBackgroundDrawable(listBg);
		// Shows the pressed image on ACTION_DOWN and restores the normal one on UP or CANCEL.
		// Returning false leaves the touch unconsumed, so the view's normal touch handling, such
		// as a click, still runs.
		main.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				L.v("offer", event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					main.setBackgroundDrawable(listBg);
					break;
				case MotionEvent.ACTION_DOWN:
					main.setBackgroundDrawable(listBgClick);
					break;
				case MotionEvent.ACTION_CANCEL:
					main.setBackgroundDrawable(listBg);
					break;
				}
				return false;
			}
		});
		
		//ICON
		iconImage = new ImageView(context);
		// The ids 100001 here and 200000 on the action area are the anchors for the text column's
		// RIGHT_OF and LEFT_OF rules, so changing either id breaks that placement.
		iconImage.setId(100001);
		LayoutParams iconImageParams = new LayoutParams(Util.getScreenPixels(context, 55), Util.getScreenPixels(context, 55));
		iconImageParams.addRule(ALIGN_LEFT);
		iconImageParams.addRule(CENTER_VERTICAL);
		main.addView(iconImage, iconImageParams);
		
		//RIGHT BTA
		RelativeLayout actionArea = new RelativeLayout(context);
		actionArea.setId(200000);
		LayoutParams actionAreaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionAreaParams.addRule(ALIGN_PARENT_RIGHT);
		actionAreaParams.addRule(CENTER_VERTICAL);
		main.addView(actionArea, actionAreaParams);
		
		//TEXT
		LinearLayout textArea = new LinearLayout(context);
		textArea.setPadding(Util.getScreenPixels(context, 8), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5), Util.getScreenPixels(context, 5));
		textArea.setOrientation(LinearLayout.VERTICAL);
		textArea.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams textAreaParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		textAreaParams.addRule(LEFT_OF, 200000);
		textAreaParams.addRule(RIGHT_OF, 100001);
		textAreaParams.addRule(CENTER_VERTICAL);
		main.addView(textArea, textAreaParams);
		
		LinearLayout appNameArea = new LinearLayout(context);
		appNameArea.setPadding(5, Util.getScreenPixels(context, 5), 5, 0);
		LayoutParams appNameAreaParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textArea.addView(appNameArea, appNameAreaParams);
		
		LinearLayout desArea = new LinearLayout(context);
		desArea.setPadding(5, 5, 5, 5);
		LayoutParams desAreaParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textArea.addView(desArea, desAreaParams);
		desArea.setOrientation(LinearLayout.VERTICAL);
		
		// Holds both the score text and the description text, and only one of them is shown at a
		// time.
		scoreDesArea = new LinearLayout(context);
		desArea.addView(scoreDesArea, desAreaParams);
		
		appNameText = new TextView(context);
		appNameText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		appNameText.setTextSize(17);
		appNameText.setTextColor(Color.BLACK);
		appNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		appNameText.setText("");
		LayoutParams appNameParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		appNameArea.addView(appNameText, appNameParams);
		
		
		scorePayText = new TextView(context);
		scorePayText.setMaxLines(1);
		scorePayText.setSingleLine();
		scorePayText.setTextSize(14);
		scorePayText.setTextColor(Color.GRAY);
		scorePayText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		scorePayText.setText("");
		LayoutParams scoreDesParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		scoreDesArea.addView(scorePayText, scoreDesParams);
		
		
		desText = new TextView(context);
		desText.setMaxLines(1);
		desText.setSingleLine();
		desText.setTextSize(14);
		desText.setTextColor(Color.GRAY);
		desText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		desText.setText("");
		// If "ss" is 1, the score line is visible and the description is gone; any other value
		// does the reverse. Because this is read only in the constructor, a later change to "ss"
		// does not affect rows that already exist.
		if(new Config(context).getInt("ss") == 1) {
			scorePayText.setVisibility(View.VISIBLE);
			desText.setVisibility(View.GONE);
		} else {
			scorePayText.setVisibility(View.GONE);
			desText.setVisibility(View.VISIBLE);
		}
		scoreDesArea.addView(desText, scoreDesParams);
		
		
		// A horizontal-style bar sits under the score or description line and stays hidden until a
		// caller makes it visible.
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams progressParams = new LayoutParams(LayoutParams.FILL_PARENT, Util.getScreenPixels(context, 15));
		desArea.addView(progress, progressParams);
		progress.setVisibility(View.GONE);
		
		
		actionBtn = new Button(context);
		actionBtn.setTextSize(14);
		// The id 200003 is the anchor for progressText's BELOW rule, which places the percentage
		// 15 units under the button.
		actionBtn.setId(200003);
		actionBtn.setText("");
		LayoutParams actionBtnParams = new LayoutParams(Util.getScreenPixels(context, 90), Util.getScreenPixels(context, 45));
		actionBtnParams.addRule(CENTER_IN_PARENT);
		actionArea.addView(actionBtn, actionBtnParams);
		
		
		progressText = new TextView(context);
		progressText.setVisibility(View.GONE);
		progressText.setMaxLines(1);
		progressText.setSingleLine();
		progressText.setTextSize(10);
		progressText.setTextColor(Color.GRAY);
		progressText.setGravity(Gravity.CENTER | Gravity.CENTER);
		// Starts as "0% downloaded" and is hidden until a caller shows it and updates the value.
		progressText.setText("0%已下载");
		LayoutParams progressTextParams = new LayoutParams(Util.getScreenPixels(context, 80), LayoutParams.WRAP_CONTENT);
		progressTextParams.addRule(BELOW, 200003);
		progressTextParams.topMargin = Util.getScreenPixels(context, 15);
		actionArea.addView(progressText, progressTextParams);
	}
	
	
}
