/*
 * Holds a content view id, an integer key exposed through getCatalogTypeKey, a PavKeyObj and a
 * payload of type T. Only the payload can be replaced after construction.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;

public class ContextData<T> {

	private EContentViewType viewId;
	private int                      ktyKey;
	private T contextData;
	private PavKeyObj pavKey;

	/**
	 * Arguments are stored as given, including nulls.
	 */
	public ContextData(EContentViewType id, int kty, T contextData, PavKeyObj pavKey) {
		this.viewId = id;
		this.contextData = contextData;
		this.ktyKey = kty;
        this.pavKey = pavKey;
	}

	public EContentViewType getViewId() {
		return viewId;
	}

	public T getContextData() {
		return contextData;
	}

	public void setContextData(T contextData) {
		this.contextData = contextData;
	}

	public int getCatalogTypeKey() {
		return ktyKey;
	}

	public PavKeyObj getPavKey() {
        return pavKey;
    }

}
