/*
 * Hosts a splash ad in a FragmentActivity by forwarding each lifecycle callback to a
 * SplashAdDelegate created in the constructor, and also reports resume and pause to I2WAPI.
 * onDestroy drops the delegate, so later callbacks that check for it fall back to the default
 * activity behavior.
 */
package com.torrobex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torrobex.sdk.core.AdRequest;
import com.torrobex.sdk.loader.SplashAdDelegate;

public class SplashAdActivity extends FragmentActivity {
    private SplashAdDelegate delegate = null;

    /**
     * Built once per activity instance, before onCreate runs, from this activity, the shared
     * AdRequest instance and a class-name string the delegate receives.
     */
    public SplashAdActivity() {
        delegate =
                new SplashAdDelegate(AdRequest.getInstance(this), this, "com.in2wow.sdk.SplashAdActivityImpl");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        I2WAPI.onActivityResume(this);

        if(delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        I2WAPI.onActivityPause(this);

        if(delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Torn down before super.onDestroy and then cleared, so any callback after this point
        // skips the delegate.
        if(delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The delegate writes into outState before the superclass saves, so both share the same
        // Bundle.
        if(delegate != null) {
            delegate.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // While a delegate exists it fully handles the back press and super is skipped; the
        // default behavior applies only after onDestroy has cleared it.
        if(delegate != null) {
            delegate.onBackPressed();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    public I2WAdEventDelegate getMultiOfferDelegate() {
        if(delegate != null) {
            // Any exception from the delegate becomes a null return, the same result as when no
            // delegate exists.
            try {
                return delegate.getMultiOfferDelegate();
            }
            catch(Exception e) {
                return null;
            }
        }

        return null;
    }
}
