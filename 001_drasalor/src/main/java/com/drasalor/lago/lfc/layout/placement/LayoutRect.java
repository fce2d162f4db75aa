package com.drasalor.lago.lfc.layout.placement;

/**
 * Immutable axis-aligned rectangle with y growing downward. Every set, move and union method
 * returns a new instance. Non-empty instances always keep left <= right and top <= bottom, because
 * the constructor flips negative sizes.
 */
public final class LayoutRect
{

  /**
   * Test emptiness with isEmpty(), not by geometry. A non-empty zero-size rectangle at (0,0) has
   * the same coordinates but differs in equals and hashCode because of the flag.
   */
  public static final LayoutRect emptyRectangle = new LayoutRect();

  private final double  top;
  private final double  left;
  private final double  right;
  private final double  bottom;
  private final boolean empty;

    /**
     * Edges must overlap by more than 0.1 for isOverlapping to report an overlap. The one-argument
     * intersectsOrWithinGap accepts gaps below 0.1. EPS is the default tolerance for equalsWithin
     * and differsFrom.
     */
    private static final double OVERLAP_TOLERANCE = 0.1;
    private static final double EPS = 1e-6;

    /**
     * A negative size is mirrored so that x and y stay the left and top edges. For example, (10,
     * 0, -4, 2) gives left 10 and right 14, not 6 to 10.
     */
    public LayoutRect(double x, double y, double width, double height)
  {
    if (width < 0)
      {
        width *= -1;
      }
    if (height < 0)
      {
        height *= -1;
      }
    this.left = x;
    this.top = y;
    this.right = x + width;
    this.bottom = y + height;
    empty = false;
  }

  public LayoutRect()
  {
    top = left = right = bottom = 0;
    empty = true;
  }

  public boolean isEmpty()
  {
    return empty;
  }

  public double getHeight()
  {
    return bottom - top;
  }

  public double getWidth()
  {
    return right - left;
  }

  public double getX()
  {
    return left;
  }

  public double getY()
  {
    return top;
  }

  /**
   * same as getY() -- for better readability
   *
   * @return top y axis position.
   */
  public double getTop()
  {
    return top;
  }

  /**
   * same as getX() -- for better readability
   *
   * @return left x axis position.
   */
  public double getLeft()
  {
    return left;
  }

  /**
   * Returns right x axis position.
   *
   * @return right x axis position.
   */
  public double getRight()
  {
    return right;
  }

  /**
   * Returns bottom y axis position.
   *
   * @return bottom y axis position.
   */
  public double getBottom()
  {
    return bottom;
  }

  /**
   * Union of rectangles
   *
   * @param rectangle
   *          the LayoutRect to be united with this LayoutRect
   * @return union of rectangles; resulting LayoutRect
   */
  public LayoutRect getUnion(LayoutRect rectangle)
  {
    // An empty operand is neutral, and the other instance is returned itself. For example,
    // (0,0,10,10) united with (5,5,10,10) gives (0,0,15,15).
    if (rectangle.isEmpty())
      {
        return this;
      }
    if (this.isEmpty())
      {
        return rectangle;
      }
    final double newLeft = left < rectangle.left ? left : rectangle.left;
    final double newTop = top < rectangle.top ? top : rectangle.top;
    final double newRight = right > rectangle.right ? right : rectangle.right;
    final double newBottom = bottom > rectangle.bottom ? bottom : rectangle.bottom;
    return new LayoutRect(newLeft, newTop, newRight - newLeft, newBottom - newTop);
  }

  /**
   * Move rectangle to position specified by <code>pos</code>
   *
   * @param pos
   *          new position (upper left corner)
   * @return resulting LayoutRect
   */
  public LayoutRect moveTo(LayoutPoint pos)
  {
    return moveTo(pos.getX(), pos.getY());
  }

  /**
   * Move rectangle to position specified by <code>x</code> and <code>y</code>.
   *
   * @param x
   *          new horizontal position (left edge)
   * @param y
   *          new vertical position (upper edge)
   * @return resulting LayoutRect
   */
  public LayoutRect moveTo(double x, double y)
  {
    // The result is always non-empty, even when this rectangle is empty, and it has that
    // rectangle's zero size.
    return new LayoutRect(x, y, getWidth(), getHeight());
  }

  /**
   * Move rectangle to position specified by <code>x</code> and <code>y</code> (relative to inital value)
   *
   * @param x
   *          amount to add to horizontal position
   * @param y
   *          amount to add to vertical position
   * @return resulting LayoutRect
   */
  public LayoutRect move(double x, double y)
  {
    return new LayoutRect(getX() + x, getY() + y, getWidth(), getHeight());
  }

  /**
   * Uses the same fields and bit patterns as equals, so equal rectangles hash alike.
   */
  @Override
  public int hashCode()
  {
    final int PRIME = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(bottom);
    result = PRIME * result + (int) (temp ^ (temp >>> 32));
    result = PRIME * result + (empty ? 1231 : 1237);
    temp = Double.doubleToLongBits(left);
    result = PRIME * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(right);
    result = PRIME * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(top);
    result = PRIME * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /**
   * Tests if the specified LayoutRect other has coordinates (x,y) and dimension (width,height) that match this LayoutRect
   * within a small tolerance <code>eps</code>.
   *
   * @param other
   *          specified LayoutRect
   * @param eps
   *          tolerance (double)
   * @return true if coordinates (x,y) and dimension (width,height) match for both LayoutRects within eps, else false.
   */
  public boolean equalsWithin(LayoutRect other, double eps)
  {
    if (other == null)
      {
        return false;
      }
    // Compares x, y, width and height, not right and bottom, so a right edge may differ by up to 2
    // * eps. The empty flag is ignored here.
    return Math.abs(getX() - other.getX()) <= eps && Math.abs(getY() - other.getY()) <= eps
        && Math.abs(getWidth() - other.getWidth()) <= eps && Math.abs(getHeight() - other.getHeight()) <= eps;
  }

  /**
   * Tests if the specified LayoutRect other has coordinates (x,y) and dimension (width,height) that match this LayoutRect
   * within a tolerance of <code>1e-6</code>.
   *
   * @param other
   *          specified LayoutRect
   * @return true if coordinates (x,y) and dimension (width,height) match for both LayoutRects within tolerance <code>1e-6</code>, else false.
   */
  public boolean equalsWithin(LayoutRect other)
  {
    return equalsWithin(other, EPS);
  }

  /**
   * Tests if two LayoutRects differ in their (x,y) coordinates or dimension (width, height) by more than <code>eps</code>.
   *
   * @param other
   *          specified LayoutRect
   * @param eps
   *          tolerance (double)
   * @return true if coordinates (x,y) and dimension (width,height) of both LayoutRects differ more than <code>eps</code>.
   */
  public boolean differsFrom(LayoutRect other, double eps)
  {
    // A null other counts as differing, because equalsWithin returns false for null.
    return !equalsWithin(other, eps);
  }

  /**
   * Tests if two LayoutRects differ in their (x,y) coordinates or dimension (width, height) by more than <code>1e-6</code>.
   *
   * @param other
   *          specified LayoutRect
   * @return true if coordinates (x,y) and dimension (width,height) of both LayoutRects differ more than <code>1e-6</code>.
   */
  public boolean differsFrom(LayoutRect other)
  {
    return !equalsWithin(other, EPS);
  }

  /**
   * Tests if two LayoutRects have the same position within tolerance <code>eps</code>.
   *
   * @param other
   *          specified LayoutRect
   * @param eps
   *          tolerance (double)
   * @return true if the (x,y) positions are the same within <code>eps</code>, else false.
   */
  public boolean samePositionWithin(LayoutRect other, double eps)
  {
    if (other == null)
      {
        return false;
      }
    return Math.abs(getX() - other.getX()) <= eps && Math.abs(getY() - other.getY()) <= eps;
  }

  /**
   * Tests if two LayoutRects have the same dimension (width, height) within tolerance <code>eps</code>.
   *
   * @param other
   *          specified LayoutRect
   * @param eps
   *          tolerance (double)
   * @return true if the dimensions (width, height) are the same within <code>eps</code>, else false.
   */
  public boolean sameSizeWithin(LayoutRect other, double eps)
  {
    if (other == null)
      {
        return false;
      }
    return Math.abs(getWidth() - other.getWidth()) <= eps && Math.abs(getHeight() - other.getHeight()) <= eps;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      {
        return true;
      }
    if (obj == null)
      {
        return false;
      }
    if (getClass() != obj.getClass())
      {
        return false;
      }
    LayoutRect other = (LayoutRect) obj;
    // The comparison is bitwise and exact. 0.0 and -0.0 differ, and NaN equals NaN. Use
    // equalsWithin for tolerant comparison.
    if (Double.doubleToLongBits(bottom) != Double.doubleToLongBits(other.bottom))
      {
        return false;
      }
    if (empty != other.empty)
      {
        return false;
      }
    if (Double.doubleToLongBits(left) != Double.doubleToLongBits(other.left))
      {
        return false;
      }
    if (Double.doubleToLongBits(right) != Double.doubleToLongBits(other.right))
      {
        return false;
      }
    if (Double.doubleToLongBits(top) != Double.doubleToLongBits(other.top))
      {
        return false;
      }
    return true;
  }

  @Override
  public String toString()
  {
    final StringBuilder buf = new StringBuilder();
    buf.append("left: ").append(left);
    buf.append(", top: ").append(top);
    buf.append(", right: ").append(right);
    buf.append(", bottom: ").append(bottom);
    buf.append(", width: ").append(getWidth());
    buf.append(", height: ").append(getHeight());
    return buf.toString();
  }

  /**
   * Determines whether a given device point lies inside the rectangle's bounding <b>including</b> the border of the rectangle!<br>
   * Helper method for testing hits by precision devices like a pen.
   *
   * @param x
   *          the device point's x coordinate
   * @param y
   *          the device point's y coordinate
   * @return <code>true</code> if the point lies inside the rectangle's bounding area <b>including</b> the border of the rectangle,
   *         <code>false</code> in any other case.
   */
  public boolean isHit(double x, double y)
  {
    // All four edges count as inside. The empty flag is not checked.
    return (x >= left && x <= right) && (y >= top && y <= bottom);
  }

  public LayoutPoint getSize()
  {
    return new LayoutPoint(getWidth(), getHeight());
  }

  /**
   * Returns a copy of this LayoutRect with new size applied.
   *
   * @param width
   *          new width
   * @param height
   *          new height
   * @return new LayoutRect
   */
  public LayoutRect setSize(double width, double height)
  {
    return new LayoutRect(this.getX(), this.getY(), width, height);
  }

  /**
   * The width is kept, so the right edge moves too. For example, (0,0,10,5).setLeft(3) spans 3 to
   * 13.
   */
  public LayoutRect setLeft(double left)
  {
    return new LayoutRect(left, this.getTop(), this.getWidth(), this.getHeight());
  }

  public LayoutRect setTop(double top)
  {
    return new LayoutRect(this.getLeft(), top, this.getWidth(), this.getHeight());
  }

  /**
   * The left edge is kept and only the width changes. A right value below left is mirrored: on
   * (0,0,10,5), setRight(-2) spans 0 to 2.
   */
  public LayoutRect setRight(double right)
  {
    return new LayoutRect(this.getLeft(), this.getTop(), right - this.getLeft(), this.getHeight());
  }

  public LayoutRect setBottom(double bottom)
  {
    return new LayoutRect(this.getLeft(), this.getTop(), this.getWidth(), bottom - this.getTop());
  }

    public boolean intersectsOrWithinGap(LayoutRect other)
    {
        if (other == null || isEmpty() || other.isEmpty())
        {
            return false;
        }

        // dx and dy are the empty space between the two rectangles on each axis, and are 0 where
        // the ranges overlap or touch. For example, a right edge at 10 and another left edge at
        // 10.05 give dx 0.05, which counts as within the gap. A gap of exactly the tolerance does
        // not count.
        double dx = Math.max(0.0, Math.max(other.left - right, left - other.right));
        double dy = Math.max(0.0, Math.max(other.top - bottom, top - other.bottom));
        return !(dx >= OVERLAP_TOLERANCE) && !(dy >= OVERLAP_TOLERANCE);
    }

    public boolean intersectsOrWithinGap(LayoutRect other, double gapTolerance)
    {
        if (other == null || isEmpty() || other.isEmpty())
        {
            return false;
        }

        double dx = Math.max(0.0, Math.max(other.left - right, left - other.right));
        double dy = Math.max(0.0, Math.max(other.top - bottom, top - other.bottom));
        return !(dx >= gapTolerance) && !(dy >= gapTolerance);
    }

    /**
     * Both axes need a penetration greater than 0.1. For example, a right edge at 10 against
     * another left edge at 9.95 is not an overlap, because 9.9 <= 9.95.
     */
    public boolean isOverlapping(LayoutRect other)
    {
        if (other == null || isEmpty() || other.isEmpty())
        {
            return false;
        }
        return !(getRight() - OVERLAP_TOLERANCE <= other.getLeft())
                && !(other.getRight() - OVERLAP_TOLERANCE <= getLeft())
                && !(getBottom() - OVERLAP_TOLERANCE <= other.getTop())
                && !(other.getBottom() - OVERLAP_TOLERANCE <= getTop());
    }

    /**
     * Inverted edges are clamped to zero size at left/top instead of being mirrored as in the
     * constructor. For example, fromLTRB(10, 0, 6, 5) spans 10 to 10.
     */
    public static LayoutRect fromLTRB(double left, double top, double right, double bottom)
    {
        return new LayoutRect(left, top, Math.max(0.0, right - left), Math.max(0.0, bottom - top));
    }
}
