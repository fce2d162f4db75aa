package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyInfo;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class contains some utility methods to be used in dialogs that manage <code>ITransferConfigData</code>.
 */
public final class PropertyDataUtils {

	/**
	 * Example tokens that appear in filenames of LaGo log files.
	 */
	public static final TokenEnum[] LOG_FILE_TOKENS = new TokenEnum[] { TokenEnum.TokenYear, TokenEnum.TokenMonth,
		TokenEnum.TokenDay, TokenEnum.TokenWeek, TokenEnum.TokenTime };

	/**
	 * Example tokens that appear in filenames of LaGo report files.
	 */
	public static final TokenEnum[] REPORT_FILE_TOKENS = new TokenEnum[] { TokenEnum.TokenYear, TokenEnum.TokenMonth,
		TokenEnum.TokenDay, TokenEnum.TokenWeek, TokenEnum.TokenTime };

	/**
	 * Example tokens that appear in filenames of LaGo export files.
	 */
	public static final TokenEnum[] EXPORT_FILE_TOKENS = new TokenEnum[] { TokenEnum.TokenCatalogName,
		TokenEnum.TokenCatImportKey, TokenEnum.TokenDocWorkPageFrom, TokenEnum.TokenDocWorkPageTo,
		TokenEnum.TokenDocPaginaFrom, TokenEnum.TokenDocPaginaTo, TokenEnum.TokenYear, TokenEnum.TokenMonth,
		TokenEnum.TokenDay, TokenEnum.TokenWeek, TokenEnum.TokenTime, TokenEnum.TokenUntTypeName };

	/**
	 * Example tokens that can be used in the export postprocessor command.
	 */
	public static final TokenEnum[] EXPORT_POSTPROCESSOR_CMD_TOKENS = new TokenEnum[] { TokenEnum.TokenCatalogName,
		TokenEnum.TokenDocWorkPageFrom, TokenEnum.TokenDocWorkPageTo, TokenEnum.TokenDocPaginaFrom,
		TokenEnum.TokenDocPaginaTo, TokenEnum.TokenUsername, TokenEnum.TokenYear, TokenEnum.TokenMonth,
		TokenEnum.TokenDay, TokenEnum.TokenWeek, TokenEnum.TokenTime, TokenEnum.TokenUntTypeName,
		TokenEnum.TokenTargetDir, TokenEnum.TokenTargetFile, TokenEnum.TokenTargetName };

	/**
	 * Example tokens that appear before the extension of LaGo exported assets in an export format dialog.
	 */
	public static final TokenEnum[] ASSET_PREFIX_OF_EXPORT_FORMAT_TOKENS = new TokenEnum[] { TokenEnum.TokenCatalogName,
		TokenEnum.TokenUntTypeName, TokenEnum.TokenComponentName, TokenEnum.TOKEN_ELE_POS_NUMBER,
		TokenEnum.TokenImageName, TokenEnum.TokenComponentWorkPage, TokenEnum.TokenComponentPagina };

	/**
	 * Example tokens that appear before the extension of LaGo exported assets in an export format to original/preview
	 * dialog.
	 */
	public static final TokenEnum[] ASSET_PREFIX_OF_ORIG_AND_PREVIEW_TOKENS = new TokenEnum[] {
		TokenEnum.TokenCatalogName, TokenEnum.TokenUntTypeName, TokenEnum.TokenImageName };

	/** Tokens that appear in filenames of LaGo export files in the translations export. */
	public static final TokenEnum[] TRANSLATION_EXPORT_FILE_TOKENS = new TokenEnum[] { TokenEnum.TokenCatalogName,
		TokenEnum.TokenCatalogVarLevel1, TokenEnum.TokenCavFld1, TokenEnum.TokenCavFld2, TokenEnum.TokenCavFld3,
		TokenEnum.TokenCavFld4, TokenEnum.TokenCavFld5, TokenEnum.TokenCavFld6, TokenEnum.TokenCavFld7,
		TokenEnum.TokenCavFld8, TokenEnum.TokenCavFld9, TokenEnum.TokenCavFld10, TokenEnum.TokenDocWorkPageFrom,
		TokenEnum.TokenDocWorkPageTo, TokenEnum.TokenDocPaginaFrom, TokenEnum.TokenDocPaginaTo, TokenEnum.TokenYear,
		TokenEnum.TokenMonth, TokenEnum.TokenDay, TokenEnum.TokenWeek, TokenEnum.TokenTime,
		TokenEnum.TokenUntTypeName };

	/**
	 * The types of predefined <code>Search</code>s that contain the <code>Searchfolder</code> for the transfer job.
	 * 
	 */
	public static enum ShownSearchFolderType {
		/**
		 * Returned when the search folder export feature is hidden or the config has neither the
		 * element nor the article category.
		 */
		SEARCHFOLDER_NONE,
		SEARCHFOLDER_ELEMENT,
		SEARCHFOLDER_ARTICLE
	}

	/**
	 * Private constructor to avoid creation of instances.
	 */
	private PropertyDataUtils() {
	}

	/**
	 * Sets the <code>popup</code> options from the data in <code>optionData</code> (the key is taken from field 0)
	 * and sets its value to <code>currentValue</code>. If <code>isUseFallback</code> is <code>true</code> and
	 * <code>currentValue</code> is not among the options, the data of the first option (or <code>null</code> if there
	 * are no options) is used instead.
	 * 
	 * @param popup
	 *            a popup whose options and value are to be set
	 * @param nameIdx
	 *            the index to the string value that will be used as the name of the option
	 * @param currentValue
	 *            the value to be selected in the popup
	 * @param optionData
	 *            the data that is used to fill the option list
	 * @param additionalKey
	 *            the object to be used as the data of the additional key element
	 * @param additionalKeyLabel
	 *            the label to be used for the additional key element
	 * @param isUseFallback
	 *            whether to use the first option as an alternative in case the currentValue is not part of the option
	 *            list (if set to <code>false</code>, the current value will not be modified even if no option with this
	 *            data exists)
	 */
	public static void initKeyPopup(final IPopupPropertyData<Integer> popup, final int nameIdx,
		final Integer currentValue, final DataSet[] optionData, final Integer additionalKey,
		final String additionalKeyLabel, final boolean isUseFallback) {
		// Stays currentValue unless the fallback below replaces it; with isUseFallback false an
		// unlisted value is still set unchanged.
		Integer value = currentValue;
		List<IPropertyOption<Integer>> options = new ArrayList<>();
		// Added first, so when given it becomes the fallback value instead of the first data row.
		if (additionalKey != null && additionalKeyLabel != null) {
			options.add(new PropertyOption(additionalKeyLabel, additionalKey));
		}

		boolean isFound = false;
		if (optionData != null) {
			for (DataSet dataRow : optionData) {
				// Key comes from field 0 and label from field nameIdx of each row.
				options.add(new PropertyOption(dataRow.getStringField(nameIdx), Integer.valueOf(dataRow.getLongField(0))));
			}

			// The search also covers the additional key option and stops at the first match. It
			// only runs when optionData is non-null. A null currentValue never matches, because
			// every option has non-null data.
			for (int i = 0, count = options.size(); i < count && !isFound; i++) {
				isFound = options.get(i).getData().equals(currentValue);
			}
		}

		// Fallback picks the first option (the additional key if given, else the first row), or
		// null when there are no options at all.
		if (isUseFallback && !isFound) {
			if (options.size() > 0) {
				value = options.get(0).getData();
			} else {
				value = null;
			}
		}
		popup.setPropertyOptions(options);
		popup.setValue(value);
	}

	/**
	 * Initializes a popup for selecting a catalog search folder. The option data objects are the keys of the search
	 * folders.
	 * 
	 * @param popup
	 *            the popup to be initialized
	 * @param config
	 *            the export config providing the catalog type and the currently selected catalog group key
	 * @param locale
	 *            the locale used for querying the search folders
	 * @param dataProvider
	 *            the data provider to use
	 * @throws ComoException
	 *             if querying predefined searches fails
	 */
	public static void initCatalogSearchFolderPopup(final IPopupPropertyData<Integer> popup, BaseExportConfig config,
		final Locale locale, final ITransferConfigDataAcc dataProvider) throws ComoException {

		SearchfolderTO[] catalogGroups = dataProvider.getCatalogSearchFolders(config.getCatalogType(), locale);

		// initKeyPopup reads the key from field 0 and the label from field 3 (passed below), so
		// the key and name go into the HirData fields at those positions.
		HirData options[] = new HirData[catalogGroups.length];
		for (int i = 0; i < catalogGroups.length; i++) {
			options[i] = new HirData();
			options[i].setHirkeyi(catalogGroups[i].key);
			options[i].setHirbezc(catalogGroups[i].name);
		}
		// With fallback on, a catalog group key not among the folders is replaced by the first
		// folder, or null when there are none.
		initKeyPopup(popup, 3, config.getCatalogGroupKey(), options, null, null, true);
	}

	/**
	 * Sets the <code>popup</code> options to the given token constants and chooses the first entry in the list as the
	 * value.
	 * 
	 * @param popup
	 *            a popup whose options and value are to be set
	 * @param tokens
	 *            the tokens for which options are to be set
	 * @param locale
	 *            the translation to be used for the texts
	 */
	public static void initTokenPopup(final IPopupPropertyData<String> popup, final TokenEnum[] tokens,
		final Locale locale) {
		PropertyOption<String> curOpt;
		List<PropertyOption<String>> tokenList = new ArrayList<>();
		// Option text is localized for the given locale, while the stored data is the token's
		// value string.
		for (TokenEnum token : tokens) {
			curOpt = new PropertyOption(TokenEnum2Resource.getText(locale, token), token.value);
			tokenList.add(curOpt);
		}
		popup.setPropertyOptions(tokenList);
		// tokens must not be empty; get(0) throws IndexOutOfBoundsException on an empty list.
		popup.setValue(tokenList.get(0).getData());
	}

	/**
	 * Filters the given set of generic PTYs in the parameters for the root ones whose <code>Ptyptykeyi</code> is 0.
	 * 
	 * @param types
	 *            the property types to be evaluated
	 * @return the filtered property types
	 */
	public static List<PtyData> filterRootGenericProperties(Iterable<GenericPropertyInfo> types) {
		List<GenericPropertyInfo> rootPtys = Lists.filter(types, new Predicate<GenericPropertyInfo>() {

			@Override
			public boolean apply(GenericPropertyInfo element) {
				// A parent PTY key of 0 marks a root property.
				return element.getDefinition().getPtyptykeyi() == 0;
			}
		});

		List<PtyData> result = Lists.transform(rootPtys, new Function<GenericPropertyInfo, PtyData>() {

			@Override
			public PtyData apply(GenericPropertyInfo in) {
				return in.getDefinition();
			}
		});
		return result;
	}

	/**
	 * Filters the given set of article PTYs in the parameters for the root ones whose <code>Ftyftykeyi</code> is 0.
	 * 
	 * @param types
	 *            the property types to be evaluated
	 * @return the filtered property types
	 */
	public static List<FtyData> filterRootArticleProperties(Iterable<PropertyType> types) {
		List<PropertyType> rootPtys = Lists.filter(types, new Predicate<PropertyType>() {

			@Override
			public boolean apply(PropertyType element) {
				// A parent FTY key of 0 marks a root property.
				return element.getPropertyTypeData().getFtyftykeyi() == 0;
			}
		});

		List<FtyData> result = Lists.transform(rootPtys, new Function<PropertyType, FtyData>() {

			@Override
			public FtyData apply(PropertyType in) {
				return in.getPropertyTypeData();
			}
		});
		return result;
	}

	/**
	 * Fills the <code>searchFolderPopup</code> with element or article search folders depending on the categories of
	 * <code>exportConfig</code>. If no search folders are to be shown or the popup is <code>null</code>, nothing is
	 * done.
	 * 
	 * @param katKey
	 *            the catalog whose search folders are listed
	 * @param resourceMgr
	 *            the resource manager used for the popup's default name
	 * @param dataProvider
	 *            the data provider to use
	 * @param exportConfig
	 *            object containing preselected <code>searchfolder</code> entry
	 * @param searchFolderPopup
	 *            the popup to be filled
	 */
	public static void updateSearchFolderList(final KatKeyObj katKey, final ResourceMgr resourceMgr,
		final ITransferConfigDataAcc dataProvider, final IExportConfiguration exportConfig,
		final IPopupPropertyData<Integer> searchFolderPopup) {
		ShownSearchFolderType searchFolderType = evaluateSearchFolderType(exportConfig);
		// A null popup is only checked after evaluating the type, so exportConfig is still
		// queried.
		if (searchFolderType == ShownSearchFolderType.SEARCHFOLDER_NONE || searchFolderPopup == null) {
			return;
		}
		// The popup's own option list is cleared and refilled in place, so getPropertyOptions must
		// return a modifiable list.
		List<IPropertyOption<Integer>> optionsList = searchFolderPopup.getPropertyOptions();
		optionsList.clear();

		// The "-" entry with data 0 always comes first and stands for "no search folder"; it is
		// also the fallback selection below.
		optionsList.add(new IPropertyOption<Integer>() {

			@Override
			public String getText() {
				return "-";
			}

			@Override
			public Integer getData() {
				return 0;
			}
		});

		List<SearchfolderTO> searchFolders;
		// ELEMENT wins over ARTICLE when both categories are present, as decided in
		// evaluateSearchFolderType.
		if (searchFolderType == ShownSearchFolderType.SEARCHFOLDER_ELEMENT) {
			searchFolderPopup.setDefaultName(resourceMgr
				.getText(AssemblyBridgeResId.AssignmentSearchMode_ElementSearchFolders));
			searchFolders = dataProvider.getElementSearchFolders(katKey);
		} else {
			searchFolderPopup.setDefaultName(resourceMgr
				.getText(AssemblyBridgeResId.AssignmentSearchMode_ArticleSearchFolders));
			searchFolders = dataProvider.getArticleSearchFolders(katKey);
		}

		for (final SearchfolderTO s : searchFolders) {
			optionsList.add(new IPropertyOption<Integer>() {

				@Override
				public String getText() {
					return s.name;
				}

				@Override
				public Integer getData() {
					return s.key;
				}
			});
		}
		searchFolderPopup.setPropertyOptions(optionsList);
		if (optionsList.size() > 0) {
			HirKeyObj preselected = exportConfig.getSearchfolder();
			// A preselected folder is kept only if its key is positive and still in the list.
			// Otherwise the "-" entry (data 0) is selected, e.g. key 0 or a folder deleted since
			// the config was saved.
			if (preselected != null && preselected.getHirkeyi() > 0) {
				if (optionsList.stream().filter(o -> o.getData() == preselected.getHirkeyi()).findAny().isPresent()) {
					searchFolderPopup.setValue(preselected.getHirkeyi());
				} else {
					searchFolderPopup.setValue(optionsList.get(0).getData());
				}
			} else {
				searchFolderPopup.setValue(optionsList.get(0).getData());
			}
			searchFolderPopup.setReadOnly(false);
		} else {
			searchFolderPopup.setValue(null);
			searchFolderPopup.setReadOnly(true);
		}
	}

	/**
	 * Evaluates which type of predefined <code>Search</code> has been specified in the <code>exportConfig</code>.
	 * 
	 * @param exportConfig
	 *            object containing related <code>searchfolder</code> entry
	 * @return type of predefined <code>Search</code> to be displayed in the transfer job or SEARCHFOLDER_NONE
	 */
	public static ShownSearchFolderType evaluateSearchFolderType(final IExportConfiguration exportConfig) {

		// specify the type of predefined search
		ShownSearchFolderType searchFolder = ShownSearchFolderType.SEARCHFOLDER_NONE;
		// With the feature hidden, the categories are never read and the result is always
		// SEARCHFOLDER_NONE.
		if (LagoFeature.SEARCH_FOLDER_BASED_EXPORT.isVisible()) {
			Set<UnkCategoryEnum> categories = exportConfig.getCategories();
			// Element is checked first, so a config with both categories shows element search
			// folders.
			if (categories.contains(UnkCategoryEnum.UNKKTG_ELEMENT)) {
				searchFolder = ShownSearchFolderType.SEARCHFOLDER_ELEMENT;
			} else if (categories.contains(UnkCategoryEnum.UNKKTG_ARTICLE)) {
				searchFolder = ShownSearchFolderType.SEARCHFOLDER_ARTICLE;
			}
		}
		return searchFolder;
	}
}
