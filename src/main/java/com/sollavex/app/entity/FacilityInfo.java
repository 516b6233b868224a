/*
 * Serializable class whose only member is its serialVersionUID constant.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class FacilityInfo implements Serializable {

	private static final long serialVersionUID = 968196408185819179L;

}
