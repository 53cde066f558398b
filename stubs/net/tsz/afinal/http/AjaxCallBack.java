/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callback that FinalHttp calls on the
 * main looper. Subclasses override onSuccess/onFailure and call super, so both have empty bodies.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The response: the body as a String for get/post, the target File for download. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when the request threw; strMsg the exception message or the status line. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
