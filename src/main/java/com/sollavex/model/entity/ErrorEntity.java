/*
 * Adds the HTTP status code of a failed request to BaseEntity's fields.
 */
package com.sollavex.model.entity;

/**
 * 网络请求失败（HTTP出错或解析结果为空）时通过EventBus发出的实体
 * 直接继承BaseEntity，不能继承任何成功回调使用的实体
 */
public class ErrorEntity extends BaseEntity {
    private int httpCode;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    @Override
    public String toString() {
        // Shows only httpCode and the raw response text, not code or message.
        return "ErrorEntity{httpCode=" + httpCode + ", responseString=" + getResponseString() + "}";
    }
}
