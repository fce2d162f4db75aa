package com.drasalor.lago.lfc.layout.placement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over lists and maps of LayoutRect; none of them modifies the input collection.
 */
public class LayoutRectTools
{

  private LayoutRectTools()
  {
  /* not instantiatable */}

  /**
   * Returns the point in 2-dimensional space with lowest coordinates (x=0, y=0 is top left corner of layouter).
   *
   * @param rectangles
   *          the list of rectangles positioned around the origin in 2-dimensional space
   * @return top left point of all rectangle positions; {@code null} if no non-empty rectangle was found in list of rectangles
   */
  public static LayoutPoint topLeft(List<LayoutRect> rectangles)
  {
    // Only non-empty rectangles count. x and y may come from different rectangles, so the point
    // need not be a corner of any of them.
    double x = Double.MAX_VALUE;
    double y = Double.MAX_VALUE;
    boolean found = false;
    for (int i = 0; i < rectangles.size(); i++)
      {
        LayoutRect rectangle = rectangles.get(i);
        if (!rectangle.isEmpty())
          {
            found = true;
            if (rectangle.getX() < x)
              {
                x = rectangle.getX();
              }
            if (rectangle.getY() < y)
              {
                y = rectangle.getY();
              }
          }
      }
    return found ? new LayoutPoint(x, y) : null;
  }

  /**
   * Returns the bounding rect of a list of rectangles.
   *
   * @param rectangles
   *          the list of rectangles
   * @return bounding rect; {@link LayoutRect#emptyRectangle} if <code>rectangles</code> is empty; result with width = 0 and height = 0 if each rect in list of rectangles is not empty
   *         and has width = 0 and height = 0
   */
  public static LayoutRect getBoundingRect(List<LayoutRect> rectangles)
  {
    int size = rectangles.size();
    if (size == 0)
      {
        return LayoutRect.emptyRectangle;
      }
    // Empty elements drop out through getUnion. A list holding one rectangle returns that same
    // instance.
    LayoutRect result = rectangles.get(0);
    for (int i = 1; i < size; i++)
      {
        result = result.getUnion(rectangles.get(i));
      }
    return result;
  }

  public static List<LayoutRect> setBoundingRect(List<LayoutRect> rectangles, LayoutRect bounding)
  {
    List<LayoutRect> result = rectangles;
    final LayoutRect oldBounding = getBoundingRect(rectangles);
    if (oldBounding == null || bounding == null)
      {
        return Collections.emptyList();
      }
    // When nothing changes, the input list itself is returned, not a copy.
    if (bounding.equals(oldBounding))
      {
        return result;
      }
    // A zero old extent gives scale 1, so the rectangles are only shifted on that axis. For
    // example, old (0,0,10,10) and new (100,0,20,10) map a rectangle spanning 5 to 10 onto 110 to
    // 120.
    double scaleX = oldBounding.getWidth() != 0 ? (bounding.getWidth() / oldBounding.getWidth()) : 1;
    double scaleY = oldBounding.getHeight() != 0 ? (bounding.getHeight() / oldBounding.getHeight()) : 1;
    result = new ArrayList<LayoutRect>();
    for (final LayoutRect r : rectangles)
      {
        final double left = (r.getLeft() - oldBounding.getLeft()) * scaleX + bounding.getLeft();
        final double top = (r.getTop() - oldBounding.getTop()) * scaleY + bounding.getTop();
        final double right = (r.getRight() - oldBounding.getLeft()) * scaleX + bounding.getLeft();
        final double bottom = (r.getBottom() - oldBounding.getTop()) * scaleY + bounding.getTop();
        result.add(new LayoutRect(left, top, right - left, bottom - top));
      }
    return result;
  }

  /**
   * Returns the bounding rect of a map of rectangles.
   *
   * @param <T>
   *          the type of key of the map (irrelevant)
   * @param rectangles
   *          the map of rectangles
   * @return bounding rect; {@link LayoutRect#emptyRectangle} if <code>rectangles</code> is empty; result with width = 0 and height = 0 if each rect in map has width =
   *         0 and height = 0
   */
  public static <T> LayoutRect getBoundingRect(Map<T, LayoutRect> rectangles)
  {
    if (rectangles.isEmpty())
      {
        return LayoutRect.emptyRectangle;
      }
    LayoutRect result = null;
    for (final Map.Entry<T, LayoutRect> rectangle : rectangles.entrySet())
      {
        if (result == null)
          {
            result = rectangle.getValue();
          }
        else
          {
            result = result.getUnion(rectangle.getValue());
          }
      }
    return result;
  }

  /**
   * Moves and scales each LayoutRect (in a map of rectangles) such that the resulting map has the bounding rect <code>bounding</code>.
   *
   * @param <T>
   *          the type of key of the map
   * @param rectangles
   *          the map of rectangles
   * @param bounding
   *          the new bounding rect
   * @return map with the transformed rectangles; <code>rectangles</code> itself if its bounding rect already equals <code>bounding</code>
   */
  public static <T> Map<T, LayoutRect> setBoundingRect(Map<T, LayoutRect> rectangles, LayoutRect bounding)
  {
    // When nothing changes, the input map itself is returned. Otherwise a new HashMap with the
    // same keys is built.
    Map<T, LayoutRect> result = rectangles;
    final LayoutRect oldBounding = getBoundingRect(rectangles);
    if (bounding.equals(oldBounding))
      {
        return result;
      }
    double scaleX = oldBounding != null && oldBounding.getWidth() != 0 ? (bounding.getWidth() / oldBounding.getWidth()) : 1;
    double scaleY = oldBounding != null && oldBounding.getHeight() != 0 ? (bounding.getHeight() / oldBounding.getHeight()) : 1;
    result = new HashMap<T, LayoutRect>();
    for (final Map.Entry<T, LayoutRect> rectangleEntry : rectangles.entrySet())
      {
        LayoutRect r = rectangleEntry.getValue();
        if (oldBounding != null)
          {
            final double left = (r.getLeft() - oldBounding.getLeft()) * scaleX + bounding.getLeft();
            final double top = (r.getTop() - oldBounding.getTop()) * scaleY + bounding.getTop();
            final double right = (r.getRight() - oldBounding.getLeft()) * scaleX + bounding.getLeft();
            final double bottom = (r.getBottom() - oldBounding.getTop()) * scaleY + bounding.getTop();
            result.put(rectangleEntry.getKey(), new LayoutRect(left, top, right - left, bottom - top));
          }
      }
    return result;
  }

  /**
   * Moves each rectangle in given <code>rectangles</code> list so that <code>origin</code> becomes point (0,0)
   *
   * @param rectangles
   *          list of rectangles
   * @param origin
   *          the new origin
   * @return modded copy of rectangles
   */
  public static List<LayoutRect> setOrigin(List<LayoutRect> rectangles, LayoutPoint origin)
  {
    return setOrigin(rectangles, origin.getX(), origin.getY());
  }

  /**
   * Moves each rectangle in given <code>rectangles</code> list so that point (x,y) becomes point (0,0)
   *
   * @param rectangles
   *          list of rectangles
   * @param x
   *          horizontal offset of new position
   * @param y
   *          vertical offset of new position
   * @return modded copy of rectangles
   */
  public static List<LayoutRect> setOrigin(List<LayoutRect> rectangles, double x, double y)
  {
    // Always returns a new list, even for null input. Empty entries stay the shared empty
    // instance. For example, with origin (5,5) a rectangle at (7,9) moves to (2,4).
    List<LayoutRect> result = new ArrayList<LayoutRect>();
    if (rectangles == null)
      {
        return result;
      }
    for (int i = 0, size = rectangles.size(); i < size; i++)
      {
        LayoutRect original = rectangles.get(i);
        if (original.isEmpty())
          {
            result.add(LayoutRect.emptyRectangle);
          }
        else
          {
            LayoutRect newRect = new LayoutRect(original.getX() - x, original.getY() - y, original.getWidth(), original.getHeight());
            result.add(newRect);
          }
      }
    return result;
  }
}
