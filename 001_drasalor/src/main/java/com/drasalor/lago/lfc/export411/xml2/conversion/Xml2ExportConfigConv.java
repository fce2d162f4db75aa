/*
 * Makes an XML2 export configuration from another package usable as this package's
 * Xml2ExportConfig, so code written against this type can run on it. The wrapper keeps one
 * reference to the source configuration. Each overridden getter and setter forwards straight to
 * that source, so the source holds the effective state and both views report the same values
 * through these methods. The superclass is still constructed from the source's transfer base
 * configuration and user, but the overrides never read back superclass state they shadow. The
 * user-field getter is the one accessor that does more than forward: it rebuilds its result as
 * this package's user-field type.
 */
package com.drasalor.lago.lfc.export411.xml2.conversion;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.export411.xml2.config.ExportUserFields;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Adapts a base XML2 export configuration to this package's configuration type
 * by delegating all accessors to the wrapped configuration.
 */
public class Xml2ExportConfigConv extends Xml2ExportConfig {

	/**
	 * The only store of configuration state for this wrapper; every overridden accessor reads or
	 * writes here. It is assigned only after the superclass constructor returns, so it is still
	 * null while that constructor runs.
	 */
	private com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig baseConfig;
	
	/**
	 * Precondition: baseConfig must be non-null, because it is dereferenced in the super call
	 * before anything else runs. Example: wrap a base whose transfer type and page range are
	 * already set; afterwards getTransferType() and getPageRange() on the wrapper return those
	 * same values, because both read from the base.
	 */
	public Xml2ExportConfigConv(com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig baseConfig ) {
		// The superclass gets the base's transfer base configuration and user for its own
		// construction. Later calls to getTransferBaseConfig() and getUser() on the wrapper are
		// still answered by the base, not by what the superclass stored here.
		super(baseConfig.getTransferBaseConfig(), baseConfig.getUser());
		this.baseConfig = baseConfig;
		// Calls the base's own setter with the base's current type, so the value written equals
		// the value just read. It goes to the base directly, not through this class's null-guarded
		// override.
		baseConfig.setTransferType(baseConfig.getTransferType());
		// Runs through this class's setPageRange override, which forwards to the base. The base's
		// range is therefore written back onto the base, and the superclass's own page-range
		// setter is not reached from here.
		setPageRange(baseConfig.getPageRange());
	}
	
	/**
	 * Returns the base's current transfer configuration. This matches the one handed to the
	 * superclass constructor unless the base's value has changed since then.
	 */
	public TransferBaseConfig getTransferBaseConfig() {
		return baseConfig.getTransferBaseConfig();
	}

	public boolean isArticleReferences() {
		return baseConfig.isArticleReferences();
	}

	public boolean isArticles() {
		return baseConfig.isArticles();
	}

	/**
	 * Setters write through to the base. A change made here, for example setArticles(true), is
	 * seen by any other holder of the same base configuration, and changes they make show up in
	 * the wrapper's getters.
	 */
	public void setArticleReferences(boolean value) {
		baseConfig.setArticleReferences(value);
	}

	public void setArticles(boolean value) {
		baseConfig.setArticles(value);
	}

	public boolean isBozOriginal() {
		return baseConfig.isBozOriginal();
	}

	public boolean isBozPreview() {
		return baseConfig.isBozPreview();
	}

	public void setBozOriginal(boolean value) {
		baseConfig.setBozOriginal(value);
	}

	public void setBozPreview(boolean value) {
		baseConfig.setBozPreview(value);
	}

	public boolean isCreateMissingArtCmp() {
		return baseConfig.isCreateMissingArtCmp();
	}

	public boolean isCoreTextOnly() {
		return baseConfig.isCoreTextOnly();
	}

	public boolean isUpdatePlaceholders() {
		return baseConfig.isUpdatePlaceholders();
	}

	public void setCreateMissingArtCmp(boolean value) {
		baseConfig.setCreateMissingArtCmp(value);
	}

	public void setCoreTextOnly(boolean value) {
		baseConfig.setCoreTextOnly(value);
	}

	public void setUpdatePlaceholders(boolean value) {
		baseConfig.setUpdatePlaceholders(value);
	}

	public boolean isDocuments() {
		return baseConfig.isDocuments();
	}

	public void setDocuments(boolean value) {
		baseConfig.setDocuments(value);
	}

	public boolean isProductsReferences() {
		return baseConfig.isProductsReferences();
	}

	public boolean isProducts() {
		return baseConfig.isProducts();
	}

	public boolean isLogoCmp() {
		return baseConfig.isLogoCmp();
	}

	public boolean isPictAssignmentsForArticles() {
		return baseConfig.isPictAssignmentsForArticles();
	}

	public boolean isExportPictureUserFields() {
		return baseConfig.isExportPictureUserFields();
	}

	public boolean isExportShopUserFields() {
		return baseConfig.isExportShopUserFields();
	}

	public boolean isExportReferencedArticlesWithoutElements() {
		return baseConfig.isExportReferencedArticlesWithoutElements();
	}

	public boolean isPictAssignmentsForElementsFromArticles() {
		return baseConfig.isPictAssignmentsForElementsFromArticles();
	}

	/**
	 * Returns the base's own answer rather than combining the picture-assignment flags here, so
	 * any rule that links isPictAssignmentsForArticles with related flags is applied by the base
	 * alone.
	 */
	public boolean shouldExportPictAssignmentsForArticles() {
		return baseConfig.shouldExportPictAssignmentsForArticles();
	}

	public boolean isPictAssignments() {
		return baseConfig.isPictAssignments();
	}

	public boolean isPictCmp() {
		return baseConfig.isPictCmp();
	}

	public boolean isTextCmp() {
		return baseConfig.isTextCmp();
	}

	public void setProductsReferences(boolean value) {
		baseConfig.setProductsReferences(value);
	}

	public void setProducts(boolean value) {
		baseConfig.setProducts(value);
	}

	public void setLogoCmp(boolean value) {
		baseConfig.setLogoCmp(value);
	}

	public void setPictAssignmentsForArticles(boolean value) {
		baseConfig.setPictAssignmentsForArticles(value);
	}

	public void setExportReferencedArticlesWithoutElements(boolean value) {
		baseConfig.setExportReferencedArticlesWithoutElements(value);
	}

	public void setExportPictureUserFields(boolean value) {
		baseConfig.setExportPictureUserFields(value);
	}

	public void setExportShopUserFields(boolean value) {
		baseConfig.setExportShopUserFields(value);
	}

	public void setPictAssignmentsOfElementsFromArticles(boolean value) {
		baseConfig.setPictAssignmentsOfElementsFromArticles(value);
	}

	public void setPictAssignments(boolean value) {
		baseConfig.setPictAssignments(value);
	}

	public void setPictCmp(boolean value) {
		baseConfig.setPictCmp(value);
	}

	public void setTextCmp(boolean value) {
		baseConfig.setTextCmp(value);
	}

	/**
	 * The error-handling and file-writing flags are read live from the base on every call, so a
	 * flag switched on the base mid-export is seen by the next check through the wrapper.
	 */
	public boolean isDeleteOnError() {
		return baseConfig.isDeleteOnError();
	}

	public boolean isNoWriteDoctype() {
		return baseConfig.isNoWriteDoctype();
	}

	public boolean isNoOverwriteXml() {
		return baseConfig.isNoOverwriteXml();
	}

	public boolean isStopOnError() {
		return baseConfig.isStopOnError();
	}

	public void setDeleteOnError(boolean value) {
		baseConfig.setDeleteOnError(value);
	}

	public void setNoWriteDoctype(boolean value) {
		baseConfig.setNoWriteDoctype(value);
	}

	public void setNoOverwriteXml(boolean value) {
		baseConfig.setNoOverwriteXml(value);
	}

	public void setStopOnError(boolean value) {
		baseConfig.setStopOnError(value);
	}

	public boolean isIndex() {
		return baseConfig.isIndex();
	}

	public void setIndex(boolean value) {
		baseConfig.setIndex(value);
	}

	public boolean isIndexDiffExport() {
		return baseConfig.isIndexDiffExport();
	}

	public void setIndexDiffExport(boolean value) {
		baseConfig.setIndexDiffExport(value);
	}

	public boolean isPictCmpExportFormat() {
		return baseConfig.isPictCmpExportFormat();
	}

	public boolean isPictCmpOriginal() {
		return baseConfig.isPictCmpOriginal();
	}

	public boolean isPictCmpPreview() {
		return baseConfig.isPictCmpPreview();
	}

	public void setPictCmpExportFormat(boolean value) {
		baseConfig.setPictCmpExportFormat(value);
	}

	public void setPictCmpOriginal(boolean value) {
		baseConfig.setPictCmpOriginal(value);
	}

	public void setPictCmpPreview(boolean value) {
		baseConfig.setPictCmpPreview(value);
	}

	public boolean isNoApplyClipping() {
		return baseConfig.isNoApplyClipping();
	}

	public boolean isPlacePict() {
		return baseConfig.isPlacePict();
	}

	public boolean isUsePreviews() {
		return baseConfig.isUsePreviews();
	}

	public boolean isNoVersionFiles() {
		return baseConfig.isNoVersionFiles();
	}

	public void setNoApplyClipping(boolean value) {
		baseConfig.setNoApplyClipping(value);
	}

	public void setPlacePict(boolean value) {
		baseConfig.setPlacePict(value);
	}

	public void setUsePreviews(boolean value) {
		baseConfig.setUsePreviews(value);
	}

	public void setNoVersionFiles(boolean value) {
		baseConfig.setNoVersionFiles(value);
	}

	public boolean isProperties() {
		return baseConfig.isProperties();
	}

	public void setProperties(boolean value) {
		baseConfig.setProperties(value);
	}

	public boolean isShops() {
		return baseConfig.isShops();
	}

	public void setShops(boolean value) {
		baseConfig.setShops(value);
	}

	public boolean isMediaBriefing() {
		return baseConfig.isMediaBriefing();
	}

	public boolean isMediaInternet() {
		return baseConfig.isMediaInternet();
	}

	public boolean isMediaPrint() {
		return baseConfig.isMediaPrint();
	}

	public void setMediaBriefing(boolean value) {
		baseConfig.setMediaBriefing(value);
	}

	public void setMediaInternet(boolean value) {
		baseConfig.setMediaInternet(value);
	}

	public void setMediaPrint(boolean value) {
		baseConfig.setMediaPrint(value);
	}

	public boolean isHtml() {
		return baseConfig.isHtml();
	}

	public boolean isLossfree() {
		return baseConfig.isLossfree();
	}

	public boolean isXhtml() {
		return baseConfig.isXhtml();
	}

	public void setHtml(boolean value) {
		baseConfig.setHtml(value);
	}

	public void setLossfree(boolean value) {
		baseConfig.setLossfree(value);
	}

	public void setXhtml(boolean value) {
		baseConfig.setXhtml(value);
	}

	public boolean isMergeVariants() {
		return baseConfig.isMergeVariants();
	}

	public void setMergeVariants(boolean value) {
		baseConfig.setMergeVariants(value);
	}

	public boolean isCreateOneFilePerVariant() {
		return baseConfig.isCreateOneFilePerVariant();
	}

	/**
	 * Takes a boxed Boolean and passes it on as is, so the base's setter decides how a null value
	 * is handled. The other Boolean setters below behave the same way.
	 */
	public void setCreateOneFilePerVariant(Boolean value) {
		baseConfig.setCreateOneFilePerVariant(value);
	}

	public boolean isCreateOneFilePerProject() {
		return baseConfig.isCreateOneFilePerProject();
	}

	public void setCreateOneFilePerProject(Boolean value) {
		baseConfig.setCreateOneFilePerProject(value);
	}

	public boolean isMaterializeVariantTypeAssignments() {
		return baseConfig.isMaterializeVariantTypeAssignments();
	}

	public void setMaterializeVariantTypeAssignments(Boolean value) {
		baseConfig.setMaterializeVariantTypeAssignments(value);
	}

	public boolean isApprovedElementsOnly() {
		return baseConfig.isApprovedElementsOnly();
	}

	public void setApprovedElementsOnly(boolean value) {
		baseConfig.setApprovedElementsOnly(value);
	}

	public boolean isMinSizeAsError() {
		return baseConfig.isMinSizeAsError();
	}

	public void setMinSizeAsError(boolean value) {
		baseConfig.setMinSizeAsError(value);
	}

	/**
	 * The shop-validity flag and the two offsets below are separate values in the base; the
	 * wrapper does not tie the offsets to whether the flag is set.
	 */
	public boolean isShopValidity() {
		return baseConfig.isShopValidity();
	}

	public void setShopValidity(boolean value) {
		baseConfig.setShopValidity(value);
	}

	/**
	 * The offset comes from the base as a plain int; the wrapper applies no range check or unit
	 * conversion in either direction.
	 */
	public int getShopValidFromOffset() {
		return baseConfig.getShopValidFromOffset();
	}

	public void setShopValidFromOffset(int shopValidFromOffset) {
		baseConfig.setShopValidFromOffset(shopValidFromOffset);
	}

	public int getShopValidToOffset() {
		return baseConfig.getShopValidToOffset();
	}

	public void setShopValidToOffset(int shopValidToOffset) {
		baseConfig.setShopValidToOffset(shopValidToOffset);
	}

	public boolean isShopDriven() {
		return baseConfig.isShopDriven();
	}

	public void setShopDriven(boolean value) {
		baseConfig.setShopDriven(value);
	}

	public boolean isShopMandatory() {
		return baseConfig.isShopMandatory();
	}

	public void setShopMandatory(boolean value) {
		baseConfig.setShopMandatory(value);
	}

	public boolean isAllWebCatalogs() {
		return baseConfig.isAllWebCatalogs();
	}

	public void setAllWebCatalogs(boolean value) {
		baseConfig.setAllWebCatalogs(value);
	}

	public boolean isAllArticlesOfElements() {
		return baseConfig.isAllArticlesOfElements();
	}

	public void setAllArticlesOfElements(boolean value) {
		baseConfig.setAllArticlesOfElements(value);
	}

	public boolean isEleChangeByShop() {
		return baseConfig.isEleChangeByShop();
	}

	public void setEleChangeByShop(boolean value) {
		baseConfig.setEleChangeByShop(value);
	}

	public boolean isPictLfsUrl() {
		return baseConfig.isPictLfsUrl();
	}

	public void setPictLfsUrl(boolean value) {
		baseConfig.setPictLfsUrl(value);
	}

	public boolean isMediaJobKeyAsObjectKey() {
		return baseConfig.isMediaJobKeyAsObjectKey();
	}

	public void setMediaJobKeyAsObjectKey(boolean value) {
		baseConfig.setMediaJobKeyAsObjectKey(value);
	}
	
	public boolean isVerifyElementConfiguration() {
		return baseConfig.isVerifyElementConfiguration();
	}

	public void setVerifyElementConfiguration(boolean value) {
		baseConfig.setVerifyElementConfiguration(value);
	}

	/**
	 * Returns the base's object itself, not a copy made here, so edits to it are edits to the
	 * base's data.
	 */
	public UntData getUntData() {
		return baseConfig.getUntData();
	}

	public TsjData getTransferServerJob() {
		return baseConfig.getTransferServerJob();
	}

	/**
	 * The transfer server job is replaced on the base, so a later getTransferServerJob() through
	 * either view returns this object.
	 */
	public void setTransferServerJob(TsjData transferServerJob) {
		baseConfig.setTransferServerJob(transferServerJob);
	}

	public void setPages(boolean pages) {
		baseConfig.setPages(pages);
	}

	public boolean isPages() {
		return baseConfig.isPages();
	}

	/**
	 * The set for the given category comes from the base unchanged; the wrapper does no filtering
	 * or caching by category.
	 */
	public Set<Integer> getExportPropertyTypes(UnkCategoryEnum category) {
		return baseConfig.getExportPropertyTypes(category);
	}

	/**
	 * Only the field names carry over into the new object; anything else the base's user-field
	 * object holds is not transferred. A new ExportUserFields is created on every call, so two
	 * calls return different instances even when the base has not changed. Precondition: the base
	 * must return a non-null user-field object, because getFieldNames() is called on it directly.
	 */
	public ExportUserFields getExportUserFields() {
		// Rebuild the base configuration's user fields as this package's type
		Set<String> fieldNames = baseConfig.getExportUserFields().getFieldNames();
		ExportUserFields fields = new ExportUserFields(fieldNames);
		return fields;
	}

	/**
	 * The field lists come straight from the base without wrapping or copying here, so whether
	 * callers can change the base through them depends on the lists the base hands out.
	 */
	public List<TransferTableField> getAllFields() {
		return baseConfig.getAllFields();
	}

	public List<TransferTableField> getFields(UnkCategoryEnum category) {
		return baseConfig.getFields(category);
	}

	public List<TransferTableField> getAvailableFields(UnkCategoryEnum category) {
		return baseConfig.getAvailableFields(category);
	}

	/**
	 * Category and field edits go to the base, so later calls to getCategories(), the field
	 * getters and isValidCategory reflect them as far as the base links these values.
	 */
	public void addCategory(UnkCategoryEnum category) {
		baseConfig.addCategory(category);
	}

	public void removeCategory(UnkCategoryEnum category) {
		baseConfig.removeCategory(category);
	}

	public Set<UnkCategoryEnum> getCategories() {
		return baseConfig.getCategories();
	}

	public void setField(TransferTableField xfield) {
		baseConfig.setField(xfield);
	}

	public boolean isValidCategory(UnkCategoryEnum category) {
		return baseConfig.isValidCategory(category);
	}

	public void removeField(TransferTableField field) {
		baseConfig.removeField(field);
	}

	public boolean isDelAtVarLevel() {
		return baseConfig.isDelAtVarLevel();
	}

	public void setDelAtVarLevel(boolean value) {
		baseConfig.setDelAtVarLevel(value);
	}

	public boolean isElementLayout() {
		return baseConfig.isElementLayout();
	}

	public void setElementLayout(boolean value) {
		baseConfig.setElementLayout(value);
	}

	/**
	 * The catalog key list is passed through in both directions without copying in this class, so
	 * the base and the caller refer to the same list object.
	 */
	public List<KatKeyObj> getCatalogKeys() {
		return baseConfig.getCatalogKeys();
	}

	public void setCatalogKeys(List<KatKeyObj> catalogKeys) {
		baseConfig.setCatalogKeys(catalogKeys);
	}

	public boolean isChannels() {
		return baseConfig.isChannels();
	}

	public void setChannels(boolean enabled) {
		baseConfig.setChannels(enabled);
	}

	/**
	 * Two overloads share the setChannels name. The boolean one forwards the enabled flag and
	 * pairs with isChannels(). The list one forwards channel keys and pairs with getChannels().
	 */
	public List<ChaKeyObj> getChannels() {
		return baseConfig.getChannels();
	}

	public void setChannels(List<ChaKeyObj> channels) {
		baseConfig.setChannels(channels);
	}

	/**
	 * The field name for a category and name is looked up entirely by the base; the wrapper adds
	 * no fallback when the base finds none.
	 */
	public String getFieldName(UnkCategoryEnum category, String name) {
		return baseConfig.getFieldName(category, name);
	}

	public UntTypeEnum getTransferType() {
		return baseConfig.getTransferType();
	}

	/**
	 * The null check lets this override be called before the constructor has assigned the field,
	 * for example from the superclass constructor. Such an early call does nothing, and the
	 * superclass's own setter is not invoked either. The constructor later writes the base's type
	 * to the base on its own.
	 */
	public void setTransferType(UntTypeEnum type) {
		if( baseConfig != null)
			baseConfig.setTransferType(type);
	}

	/**
	 * The base decides whether the export is differential; the wrapper does not derive this from
	 * getDifferentialExportType().
	 */
	public boolean isDifferentialExport() {
		return baseConfig.isDifferentialExport();
	}

	public KatKeyObj getCatalog() {
		return baseConfig.getCatalog();
	}

	public int getCatalogGroupKey() {
		return baseConfig.getCatalogGroupKey();
	}

	public KtyKeyObj getCatalogType() {
		return baseConfig.getCatalogType();
	}

	public KvtKeyObj getCatalogVariantType() {
		return baseConfig.getCatalogVariantType();
	}

	public List<KkzKeyObj> getCatalogVariants() {
		return baseConfig.getCatalogVariants();
	}

	/**
	 * The command, preprocess and postprocess strings are stored only in the base. The preprocess
	 * and postprocess setters keep the names the base declares and forward their strings
	 * unchanged.
	 */
	public String getCommand() {
		return baseConfig.getCommand();
	}

	public void setCommand(String value) {
		baseConfig.setCommand(value);
	}

	public String getPreprocess() {
		return baseConfig.getPreprocess();
	}

	public void setPreproces(String value) {
		baseConfig.setPreproces(value);
	}

	public String getPostprocess() {
		return baseConfig.getPostprocess();
	}

	public void setPostproces(String value) {
		baseConfig.setPostproces(value);
	}

	public UntKeyObj getConfigKey() {
		return baseConfig.getConfigKey();
	}

	public String getConfigName() {
		return baseConfig.getConfigName();
	}

	public DifferentialExportTypeEnum getDifferentialExportType() {
		return baseConfig.getDifferentialExportType();
	}

	/**
	 * The encoding is read-only through this wrapper; no setter for it is overridden here.
	 */
	public String getEncoding() {
		return baseConfig.getEncoding();
	}

	public String getPictPrefix() {
		return baseConfig.getPictPrefix();
	}

	public void setPictPrefix(String value) {
		baseConfig.setPictPrefix(value);
	}

	public String getExportFormatPrefix() {
		return baseConfig.getExportFormatPrefix();
	}

	public void setExportFormatPrefix(String value) {
		baseConfig.setExportFormatPrefix(value);
	}

	/**
	 * The transfer, report and logging paths are forwarded as plain strings, with no normalisation
	 * or existence check in this class.
	 */
	public String getTransferPath() {
		return baseConfig.getTransferPath();
	}

	public Locale getLocale() {
		return baseConfig.getLocale();
	}

	public TimeZone getTimeZone() {
		return baseConfig.getTimeZone();
	}

	public String getLoggingPath() {
		return baseConfig.getLoggingPath();
	}

	/**
	 * Because this reads the base, the page range seen at construction stays visible here only
	 * until someone changes it on the base.
	 */
	public PageRange getPageRange() {
		return baseConfig.getPageRange();
	}

	public String getUser() {
		return baseConfig.getUser();
	}

	/**
	 * Each flag test passes its int argument to the base unchanged. The matching setters further
	 * down do the same with the value to store, so a set followed by the matching test reflects
	 * whatever the base stores.
	 */
	public boolean isFg3(int flag) {
		return baseConfig.isFg3(flag);
	}

	public boolean isFg2(int flag) {
		return baseConfig.isFg2(flag);
	}

	public boolean isFlg(int flag) {
		return baseConfig.isFlg(flag);
	}

	public void setCatalog(KatKeyObj katKey) {
		baseConfig.setCatalog(katKey);
	}

	public void setCatalogGroupKey(int catalogGroupKey) {
		baseConfig.setCatalogGroupKey(catalogGroupKey);
	}

	public void setCatalogType(KtyKeyObj ktyKey) {
		baseConfig.setCatalogType(ktyKey);
	}

	public void setCatalogVariants(List<KkzKeyObj> variants) {
		baseConfig.setCatalogVariants(variants);
	}

	public void setConfigName(String value) {
		baseConfig.setConfigName(value);
	}

	public void setCatalogVariantType(KvtKeyObj value) {
		baseConfig.setCatalogVariantType(value);
	}

	public void setDifferentialExportType(DifferentialExportTypeEnum value) {
		baseConfig.setDifferentialExportType(value);
	}

	public void setTransferPath(String value) {
		baseConfig.setTransferPath(value);
	}

	public void setReportPath(String value) {
		baseConfig.setReportPath(value);
	}

	public String getReportPath() {
		return baseConfig.getReportPath();
	}

	public void setFg3(int flag, boolean value) {
		baseConfig.setFg3(flag, value);
	}

	public void setFg2(int flag, boolean value) {
		baseConfig.setFg2(flag, value);
	}

	public void setFlg(int flag, boolean value) {
		baseConfig.setFlg(flag, value);
	}

	public void setLoggingPath(String value) {
		baseConfig.setLoggingPath(value);
	}

	public void setPageRange(PageRange pageRange) {
		baseConfig.setPageRange(pageRange);
	}

	/**
	 * The date and date-time format strings are kept only in the base, and the wrapper does not
	 * check that they are well-formed patterns.
	 */
	public String getUntDateFormat() {
		return baseConfig.getUntDateFormat();
	}

	public void setUntDateFormat(String format) {
		baseConfig.setUntDateFormat(format);
	}

	public String getUntDateTimeFormat() {
		return baseConfig.getUntDateTimeFormat();
	}

	public void setUntDateTimeFormat(String format) {
		baseConfig.setUntDateTimeFormat(format);
	}

	public String getMillennialSeparator() {
		return baseConfig.getMillennialSeparator();
	}

	public void setMillenialSeparator(String separator) {
		baseConfig.setMillenialSeparator(separator);
	}

	public String getDecimalSeparator() {
		return baseConfig.getDecimalSeparator();
	}

	public void setDecimalSeparator(String separator) {
		baseConfig.setDecimalSeparator(separator);
	}

	/**
	 * The separator, quote, assignment and delimiter strings are stored only in the base; the
	 * wrapper checks neither their length nor whether they are empty.
	 */
	public String getColumnSeparator() {
		return baseConfig.getColumnSeparator();
	}

	public void setColumnSeparator(String separator) {
		baseConfig.setColumnSeparator(separator);
	}

	public String getStringQuote() {
		return baseConfig.getStringQuote();
	}

	public void setStringQuote(String quoute) {
		baseConfig.setStringQuote(quoute);
	}

	public String getAssignment() {
		return baseConfig.getAssignment();
	}

	public void setAssignment(String assignment) {
		baseConfig.setAssignment(assignment);
	}

	public String getDelimiter() {
		return baseConfig.getDelimiter();
	}

	public void setDelimiter(String delimiter) {
		baseConfig.setDelimiter(delimiter);
	}

	public String getValueDelimiter() {
		return baseConfig.getValueDelimiter();
	}

	public void setValueDelimiter(String delimiter) {
		baseConfig.setValueDelimiter(delimiter);
	}

	public String getEndOfTextMark() {
		return baseConfig.getEndOfTextMark();
	}

	public void setEndOfTextmark(String mark) {
		baseConfig.setEndOfTextmark(mark);
	}

	/**
	 * The period is a short forwarded without conversion; the setter's parameter counts days.
	 */
	public short getJobExpirationPeriod() {
		return baseConfig.getJobExpirationPeriod();
	}

	public void setJobExpirationPeriod(short dayCount) {
		baseConfig.setJobExpirationPeriod(dayCount);
	}

	/**
	 * The overwrite and script-evaluation switches are read and written on the base, like the
	 * other boolean options.
	 */
	public boolean isOverwriteExportFile() {
		return baseConfig.isOverwriteExportFile();
	}

	public void setOverwriteExportFile(boolean isOverwrite) {
		baseConfig.setOverwriteExportFile(isOverwrite);
	}

	public boolean isEvaluateScripts() {
		return baseConfig.isEvaluateScripts();
	}

	public void setEvaluateScripts(boolean evaluate) {
		baseConfig.setEvaluateScripts(evaluate);
	}

	/**
	 * The string form is the base's, so logs show the wrapped configuration's description rather
	 * than a separate one for the wrapper.
	 */
	public String toString() {
		return baseConfig.toString();
	}
	
	
	
}
