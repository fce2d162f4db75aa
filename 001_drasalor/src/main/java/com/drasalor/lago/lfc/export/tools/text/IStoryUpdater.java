package com.drasalor.lago.lfc.export.tools.text;

import com.drasalor.lago.lfc.blob.IxStory;

/**
 * Prepares the texts of a component for output: fills its placeholders and applies text mappings.
 */
public interface IStoryUpdater {

	/** The text with the configured replacements applied. */
	String replaceMappings(String text);

	/** Replaces the placeholders of the story by their current values. */
	void updatePlaceholders(IxStory story);
}
