/*
 * Contract for one piece of feedback: its kind and its localized text.
 */
package com.drasalor.lago.lfc.interaction.layout.feedback;

public interface IFeedbackEntry {

	public FeedbackTypeEnum getType();
	
	public String getLocalizedMessage();
	
}
