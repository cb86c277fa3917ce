// Stand-in for the Toutiao (Pangle) ad SDK, repackaged as com.drarelin.ttsdk.openadsdk (outside SDK, not on Maven Central):
// a loaded interstitial, shown as a dialog with the picture: shown -> onAdShow, a tap on the picture
// -> onAdClicked and the dialog closes, any close -> onAdDismiss.
package com.drarelin.ttsdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class TTInteractionAd {
    private static final int INTERACTION_TYPE = 3;

    private final Bitmap mPicture;
    private AdInteractionListener mListener;

    TTInteractionAd(Bitmap picture) {
        mPicture = picture;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showInteractionAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(mPicture);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClicked();
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (mListener != null) mListener.onAdShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mListener != null) mListener.onAdDismiss();
            }
        });
        dialog.show();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
