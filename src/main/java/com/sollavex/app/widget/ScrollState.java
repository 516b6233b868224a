/*
 * Scroll direction of a scroll view: stopped, up or down.
 */
package com.sollavex.app.widget;

/**
 * ScrollView的滚动状态
 */
public enum ScrollState {
	STOP, UP, DOWN
}
