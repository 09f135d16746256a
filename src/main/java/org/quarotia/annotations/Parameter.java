/*
 * Runtime annotation whose value SubSupport.execute passes to paramByName to match a field.
 */
package org.quarotia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {
		public String value();
}
