/*
 * Serves the document editing screens by answering each data request of IEditDocDataProvider
 * against the database and the master data cache. The constructor derives the locale and rights
 * checkers from the master accessor, then builds the helper providers for workflow, placeholders,
 * variant selection and elements; these share the same cursor factory and the cache handed to the
 * superclass. Most methods open their own cursor in a try-with-resources block, so it is closed
 * when the call ends, and hand the work to a loader, reader or updater. Methods whose interface
 * signature declares no checked exception wrap ComoException in ComoRuntimeException; the others
 * let it propagate. applyPageLayout is the one multi-step write: it checks rights, locks the
 * document's variant files, builds, applies and saves the layout, and then unlocks.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntPair;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentArrayUpdater;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.document.DocumentLockHandler;
import com.drasalor.lago.lfc.document.DocumentPageRangeUpdater;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantCreator;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantUpdater;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.document.page.PageUpdateChangeLog;
import com.drasalor.lago.lfc.document.page.PageUpdater;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.assembly.PreviewStringEnum;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.StickerModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.documentpage.DocumentPageUserFieldsDefnitionProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.LFCEditWobDataProvider;
import com.drasalor.lago.lfc.jobs.JobUtils;
import com.drasalor.lago.lfc.layout.LayoutApplierM;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.layout.tools.LayoutModelBuilder;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.rights.DocumentPageRightsChecker;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.preview.DocumentPreviewLoader;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Description: This is the lfs based implementation of {@link IEditDocDataProvider}.
 * </p>
 * 
 */
public class LFCEditDocDataProvider extends CachingUncheckedDataSetLoader implements IEditDocDataProvider {

	/**
	 * Source of the locale, the rights checker, the master data accessor, the LFS client and the
	 * password crypt used across this class.
	 */
	private final IMasterAccessor masterAccessor;
	private final RightsChecker rightsChecker;
	private final LagoUser lagoUser;
	/**
	 * Passed unchanged to the document preview loader and to the squinch model accessor; it is not
	 * checked for null.
	 */
	private final String restServiceLFSUrl;
	private final DocumentRightsChecker documentRightsChecker;
	/**
	 * Built once in the constructor and returned by getEditWobDataProvider, so every caller works
	 * with the same instance and its shared cache.
	 */
	private final LFCEditWobDataProvider wobDataProvider;
	private final Locale locale;
	private final DocumentPageRightsChecker docPageRightsChecker;
	private final IPlaceholderDataProvider placeholderDataProvider;
	/**
	 * Used only when loading job rows in getOpenJobsForDocuments.
	 */
	private final String userTempDir;
	private VariantSelectionTreeBuilder treeBuilder;
	/**
	 * Handed to DocumentLockHandler when documents are locked or unlocked; it may be null, because
	 * the constructor does not check it.
	 */
	private IDocumentVariantFilter documentVariantFilter;
	/**
	 * Created on the first call to getSquinchModelDbAccLfc and reused afterwards, together with
	 * stickerModelDbAcc.
	 */
	private SquinchModelDbAccLfc squinchModelDbAccLfc;
	private IStickerModelDbAcc stickerModelDbAcc;
	private final IEditEleDataProvider elemDataProvider;

	/**
	 * Constructor.
	 * 
	 * @param myCursorFactory
	 *            Access to the database.
	 * @param myMasterAccessor
	 *            To access LFC Master Data Cache.
	 * @param myRestServiceLFSUrl
	 *            The ulr path to LFC rest server.
	 * @param myDocumentVariantFilter
	 *            The LFS filter to check if the Document Variant File objects are visible.
	 * @param myLagoUser
	 *            The currently logged in lago user.
	 * @param myUserTempDir
	 *            The directory for temporary folders.
	 * @param extendableSession
	 *            The session information.
	 */
	public LFCEditDocDataProvider(CMCursorFactory myCursorFactory, IMasterAccessor myMasterAccessor,
			String myRestServiceLFSUrl, IDocumentVariantFilter myDocumentVariantFilter, LagoUser myLagoUser,
			String myUserTempDir, ExtendableSession extendableSession, PreferencesHolder preferencesHolder) {
		// The superclass keeps the cursor factory and the new cache; later lines read them back as
		// this.cursorFactory and this.cache, so every helper built below shares this one cache.
		super(myCursorFactory, new Cache());
		// Only the user, the master accessor and the cursor factory are required; the URL, filter,
		// temp directory, session and preferences are accepted as given. The checks can only run
		// after super, since the superclass call has to come first.
		if (myLagoUser == null)
			throw new IllegalArgumentException("The parameter lagoUser may not be NULL!");
		if (myMasterAccessor == null)
			throw new IllegalArgumentException("The parameter masterAccessor may not be NULL!");
		if (myCursorFactory == null)
			throw new IllegalArgumentException("The parameter cursorFactory may not be NULL!");
		// The locale is captured once here and reused for every user field definition provider
		// made later.
		this.locale = myMasterAccessor.getLocale();
		this.documentVariantFilter = myDocumentVariantFilter;
		this.masterAccessor = myMasterAccessor;
		this.rightsChecker = myMasterAccessor.getRightsChecker();
		this.restServiceLFSUrl = myRestServiceLFSUrl;
		this.lagoUser = myLagoUser;
		// Both rights checkers are created once here and handed out by their getters;
		// applyPageLayout creates a separate document rights checker for its own check.
		this.documentRightsChecker = this.rightsChecker.createDocumentRightsChecker();
		// The workflow provider receives the cursor factory and cache of this object, so data it
		// loads is shared with the loaders here.
		this.wobDataProvider = new LFCEditWobDataProvider(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(), this.rightsChecker,
				myMasterAccessor.getLFSClient(), this.lagoUser.getName(), this.cache);
		this.docPageRightsChecker = this.rightsChecker.createDocumentPageRightsChecker();
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(myMasterAccessor.getMasterDataAccessor(), this.cursorFactory, cache);

		// The quick search field setting is read from master data once, at construction, so a
		// later change to that setting does not reach this tree builder.
		this.treeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(myMasterAccessor.getMasterDataAccessor()),
				this.cursorFactory, myMasterAccessor);

		this.userTempDir = myUserTempDir;
		this.elemDataProvider = new LFCEditEleDataProvider(this.cursorFactory, this.masterAccessor, extendableSession, preferencesHolder, this.cache);
	}

	@Override
	public IEditEleDataProvider getElemDataProvider() {
		return this.elemDataProvider;
	}

	@Override
	public IEditWobDataProvider getEditWobDataProvider() {
		return this.wobDataProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.interaction.document.IEditDocDataProvider#getSections(com.drasalor. lago.model.datasets.KatKeyObj)
	 */
	@Override
	public Collection<StrData> getSections(KatKeyObj catalogKey) {
		// A fresh list is always returned; when the reader gives null the caller gets an empty
		// collection instead.
		Collection<StrData> retval = new ArrayList<StrData>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			SectionReader sectionReader = new SectionReader(sqlAcc);
			StrData[] strDatas = sectionReader.getAll(catalogKey);
			if (strDatas != null) {
				retval.addAll(Arrays.asList(strDatas));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	@Override
	public Collection<BnuData> getAllUsers(CltKeyObj[] clusterFilter) {
		Collection<BnuData> retval = new ArrayList<BnuData>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			UserLoader userLoader = new UserLoader(sqlAcc);
			BnuData[] bnuDatas;
			// A null filter means all users; a non-null filter, even an empty array, goes to the
			// cluster query instead.
			if (clusterFilter == null) {
				bnuDatas = userLoader.getAllUsers();
			} else {
				bnuDatas = userLoader.getAllUserInClusters(clusterFilter);
			}
			if (bnuDatas != null) {
				retval.addAll(Arrays.asList(bnuDatas));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	@Override
	public BnuKeyObj getCurrentUser() {
		// A new key object is built from the logged-in user's name on each call.
		return new BnuKeyObj(this.lagoUser.getName());
	}

	@Override
	public DocumentRightsChecker getDocumentRightsChecker() {
		return this.documentRightsChecker;
	}

	@Override
	public Collection<KavData> getAllCatalogVariants(KatKeyObj catalogKey) {
		Collection<KavData> retval = new ArrayList<KavData>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			// Besides being returned, the variants are put into the shared cache, so later cached
			// loads of the same variants can be served from it.
			KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAcc, catalogKey);
			if (allKavs != null) {
				retval.addAll(Arrays.asList(allKavs));
				this.cache.put(allKavs);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	@Override
	public void updateDocuments(DokData[] original, DokData[] edited) throws ComoException {

		// Errors from the update are not caught here; they reach the caller as ComoException, as
		// the signature declares.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			DocumentArrayUpdater docUpdater = new DocumentArrayUpdater(sqlAcc);
			// Both arrays are handed over unchanged; the updater pairs the original state with the
			// edited one before writing.
			docUpdater.setDocuments(original, edited, false);
			docUpdater.update();
		}

	}

	@Override
	public DokData[] addDocuments(DokData document, int firstPage, int lastPage, int pagesPerDoc, KavKeyObj[] catalogVariants) throws ComoException {
		DokData[] datas;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			// The inner try turns any failure of the creator, including runtime exceptions, into a
			// ComoException with SERVICES_INTERNAL_ERROR, keeping the cause.
			try {
				DocumentCreator docCreator = new DocumentCreator(sqlAcc);
				// The page range and pages per document, together with the catalog variants, tell
				// the creator how many document rows to build from the template document.
				datas = docCreator.createDocuments(document, firstPage, lastPage, pagesPerDoc, catalogVariants);
			} catch (Exception e) {
				throw new ComoException("Could not add new documents.", ErrorType.SERVICES_INTERNAL_ERROR, e);
			}
		}
		return datas;
	}

	@Override
	public DvaData[] addDocumentVariants(DvaData[] docVariants, boolean isCreateFiles, KavKeyObj[] catalogVariants) throws ComoException {
		// Catalog variants are only required when files are to be created; with isCreateFiles
		// false a null variant array is accepted.
		if (docVariants == null)
			throw new IllegalArgumentException("Document variants missing");
		if (isCreateFiles && (catalogVariants == null || catalogVariants.length == 0))
			throw new IllegalArgumentException("Catalog variants missing");

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			return DocumentVariantCreator.addDocumentVariants(sqlAcc, docVariants, isCreateFiles, catalogVariants);
		}
	}

	@Override
	public DocumentChangeLog updateDocumentPageRange(KatKeyObj katKeyObj, int dokKeyi, int origFirstPage, int origLastPage, int editedFirstPage, int editedLastPage)
			throws ComoException {
		// The change log from the range updater is copied into a DocumentChangeLog, the type the
		// interface returns.
		DocumentChangeLog retval = new DocumentChangeLog();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			DocumentPageRangeUpdater updater = new DocumentPageRangeUpdater(sqlAcc);
			// Both the original and the edited first and last page are passed, so the updater can
			// work out what changed between them.
			DataSetChangeLog log = updater.updateDocumentpageRange(katKeyObj, dokKeyi, origFirstPage, origLastPage, editedFirstPage, editedLastPage);
			retval.addAll(log);
			return retval;
		}
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj catalogType) {
		// A new provider is made on each call, bound to the given catalog type and the locale
		// captured at construction.
		return new LFCDocumentUserFieldDefinitionDataProvider(this.masterAccessor.getMasterDataAccessor(), catalogType, this.locale);
	}

	@Override
	public Collection<VgbData> getDocumentTemplates(KtyKeyObj catalogType, CltKeyObj[] clusterFilter) {
		Collection<VgbData> retval = new ArrayList<VgbData>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAcc);
			// The cluster filter is passed through unchanged; the catalog type selects which
			// templates are loaded.
			VgbData[] vgbDatas = loader.loadAllForCatalogType(catalogType, clusterFilter);
			if (vgbDatas != null) {
				retval.addAll(Arrays.asList(vgbDatas));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	@Override
	public IMasterAccessor getMasterAccessor() {
		return this.masterAccessor;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return this.masterAccessor.getMasterDataAccessor();
	}

	@Override
	public String getDocumentPreviewURL(DokKeyObj dokKey) {
		// The LFS REST URL, the current user and the password crypt of the master accessor are all
		// needed to build the preview URL.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			DocumentPreviewLoader documentPreviewLoader = new DocumentPreviewLoader(sqlAcc, this.restServiceLFSUrl, this.lagoUser);
			return documentPreviewLoader.getPreviewUrl(dokKey, this.masterAccessor.getPwCrypt());
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public String getDocumentThumbnailURL(DokKeyObj dokKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			// The full document row is read because the thumbnail needs the document's variant
			// key, which the key object does not hold; the catalog variant key comes from the key
			// object itself.
			DokData dokData = (DokData) DataSetTools.getRow(sqlAcc, dokKey);
			PreviewUrlBuilder thumbnailLoader = PreviewUrlBuilder.getInstance();
			return thumbnailLoader.getPreviewUrl(dokData.getDokdvakeyi(), dokKey.getDokkavkeyi(), PreviewStringEnum.PREVIEW_DVF, -1, (short) 0);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return this.placeholderDataProvider;
	}

	@Override
	public boolean isWorkflowEnabled() {
		// This reflects the global feature switch and does not depend on the document or on the
		// user's rights.
		return LagoFeature.WORKFLOW.isVisible();
	}

	@Override
	public DvaData[] loadDocumentVariants(DokKeyObj docKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			return DocumentVariantLoader.loadDocumentVariants(sqlAcc, docKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<ChzData> loadDocumentChannelAssignments(List<DokKeyObj> docKeys) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			return new ChannelLoader(sqlAcc).loadChannelToDocumentAssignments(docKeys);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void updateDocumentChannelAssignments(List<DokKeyObj> docKeys, List<ChaKeyObj> chaKeys) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			// Each document key becomes a typed key tagged as a document assignment, so the
			// channel loader can tell document assignments apart from other assignment types.
			List<TypedKey> keys = docKeys.stream()
					.map(k -> new TypedKey(k.getDokkeyi(), k.getDokkavkeyi(), ChannelAssignmentTypeEnum.DOCUMENT.value))
					.toList();
			new ChannelLoader(sqlAcc).updateChannelAssignments(keys, chaKeys);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<DpgData> getDpgDatas(List<DokKeyObj> docKeys) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The keys are turned into an array for the page loader, and only the values of its
			// result are returned.
			return PageLoader.loadDocumentPages(sqlAcc, docKeys.toArray(DokKeyObj[]::new)).values();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public DocumentPageRightsChecker getDocumentPageRightsChecker() {
		return this.docPageRightsChecker;
	}

	@Override
	public IUserFieldsDefinitionProvider getDocPagesUserFieldsDefinitionsProvider(KtyKeyObj catalogType) {
		return new DocumentPageUserFieldsDefnitionProvider(this.masterAccessor.getMasterDataAccessor(), catalogType, this.locale);
	}

	@Override
	public PageUpdateChangeLog updateDocumentsPages(DpgData[] original, DpgData[] edited) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			// Page layout is written first and its change log is what gets returned; the user
			// field update that follows adds nothing to that log. Both calls take the edited pages
			// before the original ones.
			PageUpdateChangeLog log = PageUpdater.updatePageLayout(sqlAcc, edited, original);
			PageUpdater.updatePageUserFields(sqlAcc, edited, original);
			return log;
		}
	}

	@Override
	public DokKeyObj[] setPagination(int[] dokkeyis, PavKeyObj pavkey, int firstPage, String prefix, String postfix) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			FolioWriter folioWriter = new FolioWriter(sqlAcc);
			// All pagination is written by FolioWriter; the method returns an empty key array
			// after the write.
			folioWriter.setPagination(dokkeyis, pavkey, firstPage, prefix, postfix);
			return new DokKeyObj[] {};
		}
	}

	@Override
	public PagData getDocumentPagination(int dokkeyi, PavKeyObj pavKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioReader reader = new FolioReader(sqlAcc);
			return reader.getDocumentPagination(dokkeyi, pavKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<PagData> getDocumentPaginations(List<DokKeyObj> docKeys, PavKeyObj pavKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioReader reader = new FolioReader(sqlAcc);
			return reader.getDocumentPaginations(docKeys, pavKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IndexedHashMap<Integer, FolioData> getPagination(PavKeyObj pavKey, String prefix, int minPagina, String postfix) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioReader reader = new FolioReader(sqlAcc);
			return reader.getFolioDataMap(pavKey, prefix, minPagina, postfix);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<ChaData> getAllChannels(KtyKeyObj catalogType) {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			ChannelLoader loader = new ChannelLoader(sqlAccess);
			return loader.getChannels(catalogType);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<Integer, IntPair> getDocumentRangesMap(int[] dokeyis) {
		Map<Integer, IntPair> retval = new HashMap<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// DISTINCT removes repeated rows, and the map keeps one entry per document key anyway,
			// a later row overwriting an earlier one with the same key.
			String cmd = "SELECT DISTINCT dokkeyi, doksnei, doksnli FROM dok WHERE dokkeyi IN ";
			// The keys are split into several IN clauses so that one statement does not get too
			// long; for example a large key array gives several clauses, each compiled and run in
			// turn with its rows merged into the same map.
			String[] inClauses = SqlTools.getInClauses(dokeyis);
			for (String inClause : inClauses) {
				sqlAcc.compile(cmd + inClause);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					// Column 0 is the document key, and columns 1 and 2 form the pair stored for
					// it, in the order the SELECT lists them.
					retval.put(sqlAcc.getLongValue(0), new IntPair(sqlAcc.getLongValue(1), sqlAcc.getLongValue(2)));
				}
			}
			return retval;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public PavData[] getAllFolioVersionsForCatalog(KatKeyObj catalog) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioReader reader = new FolioReader(sqlAcc);
			// load is the inherited cached loader; its result is cast to KatData, so the key must
			// refer to a catalog row.
			return reader.getFolioVersions((KatData) load(catalog));
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public PagData[] getAllPagination(PavKeyObj pavKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			FolioReader reader = new FolioReader(sqlAcc);
			return reader.getPagination(pavKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider(KtyKeyObj catalogType) {
		return new CatVarTypesUserFieldsDefinitionProvider(this.locale, this.masterAccessor.getMasterDataAccessor(), catalogType);
	}

	@Override
	public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder() {
		return this.treeBuilder;
	}

	@Override
	public Map<HirKeyObj, HirData> getAllHirKeysOfMaster(int masterKey, HirMasterTypeEnum masterType) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			HirLoader hirloader = new HirLoader(sqlAcc);
			// Only hierarchy entries whose destination is an advertising circle are fetched; no
			// extra filter is given and the sort list is empty.
			HirKeyObj[] folderKeys = hirloader.getAllKeysForDest(masterType, masterKey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[] {});
			DataSetLoader dataLoader = new DataSetLoader(sqlAcc);
			HirData[] datas = dataLoader.loadAll(folderKeys, HirData.class);
			// The loaded rows are turned into a map keyed by their own hierarchy keys.
			return DataSetHelper.getKeyMap(datas);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<AdcData, HirKeyObj> getAllAdvertisingCircleOfMaster(int masterKey, HirMasterTypeEnum masterType) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			Map<AdcData, HirKeyObj> retval = new HashMap<AdcData, HirKeyObj>();

			OhzLoader ohzLoader = new OhzLoader(sqlAcc);
			// Each assignment row links an advertising circle to a hierarchy folder for the given
			// master.
			OhzKeyObj[] ohzKeys = ohzLoader.getAll(masterKey, masterType, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
			AdcKeyObj[] advertisingCircleKeys = new AdcKeyObj[ohzKeys.length];
			Map<AdcKeyObj, HirKeyObj> adcHirMap = new HashMap<AdcKeyObj, HirKeyObj>();
			// For each assignment the circle key is built from its object key and remembered
			// together with its folder key, so that the loaded circles can be matched back to
			// folders below.
			for (int i = 0; i < ohzKeys.length; i++) {
				AdcKeyObj adcKeyObj = new AdcKeyObj(ohzKeys[i].getOhzobjkeyi());
				advertisingCircleKeys[i] = adcKeyObj;
				adcHirMap.put(adcKeyObj, new HirKeyObj(ohzKeys[i].getOhzhirkeyi(), 0));
			}

			DataSetLoader dataLoader = new DataSetLoader(sqlAcc);
			// The lookup below depends on createKeyObj yielding a key equal to the one built in
			// the loop above; if two assignments name the same circle, the map holds the folder of
			// the later one.
			AdcData[] advertisingCircles = dataLoader.loadSorted(advertisingCircleKeys, AdcData.class);
			for (AdcData adcData : advertisingCircles) {
				retval.put(adcData, adcHirMap.get(adcData.createKeyObj()));
			}
			return retval;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public ListMap<AdcKeyObj, KavKeyObj> getAvzs(List<AdcKeyObj> advertisingCircles, KatKeyObj catalog) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAcc);
			// All assignments of the given circles are read in one call; the dates are passed as
			// null and the last argument as zero.
			AvzData[] avzDatas = adcReader.getAssignments(advertisingCircles.toArray(new AdcKeyObj[advertisingCircles.size()]), (Date) null, (Date) null, (short) 0);
			// This reuses the public variant loader, which opens a second cursor while this one is
			// still open and also puts the variants into the cache.
			Collection<KavData> allKavs = this.getAllCatalogVariants(catalog);
			ListMap<AdcKeyObj, KavKeyObj> retval = new ListMap<AdcKeyObj, KavKeyObj>();
			if (avzDatas != null && avzDatas.length > 0) {
				for (AvzData avzData : avzDatas) {
					// Each assignment is compared with every catalog variant by variant type key;
					// for example one assignment of type 7 and two variants of type 7 put two
					// variant keys under the same circle.
					for (KavData kav : allKavs) {
						if (kav.getKavkvtkeyi() == avzData.getAvzkvtkeyi())
							retval.put(new AdcKeyObj(avzData.getAvzadckeyi()), kav.createKeyObj());
					}
				}
			}
			return retval;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public String lockDocuments(List<DokKeyObj> documents) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The lock is taken in the name of the current user; the lock handler also receives
			// the variant filter and the rights checker.
			return DocumentLockHandler.lockDocuments(documents, this.lagoUser.getName(), this.documentVariantFilter, this.rightsChecker, sqlAcc);
		}
	}

	@Override
	public String unlockDocuments(List<DokKeyObj> documents) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			return DocumentLockHandler.unlockDocuments(documents, this.lagoUser.getName(), this.documentVariantFilter, this.rightsChecker, sqlAcc);
		}
	}

	@Override
	public JobTO[] getOpenJobsForDocuments(List<DokKeyObj> documents) throws ComoException {
		JobSearchfilterData[] jobsKeys;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Only the job keys are read while the cursor is open; the job rows are loaded after
			// it has been closed.
			jobsKeys = JobUtils.getOpenJobsForDocuments(documents, JobsFilterEnum.ALL_OPEN_WOB_JOBS, this.getCurrentUser(), sqlAcc,
					this.rightsChecker);
		}
		// The keys are copied out of the filter data, one per open job, in the order the search
		// returned them.
		AufKeyObj[] keys = new AufKeyObj[jobsKeys.length];
		for (int i = 0; i < jobsKeys.length; i++)
			keys[i] = jobsKeys[i].key;
		// The job loader uses the temp directory and the placeholder provider, not this cursor.
		return new JobsLoader(this.userTempDir, this.placeholderDataProvider).getJobs(keys, JobTableRowFieldsEnum.jobValues);
	}

	@Override
	public void applyPageLayout(DokKeyObj documentKey, List<KavKeyObj> targetVariants, boolean forceApplyElementLayout) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The target documents share the source document key and differ only in catalog
			// variant; for example document 12 with variants 3 and 5 gives the keys (12,3) and
			// (12,5).
			List<DokKeyObj> targetDocuments = new ArrayList<>();
			for (KavKeyObj variant : targetVariants) {
				targetDocuments.add(new DokKeyObj(documentKey.getDokkeyi(), variant.getKavkeyi()));
			}

			// Rights are checked for every target before anything is locked, so a refused call
			// leaves no locks behind.
			if (!this.rightsChecker.createDocumentRightsChecker().mayApplyPageLayout(targetDocuments))
				throw new ComoException(ErrorType.NO_PERMISSION);

			// The file keys of all variants of the document are loaded, not only those of the
			// targets, and all of them are locked.
			DvfKeyObj[] dvfKeyArrOverall = DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc, new int[] { documentKey.getDokkeyi() });
			DvfKeyObj[] locked = DocumentVariantUpdater.lockDocumentVariantFiles(sqlAcc, this.lagoUser.getName(), dvfKeyArrOverall);
			try {
				// If any file could not be locked, for example 2 of 3, the call fails with
				// DOC_LOCKED, and the finally block still releases the 2 files that were locked.
				if (dvfKeyArrOverall.length != locked.length)
					throw new ComoException(ErrorType.DOC_LOCKED);

				// The model is built from the source document; the layout applier then copies its
				// page layout onto the target variants inside this model.
				LayoutModelBuilder builder = new LayoutModelBuilder(sqlAcc, this.cache);
				LayoutModel model = builder.getModel(documentKey, new DataSetArrayBinary());
				LayoutApplierM layoutApplier = new LayoutApplierM(this.masterAccessor.getMasterDataAccessor());
				layoutApplier.applyPageLayout(model, documentKey, targetVariants, forceApplyElementLayout, this.lagoUser.getName(), true, false, false, false, null);

				// The changed model has to be prepared and built into save data before the updater
				// can write it.
				LayoutDataBuilder dataBuilder = new LayoutDataBuilder(model);
				dataBuilder.prepareSaveDocument();
				LayoutUpdater updater = new LayoutUpdater(sqlAcc, this.lagoUser.getName(), "Whiteboard", true, this.masterAccessor.getMasterDataAccessor());
				updater.update(dataBuilder.build());
				// Database events are sent only after the update has succeeded, so listeners see
				// the saved layout.
				LayoutInteractionModelDataProviderLFC.sendDBEventsAfterSave(sqlAcc, model);

			} finally {
				// Only the files this call locked are released, including when any step above has
				// thrown.
				DocumentVariantUpdater.unlockDocumentVariantFiles(sqlAcc, this.lagoUser.getName(), locked);
			}
		}
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		return this.cursorFactory;
	}

	@Override
	public SquinchModelDbAccLfc getSquinchModelDbAccLfc() {
		// The sticker accessor is created first because the squinch accessor is built with it;
		// both are created on the first call and reused afterwards.
		if (this.stickerModelDbAcc == null)
			this.stickerModelDbAcc = new StickerModelDbAccLfc(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(), this.cache);

		if (this.squinchModelDbAccLfc == null) {
			this.squinchModelDbAccLfc = new SquinchModelDbAccLfc(this.cursorFactory, this.masterAccessor, this.lagoUser, this.restServiceLFSUrl,
					this.stickerModelDbAcc, this.cache);
		}
		return this.squinchModelDbAccLfc;
	}
}
