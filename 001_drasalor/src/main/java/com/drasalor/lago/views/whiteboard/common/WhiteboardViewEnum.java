package com.drasalor.lago.views.whiteboard.common;

/**
 * Names the two whiteboard views whose zoom values are stored separately.
 */
public enum WhiteboardViewEnum {
	DOCUMENT, PRELAYOUT
}
