package com.drasalor.common.tools.message;

/**
 * Message carrying one object as its payload.
 */
public class ObjectMsg implements IMsg {

	private final Object value;

	public ObjectMsg(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
