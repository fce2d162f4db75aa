/*
 * Resizes one rectangle and pushes its neighbours out of the way, undoing every change when the
 * move cannot be completed. doResize snapshots all bounds into state, then setBounds compares each
 * of the four edges of the old and new bounds; for each moved edge the nearest rectangles on that
 * side are scaled or shifted by the same delta, and shifted ones recurse through setBounds to push
 * their own neighbours. Rectangles the new bounds overlap but that were not pushed as neighbours
 * are pushed afterwards without affecting the result. The snapshot stays fixed through the
 * recursion, so neighbour searches use the layout from before the resize.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.units.UnitConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FixedPushAway<K> extends AbstractPushAway<K> {

	/**
	 * Smallest height or width a scaled rectangle may keep: 2 mm expressed in points, about 5.67.
	 */
	private final static double MIN_BOX_DIM = UnitConverter.convertExtent(UnitConverter.ExtentUnit.MILLIMETER,
			UnitConverter.ExtentUnit.POINT, 2);

	/**
	 * One handler per edge; the flag picks the reference edge of the pair, so hTop looks for
	 * rectangles beyond the top edge.
	 */
	private final Handler hTop = new VerticalHandler(true);
	private final Handler hRight = new HorizontalHandler(false);
	private final Handler hBottom = new VerticalHandler(false);
	private final Handler hLeft = new HorizontalHandler(true);

	/**
	 * Bounds of every rectangle by key, taken in beginWork and used for neighbour searches and for
	 * rollBack.
	 */
	private final Map<Object, DoubleRect> state = new HashMap<>();
	/**
	 * Rectangles pushed successfully as neighbours during the current resize; it is shared by all
	 * recursive calls and lets doIntersectedBounds skip them.
	 */
	private final Set<PushRectangle> adjacent = new HashSet<>();

	public FixedPushAway(final DoubleRect bounds, final int precision, final PushAwayMode mode) {
		super(bounds, precision, mode);
	}

	@Override
	protected boolean doResize(final PushRectangle r, final DoubleRect bounds) {
		boolean isResized = false;

		this.beginWork();

		if (this.setBounds(r, bounds)) {
			isResized = true;
		} else {
			// setBounds may already have moved other rectangles before failing, so all bounds are
			// restored from the snapshot.
			this.rollBack();
		}

		return isResized;
	}

	private void beginWork() {
		this.adjacent.clear();
		this.state.clear();

		for (final PushRectangle rect : this.getRectList()) {
			this.state.put(rect.key, new DoubleRect(rect.bounds));
		}
	}

	private void rollBack() {
		for (final Map.Entry<Object, DoubleRect> entry : this.state.entrySet()) {
			final PushRectangle rect = this.getRect(entry.getKey());
			rect.bounds.set(entry.getValue());
		}
	}

	private boolean setBounds(final PushRectangle rect, final DoubleRect bounds) {
		boolean isResized = false;

		// Bounds that leave the outer area fail at once, before anything moves.
		if (this.getAbsoluteBounds().contains(bounds)) {
			isResized = true;

			// The non-short-circuit &= still runs every edge after a failure, so several
			// neighbours may move before rollBack undoes them.
			isResized &= this.doAdjacentBounds(rect, bounds, this.hTop);
			isResized &= this.doAdjacentBounds(rect, bounds, this.hRight);
			isResized &= this.doAdjacentBounds(rect, bounds, this.hBottom);
			isResized &= this.doAdjacentBounds(rect, bounds, this.hLeft);

			// Results are ignored here, so a failed push of an overlapped rectangle does not fail
			// the resize.
			this.doIntersectedBounds(rect, bounds, this.hTop);
			this.doIntersectedBounds(rect, bounds, this.hRight);
			this.doIntersectedBounds(rect, bounds, this.hBottom);
			this.doIntersectedBounds(rect, bounds, this.hLeft);

			if (isResized) {
				rect.bounds.set(bounds);
			}
		}

		return isResized;
	}

	private boolean doAdjacentBounds(final PushRectangle src, final DoubleRect b, final Handler h) {
		boolean success = true;
		final double delta = this.getDelta(h, src, b);

		if (delta != 0) {
			for (final PushRectangle adj : this.getAdjacent(src, h)) {

				if (this.doBounds(src, adj, h, delta)) {
					this.adjacent.add(adj);
				} else {
					success = false;
				}
			}
		}

		return success;
	}

	/**
	 * Example: an old top of 100 and a new top of 90 give -10; edges equal at the configured
	 * precision give 0, which skips that edge.
	 */
	private double getDelta(final Handler h, final PushRectangle src, final DoubleRect b) {
		double delta = 0.0f;
		final double oldEdge = h.getEdge(src.bounds);
		final double newEdge = h.getEdge(b);

		if (!NumberTools.equalsDoubles(oldEdge, newEdge, this.getPrecision())) {
			delta = newEdge - oldEdge;
		}

		return delta;
	}

	/**
	 * A candidate overlaps src's span across the edge direction and lies beyond the reference edge
	 * (positive distance) or already overlaps src, all measured on the snapshot.
	 */
	private List<PushRectangle> getAdjacent(final PushRectangle src, final Handler h) {
		final DoubleRect srcBounds = this.state.get(src.key);
		final List<PushRectangle> adjacent = new ArrayList<>();

		for (final PushRectangle dest : this.getRectList()) {
			final DoubleRect destBounds = this.state.get(dest.key);

			if (dest != src && h.isInsideScope(srcBounds, destBounds)) {
				final double distance = h.getDistance(srcBounds, destBounds);

				if (distance > 0 || srcBounds.intersects(destBounds)) {
					adjacent.add(dest);
				}
			}
		}

		// drop candidates that are separated from src by another rectangle
		final Iterator<PushRectangle> iter = adjacent.iterator();

		while (iter.hasNext()) {
			final PushRectangle adj = iter.next();
			final DoubleRect adjBounds = this.state.get(adj.key);
			final double distance = h.getDistance(srcBounds, adjBounds);

			if (distance > 0) {
				// The strip between src and the candidate, limited to their shared span; any other
				// rectangle inside it means the candidate is not nearest, so it is dropped.
				final DoubleRect area = h.getSpaceBetween(srcBounds, adjBounds);

				for (final PushRectangle dest : this.getRectList()) {
					final DoubleRect destBounds = this.state.get(dest.key);

					if (dest != adj && area.intersects(destBounds)) {
						iter.remove();
						break;
					}
				}
			}
		}

		return adjacent;
	}

	/**
	 * Scale takes precedence over translate; a rectangle with neither flag stays where it is and
	 * counts as success.
	 */
	private boolean doBounds(final PushRectangle src, final PushRectangle dest, final Handler h, final double delta) {
		boolean success = true;

		if (dest.scale) {
			success = false;

			final DoubleRect newBounds = new DoubleRect(dest.bounds);
			// The edge facing src follows it by delta, e.g. for hTop a neighbour with bottom 80
			// gets bottom 70 for delta -10; the push fails if the remaining size drops below
			// MIN_BOX_DIM.
			success = h.moveOppositeEdge(newBounds, delta);

			if (success) {
				success = !this.intersectsOther(src, dest, newBounds);
			}

			if (success) {
				dest.bounds.set(newBounds);
			}
		} else if (dest.translate) {
			success = false;

			final DoubleRect newBounds = h.translate(dest.bounds, delta);

			if (!this.intersectsOther(src, dest, newBounds)) {
				// Recursing lets the shifted rectangle push its own neighbours, and its failure
				// fails this push.
				success = this.setBounds(dest, newBounds);
			}
		}

		return success;
	}

	/**
	 * Checks current bounds rather than the snapshot, so rectangles already moved in this resize
	 * are seen at their new places.
	 */
	private boolean intersectsOther(final PushRectangle src, final PushRectangle dest, final DoubleRect newBounds) {
		boolean intersects = false;

		for (final PushRectangle rect : this.getRectList()) {

			if (rect != src && rect != dest && rect.bounds.intersects(newBounds)) {
				intersects = true;
				break;
			}
		}

		return intersects;
	}

	private void doIntersectedBounds(final PushRectangle src, final DoubleRect b, final Handler h) {
		final double delta = this.getDelta(h, src, b);

		if (delta != 0) {
			for (final PushRectangle dest : this.getRectList()) {
				final DoubleRect destBounds = this.state.get(dest.key);

				// Compares the new bounds with snapshot positions, catching rectangles the resized
				// one would now overlap.
				if (dest != src && !this.adjacent.contains(dest) && h.isInsideScope(b, destBounds)
						&& b.intersects(destBounds)) {
					this.doBounds(src, dest, h, delta);
				}
			}
		}
	}

	/**
	 * Top and bottom edges: scope means overlapping horizontal spans and movement is vertical.
	 */
	private static class VerticalHandler implements Handler {
		final boolean referenceEdgeIsTop;

		VerticalHandler(final boolean referenceEdgeIsTop) {
			this.referenceEdgeIsTop = referenceEdgeIsTop;
		}

		@Override
		public boolean isInsideScope(final DoubleRect src, final DoubleRect dst) {
			// Touching spans count, as both comparisons are inclusive.
			return dst.getRight() >= src.getLeft() && dst.getLeft() <= src.getRight() ? true : false;
		}

		@Override
		public double getDistance(final DoubleRect src, final DoubleRect dst) {
			// Positive when dst lies wholly beyond the reference edge, zero when they touch.
			return this.referenceEdgeIsTop ? src.getTop() - dst.getBottom() : dst.getTop() - src.getBottom();
		}

		@Override
		public double getEdge(final DoubleRect src) {
			return this.referenceEdgeIsTop ? src.getTop() : src.getBottom();
		}

		@Override
		public DoubleRect getSpaceBetween(final DoubleRect src, final DoubleRect dest) {
			// Example with a top reference: src spans 0 to 100 with top 50 and dest spans 40 to
			// 200 with bottom 30, giving the strip from 40 to 100 across and 30 to 50 down.
			final double left = Math.max(src.getLeft(), dest.getLeft());
			final double right = Math.min(src.getRight(), dest.getRight());

			double top;

			double bottom;

			if (this.referenceEdgeIsTop) {
				top = dest.getBottom();
				bottom = src.getTop();
			} else {
				top = src.getBottom();
				bottom = dest.getTop();
			}

			return new DoubleRect(left, top, right, bottom);
		}

		@Override
		public boolean moveOppositeEdge(final DoubleRect bounds, final double delta) {

			if (this.referenceEdgeIsTop) {
				bounds.setBottom(bounds.getBottom() + delta);
			} else {
				bounds.setTop(bounds.getTop() + delta);
			}

			return bounds.getHeight() >= MIN_BOX_DIM;
		}

		@Override
		public DoubleRect translate(final DoubleRect bounds, final double delta) {
			return bounds.translate(0, delta);
		}
	}

	/**
	 * Mirrors VerticalHandler for the left and right edges: scope means overlapping vertical spans
	 * and movement is horizontal.
	 */
	private static class HorizontalHandler implements Handler {
		final boolean referenceEdgeIsLeft;

		HorizontalHandler(final boolean referenceEdgeIsLeft) {
			this.referenceEdgeIsLeft = referenceEdgeIsLeft;
		}

		@Override
		public double getEdge(final DoubleRect src) {
			return this.referenceEdgeIsLeft ? src.getLeft() : src.getRight();
		}

		@Override
		public DoubleRect getSpaceBetween(final DoubleRect src, final DoubleRect dest) {
			final double top = Math.max(src.getTop(), dest.getTop());
			final double bottom = Math.min(src.getBottom(), dest.getBottom());

			double left;

			double right;

			if (this.referenceEdgeIsLeft) {
				left = dest.getRight();
				right = src.getLeft();
			} else {
				left = src.getRight();
				right = dest.getLeft();
			}

			return new DoubleRect(left, top, right, bottom);
		}

		@Override
		public boolean isInsideScope(final DoubleRect src, final DoubleRect dst) {
			return dst.getBottom() >= src.getTop() && dst.getTop() <= src.getBottom() ? true : false;
		}

		@Override
		public double getDistance(final DoubleRect src, final DoubleRect dst) {
			return this.referenceEdgeIsLeft ? src.getLeft() - dst.getRight() : dst.getLeft() - src.getRight();
		}

		@Override
		public boolean moveOppositeEdge(final DoubleRect bounds, final double delta) {

			if (this.referenceEdgeIsLeft) {
				bounds.setRight(bounds.getRight() + delta);
			} else {
				bounds.setLeft(bounds.getLeft() + delta);
			}

			return bounds.getWidth() >= MIN_BOX_DIM;
		}

		@Override
		public DoubleRect translate(final DoubleRect bounds, final double delta) {
			return bounds.translate(delta, 0);
		}

	}

	/**
	 * One edge direction, so the push logic is written once and reused for all four edges.
	 */
	private interface Handler {

		/**
		 * Checks whether the dst rectangle lies in the orthogonal scope of the src rectangle.
		 *
		 * @param src
		 *            the src rectangle
		 * @param dst
		 *            the dst rectangle
		 * @return true if the dst rectangle is in the orthogonal scope of the src rectangle, else false
		 */
		boolean isInsideScope(final DoubleRect src, final DoubleRect dst);

		/**
		 * Returns the distance between the reference edge of rectangle src and the opposite edge of the rectangle dst.
		 *
		 * @param src
		 *            the src rectangle
		 * @param dst
		 *            the dst rectangle
		 * @return the distance between the reference edge of rectangle src and the opposite edge of the rectangle dst
		 */
		double getDistance(final DoubleRect src, final DoubleRect dst);

		double getEdge(final DoubleRect src);

		DoubleRect getSpaceBetween(final DoubleRect src, final DoubleRect dest);

		/**
		 * Moves, in place, the pushed rectangle's edge opposite the reference edge and reports
		 * whether the remaining size is at least MIN_BOX_DIM.
		 */
		boolean moveOppositeEdge(final DoubleRect bounds, final double delta);

		DoubleRect translate(final DoubleRect bounds, final double delta);

	}

}
