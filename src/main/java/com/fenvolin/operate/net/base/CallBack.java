/*
 * Abstract callback that receives a raw result string with its URL, a failure, or a logout notice.
 */
package com.fenvolin.operate.net.base;

public abstract class CallBack {

	public  abstract void onSuccess(String result,String url);
	
	public  abstract void onFailure(String msg,NetBase.ErrorType errorType,int statusCode);

	public void onLogout(){};
}
