/*
 * List adapter that shows each string of a fixed array as one row of black 20 sp text in a
 * horizontal LinearLayout; each row's position serves as its id.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bradavo.show.util.Util;

public class MogoOfferChooserAdapter extends BaseAdapter
{
	Context context;
	String[] items;

	public MogoOfferChooserAdapter(Context context,String[] items)
	{
		this.context = context;
		this.items = items;
	}

	public int getCount()
	{
		return items.length;
	}

	public Object getItem(int position)
	{
		return items[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		// Rows are reused, and a recycled view is cast to OfferChooserView, so the list must only
		// hand back views that this adapter created.
		if (view == null)
		{
			OfferChooserView offerChooser = new OfferChooserView(context);
			view = offerChooser;
		}
		OfferChooserView offerChooser = (OfferChooserView) view;
		String item = items[position];
		offerChooser.textView.setText(item);
		return view;
	}

	/**
	 * Row view holding one TextView that fills it; the TextView's padding values are raw pixels.
	 */
	class OfferChooserView extends LinearLayout
	{
		Context context;
		TextView textView;
		public OfferChooserView(Context context)
		{
			super(context);
			this.setOrientation(HORIZONTAL);
			this.setGravity(Gravity.CENTER);
			this.setPadding(0, 0, 0, 0);
			
			textView = new TextView(context);
			textView.setPadding(10, 15, 5, 15);
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			// The 50 left margin is converted through Util.getScreenPixels.
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textParams.leftMargin = Util.getScreenPixels(context, 50);
			this.addView(textView, textParams);
		}

	}
}
