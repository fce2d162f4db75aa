package com.drasalor.lago.webservices.clients.structureddata;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataType;

import java.util.List;

/**
 * Two-step access to structured data. getStructuredDataInfo registers a request and returns its id
 * in the info object. The other methods take that id to work on the registered request.
 */
public interface IStructuredDataAccess  {

	/**
	 * This function makes an object for the initialization of data loading
	 * and makes a first access to the database to create the metadata: the 
	 * static structure of the columns as well as general and statistical 
	 * information. Load the data is a second step.
	 * @param structuredDataType
	 * @param intializationTO
	 * @return a StructuredDataInfoTO object
	 * @throws ComoException
	 */
	StructuredDataInfoTO	
			getStructuredDataInfo(StructuredDataType structuredDataType, 
					Object intializationTO) throws ComoException;
	
	/**
	 * Preloads the data of a registered request with the given sorting.
	 * 
	 * Not all data loaders support preloading.
	 * 
	 * @param requestUID
	 * @param intializationTO
	 * @param sortColumnId
	 * @param descending
	 * @return a PreloadedPagesTO object
	 * @throws ComoException
	 */
	PreloadedPagesTO preload(int requestUID, Object intializationTO,
			String sortColumnId, boolean descending) throws ComoException;
	
	
	/**
	 * 
	 * Returns the loaded data of the given page of a registered request.
	 * 
	 * @param requestUID
	 * @param pageIndex
	 * @return a list of ITransferObjects
	 * @throws ComoException
	 */
	List<ITransferObject> getDataPaged(int requestUID, int pageIndex) throws ComoException;
	
	
	/**
	 * Loads the rows with the given keys for a registered request.
	 */
	public List<ITransferObject> getRowData(int requestUID, List<String> rowKeys) throws ComoException;
	
	/**
	 * Preloads the children of parentKey. The returned object carries a new request id for those
	 * children.
	 */
	public  PreloadedPagesTO preloadChildren(int requestUID, String parentKey) throws ComoException;
}
