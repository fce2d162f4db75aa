package com.drasalor.lago.lfc.export.tools.text;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.context.Context;

/**
 * Fills placeholders with a placeholder updater in a given context; the text is not mapped.
 */
public class DefaultStoryUpdater implements IStoryUpdater {

	private final IPlaceholderMarkUpdater updater;
	private final Context context;

	public DefaultStoryUpdater(IPlaceholderMarkUpdater updater, Context context) {
		this.updater = updater;
		this.context = context;
	}

	@Override
	public String replaceMappings(String text) {
		return text;
	}

	@Override
	public void updatePlaceholders(IxStory story) {
		try {
			this.updater.updatePlaceholders(this.context, story);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}
}
