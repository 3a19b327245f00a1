/*
 * Handle that lets a caller cancel an HTTP call.
 */
package com.brirovio.sina.libcommon.webutil;

public abstract class IHttpRequest {
	public abstract void cancel();
}
