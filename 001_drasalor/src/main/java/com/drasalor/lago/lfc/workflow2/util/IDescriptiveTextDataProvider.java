package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;

/**
 * Interface for Job Descriptive Text formatter
 */
public interface IDescriptiveTextDataProvider {

	/**
	 * Gets Working Page range for provided document
	 * @param doc
	 * @return working page range or null
	 * @throws ComoException
	 */
	int[] getDocumentWorkingPageRange(DokKeyObj doc) throws ComoException;

	/**
	 * Gets catalog name
	 * @param catKavKey
	 * @return cat name or null
	 * @throws ComoException
	 */
	String getCatalogName(KavKeyObj catKavKey) throws ComoException;

	/**
	 * Gets element name
	 * @param proKey
	 * @return element name
	 */
	String getElementName(ProKeyObj proKey)
			throws ComoException;

	/**
	 * Gets catalog variant name
	 * @param kavKey
	 * @return catalog variant name
	 */
	String getCatalogVariantName(KavKeyObj kavKey) throws ComoException;

	/**
	 * Gets working group name
	 * @param agrKey
	 * @return working group name
	 * @throws ComoException
	 */
	String getWorkingGroupName(AgrKeyObj agrKey) throws ComoException;

	/**
	 * Gets role name
	 * @param rolKey
	 * @return role name
	 * @throws ComoException
	 */
	String getRoleName(RolKeyObj rolKey) throws ComoException;
	
	/**
	 * Gets image name
	 * @param bldKey
	 * @return image name
	 * @throws ComoException
	 */
	String getImageName(BldKeyObj bldKey) throws ComoException;

	/**
	 * Returns text localized field name proper for job description text
	 * @param fName - DB table column name
	 * @return logical field name or null if error
	 */
	public String getDescriptiveFieldName(String fName);
}
