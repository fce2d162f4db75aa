/*
 * Holds the settings of a standard export: a map from category to the list of fields chosen for
 * it, plus option flags and the UCN data. It is built either from a stored TransferBaseConfig,
 * whose fields initFromBaseConfig rebuilds, or empty for a catalog type. Callers then change it
 * through addCategory, setField, removeField and the flag setters, and createBaseConfig turns it
 * back into a TransferBaseConfig. Static helpers build the template upload and download URLs. The
 * nested manager numbers article fields whose names contain "ASSET", so that several copies of
 * such a field can sit side by side.
 */
package com.drasalor.lago.lfc.export.standard.config2;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TemplateUploadParameterEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandardExportConfig2 extends BaseExportConfig implements IExportConfiguration {

	/** Categories */
	private Map<UnkCategoryEnum, List<TransferTableField>> categories = new HashMap<UnkCategoryEnum, List<TransferTableField>>();

	/**
	 * Set only by initFromBaseConfig and handed back unchanged by createBaseConfig; after the
	 * catalog-type constructor it stays null.
	 */
	private UcnData[] ucnDatas;

	/**
	 * Equals 28800 and is passed as the lifetime argument when the token is added to the LFS
	 * download URL.
	 */
	private static final int LFS_AUTH_TOKEN_LIFE_TIME = 8*60*60;// 8h
	
	/**
	 * Field names starting with this marker are treated as property-related fields; findField also
	 * lets the bare marker match any name that starts with it.
	 */
	public static final String ART_ATTRIB_MARKER = "ATTRIB";
	
	/**
	 * The UntData comes from the base config before its categories and UCN data are loaded, so
	 * both describe the same stored template.
	 */
	public StandardExportConfig2(TransferBaseConfig baseConfig, String currentUser, Locale locale) {
		super(baseConfig.getUntData(), currentUser, locale);
		initFromBaseConfig(baseConfig);
	}
	
	/**
	 * Starts with a fresh UntData, no categories and null UCN data, and marks the transfer type as
	 * a standard export.
	 */
	public StandardExportConfig2(KtyKeyObj catalogTypeKey, String currentUser, Locale locale) {
		super(new UntData(), currentUser, locale);		
		setCatalogType(catalogTypeKey);
		setTransferType(UntTypeEnum.STDEXPORT);
	}

	@Override
	public Set<UnkCategoryEnum> getCategories() {
		// Unmodifiable but live: later calls to addCategory or removeCategory show up in a set
		// obtained earlier.
		Set<UnkCategoryEnum> categories = this.categories.keySet();
		return Collections.unmodifiableSet(categories);
	}

	@Override
	public void addCategory(UnkCategoryEnum category) {
		// Calling this again for a category already present keeps its current fields.
		if (!this.categories.containsKey(category)) {
			List<TransferTableField> fields = new ArrayList<TransferTableField>();
			this.categories.put(category, fields);
		}
	}

	@Override
	public void removeCategory(UnkCategoryEnum category) {
		// Only a category without fields may go. Article is also kept while Price is selected, and
		// Element while Component is selected. An absent category yields an empty list here, and
		// the map removal then does nothing.
		boolean mayRemove = this.getFields(category).isEmpty();
		if (mayRemove) 
		{
			if (category == UnkCategoryEnum.UNKKTG_ARTICLE)
				mayRemove = !getCategories().contains(UnkCategoryEnum.UNKKTG_PRICE);
			else if (category == UnkCategoryEnum.UNKKTG_ELEMENT)
				mayRemove = !getCategories().contains(UnkCategoryEnum.UNKKTG_COMPONENT);
		}
		
		if (mayRemove)
			this.categories.remove(category);
	}

	/**
	 * Returns assigned to categories fields
	 * 
	 * @return List of TransferTableField if any.
	 */
	@Override
	public List<TransferTableField> getAllFields() {
		// Concatenates each category's list in map iteration order into a new list, so changing
		// the result does not change the config.
		List<TransferTableField> allFields = new ArrayList<TransferTableField>();

		Iterator<List<TransferTableField>> iter = categories.values().iterator();
		while (iter.hasNext()) {
			allFields.addAll(iter.next());
		}

		return allFields;
	}

	@Override
	public List<TransferTableField> getFields(UnkCategoryEnum category) {
		// For a selected category the stored list itself is returned, so changes made by callers
		// change the config. For an absent category a new list is returned that is not stored, so
		// adding to it has no lasting effect.
		List<TransferTableField> fields = categories.get(category);
		if (fields == null) {
			fields = new ArrayList<TransferTableField>();
		}

		return fields;
	}

	@Override
	public List<TransferTableField> getAvailableFields(UnkCategoryEnum category) {
		List<TransferTableField> availableFields = new ArrayList<TransferTableField>();

		// A category with no capability table offers no fields, so the result stays empty.
		ExportConfigCapability.ECTable ecTable = ExportConfigCapability.getTable(category);
		if (ecTable != null) {
			for (ExportConfigCapability.ECField ecField : ecTable.fields) {
				// Fields without a row (rowIdx below zero) and artificial fields keep their bare
				// name; the others are prefixed with the table name, so table "T" and field "X"
				// give "TX".
				String fieldName = ecField.rowIdx < 0 || ecField.artificialField ? ecField.name : ecTable.name + ecField.name;
				TransferTableField field = findField(category, fieldName);

				// Allow to add fields that are absent in the base config
				if (field == null
						// With one property per cell the property-related
						// fields may be added again
						|| ((isOneElementPropertyPerCell() || isOneArticlePropertyPerCell()) && field.isPropertyType())) {
					// Offered fields carry -1 as field index; setField later stores whatever index
					// the caller sets.
					availableFields.add(TransferTableField.createField(category, fieldName, ecField.rowIdx, -1));
				}
			}		
		}

		return availableFields;
	}

	@Override
	public void setField(TransferTableField field) {
		UnkCategoryEnum category = field.getCategory();

		// A field already present under the same name, or matched through the attribute marker, is
		// updated in place with the new index and property keys.
		TransferTableField existedField = findField(category, field.getName());
		if (existedField != null) {
			existedField.setFieldIdx(field.getFieldIdx());
			existedField.setPropertyTypeKeys(field.getPropertyTypeKeys());
		}

		// A new entry is added when no field matched, or when property fields may repeat: the
		// exact marker name for elements, or any marker-prefixed name for articles, under their
		// one-property-per-cell flags. In those repeat cases the matched field has already been
		// updated above.
		if ((existedField == null)
				|| (field.getName().equals(ART_ATTRIB_MARKER) && category == UnkCategoryEnum.UNKKTG_ELEMENT && isOneElementPropertyPerCell())
				|| (field.getName().startsWith(ART_ATTRIB_MARKER) && category == UnkCategoryEnum.UNKKTG_ARTICLE && isOneArticlePropertyPerCell())) {
			List<TransferTableField> fields;
			if (categories.containsKey(category)) {
				fields = categories.get(category);
			} else {
				fields = new ArrayList<TransferTableField>();
				categories.put(category, fields);
			}

			// Renames the caller's object itself: with ASSET1 and ASSET3 stored, a new "ASSET"
			// becomes "ASSET4".
			if (FieldForMultipleColumnsManager.isFieldForMultipleColumns(category, field.getName())) {
				field.setName(FieldForMultipleColumnsManager.addIndex(categories.get(category), field.getName()));
			}

			// Duplicates are judged by name alone, so a second field with an existing name is
			// silently dropped.
			if (!isContained(fields, field)) {
				fields.add(field);
			}
		}
	}

	private boolean isContained(List<TransferTableField> fields, TransferTableField field) {
		return fields.stream().anyMatch(f -> f.getName().equals(field.getName()));
	}

	/**
	 * All possible categories for artificial/property-specific fields
	 * 
	 * @param category
	 *            {@link com.drasalor.lago.model.enums.UnkCategoryEnum}
	 * @return always "true"
	 */
	@Override
	public boolean isValidCategory(UnkCategoryEnum category) {
		return true;
	}

	@Override
	public void removeField(TransferTableField field) {
		// Precondition: the field's category must already be in the map, since the list is used
		// without a null check.
		List<TransferTableField> categoryFields = categories.get(field.getCategory());

		int count = categoryFields.size();
		for (int i = 0; i < count; i++) {
			TransferTableField tmpField = categoryFields.get(i);
			// Both the row index and the name must match; only the first such entry is removed,
			// and the break ends the loop before the shrunken list could be indexed past its end.
			if (tmpField.getRowIdx() == field.getRowIdx() && tmpField.getName().equals(field.getName())) {
				categoryFields.remove(i);
				break;
			}
		}
	}

	/**
	 * Each getter and its setter must pass the same constant; changing only one of them would make
	 * the pair read and write different values.
	 */
	public boolean isAppendLog() {
		return isFlg(8);
	}

	public void setAppendLog(boolean isAppend) {
		setFlg(8, isAppend);
	}

	public boolean isIgnoreWarnings() {
		return isFlg(16);
	}

	public void setIgnoreWarnings(boolean isIgnore) {
		setFlg(16, isIgnore);
	}

	public boolean isLogInfo() {
		return isFlg(32);
	}

	public void setLogInfo(boolean isLogInfo) {
		setFlg(32, isLogInfo);
	}

	public boolean isInExcelFormat() {
		return isFlg(536870912);
	}

	public void setInExcelFormat(boolean format) {
		setFlg(536870912, format);
	}

	public boolean isExportEmptyPricesAsZero() {
		return isFlg(1);
	}

	public void setExportEmptyPricesAsZero(boolean format) {
		setFlg(1, format);
	}

	public boolean isExportAssetFiles() {
		// Integer.MIN_VALUE is the int with only the sign bit set.
		return isFlg(Integer.MIN_VALUE);
	}

	public void setExportAssetFiles(boolean flag) {
		setFlg(Integer.MIN_VALUE, flag);
	}

	public boolean isExportAllCatalogVariants() {
		return isFlg(512);
	}

	public void setExportAllCatalogVariants(boolean isAllVariants) {
		setFlg(512, isAllVariants);
	}

	public boolean isExportAllCatalogs() {
		return isFlg(1048576);
	}

	public void setExportAllCatalogs(boolean isAllCatalogs) {
		setFlg(1048576, isAllCatalogs);
	}

	public boolean isExportTextComponents() {
		return isFlg(1024);
	}

	public void setExportTextComponents(boolean isTextComponents) {
		setFlg(1024, isTextComponents);
	}

	public boolean isExportTextComponentPlaceholders() {
		return isFlg(2048);
	}

	public void setExportTextComponentPlaceholders(boolean isPlaceholders) {
		setFlg(2048, isPlaceholders);
	}

	public boolean isExportComponentContent() {
		return isFlg(268435456);
	}

	public void setExportComponentContent(boolean isExportComponentContent) {
		setFlg(268435456, isExportComponentContent);
	}

	public boolean isExportLogoComponents() {
		return isFlg(4096);
	}

	public void setExportLogoComponents(boolean isLogo) {
		setFlg(4096, isLogo);
	}

	public Boolean isAllowIncompleteEleArtRelations() {
		return isFlg(64);
	}

	public void setAllowIncompleteEleArtRelations(boolean doAllow) {
		setFlg(64, doAllow);
	}

	public boolean isExportEleDescriptions() {
		return isFlg(8192);
	}

	public void setExportEleDescription(boolean isDescription) {
		setFlg(8192, isDescription);
	}

	public boolean isExportPageElements() {
		return isFlg(2097152);
	}

	public void setExportPageElements(boolean isPageEle) {
		setFlg(2097152, isPageEle);
	}

	public boolean isIgnoreElementsAssignedToGroups() {
		return isFlg(33554432);
	}

	public void setIgnoreElementsAssignedToGroups(boolean isIgnore) {
		setFlg(33554432, isIgnore);
	}

	public boolean isMaterializeVariantTypeAssignments() {
		return isFlg(4194304);
	}

	public void setMaterializeVariantTypeAssignments(boolean value) {
		setFlg(4194304, value);
	}

	public boolean isCreateOneFilePerVariant() {
		return isFlg(8388608);
	}

	public void setCreateOneFilePerVariant(boolean value) {
		setFlg(8388608, value);
	}

	/**
	 * Setter and getter names differ, but both use the same constant 4.
	 */
	public void setCompressVariantsExportCheckbox(boolean value) {
		setFlg(4, value);
	}

	public boolean isCompressVariantExport() {
		return isFlg(4);
	}

	public boolean isCreateOneFilePerProject() {
		return isFlg(16777216);
	}

	public void setCreateOneFilePerProject(boolean value) {
		setFlg(16777216, value);
	}

	/**
	 * Stored inverted: when the flag is not set, this returns true.
	 */
	public boolean isExportDefaultFolio() {
		// revert value.
		return !isFlg(134217728);
	}

	public void setExportDefaultFolio(boolean value) {
		// revert value.
		setFlg(134217728, !value);
	}

	public boolean isVariantFromWob() {
		return isFlg(2);
	}

	public void setVariantFromWOB(boolean value) {
		setFlg(2, value);
	}

	public void setOneElementPropertyPerCell(boolean value) {
		setFlg(16384, value);
	}

	public boolean isOneElementPropertyPerCell() {
		return isFlg(16384);
	}
	
	public boolean isOneArticlePropertyPerCell() {
		return isFlg(32768);
	}
	
	public void setOneArticlePropertyPerCell(boolean value) {
		setFlg(32768, value);
	}

	/**
	 * Copies the UntData and UCN data references and writes only non-empty categories, so a
	 * category selected without fields is lost on a round trip. Row indices are not written;
	 * initFromBaseConfig looks them up again by name.
	 */
	public TransferBaseConfig createBaseConfig() {
		TransferBaseConfig baseConfig = new TransferBaseConfig();
		
		Iterator<UnkCategoryEnum> categoryIter = categories.keySet().iterator();
		
		baseConfig.setUntData(this.getUntData());
		baseConfig.setUcnData(this.ucnDatas);

		while (categoryIter.hasNext()) {
			UnkCategoryEnum category = categoryIter.next();
			List<TransferTableField> editFields = categories.get(category);

			if (editFields.size() > 0) {
				baseConfig.setCategory(new TransferBaseConfig.TransferCategory(category));
				for (TransferTableField editField : editFields) {
					TransferBaseConfig.TransferField transferField = new TransferBaseConfig.TransferField();
					transferField.setCategory(category);
					transferField.setFieldName(editField.getName());
					transferField.setFieldIndex(editField.getFieldIdx());
					transferField.setPropertyTypeKeys(editField.getPropertyTypeKeys());

					baseConfig.setField(transferField);
				}
			}
		}

		return baseConfig;
	}

	/**
	 * Returns the first field whose name equals fieldName or, when fieldName is exactly the
	 * marker, the first field whose name starts with it; otherwise it returns null.
	 */
	private TransferTableField findField(UnkCategoryEnum category, String fieldName) {
		List<TransferTableField> fields = getFields(category);

		TransferTableField field = null;
		int count = fields.size();
		for (int i = 0; i < count && field == null; i++) {
			TransferTableField tmpField = fields.get(i);
			if (tmpField.getName().equals(fieldName) || (fieldName.equals(ART_ATTRIB_MARKER) && tmpField.getName().startsWith(ART_ATTRIB_MARKER))) {
				field = tmpField;
				break;
			}
		}

		return field;
	}

	/**
	 * Replaces the field list of every category named in the base config. The row index is looked
	 * up by full name. Property fields take the full name when the row is known, otherwise the
	 * short name. Other fields take the full name only when the row is known and the field is not
	 * artificial.
	 */
	private void initFromBaseConfig(TransferBaseConfig baseConfig) {
		this.ucnDatas = baseConfig.getUcnData();
		
		TransferBaseConfig.TransferCategory[] transferCategories = baseConfig.getCategories();

		for (TransferBaseConfig.TransferCategory transferCategory : transferCategories) {
			UnkCategoryEnum unkEnum = transferCategory.getCategory();
			TransferBaseConfig.TransferField[] transferFields = baseConfig.getCategoryFields(transferCategory.getCategory());

			List<TransferTableField> exportFields = new ArrayList<TransferTableField>();

			for (TransferBaseConfig.TransferField transferField : transferFields) {

				final int rowIndex = ExportConfigCapability.getRowIndex(unkEnum, transferField.getFullName());
				TransferTableField field = null;
				// Reconstruct Property-related fields
				if (transferField.getFieldName().startsWith(ART_ATTRIB_MARKER)) {
					field = TransferTableField.createPropertyTypes(unkEnum, 
							rowIndex >= 0 ? transferField.getFullName() : transferField.getFieldName(), 
							transferField.getPropertyTypeKeys(), 
							rowIndex, transferField.getFieldIndex());
				} else {
					field = TransferTableField.createField(unkEnum,
							rowIndex >= 0 && !ExportConfigCapability.isArtificialField(unkEnum, transferField.getFullName()) ? transferField.getFullName() : transferField.getFieldName(), 
							rowIndex, transferField.getFieldIndex());
				}

				// Stored ASSET fields without a trailing number get numbered from a null list,
				// which always yields 1, so "ASSET" becomes "ASSET1".
				if (FieldForMultipleColumnsManager.isFieldForMultipleColumns(unkEnum, field.getName())
						&& !FieldForMultipleColumnsManager.isFieldIndexed(field.getName())) {
					field.setName(FieldForMultipleColumnsManager.addIndex(null, field.getName()));
				}
				exportFields.add(field);
			}

			categories.put(unkEnum, exportFields);
		}
	}

	/**
	 * Produces the message bus URL with three query parameters: service id, the
	 * transfer-configuration upload type and the key set to untKey. It throws a configuration
	 * ComoException when the bus URL is null or blank.
	 */
	public static String getTemplateUploadUrl(IAccessor centralConfigAcc, int untKey) throws ComoException {
		final String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
			
		if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank())
			throw new ComoException("Lago message bus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
		
		StringBuilder url = new StringBuilder()
			.append(lagoMessageBusUrl)
			.append("?")
			.append(UploadServiceParametersEnum.SERVICE_ID.getParameterName())
			.append("=")
			.append(UploadServiceParametersEnum.SERVICE_ID.getParameterValue())
			.append("&")
			.append(UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName())
			.append("=")
			.append(UploadTypesEnum.TRANSFER_CONFIGURATION.getType())
			.append("&")
			.append(TemplateUploadParameterEnum.KEY_PARAMETER.getName())
			.append("=")
			.append(untKey);		
		return url.toString();
	}
	
	/**
	 * Returns an empty string unless client.exist reports 0 for the template of this key; the size
	 * written into fileSize is not used.
	 */
	public static String getTemplateDownloadUrl(int untKey, OS clientPlatform, LFSClient client) {
		String downloadURL = "";
		int[] fileSize = new int[1];

		if (client.exist(untKey, FileTypes.TYPE_STANDARD_EXPORT_XLT.name, false, fileSize) == 0) {

			// The link payload carries the current session user's name and password along with the
			// file type and key, and the token added below is valid for LFS_AUTH_TOKEN_LIFE_TIME.
			final LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
			final LagoUser user = LagoSession.getCurrent().getUser();
			payload.user = user.getName();
			payload.password = user.getPassword();
			payload.type = FileTypes.TYPE_STANDARD_EXPORT_XLT.name;
			payload.id = untKey;

			downloadURL = LFSUtil.constructURL(clientPlatform, payload.id, payload.type, "StandardExportTemplate.xls");
			downloadURL = LinkAuthTokenTools.addTokenURLForLfs(downloadURL, payload, LFS_AUTH_TOKEN_LIFE_TIME);
		}
		
		return downloadURL;
	}

	@Override
	public String getFieldName(UnkCategoryEnum category, String fieldName) {
		if (FieldForMultipleColumnsManager.isFieldForMultipleColumns(category, fieldName)) {
			return FieldForMultipleColumnsManager.truncateIndex(fieldName);
		}
		return fieldName;
	}

	private static class FieldForMultipleColumnsManager {
		/**
		 * Matches the run of digits at the end of a name.
		 */
		private static final String INDEX_PATTERN = "\\d+$";
		/**
		 * Marks a name that has no trailing number.
		 */
		private static final int noIndex = -1;

		/**
		 * Check is specified field has different copies in different rows (has an index as a suffix). For ex.: ASSET -
		 * ASSET2 - ASSET3
		 * 
		 * @param category
		 *            {@link UnkCategoryEnum}
		 * @param fieldName
		 *            String
		 */
		public static boolean isFieldForMultipleColumns(UnkCategoryEnum category, String fieldName) {
			// Uses contains, so any article field name holding "ASSET" anywhere counts, not only
			// names that start with it.
			return category.equals(UnkCategoryEnum.UNKKTG_ARTICLE) && fieldName.contains("ASSET");
		}

		public static boolean isFieldIndexed(String fieldName) {
			return getFieldIndex(fieldName) != noIndex;
		}

		public static String truncateIndex(String name) {
			// "ASSET12" becomes "ASSET"; a name without trailing digits is returned unchanged.
			return name.replaceAll(INDEX_PATTERN, "");
		}

		/**
		 * Add appropriate index to the field depending on exist fields.
		 * 
		 * @param categoryFields
		 *            List of {@link TransferTableField} with already existed fields
		 * @param name
		 *            String - new field path
		 * @return updated field path
		 */
		public static String addIndex(List<TransferTableField> categoryFields, String name) {
			// Appends the number without removing one the name already ends with.
			return name + getIndexForMultipleField(categoryFields);
		}

		/**
		 * Compiles the pattern on each call; "ASSET12" gives 12 and "ASSET" gives -1. A digit run
		 * too large for an int makes parseInt throw NumberFormatException.
		 */
		private static int getFieldIndex(String fieldName) {
			int index = noIndex;
			Matcher matcher = Pattern.compile(INDEX_PATTERN).matcher(fieldName);
			if (matcher.find()) {
				index = Integer.parseInt(matcher.group());
			}

			return index;
		}

		/**
		 * Gives one more than the highest trailing number found, and at least 1: for ASSET1 and
		 * ASSET3 it is 4, for an empty or null list it is 1. Names without a number are ignored.
		 */
		private static int getIndexForMultipleField(List<TransferTableField> categoryFields) {
			int maxIndex = 1;

			if (categoryFields != null) {
				for (TransferTableField field : categoryFields) {
					int i = getFieldIndex(field.getName());
					if (i != noIndex && maxIndex <= i) {
						maxIndex = i + 1;
					}
				}
			}
			return maxIndex;
		}
	}

	/**
	 * Uses the same file type that getTemplateDownloadUrl checks and links to, keyed by this
	 * config's untkey.
	 */
	public LFSFileKey getExcelTemplateFileKey() {
		return new LFSFileKey(this.getUntData().getUntkeyi(), FileTypes.TYPE_STANDARD_EXPORT_XLT.name);
	}
}
