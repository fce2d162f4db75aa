/*
 * Works out how a rectangle was resized by comparing the four corners of its current and new
 * bounds, and packs the answer into a RectangleResizeConfig. buildResizeConfiguration rejects null
 * rectangles through SafeGuard. It then asks evalResizeDirection for the dragged edge or corner
 * and evalResizeKind for whether the rectangle grew or shrank. Corners are rounded to whole
 * numbers before comparing, so a corner counts as changed only if its rounded position differs.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.GraphicsViewRect;

import java.awt.Point;

/**
 * Factory class for assembling a {@link RectangleResizeConfig} from the current and the new
 * bounds of a rectangle.
 */
public class ResizeConfigurationBuilder {

  /**
   * Private so the class is used only through its static method.
   */
  private ResizeConfigurationBuilder() {
  }

  public static RectangleResizeConfig buildResizeConfiguration(GraphicsViewRect curr,
      GraphicsViewRect next) {

    SafeGuard.notNull(curr);
    SafeGuard.notNull(next);

    RectangleResizeConfig config = new RectangleResizeConfig();

    config.setResizeDirection(evalResizeDirection(curr, next));
    config.setResizeKind(evalResizeKind(curr, next));

    return config;
  }

  /**
   * Any shrink in width or height counts as REDUCE_SIZE even if the other dimension grows; equal
   * sizes give ENLARGE_SIZE.
   */
  private static RectangleResizeKind evalResizeKind(GraphicsViewRect curr, GraphicsViewRect next) {
    return curr.width > next.width || curr.height > next.height
        ? RectangleResizeKind.REDUCE_SIZE : RectangleResizeKind.ENLARGE_SIZE;
  }

  /**
   * Returns null when the rectangle counts as moved. The single-corner tests run before the edge
   * tests. A corner drag keeps one corner fixed and changes the other three, and the result names
   * the corner opposite the fixed one: a fixed bottom-left corner gives TOP_RIGHT_CORNER.
   */
  protected static RectangleResizeDirection evalResizeDirection(GraphicsViewRect curr,
      GraphicsViewRect next) {
    if (evalResizeKind(curr, next) != null
        && !isRectangleMoved(curr, next) /* rectangle is not moved */) {

      Point currTopLeft = new Point(Math.round(curr.x), Math.round(curr.y));
      Point currTopRight = new Point(Math.round(curr.x + curr.width), Math.round(curr.y));
      Point currBottomLeft =
          new Point(Math.round(curr.x), Math.round(curr.y + curr.height));
      Point currBottomRight =
          new Point(Math.round(curr.x + curr.width), Math.round(curr.y + curr.height));

      Point newTopLeft = new Point(Math.round(next.x), Math.round(next.y));
      Point newTopRight = new Point(Math.round(next.x + next.width), Math.round(next.y));
      Point newBottomLeft =
          new Point(Math.round(next.x), Math.round(next.y + next.height));
      Point newBottomRight =
          new Point(Math.round(next.x + next.width), Math.round(next.y + next.height));

      if (!currTopLeft.equals(newTopLeft) && !currTopRight.equals(newTopRight)
          && !currBottomRight.equals(newBottomRight) && currBottomLeft.equals(newBottomLeft)) {
        return RectangleResizeDirection.TOP_RIGHT_CORNER;
      } else if (!currTopRight.equals(newTopRight) && !currBottomRight.equals(newBottomRight)
          && !currBottomLeft.equals(newBottomLeft) && currTopLeft.equals(newTopLeft)) {
        return RectangleResizeDirection.BOTTOM_RIGHT_CORNER;
      } else if (!currTopLeft.equals(newTopLeft) && !currBottomRight.equals(newBottomRight)
          && !currBottomLeft.equals(newBottomLeft) && currTopRight.equals(newTopRight)) {
        return RectangleResizeDirection.BOTTOM_LEFT_CORNER;
      } else if (!currTopLeft.equals(newTopLeft) && !currTopRight.equals(newTopRight)
          && !currBottomLeft.equals(newBottomLeft) && currBottomRight.equals(newBottomRight)) {
        return RectangleResizeDirection.TOP_LEFT_CORNER;
      } else if (currTopLeft.equals(newTopLeft) && currBottomLeft.equals(newBottomLeft)) {
        // Edge tests look for the two unchanged corners on the fixed side. Current (10,10,100,50)
        // to new (10,10,120,50) keeps both left corners, fails every corner test and gives RIGHT.
        // An unchanged rectangle also keeps both left corners and so gives RIGHT.
        return RectangleResizeDirection.RIGHT;
      } else if (currTopLeft.equals(newTopLeft) && currTopRight.equals(newTopRight)) {
        return RectangleResizeDirection.BOTTOM;
      } else if (currTopRight.equals(newTopRight) && currBottomRight.equals(newBottomRight)) {
        return RectangleResizeDirection.LEFT;
      } else if (currBottomRight.equals(newBottomRight) && currBottomLeft.equals(newBottomLeft)) {
        return RectangleResizeDirection.TOP;
      }

      return null;
    } else {
      return null;
    }
  }

  /**
   * Evaluates whether the specified current rectangle is moved to another location or not.
   * 
   * @return true if all four corners of the rectangle are changed, otherwise false
   */
  private static boolean isRectangleMoved(GraphicsViewRect curr, GraphicsViewRect next) {

    Point currTopLeft = new Point(Math.round(curr.x), Math.round(curr.y));
    Point currTopRight = new Point(Math.round(curr.x + curr.width), Math.round(curr.y));
    Point currBottomLeft = new Point(Math.round(curr.x), Math.round(curr.y + curr.height));
    Point currBottomRight =
        new Point(Math.round(curr.x + curr.width), Math.round(curr.y + curr.height));

    Point newTopLeft = new Point(Math.round(next.x), Math.round(next.y));
    Point newTopRight = new Point(Math.round(next.x + next.width), Math.round(next.y));
    Point newBottomLeft =
        new Point(Math.round(next.x), Math.round(next.y + next.height));
    Point newBottomRight =
        new Point(Math.round(next.x + next.width), Math.round(next.y + next.height));

    // Widening on both sides, such as x 10 to 5 with width 100 to 110, changes all four corners
    // and counts as moved, so evalResizeDirection returns null for it.
    if (!currTopLeft.equals(newTopLeft) && !currTopRight.equals(newTopRight)
        && !currBottomLeft.equals(newBottomLeft) && !currBottomRight.equals(newBottomRight)) {
      return true;
    }

    return false;
  }
}
