package com.drasalor.lago.views.text.markup;

/**
 * Holds the renderable text of the component shown in the text editor.
 */
public class ComponentBean {

	private RenderableTextModel componentText;

	public RenderableTextModel getComponentText() {
		return componentText;
	}

	public void setComponentText(RenderableTextModel componentText) {
		this.componentText = componentText;
	}
}
