package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

/**
 * Enumeration of all available resize directions of a rectangle.
 */
public enum RectangleResizeDirection {
  /**
   * Each value names the edge or corner that moved while the opposite side stays fixed.
   */
  LEFT, TOP_LEFT_CORNER, TOP, TOP_RIGHT_CORNER, RIGHT, BOTTOM_RIGHT_CORNER, BOTTOM, BOTTOM_LEFT_CORNER
}
