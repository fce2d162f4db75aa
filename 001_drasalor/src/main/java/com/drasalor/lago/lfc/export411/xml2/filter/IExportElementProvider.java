package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Base interface for providing element keys for elements which should be exported
 * by ExportFilter implementations.
 */
public interface IExportElementProvider 
{
	/**
	 * Returns elements that are used in an ElementExportFilter and therefore
	 * should be exported.
	 * Return value depends on the implementing class.
	 * 
	 * @return list of element keys
	 * @throws ComoException
	 */
	public abstract List<ProKeyObj> getElementKeys() throws ComoException;	
}
