/*
 * Marks the public nested class a reply is parsed into; the requesters never read root.
 */
package com.dratetra.crm.alib.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ARequestResult {
	public boolean root() default false;
}
