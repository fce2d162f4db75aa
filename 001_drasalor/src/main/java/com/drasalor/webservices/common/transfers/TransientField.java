package com.drasalor.webservices.common.transfers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as transient, so that it will not be generated to the WSDL.
 * <p>
 * use: {@code @TransientField}
 */
@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
public @interface TransientField {}
