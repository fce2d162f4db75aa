/*
 * Describes a catalog variant type through public fields, plus store data held privately behind
 * accessors.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public class CatalogVariantTypeTO 
{
	public int key = 0;
	public int catalogTypeKey = 0;
	public int clusterKey = 0;
	public String inac = "";
	public String name = "";
	public int lang = 0;
	public String clusterName = "";
	public String sorting = "";
	
	/**
	 * Both start null; the setters keep the given objects and list without copying, so later
	 * changes to the list show here.
	 */
	private StructuredDataInfoTO storesInfo = null;
	private List<StructuredDataTO> stores = null;

	public StructuredDataInfoTO getStoresInfo() {
		return storesInfo;
	}

	public void setStoresInfo(StructuredDataInfoTO storesInfo) {
		this.storesInfo = storesInfo;
	}

	public List<StructuredDataTO> getStores() {
		return stores;
	}

	public void setStores(List<StructuredDataTO> stores) {
		this.stores = stores;
	}

}
