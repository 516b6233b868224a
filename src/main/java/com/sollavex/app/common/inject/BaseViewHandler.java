/*
 * Declares an empty public class that has no fields or methods of its own.
 */
package com.sollavex.app.common.inject;

public class BaseViewHandler {
	
	
}
