package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * default element provider implementation class. It returns the list of element keys given to the constructor 
 * without doing any further processing.
 */
public class ExportElementProvider implements IExportElementProvider
{
	private final List<ProKeyObj>	elementKeys;
	
	/**
	 * Stores the caller's list itself, not a copy. Later changes to that list, or a null list,
	 * reach getElementKeys unchanged.
	 */
	public ExportElementProvider(List<ProKeyObj> elements)
	{
		elementKeys = elements;
	}
	
	@Override
	public List<ProKeyObj> getElementKeys() throws ComoException
	{
		return elementKeys;
	}
}
