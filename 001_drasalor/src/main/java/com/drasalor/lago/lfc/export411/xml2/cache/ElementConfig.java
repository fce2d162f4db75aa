/*
 * Groups the filter's element configuration records by element and variant. The records are loaded
 * on the first request and stored on the worker, so getConfiguration looks them up without
 * querying again.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class ElementConfig implements ICacheObject {
	
	private final ListMap<ProKeyObj, IcfData> allConfigs;
	
	public static ElementConfig get(XmlExportWorker worker) throws ComoException {
		ElementConfig eleConf = worker.<ElementConfig>getObject(ElementConfig.class);
		if (eleConf == null) {
			List<IcfData> allConfigs = worker.getFilter().getConfiguration();
			eleConf = new ElementConfig(allConfigs);
			worker.putObject(eleConf);
		}
		return eleConf;
	}
		
	private ElementConfig(List<IcfData> allConfigs) {
		this.allConfigs = new ListMap<>();
		for (IcfData icfData : allConfigs) {
			// The key combines icfprokeyi and icfkavkeyi. Records of one element in different
			// variants land under separate keys, and several records with the same key are grouped
			// together.
			this.allConfigs.add(new ProKeyObj(icfData.getIcfprokeyi(), icfData.getIcfkavkeyi()), icfData);
		}
	}
	
	public List<IcfData> getConfiguration(ProKeyObj elementKey) {
		return this.allConfigs.get(elementKey);
	}
	
}
