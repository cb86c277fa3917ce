/*
 * Chooses and runs one offer-wall adapter per Offer. getAdapter maps offer.type to a concrete
 * subclass and builds it by reflection only when a probe class from that network's SDK can be
 * loaded; otherwise it returns null. The static handle stores the chosen adapter in the shared
 * static field, calls its instance handle, counts an impression through
 * MogoOffer.mogoOffersManager and shows the wall. The showSingle, getSingle, addSingle and
 * spendSingle helpers later reuse that stored adapter, so handle must run before them.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.util.Log;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class MogoOfferAdapter {
    public Offer offer;
    protected Context context;
    protected final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);
    
    /**
     * Holds the last adapter chosen by the static handle, and the single-offer helpers act on it.
     * clear(Context, Offer) does not use this field; it builds its own instance.
     */
    static MogoOfferAdapter adapter;
    public MogoOfferAdapter(Context context, Offer offer) {
        this.context = context;
        this.offer = offer;
    }

    public abstract void handle(Context context);
    public abstract void clear();
    public abstract void showOffer(Context context);
    /**
     * payType is passed straight through: the static handle passes offer.type and getSinglePoints
     * passes 0.
     */
    public abstract long getPoints(Context context, int payType);
    public abstract void addPoints(Context context, int pointCount);
    public abstract void spendPoints(Context context, int pointCount);

    
    /**
     * An unknown type, a missing SDK class or a failed constructor all make getAdapter return
     * null, and each surfaces here as the "Invalid adapter" exception. The impression is counted
     * before showOffer, so it is recorded even if showing the wall throws.
     */
    public static void handle(Context context, Offer offer) throws Throwable {
    	adapter = getAdapter(context, offer);
        if (adapter==null) throw new Exception("Invalid adapter");
        Log.d(MogoOffersUtil.ADSMOGO, "Valid adapter, calling handle()");
        adapter.handle(context);
        MogoOffer.mogoOffersManager.countImpression(adapter.offer);
        adapter.showOffer(context);
        // Only type 269 also queries the balance right after the wall is shown, and the returned
        // value is not used here.
        if(offer.type == 269){
        	adapter.getPoints(context, offer.type);
        }
    }
    /**
     * Builds a fresh adapter for the offer, which runs that subclass's constructor again, and then
     * calls clear on it. A null result and any Exception are ignored.
     */
    public static void clear(Context context, Offer offer) {
        try {
            MogoOfferAdapter adapter = getAdapter(context, offer);
            if (adapter!=null) adapter.clear();
        }
        catch (Exception e) {
            // No adapter available
        }
    }
    /**
     * Returns null for an unsupported type, a missing probe class (ClassNotFoundException) or one
     * that fails verification (VerifyError, which is also logged), and unknownOffer logs a warning
     * each time. For example, type 258 succeeds only if cn.waps.OffersWebView loads, after which
     * WanpuOfferAdapter is built reflectively. getOfferAdapter can still return null silently if
     * that construction fails.
     */
    public static MogoOfferAdapter getAdapter(Context context, Offer offer) {
        MogoOfferAdapter adapter = null;
        try {
        	// Each network's adapter is only created if its SDK class is present
        	switch (offer.type) {
        		// Cases -1 and 267 probe the adapter class itself rather than a class from the
        		// network's SDK.
        		case -1:
	        		Class.forName("com.adsmogo.offers.adapters.YJFOfferAdapter");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.YJFOfferAdapter", context, offer);
	        		break;
	        	case 222:
	        		Class.forName("com.wiyun.offer.OfferList");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.WiYunOfferAdapter", context, offer);
					break;
	        	case 224:
	        		Class.forName("net.youmi.android.AdBrowser");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.YoumiOfferAdapter", context, offer);
	        		break;
        		case 234:
        			Class.forName("com.l.adlib_android.AdBrowseActivity");
        			adapter = getOfferAdapter("com.adsmogo.offers.adapters.BaifenOfferAdapter",context,offer);
        			break;
	        	case 246:
	        		Class.forName("cn.immob.sdk.util.LMActionHandler");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.LmmobOfferAdapter", context, offer);
	        		break;
	        	case 247:
	        		Class.forName("com.zestadz.android.ZestADZAdView");
	        		adapter = getOfferAdapter("com.admogo.adapters.ZestAdzAdapter", context, offer);
	        		break;
	        	case 256:
	        		Class.forName("com.baidu.mobads.appoffers.OffersManager");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.BaiDuOfferAdapter", context, offer);
	        		break;
	        	case 257:
	        		Class.forName("net.miidi.wall.AdWallActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.MiDiOfferAdapter", context, offer);
	        		break;
	        	case 258:
	        		Class.forName("cn.waps.OffersWebView");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.WanpuOfferAdapter", context, offer);
					break;
	        	case 261:
	        		Class.forName("com.nd.dianjin.activity.OfferAppActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.DianJinOfferAdapter", context, offer);
	        		break;
	        	case 263:
	        		Class.forName("com.adwo.appoffer.AdActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.AdwoOfferAdapter",context,offer);
	        		break;
	        	case 264:
	        		Class.forName("net.adways.appdriver.sdk.AppDriverPromotionActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.AppDriverOfferAdapter", context, offer);
	        		break;
	        	case 265:
	        		Class.forName("com.tapjoy.TJCOffersWebView");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.TapjoyOfferAdapter", context, offer);
	        		break;
	        	case 266:
	        		Class.forName("cn.momark.sdk.wall.control.activity.MomarkAppWallActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.MomarkOfferAdapter", context, offer);
	        		break;
	        	case 267:
	        		Class.forName("com.adsmogo.offers.adapters.AduuOfferAdapter");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.AduuOfferAdapter", context, offer);
	        		break;
	        	case 269:
	        		Class.forName("com.emar.escore.scorewall.ShowWallActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.YiJiFenSDKOfferAdapter", context, offer);
	        		break;
	        	case 270:
	        		// Type 270 is the only case built directly with new, with no probe class.
	        		adapter = new MogoOffersAdapter(context, offer);
	        		break;
	        	case 271:
	        		Class.forName("com.rrgame.RGActivity");
	        		adapter = getOfferAdapter("com.adsmogo.offers.adapters.AderOfferAdapter",context,offer);
					break;
        		default:
        			adapter = unknownOffer(offer);
        			break;
        	}
        }
        catch (ClassNotFoundException e) {
        	adapter = unknownOffer(offer);
        }
        catch (VerifyError e) {
            Log.e(MogoOffersUtil.ADSMOGO, "Caught VerifyError", e);
            adapter = unknownOffer(offer);
        }
        return adapter;
    }
    /**
     * Looks up a public (Context, Offer) constructor and invokes it. Any reflective failure,
     * including an exception thrown inside the constructor (wrapped as InvocationTargetException),
     * is swallowed and yields null.
     */
    private static MogoOfferAdapter getOfferAdapter(String className,Context context,Offer offer){
    	MogoOfferAdapter adapterResult = null;
        @SuppressWarnings("unchecked")
		Class adapterClass;
		try {
			adapterClass = Class.forName(className);
			@SuppressWarnings("unchecked")
			Constructor constructor = adapterClass.getConstructor(new Class[]{Context.class, Offer.class });
			adapterResult = (MogoOfferAdapter)constructor.newInstance(new Object[]{context, offer});
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
        return adapterResult;
    }
    public static void showSingleOffer(Context context) throws Throwable {
        if (adapter==null) throw new Exception("Invalid adapter");
        adapter.showOffer(context);
    }
    /**
     * Queries with payType 0 and narrows the long result to int.
     */
    public static int getSinglePoints(Context context) {
        return (int) adapter.getPoints(context,0);
    }
    public static void addSinglePoints(Context context, int pointsAdd) throws Throwable {
        if (adapter==null) throw new Exception("Invalid adapter");
        adapter.addPoints(context, pointsAdd);
    }
    public static void spendSinglePoints(Context context, int pointsSpend) throws Throwable {
        if (adapter==null) throw new Exception("Invalid adapter");
        adapter.spendPoints(context, pointsSpend);
    }

    /**
     * Logs the unsupported type and always returns null, which is where each failure path in
     * getAdapter ends.
     */
    private static MogoOfferAdapter unknownOffer(Offer offer) {
        Log.w(MogoOffersUtil.ADSMOGO, "Unsupported ration type: "+offer.type);
        return null;
    }
}
