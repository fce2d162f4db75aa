/*
 * Carries a catalog key, a context type key, a catalog type key and a context database object type
 * through plain getters and setters, with no logic tying them together.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

public class UniqueFieldsTableInitilizationTO {

	/**
	 * The int keys start at 0 and both object fields at null until set, and no setter checks its
	 * argument.
	 */
	private int catalogKey;
	private int contextTypeKey;
	private KtyKeyObj catalogTypeKey;
	private LagoDbObjType contextDbType;
	
	public LagoDbObjType getContextDbType() {
		return contextDbType;
	}

	public void setContextDbType(LagoDbObjType contextDbType) {
		this.contextDbType = contextDbType;
	}
	
	public int getCatalogKey() {
		return catalogKey;
	}

	public int getContextTypeKey() {
		return contextTypeKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public void setContextTypeKey(int contextTypeKey) {
		this.contextTypeKey = contextTypeKey;
	}

	public KtyKeyObj getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(KtyKeyObj catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}
	
}
