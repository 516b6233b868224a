/*
 * Common fields for both response shapes, with the PHP code and the .NET success and statusCode
 * side by side. Subclasses add a typed payload field.
 */
package com.sollavex.model.entity;

/**
 * 接口返回的基类
 * PHP接口：{"code":1000,"message":"…","content":…}
 * .NET接口：{"success":true,"message":"…","statusCode":200,"data":…}
 * setResponseString/setDataString/setMessage 由 YcfJsonHttpResponseHandler 反射调用，必须为public
 */
public class BaseEntity {
    /**
     * For a given response only code, or statusCode with success, is meaningful, depending on
     * which API shape produced it.
     */
    private int code;
    private int statusCode;
    private boolean success;
    private String message;
    /** 完整的返回json */
    private String responseString;
    /** content（PHP）或 data（.NET）节点的json */
    private String dataString;

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
