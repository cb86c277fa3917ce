// Stand-in for the offer-wall screens of the outside offer SDKs (WiYun, Youmi, MiDi, Wanpu, DianJin, Adwo,
// AppDriver, Tapjoy, Momark, Yijifen, Ader, Baidu offers): a plain screen naming the network and its balance.
package standin.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import standin.ads.AdScreen;

public class PlainWallActivity extends Activity {
	public static final String EXTRA_NETWORK = "standin.network";
	public static final String EXTRA_BALANCE = "standin.balance";

	/** Starts the given wall screen for a network. */
	public static void show(Context context, Class<? extends Activity> wall, String network, int balance) {
		Intent intent = new Intent(context, wall);
		intent.putExtra(EXTRA_NETWORK, network);
		intent.putExtra(EXTRA_BALANCE, balance);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Runs a callback on the main thread, as the SDKs deliver them. */
	public static void post(Runnable r) {
		AdScreen.MAIN.post(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(EXTRA_NETWORK) + " 积分墙: " + getIntent().getIntExtra(EXTRA_BALANCE, 0));
		setContentView(text);
	}
}
