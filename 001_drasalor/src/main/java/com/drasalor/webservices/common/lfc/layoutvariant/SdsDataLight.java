package com.drasalor.webservices.common.lfc.layoutvariant;

import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.webservices.common.lfc.common.AbstractDataLight;

/**
 * Light-weight data set holding the layout variant key of an sds record.
 */
public class SdsDataLight extends AbstractDataLight<SdsKeyObj,SdsData> {

	public int sdsdvakeyi = 0;

	public SdsDataLight() {
		super(new SdsData());
	}

	@Override
	public SdsDataLight createNewInstance() {
		return new SdsDataLight();
	}
}
