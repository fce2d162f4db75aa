/*
 * Wraps the property type accessor taken from the worker's filter. get creates the wrapper only
 * when the worker holds none for this class and then stores it, so later calls reuse one accessor.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.FtyKeyObj;

public class PropertyTypes implements ICacheObject {

	private final PropertyTypeAccessor types;
	
	public static PropertyTypes get(XmlExportWorker worker) throws ComoException
	{
		PropertyTypes types = worker.getObject(PropertyTypes.class);
		if (types == null) {
			types = new PropertyTypes(worker.getFilter().getPropertyTypes());
			worker.putObject(types);
		}
		return types;
	}
	
	private PropertyTypes(PropertyTypeAccessor types) {
		this.types = types;
	}
	
	/**
	 * Hands back the accessor's array directly; this method makes no copy of its own.
	 */
	public PropertyType[] getPropertyTypes() {
		return types.getProperties();
	}
	
	public PropertyType getPropertyType(FtyKeyObj propertyKey) {
		return types.getPropertyType(propertyKey);
	}
	
}
