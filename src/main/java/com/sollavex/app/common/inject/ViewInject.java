/*
 * Runtime field annotation read by ViewUtils. value is the view id, and parentId is an optional
 * parent view id that defaults to 0.
 */
package com.sollavex.app.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	
	int value();

	int parentId() default 0;
}
