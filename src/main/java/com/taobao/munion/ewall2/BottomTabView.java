/*
 * Builds a horizontal bar of five equal-width slots. The constructor fills every slot with an
 * empty placeholder view. addTab inflates an indicator for a spec, tags it with the spec's tag,
 * stores the spec in a map under that tag, and swaps it in for the placeholder at the spec's
 * index. A tap on an indicator is passed to the listener as that view's tag. The show, hide and
 * update calls that take a spec find its view through the map, so that tab must already have been
 * added.
 */
package com.taobao.munion.ewall2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.munion.restool.ResourceLookup;

import java.util.Map;
import java.util.TreeMap;

public class BottomTabView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the tag string that addTab stored on the tapped indicator view.
	 */
	public static interface OnTabClickListener {
		void onTabClicked(String tag);
	}

	/**
	 * Describes one tab: its key tag, its slot index, and the label and icon to show. addTab fills
	 * in the content view.
	 */
	public static class CustomTabSpec {
		private String mTag;
		private View mIndicator;
		private CharSequence mLabel;
		private Drawable mIcon;
		/**
		 * Slot position in the bar; with five placeholders it must be 0 to 4.
		 */
		private int mIndex;

		public CustomTabSpec(String tag, int index) {
			mTag = tag;
			mIndex = index;
		}

		public View getContentView() {
			return mIndicator;
		}

		public Drawable getIcon() {
			return mIcon;
		}

		/**
		 * @return 初始的Tab的index
		 */
		public int getIndex() {
			return mIndex;
		}

		/**
		 * @return 底部Tab上文字
		 */
		public CharSequence getLabel() {
			return mLabel;
		}

		public String getTag() {
			return mTag;
		}

		public void setContentView(View v) {
			mIndicator = v;
		}
		
		public void setIndex(int index) {
		    mIndex = index;
		}

		/**
		 * 为当前Tab设置图标，和显示的文字
		 */
		public CustomTabSpec setIndicator(CharSequence label, Drawable icon) {
			mLabel = label;
			mIcon = icon;
			return this;
		}
	}

	/**
	 * Number of placeholder slots, and so the highest usable tab index plus one.
	 */
	private static final int DEFAULT_TAB_COUNT = 5;
	OnTabClickListener mOnTabClickListener;

	/**
	 * Specs keyed by tag; adding a second spec with the same tag replaces the map entry.
	 */
	Map<String, CustomTabSpec> mTabSpecs;

	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mTabSpecs = new TreeMap<String, CustomTabSpec>();

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Every slot has a child before any tab is added, so addTab can remove and insert at a
		// fixed index; adding a tab at index 0 leaves placeholders at 1 to 4.
		for (int i = 0; i < DEFAULT_TAB_COUNT; i++) {
			addStubTab(i);
		}
	}

	private void addStubTab(int i) {
		View stubView = new View(getContext());
		// Zero width with weight 1 splits the bar's width equally among the five children.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		addView(stubView, i, lp);
	}

	public void addTab(CustomTabSpec tabSpec) {
		View tabIndicator = inflate(getContext(), ResourceLookup.i("munion_tabwidget_indicator"), null);
		// onClick reads this tag to tell listeners which tab was tapped.
		tabIndicator.setTag(tabSpec.getTag());
		tabSpec.setContentView(tabIndicator);
		mTabSpecs.put(tabSpec.getTag(), tabSpec);
		setupIndicator(tabSpec, tabIndicator);
		tabIndicator.setOnClickListener(this);

		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		// The index must name an existing child, or removeViewAt fails.
		removeViewAt(tabSpec.getIndex()); // 把填充的占位View删除.
		addView(tabIndicator, tabSpec.getIndex(), lp);
	}

	public void hideTab(int index) {
		// Works on any child, whether placeholder or tab; an out-of-range index gives null and
		// nothing happens.
		View v = getChildAt(index);
		if (v != null) {
			// INVISIBLE keeps the slot's width, so the other tabs do not shift.
			v.setVisibility(View.INVISIBLE);
		}
	}

	public void hideTab(CustomTabSpec tab) {
		// Only the tag of the passed spec is used, to find the stored spec's view.
		View v = mTabSpecs.get(tab.getTag()).getContentView();
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if (mOnTabClickListener != null) {
			String tag = (String) v.getTag();
			mOnTabClickListener.onTabClicked(tag);
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		mOnTabClickListener = listener;
	}

	public void setupIndicator(CustomTabSpec tab, View tabIndicator) {
		ImageView tabImage = (ImageView) tabIndicator.findViewById(ResourceLookup.c("icon"));
		// A null icon leaves whatever image the inflated layout already has.
		if (tab.getIcon() != null) {
			tabImage.setImageDrawable(tab.getIcon());
		}

		TextView tabLabel = (TextView) tabIndicator.findViewById(ResourceLookup.c("label"));
		if (!TextUtils.isEmpty(tab.getLabel())) {
			tabLabel.setText(tab.getLabel());
		} else {
			// A null or empty label removes the text view from the layout, as the back tabs do
			// with their null label.
			tabLabel.setVisibility(View.GONE);
		}
	}

	public void showTab(int index) {
		View v = getChildAt(index);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void showTab(CustomTabSpec tab) {
		View v = mTabSpecs.get(tab.getTag()).getContentView();
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 对Tab进行修改.
	 * */
	public void updateTab(CustomTabSpec tab) {
		// The view comes from the stored spec, but the icon and label come from the passed spec.
		View v = mTabSpecs.get(tab.getTag()).getContentView();
		if (v != null) {
			setupIndicator(tab, v);
		}
	}
}
