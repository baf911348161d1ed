/*
 * Runtime-visible marker for controller methods; OptionalLogInterceptor reads module as the log
 * title and methods as the log content when writing the row.
 */
package com.manage.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志：被注解的方法执行后写入一条日志（module 为主题，methods 为内容）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OptionalLog {
	String module() default "";

	String methods() default "";

	String fieldName() default "";

	String fieldName1() default "";

	String tableName() default "";
}
