/*
 * Bridges an element-pair loader to a ComponentPickup: begin and end are forwarded unchanged, and
 * each pair given to process is recorded before the pickup handles it.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.component.elementpairs.INotificator;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.model.datasets.ProKeyObj;

class ElementPairNotificator implements INotificator {
	private final ComponentPickup pickup;
	private SourceElements passedSourceElements;
	
	ElementPairNotificator(ComponentPickup pickup) {
		this.pickup = pickup;
		passedSourceElements = new SourceElements();
	}

	@Override
	public boolean process(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) throws ComoException {
		// Recording comes first, so a pair stays in passedSourceElements even when the pickup
		// returns false or throws.
		passedSourceElements.add(sourceElementKey, targetElementKey);
		return pickup.processElementPair(sourceElementKey, targetElementKey);
	}
	
	/**
	 * The same instance accumulates pairs across all process calls and is never cleared.
	 */
	public SourceElements getPassedSourceElements() {
		return passedSourceElements;
	}

	@Override
	public void begin() {
		pickup.beginProcessingElementPairs();
	}

	@Override
	public void end(boolean aborted) throws ComoException {
		pickup.endProcessingElementPairs(aborted);
	}
}
