/*
 * Holds the common errCode/result/errMsg/errDetail envelope of server replies, filled by one of
 * two parse overloads. Keys absent from the JSON keep their defaults: "" for errCode and result,
 * and null for errMsg and errDetail.
 */
package com.huawei.hwc.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ResultEntity implements Serializable{
	private static final long serialVersionUID = -7488977069637786973L;
	public String errCode = "";
	public String result = "";
	public String errMsg;
	public String errDetail;


	/**
	 * Works on an already parsed object. Each of result, errMsg and errDetail that reads as the
	 * literal text "null" becomes "", which the string overload does not do.
	 */
	public static ResultEntity parse(JSONObject jsonObject) throws JSONException {
		ResultEntity bean = new ResultEntity();
	    if (jsonObject.containsKey("errCode")) {
	    	bean.errCode = jsonObject.getString("errCode");
		}
		
	    if (jsonObject.containsKey("result")) {
			String msg = jsonObject.getString("result");
			if("null".equals(msg)) {
				msg = "";
			}
			bean.result = msg ;
		}
		
		if (jsonObject.containsKey("errMsg")) {
			String errMsg = jsonObject.getString("errMsg");
			if("null".equals(errMsg)) {
				errMsg = "";
			}
			bean.errMsg = errMsg;
		}
		if (jsonObject.containsKey("errDetail")) {
			String errDetail = jsonObject.getString("errDetail");
			if("null".equals(errDetail)) {
				errDetail = "";
			}
			bean.errDetail = errDetail;
		}
		return bean;
	}
	
	/**
	 * Never returns null. Null input, text that fastjson rejects, and text that parses to null all
	 * yield a fresh entity with errCode "", so callers comparing errCode against a code fall
	 * through to their other branch.
	 */
	public static ResultEntity parse(String jsonString) {
        ResultEntity entity;
        if (jsonString == null) {
            entity = new ResultEntity();
        } else {
        	entity = new ResultEntity();
        	JSONObject jsonObject;
			try {
                jsonObject = JSONObject.parseObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                return new ResultEntity();
            }
        	
        	if (jsonObject == null) {
        		return new ResultEntity();
        	}
        	if (jsonObject.containsKey("errCode")) {
    	    	entity.errCode = jsonObject.getString("errCode");
    		}
    	    if (jsonObject.containsKey("result")) {
    			String msg = jsonObject.getString("result");
    			entity.result = msg ;
    		}
    		
    		if (jsonObject.containsKey("errMsg")) {
    			String errMsg = jsonObject.getString("errMsg");
    			entity.errMsg = errMsg;
    		}
    		if (jsonObject.containsKey("errDetail")) {
    			String errDetail = jsonObject.getString("errDetail");
    			entity.errDetail = errDetail;
    		}
        }
        return entity;
    }
}
