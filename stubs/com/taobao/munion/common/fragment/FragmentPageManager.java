// Stand-in for the Taobao munion wall framework's page manager: shows a page (Fragment with arguments) in an
// Activity's container, keeps a back stack, and ends the Activity with the last page's result.
package com.taobao.munion.common.fragment;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageManager {
	private static FragmentPageManager instance;
	private Activity activity;
	private int containerId;
	private final List<BaseFragment> pages = new ArrayList<BaseFragment>();

	public static synchronized FragmentPageManager getInstance() {
		if (instance == null) {
			instance = new FragmentPageManager();
		}
		return instance;
	}

	public void init(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		pages.clear();
	}

	public void pushPage(BaseFragment page, Bundle args) {
		page.setArguments(args);
		pages.add(page);
		activity.getFragmentManager().beginTransaction().replace(containerId, page).commit();
	}

	public void popToBack() {
		if (pages.isEmpty()) {
			return;
		}
		BaseFragment top = pages.remove(pages.size() - 1);
		if (pages.isEmpty()) {
			activity.setResult(top.resultCode, top.resultData);
			activity.getFragmentManager().beginTransaction().remove(top).commit();
			activity.finish();
		} else {
			activity.getFragmentManager().beginTransaction().replace(containerId, pages.get(pages.size() - 1)).commit();
		}
	}
}
