/*
 * Implements the shop assignment rules backend on top of a cursor factory and a master data
 * accessor. Each database method opens its own cursor in try-with-resources, so nothing is held
 * between calls and the cursor is closed even on failure. Reads that hit a ComoException rethrow
 * it as a RuntimeException to fit the interface, while the rules update and the auto assignment
 * let it propagate. The master data reads turn the accessor's domain objects into their plain data
 * records.
 */
package com.drasalor.lago.lfc.interaction.shoprules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFCWeb;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.List;

public class LFCShopAssignmentRulesDataProvider implements IShopAssignmentRulesDataProvider {
	
	private final CMCursorFactory cursorFactory;
	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	
	public LFCShopAssignmentRulesDataProvider(
		CMCursorFactory cursorFactory,
		IMasterDataAccessor masterDataAccessor,
		RightsChecker rightsChecker
	) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
	}
	
	@Override
	public ShoData[] getAllVariants(ShoKeyObj shopKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ShopLFC shopLFC = new ShopLFC(sqlAccess);
			// Variants are looked up by the shop key's shokeyi alone, so the variant part of
			// shopKey plays no role here.
			return shopLFC.getAllVariants(shopKey.getShokeyi());
		} catch (ComoException ce) {
			throw new RuntimeException(ce);
		}
	}

	@Override
	public FtyData[] getPropertyTypes(KtyKeyObj catalogType) {
		try {
			PropertyTypeAccessor propertyTypes = masterDataAccessor.getPropertyTypes(catalogType);
			PropertyType[] properties = propertyTypes.getProperties();
			// The result keeps the length and order of the accessor's property array, so an empty
			// array gives an empty result.
			FtyData[] retval = new FtyData[properties.length];
			for (int n=0; n<retval.length; ++n)
				retval[n] = properties[n].getPropertyTypeData();
			return retval;
		} catch (ComoException ce) {
			throw new RuntimeException(ce);
		}
	}

	@Override
	public AtyData[] getArticleTypes(KtyKeyObj catalogType) {
		try {
			ArticleTypeHierarchyAccessor atyAcc = masterDataAccessor.getArticleTypes(catalogType);
			final List<ArticleType> types = atyAcc.getArticleTypes();
			AtyData[] atyDataArr = new AtyData[types.size()];
			for (int n=0; n<atyDataArr.length; ++n)
				atyDataArr[n] = types.get(n).getArticleTypeData();
			return atyDataArr;
		} catch (ComoException ce) {
			throw new RuntimeException(ce);
		}
	}
	
	@Override
	public ISearchConfigDataProvider getSearchConfigDataProvider() {
		// A new provider is built on each call and shares this instance's accessor and cursor
		// factory.
		return new CriteriaContainerLoaderDataProviderLFCWeb(masterDataAccessor, cursorFactory);
	}

	@Override
	public void updateShopAssignmentRulesDefinitions(ShoKeyObj shopKey, boolean inAllVariants, String xml) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The XML goes in through bind at index 0 for the :1 placeholder, while the key values
			// are concatenated into the statement text.
			String cmd = "UPDATE sho SET shodefc = :1 WHERE shokeyi = " + shopKey.getShokeyi();
			// With inAllVariants true the WHERE clause matches every variant row of the shop, so
			// all of them get the same definition; otherwise only the row whose shovarkeyi matches
			// shopKey is changed.
			if (!inAllVariants)
				cmd += " AND shovarkeyi = " + shopKey.getShovarkeyi();
			sqlAccess.compile(cmd);
			sqlAccess.bind(0, xml);
			sqlAccess.execute();
		}
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public PszKeyObj[] performAutoAssignments(ShoKeyObj shop, boolean inAlVariants) throws ComoException {		
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final AutoShopAssignment assignmentTool = new AutoShopAssignment(sqlAccess, false);
			final AutoShopChangeLog changes = assignmentTool.getShopAssignmentsForShop(shop, inAlVariants, null, false);
			// The returned array lists the new keys first, followed by the updated ones; with no
			// changes it is empty.
			List<PszKeyObj> changesList = changes.getNewPszKeys();
			changesList.addAll(changes.getUpdPszKeys());
			return changesList.toArray(new PszKeyObj[] {});
		}
	}

}
