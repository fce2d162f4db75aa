/*
 * Declares lookups that return article-type records and related dataset arrays, keyed by an
 * AtyKeyObj for one type or a KtyKeyObj for all types of that key; every method may throw
 * ComoException.
 */
package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;

public interface IArticleTypeDataProvider {

	AtyData getArticleType(final AtyKeyObj atyKey) throws ComoException;

	AtyData[] getArticleTypes(final KtyKeyObj ktyKey) throws ComoException;

	FdfData[] getArticleTypesFieldDefs(final KtyKeyObj ktyKey) throws ComoException;

	FazData[] getArtPropAssignments(final KtyKeyObj ktyKey) throws ComoException;

	FtyData[] getFtys(final KtyKeyObj ktyKey) throws ComoException;

	/**
	 * Unlike the other bulk lookups, this one takes an array of FtyKeyObj instead of a KtyKeyObj,
	 * so the caller chooses the set of keys.
	 */
	FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException;


	PozData[] getGenPricePropAssignments(final KtyKeyObj ktyKey) throws ComoException;
}
