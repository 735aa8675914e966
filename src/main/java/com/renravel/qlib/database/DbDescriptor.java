/*
 * Marks a field as a column; value is its CREATE TABLE definition, named after the field.
 */
package com.renravel.qlib.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbDescriptor {
    String value();
}
