/*
 * Maps drag-and-drop cursor states of the graphic board to CSS class names and back.
 */
package com.drasalor.paladino.ui.modules.shared;

import java.util.Arrays;

public enum CursorStyle {
	CURSOR_DND_NO_DROP("dnd-graphic-board-cursor-dnd-no-drop"),
	CURSOR_DND_ASSIGN("dnd-graphic-board-cursor-dnd-assign");

	private final String styleName;

	CursorStyle(final String styleName) {
		this.styleName = styleName;
	}

	public String getStyle() {
		return this.styleName;
	}

	/**
	 * Returns null when no constant has the given name, which includes a null name.
	 */
	public static CursorStyle getEnum(final String styleName) {
		return Arrays.stream(CursorStyle.values()).filter(cursorStyle -> cursorStyle.getStyle().equals(styleName)).findFirst().orElse(null);
	}
}
