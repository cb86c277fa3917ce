// Stand-in for the Taobao munion wall framework's page base (com.taobao.munion.common.fragment.BaseFragment):
// an Android Fragment whose result goes back to the page manager.
package com.taobao.munion.common.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {
	protected FragmentViewBase mMainView;
	int resultCode;
	Intent resultData;

	public void onClick(View v) {
	}

	protected void onRetry() {
	}

	protected void setDefaultFailedStatus() {
	}

	public void setResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultData = data;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentPageManager.getInstance().popToBack();
			return true;
		}
		return false;
	}
}
