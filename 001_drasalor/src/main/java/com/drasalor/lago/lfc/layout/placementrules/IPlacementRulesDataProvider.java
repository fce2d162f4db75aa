package com.drasalor.lago.lfc.layout.placementrules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;

import java.util.List;

/**
 * Interface to access data in a context free manner, e.g. during print first
 * rules (language selection) and only than the data has to be put on the pages.
 * 
 * 
 */
public interface IPlacementRulesDataProvider {

	/**
	 * Retrieves and returns the placement rule assignments for elements with
	 * the keys <code>elementKeys</code>. Only rule assignments of the given
	 * type are retrieved.
	 * 
	 * @param elementKeys
	 *            the keys of the elements (ProgKeyObjects) for which placement
	 *            rule assignments are to be retrieved
	 * @param masterType
	 *            the type of universe to be used for placement rule assignment
	 * @return true if the elements at <code>elementKeys</code> have placement
	 *         rule assignments
	 */
	boolean hasPlacementRuleAssignments(List<ProKeyObj> elementKeys,
			RozMasterTypeEnum masterType) throws ComoException;

	/**
	 * Retrieves and returns the placement rule assignments for the rkps with
	 * the keys <code>rkpKeys</code>. Only rule assignments of the given type
	 * are retrieved.
	 * 
	 * @param rkpKey
	 *            key of the rkp for which the assignments are retrieved
	 * @param type
	 *            the type of universe to be used for placement rule assignment
	 * @return the placement rule assignments for the rkps with the keys
	 *         <code>rkpKeys</code>
	 */
	RozData[] getPlacementRuleAssignments(RkpKeyObj rkpKey,
			RozMasterTypeEnum type) throws ComoException;

	/**
	 * Retrieves and returns the placement rule assignments for the rkps with
	 * the keys <code>rkpKey</code>. Only rule assignments of the given type
	 * are retrieved.
	 * 
	 * @param masterType
	 *            the type of universe to be used for placement rule assignment
	 * @return true if the assignments for the rkps with the keys
	 *         <code>rkpKey</code> contain assignments of the given type
	 */
	boolean containsPlacementRuleAssignments(RkpKeyObj rkpKey, RozMasterTypeEnum masterType) throws ComoException;

	/**
	 * Retrieves and returns the placement rule assignments for the rfp with the
	 * key <code>rfpKey</code>.
	 * 
	 * @return the placement rule assignments for the rfp with the key
	 *         <code>rfpKey</code>
	 */
	RozData[] getPlacementRuleAssignments(RfpKeyObj rfpKey) throws ComoException;

	/**
	 * @return the article for the object key <code>artKey</code>
	 */
	ArtData getArticle(ArtKeyObj artKey) throws ComoException;

	/**
	 * @return the prices for the articles
	 */
	List<PrsData> getPrices(List<ArtKeyObj> articles) throws ComoException;

	/**
	 * @return the placement rule for <code>pruKey</code>
	 */
	PruData getPlacementRule(PruKeyObj pruKey) throws ComoException;

	/**
	 * @return true if placement rule based placement
	 */
	boolean isRuleBasedPlacement() throws ComoException;

}
