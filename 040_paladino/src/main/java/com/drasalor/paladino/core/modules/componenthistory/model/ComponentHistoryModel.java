/*
 * Groups a component's history entries under baseKey and varKey. It forwards metadata requests to
 * the provider given at construction, so the model itself can be passed wherever an
 * IBlobManagerMetaDataProvider is expected.
 */
package com.drasalor.paladino.core.modules.componenthistory.model;

import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentHistoryModel<T extends ComponentHistoryEntryModel> implements IBlobManagerMetaDataProvider {

	private int baseKey;

	private int varKey;

	/**
	 * A LinkedHashMap keeps entries in insertion order, and putting an existing key replaces its
	 * entry without moving it. getHistoryList returns this live map, so callers fill and change it
	 * directly.
	 */
	private final Map<Integer, T> historyList = new LinkedHashMap<>();

	private final IBlobManagerMetaDataProvider metaDataProvider;

	public ComponentHistoryModel(IBlobManagerMetaDataProvider mdProvider) {
		this.metaDataProvider = mdProvider;
	}

	public int getBaseKey() {
		return baseKey;
	}

	public void setBaseKey(final int baseKey) {
		this.baseKey = baseKey;
	}

	public int getVarKey() {
		return varKey;
	}

	public void setVarKey(final int varKey) {
		this.varKey = varKey;
	}

	public Map<Integer, T> getHistoryList() {
		return historyList;
	}

	@Override
	public BlobManagerMetaData getMetaData() {
		return metaDataProvider.getMetaData();
	}
}
