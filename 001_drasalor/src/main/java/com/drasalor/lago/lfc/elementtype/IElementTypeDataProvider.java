package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;

/**
 * The interface which defines the methods necessary to load the data of an element
 * type hierarchy.
 */
public interface IElementTypeDataProvider {
	/**
	 * Returns a single element type
	 * 
	 * @param elementTypeKey the key of the element type
	 */
	public EtyData getElementType(EtyKeyObj elementTypeKey) throws ComoException;
	
	/**
	 * Returns an array of element types
	 * 
	 * @param elementTypeKeys the keys of the element types to get
	 */
	public EtyData[] getElementTypes(EtyKeyObj[] elementTypeKeys) throws ComoException;
	
	/**
	 * Returns the keys of all root element types for a given catalog type.
	 */
	public EtyKeyObj[] getElementTypeKeys(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Returns all the field definition datasets for all the root element types of the
	 * given catalog type
	 */
	public FdfData[] getElementTypesFieldDefs(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Returns all generic property assignment datasets for all root element types of
	 * the given catalog type
	 */
	public PozData[] getGenPropAssignments(KtyKeyObj ktyKey) throws ComoException;
}
