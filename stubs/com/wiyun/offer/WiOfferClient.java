// Stand-in for the WiYun offer SDK's client callback class.
package com.wiyun.offer;

public class WiOfferClient {
	public void wyCoinsAdded(int count) {
	}

	public void wyAddCoinsFailed(String error) {
	}

	public void wyCoinsUsed(int count) {
	}

	public void wyUseCoinsFailed(String error) {
	}

	public void wyOfferCompleted(String id, String name, int reward) {
	}

	public void wyCoinsGot(int coins) {
	}

	public void wyGetCoinsFailed(String error) {
	}
}
