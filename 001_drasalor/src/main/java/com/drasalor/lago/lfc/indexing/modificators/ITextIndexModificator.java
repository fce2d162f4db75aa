package com.drasalor.lago.lfc.indexing.modificators;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Text index modificator main interface
 */
public interface ITextIndexModificator
{
	/**
	 * Modifies the text index
	 */
	void modificate() throws ComoException;
}
