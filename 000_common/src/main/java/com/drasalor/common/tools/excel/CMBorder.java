package com.drasalor.common.tools.excel;

/**
 * The sides of a cell border.
 */
public enum CMBorder {
	LEFT, TOP, RIGHT, BOTTOM
}
