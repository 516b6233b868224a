/*
 * Carries a single activity id string in a public mutable field.
 */
package com.sollavex.app.entity;

public class AnimateEntity {
	public String actId;// 活动Id
}
