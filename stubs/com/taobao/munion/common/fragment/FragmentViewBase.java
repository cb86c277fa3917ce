// Stand-in for the Taobao munion wall framework's page root view (com.taobao.munion.common.fragment.FragmentViewBase).
package com.taobao.munion.common.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FragmentViewBase extends FrameLayout {
	public FragmentViewBase(Context context) {
		super(context);
	}

	public FragmentViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
