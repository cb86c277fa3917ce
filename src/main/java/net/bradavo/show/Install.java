/*
 * Hands an APK file to the system installer by starting an ACTION_VIEW intent with the
 * package-archive MIME type. FLAG_ACTIVITY_NEW_TASK lets the stored context be an application
 * context, not only an Activity.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载的应用
 */
public class Install {
	Context context;

	public Install(Context context) {
		this.context = context;
	}

	public void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
