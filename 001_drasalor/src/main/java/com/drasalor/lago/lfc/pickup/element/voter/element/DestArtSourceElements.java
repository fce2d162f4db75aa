/*
 * Collects, for target articles that all share one ARTKEYI base key, the source element keys
 * assigned to each target. Pairs come in through add, which fixes the base key from the first
 * target and ignores repeated pairs, or through setSourceElements, which replaces one target's
 * list. A separate list keeps the targets in first-seen order. size and getTargetArticle(index)
 * therefore walk distinct targets rather than pairs, and the voters read each target's candidates
 * that way.
 */
package com.drasalor.lago.lfc.pickup.element.voter.element;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public final class DestArtSourceElements {
	// ListMap<ArtKeyObj(dest), ProKeyObj(src)>
	// fuer ein dest-article koennen mehrere source-elemente vorliegen
	private final ListMap<ArtKeyObj, ProKeyObj> map = new ListMap<ArtKeyObj, ProKeyObj>();
	/**
	 * Distinct target keys in insertion order; these index positions are what getTargetArticle and
	 * toString use, and the order also counts in equals and hashCode.
	 */
	private final List<ArtKeyObj> targetArticleKeys = new ArrayList<ArtKeyObj>();

	public DestArtSourceElements() {
	}

	/**
	 * Takes over all pairs and the target order of the given instance.
	 */
	public DestArtSourceElements(DestArtSourceElements destArtSourceElements) {
		this.map.addAll(destArtSourceElements.map);
		this.targetArticleKeys.addAll(destArtSourceElements.targetArticleKeys);
	}

	/**
	 * The first target stored fixes the base key until clear; e.g. once a target with ARTKEYI 4 is
	 * held, adding one with ARTKEYI 5 throws and stores nothing.
	 */
	public void add(ProKeyObj sourceElementKey, ArtKeyObj targetArticleKey) throws IllegalArgumentException {
		// are all target articles with the same ARTKEYI?
		if (this.targetArticleKeys.size() > 0
				&& this.targetArticleKeys.get(0).getArtkeyi() != targetArticleKey.getArtkeyi()) {
			throw new IllegalArgumentException("All target articles must belong to the same base key (ART.ARTKEYI).");
		}

		// double entries are ignored
		if (!this.map.contains(targetArticleKey, sourceElementKey)) {
			this.map.add(targetArticleKey, sourceElementKey);
			if (!this.targetArticleKeys.contains(targetArticleKey)) {
				this.targetArticleKeys.add(targetArticleKey);
			}
		}
	}

	/**
	 * Counts distinct target articles, not pairs: three sources for one target give 1.
	 */
	public int size() {
		return this.targetArticleKeys.size();
	}

	public boolean isEmpty() {
		return this.targetArticleKeys.isEmpty();
	}

	public List<ProKeyObj> getSourceElements(ArtKeyObj targetArticleKey) {
		return this.map.get(targetArticleKey);
	}

	/**
	 * Replaces rather than merges the target's sources, with no base key check or duplicate
	 * filtering; an empty list still registers the target in the order list.
	 */
	public void setSourceElements(ArtKeyObj targetArticleKey, List<ProKeyObj> sourceElementKeys) {
		this.map.remove(targetArticleKey);
		if (!this.targetArticleKeys.contains(targetArticleKey)) {
			this.targetArticleKeys.add(targetArticleKey);
		}

		for (int i = 0; i < sourceElementKeys.size(); i++) {
			this.map.add(targetArticleKey, sourceElementKeys.get(i));
		}
	}

	public ArtKeyObj getTargetArticle(int index) {
		return this.targetArticleKeys.get(index);
	}

	public void clear() {
		this.map.clear();
		this.targetArticleKeys.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.map == null) ? 0 : this.map.hashCode());
		result = prime * result + ((this.targetArticleKeys == null) ? 0 : this.targetArticleKeys.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DestArtSourceElements other = (DestArtSourceElements) obj;
		if (this.map == null) {
			if (other.map != null)
				return false;
		} else if (!this.map.equals(other.map))
			return false;
		if (this.targetArticleKeys == null) {
			if (other.targetArticleKeys != null)
				return false;
		} else if (!this.targetArticleKeys.equals(other.targetArticleKeys))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Prints one line per target as "key = sources" in target order, or "<empty>" when no
		// target is held.
		if (this.targetArticleKeys.isEmpty()) {
			buf.append("<empty>");
		} else {
			for (int i = 0; i < this.targetArticleKeys.size(); i++) {
				if (i > 0) {
					buf.append('\n');
				}
				buf.append(getTargetArticle(i).toString());
				buf.append(" = ");
				buf.append(getSourceElements(getTargetArticle(i)));
			}
		}

		return buf.toString();
	}
}
