/*
 * Declares the backend operations that shop assignment rule handling relies on: reading a shop's
 * variants, the property and article types of a catalog type, the search configuration and the
 * rights checker, storing the rules definition XML, and running the automatic assignments. Only
 * the two writing methods declare ComoException, so the read methods must report failures
 * unchecked.
 */
package com.drasalor.lago.lfc.interaction.shoprules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

public interface IShopAssignmentRulesDataProvider {

	public ShoData[] getAllVariants(ShoKeyObj shopKey);
	
	public FtyData[] getPropertyTypes(KtyKeyObj catalogType);
	
	public AtyData[] getArticleTypes(KtyKeyObj catalogType);
	
	public ISearchConfigDataProvider getSearchConfigDataProvider();
	
	public void updateShopAssignmentRulesDefinitions(ShoKeyObj shopKey, boolean inAllVariants, String xml) throws ComoException;
	
	public RightsChecker getRightsChecker();
	
	public PszKeyObj[] performAutoAssignments(ShoKeyObj shop, boolean inAlVariants) throws ComoException;
}
