/*
 * Name-binding annotation: the JAX-RS runtime applies RestrictedAccessFilter only to resource
 * classes or methods that carry it.
 */
package com.drasalor.webservices.services.rest;

import jakarta.ws.rs.NameBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface RestrictedAccess {
}
