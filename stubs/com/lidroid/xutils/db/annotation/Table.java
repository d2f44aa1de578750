// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: names an entity's table;
// without a name the table is the class's full name with '.' turned into '_'.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";
}
