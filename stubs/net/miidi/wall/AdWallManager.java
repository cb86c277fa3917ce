// Stand-in for the MiDi SDK's AdWallManager: keeps the context and product id.
package net.miidi.wall;

import android.content.Context;

public class AdWallManager {
	static Context context;
	static String productId;

	public static void init(Context ctx, String productId, String password, boolean testMode) {
		context = ctx;
		AdWallManager.productId = productId;
	}
}
