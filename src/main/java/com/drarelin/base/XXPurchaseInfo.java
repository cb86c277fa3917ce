/*
 * Holds one purchase's product id, subject, body, price, receipt, coin reward and payment channel,
 * plus static int codes for the channels.
 */
package com.drarelin.base;

public class XXPurchaseInfo {
	public String m_subject = new String("");
	public String m_body = new String("");
	public String m_price = new String("");
	public String m_productid = new String("");
	public String m_pay_receipt = new String("");
	public static int PAY_BY_MM  = 1;
	public static int PAY_BY_AIBEI  = 2;
	public static int PAY_BY_WECHAT  = 3;
	public static int PAY_BY_GOOGLE  = 4;
	public static int PAY_BY_ALIPAY = 0 ;
	public static int PAY_BY_HUAWEI = 21 ;
	public static int PAY_BY_VIVO =24 ;
	int m_iUid = 0 ;//可以标识 是第几个支付
	int m_pay_succ_get_coins = 0;
	int m_pay_type;//哪个支付通道
	
	/**
	 * Every argument is assigned as given, so null strings replace the "" defaults; pay_wishdom is
	 * stored in m_pay_succ_get_coins.
	 */
	public XXPurchaseInfo(String product_id,String subject,String body,String price,int pay_wishdom,int pay_type,String pay_receipt,int iUid ){
		m_productid = product_id;
		m_subject = subject;
		m_body = body;
		m_price = price;
		m_pay_succ_get_coins = pay_wishdom;
		m_pay_type = pay_type;
		m_pay_receipt = pay_receipt;
		m_iUid = iUid;
	}
}
