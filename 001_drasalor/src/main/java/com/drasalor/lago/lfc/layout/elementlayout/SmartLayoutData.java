/*
 * Keeps containers by raster placement key and records snapshots of the position and size of each
 * one's first component. snapshot appends the current state and reports whether that state is new
 * since the last reset. isSizeChanged and isLocationChanged compare a container's current first
 * component against the latest snapshot.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartLayoutData {

	private final Map<Integer, SmartLayoutContainer> lookUp = new HashMap<>();
	private final List<Snapshot> snapshots = new ArrayList<>();
	
	public SmartLayoutData() {
		super();
	}
	
	public void add(SmartLayoutContainer item) {
		// A later container with the same rkpkeyi replaces the earlier one.
		int key = item.getRasterPlacement().getRkpkeyi();
		this.lookUp.put(key, item);
	}
	
	public SmartLayoutContainer get(int rkpkeyi) {
		return this.lookUp.get(rkpkeyi);
	}
	
	public void reset() {
		this.snapshots.clear();
	}
	
	/**
	 * Returns false when an equal snapshot was taken since the last reset, meaning the layout is
	 * back in an earlier state. The snapshot is appended either way, so the list grows by one on
	 * each call.
	 */
	public boolean snapshot() {
		Snapshot snapshot = new Snapshot();
		boolean exists = false;
		if (this.snapshots.contains(snapshot)) {
			exists = true;
		}
		this.snapshots.add(snapshot);
		return !exists;
	}
	
	private Rectangle2D.Double getSnapshot(int rkpkeyi) {
		Rectangle2D.Double r = null;
		if (this.snapshots.size() > 0) {
			int lastIndex = this.snapshots.size() -1;
			Snapshot snapshot = this.snapshots.get(lastIndex);
			r = snapshot.lookUp.get(rkpkeyi);
		}
		return r;
	}
	
	/**
	 * False when no snapshot exists or the latest one has no entry for the key. Otherwise width,
	 * then height, are compared with NumberTools.equalsDoubles using argument 4.
	 */
	public boolean isSizeChanged(int rkpkeyi) {
		boolean changed = false;
		Rectangle2D.Double r = getSnapshot(rkpkeyi);
		if (r != null) {
			SmartLayoutContainer item = this.get(rkpkeyi);
			LayoutComponent pCmp = item.getComponent();
			if (!NumberTools.equalsDoubles(r.width, pCmp.getWidth(), 4)) {
				changed = true;
			}
			else if (!NumberTools.equalsDoubles(r.height, pCmp.getHeight(), 4)) {
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Same check as isSizeChanged, applied to x, then y.
	 */
	public boolean isLocationChanged(int rkpkeyi) {
		boolean changed = false;
		Rectangle2D.Double r = getSnapshot(rkpkeyi);
		if (r != null) {
			SmartLayoutContainer item = this.get(rkpkeyi);
			LayoutComponent pCmp = item.getComponent();
			if (!NumberTools.equalsDoubles(r.x, pCmp.getX(), 4)) {
				changed = true;
			}
			else if (!NumberTools.equalsDoubles(r.y, pCmp.getY(), 4)) {
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Copy of the bounds of each container's first component, keyed by rkpkeyi and taken at
	 * construction.
	 */
	private class Snapshot {
		final Map<Integer, Rectangle2D.Double> lookUp = new HashMap<>();
		
		Snapshot() {
			super();
			for (SmartLayoutContainer item : getOuterType().lookUp.values()) {
				LayoutComponent pCmp = item.getComponent();
				Rectangle2D.Double r = new Rectangle2D.Double(pCmp.getX(), pCmp.getY(), pCmp.getWidth(), pCmp.getHeight());
				lookUp.put(item.getRasterPlacement().getRkpkeyi(), r);
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Snapshots of different SmartLayoutData objects never compare equal, since equals and
			// hashCode also use the outer object, which keeps Object's identity equality.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((lookUp == null) ? 0 : lookUp.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			
			final Snapshot other = (Snapshot) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			
			if (lookUp == null) {
				if (other.lookUp != null) {
					return false;
				}
			}
			else if (!lookUp.equals(other.lookUp)) {
				return false;
			}
			
			return true;
		}

		private SmartLayoutData getOuterType() {
			return SmartLayoutData.this;
		}
		
		@Override
		public String toString() {
			return this.lookUp.toString();
		}
	}
}
