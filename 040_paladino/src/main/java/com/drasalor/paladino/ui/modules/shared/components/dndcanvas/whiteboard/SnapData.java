/*
 * Bundles a mouse delta, a dragged rectangle and a list of snap lines as they are passed to the
 * constructor, and returns each unchanged through its getter.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.util.List;

public class SnapData {

  private final Point mouseDelta;
  private final Rect rectangle;
  private final List<Line> snapLines;

  public SnapData(Point mouseDelta, Rect rectangle, List<Line> snapLines) {
    this.mouseDelta = mouseDelta;
    this.rectangle = rectangle;
    this.snapLines = snapLines;
  }

  public Point getMouseDelta() {
    return mouseDelta;
  }

  /**
   * The field is named rectangle but is exposed, and printed by toString, as the dragged
   * rectangle.
   */
  public Rect getDraggedRectangle() {
    return rectangle;
  }

  public List<Line> getSnapLines() {
    return snapLines;
  }

  @Override
  public String toString() {
    return "SnapData [mouseDelta=" + mouseDelta + ", draggedRectangle=" + rectangle + ", snapLines="
        + snapLines + "]";
  }

}
