/*
 * Adds a getter and setter for a KeyInfo to the catalog-type accessors; the getter may throw
 * ComoException.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.tools.KeyInfo;

public interface IKeyInfoAccessor extends ICatalogTypeAccessor {

	public KeyInfo getKeyInfo() throws ComoException;
	public void setKeyInfo(KeyInfo keyInfo);
	
}
