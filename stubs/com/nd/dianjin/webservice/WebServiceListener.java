// Stand-in for the DianJin SDK's web-service callback.
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int state, T result);
}
