/*
 * A download button whose text and background color follow the app's state. The size suffix is
 * written in K below 1024 KB and in M with one decimal at 1024 KB and above.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * 详情页的下载按钮: 按状态显示文字与底色
 */
public class MyButton extends Button {
	public MyButton(Context context) {
		super(context);
	}

	/**
	 * @param state 0免费下载 1继续下载 2安装 3运行
	 * @param sizeKB 应用大小 (KB), 0 为未知
	 */
	public void refreshBackground(int state, int sizeKB) {
		String size = "";
		if (sizeKB > 0) {
			// Worked values: 512 gives " (512K)", 1024 gives " (1.0M)", 1536 gives " (1.5M)". Zero
			// or a negative size gives no suffix.
			size = sizeKB >= 1024 ? String.format(" (%.1fM)", sizeKB / 1024.0) : " (" + sizeKB + "K)";
		}
		switch (state) {
		case 0:
			setText("免费下载" + size);
			setBackgroundColor(Color.rgb(0x33, 0x99, 0x33));
			break;
		case 1:
			setText("继续下载" + size);
			setBackgroundColor(Color.rgb(0xff, 0x88, 0x00));
			break;
		case 2:
			setText("安装" + size);
			setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
			break;
		case 3:
			// The run state shows no size, even when one is passed.
			setText("运行");
			setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
			break;
		// Any state outside 0 to 3 leaves the text and color as they were.
		default:
			break;
		}
	}
}
