/*
 * Holds one server reply: its status code, raw JSON text, error message and two fastjson objects.
 * newInstance builds a reply from a body and a status. Callers such as HttpUtils and
 * PlaceDetailActivity read the status and the raw text, then parse the text with org.json
 * themselves.
 */
package com.solmevan.client.http;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器返回对象参数类
 */
public class ResponseForNet {
	private  static final String TAG = "ResponseForNet";
	/**网络请求超时**/
	public static final int TIMEOUT = -200;
	/**网络连接失败**/
	public static final int NETWORK_ERROR = -100;
	/**200 网络连接成功**/
	public static final int OK = 200;
	/**403 无权限Oauth**/
	public static final int NO_OAUTH = 403;
	/**600 访问WCF服务失败**/
	public static final int WCF_FAIL = 600;
	/**423 未传参数**/
	public static final int NO_PARAMETER = 423;
	/**2010 还没有绑定**/
	public static final int NO_BIND = 2010;
	private int responseStatus;
	/**
	 * Starts as an empty string, so getResponseJSON returns "" rather than null for any reply that
	 * does not carry a body.
	 */
	private String responseJSON = "";
	private String errorMsg;
	private JSONObject jsonObject;
	private JSONObject dataJsonObject;

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseJSON() {
		return responseJSON;
	}

	public void setResponseJSON(String responseJSON) {
		this.responseJSON = responseJSON;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getDataJsonObject() {
		return dataJsonObject;
	}

	public void setDataJsonObject(JSONObject dataJsonObject) {
		this.dataJsonObject = dataJsonObject;
	}

	@Override
	public String toString() {
		return "ResponseForNet [responseStatus=" + responseStatus
				+ ", responseJSON=" + responseJSON + ", errorMsg=" + errorMsg
				+ ", errorMsg=" + errorMsg + ", jsonObject=" + jsonObject
				+ "]";
	}

	/**
	 * The status is always copied, but the body is kept only when it is non-null and the status is
	 * 200. For example, ("{..}", 403) gives status 403, responseJSON "" and errorMsg null. (null,
	 * 200) gives status 200 with the network error message. jsonObject and dataJsonObject stay
	 * null and are set only through their setters.
	 */
	public static ResponseForNet newInstance(String content,int statusCode) {
		ResponseForNet res = new ResponseForNet();
		res.responseStatus = statusCode;
		if (content == null) {
			res.errorMsg = "请求失败,请检查网络设置";
		} else if (res.responseStatus == ResponseForNet.OK) {
			try {
				res.responseJSON = content;// 原有Json数据
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}
