/*
 * Declares a source-retained field annotation whose value is a Type, DEFAULT if omitted; each Type
 * exposes its label through type().
 */
package com.samsung.roomspeaker.common.annotations;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface Metadata {
	Type value() default Type.DEFAULT;

	enum Type {
		CPM("CPM"), UIC("UIC"), DEFAULT("DEFAULT");

		private String mType = "DEFAULT";

		/**
		 * A null or empty label is stored as DEFAULT.
		 */
		Type(String type) {
			if (TextUtils.isEmpty(type)) {
				mType = "DEFAULT";
			} else {
				mType = type;
			}
		}

		public String type() {
			return this.mType;
		}
	}
}
