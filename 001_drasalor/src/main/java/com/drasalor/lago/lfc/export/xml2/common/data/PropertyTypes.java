/*
 * Gives export code access to the filter's property types by delegating to the accessor stored in
 * init, which must run first.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.FtyKeyObj;

public class PropertyTypes implements ICommonData {
	private PropertyTypeAccessor types;
	
	@Override
	public void init(XmlExportCommon common) throws ComoException {
		this.types = common.getFilter().getPropertyTypes();
	}

	public PropertyType[] getPropertyTypes() {
		return types.getProperties();
	}
	/**
	 * Lookup by property type key is left entirely to the accessor.
	 */
	public PropertyType getPropertyType(FtyKeyObj propertyKey) {
		return types.getPropertyType(propertyKey);
	}

}
