// Stand-in for the Youmi SDK's OffersManager: shows the offer wall screen.
package net.youmi.android.offers;

import android.content.Context;

import net.youmi.android.AdBrowser;
import standin.wall.PlainWallActivity;

public class OffersManager {
	private Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	public void showOffersWall() {
		PlainWallActivity.show(context, AdBrowser.class, "Youmi", PointsManager.points);
	}
}
