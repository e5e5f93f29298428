/*
 * Abstract callback that receives a typed result, a failure, or a logout notice.
 */
package com.fenvolin.operate.net.base;

public abstract class BaseNetCallBack<T> {

	public  abstract void onSuccess(T t);
	
	public  abstract void onFailure(String msg,NetBase.ErrorType errorType,int statusCode);

	public void onLogout(){};
}
