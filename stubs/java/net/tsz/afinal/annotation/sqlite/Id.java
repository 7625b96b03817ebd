/*
 * Small replacement for the afinal library (net.tsz.afinal), written for this project from its callers.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of an entity stored by FinalDb. An int/Integer/long/Long id that is
 * 0 or null on save is filled in by the database.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
