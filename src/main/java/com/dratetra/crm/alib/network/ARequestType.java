/*
 * Set on a requester class to give URL, method, body data type and net type; the requesters trim
 * the method and never read netType.
 */
package com.dratetra.crm.alib.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ARequestType {
    public String url() default "";

    public String type() default "get";
    public Http.DataType dataType() default Http.DataType.TYPE1_FORM;
    public Http.NetType netType() default Http.NetType.HTTP;
}
