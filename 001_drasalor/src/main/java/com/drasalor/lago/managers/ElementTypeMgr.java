/*
 * Reads element types through a master data accessor that is created fresh for the session on each
 * call. Element types are grouped by catalog type, so a single type is found by first resolving
 * its catalog type.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class ElementTypeMgr implements IMgr {

	private final String sid;
	
	public ElementTypeMgr(String sid) {
		super();
		this.sid = sid;
	}

	public ElementType[] getElementTypesRoot(KtyKeyObj ktyKey) throws ComoException {
		return MgrMasterDataAccessorFactory.newAccessor(this.sid).getElementTypes(ktyKey).getRootEntries();
	}
	
	/**
	 * Returns null when the master data yields no catalog type for etyKey. Otherwise it looks the
	 * type up in that catalog type's element type list.
	 */
	public ElementType getElementType(EtyKeyObj etyKey) throws ComoException {
		IMasterDataAccessor md = MgrMasterDataAccessorFactory.newAccessor(this.sid);
		
		KtyKeyObj ktyKey = md.getCatalogType(etyKey);
		
		ElementType type = null;
		
		if(ktyKey != null) {
			type = md.getElementTypes(ktyKey).getElementType(etyKey);			
		}
		
		return type;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid() {
		return this.sid;
	}

}
