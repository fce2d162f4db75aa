/*
 * Accumulates feedback entries in insertion order and rejects null entries and null lists.
 * getFeedbackEntries hands out the live list, so anything done through it, or through clear, is
 * seen by every holder.
 */
package com.drasalor.lago.lfc.interaction.layout.feedback;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.ArrayList;
import java.util.List;

public class FeedbackCollector {
	
	private final List<IFeedbackEntry> container;
	
	public FeedbackCollector() {
		container = new ArrayList<IFeedbackEntry>();
	}
	
	public void addFeedback(IFeedbackEntry feedback) {
		SafeGuard.notNull(feedback, "Feedback should not be empty!");
		container.add(feedback);
	}

	public void addAllFeedback(List<IFeedbackEntry> feedback) {
		SafeGuard.notNull(feedback, "Feedback list should not be null!");
		container.addAll(feedback);
	}
	
	public List<IFeedbackEntry> getFeedbackEntries() {
		return container;
	}
	
	public boolean hasFeedback() {
		return !container.isEmpty();
	}
	
	public void clear() {
		container.clear();
	}

	/**
	 * Messages are separated by a blank line, and no entries give an empty string. Because the
	 * check looks at the text built so far, a first entry with an empty message gets no separator
	 * before the next one.
	 */
	public String toString() {
		String retValue = "";
		for(IFeedbackEntry entry : container) {
			if(!retValue.isEmpty()) {
				retValue += "\n\n";
			}
			retValue += entry.getLocalizedMessage();
		}
		return retValue;
	}
	
}
