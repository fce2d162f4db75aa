/*
 * Holds candidate images in insertion order and records each image taken out, by poll or by the
 * iterator's remove, in a consumed-key set supplied by the caller and possibly shared with other
 * queues. Calling validate drops entries whose keys were consumed elsewhere, so an image used
 * through one queue is not offered again by another.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

class ImageQueue {

	private final Queue<BldData> queue = new LinkedList<>();

	/**
	 * Stored by reference, so keys added here are seen by every queue built on the same set.
	 */
	private final Set<BldKeyObj> consumedImages;

	public ImageQueue(Set<BldKeyObj> consumedImages) {
		this.consumedImages = consumedImages;
	}

	public void validate() {
		if (!consumedImages.isEmpty()) {
			Iterator<BldData> iter = queue.iterator();
			while (iter.hasNext()) {
				BldData bldData = iter.next();
				if (consumedImages.contains(bldData.createKeyObj())) {
					iter.remove();
				}
			}
		}
	}

	public void add(BldData bldData) {
		queue.add(bldData);
	}

	public void addAll(BldData[] bldDatas) {
		for (BldData bldData : bldDatas) {
			queue.add(bldData);
		}

	}

	public BldData peek() {
		return queue.peek();
	}

	public BldData poll() {
		BldData bldData = queue.poll();
		consumedImages.add(bldData.createKeyObj());
		return bldData;
	}

	public Iterator<BldData> iterator() {
		return new ImageQueueIterator(queue.iterator());
	}

	public int size() {
		return queue.size();
	}

	private class ImageQueueIterator implements Iterator<BldData> {
		private final Iterator<BldData> impl;
		private BldData current;

		public ImageQueueIterator(Iterator<BldData> impl) {
			this.impl = impl;
		}

		@Override
		public boolean hasNext() {
			return impl.hasNext();
		}

		@Override
		public BldData next() {
			current = impl.next();
			return current;
		}

		@Override
		public void remove() {
			impl.remove();
			// Removal counts as consumption, just like poll, so validate on any queue sharing the
			// set drops this image.
			consumedImages.add(current.createKeyObj());
		}

	}

}
