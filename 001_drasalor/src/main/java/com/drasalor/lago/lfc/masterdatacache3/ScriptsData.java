/*
 * Looks up one ScriptAccessor per catalog type, loaded from the accessor by the type's data key
 * and tied to the scripts stamp.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;

final class ScriptsData extends LookUpData<ScriptAccessor> {

	ScriptsData() {
		super(StampTools.STAMP_SCRIPTS);
	}

	@Override
	protected ScriptAccessor load(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException {
		return dataProvider.getScriptAccessor(catalogType.getCatalogTypeDataKey());
	}
}
