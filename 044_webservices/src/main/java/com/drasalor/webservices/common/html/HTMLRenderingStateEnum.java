/*
 * Lifecycle stages of a render, from Initializing through to Done, Disposed or Error.
 */
package com.drasalor.webservices.common.html;

public enum HTMLRenderingStateEnum {
	Initializing,
	Loading,
	Processing,
	Done,
	Disposed,
	Error;
}
