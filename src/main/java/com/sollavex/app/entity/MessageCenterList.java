/*
 * Outer class whose only member is the empty, serializable Media nested type.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

public class MessageCenterList {

	public static class Media implements Serializable {

		private static final long serialVersionUID = 2080241222855773941L;

	}

}
