package com.drasalor.common.tools.fields;

/**
 * A user field definition: name, type, length, flags and its menu.
 */
public interface IField {

	String getName();

	FieldTypesEnum getType();

	short getLength();

	String getPattern();

	int getFlags();

	int getMenuKey();

	int getDefaultMenuItemKey();
}
