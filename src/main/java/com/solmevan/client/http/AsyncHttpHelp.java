/*
 * Sends POST requests through one shared AsyncHttpClient and turns every outcome into a
 * ResponseForNet passed to the caller's callback. Successful replies carry the decoded body and
 * the HTTP status. Failures are sorted into timeout, other network error, or an HTTP error status
 * with whatever body came back. Callers therefore only need to compare getResponseStatus with
 * ResponseForNet.OK.
 */
package com.solmevan.client.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

/**
 * 网络请求帮助类：POST 表单（含文件时为 multipart），结果在调用线程回调
 */
public class AsyncHttpHelp {

	private static final String TAG = "AsyncHttpHelp";

	/**
	 * Each request gets a context of its own (over the client's shared one): requests running at
	 * once would otherwise overwrite each other's connection in the shared context and fail with
	 * "Connection has been shut down".
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * 回调接口
	 */
	public interface HttpResponseForNetCallBack {
		void OnResponseCallback(ResponseForNet response);
	}

	/**
	 * 发送 POST 请求，params 为 null 时不带参数
	 */
	public static void doHttpRequestForNet(String url, RequestParams params,
			final HttpResponseForNetCallBack callBack) {
		Log.v(TAG, "url = " + url);
		// A new handler per call ties each callback to this one request.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				callBack.OnResponseCallback(ResponseForNet.newInstance(
						toText(responseBody), statusCode));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.v(TAG, "onFailure statusCode = " + statusCode + " " + error);
				ResponseForNet response;
				// Status 0 means no HTTP reply arrived at all, so there is no body, and the
				// exception type chooses between TIMEOUT and NETWORK_ERROR.
				if (statusCode == 0) {
					if (error instanceof SocketTimeoutException
							|| error instanceof ConnectTimeoutException) {
						response = ResponseForNet.newInstance(null,
								ResponseForNet.TIMEOUT);
					} else {
						response = ResponseForNet.newInstance(null,
								ResponseForNet.NETWORK_ERROR);
					}
				} else {
					// A real error status, such as 500, is passed on unchanged together with its
					// body text.
					response = ResponseForNet.newInstance(toText(responseBody),
							statusCode);
				}
				callBack.OnResponseCallback(response);
			}
		});
	}

	/**
	 * Decodes the body as UTF-8 and returns null for a null body. If UTF-8 is unsupported, it
	 * falls back to the platform's default charset.
	 */
	private static String toText(byte[] body) {
		if (body == null) {
			return null;
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
