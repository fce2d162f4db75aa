/*
 * Builds and holds a keyword assignment property shown as a two-level tree. initForAssetType fills
 * the tree with one root per KeywordSet and one child row per keyword of the asset type, sorted by
 * display text. Rows are keyed by the keyword's integer key as a string. setAssignedKeywords and
 * getAssignedKeywords convert between those row keys and SlwKeyObj values, taking the language
 * from userLaguage. initForAssetType should run before keywords are assigned, so that the selected
 * keys match existing rows.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class KeywordsTreeBuilder {

	public enum KeywordSet {
		GLOBAL, ASSETTYPE
	}

	public enum KeywordTreeColumn {
		NAME, MARKING;

		/**
		 * Returns the position of the constant with that exact name, or -1 when none matches. For
		 * example, "MARKING" gives 1, which is its position in the column ids that buildInfo sets.
		 */
		public static int getIndexByName(String name) {
			KeywordTreeColumn[] enums = KeywordTreeColumn.values();
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].name().equals(name)) {
					return i;
				}
			}
			return -1;
		}

	}

	private final LanKeyObj userLaguage;

	private final IAssetImportModelDataProvider dataProvider;

	private final Locale locale;

	private final IAssignmentPropertyData<StructuredDataTO> keywordsData;

	KeywordsTreeBuilder(Locale locale, LanKeyObj userLaguage,
			IAssetImportModelDataProvider dataProvider) {
		this.locale = locale;
		this.userLaguage = userLaguage;
		this.dataProvider = dataProvider;
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		StructuredDataInfoTO dataInfo = buildInfo();

		keywordsData = IF.getPropertyDataFactory().createAssignmentData(
				AssetImportPropertyId.KEYWORDS, dataInfo, new StructuredRowDataAccessor(dataInfo),
				resourceMgr
						.getText(CommonStringsResId.CommonStrings_NoKeywords),
				KeywordTreeColumn.NAME.name());

	}

	/**
	 * The selected keywords also become the visible rows, so after this call the tree shows the
	 * assigned keywords.
	 */
	public void setAssignedKeywords(List<SlwKeyObj> assignedKeywords) {
		List<String> selectedRowKeys = new ArrayList<>();
		for (SlwKeyObj keywordKey : assignedKeywords) {
			selectedRowKeys.add(toRowKey(keywordKey));
		}
		getKeywordsData().setValue(selectedRowKeys);
		getKeywordsData().setRowsVisible(selectedRowKeys);
	}

	/**
	 * Root rows have the keys "GLOBAL" and "ASSETTYPE", which fail parseInt and are dropped. For
	 * example, the selection ["GLOBAL", "17"] gives one SlwKeyObj with key 17 and the user's
	 * language key.
	 */
	public List<SlwKeyObj> getAssignedKeywords() {
		List<String> selectedRowKeys = keywordsData.getValue();
		return selectedRowKeys.stream().map(rowKey -> {
			try {
				return new SlwKeyObj(Integer.parseInt(rowKey), userLaguage
						.getLankeyi());
			} catch (NumberFormatException e) {
				return null;
			}
		}).filter(Objects::nonNull).collect(Collectors.toList());
	}

	private String toRowKey(SlwKeyObj keywordKey) {
		return String.valueOf(keywordKey.getSlwkeyi());
	}

	public IAssignmentPropertyData<StructuredDataTO> getKeywordsData() {
		return keywordsData;
	}

	/**
	 * Root and keyword rows go into one flat list and are linked only through parentKey. The list
	 * is sorted by first-column text with a CMComparator built for the locale. Calling this again
	 * replaces all row data.
	 */
	public void initForAssetType(BtyKeyObj assetTypeKey) {
		List<StructuredDataTO> rows = new ArrayList<>();
		BtyData assetTypeData = (BtyData) dataProvider.load(assetTypeKey);
		for (KeywordSet filter : KeywordSet.values()) {
			rows.add(createRootNode(filter, assetTypeData.getBtybezc(), locale));
		}
		SlwData[] allKeywords = dataProvider
				.getAllKeyWords(assetTypeKey, userLaguage);
		for (SlwData slwData : allKeywords) {
			// A keyword with an asset type key of 0 goes under GLOBAL, and any other keyword goes
			// under ASSETTYPE.
			if (slwData.getSlwbtykeyi() == 0) {
				rows.add(creatKeywordNode(KeywordSet.GLOBAL, slwData));
			} else {
				rows.add(creatKeywordNode(KeywordSet.ASSETTYPE, slwData));
			}
		}
		CMComparator comparoator = new CMComparator(locale);
		rows.sort((o1, o2) -> comparoator.compare(o1.getColumnData()[0],
				o2.getColumnData()[0]));
		keywordsData.setRowData(rows);
	}

	/**
	 * The column ids double as default names, and the MARKING column is kept in the data but
	 * listed as invisible.
	 */
	private StructuredDataInfoTO buildInfo() {
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		structuredData.setColumnIds(new String[] {
				KeywordTreeColumn.NAME.name(), KeywordTreeColumn.MARKING.name() });
		structuredData.setDefaultColumnNames(structuredData.getColumnIds());
		structuredData.setInvisibleDataColumnIds(new String[] { KeywordTreeColumn.MARKING
				.name() });
		structuredData.setTreeStructure(true);
		structuredData.setShowHeaders(false);
		return structuredData;
	}

	public static StructuredDataTO createRootNode(KeywordSet filter,
			String assetTypeName, Locale locale) {
		StructuredDataTO retval = new StructuredDataTO();
		// The root key is the enum name, which creatKeywordNode uses as the parentKey of child
		// rows.
		retval.setKey(filter.name());
		retval.setColumnData(new String[] {
				getKeywordSetText(filter, assetTypeName, locale), "" });
		retval.setMayHaveChildren(true);
		return retval;
	}

	public static StructuredDataTO creatKeywordNode(KeywordSet parent,
			SlwData slwData) {
		StructuredDataTO retval = new StructuredDataTO();
		// This produces the same string form as toRowKey, so assigned keywords match these rows.
		retval.setKey(String.valueOf(slwData.getSlwkeyi()));
		retval.setParentKey(parent.name());
		retval.setColumnData(new String[] { slwData.getSlwworc(), "" });
		return retval;

	}

	/**
	 * GLOBAL takes its label from the resources, while ASSETTYPE shows the asset type's own name.
	 * The default branch is reached only if a constant is added to KeywordSet without a case here.
	 */
	public static String getKeywordSetText(KeywordSet keywordSet,
			String assetTypeName, Locale locale) {
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		switch (keywordSet) {
			case GLOBAL:
				return resourceMgr.getText(CommonResourcesResId.Global);
			case ASSETTYPE:
				return assetTypeName;
			default:
				throw new IllegalArgumentException("Unknown enum constant "
						+ keywordSet);
		}
	}

}
