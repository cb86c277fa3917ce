/*
 * Requests the signed-in user's list of mutual-follow friends from the Weibo open API, through the
 * SDK's AbsOpenAPI and the stored access token.
 */
package com.drarelin.base;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

/*
 * 获取微博好友列表
 * 原地址 https://api.weibo.com/2/friendships/friends/bilateral.json
 * 参数
 * 1. uid 用户id
 * 2. count 页大小,大小50
 * 3. page 页数
 * 4. sort 排序方式
 */
public class FriendInfoApi  extends AbsOpenAPI {
	
	 private static final String TAG = FriendInfoApi.class.getName();	
	 private final String FRIEND_INFO_URL ="https://api.weibo.com/2/friendships/friends/bilateral.json";
	  
	public FriendInfoApi(Oauth2AccessToken accessToken) {
		super(accessToken);
		 
	}
	
	public void getFriendList(RequestListener listener)
	{		
		// Fetches only the first page, with up to 50 entries and sort 0. The app key comes from
		// the device settings, and the token and uid come from the access token. The result
		// arrives through the listener.
		WeiboParameters params = new WeiboParameters();
        params.add("source",XXAndroidDevice.getWeiBoKey());
        params.add("access_token", mAccessToken.getToken());
        params.add("uid", mAccessToken.getUid());
        params.add("count", 50);
        params.add("page", 1);
        params.add("sort", 0);      
        request(FRIEND_INFO_URL, params, "GET", listener);
	}

}
