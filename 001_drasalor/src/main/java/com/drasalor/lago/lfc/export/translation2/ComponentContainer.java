/*
 * Holds per-component state keyed by a KomKeyObj: the loaded KomData, a list of FieldUpdater
 * objects, and texts grouped by an integer ordinal. One ordinal can hold several texts.
 * getOrdinals returns a new sorted copy of the ordinals, so callers can walk the texts in
 * ascending order. getFieldUpdaters returns the internal list itself. getComponent returns null
 * until setComponent is called.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.trados.FieldUpdater;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComponentContainer {

	private final List<FieldUpdater> updaters;
	private final KomKeyObj componentKey;
	private KomData component;
	private final ListMap<Integer,String> texts;

	public ComponentContainer(final KomKeyObj componentKey) {
		this.componentKey = componentKey;
		this.texts = new ListMap<Integer, String>();
		this.updaters = new ArrayList<FieldUpdater>();
	}

	public KomKeyObj getKey() {
		return componentKey;
	}

	public void setComponent(final KomData component) {
		this.component = component;
	}

	public KomData getComponent() {
		return component;
	}

	public void addFieldUpdate(final FieldUpdater updater) {
		updaters.add(updater);
	}

	public void addText(final int ordinal, final String text) {
		this.texts.add(ordinal, text);
	}

	/**
	 * Example: texts added under ordinals 3, 1 and 3 yield [1, 3].
	 */
	public List<Integer> getOrdinals() {
		final List<Integer> list = new ArrayList<Integer>(texts.keySet());
		Collections.sort(list);
		return list;
	}

	public List<String> getTexts(final Integer ordinal) {
		return texts.get(ordinal);
	}

	public List<FieldUpdater> getFieldUpdaters() {
		return updaters;
	}
}
