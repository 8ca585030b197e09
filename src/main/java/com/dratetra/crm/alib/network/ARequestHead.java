/*
 * Runtime field annotation with an optional name, empty by default, and a must flag, false by
 * default.
 */
package com.dratetra.crm.alib.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ARequestHead {
	public String name() default "";

	public boolean must () default false;
}
