/*
 * Declares an enum type that has no constants, so it has no values.
 */
package com.drasalor.lago.link.v2.definitions.element;

public enum ElementRelatedObjectsEnum {
	;
}
