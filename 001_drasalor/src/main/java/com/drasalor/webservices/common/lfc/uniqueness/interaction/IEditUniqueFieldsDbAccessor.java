/*
 * Declares the data access behind editing unique key fields. It reads, writes and checks the
 * KeyInfo of a catalog type for a given dataset type, and loads the user fields of element,
 * article and price types.
 */
package com.drasalor.webservices.common.lfc.uniqueness.interaction;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

/** Interfaces mapping all db-access methods of class {@link EditUniqueFieldsDbAccLfc} 
	 */
public interface IEditUniqueFieldsDbAccessor
{
	/**
	 * EditUniqueFieldsDbAccLfc returns null here for dataset types other than article, price and
	 * element.
	 */
	public KeyInfo getUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey ) throws ComoException;
	public void setUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey, KeyInfo keyInfo ) throws ComoException;
	/**
	 * In EditUniqueFieldsDbAccLfc, unsupported dataset types yield false.
	 */
	public boolean checkUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey, KeyInfo keyInfo ) throws ComoException;

	public UserFieldTO[] getElementFields( EtyKeyObj elementTypeKey ) throws ComoException;
	public UserFieldTO[] getArticleFields( AtyKeyObj articleTypeKey ) throws ComoException;
	/**
	 * Price fields are looked up by article type key, the same as article fields.
	 */
	public UserFieldTO[] getPriceFields( AtyKeyObj articleTypeKey ) throws ComoException;
}
