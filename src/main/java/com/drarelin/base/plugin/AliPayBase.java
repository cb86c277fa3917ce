/*
 * Recovers an Alipay order left unfinished. checkUnFinishOrder reads the saved order, asks the
 * user on the main thread, loads the order into the shared fields and calls checkOrders, which
 * starts checkOrdersByOurServer to poll the pay server from a worker thread. The flags m_bChecking
 * and m_bEndPay stop a second check from starting while one is marked running. Each outcome goes
 * to onPayResult, which is empty here, as are the ordering, init and lifecycle methods.
 * sendOurServerOrderUsed reports a used order through XXUtils.addSafeUrl.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.callback.XXHandlerCallBack;

import org.json.JSONObject;

public class AliPayBase {

    /**
     * Static, so every instance shares it; it must be set before checkUnFinishOrder or
     * checkOrders, which use it for preferences, dialogs, toasts and main-thread calls.
     */
    public static Activity m_Context = null;
    protected String m_strNowTradeNo = "";	// 当前的交易订单号
    /**
     * Copy of m_strNowTradeNo taken when a check starts; checkOrdersByOurServer stops polling as
     * soon as the two differ.
     */
    protected String m_strCheckTradeNo = "";
    protected static String TAGNAME = "AliPay";
    /**
     * True while a check is in progress; checkUnFinishOrder and checkOrders both refuse to start
     * while it is set.
     */
    protected Boolean m_bChecking = false;
    protected int m_iCoins = 0;
    protected String m_strPrice = "";
    protected int m_iPayType = -1;
    /**
     * Starts true, which makes checkOrders and checkOrdersByOurServer return at once; the dialog's
     * confirm button clears it.
     */
    protected Boolean m_bEndPay = true;
    protected static int DELAY_CHECK_ORDER_TIME = 1000; // 1s
    /**
     * m_iRetryTimes is incremented before this test, so starting from 0 the fourth non-zero server
     * result reports -5, after at most four requests.
     */
    protected static int MAX_RETRY_TIMES = 3;
    protected int m_iRetryTimes = 0;
    protected String m_strPayUrls = "";
    /**
     * Prefix for the check and report URLs; both paths start with a slash and are appended as they
     * are.
     */
    protected String m_strPayUrl = "";

    public Boolean AliPayOrder(Activity activity, String payInfo, XXCallBackInterface callback, Handler handler){
        return false;
    }

    public void Init(Activity activity, XXCallBackInterface payCallback){

    }

    public String createAliPInfo(String strTradeNo, String strProductName, String strProductDesc, String strPrice,
                                 int iCoins, int iPayType, String strUrlKey, int iRandom) {
        return "";
    }

    public Boolean isHasUnFinishOrders(){
        return false;
    }

    public Boolean checkUnFinishOrder(){

        if (m_bChecking) return false;
        Log.i(TAGNAME, "checkUnFinishOrder");
        // The pending order lives in the private preferences file ali_pay_info; a missing or empty
        // trade_no means there is nothing to recover, and the method returns false before any flag
        // changes.
        SharedPreferences sp = m_Context.getSharedPreferences("ali_pay_info", Context.MODE_PRIVATE);
        String strTradeNo = sp.getString("trade_no", "");
        final String fPrice = sp.getString("price", "0");
        final int coin = sp.getInt("coins",0);
        final int payType = sp.getInt("paytype",0);
        if(strTradeNo.length()<=0)
            return false;
        // Set before the dialog is shown, so a second call cannot stack another prompt; only the
        // confirm button clears it again.
        m_bChecking = true;
        final String strOutTradeNo = strTradeNo;

        PluginCallManagerBase.runInMain(m_Context, new XXHandlerCallBack() {

            @Override
            public void callBackIntString(int i, String s) {
                AlertDialog alertDialog = new AlertDialog.Builder(m_Context)
                        .setTitle("提示")
                        .setMessage("检测到您最近一次支付宝订单异常，点击确定联网验证")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                m_strNowTradeNo = strOutTradeNo;
                                m_iCoins = coin;
                                m_strPrice = fPrice;
                                // Both flags are cleared here because checkOrders returns early if
                                // either one is set.
                                m_bChecking = m_bEndPay = false;
                                m_iPayType = payType;
                                checkOrders();
                            }
                        })
                        .create();
                // The dialog cannot be cancelled and its only button starts the check.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }, 0, "", 0);

        return true;
    }

    public void checkOrders() {
        PluginCallManagerBase.runInMain(m_Context, new XXHandlerCallBack() {

            @Override
            public void callBackIntString(int i, String s) {
                if (m_bEndPay || m_bChecking) return;
                if (m_strNowTradeNo.length() <= 0)
                    return;
                m_bChecking = true;
                // This copy lets checkOrdersByOurServer notice on each retry whether
                // m_strNowTradeNo has changed.
                m_strCheckTradeNo = m_strNowTradeNo;
                Toast.makeText(m_Context, "验证上次支付宝未完成订单,请保持游戏在前台运行...",
                        Toast.LENGTH_SHORT).show();
                checkOrdersByOurServer();
            }
        }, 0,"", 0);
    }

    protected void checkOrdersByOurServer() {
        if (m_bEndPay)
            return;
        // An empty copy or a changed current order ends polling and releases m_bChecking without
        // reporting any result.
        if (m_strCheckTradeNo.length() == 0 || !m_strCheckTradeNo.contentEquals(m_strNowTradeNo)){
            m_bChecking = false;
            m_strCheckTradeNo = "";
            Log.d("gta", "checkOrdersByOurServer m_strNowTradeNo "+m_strNowTradeNo+" not same with "+m_strCheckTradeNo);
            return;
        }
        PluginCallManagerBase.runInThread(new XXHandlerCallBack(){

            @Override
            public void callBackIntString(int i, String s) {
                String checkUrl = m_strPayUrl+"/weixin/payCheck/aliPayCheck.php?appId=%s&out_trade_no=%s";
                checkUrl = String.format(checkUrl, XXUtils.getAppid(), m_strNowTradeNo);
                Log.d(TAGNAME, "check url :  "+checkUrl);
                byte[] strBuffer = XXUtils.httpGet(checkUrl);
                if(strBuffer !=null && strBuffer.length > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(new String(strBuffer));
                        String strResult = jsonObject.getString("result");
                        Log.d(TAGNAME, "buffer :  "+strResult);
                        // A result of "0" reports success with code 0. A missing key, an
                        // unparsable body or a non-numeric value throws into the catch and reports
                        // -4. Any other number uses up one retry.
                        if (strResult!= null && Integer.parseInt(strResult) == 0) {   //验证成功
                            onPayResult(0, true);
                        }else if(strResult == null){
                            onPayResult(-4, true);
                        }else{
                            m_iRetryTimes++;
                            if(m_iRetryTimes>MAX_RETRY_TIMES){
                                onPayResult(-5, true);
                            }else{
                                // Each retry goes back through runInMain with
                                // DELAY_CHECK_ORDER_TIME, so the mismatch test at the top runs
                                // again before every request.
                                PluginCallManagerBase.runInMain(m_Context,new XXHandlerCallBack(){

                                    @Override
                                    public void callBackIntString(int i, String s) {
                                        checkOrdersByOurServer();
                                    }
                                }, 0,"", DELAY_CHECK_ORDER_TIME);
                            }
                        }
                    } catch (Exception e) {
                        onPayResult(-4, true);
                    }
                }else{
                    // A null or empty response body reports -4 without using up a retry.
                    onPayResult(-4, true);
                }
            }}, 0,"");
    }

    protected void sendOurServerOrderUsed(final String appId, final String tradeNo, final int payNum) {
        PluginCallManagerBase.runInThread(new XXHandlerCallBack() {
            @Override
            public void callBackIntString(int i, String s) {
                String reportUrl = m_strPayUrl+"/weixin/payCheck/aliPayUsed.php?appId=%s&out_trade_no=%s&payNum=%d";
                reportUrl = String.format(reportUrl, appId, tradeNo, payNum);
                XXUtils.addSafeUrl(reportUrl);
            }
        }, 0,"");
    }

    public void onPayResult(int code, Boolean aBoolean) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void handlemsg(Message msg) {
    }

}
