package com.drasalor.webservices.common.base;

import com.drasalor.webservices.common.transfers.enums.TransferableObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // this annotation should be available at
									// runtime
@Target({ ElementType.PARAMETER, ElementType.METHOD }) // this annotation should
														// be allowed for
														// methods and
														// parameters
public @interface SerializedTO {

	public TransferableObject toType();

	public boolean isArray();
}
