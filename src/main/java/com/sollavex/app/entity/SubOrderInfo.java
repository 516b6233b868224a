/*
 * Serializable class with no state besides its serialVersionUID constant.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class SubOrderInfo implements Serializable {

	private static final long serialVersionUID = 2319724388333390735L;

}
