// Shared part of the stand-ins for the outside ad SDKs (Baidu Mobads, AdView (kuaiyou), Mobvista, InMobi): the plain
// full-screen ad view that their interstitials and rewarded videos show: a creative in the network's colour
// (tap = click) with a close button, and for a video a countdown that ends the play.
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdScreen {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FrameLayout mRoot;
    private final TextView mCreative;
    private final String mText;
    private int mLeft = 0;

    public AdScreen(Context context, int colour, String text, final Runnable onClick, final Runnable onClose) {
        mText = text;
        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(0xcc000000);
        mCreative = new TextView(context);
        mCreative.setText(text);
        mCreative.setGravity(Gravity.CENTER);
        mCreative.setTextColor(Color.WHITE);
        mCreative.setBackgroundColor(colour);
        mCreative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        mRoot.addView(mCreative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("X");
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                onClose.run();
            }
        });
        mRoot.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void showOver(Activity activity) {
        activity.addContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showIn(ViewGroup parent) {
        parent.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Counts the given seconds down on the creative, then runs onEnd, unless the screen was closed first. */
    public void countDown(int seconds, final Runnable onEnd) {
        mLeft = seconds;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isShown()) {
                    return;
                }
                if (mLeft <= 0) {
                    mCreative.setText(mText);
                    onEnd.run();
                    return;
                }
                mCreative.setText(mText + " " + mLeft);
                mLeft--;
                MAIN.postDelayed(this, 1000);
            }
        });
    }

    public boolean isShown() {
        return mRoot.getParent() != null;
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
    }
}
