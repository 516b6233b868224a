/*
 * Serializable type whose only member is its fixed serialVersionUID.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class SetOrderInfo implements Serializable {

	private static final long serialVersionUID = 3956957380441106266L;

}
