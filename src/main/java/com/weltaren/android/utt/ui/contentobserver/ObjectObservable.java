/*
 * Runtime-retained marker for fields; type() tags a field as observable data or its adapter, and
 * defaults to NULL.
 */
package com.weltaren.android.utt.ui.contentobserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Observer Field Type
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectObservable {
	
	public ObjectObservableyType type () default ObjectObservableyType.NULL;
	
}
