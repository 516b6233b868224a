package com.sollavex.app.entity;

import com.sollavex.model.entity.BaseEntity;

/**
 * vip用户的信息
 */
public class VipInfo extends BaseEntity{
}
