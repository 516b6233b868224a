/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class DrawItem implements Serializable {

	private static final long serialVersionUID = 7674918311415852851L;

}
