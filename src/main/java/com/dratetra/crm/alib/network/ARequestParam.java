/*
 * Marks a field to send; the requesters only check presence, using the field's name, never name or
 * must.
 */
package com.dratetra.crm.alib.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ARequestParam {
	public String name() default "";

	public boolean must () default false;
}
