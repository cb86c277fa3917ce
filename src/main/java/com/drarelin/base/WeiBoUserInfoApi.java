/*
 * Requests the signed-in user's profile from the Weibo users/show endpoint. The constructor hands
 * the OAuth token to AbsOpenAPI. getUserInfo then reads the token string and uid from that token,
 * adds the app key as "source", and passes the listener straight to the inherited request method
 * as a GET.
 */
package com.drarelin.base;

import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

public class WeiBoUserInfoApi extends AbsOpenAPI 
{
	private static final String TAG = WeiBoUserInfoApi.class.getName() ;
    private final String USER_INFO_URL = "https://api.weibo.com/2/users/show.json";
	public WeiBoUserInfoApi(Oauth2AccessToken accessToken) 
	{
		super(accessToken);
	}
	public void getUserInfo(RequestListener listener)
	{
		Log.d(TAG,"wei bo getUserInfo, listener = " + listener);
		
		String source = XXAndroidDevice.getWeiBoKey();
		WeiboParameters requestParams = new WeiboParameters();
    	requestParams.add("source", source);
    	// mAccessToken is the inherited field set by the constructor's super call, so it must not
    	// be null by the time this method runs.
    	requestParams.add("access_token", mAccessToken.getToken());
    	requestParams.add("uid", mAccessToken.getUid()) ;
    	
    	Log.d(TAG,"wei bo getUserInfo, before request, params = " + requestParams) ;
        request(USER_INFO_URL, requestParams, HTTPMETHOD_GET, listener);
        Log.d(TAG,"wei bo getUserInfo, after request") ;
    }
}
