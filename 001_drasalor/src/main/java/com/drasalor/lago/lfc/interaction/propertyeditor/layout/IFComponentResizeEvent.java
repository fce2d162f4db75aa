package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

/**
 * The size a component reported after it was laid out, in pixels.
 */
public class IFComponentResizeEvent {

	private final IFComponent source;
	private final int width;
	private final int height;

	public IFComponentResizeEvent(IFComponent source, int width, int height) {
		this.source = source;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
