/*
 * Holds one mutable float price in a public field.
 */
package com.sollavex.app.entity.booking;

public class WarpPrice {

	public float price;
}
