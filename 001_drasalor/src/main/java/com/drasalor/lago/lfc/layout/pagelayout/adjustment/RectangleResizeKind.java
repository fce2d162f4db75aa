package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

/**
 * Enumeration of all types of possible resize operations of a rectangle which are
 * enlarging and reducing the rectangles size.
 */
public enum RectangleResizeKind {
  /**
   * Shrinking either dimension counts as reducing, even if the other grows.
   */
  ENLARGE_SIZE, REDUCE_SIZE
}
