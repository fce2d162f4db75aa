/*
 * The two HTTP verbs a service event can carry.
 */
package com.drasalor.lago.messagebus.service;

public enum HttpMethod {
	
	POST,
	GET;

}
