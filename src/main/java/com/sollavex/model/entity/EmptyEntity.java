package com.sollavex.model.entity;

/**
 * 用于加载没有返回数据的网络请求
 */
public class EmptyEntity extends BaseEntity {

}
