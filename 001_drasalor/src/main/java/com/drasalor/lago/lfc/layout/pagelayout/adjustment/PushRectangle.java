package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.types.DoubleRect;

/** Internal class representing an node used for the push away algorithm */
class PushRectangle {
	public final Object key;
	public final DoubleRect bounds;
	public final boolean translate;
	public final boolean scale;

	/**
	 * All fields are set once here; key and bounds are stored as passed, without null checks.
	 */
	public PushRectangle(Object key, DoubleRect bounds, boolean translate, boolean scale) {
		this.key = key;
		this.bounds = bounds;
		this.translate = translate;
		this.scale = scale;
	}

	@Override
	public String toString() {
		return key + "=" + bounds;
	}
}
