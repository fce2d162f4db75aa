/*
 * Holds one user field definition: the constructor stores each value as given, without checks, and
 * each IField getter returns its field unchanged. The fields are protected and final, so
 * subclasses can read them directly but cannot reassign them.
 */
package com.drasalor.common.tools.fields;

/**
 * A plain user field definition.
 */
public class AbstractField implements IField {
	protected final String name;
	protected final FieldTypesEnum type;
	protected final int menuKey;
	protected final int defaultMenuItemKey;
	protected final int flags;
	/**
	 * This is a short, so an int length must be cast, and values above 32767 wrap to negative.
	 */
	protected final short length;
	protected final String pattern;

	public AbstractField(String name, FieldTypesEnum type, int menuKey, int defaultMenuItemKey, int flags, short length, String pattern) {
		this.name = name;
		this.type = type;
		this.menuKey = menuKey;
		this.defaultMenuItemKey = defaultMenuItemKey;
		this.flags = flags;
		this.length = length;
		this.pattern = pattern;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public FieldTypesEnum getType() {
		return type;
	}

	@Override
	public int getMenuKey() {
		return menuKey;
	}

	@Override
	public int getDefaultMenuItemKey() {
		return defaultMenuItemKey;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public short getLength() {
		return length;
	}

	@Override
	public String getPattern() {
		return pattern;
	}
}
