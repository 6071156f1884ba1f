/*
 * Parameter-only annotation kept at runtime so that code can read it by reflection; value carries
 * an optional name and is empty when omitted.
 */
package com.tormeria.consultation.server.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestAttribute {

	String value()  default "";
}
