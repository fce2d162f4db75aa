/*
 * Keeps a keyed registry of rectangles inside fixed outer bounds, each carrying translate and
 * scale flags, and routes every resize either straight to the stored rectangle or, unless the mode
 * is NONE, to a subclass's doResize. Subclasses read the shared map, precision and outer bounds
 * through the protected getters.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.types.DoubleRect;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPushAway<K> {

	private final int precision;
	private final PushAwayMode mode;
	private final DoubleRect absoluteBounds;
	private final Map<K, PushRectangle> rectangles;
	private final Set<K> keysView;

	public AbstractPushAway(final DoubleRect bounds, final int precision, final PushAwayMode mode) {
		this.mode = mode;
		this.precision = precision;
		this.absoluteBounds = new DoubleRect(bounds);
		this.rectangles = new HashMap<>();
		// The view tracks the live key set, so keys added later appear in it while callers cannot
		// remove any through it.
		this.keysView = Collections.unmodifiableSet(this.rectangles.keySet());
	}

	protected PushAwayMode getMode() {
		return this.mode;
	}

	protected int getPrecision() {
		return this.precision;
	}

	protected DoubleRect getAbsoluteBounds() {
		return this.absoluteBounds;
	}

	protected PushRectangle getRect(final Object key) {
		return this.rectangles.get(key);
	}

	protected Collection<PushRectangle> getRectList() {
		return this.rectangles.values();
	}

	public void add(final K key, final DoubleRect r, final boolean translate, final boolean scale) {

		if (key == null || r == null) {
			throw new NullPointerException();
		}

		// A second add with an equal key replaces the earlier rectangle and its flags.
		this.rectangles.put(key, new PushRectangle(key, r, translate, scale));
	}

	public Set<K> getKeys() {
		return this.keysView;
	}

	public DoubleRect get(final K key) {

		if (key == null) {
			throw new NullPointerException();
		}

		final PushRectangle pRect = this.rectangles.get(key);
		return pRect != null ? pRect.bounds : null;
	}

	/**
	 * Returns false for an unknown key; otherwise NONE applies the bounds directly and always
	 * reports success, while every other mode lets the subclass decide.
	 */
	public boolean resize(final K key, final DoubleRect bounds) {
		boolean isResized = false;
		final PushRectangle r = this.getRect(key);

		if (r != null) {

			if (this.getMode() == PushAwayMode.NONE) {
				r.bounds.set(bounds);
				isResized = true;
			} else {
				isResized = this.doResize(r, bounds);
			}
		}

		return isResized;
	}

	protected abstract boolean doResize(final PushRectangle r, final DoubleRect bounds);

}
