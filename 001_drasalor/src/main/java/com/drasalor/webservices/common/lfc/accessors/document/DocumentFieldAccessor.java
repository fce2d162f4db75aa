/*
 * Fills one display record per document with the field values a caller asks for, such as paging
 * ranges, catalog and template names, workflow state, locking user, equivalences and script-driven
 * user fields. The constructor derives one key per document and may preload article and price data
 * for user-field scripts. getFields then loads workflow objects and document pages and sends each
 * requested field id to its fill method. Every fill method writes into a result array that runs
 * parallel to dokDatas, so index i always describes the i-th document given to the constructor.
 * Lookups come from loaders, direct SQL on freshly opened cursors, or the shared HistoryCache.
 */
package com.drasalor.webservices.common.lfc.accessors.document;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyLoader;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.MenardsMarketEquivalenceDataLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessor.DpgFieldId;
import com.drasalor.webservices.common.lfc.accessors.documentpage.DocumentPageFieldAccessorData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.extloaders.CatalogLoader;
import com.drasalor.webservices.common.lfc.extloaders.CorrDocumentLoader;
import com.drasalor.webservices.common.lfc.extloaders.DocTemplateLoader;
import com.drasalor.webservices.common.lfc.extloaders.SectionLoader;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.lfc.extloaders.TimeplanLoader;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.extloaders.WorkplanLoader;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds one batch of documents and reuses per-batch data across fill calls: workflow objects and
 * pagination are loaded on first use, while document pages are reloaded on every getFields call.
 */
public class DocumentFieldAccessor
{
	private final Locale locale;
	/**
	 * Input documents; their order fixes the order of every result array and of dokKeys.
	 */
	private final DokData[] dokDatas;
	/**
	 * Built in the constructor so that dokKeys[i] is the key of dokDatas[i]; the bulk loaders are
	 * called with this array.
	 */
	private final DokKeyObj[] dokKeys;
	/**
	 * When set, every document is paginated against this pav key instead of the one found through
	 * its catalog variant or catalog.
	 */
	private final PavKeyObj contextPavKey;

	/**
	 * Stays null until loadWorflowObjects runs, then holds one entry per document, or null where
	 * that document has no workflow data.
	 */
	private WobData[] workflowObjects = null;
	/**
	 * Skipped status names per document key, loaded together with the workflow objects and read
	 * only when the workplan field is filled.
	 */
	private Map<DokKeyObj, String> skippedStatuses = null;
	/**
	 * Pages per document, replaced at the start of each getFields call.
	 */
	private ListMap<DokKeyObj, DpgData> dpgsMap = null;
	/**
	 * Loaded at most once by getPagination and then reused by later pagination fields and later
	 * getFields calls.
	 */
	private Map<PagKeyObj, PagData> pagination = null;
	/**
	 * Document key to pagination key; filled in the same step as pagination, so it is only valid
	 * after getPagination has run.
	 */
	private Map<DokKeyObj, PagKeyObj> pagLookUp;
	/**
	 * Evaluates the user-field scripts; its project type is set either in the constructor or,
	 * lazily, from the first document whose catalog resolves to a type.
	 */
	private final StructuredDataDataSetColumnValueProvider userFieldValueProvider;
	private RightsChecker rightsChecker;
	private HistoryCache cache;
	private CMCursorFactory cursorFactory = LagoContext.getCursorFactory();

	private final IDataSetLoader loader;
	/**
	 * Falls back to the empty string when the central configuration cannot be read, so later
	 * equals checks get a non-null value.
	 */
	protected String customer;
	protected final IMasterDataAccessor masterDataAccessor;
	private UserAssignmentsLoader userAssignmentsLoader;
	protected static final String EQUIVALENCE_DELIMITER = ",";

	/**
	 * Field ids a caller can request; idx is the position handed to the user-field value provider,
	 * and -1 marks fields that are computed without such an index.
	 */
	public static enum DocFieldId
	{
		NAME(-1),
		WPFROM(7),
		WPTO(8),
		WP_FROM_TO(-1),
		PAG_FROM(-1),
		PAG_TO(-1),
		PAG_FROM_TO(-1),
		DEFAULTTEMPLATE(3),
		CATALOG(2),
		CATALOGVARIANT(1),
		LAYOUTVARIANT(3),
		DOUBLEPAGE_POSITION_NUMBERING(9),
		WORKPLAN_STATUS(-1),
		DOCUMENTINFO(24),
		SECTION(5),
		LASTCHANGED(13),
		WORKPLAN(-1),
		SKIPPEDSTATUSES(-1),
		TIMEPLAN(-1),
		RESPONSIBLE(28),
		ASSIGNMENTS(-1),
		CREATEDCORRDOC(-1),
		FORM(-1),
		EQUIVLIST(-1),
		USERFIELD1(14),
		USERFIELD2(15),
		USERFIELD3(16),
		USERFIELD4(17),
		USERFIELD5(18),
		USERFIELD6(19),
		USERFIELD7(20),
		USERFIELD8(21),
		USERFIELD9(22),
		USERFIELD10(23),
		PAGEFIELD1(-1),
		PAGEFIELD2(-1),
		PAGEFIELD3(-1),
		PAGEFIELD4(-1),
		PAGEFIELD5(-1),
		LOCKING_USER(-1);

		public final int idx;
		/**
		 * Copy of values() that is filled on first lookup and reused afterwards.
		 */
		private static DocFieldId[] enums = null;

		private DocFieldId(final int idx)
		{
			this.idx = idx;
		}

		/**
		 * Returns the first constant whose idx matches, scanning in declaration order, so shared
		 * indexes resolve to the earliest entry: getEnum(3) gives DEFAULTTEMPLATE rather than
		 * LAYOUTVARIANT, getEnum(-1) gives NAME, and an index with no constant gives null.
		 */
		public static DocFieldId getEnum(final int idx)
		{
			if(null == enums)
			{
				enums = DocFieldId.values();
			}
			for(int i = 0; i < enums.length; i++)
			{
				if(enums[i].idx == idx)
				{
					return enums[i];
				}
			}
			return null;
		}
	}

	/**
	 * A non-null catalog type fixes the user-field project type at once and starts preloading;
	 * with a null type the project type is resolved per document in fillUserFields and no
	 * preloading happens. cache1 is required whenever the layout variant field is requested, and a
	 * null userAssignmentsLoader only leaves assignments unfilled.
	 */
	public DocumentFieldAccessor(final IDataSetLoader loader, final PavKeyObj contextPavKey,
			final KtyKeyObj catalogType, final DokData[] dokDatas, final HistoryCache cache1,
			final UserAssignmentsLoader userAssignmentsLoader)
	{
		this.loader = loader;
		SafeGuard.notNull(dokDatas, "The documents array must not be null");
		this.cache = cache1;
		this.locale = LagoContext.getMasterAccessor().getLocale();
		this.contextPavKey = contextPavKey;
		this.dokDatas = dokDatas;
		this.userAssignmentsLoader = userAssignmentsLoader;
		// One key per document, kept in the same order, so loaders that take dokKeys return data
		// that can be matched back by index.
		this.dokKeys = new DokKeyObj[this.dokDatas.length];
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			this.dokKeys[i] = this.dokDatas[i].createKeyObj();
		}
		final IMasterAccessor masterAccessor = LagoContext.getMasterAccessor();
		this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.userFieldValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
				new PlaceholderDataProviderCursorFactory(this.cursorFactory), this.locale);
		if(catalogType != null)
		{
			this.userFieldValueProvider.setProjectType(catalogType);
			// Runs after setProjectType so the provider already knows its type when the preload
			// data is attached.
			this.handlePreloading(catalogType);
		}

		try
		{
			// Failure here is logged instead of thrown, so the accessor remains usable and simply
			// follows the non-special customer branch in fillEquivalencyList.
			this.customer = masterDataAccessor.getGlobalCentralConfigAccessor().getCustomer();
		}
		catch(final ComoException ce)
		{
			this.customer = "";
			Logger.APPLICATION.error(ce);
		}
	}

	/**
	 * Collects the scripts of the document user fields of the given catalog type and, when those
	 * scripts reference articles or prices, loads that data for all documents in one pass so
	 * scripts do not query row by row. Any ComoException is rethrown unchecked, which makes the
	 * constructor fail.
	 */
	private void handlePreloading(final KtyKeyObj projectType)
	{
		try
		{
			final ILagoField[] docFieldsArr = this.masterDataAccessor.getCatalogType(projectType)
					.getDocumentFields()
					.getDefinedFields();
			// Only fields whose database column name starts with dokvf count as user fields here,
			// and their compiled scripts are gathered into a set so each script is inspected once.
			final List<ILagoField> userFields = Arrays.stream(docFieldsArr)
					.filter(field -> field.getDBFieldName()
							.startsWith("dokvf"))
					.toList();
			final Set<CompiledScript> allScripts = userFields.stream()
					.map(u -> u.getCompiledScript())
					.collect(Collectors.toSet());

			final Set<String> propertyNamesInScripts = PreloadData.extractFtybezc(allScripts);

			Set<ArtData> preloadArticles = new HashSet<>();
			Set<PrsData> preloadPrices = new HashSet<>();
			// Articles are loaded only when some script references them; prices are looked up
			// solely inside this branch, so a script that references prices but not articles gets
			// an empty price set.
			if(PreloadData.isArticleReferenced(allScripts))
			{
				try(SQLAccess sqlAcc = cursorFactory.getCursor())
				{
					final ElementLoader eleLoader = new ElementLoader(sqlAcc, masterDataAccessor);
					final List<ProKeyObj> allElements = new ArrayList<>();
					// Gathers the elements of every document before loading articles, so a single
					// article query covers the whole batch.
					for(final DokKeyObj dokKey : this.dokKeys)
					{
						allElements.addAll(Arrays.asList(eleLoader.getElements(dokKey, true)));
					}
					// Element lists from several documents can overlap, so duplicates are removed
					// with distinct before the article query.
					if(!allElements.isEmpty())
					{
						final ArticleLoader artLoader = new ArticleLoader(sqlAcc);
						preloadArticles = new HashSet<>(artLoader.getArticlesOfElements(ArtData.class,
								allElements.stream()
										.distinct()
										.toList()
										.toArray(new ProKeyObj[0]),
								null));
					}

					// Prices are requested for the keys of the preloaded articles; when no
					// elements were found the article set is empty and so is the key list passed
					// here.
					if(PreloadData.isPriceReferenced(allScripts))
					{
						final PriceLoader priceLoader = new PriceLoader(sqlAcc);
						preloadPrices.addAll(Arrays.asList(priceLoader.getAll(preloadArticles.stream()
								.map(ArtData::createKeyObj)
								.toList())));
					}
				}
			}

			// Set even when nothing was preloaded, in which case both sets are empty and only the
			// property names found in the scripts are passed on.
			this.userFieldValueProvider.setPreloadData(new PreloadData(propertyNamesInScripts,
					preloadArticles,
					preloadPrices));
		}
		catch(final ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * @param fieldIds:
	 *          identifier of fields to read
	 */
	public DocumentFieldAccessorData[] getFields(final DocFieldId[] fieldIds) throws ComoException
	{

		DocumentFieldAccessorData[] retDatas = null;
		int i = 0;

		// Must come before any fill method because state, workplan and timeplan read
		// workflowObjects, which loadWorflowObjects sets on the first call only.
		this.loadWorflowObjects();

		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			// Pages are reloaded on every call, unlike workflow objects and pagination, and are
			// consumed by the page field methods.
			this.dpgsMap = PageLoader.loadDocumentPages(sqlAccess, this.dokKeys);
			// Every slot starts as an empty data object, so a field not requested, or skipped for
			// one document, keeps the defaults of DocumentFieldAccessorData; an empty fieldIds
			// array returns just these objects.
			retDatas = new DocumentFieldAccessorData[this.dokDatas.length];
			for(i = 0; i < this.dokDatas.length; i++)
			{
				retDatas[i] = new DocumentFieldAccessorData();
			}
			// Fields are filled in the order given; EQUIVLIST reads the catalog key that CATALOG
			// writes, so for the special customer branch CATALOG has to come first.
			for(i = 0; i < fieldIds.length; i++)
			{
				this.fillField(retDatas, fieldIds[i]);
			}
			return retDatas;
		}
	}

	/**
	 * Dispatches one field id to its fill method; the three pagination ids share one method that
	 * checks the id again.
	 */
	private void fillField(final DocumentFieldAccessorData[] datas, final DocFieldId fieldId)
			throws ComoException
	{
		switch(fieldId)
		{
			case WPFROM:
				this.fillWorkPageFrom(datas);
				break;
			case WPTO:
				this.fillWorkPageTo(datas);
				break;
			case WP_FROM_TO:
				this.fillWorkPages(datas);
				break;
			case PAG_FROM:
			case PAG_TO:
			case PAG_FROM_TO:
				this.fillPagination(datas, fieldId);
				break;
			case DEFAULTTEMPLATE:
				this.fillDefTemplate(datas);
				break;
			case CATALOG:
				this.fillCatalog(datas);
				break;
			case CATALOGVARIANT:
				this.fillCatVariant(datas);
				break;
			case LAYOUTVARIANT:
				this.fillLayoutVariant(datas);
				break;
			case DOUBLEPAGE_POSITION_NUMBERING:
				this.fillDoublePagePositionNumbering(datas);
				break;
			case WORKPLAN_STATUS:
				this.fillDocState(datas);
				break;
			case DOCUMENTINFO:
				this.fillDocInfo(datas);
				break;
			case SECTION:
				this.fillSection(datas);
				break;
			case LASTCHANGED:
				this.fillLastChange(datas);
				break;
			case WORKPLAN:
				this.fillWorkplan(datas);
				break;
			case TIMEPLAN:
				this.fillTimeplan(datas);
				break;
			case RESPONSIBLE:
				this.fillDocResponsible(datas);
				break;
			case ASSIGNMENTS:
				this.fillDocAssignments(datas);
				break;
			case CREATEDCORRDOC:
				this.fillDocCreatedCorrDoc(datas);
				break;
			case EQUIVLIST:
				this.fillEquivalencyList(datas);
				break;
			case USERFIELD1:
			case USERFIELD2:
			case USERFIELD3:
			case USERFIELD4:
			case USERFIELD5:
			case USERFIELD6:
			case USERFIELD7:
			case USERFIELD8:
			case USERFIELD9:
			case USERFIELD10:
				this.fillUserFields(datas, fieldId);
				break;
			case PAGEFIELD1:
			case PAGEFIELD2:
			case PAGEFIELD3:
			case PAGEFIELD4:
			case PAGEFIELD5:
				this.fillPageFields(datas, fieldId);
				break;
			case LOCKING_USER:
				this.fillLockingUser(datas);
				break;
			// NAME, FORM and SKIPPEDSTATUSES have no case and leave the data untouched; skipped
			// statuses are written as a side effect of WORKPLAN.
			default:
				break;
		}
	}

	/**
	 * Evaluates one user-field script per document through the shared value provider, passing the
	 * enum's idx as the field position.
	 */
	private void fillUserFields(final DocumentFieldAccessorData[] filledDatas, final DocFieldId fieldId)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			// Without a project type from the constructor, the first document whose catalog maps
			// to a catalog type sets it, and that type then serves every later document and later
			// call.
			if(this.userFieldValueProvider.getProjectType() == null)
			{
				final KtyKeyObj catalogType = this.rightsChecker
						.getKtyFromKat(new KatKeyObj(this.dokDatas[i].getDokkatkeyi()));
				if(catalogType == null)
				{
					// this is the case when the kat does not exists
					continue;
				}
				this.userFieldValueProvider.setProjectType(catalogType);
			}

			// Each case reads the same value provider and differs only in the setter, so the value
			// for USERFIELD3 is computed with idx 16.
			switch(fieldId)
			{
				case USERFIELD1:
					filledDatas[i].setUserField1(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD2:
					filledDatas[i].setUserField2(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD3:
					filledDatas[i].setUserField3(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD4:
					filledDatas[i].setUserField4(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD5:
					filledDatas[i].setUserField5(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD6:
					filledDatas[i].setUserField6(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD7:
					filledDatas[i].setUserField7(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD8:
					filledDatas[i].setUserField8(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD9:
					filledDatas[i].setUserField9(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				case USERFIELD10:
					filledDatas[i].setUserField10(
							this.userFieldValueProvider.getValue(this.dokDatas[i], fieldId.idx));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns null for a document with no pages; callers treat that as an empty value.
	 */
	private List<DpgData> getDocPages(final DokKeyObj dokKey)
	{
		return this.dpgsMap.get(dokKey);
	}

	/**
	 * Maps each document page field to the matching page-level user field, evaluates it on every
	 * page of the document, and stores the joined text on the document.
	 */
	private void fillPageFields(final DocumentFieldAccessorData[] filledDatas,
			final DocFieldId fieldId) throws ComoException
	{
		List<DpgData> dpgs = null;
		DocumentPageFieldAccessor pageAccessor = null;
		final DpgFieldId id;

		// PAGEFIELD1 to PAGEFIELD5 map one to one onto page USERFIELD1 to USERFIELD5.
		switch(fieldId)
		{
			case PAGEFIELD1:
				id = DpgFieldId.USERFIELD1;
				break;
			case PAGEFIELD2:
				id = DpgFieldId.USERFIELD2;
				break;
			case PAGEFIELD3:
				id = DpgFieldId.USERFIELD3;
				break;
			case PAGEFIELD4:
				id = DpgFieldId.USERFIELD4;
				break;
			case PAGEFIELD5:
				id = DpgFieldId.USERFIELD5;
				break;
			default:
				id = null;
		}

		final DpgFieldId dpgFieldId = id;

		// One cursor is shared by the page accessors built for all documents in this loop.
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			for(int i = 0; i < this.dokKeys.length; i++)
			{
				DocumentPageFieldAccessorData[] dpgsDatas = null;
				String dpgValue = null;
				dpgs = this.getDocPages(this.dokKeys[i]);
				if(dpgs != null)
				{
					// A fresh page accessor is built per document so it sees only that document's
					// pages.
					pageAccessor = new DocumentPageFieldAccessor(sqlAccess, this.userFieldValueProvider, dpgs);
					dpgsDatas = pageAccessor.getFields(new DpgFieldId[] { dpgFieldId });
					dpgValue = this.getPageField(dpgsDatas, dpgFieldId);
				}
				else
				{
					// Documents without any pages get an empty string rather than null.
					dpgValue = "";
				}
				switch(fieldId)
				{
					case PAGEFIELD1:
						filledDatas[i].setPageField1(dpgValue);
						break;
					case PAGEFIELD2:
						filledDatas[i].setPageField2(dpgValue);
						break;
					case PAGEFIELD3:
						filledDatas[i].setPageField3(dpgValue);
						break;
					case PAGEFIELD4:
						filledDatas[i].setPageField4(dpgValue);
						break;
					case PAGEFIELD5:
						filledDatas[i].setPageField5(dpgValue);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Joins the non-empty values of one page user field across all pages with a comma and space,
	 * in page order; a null array yields an empty string.
	 */
	private String getPageField(final DocumentPageFieldAccessorData[] dpgsDatas,
			final DpgFieldId dpgFieldId)
	{
		final StringBuilder buf = new StringBuilder();
		for(int i = 0; dpgsDatas != null && i < dpgsDatas.length; i++)
		{
			final String tempStr;
			switch(dpgFieldId)
			{
				case USERFIELD1:
					tempStr = dpgsDatas[i].getUserField1();
					break;
				case USERFIELD2:
					tempStr = dpgsDatas[i].getUserField2();
					break;
				case USERFIELD3:
					tempStr = dpgsDatas[i].getUserField3();
					break;
				case USERFIELD4:
					tempStr = dpgsDatas[i].getUserField4();
					break;
				case USERFIELD5:
					tempStr = dpgsDatas[i].getUserField5();
					break;
				default:
					tempStr = null;
			}
			if(!StringTools.isEmpty(tempStr))
			{
				// The separator is added only once something was written, so values "", "A", "B"
				// on three pages give "A, B" with no leading comma.
				if(i > 0 && !buf.isEmpty())
				{
					buf.append(", ");
				}
				buf.append(tempStr);
			}
		}
		return buf.toString();
	}

	/**
	 * Loads the catalogs of all documents in one call and copies the catalog name, type key and
	 * catalog key into each result, matched by the document's catalog key.
	 */
	private void fillCatalog(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final CatalogLoader catalogLoader = new CatalogLoader(sqlAccess);
			final Map<KatKeyObj, KatData> resMap = catalogLoader.load(this.dokDatas, 2,
					new int[] { 8, 1 });
			KatData data;
			for(int i = 0; i < this.dokDatas.length; i++)
			{
				data = resMap.get(new KatKeyObj(this.dokDatas[i].getDokkatkeyi()));
				if(data != null)
				{
					filledDatas[i].setCatalog(data.getKatbezc());
					filledDatas[i].setCatalogTypeKey(data.getKatktykeyi());
					filledDatas[i].setCatalogKey(data.getKatkeyi());
				}
				else
				{
					// A missing catalog sets only an empty name; the type key and catalog key keep
					// their defaults, which matters for the equivalence lookup that reads the
					// catalog key.
					filledDatas[i].setCatalog("");
				}
			}
		}
	}

	/**
	 * Looks up the catalog variant names for all documents in one call and uses an empty string
	 * where no name came back.
	 */
	private void fillCatVariant(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		String name;
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			CatVariantsLoader catVariantsLoader;
			catVariantsLoader = new CatVariantsLoader(sqlAccess);
			final Map<KavKeyObj, String> resMap = catVariantsLoader.loadName(this.dokDatas, 1);
			for(int i = 0; i < this.dokDatas.length; i++)
			{
				name = resMap.get(new KavKeyObj(this.dokDatas[i].getDokkavkeyi()));
				if(name == null)
				{
					name = "";
				}
				filledDatas[i].setCatalogVariant(name);
			}
		}
	}

	private void fillDocInfo(final DocumentFieldAccessorData[] filledDatas)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			filledDatas[i].setInfo(this.dokDatas[i].getDokinfc());
		}
	}

	/**
	 * Builds the work page range text, for example "3-6" when the document runs from page 3 to
	 * page 6, or just "3" when both ends are equal.
	 */
	private void fillWorkPages(final DocumentFieldAccessorData[] filledDatas)
	{
		final StringBuilder buf = new StringBuilder();
		DokData dokData;
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			dokData = this.dokDatas[i];
			// One builder is reused for all documents, so it is cleared before each one.
			buf.setLength(0);
			buf.append(dokData.getDoksnei());
			if(dokData.getDoksnei() != dokData.getDoksnli())
			{
				buf.append('-');
				buf.append(dokData.getDoksnli());
			}
			filledDatas[i].setWpFromTo(buf.toString());
		}
	}

	private void fillWorkPageFrom(final DocumentFieldAccessorData[] filledDatas)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			filledDatas[i].setWpFrom(this.dokDatas[i].getDoksnei());
		}
	}

	/**
	 * Finds, for every document, the name of the user locking it by querying dok joined with dvf
	 * on layout variant and catalog variant, and writes an empty string for documents with no row.
	 */
	private void fillLockingUser(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(final SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			// The key pairs can be split over several IN clauses, each run as its own query below,
			// so large batches do not overflow one statement.
			final String[] inClauses = SqlTools.getInClauses(
					Arrays.stream(this.dokDatas)
							.map(DokData::createKeyObj)
							.toArray(DokKeyObj[]::new),
					new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

			final Map<DokKeyObj, String> lockedDocuments = new HashMap<>();
			for(String inClause: inClauses)
			{
				// Only rows with a non-empty dvfbenc count, so a blank name is treated the same as
				// no lock.
				final String sql = CMMessageFormat.format("SELECT dokkeyi, dokkavkeyi, dvfbenc "
						+ "FROM dok, dvf "
						+ "WHERE DVFDVAKEYI = dokdvakeyi AND dvfkavkeyi = dokkavkeyi "
						+ "AND LENGTH( dvfbenc ) > 0 AND (dokkeyi, dokkavkeyi) IN {0}", new Object[] { inClause });
				sqlAccess.compile(sql);
				sqlAccess.execute();
				while(sqlAccess.fetch())
				{
					// Keys are built from the two selected key columns; if a document matches
					// several rows, the last row fetched wins.
					lockedDocuments.put(new DokKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)),
							sqlAccess.getStringValue(2));
				}
				// Each select is closed before the next clause is compiled on the same cursor.
				sqlAccess.endSelect();
			}

			for(int i = 0; i < this.dokDatas.length; i++)
			{
				final DokKeyObj dokKey = this.dokDatas[i].createKeyObj();
				final String lockingUser = lockedDocuments.containsKey(dokKey)
						? lockedDocuments.get(dokKey)
						: "";
				filledDatas[i].setLockingUser(lockingUser);
			}
		}
	}

	private void fillWorkPageTo(final DocumentFieldAccessorData[] filledDatas)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			filledDatas[i].setWpTo(this.dokDatas[i].getDoksnli());
		}
	}

	private void fillDocResponsible(final DocumentFieldAccessorData[] filledDatas)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			filledDatas[i].setResponsible(this.dokDatas[i].getDokownc());
		}
	}

	/**
	 * Writes whatever the assignments loader returns for each key, which leaves null where the map
	 * has no entry.
	 */
	private void fillDocAssignments(final DocumentFieldAccessorData[] filledDatas)
			throws ComoException
	{
		// With no assignments loader given to the constructor, this field is left at its default.
		if(this.userAssignmentsLoader != null)
		{
			final Map<DokKeyObj, String> resMap = this.userAssignmentsLoader
					.getDocumentAssignments(this.dokKeys);
			for(int i = 0; i < this.dokKeys.length; i++)
			{
				filledDatas[i].setAssignments(resMap.get(this.dokKeys[i]));
			}
		}
	}

	private void fillDocCreatedCorrDoc(final DocumentFieldAccessorData[] filledDatas)
			throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final CorrDocumentLoader corrDocumentLoader = new CorrDocumentLoader(sqlAccess);
			final Map<DokKeyObj, Pair<String, Boolean>> resMap = corrDocumentLoader
					.getNewestCorrDocumentsDates(this.locale, this.dokKeys);
			for(int i = 0; i < this.dokKeys.length; i++)
			{
				// The pair carries the text for the newest correction document as its first part
				// and the has-correction-document flag as its second.
				filledDatas[i].setCreatedCorrDoc(resMap.get(this.dokKeys[i]).getFirst());
				filledDatas[i].setHasCorrDoc(resMap.get(this.dokKeys[i]).getSecond());
			}
		}
	}

	/**
	 * Maps each distinct catalog key of the documents to its pav key; keys are seeded with null
	 * first so that catalogs missing from the table stay in the map with a null value.
	 */
	private static Map<Integer, Integer> getKatLookUp(final SQLAccess sqlAccess,
			final DokData[] datas) throws ComoException
	{
		final Map<Integer, Integer> katLookUp = new HashMap<>();
		for(final DokData dokData: datas)
		{
			// Seeding through a map also removes duplicate catalog keys before the IN clauses are
			// built.
			katLookUp.put(Integer.valueOf(dokData.getDokkatkeyi()), null);
		}

		for(final String inKat: SqlTools.getInClauses(
				katLookUp.keySet()
						.toArray(new Integer[katLookUp.size()])))
		{
			// getInClauses may return several clauses, and each is run as its own query so the
			// whole batch is covered.
			sqlAccess.compile("SELECT katkeyi, katpavkeyi FROM kat WHERE katkeyi IN " + inKat);
			sqlAccess.execute();
			while(sqlAccess.fetch())
			{
				final int katKey = sqlAccess.getLongValue(0);
				final int pavKey = sqlAccess.getLongValue(1);
				katLookUp.put(Integer.valueOf(katKey), Integer.valueOf(pavKey));
			}
			sqlAccess.endSelect();
		}
		return katLookUp;
	}

	/**
	 * Maps each distinct catalog variant key to the pav key of its kpz row; a variant without a
	 * usable pav key keeps the null it was seeded with.
	 */
	private static Map<Integer, Integer> getKavLookUp(final SQLAccess sqlAcc, final DokData[] datas)
			throws ComoException
	{
		final Map<Integer, Integer> kavLookUp = new HashMap<>();
		for(final DokData dokData: datas)
		{
			kavLookUp.put(Integer.valueOf(dokData.getDokkavkeyi()), null);
		}

		for(final String inKav: SqlTools.getInClauses(
				kavLookUp.keySet()
						.toArray(new Integer[kavLookUp.size()])))
		{
			// The left join keeps variants that have no kpz row, and those rows are then filtered
			// by the zero check below.
			sqlAcc.compile(
					"SELECT kavkeyi, kpzpavkeyi FROM kav LEFT JOIN kpz ON kpzkavkeyi = kavkeyi WHERE kavkeyi IN "
							+ inKav);
			sqlAcc.execute();
			while(sqlAcc.fetch())
			{
				final int kavKey = sqlAcc.getLongValue(0);
				final int pavKey = sqlAcc.getLongValue(1);
				// A pav key read as 0 is not stored, so the entry stays null and fillPagKeys falls
				// back to the catalog's pav key.
				if(pavKey != 0)
				{
					kavLookUp.put(Integer.valueOf(kavKey), Integer.valueOf(pavKey));
				}
			}
			sqlAcc.endSelect();
		}
		return kavLookUp;
	}

	/**
	 * Builds one pagination key per document, always with 0 as the middle part. With a context pav
	 * key every document uses it; otherwise the catalog variant's pav key wins and the catalog's
	 * pav key is the fallback.
	 */
	private static Map<DokKeyObj, PagKeyObj> fillPagKeys(final SQLAccess sqlAccess,
			final PavKeyObj ctxPavKey, final DokData[] datas) throws ComoException
	{

		final Map<DokKeyObj, PagKeyObj> pagKeys = new HashMap<>();
		// In the context case no database access is made, so sqlAccess is not touched.
		if(ctxPavKey != null)
		{
			for(final DokData dokData: datas)
			{
				pagKeys.put(dokData.createKeyObj(),
						new PagKeyObj(dokData.getDokkeyi(), 0, ctxPavKey.getPavkeyi()));
			}
		}
		else
		{
			final Map<Integer, Integer> katLookUp = DocumentFieldAccessor.getKatLookUp(sqlAccess, datas);
			final Map<Integer, Integer> kavLookUp = DocumentFieldAccessor.getKavLookUp(sqlAccess, datas);
			for(final DokData dokData: datas)
			{
				// Example: a document whose variant maps to pav 12 and whose catalog maps to pav 7
				// gets pav 12; if the variant lookup is null it gets 7.
				Integer pavKey = kavLookUp.get(Integer.valueOf(dokData.getDokkavkeyi()));
				if(pavKey == null)
					pavKey = katLookUp.get(Integer.valueOf(dokData.getDokkatkeyi()));
				// When neither lookup yields a pav key the document gets no pagination key, and
				// fillPagination then leaves its fields unset.
				if(pavKey != null)
				{
					pagKeys.put(dokData.createKeyObj(),
							new PagKeyObj(dokData.getDokkeyi(), 0, pavKey.intValue()));
				}
			}
		}
		return pagKeys;
	}

	/**
	 * Loads pagination keys and pagination rows together on first use, so pagLookUp and pagination
	 * are always set as a pair.
	 */
	private Map<PagKeyObj, PagData> getPagination() throws ComoException
	{
		if(this.pagination == null)
		{
			try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
			{
				final FieldsLoader<PagKeyObj> fieldsLoader = new FieldsLoader<>(sqlAccess);
				this.pagLookUp = DocumentFieldAccessor.fillPagKeys(sqlAccess, this.contextPavKey,
						this.dokDatas);
				// The key values are put into a set first because several documents can share one
				// pagination key.
				this.pagination = fieldsLoader.loadFields(new HashSet(this.pagLookUp.values()),
						new int[] { 4, 3, 5 });
			}
		}
		return this.pagination;
	}

	/**
	 * Writes the pagination pav key and the requested page range per document; documents with no
	 * pagination key or no pagination row are skipped and keep their defaults.
	 */
	private void fillPagination(final DocumentFieldAccessorData[] filledDatas, final DocFieldId fieldId)
			throws ComoException
	{
		final Map<PagKeyObj, PagData> pagResMap = this.getPagination();
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			final DokData dokData = this.dokDatas[i];
			// pagLookUp was just filled by getPagination above, so this read comes after that
			// load.
			final PagKeyObj pagKey = this.pagLookUp.get(dokData.createKeyObj());
			if(pagKey != null)
			{
				final PagData pagData = pagResMap.get(pagKey);
				if(pagData != null)
				{
					// Offset from the document's first to last work page, for example 5 to 8 gives
					// 3, added to the pagination start page to get the last printed page.
					final int pageNumber = dokData.getDoksnli() - dokData.getDoksnei();
					filledDatas[i].setPavkeyi(pagData.getPagpavkeyi());
					switch(fieldId)
					{
						case PAG_FROM:
							filledDatas[i].setPpFrom(this.calcPaginaPageRange(pagData, 0));
							break;
						case PAG_TO:
							filledDatas[i].setPpTo(this.calcPaginaPageRange(pagData, pageNumber));
							break;
						case PAG_FROM_TO:
							filledDatas[i].setPpFromTo(this.calcPaginaPageRange(pagData, 0) + " - "
									+ this.calcPaginaPageRange(pagData, pageNumber));
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Formats one page number as prefix, number and suffix; with start page 10 and offset 3 the
	 * number part is 13, wrapped by pagprec and pagposc.
	 */
	private String calcPaginaPageRange(final PagData pagData, final int page)
	{
		final StringBuilder buf = new StringBuilder(pagData.getPagprec());
		// a start page of 0 always yields 0
		final int lastPage = pagData.getPagpags() == 0 ? 0 : pagData.getPagpags() + page;
		buf.append(lastPage);
		buf.append(pagData.getPagposc());
		return buf.toString();
	}

	/**
	 * Loads the default template names of all documents at once and uses an empty string where the
	 * template is not found.
	 */
	private void fillDefTemplate(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final DocTemplateLoader docTemplateLoader = new DocTemplateLoader(sqlAccess);
			final Map<VgbKeyObj, VgbData> resMap = docTemplateLoader.loadName(this.dokDatas, 3);
			VgbData vgbData;
			for(int i = 0; i < this.dokDatas.length; i++)
			{
				vgbData = resMap.get(new VgbKeyObj(this.dokDatas[i].getDokvgbkeyi()));
				if(vgbData != null)
				{
					filledDatas[i].setDefaultTemplate(vgbData.getVgbbezc());
				}
				else
				{
					filledDatas[i].setDefaultTemplate("");
				}
			}
		}
	}

	/**
	 * Resolves the workflow status name of each document from its workflow object; documents
	 * without a workflow object or with an unknown status get an empty string.
	 */
	private void fillDocState(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		final StatusLoader statusLoader = new StatusLoader(this.loader);
		final Map<StaKeyObj, StaData> resMap = statusLoader.load(this.workflowObjects, 2);
		StaData staData;
		// Walks workflowObjects, which has one slot per document, so index i still matches the
		// result array.
		for(int i = 0; i < this.workflowObjects.length; i++)
		{
			if(this.workflowObjects[i] == null)
			{
				filledDatas[i].setState("");
			}
			else
			{
				staData = resMap.get(new StaKeyObj(this.workflowObjects[i].getWobstakeys()));
				if(staData != null)
				{
					filledDatas[i].setState(staData.getStabezc());
				}
				else
				{
					filledDatas[i].setState("");
				}
			}
		}
	}

	/**
	 * Writes the last change date as text, or an empty string when the date is null or the default
	 * date.
	 */
	private void fillLastChange(final DocumentFieldAccessorData[] filledDatas)
	{
		String text;
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			text = "";
			if(!CMDate.isDefaultDate(this.dokDatas[i].getDokdlad())
					&& this.dokDatas[i].getDokdlad() != null)
			{
				text = CMDate.getInstance()
						.dateToString(this.dokDatas[i].getDokdlad());
			}
			filledDatas[i].setLastChangedStr(text);
		}
	}

	/**
	 * Loads section names for all documents in one call and matches them by the document's section
	 * key, falling back to an empty string.
	 */
	private void fillSection(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final SectionLoader sectionLoader = new SectionLoader(sqlAccess);
			final Map<StrKeyObj, StrData> resMap = sectionLoader.loadName(this.dokDatas, 5);
			StrData strData;
			for(int i = 0; i < this.dokDatas.length; i++)
			{
				strData = resMap.get(new StrKeyObj(this.dokDatas[i].getDokstrkeyi()));
				if(strData != null)
				{
					filledDatas[i].setSection(strData.getStrbezc());
				}
				else
				{
					filledDatas[i].setSection("");
				}
			}
		}
	}

	/**
	 * Writes the equivalence list of each document, using either one bulk load for the whole batch
	 * or one query per document for the customer matching CMCustomer.MENADRS.
	 */
	private void fillEquivalencyList(final DocumentFieldAccessorData[] filledDatas)
			throws ComoException
	{
		Map<DokKeyObj, String> resMap = new HashMap<>();

		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			// The bulk loader is only used outside the special customer case; inside it the map
			// stays empty and is not read.
			if(!this.customer.equals(CMCustomer.MENADRS.value))
			{
				resMap = new DocEquivalencyLoader(sqlAccess).getEquivalences(this.dokKeys, (short) 0);
			}
		}

		for(int i = 0; i < this.dokKeys.length; i++)
		{
			// The special branch reads the catalog key that fillCatalog stored earlier in this
			// call, and that key has to be positive.
			filledDatas[i].setEquivalenceList(this.customer.equals(CMCustomer.MENADRS.value)
					? this.getMenardsDocumentEquivalences(this.dokKeys[i],
							filledDatas[i].getCatalogKey())
					: resMap.get(this.dokKeys[i]));
		}
	}

	/**
	 * Returns the sorted, comma-joined names of the catalog variants that belong to the given
	 * catalog and to the equivalent variant types found for the document at level 0. Load errors
	 * are logged and give an empty string, as does an empty variant type list.
	 */
	protected String getMenardsDocumentEquivalences(final DokKeyObj dokKey, final int katKey)
	{
		SafeGuard.notNull(dokKey);
		// The catalog key has to be positive because it becomes a condition of the row lookup
		// below.
		SafeGuard.isTrue(katKey > 0,
				"Given argument for parameter katKey is less then or equal 0!");
		SafeGuard.notNull(this.masterDataAccessor);

		try
		{
			try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
			{
				final MenardsMarketEquivalenceDataLoader dataLoader = new MenardsMarketEquivalenceDataLoader(
						sqlAccess);

				final List<KvtData> kvtDatas = dataLoader.loadEquivalentProjectVariantTypes(
						dokKey.getDokkeyi(),
						dokKey.getDokkavkeyi(), DveLevelEnum.LEVEL_0, KvtData.getKvtFieldName(0));
				final List<KavData> conditionalKavData = new ArrayList<>();
				for(final KvtData kvtData: kvtDatas)
				{
					// Each template row carries only a variant type key and the catalog key, and
					// those two values act as the filter for the rows fetched next.
					final KavData kavData = new KavData();
					kavData.setKavkvtkeyi(kvtData.getKvtkeyi());
					kavData.setKavkatkeyi(katKey);
					conditionalKavData.add(kavData);
				}
				if(!conditionalKavData.isEmpty())
				{
					// Loads every kav row that matches one of the template rows built above.
					final List<KavData> kavDatas = DataSetTools.getRows(sqlAccess, KavData.class,
							conditionalKavData);

					// Names are sorted and joined without spaces, so West and East give
					// "East,West".
					return kavDatas.stream()
							.map(KavData::getKavbezc)
							.sorted()
							.collect(Collectors.joining(","));
				}
			}
		}
		catch(final ComoException ce)
		{
			Logger.APPLICATION.error(ce);
		}

		return "";
	}

	/**
	 * Writes the workplan name of each document and, in the same pass, its skipped status names,
	 * both driven by the workflow object at the same index.
	 */
	private void fillWorkplan(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final WorkplanLoader workplanLoader = new WorkplanLoader(sqlAccess);
			final Map<AbpKeyObj, AbpData> resMap = workplanLoader.loadName(this.workflowObjects, 1);
			for(int i = 0; i < this.workflowObjects.length; i++)
			{
				if(this.workflowObjects[i] == null)
				{
					filledDatas[i].setWorkplan("");
				}
				else
				{
					final AbpData abpData = resMap.get(new AbpKeyObj(this.workflowObjects[i].getWobabpkeyi()));
					filledDatas[i].setWorkplan(abpData != null ? abpData.getAbpbezc() : "");

					// The skipped status map is keyed by document key, so the key is rebuilt from
					// the workflow object's object and variant keys.
					final DokKeyObj dokKey = new DokKeyObj(this.workflowObjects[i].getWobobjkeyi(),
							this.workflowObjects[i].getWobvarkeyi());
					final String skippedStatus = this.skippedStatuses.get(dokKey);
					filledDatas[i].setSkippedStatuses(skippedStatus != null ? skippedStatus : "");
				}
			}
		}
	}

	/**
	 * Resolves each document's time plan name from its workflow object, with an empty string when
	 * the workflow object or the time plan is missing.
	 */
	private void fillTimeplan(final DocumentFieldAccessorData[] filledDatas) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			final TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAccess);
			final Map<ZplKeyObj, ZplData> resMap = timeplanLoader.loadName(this.workflowObjects, 3);
			for(int i = 0; i < this.workflowObjects.length; i++)
			{
				if(this.workflowObjects[i] == null)
				{
					filledDatas[i].setTimeplan("");
				}
				else
				{
					final ZplData zplData = resMap.get(new ZplKeyObj(this.workflowObjects[i].getWobzplkeyi()));
					if(zplData != null)
					{
						filledDatas[i].setTimeplan(zplData.getZplbezc());
					}
					else
					{
						filledDatas[i].setTimeplan("");
					}
				}
			}
		}
	}

	/**
	 * Loads the workflow objects and skipped status names once per accessor; later calls return at
	 * once because workflowObjects is no longer null.
	 */
	private void loadWorflowObjects() throws ComoException
	{
		// Later getFields calls reuse the first result, so changes to workflow data after that are
		// not seen by this accessor.
		if(this.workflowObjects == null)
		{
			try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
			{
				this.workflowObjects = new WobData[this.dokDatas.length];
				final WobData[] objects = WorkflowObjectLoader.getWorkflowDataOfDocuments(this.dokDatas,
						sqlAccess);
				// An empty batch counts as success even when the loader returns null.
				boolean success = (objects != null) || (this.dokDatas.length == 0);

				if(objects != null)
				{
					final WorkflowObjectMapper mapper = new WorkflowObjectMapper(objects);
					for(int i = 0; i < this.workflowObjects.length; i++)
					{
						// The mapper sorts the loaded objects back into document order, and any
						// document left without an object makes the load count as incomplete.
						this.workflowObjects[i] = mapper.getWorkflowObject(this.dokDatas[i].createKeyObj());
						if(this.workflowObjects[i] == null)
						{
							success = false;
						}
					}
				}
				if(!success)
				{
					Logger.APPLICATION
							.error("Workflow data is missing. Not all documents contain workflow data.");
				}

				// Runs after the check, whether or not all workflow data was found, so
				// fillWorkplan always has a map to read.
				this.skippedStatuses = WobHelper.getSkippedStatusNames(sqlAccess,
						Arrays.stream(this.dokDatas)
								.map(DokData::createKeyObj)
								.toList());
			}
		}
	}

	/**
	 * Writes each document's layout variant name, reusing the last loaded variant when consecutive
	 * documents share the same key, so a batch ordered by layout variant loads each variant only
	 * once.
	 */
	private void fillLayoutVariant(final DocumentFieldAccessorData[] filledDatas)
	{
		DvaData dvaData = null;
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			final DvaKeyObj dvaKey = new DvaKeyObj(this.dokDatas[i].getDokdvakeyi());
			// Only a change of key from one document to the next triggers a load; identical keys
			// that are not adjacent go through load() again and are served from the history cache.
			if(dvaData == null || dvaData.getDvakeyi() != dvaKey.getDvakeyi())
			{
				try
				{
					dvaData = (DvaData) this.load(dvaKey);
				}
				catch(final ComoException e)
				{
					Logger.APPLICATION.error(e);
					// On a failed load, the variant key's digits are written as the fallback text.
					filledDatas[i].setLayoutVariant("" + dvaKey.getDvakeyi());
				}
			}

			if(dvaData != null)
			{
				filledDatas[i].setLayoutVariant(dvaData.getDvabezc());
			}
		}
	}

	/**
	 * Reads through the shared history cache: a hit is returned as is, and a miss is loaded
	 * through the data set loader and stored under the same key for later calls.
	 */
	private DataSet load(final DataSetKey key) throws ComoException
	{
		DataSet data = this.cache.getCache()
				.get(key);
		if(data == null)
		{
			data = this.loader.load(key);
			this.cache.getCache()
					.put(key, data);
		}
		return data;
	}

	/**
	 * Copies each document's double page position numbering value unchanged.
	 */
	private void fillDoublePagePositionNumbering(final DocumentFieldAccessorData[] filledDatas)
	{
		for(int i = 0; i < this.dokDatas.length; i++)
		{
			filledDatas[i].setDoublePagePositionNumbering(this.dokDatas[i].getDokpods());
		}
	}
}
