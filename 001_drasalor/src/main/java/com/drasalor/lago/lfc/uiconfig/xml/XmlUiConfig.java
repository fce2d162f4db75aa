/*
 * Keeps a name, an id and views; addView appends, and getViews reads the views back in the order
 * they were added.
 */
package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.lago.lfc.uiconfig.UiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * XML based implementation of a {@link UiConfig}: a named, numbered list of top-level views.
 */
public class XmlUiConfig implements UiConfig {

	private String name;
	private int id;
	private final List<XmlUiView> views = new ArrayList<>();

	public XmlUiConfig(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Builds a new array on each call, empty when no view was added; writing into it leaves the
	 * list unchanged.
	 */
	@Override
	public XmlUiView[] getViews() {
		return this.views.toArray(new XmlUiView[0]);
	}

	public void addView(XmlUiView view) {
		this.views.add(view);
	}
}
