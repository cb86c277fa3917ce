// Stand-in for the AppDriver SDK's AppDriverFactory: names its promotion screen.
package net.adways.appdriver.sdk;

import android.content.Context;

public class AppDriverFactory {
	public static Class<?> getPromotionClass(Context context) {
		return AppDriverPromotionActivity.class;
	}
}
