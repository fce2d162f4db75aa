package com.drasalor.lago.lfc.export.tools.text;

import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.model.datasets.KomData;

/**
 * The content of a component to convert: its layout object (texts and tables) or a single story.
 */
public class Component {

	private final KomData component;
	private final IxLayObj layout;
	private final IxStory story;

	public Component(KomData component, IxLayObj layout) {
		this.component = component;
		this.layout = layout;
		this.story = null;
	}

	public Component(KomData component, IxStory story) {
		this.component = component;
		this.layout = null;
		this.story = story;
	}

	/** The layout object, or null for a single story. */
	IxLayObj getLayout() {
		return this.layout;
	}

	/** The single story, or null for a layout object. */
	IxStory getStory() {
		return this.story;
	}
}
