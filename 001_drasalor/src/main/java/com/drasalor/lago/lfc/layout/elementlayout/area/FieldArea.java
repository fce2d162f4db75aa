package com.drasalor.lago.lfc.layout.elementlayout.area;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.enums.RkpFillTypeEnum;
import com.drasalor.lago.model.enums.RkpFlags;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A rectangular layout area which can be filled until all space is used.<br>
 * The caller can specify the size of layout elements, and the area
 * will be returned a unique position where the element can be placed.<br>
 * <ul>
 * <li>evaluate the flags
 *      for specifying the origins of the field
 * </li>
 * <li>put the elements next to another or above another
 * </li>
 * <li>stop if no more place to put an element</li>
 * </ul>
 *
 */
public abstract class FieldArea {
    /**
     * Only rectangles accepted by contains are kept, in the order they were added. addOverlapping
     * offsets from the last one, and get reads by that order.
     */
    private final List<LayoutRect> rectangles;
    private final int flags;
    private final boolean restrictive;

    private final Rectangle2D layoutBounds;
    private final Rectangle2D fieldBounds;
    private double layoutBottom;
    private double layoutRight;
    private final Dimension2D gap;

    /**
     * Construct with possible flags
     * @param flags flags defined in {@link  RkpFlags}
     * @param restrictive if true, all elements have to be inside the
     *  field layout rectangle. If false, the element's top left corner
     *  has to be inside, the width or height are allowed to extend the
     *  field (according to the rktype_element_flag)
     */
    protected FieldArea(int flags, boolean restrictive) {
        this.flags = flags;
        this.restrictive = restrictive;
        this.layoutBounds = new Rectangle2D.Double();
        this.fieldBounds = new Rectangle2D.Double();
        this.rectangles = new ArrayList<>();
        // Dimension2D is abstract and java.awt has no double-precision subclass of it, so this
        // small holder keeps fractional gap values.
        this.gap = new Dimension2D() {
            private double width;
            private double height;

            @Override
            public double getHeight() {
                return this.height;
            }

            @Override
            public double getWidth() {
                return this.width;
            }

            @Override
            public void setSize(double width, double height) {
                this.width = width;
                this.height = height;
            }
        };
    }

    /**
     * Horizontal and Vertical stop when their single row or column is full, while the combined
     * modes wrap to a new row or column. Any other mode gives an area that places nothing side by
     * side and is never restrictive. A null mode throws NullPointerException from the switch.
     */
    public static FieldArea newInstance(
            RkpFillTypeEnum mode, int flags, boolean restrictive)
    {
        switch (mode) {
            case Horizontal:
                return new HorizontalFieldArea(flags, true, restrictive);
            case HorizontalVertical:
                return new HorizontalFieldArea(flags, false, restrictive);
            case Vertical:
                return new VerticalFieldArea(flags, true, restrictive);
            case VerticalHorizontal:
                return new VerticalFieldArea(flags, false, restrictive);
            default:
                return new NoneFieldArea(flags);
        }
    }

    private boolean isFlag(RkpFlags flag) {
        return FlagTools.isFlag(flags, flag.value);
    }

    /**
     * flag RKP_FLG_ARRANGEATRKPORIGIN.
     * Returns true, if the elements have to placed by layout rectangle origin
     * or by the rktype_element definition origin.
     * @return true, if the elements have to placed by layout rectangle origin,
     * false for placing to rktype_element origin) */
    protected boolean isArrangeAtRkpOrigin() {
        return isFlag(RkpFlags.RKP_FLG_ARRANGEATRKPORIGIN);
    }
    /**
     * flag RKP_FLG_RIGHTLEFT.
     * Check, if right to left layout is specified
     * by the rktype_element flag.
     * @return true, if right to left layout
     * has been specified in the flags of the rktype_element
     */
    protected boolean isDirRightLeft() {
        return isFlag(RkpFlags.RKP_FLG_RIGHTLEFT);
    }
    /**
     * flag RKP_FLG_BOTTOMUP.
     * Check, if bottom to top layout is specified
     * by the rktype_element flags.
     * @return true, if bottom to top layout
     * has been specified in the flags of the rktype_element
     */
    protected boolean isDirBottomUp() {
        return isFlag(RkpFlags.RKP_FLG_BOTTOMUP);
    }
    /**
     * flag RKP_FLG_ALIGNRIGHT.
     * Check if the first element is aligned to the right
     * instead of the left; or if the first element in a
     * bottom up layout is aligned to the right
     * by the rktype_element definition.
     * @return true, if the first element is aligned to the right
     */
    protected boolean isAlignRight() {
        return isFlag(RkpFlags.RKP_FLG_ALIGNRIGHT);
    }
    /**
     * flag RKP_FLG_ALIGNBOTTOM.
     * Check if the first element is aligned to the bottom
     * instead of the top edge of the layout rectangle,
     * or if the layout will start at the bottom for each new row
     * by the rktype_element definition.
     * @return true, if the layout will start at the bottom layout rect edge
     */
    protected boolean isAlignBottom() {
        return isFlag(RkpFlags.RKP_FLG_ALIGNBOTTOM);
    }

    /**
     * Check whether the elements are strictly forced to lie completely
     * inside the specified field rectangle.<br>
     * The elements could extend outside the rectangle if there is enough
     * space outside the field rectangle.
     * @return true, if elements have to completely fit into the field rectangle
     * If false, at least the element anchor point must be inside the field
     * (refer to {@link #isDirBottomUp() } and {@link #isDirRightLeft() })
     */
    protected boolean isRestrictive() {
        return this.restrictive;
    }

    /**
     * Specify the gap between the rectangles in the layout.
     * (e.g. vertical gap for side by side layout)
     * Erases all rectangles in this layout area.
     * @param horizontal between horizontal rectangles border
     * @param vertical between vertical rectangles border
     */
    public void setGap(double horizontal, double vertical) {
        this.gap.setSize(horizontal, vertical);
        // The placed rectangles are dropped because their positions depended on the old gap.
        this.reset();
    }

    /**
     * Specify the bounds of the entire layout area.<br>
     * The layout rectangles of the elements will be placed inside.<br>
     * Erases all rectangles in this layout area.
     * @param x x-location of top left corner of the field rectangle
     * @param y y-location of top left corner of the field rectangle
     * @param width the width of the field rectangle
     * @param height the height of the field rectangle
     */
    public void setLayoutBounds(double x, double y, double width, double height) {
        this.layoutBounds.setRect(x, y, width, height);
        // Cached so subclasses need not add them up on every step, e.g. x 10 and width 100 give
        // layoutRight 110.
        this.layoutBottom = y + height;
        this.layoutRight = x + width;
        // Every bounds or gap setter restarts the layout, so all settings must be made before the
        // first add. Calling a setter later places the next rectangle at the field start again.
        this.reset();
    }
    /**
     * Return the y value of the bottom of the layout field
     * @return the y value of the bottom of the layout field
     */
    protected double getLayoutBottom() {
        return this.layoutBottom;
    }
    /**
     * Return the x value of the right side of the layout field
     * @return the x value of the right side of the layout field
     */
    protected double getLayoutRight() {
        return this.layoutRight;
    }

    /**
     * Specify the start location for the new layout rectangles in the
     * layout field.<br>
     * Erases already existing layout rectangles generated
     * by the last layout field settings.
     * @param x x-location of top left corner of the field rectangle
     * @param y y-location of top left corner of the field rectangle
     * @param width the width of the field rectangle
     * @param height the height of the field rectangle
     */
    public void setFieldBounds(double x, double y, double width, double height) {
        this.fieldBounds.setRect(x, y, width, height);
        this.reset();
    }

    /**
     * The list is cleared before doReset because the gap getters return 0 while it is empty.
     * doReset and the next add therefore start without a gap.
     */
    private void reset() {
        this.rectangles.clear();
        this.doReset();
    }

    /**
     * Reset all values needed to place rectangles (layout elements),
     * like starting point, previous location, etc.,
     * e.g. if a new layout area has been specified
     * or the layout rectangle settings have been changed.<br>
     * This method gets called after the rectangles have
     * been cleared from the list and the field bounds and the gap have
     * been assigned.
     */
    protected abstract void doReset();

    /**
     * Return the entire layout area
     * @return the entire layout area
     */
    protected Rectangle2D getLayoutBounds() {
        return this.layoutBounds;
    }
    /**
     * Return the field bounds rectangle which specifies the starting point
     * and the width and height that will be laid out.
     * @return the field bounds rectangle which specifies the starting point
     * and the width and height that will be laid out
     */
    protected Rectangle2D getFieldBounds() {
        return this.fieldBounds;
    }
    /**
     * Returns the gap between layout elements (e.g. horizontal gap for side
     * by side layout).
     * @return the gap between rectangles
     */
    protected Dimension2D getGap() {
        return this.gap;
    }

    /**
     * No gap is applied before the first element, so it starts right at the field edge. Example:
     * with gap 5, the first rectangle at x 0 and width 20, the second starts at 25.
     */
    protected double getGapVertical() {
        if (this.isEmpty()) {
            return 0;
        } else {
            return this.getGap().getHeight();
        }
    }

    protected double getGapHorizontal() {
        if (this.isEmpty()) {
            return 0;
        } else {
            return this.getGap().getWidth();
        }
    }

    /**
     * Returns the placed rectangle, or null when it does not fit; only accepted rectangles are
     * stored. RKP_FLG_ARRANGEATRKPORIGIN selects overlapping placement instead of the fill
     * strategy.
     */
    public LayoutRect add(double width, double height) {
        LayoutRect rect;
        if (this.isArrangeAtRkpOrigin()) {
            rect = this.addOverlapping(width, height);
        } else {
            rect = this.addSideBySide(width, height);
        }
        // ArrayList.add always returns true, so the result depends only on contains. A null from
        // the placement step also gives null.
        return this.contains(rect) && this.rectangles.add(rect) ? rect : null;
    }

    public int size() {
        return this.rectangles.size();
    }

    public boolean isEmpty() {
        return this.rectangles.isEmpty();
    }

    public LayoutRect get(int index) {
        return this.rectangles.get(index);
    }
    /**
     * Add overlapping at the same position as last rectangle
     * @param width width of new rectangle
     * @param height height of new rectangle
     */
    protected LayoutRect addOverlapping(double width, double height) {
        // The first rectangle starts at the field origin, and each later one is offset from the
        // last accepted one by the gap. Example: last at (10, 20) with gap (2, 3) gives (12, 23).
        // With a zero gap all rectangles share one position.
        if (this.isEmpty()) {
            return new LayoutRect(
                    this.getFieldBounds().getX(),
                    this.getFieldBounds().getY(),
                    width, height);
        } else {
            LayoutRect anchor = this.get(this.size() - 1);
            return new LayoutRect(
                    anchor.getX() + this.getGapHorizontal(),
                    anchor.getY() + this.getGapVertical(),
                    width, height);
        }
    }

    /**
     * Specify whether rect is inside the layout area
     * @param rect the rectangle to check
     * @return true, if either the entire rectangle (restrictive) or its
     * anchor point (not restrictive) lies inside the layout area
     */
    protected boolean contains(LayoutRect rect) {
        // In restrictive mode Rectangle2D.contains needs the whole rectangle inside the layout
        // bounds. It rejects a rectangle of zero or negative width or height.
        if (rect == null) {
            return false;
        } else if (this.isRestrictive()) {
            return this.getLayoutBounds().contains(
                    new Rectangle2D.Double(
                    rect.getX(), rect.getY(),
                    rect.getWidth(), rect.getHeight()));
        } else {
            // The anchor is the corner the layout grows from: the right edge for right to left,
            // the bottom edge for bottom up, otherwise the top left. The bounds are inclusive, so
            // an anchor lying exactly on a layout edge counts as inside.
            Point2D.Double point = new Point2D.Double(
                    rect.getX(), rect.getY());
            if (this.isDirRightLeft()) {
                point.x = rect.getX() + rect.getWidth();
            }
            if (this.isDirBottomUp()) {
                point.y = rect.getY() + rect.getHeight();
            }
            double x0 = this.layoutBounds.getX();
            double y0 = this.layoutBounds.getY();
            return point.x >= x0 && point.y >= y0
                    && point.x <= x0 + this.layoutBounds.getWidth()
                    && point.y <= y0 + this.layoutBounds.getHeight();
        }
    }

    /**
     * Add next rectangle side by side to the preceding ones.
     * @param width width of the rectangle (not added yet)
     * @param height height of the rectangle (not added yet)
     * @return the new rectangle, or null if there is no place left
     */
    protected abstract LayoutRect addSideBySide(double width, double height);
}
