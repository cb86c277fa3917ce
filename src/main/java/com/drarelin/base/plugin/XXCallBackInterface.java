/*
 * Provides no-op callbacks for game, coin, stats and payment-result events: every method is empty
 * or returns 0, so a call has no effect unless a subclass overrides it.
 */
package com.drarelin.base.plugin;

public class XXCallBackInterface {

	public void callbackHandler(int i, boolean isTest, int callbackInput, 
			String parameter, String output, String extraInfo){
		
	}

	public void gotoJoinQQ(){
		
	}
	/**
	 * Returns 0 whatever the coin amount, type or ad type.
	 */
	public int GainCoinSucc(int coinnum,String type,int adtype){
		return 0;
	}
	
	public void reportUmeng(String enventname,String key,String lable){
		return ;
	}

    public void addCoins(int amount,String source,int back_coins,String mm_code,int input_type){
		
	}




    // 设置交易单号.
    public void setPayTradeNo(String trade_no) {
    }

    //微信支付结果.
    public void wechatPayFinish(int isok) {
    }

    public void huaweiPayFinish(int isok) {

    }
    public void vivoPayFinish(int isok) {
    }
    public void aliPayFinish(int isok) {
    }
    public int MogoInitSucc(int offerCount) {
		return 0;
    }


}
