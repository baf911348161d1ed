/*
 * Method-only annotation carrying a permission url, kept at runtime so it can be read through
 * reflection.
 */
package com.manage.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * Function: 这是一个自定义注解，只能用于方法上，
 * 注解上的值就是每个方法对应的权限url
*/ 
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequiresPermissions {

	String value() default "";
	
}
