/*
 * Holds the settings of one XML export transfer. Boolean switches live in three flag words reached
 * through the inherited isFlg/isFg2/isFg3 accessors, other named options in a CMProperties set,
 * and the shop validity offsets, channel, catalog and job keys in plain fields. Categories and
 * field selection are not stored here: they are read from and written to the wrapped
 * TransferBaseConfig, and the static capability table decides whether a field maps to a database
 * row. The constructor parses offsets and channel assignments out of the base config; getUntData
 * writes the offsets back, and getTransferBaseConfig pushes that row into the base config before
 * returning it.
 */
package com.drasalor.lago.lfc.export.xml2.config;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.export.config.TransferConfigCapability.TCField;
import com.drasalor.lago.lfc.export.config.TransferConfigCapability.TCTable;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferCategory;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.enums.XmlExportFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Xml2ExportConfig extends BaseExportConfig implements IExportConfiguration
{
	/**
	 * One shared capability table for all instances, used by getFields and getAvailableFields to
	 * map a category and field name to a row index, where a negative index means the field has no
	 * database row.
	 */
	private static final Xml2ExportConfigCapability Capability = new Xml2ExportConfigCapability();

	/**
	 * Keys under which non-flag options are kept in globalSettings; each string is the lookup key,
	 * so changing one makes the getter read a different entry.
	 */
	private static final String MAX_ERROR_COUNT = "MAX_ERROR_COUNT";

	private static final String SHOP_DRIVEN = "SHOP_DRIVEN";

	private static final String SHOP_MANDATORY = "SHOP_MANDATORY";

	private static final String ELE_CHANGE_BY_SHOP = "ELE_CHANGE_BY_SHOP";

	private static final String ASSET_SUFFIX_MANDATORY = "ASSET_SUFFIX_MANDATORY";
	
	private static final String NORMALIZE_VARIANT_IDS = "NORMALIZE_VARIANT_IDS";
	
	private static final String EXPAND_MENU_ITEMS = "EXPAND_MENU_ITEMS";
	
	private static final String DIFF_EXCLUDE_ATTR_USR_FLDS = "DIFF_EXCLUDE_ATTR_USR_FLDS";
	
	private static final String WAIT_FOR_ASSET_JOBS_DONE = "WAIT_FOR_ASSET_JOBS_DONE";
	
	/**
	 * Owns the categories and field lists; the copy constructor shares this object rather than
	 * copying it, so category or field edits made through a copy also reach the original.
	 */
	private final TransferBaseConfig transferBaseConfig;

	/**
	 * Parsed from the first comma-separated part of getUnteotc in the constructor and written back
	 * by getUntData; defaults to 0 when that part is absent.
	 */
	private int shopValidFromOffset;

	private int shopValidToOffset;

	/**
	 * May be null, in which case isTreatWarningsAsErrors returns false.
	 */
	private TsjData transferServerJob;

	/**
	 * Filled on first call to getCatalogKeys when still null.
	 */
	private List<KatKeyObj> catalogKeys;

	/**
	 * Channel key lists split by assignment type in applyChannelAssignments; a null list is
	 * replaced by an empty one when its getter is first called.
	 */
	private List<ChaKeyObj> channels;
	private List<ChaKeyObj> catchwordsChannels;
	private List<ChaKeyObj> articlePropertyChannels;

	/**
	 * Starts empty in the main constructor and is copied in the copy constructor; every getter on
	 * it supplies its own handling of absent keys, such as -1 for the maximum error count.
	 */
	private final CMProperties globalSettings;
	
	/**
	 * Starts as an empty list but the setter may store null, which getCurrentTransferJobs turns
	 * into an empty list.
	 */
	private List<UnjKeyObj>	transferJobs = new ArrayList<UnjKeyObj>();

	public Xml2ExportConfig(final TransferBaseConfig pTransferBaseConfig, final String pCurrentUser)
	{
		// Passes the row, the user and a fixed English locale to the base class; the flag words
		// read by every isFlg/isFg2/isFg3 call are held there.
		super(pTransferBaseConfig.getUntData(), pCurrentUser, Locale.ENGLISH);

		setTransferType(UntTypeEnum.XMLEXPORT2);

		// Example: "3,7" gives from 3 and to 7; "5" sets only the from offset, leaving to at 0;
		// any parts after the second are ignored.
		final String[] offsets = pTransferBaseConfig.getUntData().getUnteotc().split(",");
		if (offsets.length > 0)
		{
			shopValidFromOffset = NumberTools.parseInt(offsets[0]);
		}
		if (offsets.length > 1)
		{
			shopValidToOffset = NumberTools.parseInt(offsets[1]);
		}

		transferBaseConfig = pTransferBaseConfig;

		globalSettings = new CMProperties();

		// Called last, after transferBaseConfig is assigned, so the three channel lists reflect
		// the base config's assignments from the start.
		applyChannelAssignments(pTransferBaseConfig.getChannelAssignments());
	}

	public Xml2ExportConfig(final Xml2ExportConfig rhs)
	{
		// Makes a copy whose nested objects are new, apart from transferBaseConfig and the
		// transfer job list, which are shared with the source; lists that are null in the source
		// stay null here.
		super(rhs);

		shopValidFromOffset = rhs.shopValidFromOffset;
		shopValidToOffset = rhs.shopValidToOffset;
		
		if ( rhs.transferServerJob != null ) {
			transferServerJob = new TsjData(rhs.transferServerJob);
		}
		// Shared on purpose by this copy, so two copies edit the same categories and fields.
		transferBaseConfig = rhs.transferBaseConfig; // no copy
		
		if( rhs.catalogKeys != null ) {
			catalogKeys = new ArrayList<KatKeyObj>();
			for ( KatKeyObj katKey : rhs.catalogKeys ) {
				catalogKeys.add(new KatKeyObj(katKey));
			}
		}
		
		if ( rhs.channels != null ) {
			channels = new ArrayList<ChaKeyObj>();
			for ( ChaKeyObj key : rhs.getChannels() ) {
				channels.add(new ChaKeyObj(key));
			}
		}
		
		if ( rhs.catchwordsChannels != null ) {
			catchwordsChannels = new ArrayList<ChaKeyObj>();
			for ( ChaKeyObj key : rhs.getCatchwordsChannels() ) {
				catchwordsChannels.add(new ChaKeyObj(key));
			}
		}
		
		if ( rhs.articlePropertyChannels != null ) {
			articlePropertyChannels = new ArrayList<ChaKeyObj>();
			for ( ChaKeyObj key : rhs.getArticlePropertyChannels() ) {
				articlePropertyChannels.add(new ChaKeyObj(key));
			}
		}
		globalSettings = new CMProperties(rhs.globalSettings);
		
		// Stores the same list object the source returns, so adding jobs through one config is
		// seen by the other; if the source holds null, the copy gets an immutable empty list
		// instead.
		setCurrentTransferJobs(rhs.getCurrentTransferJobs());
	}

	public TransferBaseConfig getTransferBaseConfig()
	{
		// Every call writes this config's row, with the current offsets encoded by the overridden
		// getUntData, into the shared base config before handing it out, so the base config
		// carries the latest offsets whenever it is fetched.
		transferBaseConfig.setUntData(getUntData());
		return transferBaseConfig;
	}

	private void applyChannelAssignments(final List<ChzKeyObj> pChannelAssignments)
	{
		// Each list keeps only the channel key of assignments of one type; assignments of any
		// other type are dropped. Stream.toList yields unmodifiable lists, so callers must replace
		// these lists through the setters rather than add to them.
		setChannels(
				pChannelAssignments
						.stream()
						.filter(chz -> chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION.value)
						.map(chz -> new ChaKeyObj(chz.getChzchakeyi())).toList());

		setArticlePropertyChannels(
				pChannelAssignments
						.stream()
						.filter(chz -> chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_FTY.value)
						.map(chz -> new ChaKeyObj(chz.getChzchakeyi())).toList());

		setCatchwordsChannels(
				pChannelAssignments
						.stream()
						.filter(chz -> chz.getChztyps() == ChannelAssignmentTypeEnum.TRANSFER_CONFIGURATION_CWO.value)
						.map(chz -> new ChaKeyObj(chz.getChzchakeyi())).toList());
	}

	/** Flag access **/
	private boolean isFlg(final XmlExportFlags pFlag)
	{
		// Converts the enum constant to its int value for the inherited accessor on the first flag
		// word; which of the three words a flag lives in is fixed by the accessor chosen at each
		// call site, not by the enum, and the same value tested in another word is a different
		// setting.
		return isFlg(pFlag.value);
	}

	/**
	 * Writes the flag's value into the first flag word; the counterpart of isFlg for the same
	 * word.
	 */
	private void setFlg(final XmlExportFlags pFlag, final boolean pOn)
	{
		setFlg(pFlag.value, pOn);
	}

	/** Flag access **/
	private boolean isFg2(final XmlExportFlags pFlag)
	{
		// Same as isFlg but on the second flag word; most constants used here end in _F2, though
		// some, such as VARIANT_FROM_WOB, do not.
		return isFg2(pFlag.value);
	}

	private void setFg2(final XmlExportFlags pFlag, final boolean pOn)
	{
		setFg2(pFlag.value, pOn);
	}

	private boolean isFg3(final XmlExportFlags pFlag)
	{
		// Third flag word, used by the preview, channel, upward inheritance, inactive shop, 411
		// and asset file name flags.
		return isFg3(pFlag.value);
	}

	private void setFg3(final XmlExportFlags pFlag, final boolean pOn)
	{
		setFg3(pFlag.value, pOn);
	}




	/** Externals **/
	public boolean isArticleReferences()
	{
		return isFlg(XmlExportFlags.ARTREFERENCES);
	}

	public boolean isArticles()
	{
		// True if the flag is set or an article category is configured, so setArticles(false) does
		// not make this false while the category exists; isDocuments, isProducts, isShops and
		// isPages combine flag and category the same way.
		return isFlg(XmlExportFlags.ARTICLES) || getCategories().contains(UnkCategoryEnum.UNKKTG_ARTICLE);
	}

	public void setArticles(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.ARTICLES, pEnabled);
	}

	public boolean isPrices()
	{
		// No flag backs this option; it depends only on whether a price category is configured.
		return getCategories().contains(UnkCategoryEnum.UNKKTG_PRICE);
	}

	public void setArticleReferences(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.ARTREFERENCES, pEnabled);
	}

	public boolean isBozOriginal()
	{
		return isFlg(XmlExportFlags.BOZORIGINAL);
	}

	public boolean isBozPreview()
	{
		return isFlg(XmlExportFlags.BOZPREVIEW);
	}

	public void setBozOriginal(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.BOZORIGINAL, pEnabled);
	}

	public void setBozPreview(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.BOZPREVIEW, pEnabled);
	}

	public boolean isCreateMissingArtCmp()
	{
		return isFlg(XmlExportFlags.AUTOCMPART);
	}

	public boolean isCoreTextOnly()
	{
		return isFlg(XmlExportFlags.INETTXT);
	}

	public boolean isUpdatePlaceholders()
	{
		return isFlg(XmlExportFlags.UPD_PLCH);
	}

	public void setCreateMissingArtCmp(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.AUTOCMPART, pEnabled);
	}

	public void setCoreTextOnly(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.INETTXT, pEnabled);
	}

	public void setUpdatePlaceholders(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.UPD_PLCH, pEnabled);
	}

	public boolean isDocuments()
	{
		return isFlg(XmlExportFlags.DOCUMENTS) || getCategories().contains(UnkCategoryEnum.UNKKTG_DOCUMENT);
	}

	public void setDocuments(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.DOCUMENTS, pEnabled);
	}

	public boolean isProductsReferences()
	{
		return isFlg(XmlExportFlags.PROREFERENCES);
	}

	public boolean isProducts()
	{
		return isFlg(XmlExportFlags.PRODUCTS) || getCategories().contains(UnkCategoryEnum.UNKKTG_ELEMENT);
	}

	public boolean isLogoCmp()
	{
		return isFlg(XmlExportFlags.LOGOCMPS);
	}

	public boolean isPictAssignmentsForArticles()
	{
		return isFg2(XmlExportFlags.BOZ_ART_F2);
	}

	public boolean isExportPictureUserFields()
	{
		return isFg2(XmlExportFlags.PICT_USERFIELDS_F2);
	}

	public boolean isExportShopUserFields()
	{
		return isFg2(XmlExportFlags.SHOP_USERFIELDS_F2);
	}

	public boolean isExportReferencedArticlesWithoutElements()
	{
		return isFg2(XmlExportFlags.REFERENCED_ARTICLES_WITHOUT_ELEMENTS_F2);
	}

	public boolean isPictAssignmentsForElementsFromArticles()
	{
		return isFg2(XmlExportFlags.BOZ_ART_ELE_F2);
	}

	public boolean shouldExportPictAssignmentsForArticles()
	{
		// True when either of the two second-word picture assignment flags is set.
		return isPictAssignmentsForElementsFromArticles() || isPictAssignmentsForArticles();
	}

	public boolean isPictAssignments()
	{
		return isFlg(XmlExportFlags.BOZ);
	}

	public boolean isPictCmp()
	{
		return isFlg(XmlExportFlags.PICTCMPS);
	}

	public boolean isTextCmp()
	{
		return isFlg(XmlExportFlags.TEXTCMPS);
	}

	public void setProductsReferences(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PROREFERENCES, pEnabled);
	}

	public void setProducts(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PRODUCTS, pEnabled);
	}

	public void setLogoCmp(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.LOGOCMPS, pEnabled);
	}

	public void setPictAssignmentsForArticles(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.BOZ_ART_F2, pEnabled);
	}

	public void setExportReferencedArticlesWithoutElements(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.REFERENCED_ARTICLES_WITHOUT_ELEMENTS_F2, pEnabled);
	}

	public void setExportPictureUserFields(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.PICT_USERFIELDS_F2, pEnabled);
	}

	public void setExportShopUserFields(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.SHOP_USERFIELDS_F2, pEnabled);
	}

	public void setPictAssignmentsOfElementsFromArticles(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.BOZ_ART_ELE_F2, pEnabled);
	}

	public void setPictAssignments(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.BOZ, pEnabled);
	}

	public void setPictCmp(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PICTCMPS, pEnabled);
	}

	public void setTextCmp(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.TEXTCMPS, pEnabled);
	}

	public boolean isDeleteOnError()
	{
		return isFlg(XmlExportFlags.DELETEONERROR);
	}

	public boolean isNoWriteDoctype()
	{
		return isFlg(XmlExportFlags.OMITDOCTYPE);
	}

	public boolean isNoOverwriteXml()
	{
		return isFlg(XmlExportFlags.NOOVERWR_TARGET);
	}

	public boolean isStopOnError()
	{
		return isFlg(XmlExportFlags.STOPONERROR);
	}

	public void setDeleteOnError(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.DELETEONERROR, pEnabled);
	}

	public void setNoWriteDoctype(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.OMITDOCTYPE, pEnabled);
	}

	public void setNoOverwriteXml(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.NOOVERWR_TARGET, pEnabled);
	}

	public void setStopOnError(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.STOPONERROR, pEnabled);
	}

	public boolean isIndex()
	{
		return isFlg(XmlExportFlags.INDEX);
	}

	public void setIndex(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.INDEX, pEnabled);
	}

	public boolean isIndexDiffExport()
	{
		return isFg2(XmlExportFlags.INDEX_DIFF_EXPORT_F2);
	}

	public void setIndexDiffExport(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.INDEX_DIFF_EXPORT_F2, pEnabled);
	}

	public boolean isPictCmpExportFormat()
	{
		return isFlg(XmlExportFlags.PICTEXPORTSET);
	}

	public boolean isPictCmpOriginal()
	{
		return isFlg(XmlExportFlags.PICTORIGINAL);
	}

	public boolean isPictCmpPreview()
	{
		return isFlg(XmlExportFlags.PICTPREVIEW);
	}

	public void setPictCmpExportFormat(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PICTEXPORTSET, pEnabled);
	}

	public void setPictCmpOriginal(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PICTORIGINAL, pEnabled);
	}

	public void setPictCmpPreview(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PICTPREVIEW, pEnabled);
	}

	public boolean isNoApplyClipping()
	{
		return isFlg(XmlExportFlags.DONTAPPLYCLIPPATH);
	}

	public boolean isPlacePict()
	{
		return isFlg(XmlExportFlags.IMGFILESFLAT);
	}

	public boolean isUsePreviews()
	{
		return isFlg(XmlExportFlags.USEPREVIEWS);
	}

	public boolean isNoVersionFiles()
	{
		return isFg2(XmlExportFlags.NOVERSIONFILES_F2);
	}

	public void setNoApplyClipping(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.DONTAPPLYCLIPPATH, pEnabled);
	}

	public void setPlacePict(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.IMGFILESFLAT, pEnabled);
	}

	public void setUsePreviews(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.USEPREVIEWS, pEnabled);
	}

	public void setNoVersionFiles(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.NOVERSIONFILES_F2, pEnabled);
	}

	public boolean isProperties()
	{
		return isFg2(XmlExportFlags.FTY_F2);
	}

	public void setProperties(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.FTY_F2, pEnabled);
	}

	public boolean isShops()
	{
		return isFlg(XmlExportFlags.SHOPS) || getCategories().contains(UnkCategoryEnum.UNKKTG_SHOP);
	}

	public void setShops(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.SHOPS, pEnabled);
	}

	public boolean isMediaBriefing()
	{
		return isFg2(XmlExportFlags.MEDIA_BRIEFING_F2);
	}

	public boolean isMediaInternet()
	{
		return isFlg(XmlExportFlags.MEDIA_INET);
	}

	public boolean isMediaPrint()
	{
		return isFlg(XmlExportFlags.MEDIA_PRINT);
	}

	public void setMediaBriefing(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.MEDIA_BRIEFING_F2, pEnabled);
	}

	public void setMediaInternet(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.MEDIA_INET, pEnabled);
	}

	public void setMediaPrint(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.MEDIA_PRINT, pEnabled);
	}

	public boolean isHtml()
	{
		return isFlg(XmlExportFlags.TEXTCONTENT1);
	}

	public boolean isLossfree()
	{
		return isFlg(XmlExportFlags.TEXTCONTENT2);
	}

	public boolean isXhtml()
	{
		return isFlg(XmlExportFlags.PCDATA);
	}

	public void setHtml(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.TEXTCONTENT1, pEnabled);
	}

	public void setLossfree(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.TEXTCONTENT2, pEnabled);
	}

	public void setXhtml(final boolean pEnabled)
	{
		setFlg(XmlExportFlags.PCDATA, pEnabled);
	}

	public boolean isMergeVariants()
	{
		return isFg2(XmlExportFlags.MERGE_VARIANTS_F2);
	}

	public void setMergeVariants(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.MERGE_VARIANTS_F2, pEnabled);
	}

	public boolean isCreateOneFilePerVariant()
	{
		return isFg2(XmlExportFlags.CREATE_ONE_FILE_PER_VARIANT_F2);
	}

	public void setCreateOneFilePerVariant(final Boolean pEnabled)
	{
		// The Boolean is unboxed, so passing null throws NullPointerException; the same holds for
		// the other setters taking Boolean.
		setFg2(XmlExportFlags.CREATE_ONE_FILE_PER_VARIANT_F2, pEnabled.booleanValue());
	}

	public boolean isCreateOneFilePerProject()
	{
		return isFg2(XmlExportFlags.CREATE_ONE_FILE_PER_PROJECT_F2);
	}

	public void setCreateOneFilePerProject(final Boolean pEnabled)
	{
		setFg2(XmlExportFlags.CREATE_ONE_FILE_PER_PROJECT_F2, pEnabled.booleanValue());
	}

	public boolean isMaterializeVariantTypeAssignments()
	{
		return isFg2(XmlExportFlags.MATERIALIZE_KKZ_F2);
	}

	public void setMaterializeVariantTypeAssignments(final Boolean pEnabled)
	{
		setFg2(XmlExportFlags.MATERIALIZE_KKZ_F2, pEnabled.booleanValue());
	}

	public boolean isApprovedElementsOnly()
	{
		return isFg2(XmlExportFlags.APPROVED_PRO_F2);
	}

	public void setApprovedElementsOnly(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.APPROVED_PRO_F2, pEnabled);
	}

	public boolean isMinSizeAsError()
	{
		return isFg2(XmlExportFlags.MINSIZE_AS_ERROR_F2);
	}

	public void setMinSizeAsError(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.MINSIZE_AS_ERROR_F2, pEnabled);
	}

	public boolean isShopValidity()
	{
		return isFg2(XmlExportFlags.SHOP_VALIDITY_F2);
	}

	public void setShopValidity(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.SHOP_VALIDITY_F2, pEnabled);
	}

	public int getShopValidFromOffset()
	{
		// No range check is applied; values may be negative and are stored exactly as given until
		// getUntData encodes them.
		return shopValidFromOffset;
	}

	public void setShopValidFromOffset(final int pShopValidFromOffset)
	{
		shopValidFromOffset = pShopValidFromOffset;
	}

	public int getShopValidToOffset()
	{
		return shopValidToOffset;
	}

	public void setShopValidToOffset(final int pShopValidToOffset)
	{
		shopValidToOffset = pShopValidToOffset;
	}

	public boolean isShopDriven()
	{
		// Read from globalSettings rather than a flag word, so it is not reported by the flag loop
		// of toString.
		return globalSettings.getBool(SHOP_DRIVEN);
	}

	public void setShopDriven(final boolean pEnabled)
	{
		globalSettings.setBool(SHOP_DRIVEN, pEnabled);
	}

	public boolean isShopMandatory()
	{
		return globalSettings.getBool(SHOP_MANDATORY);
	}

	public void setShopMandatory(final boolean pEnabled)
	{
		globalSettings.setBool(SHOP_MANDATORY, pEnabled);
	}

	public boolean isAllWebCatalogs()
	{
		return isFg2(XmlExportFlags.ALL_WEB_CATALOGS_F2);
	}

	public void setAllWebCatalogs(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.ALL_WEB_CATALOGS_F2, pEnabled);
	}

	public boolean isAllArticlesOfElements()
	{
		return isFg2(XmlExportFlags.ALL_ART_OF_ELE_F2);
	}

	public void setAllArticlesOfElements(final boolean pEnabled)
	{
		setFg2(XmlExportFlags.ALL_ART_OF_ELE_F2, pEnabled);
	}

	public boolean isEleChangeByShop()
	{
		return globalSettings.getBool(ELE_CHANGE_BY_SHOP);
	}

	public void setEleChangeByShop(final boolean pEnabled)
	{
		globalSettings.setBool(ELE_CHANGE_BY_SHOP, pEnabled);
	}
	
	public boolean isPictLfsUrl() {
		return isFg2(XmlExportFlags.PICT_LFS_URL_F2);
	}

	public void setPictLfsUrl(boolean pictLfsUrl) {
		setFg2(XmlExportFlags.PICT_LFS_URL_F2, pictLfsUrl);
	}
	
	public boolean isMediaJobKeyAsObjectKey() {
		return isFg2(XmlExportFlags.MJB_OBJ_KEY_F2);
	}

	public void setMediaJobKeyAsObjectKey(boolean mediaJobKeyAsObjectKey) {
		setFg2(XmlExportFlags.MJB_OBJ_KEY_F2, mediaJobKeyAsObjectKey);
	}
	
	public boolean isVerifyElementConfiguration() {
		return isFg2(XmlExportFlags.VERIFY_ICF_F2);
	}

	public void setVerifyElementConfiguration(boolean pEnabled) {
		setFg2(XmlExportFlags.VERIFY_ICF_F2, pEnabled);
	}

	public boolean isExportElementPreviews() {
		 // Reads from the third flag word.
		 return isFg3(XmlExportFlags.EXPORT_ELEMEMT_PREVIEWS);
	}

	public void setExportElementPreviews(boolean pEnabled) {
		setFg3(XmlExportFlags.EXPORT_ELEMEMT_PREVIEWS, pEnabled);
	}
	

	/** Update internal data structures **/
	@Override
	public UntData getUntData()
	{
		// Rewrites the encoded offsets on the row each time it is fetched, in the same "from,to"
		// form the constructor parses; from 3 and to -2 give "3,-2", which splits back into 3 and
		// -2.
		final UntData untRow = super.getUntData();
		untRow.setUnteotc(shopValidFromOffset + "," + shopValidToOffset);
		return untRow;
	}

	/**
	 * @return the transferServerJob
	 */
	public TsjData getTransferServerJob()
	{
		// Returns the stored object itself; only the copy constructor makes a new TsjData from it.
		return transferServerJob;
	}

	/**
	 * @param pTransferServerJob the transferServerJob to set
	 */
	public void setTransferServerJob(final TsjData pTransferServerJob)
	{
		transferServerJob = pTransferServerJob;
	}

	/**
	 * @param pPages the pages to set
	 */
	public void setPages(final boolean pPages)
	{
		setFg2(XmlExportFlags.PAGES_F2, pPages);
	}

	/**
	 * @return the pages
	 */
	public boolean isPages()
	{
		// The second-word pages flag or a configured page category is enough to make this true.
		return isFg2(XmlExportFlags.PAGES_F2) || getCategories().contains(UnkCategoryEnum.UNKKTG_PAGE);
	}

	public Set<Integer> getExportPropertyTypes(final UnkCategoryEnum pCategory)
	{
		// Collects property type keys only from property fields of the category; non-property
		// fields are skipped and repeated keys collapse in the set.
		final Set<Integer> keys = new HashSet<Integer>();
		for (final TransferField Field : transferBaseConfig.getCategoryFields(pCategory))
		{
			if (Field.isProperty())
			{
				keys.add(Field.getPropertyTypeKey());
			}
		}
		return keys;
	}

	public ExportUserFields getExportUserFields()
	{
		// Built anew from every field of the base config on each call.
		return new ExportUserFields(transferBaseConfig.getAllFields());
	}

	/** Column Handling **/
	@Override
	public List<TransferTableField> getAllFields()
	{
		// A null category makes getFields read every field instead of one category.
		return getFields(null);
	}

	/**
	 * Builds a new list on each call, in the order the base config returns its fields; fields are
	 * converted, not the base config's own objects.
	 */
	@Override
	public List<TransferTableField> getFields(final UnkCategoryEnum pCategory)
	{
		final List<TransferTableField> Res = new ArrayList<TransferTableField>();

		final TransferField[] FieldArr;
		if (pCategory == null)
		{
			FieldArr = transferBaseConfig.getAllFields();
		}
		else
		{
			FieldArr = transferBaseConfig.getCategoryFields(pCategory);
		}
		for (final TransferField Field : FieldArr)
		{
			if (!Field.isProperty())
			{
				// A non-negative index keeps the full name, matching the names getAvailableFields
				// builds, while virtual fields use the plain field name.
				final int RowIndex = Capability.getRowIndex(Field.getCategory(), Field.getFullName()); // is the row in the database? or virtual
				final TransferTableField Temp = TransferTableField.createField(Field.getCategory(), RowIndex >= 0 ? Field.getFullName() : Field
						.getFieldName(), RowIndex, Field.getFieldIndex());
				Res.add(Temp);
			}
			else
			{
				// Property fields are turned into property type entries keyed by their type key
				// instead of a name.
				final TransferTableField Temp = TransferTableField.createPropertyType(Field.getCategory(), Field.getPropertyTypeKey(), Field
						.getFieldIndex());
				Res.add(Temp);
			}
		}
		return Res;
	}

	/**
	 * Linear search by name over a freshly built field list; returns null when nothing matches,
	 * which getAvailableFields reads as not yet configured.
	 */
	private TransferTableField findField(final UnkCategoryEnum pCategory, final String pFieldName)
	{
		for (final TransferTableField Field : getFields(pCategory))
		{
			if (Field.getName().equals(pFieldName))
			{
				return Field;
			}
		}
		return null;
	}

	/**
	 * Lists the capability fields of a category that are not yet configured, each with field index
	 * -1; an unknown category yields an empty list.
	 */
	@Override
	public List<TransferTableField> getAvailableFields(final UnkCategoryEnum pCategory)
	{
		final List<TransferTableField> Res = new ArrayList<TransferTableField>();
		final TCTable Table = Capability.getTable(pCategory);
		if (Table != null)
		{
			for (final TCField Field : Table.getFields())
			{
				// Real row fields are named as the table name followed directly by the field name,
				// virtual fields by their own name, so the lookup below only matches if these
				// names agree with those getFields reports.
				final String FieldName = Field.getRowIdx() < 0 ? Field.getName() : Table.getName() + Field.getName();
				if (findField(pCategory, FieldName) == null)
				{
					Res.add(TransferTableField.createField(pCategory, FieldName, Field.getRowIdx(), -1));
				}
			}
		}
		return Res;
	}

	/**
	 * Only adds when the category is missing, so an existing category is left as it is.
	 */
	@Override
	public void addCategory(final UnkCategoryEnum pCategory)
	{
		if (!getCategories().contains(pCategory))
		{
			transferBaseConfig.setCategory(new TransferCategory(pCategory));
		}
	}

	/**
	 * Removal is silently refused unless the category has no fields; articles also stay while
	 * prices exist, and elements while components exist.
	 */
	@Override
	public void removeCategory(final UnkCategoryEnum pCategory)
	{
		boolean RemoveAllowed = getFields(pCategory).isEmpty();
		if (RemoveAllowed)
		{
			if (pCategory == UnkCategoryEnum.UNKKTG_ARTICLE)
			{
				RemoveAllowed = !getCategories().contains(UnkCategoryEnum.UNKKTG_PRICE);
			}
			else if (pCategory == UnkCategoryEnum.UNKKTG_ELEMENT)
			{
				RemoveAllowed = !getCategories().contains(UnkCategoryEnum.UNKKTG_COMPONENT);
			}
		}
		if (RemoveAllowed)
		{
			transferBaseConfig.delCategory(pCategory);
		}
	}

	/**
	 * Returns a new set on each call, so changing it does not alter the configuration.
	 */
	@Override
	public Set<UnkCategoryEnum> getCategories()
	{
		final Set<UnkCategoryEnum> Res = new HashSet<UnkCategoryEnum>();
		for (final TransferCategory Category : transferBaseConfig.getCategories())
		{
			Res.add(Category.getCategory());
		}
		return Res;
	}

	/**
	 * The table field is converted to a base config field, which then goes into the base config.
	 */
	@Override
	public void setField(final TransferTableField pXField)
	{
		transferBaseConfig.setField(editField2TransferField(pXField));
	}

	@Override
	public boolean isValidCategory(final UnkCategoryEnum pCategory)
	{
		return transferBaseConfig.isValidCategory(pCategory);
	}

	@Override
	public void removeField(final TransferTableField pField)
	{
		// Property types are removed under "PTY." plus their key, for example key 12 becomes
		// "PTY.12"; other fields are removed by name.
		if (pField.isPropertyType())
		{
			transferBaseConfig.delField(pField.getCategory(), "PTY." + pField.getPropertyTypeKey());
		}
		else
		{
			transferBaseConfig.delField(pField.getCategory(), pField.getName());
		}
	}

	public boolean isDelAtVarLevel() {
		return isFg2(XmlExportFlags.DEL_AT_VAR_LVL_F2);
	}

	public void setDelAtVarLevel(boolean pEnabled) {
		setFg2(XmlExportFlags.DEL_AT_VAR_LVL_F2, pEnabled);
	}

	public boolean isElementLayout() {
		return isFg2(XmlExportFlags.ELEMENT_LAYOUT_F2);
	}

	public void setElementLayout(boolean pEnabled) {
		setFg2(XmlExportFlags.ELEMENT_LAYOUT_F2, pEnabled);
	}
	
	public boolean isVariantFromWob() {
		return isFg2(XmlExportFlags.VARIANT_FROM_WOB);
	}

	public void setVariantFromWob(Boolean pEnabled) {
		setFg2(XmlExportFlags.VARIANT_FROM_WOB, pEnabled.booleanValue());
	}

	/** Conversion from TransferTableField to TransferField **/
	private static TransferField editField2TransferField(final TransferTableField pXField)
	{
		// Copies category and index, then either the property type key or the name, never both,
		// depending on the kind of field.
		final TransferField Field = new TransferField();
		Field.setCategory(pXField.getCategory());
		Field.setFieldIndex(pXField.getFieldIdx());
		if (pXField.isPropertyType())
		{
			Field.setPropertyTypeKey(pXField.getPropertyTypeKey());
		}
		else
		{
			Field.setFieldName(pXField.getName());
		}
		return Field;
	}

	/**
	 * @return the catalogKeys
	 */
	public List<KatKeyObj> getCatalogKeys()
	{
		// Built once from getCatalog via Arrays.asList, which gives a fixed-size list, and cached;
		// setting null makes the next call build it again.
		if( catalogKeys == null ){
			catalogKeys = Arrays.asList(getCatalog());
		}
		return catalogKeys;
	}

	/**
	 * @param pCatalogKeys the catalog keys to set
	 */
	public void setCatalogKeys(final List<KatKeyObj> pCatalogKeys)
	{
		catalogKeys = pCatalogKeys;
	}

	public boolean isChannels()
	{
		// Only the second-word flag; the list overload of setChannels stores the channel keys
		// themselves.
		return isFg2(XmlExportFlags.CHANNELS_F2);
	}

	public void setChannels(final boolean enabled)
	{
		setFg2(XmlExportFlags.CHANNELS_F2, enabled);
	}

	public boolean isAflChannels()
	{
		return isFg3(XmlExportFlags.CHANNELS_AFL_F3);
	}

	public void setAflChannels(final boolean enabled)
	{
		setFg3(XmlExportFlags.CHANNELS_AFL_F3, enabled);
	}

	public boolean isCwoChannels()
	{
		return isFg3(XmlExportFlags.CHANNELS_CWO_F3);
	}

	public void setCwoChannels(final boolean enabled)
	{
		setFg3(XmlExportFlags.CHANNELS_CWO_F3, enabled);
	}

	/**
	 * @return the channels
	 */
	public List<ChaKeyObj> getChannels()
	{
		// A missing list is replaced by an immutable empty list and stored, so callers cannot add
		// to it.
		if (channels == null) {
			channels = Collections.emptyList();
		}
		return channels;
	}

	/**
	 * @param pChannels the channels to set
	 */
	public void setChannels(List<ChaKeyObj> pChannels)
	{
		channels = pChannels;
	}

	/**
	 * @return the catchwordsChannels
	 */
	public List<ChaKeyObj> getCatchwordsChannels()
	{
		if (catchwordsChannels == null) {
			catchwordsChannels = Collections.emptyList();
		}
		return catchwordsChannels;
	}

	/**
	 * @param pCatchwordsChannels the catchwordsChannels to set
	 */
	public void setCatchwordsChannels(List<ChaKeyObj> pCatchwordsChannels)
	{
		catchwordsChannels = pCatchwordsChannels;
	}

	/**
	 * @return the articlePropertyChannels
	 */
	public List<ChaKeyObj> getArticlePropertyChannels()
	{
		if (articlePropertyChannels == null) {
			articlePropertyChannels = Collections.emptyList();
		}
		return articlePropertyChannels;
	}

	/**
	 * @param pArticlePropertyChannels the articlePropertyChannels to set
	 */
	public void setArticlePropertyChannels(List<ChaKeyObj> pArticlePropertyChannels)
	{
		articlePropertyChannels = pArticlePropertyChannels;
	}

	public boolean isTreatWarningsAsErrors()
	{
		// False without a server job; otherwise tests the treat-warnings bit in the job's flag
		// int.
		return transferServerJob != null && FlagTools.isFlag(transferServerJob.getTsjflgi(),TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value);
	}
	

	public boolean isEmptyPrices()
	{
		return isFg2(XmlExportFlags.EMPTY_PRICES_F2);
	}
	
	public void setEmptyPrices(boolean pEnabled)
	{
		setFg2(XmlExportFlags.EMPTY_PRICES_F2, pEnabled);
	}

	public boolean isPropertyTypeTranslations()
	{
		return isFg2(XmlExportFlags.PROPERTY_TYPE_TRANSLATIONS_F2);
	}
	
	public void setPropertyTypeTranslations(boolean pEnabled)
	{
		setFg2(XmlExportFlags.PROPERTY_TYPE_TRANSLATIONS_F2, pEnabled);
	}
	
	@Override
	public String getFieldName(UnkCategoryEnum category, String name) {
		// Returns the name unchanged; the category is not consulted.
		return name;
	}

	public boolean isDeletedObjects() {
		return isFg2(XmlExportFlags.DELETED_OBJECTS_F2);
	}
	
	public void setDeletedObjects(boolean deletedObjects) {
		setFg2(XmlExportFlags.DELETED_OBJECTS_F2, deletedObjects);
	}

	public int getMaxErrorCount() {
		// Returns -1 when no maximum error count has been stored.
		return globalSettings.getInt(MAX_ERROR_COUNT, -1);
	}

	public void setMaxErrorCount(int maxErrorCount) {
		globalSettings.setInt(MAX_ERROR_COUNT, maxErrorCount);
	}
	
	public boolean isAssetSuffixMandatory() {
		return globalSettings.getBool(ASSET_SUFFIX_MANDATORY);
	}

	public void setAssetSuffixMandatory(boolean assetSuffixMandatory) {
		this.globalSettings.setBool(ASSET_SUFFIX_MANDATORY, assetSuffixMandatory);
	}

	public boolean isNormalizeVariantIds() {
		return globalSettings.getBool(NORMALIZE_VARIANT_IDS);
	}

	public void setNormalizeVariantIds(boolean normalizeVariantIds) {
		this.globalSettings.setBool(NORMALIZE_VARIANT_IDS, normalizeVariantIds);
	}
	
	public boolean isExpandMenuItems() {
		return globalSettings.getBool(EXPAND_MENU_ITEMS);
	}

	public void setExpandMenuItems(boolean expandMenuItems) {
		this.globalSettings.setBool(EXPAND_MENU_ITEMS, expandMenuItems);

	}
	
	public int[] getDiffExcludeAttrUsrFlds() {
		// Stored as an int array in globalSettings.
		return globalSettings.getIntArray(DIFF_EXCLUDE_ATTR_USR_FLDS);
	}
	
	public void setDiffExcludeAttrUsrFlds(int[] diffExcludeAttrUsrFlds) {
		globalSettings.setIntArray(DIFF_EXCLUDE_ATTR_USR_FLDS, diffExcludeAttrUsrFlds);
	}
	
	public boolean isChangedOnly() {
		return isFg2(XmlExportFlags.CHANGED_ONLY_F2);
	}

	public void setChangedOnly(boolean changedOnly) {
		setFg2(XmlExportFlags.CHANGED_ONLY_F2, changedOnly);
	}
	
	public boolean isWaitForAssetJobsDone() {
		return globalSettings.getBool(WAIT_FOR_ASSET_JOBS_DONE);
	}

	public void setWaitForAssetJobsDone(boolean waitForAssetJobsDone) {
		this.globalSettings.setBool(WAIT_FOR_ASSET_JOBS_DONE, waitForAssetJobsDone);
	}
	
	public boolean isInheritModifiedUpwards() {
		return isFg3(XmlExportFlags.INHERIT_MODIFIED_UPWARDS_F3);
	}

	public void setInheritModifiedUpwards(boolean inheritModifiedUpwards) {
		setFg3(XmlExportFlags.INHERIT_MODIFIED_UPWARDS_F3, inheritModifiedUpwards);
	}
	
	public boolean isSkipInactiveShops() {
		return isFg3(XmlExportFlags.SKIP_INACTIVE_SHOPS_F3);
	}

	public void setSkipInactiveShops(boolean skipInactiveShops) {
		setFg3(XmlExportFlags.SKIP_INACTIVE_SHOPS_F3, skipInactiveShops);
	}
	public boolean is411Export() {
		// Reads the third flag word.
		return isFg3(XmlExportFlags.IS_411_Export);
	}

	public void set411Export(boolean legacyExport) {
		setFg3(XmlExportFlags.IS_411_Export, legacyExport);
	}


	@Override
	public String toString()
	{
		// One line per flag constant, in enum order, then one per settings key; lines are joined
		// by newlines with none at the end.
		StringBuilder buf = new StringBuilder();
		
		for (XmlExportFlags flag: XmlExportFlags.values())
		{
			if (buf.length() > 0)
				buf.append('\n');
			buf.append(flag.name());
			buf.append('=');
			// Constants whose name ends in _F2 are read from the second word and all others from
			// the first.
			if (flag.name().endsWith("_F2"))
				buf.append(isFg2(flag.value));
			else
				buf.append(isFlg(flag.value));
		}
		
		for (String key: globalSettings)
		{
			buf.append('\n');
			buf.append(key);
			buf.append('=');
			// Every key is printed with getBool's reading of its value, whatever type was stored
			// under it.
			buf.append(globalSettings.getBool(key));
		}	
		
		return buf.toString();
	}

	/**
	 * Returns true if the given export flag is 'Export asset file name as asset's BldKeyI field value'
	 * @param flag to be checked if it is the flag for 'Export asset file name as asset's BldKeyI field value'
	 * @return true if it is else false
	 */
	private static boolean isFlagExportAssetFileNameAsAssetsBldKeyI(XmlExportFlags flag) {
		// Compares by int value rather than identity, and gives false for null; the two helpers
		// below work the same way for their own constants.
		return (null != flag && flag.value == XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE.value);
	}

	/**
	 * Returns true if the given export flag is 'Export asset file name as asset's original file name'
	 * @param flag to be checked if it is the flag for 'Export asset file name as asset's original file name'
	 * @return true if it is else false
	 */
	private static boolean isFlagExportAssetFileNameAsAssetsOriginalFileName(XmlExportFlags flag) {
		return (null != flag && flag.value == XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME.value);
	}

	/**
	 * Returns true if the given export flag is 'Export asset file name as asset's name'
	 * @param flag to be checked if it is the flag for 'Export asset file name as asset's name'
	 * @return true if it is else false
	 */
	private static boolean isFlagExportAssetFileNameAsAssetsName(XmlExportFlags flag) {
		return (null != flag && flag.value == XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME.value);
	}

	/**
	 * Returns true if the {@link XmlExportFlags#EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE} is set else false
	 * @return true if set else false
	 */
	public boolean isFlagExportAssetFileNameAsAssetsBldKeyISet() {
		// Reads the third flag word, like the two checks below it.
		return isFg3(XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE);
	}

	/**
	 * Returns true if the {@link XmlExportFlags#EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME} is set else false
	 * @return true if set else false
	 */
	public boolean isFlagExportAssetFileNameAsAssetsOriginalFileNameSet() {
		return isFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME);
	}

	/**
	 * Returns true if the {@link XmlExportFlags#EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME} is set else false
	 * @return true if set else false
	 */
	public boolean isFlagExportAssetFileNameAsAssetsNameSet() {
		return isFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME);
	}

	/**
	 * Sets the given flag if it is for exporting asset file name
	 * @param flag the flag to be set
	 */
	public void setExportAssetFileNameFlagAs(XmlExportFlags flag) {
		// Only one of the asset file name flags is kept set at a time
		if (null != flag) {
			// At most one asset file name flag should remain set; a null flag or any flag not in
			// this group leaves all three untouched.
			if (isFlagExportAssetFileNameAsAssetsBldKeyI(flag)) {
				// Set the 'EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE' flag
				if (false == isFlagExportAssetFileNameAsAssetsBldKeyISet()) {
					// Only writes when the flag is not already set, so a repeated call changes
					// nothing.
					setFg3(flag, true);
				}
				
				// Unset 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME' flag
				if (isFlagExportAssetFileNameAsAssetsOriginalFileNameSet()) {
					setFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME, false);
				}

				// Unset 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME' flag
				if (isFlagExportAssetFileNameAsAssetsNameSet()) {
					setFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME, false);
				}
			} else if (isFlagExportAssetFileNameAsAssetsOriginalFileName(flag)) {
				// Set the 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME' flag
				if (false == isFlagExportAssetFileNameAsAssetsOriginalFileNameSet()) {
					setFg3(flag, true);
				}

				// Unset 'EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE' flag
				if (isFlagExportAssetFileNameAsAssetsBldKeyISet()) {
					setFg3(XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE, false);
				}

				// Unset 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME' flag
				if (isFlagExportAssetFileNameAsAssetsNameSet()) {
					setFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME, false);
				}
			} else if (isFlagExportAssetFileNameAsAssetsName(flag)) {
				// Set the 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME' flag
				if (false == isFlagExportAssetFileNameAsAssetsNameSet()) {
					setFg3(flag, true);
				}

				// Unset 'EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE' flag
				if (isFlagExportAssetFileNameAsAssetsBldKeyISet()) {
					setFg3(XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE, false);
				}

				// Unset 'EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME' flag
				if (isFlagExportAssetFileNameAsAssetsNameSet()) {
					setFg3(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME, false);
				}
			}
		}
	}
	

	/**
	 * @return the curJobs
	 */
	public List<UnjKeyObj> getCurrentTransferJobs() {
		// Returns the stored list itself, not a copy, so changes to it reach this configuration;
		// null is read as an immutable empty list.
		return transferJobs != null ? transferJobs : Collections.emptyList();
	}

	/**
	 * @param curJobs the curJobs to set
	 */
	public void setCurrentTransferJobs(List<UnjKeyObj> curJobs) {
		// Keeps the given reference, including null.
		transferJobs = curJobs;
	}

}
