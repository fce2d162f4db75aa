/*
 * Lightweight holder for a layout variant's key, document key, kav key and name; createNewInstance
 * returns a new empty instance of the same type.
 */
package com.drasalor.webservices.common.lfc.layoutvariant;

import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.webservices.common.lfc.common.AbstractDataLight;

/**
 * Light-weight data set of a layout variant.
 */
class DvaDataLight extends AbstractDataLight<DvaKeyObj,DvaData> {

	public int    dvakeyi = 0;
	public int    dvadokkeyi = 0;
	public int    dvakavkeyi = 0;
	public String dvabezc = null;

	public DvaDataLight() {
		super(new DvaData());
	}

	@Override
	public DvaDataLight createNewInstance() {
		return new DvaDataLight();
	}
}
