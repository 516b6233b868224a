/*
 * Two int constants, COMMON as 1 and PANIC as 2, on one holder class.
 */
package com.sollavex.app.order;

public class Type {
	public static final int COMMON=1;
	public static final int PANIC=2;
}
