/*
 * Serves the element editing interaction with database reads and writes for elements (ProData
 * rows), their variants, description blobs, assignments, layouts, prices and configuration flags.
 * It also hands out helper providers that share this instance's cursor factory, cache and master
 * accessor. Database work runs on a cursor taken from the cursor factory inside
 * try-with-resources, so the cursor is closed on normal return and on exceptions. Several methods
 * load through the inherited cached loadAll or loadSorted, and updateElements evicts changed keys
 * from that cache after writing. The username, locale, client platform, rights checkers and LFS
 * client are captured once at construction from the master accessor.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSEscape;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayCreator;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.ElementDescription;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.ElementTools;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.imageassignment.ImageAssignmentLoaderLFC;
import com.drasalor.lago.lfc.interaction.component.EditComponentDataProviderLFC;
import com.drasalor.lago.lfc.interaction.component.EditComponentModel;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.shop.IEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.shop.LFCEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.LFCEditWobDataProvider;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.rastersize.RasterSizeLoader;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.components.strucutured.ComponentDataLoader;
import com.drasalor.webservices.common.lfc.components.strucutured.ComponentTableColumn;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementDataLoader;
import com.drasalor.webservices.common.lfc.imageassignments.ImageAssignmentLoader;
import com.drasalor.webservices.common.lfc.imageassignments.ImageAssignmentPacker;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ImageAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class LFCEditEleDataProvider extends CachingUncheckedDataSetLoader implements IEditEleDataProvider {

	private IMasterAccessor masterAccessor;
	private RightsChecker rightsChecker;
	private LFSClient lfsClient;
	/**
	 * Taken from the rights checker at construction. It is used as the current user key, for
	 * unplacing components and for the workflow and component providers.
	 */
	private final String username;

	/**
	 * Created once in the constructor and returned by getElementRightsChecker, so every caller of
	 * that getter shares one instance.
	 */
	private ElementRightsChecker elementRightsChecker;
	private final Locale locale;
	/**
	 * Built over the same cursor factory and cache as this provider, and passed on to the generic
	 * properties, media and element table loaders.
	 */
	private final IPlaceholderDataProvider placeholderDataProvider;
	private OS clientPlatform;
	private final ExtendableSession extendableSession;
	private final PreferencesHolder preferencesHolder;

	public LFCEditEleDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			ExtendableSession extendableSession, PreferencesHolder preferencesHolder) {
		// Delegates with a fresh Cache, so cached data sets stay private to this instance unless
		// the other constructor is given a shared cache.
		this(cursorFactory, masterAccessor, extendableSession, preferencesHolder, new Cache());
	}

	public LFCEditEleDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			ExtendableSession extendableSession, PreferencesHolder preferencesHolder, Cache cache) {
		// The superclass receives the cursor factory and cache first; the inherited cursorFactory
		// and cache fields used throughout this class are the ones set here.
		super(cursorFactory, cache);
		SafeGuard.notNull(cursorFactory, "The parameter cursorFactory may not be NULL!"); //$NON-NLS-1$
		SafeGuard.notNull(masterAccessor, "The parameter masterAccessor may not be NULL!"); //$NON-NLS-1$

		this.locale = masterAccessor.getLocale();
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.preferencesHolder = preferencesHolder;
		this.clientPlatform = masterAccessor.getClientPlatform();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.lfsClient = masterAccessor.getLFSClient();
		// The user name comes from the rights checker rather than from a parameter, so the current
		// user is fixed for the lifetime of this provider.
		this.username = this.masterAccessor.getRightsChecker().getUserName();
		this.elementRightsChecker = rightsChecker.createElementRightsChecker();
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(masterAccessor.getMasterDataAccessor(),
				this.cursorFactory, cache);
	}

	/**
	 * Returns an empty collection rather than null when the loader yields no array; a database
	 * failure is logged and rethrown unchecked.
	 */
	@Override
	public Collection<KavData> getAllCatalogVariants(KatKeyObj katKey) {
		Collection<KavData> retval = new ArrayList<>();

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAcc, katKey);
			if (allKavs != null) {
				retval.addAll(Arrays.asList(allKavs));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return retval;
	}

	@Override
	public Collection<BnuData> getAllUsers(CltKeyObj[] clusterFilter) {
		Collection<BnuData> retval = new ArrayList<>();

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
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
		// Builds a fresh key from the user name captured at construction; no database lookup
		// happens.
		return new BnuKeyObj(username);
	}

	@Override
	public IEditWobDataProvider getEditWobDataProvider() {
		// A new workflow provider is created on every call, sharing this provider's cursor
		// factory, rights checker, LFS client, user and cache.
		return new LFCEditWobDataProvider(cursorFactory, masterAccessor.getMasterDataAccessor(), rightsChecker,
				lfsClient, username, cache);
	}

	@Override
	public IEditShopDataProvider getEditShopDataProvider() {
		return new LFCEditShopDataProvider(cursorFactory, locale, masterAccessor.getMasterDataAccessor(),
				rightsChecker);
	}

	@Override
	public ElementRightsChecker getElementRightsChecker() {
		return elementRightsChecker;
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey, EtyKeyObj etyKey) {
		return new LFCElementUserFieldDefinitionDataProvider(masterAccessor.getMasterDataAccessor(), ktyKey, etyKey);
	}

	/**
	 * Descriptions pair with variants by index. A null description means no blob for that variant,
	 * while any non-null string, the empty string included, is written as a memo blob keyed by the
	 * variant's prokeyi and prokavkeyi.
	 */
	@Override
	public ProData[] addElementVariants(List<ProData> elementVariants, List<String> descriptions)
			throws ComoException {
		if (elementVariants.size() != descriptions.size()) {
			throw new IllegalArgumentException("Elements and descriptions need to have the same size.");
		}

		// one description blob per element variant, null where no description is given
		BloData[] descriptionBlobs = new BloData[elementVariants.size()];
		for (int i = 0; i < descriptionBlobs.length; i++) {
			if (descriptions.get(i) != null) {
				descriptionBlobs[i] = new BloData();
				descriptionBlobs[i].setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
				descriptionBlobs[i].setBloobjkeyi(elementVariants.get(i).getProkeyi());
				descriptionBlobs[i].setBlokavkeyi(elementVariants.get(i).getProkavkeyi());
				ElementDescription.write(descriptionBlobs[i], descriptions.get(i));
			} else {
				descriptionBlobs[i] = null;
			}
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The creator inserts the element rows and the non-null description blobs on this one
			// cursor; the returned array holds the elements as inserted rather than the input
			// objects.
			ElementArrayCreator creator = new ElementArrayCreator(sqlAcc,
					elementVariants.toArray(new ProData[elementVariants.size()]), descriptionBlobs);
			creator.insert();
			return creator.getInsertedElements();
		}
	}

	/**
	 * Produces one element per target variant from a single template, all sharing the template's
	 * data except the variant key. Example: three variant keys give three clones with prokavkeyi
	 * set to each key's kavkeyi, and three description blobs if the description is non-empty.
	 */
	@Override
	public ProData[] addElements(ProData templateElement, String description, KavKeyObj[] variants)
			throws ComoException {
		// create variant array [ProData clones with adjusted kavkeyi]
		ProData[] elements = new ProData[variants.length];
		for (int i = 0; i < variants.length; i++) {
			// Cloning leaves the template unchanged, so each array entry can carry its own variant
			// key.
			elements[i] = templateElement.clone();
			elements[i].setProkavkeyi(variants[i].getKavkeyi());
		}

		BloData[] descriptionBlobs = null;
		{ // update description
			descriptionBlobs = new BloData[elements.length];
			for (int i = 0; i < descriptionBlobs.length; i++) {
				// Null and empty descriptions are both treated as none here, leaving every blob
				// slot null.
				if (description != null && !description.isEmpty()) {
					descriptionBlobs[i] = new BloData();
					descriptionBlobs[i].setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
					descriptionBlobs[i].setBloobjkeyi(elements[i].getProkeyi());
					descriptionBlobs[i].setBlokavkeyi(elements[i].getProkavkeyi());
					ElementDescription.write(descriptionBlobs[i], description);
				} else { // nulling
					descriptionBlobs[i] = null;
				}
			}
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementArrayCreator creator = new ElementArrayCreator(sqlAcc, elements, descriptionBlobs);
			creator.insert();
			return creator.getInsertedElements();
		}
	}

	/**
	 * Writes changed elements against their originals, then writes description blobs and returns
	 * the rows as re-read from the database. descriptions pairs with changedElements by index; a
	 * null entry means no description blob is written for that element.
	 */
	@Override
	public ProData[] updateElements(ProData[] changedElements, ProData[] originalElements, String[] descriptions)
			throws ComoException {
		if (changedElements.length != descriptions.length) {
			throw new IllegalArgumentException("Elements and descriptions need to have the same size.");
		}

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The Element wrappers built below are needed because the updater works on Element
			// objects, not on raw ProData.
			ElementArrayUpdater updater = new ElementArrayUpdater(sqlAccess, false, false, false, true);
			List<Element> changed = new ArrayList<>();
			for (ProData p : changedElements) {
				Element e = new Element();
				e.setElement(p);
				changed.add(e);
			}
			List<Element> original = new ArrayList<>();
			for (ProData p : originalElements) {
				Element e = new Element();
				e.setElement(p);
				original.add(e);
			}
			// Originals come first and changed elements second; the updater works on these pairs
			// when update runs.
			updater.setElements(original.toArray(new Element[original.size()]),
					changed.toArray(new Element[changed.size()]));
			updater.update();
			BloData[] descriptionBlobs = new BloData[changedElements.length];
			for (int i = 0; i < descriptionBlobs.length; i++) {
				if (descriptions[i] != null) {
					descriptionBlobs[i] = new BloData();
					descriptionBlobs[i].setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
					descriptionBlobs[i].setBloobjkeyi(changedElements[i].getProkeyi());
					descriptionBlobs[i].setBlokavkeyi(changedElements[i].getProkavkeyi());
					ElementDescription.write(descriptionBlobs[i], descriptions[i]);
					// Each blob is saved only after the element update, on the same cursor, so it
					// refers to element keys already written.
					DataHandler.saveRow(descriptionBlobs[i], sqlAccess);
				}
			}
			ProData[] saved = new ProData[changedElements.length];
			for (int i = 0; i < changedElements.length; i++) {
				ProData storedElement = new ProData();
				storedElement.setProkeyi(changedElements[i].getProkeyi());
				storedElement.setProkavkeyi(changedElements[i].getProkavkeyi());
				// Re-reads each row by its prokeyi and prokavkeyi, so the result reflects what the
				// database holds after the update, not the caller's input.
				DataHandler.selRow(storedElement, sqlAccess);
				saved[i] = storedElement;
				// Evicting the key forces the next cached load of this element to reach the
				// database instead of returning the pre-update row.
				cache.evict(saved[i].createKeyObj());
			}
			return saved;
		}
	}

	@Override
	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterAccessor.getMasterDataAccessor();
	}

	/**
	 * Keeps only the element types of the catalog type that the current user may edit, then loads
	 * their data through the inherited cached loader. When no type may be edited, an empty key
	 * array goes straight to loadAll.
	 */
	@Override
	public List<EtyData> getElementTypes(KtyKeyObj catalogType) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementTypeLoader etyLoader = new ElementTypeLoader(sqlAcc);
			EtyKeyObj[] allEtys = etyLoader.getElementTypeKeysForCatType(catalogType);
			List<EtyKeyObj> mayEdit = new ArrayList<>();
			for (EtyKeyObj ety : allEtys) {
				if (rightsChecker.createElementRightsChecker().mayEdit(ety)) {
					mayEdit.add(ety);
				}
			}
			EtyData[] mayEditDatas = loadAll(mayEdit.toArray(EtyKeyObj[]::new), EtyData.class);
			return Arrays.asList(mayEditDatas);
		}
	}

	@Override
	public IPlaceholderDataProvider getPlaceHolderDataProvider() {
		return placeholderDataProvider;
	}

	@Override
	public boolean isElementWorkflowEnabled() {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return WorkflowSettings.isElementWorkflowEnabled(sqlAcc);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Chooses a document template for the page range and returns the element layouts assigned to
	 * it, or null when there are none.
	 */
	@Override
	public List<RafData> getElementLayouts(KatData katData, int pageFrom, int pageTo) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLayoutLoader rafLoader = new ElementLayoutLoader(sqlAcc);
			DocumentTemplateLoader vgbLoader = new DocumentTemplateLoader(sqlAcc);
			VgbData[] vgbDatas = null;
			// The range query runs only when both bounds are positive; a zero or negative bound
			// sends the method straight to the catalog's default template.
			if (pageFrom > 0 && pageTo > 0) {
				vgbDatas = vgbLoader.loadAllForPageRange(pageFrom, pageTo, katData.createKeyObj());
			}
			VgbKeyObj vgbKey;
			// Exactly one matching template is required. Zero or several matches fall back to the
			// catalog default: if pages 4 to 7 are covered by two templates, katvgbkeyi is used.
			if (vgbDatas != null && vgbDatas.length == 1) {
				vgbKey = vgbDatas[0].createKeyObj();
			} else { // no suitable doc template found, use default
				vgbKey = new VgbKeyObj(katData.getKatvgbkeyi());
			}
			RafKeyObj[] rafKeys = rafLoader.getElementLayouts(vgbKey);
			if (rafKeys == null || rafKeys.length == 0) {
				return null;
			}
			RafData[] result = loadAll(rafKeys, RafData.class);
			if (result != null) {
				return Arrays.asList(result);
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns null when the element has no description blob; load failures surface unchecked.
	 */
	@Override
	public String getDescription(ProKeyObj proKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			BloData bloData = ElementDescription.load(sqlAcc, proKey);
			return bloData == null ? null : ElementDescription.read(bloData);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public PosNumberTypeEnum getPositionNumberType(ProData proData) {
		return PosNumberTypeEnum.getEnum(proData.getProptys());
	}

	/**
	 * Reads the default from the central configuration, which is obtained through a newly created
	 * workflow provider.
	 */
	@Override
	public PosNumberTypeEnum getDefaultPositionNumberType() {
		return ElementTools.getDefaultPosNumberType(getEditWobDataProvider().getCentralConfigAccessor(), false);

	}

	/**
	 * Returns the articles assigned to every selected element, in three steps. First it keeps
	 * articles whose assignments cover all selected element keys. Then it maps each kept
	 * assignment's article and variant to the elements with the same base key, and last it keeps
	 * only article keys whose element list contains every selected element. Example: elements 10/1
	 * and 10/2 both assigned article 7 give group 7 with two rows. The first row (article 7,
	 * variant 1) is kept, both elements share base key 10, so article key 7/1 is returned.
	 */
	@Override
	public List<ArtData> getAssignedArticlesIntersec(List<ProData> elements) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
			List<ProKeyObj> proKeys = new ArrayList<>();
			for (ProData p : elements) {
				proKeys.add(p.createKeyObj());
			}
			List<AezData> aezs = aezLoader.getAssignments(proKeys.toArray(new ProKeyObj[0]), true);
			// calc unique assignments, variants need not be considered here
			ListMap<Integer, AezData> aezArtKeys = new ListMap<>();
			for (AezData aez : aezs) {
				aezArtKeys.add(aez.getAezartkeyi(), aez);
			}
			List<AezData> aezs2 = new ArrayList<>();
			for (Integer artkeyi : aezArtKeys.keySet()) {
				List<AezData> aezDatas = aezArtKeys.get(artkeyi);
				if (!aezDatas.isEmpty() && match(elements, aezDatas)) {
					// One representative assignment per article is kept for the following steps;
					// its variant key becomes the variant of the resulting article key.
					aezs2.add(aezDatas.get(0));
				}
			}
			aezs = aezs2;

			// calc associated elements
			ListMap<ArtKeyObj, ProData> elementsForArt = new ListMap<>();
			for (ProData e : elements) {
				for (AezData a : aezs) {
					if (a.getAezprokeyi() == e.getProkeyi()) {
						elementsForArt.add(new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi()), e);
					}
				}
			}

			// check, if assigned to all selected elements
			List<ArtKeyObj> resultSet = new ArrayList<>();
			for (ArtKeyObj a : elementsForArt.keySet()) {
				List<ProData> currPros = elementsForArt.get(a);
				boolean contained = false;
				for (ProData p : elements) {
					contained = false;
					for (ProData c : currPros) {
						// Elements are compared by key objects, so two ProData with the same keys
						// count as the same element.
						if (c.createKeyObj().equals(p.createKeyObj())) {
							contained = true;
							break;
						}
					}
					if (!contained) {
						break;
					}
				}
				// contained holds the result for the last element checked, which stays true only
				// if no element was missing; the contains check keeps each article key once.
				if (contained && !resultSet.contains(a)) {
					resultSet.add(a);
				}
			}

			// loadSorted delivers the articles through the inherited cache in the loader's sort
			// order.
			ArtData[] res = loadSorted(resultSet.toArray(new ArtKeyObj[resultSet.size()]), ArtData.class);
			return Arrays.asList(res);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * True when each element has at least one non-null assignment with the same prokeyi and
	 * prokavkeyi; an empty element list yields true.
	 */
	private static boolean match(List<ProData> elements, List<AezData> aezDatas) {
		for (int i = 0; i < elements.size(); i++) {
			boolean contained = false;
			for (int j = 0; j < aezDatas.size(); j++) {
				if (aezDatas.get(j) != null && elements.get(i).getProkeyi() == aezDatas.get(j).getAezprokeyi()
						&& elements.get(i).getProkavkeyi() == aezDatas.get(j).getAezkavkeyi()) {
					contained = true;
					break;
				}
			}
			if (!contained) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<PrsData> getPrices(ArtKeyObj artKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PriceLoader prsLoader = new PriceLoader(sqlAcc);
			PrsData[] prices = prsLoader.getAll(Arrays.asList(artKey));
			// A null price array is passed on as null, not as an empty list.
			return prices != null ? Arrays.asList(prices) : null;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<StrData> getSections(KatKeyObj katKey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			SectionReader strLoader = new SectionReader(sqlAcc);
			StrData[] strData = strLoader.getAll(katKey);
			// As with prices, a missing result is returned as null rather than an empty list.
			if (strData == null) {
				return null;
			}
			return Arrays.asList(strData);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<RszData> loadRasterSizes(KtyKeyObj ktykey) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			RszData[] rszData = RasterSizeLoader.getRasterSizes(sqlAcc, ktykey);
			// A null loader result is passed on as null.
			if (rszData == null) {
				return null;
			}
			return Arrays.asList(rszData);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean hasComponents(int prokeyi, KavKeyObj[] variants) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			return eleLoader.hasComponents(prokeyi, variants);
		}
	}

	/**
	 * Creates a master data accessor on the open cursor to read the configuration flag; an unset
	 * value means false.
	 */
	@Override
	public boolean isRestrictElementVariantsByDoc() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor()
					.getBooleanValue("LAGO", "Elements", "RestrictedElementCreation", false);
		}
	}

	@Override
	public List<KavKeyObj> getRestrictedVariants(KatKeyObj katkey, int from, int to) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return DocumentVariantsLoader.getExistingDocumentVariants(sqlAcc, katkey, from, to);
		}
	}

	/**
	 * Removes component placements for reactivated elements, grouped by base element key. When the
	 * given variants of a base element number as many as all its stored variants, one call by base
	 * key unplaces them together; otherwise each variant key is unplaced separately. Example:
	 * element 5 with three variants and all three reactivated gives one call with key 5, while two
	 * of the three give two calls.
	 */
	@Override
	public void unplaceComponents(List<ProData> reactivatedElements) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ComponentPlacementUpdater placementUpd = new ComponentPlacementUpdater(sqlAcc);
			ListMap<Integer, ProKeyObj> baseKeys = new ListMap<>();
			for (ProData p : reactivatedElements) {
				baseKeys.add(p.getProkeyi(), p.createKeyObj());
			}
			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			for (Integer key : baseKeys.keySet()) {
				List<ProKeyObj> sameBaseKeys = baseKeys.get(key);
				ProKeyObj[] allKavs = eleLoader.getAllElementVariants(key);
				boolean allVariants = allKavs.length == sameBaseKeys.size();
				if (allVariants) {
					// unplace every component
					placementUpd.unplaceComponents(key, username);
					continue;
				}
				for (ProKeyObj s : sameBaseKeys) {
					// unplace every component
					placementUpd.unplaceComponents(s, username);
				}
			}
		}
	}

	/**
	 * Returns an empty string when the element variant has no image assignments. Otherwise the
	 * first assignment's image leads to its asset file, and an LFS preview URL without a file name
	 * is built.
	 */
	@Override
	public String getBozPreviewURL(ProKeyObj elementKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ImageAssignmentLoaderLFC bozLoader = new ImageAssignmentLoaderLFC(sqlAcc,
					masterAccessor.getMasterDataAccessor(), rightsChecker, this);
			List<BozData> boz = bozLoader.getImageEleAssignments(elementKey.getProkeyi(),
					new KavKeyObj[] { new KavKeyObj(elementKey.getProkavkeyi()) }, true);

			if (boz == null || boz.isEmpty()) {
				return "";
			} else {
				AssetFileTools tools = new AssetFileTools(sqlAcc);
				// The asset file key supplies the LFS id placed in the URL.
				BidKeyObj bidKey = tools.getAssetFile(new BldKeyObj(boz.get(0).getBozbldkeyi()));
				return constructLFSDownloadURL(clientPlatform, lfsClient.getServletUrl(), lfsClient.getLfsUser(),
						lfsClient.getLfsPassword(), bidKey.getBidkeyi(), FileTypes.TYPE_PREV.name, null);
			}
		}
	}

	/**
	 * Diese Methode erzeugt einen LFS-Download-Verweis, der auch die ServletURL enthält.
	 *
	 * @param clientPlatform gesetzte Client-Platform
	 * @param lfsURL         URL der LFS-Server-Instanz
	 * @param userName       Name des aktuellen Benutzers
	 * @param password       Passwort des Benutzers
	 * @param lfsKey         LFS-Key der gesuchten Datei
	 * @param fileType       Dateityp
	 * @param fileName       gewünschter Dateiname
	 * @return Verweis auf die gewünschte LFS-Datei, muss noch komplett encodiert werden
	 */
	public static String constructLFSDownloadURL(OS clientPlatform, String lfsURL, String userName, String password,
			int lfsKey, String fileType, String fileName) {
		String tempStr = null;
		StringBuilder buf = new StringBuilder();
		// The plain query names the command, file type and id, followed by the escaped
		// credentials.
		buf.append("cmd=Get&type=" + fileType + "&id="); //$NON-NLS-1$
		// befülle die ID
		buf.append(lfsKey);

		// befülle den User
		buf.append("&usr="); //$NON-NLS-1$
		buf.append(LFSEscape.escape(userName));
		// befülle das Passwort
		buf.append("&pwd="); //$NON-NLS-1$
		buf.append(LFSEscape.escape(password));
		buf.append("&prolog=no"); //$NON-NLS-1$

		// Every platform except macOS gets the strip flag, a null platform included.
		if (!OS.MAC_OS_X.equals(clientPlatform)) {
			// keine MAC-Plattform
			buf.append("&strip-mac-binary=yes"); //$NON-NLS-1$
		}

		// befülle Dateiname?
		if ((fileName != null) && (!fileName.isEmpty())) {
			// falls gewünscht ergänze den Dateinamen
			tempStr = FileTools.replaceIllegalCharacters(fileName);
			// The name parameter is left out when character replacement leaves nothing, so a null
			// or empty result adds no name to the query.
			if ((tempStr != null) && (!tempStr.isEmpty())) {
				// nun zu URL-codierten Text wandeln
				tempStr = LFSEscape.escape(tempStr);
				buf.append("&name="); //$NON-NLS-1$
				buf.append(tempStr);
			}
		}

		// cryptiere den Text
		tempStr = LFSTools.cryptText(buf.toString());
		// The whole query is encrypted into one value, so the result holds only the servlet URL
		// and a single p parameter, shaped as lfsURL?p=<encrypted query>.
		buf = new StringBuilder();
		buf.append(lfsURL);
		buf.append("?p="); //$NON-NLS-1$
		buf.append(tempStr);
		return buf.toString();
	}

	@Override
	public GenericPropertiesDataProviderLFC createGenericPropertiesDataProvider() {
		return new GenericPropertiesDataProviderLFC(cursorFactory, placeholderDataProvider);
	}

	/**
	 * Lists the keys of all variant rows stored for the base element; an element with no rows
	 * yields an immutable empty list.
	 */
	@Override
	public List<ProKeyObj> getElementKeys(ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		ProData condProData = new ProData();
		condProData.setProkeyi(proKey.getProkeyi());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<ProData> proDatas = DataSetTools.getRows(sqlAccess, ProData.class, condProData);
			return proDatas.isEmpty() ? Collections.emptyList() : proDatas.stream().map(ProData::createKeyObj)
					.collect(Collectors.toCollection(ArrayList::new));
		}
	}

	@Override
	public List<KavKeyObj> getEquivalences(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey);

		// Multi-level compression without the single-level override queries LEVEL_0; any other
		// combination of the two settings queries LEVEL_1.
		boolean isSingleLevelOverride = isSingleLevelOverride();
		boolean isMultiLevelCompression = isMultipleLevelCompression();
		DveData condDveData = new DveData();
		condDveData.setDvedokkeyi(dokKey.getDokkeyi());
		condDveData.setDvekavkeyi(dokKey.getDokkavkeyi());
		condDveData.setDvelvls(isMultiLevelCompression && !isSingleLevelOverride ? DveLevelEnum.LEVEL_0.value
				: DveLevelEnum.LEVEL_1.value);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<DveData> equivalences = DataSetTools.getRows(sqlAccess, DveData.class, condDveData);

			if (!equivalences.isEmpty()) {
				// Each stored equivalence row becomes a variant key built from its dvekvekeyi.
				return equivalences.stream().map(dveData -> new KavKeyObj(dveData.getDvekvekeyi()))
						.collect(Collectors.toCollection(ArrayList::new));
			} else {
				// With no stored equivalence, the document's own variant is its only equivalent;
				// this list is fixed-size, unlike the ArrayList of the other branch.
				return Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi()));
			}
		}
	}

	/**
	 * Reads the same configuration flag as isSingleLevelOverride: when it is set the level is
	 * LEVEL_1, and when it is unset or false the level is LEVEL_0.
	 */
	@Override
	public DveLevelEnum getCompressionLevel() throws ComoException {
		IAccessor ccAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		boolean isSingleLevelOverride = ccAccessor.getBooleanValue("LAGO", "Compressor", "SingleLevelOverride",
				false);
		return isSingleLevelOverride ? DveLevelEnum.LEVEL_1 : DveLevelEnum.LEVEL_0;
	}

	/**
	 * Builds one condition per pair of element and variant and loads the rows that exist. Example:
	 * two elements and three variants give six conditions, and pairs with no stored row are simply
	 * absent from the result.
	 */
	@Override
	public List<ProData> getElementDataOfContext(List<ProData> proDatas, List<KavKeyObj> kavKeys)
			throws ComoException {
		SafeGuard.notNull(proDatas);
		SafeGuard.notNull(kavKeys);
		List<ProData> conditionalProDatas = new ArrayList<>();
		for (ProData proData : proDatas) {
			for (KavKeyObj kavKey : kavKeys) {
				ProData condProData = new ProData();
				condProData.setProkeyi(proData.getProkeyi());
				condProData.setProkavkeyi(kavKey.getKavkeyi());
				conditionalProDatas.add(condProData);
			}
		}
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, ProData.class, conditionalProDatas);
		}
	}

	/**
	 * Moves the raster field adjustments of the given variants onto element proKey. A null
	 * template, no variants or a non-positive key return without touching the database.
	 */
	@Override
	public void updateRasterFieldAdjustment(RfaData rfaData, List<KavKeyObj> affectedVariants, int proKey)
			throws ComoException {
		if (rfaData == null) {
			return;
		}
		if (affectedVariants == null || affectedVariants.isEmpty()) {
			return;
		}
		if (proKey <= 0) {
			return;
		}
		List<RfaData> condRfaData = new ArrayList<>();
		for (KavKeyObj kavKey : affectedVariants) {
			// The clone keeps the template's other fields as query conditions and replaces only
			// the variant key.
			RfaData copy = rfaData.clone();
			copy.setRfakavkeyi(kavKey.getKavkeyi());
			condRfaData.add(copy);
		}
		if (condRfaData.isEmpty()) {
			return;
		}
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<RfaData> rasterFieldAdjustments = DataSetTools.getRows(sqlAccess, RfaData.class, condRfaData);

			for (RfaData rd : rasterFieldAdjustments) {
				// Each stored row is cloned, given the new element key and written back; an update
				// count of zero or less aborts with a ComoException.
				RfaData newRfa = rd.clone();
				newRfa.setRfaprokeyi(proKey);
				int retValue = DataSetTools.updRow(sqlAccess, newRfa);
				if (retValue <= 0) {
					throw new ComoException(ErrorType.UNDEFINED,
							new Exception("Could not update rfa rows, return value: " + retValue)); //$NON-NLS-1$
				}
			}
		}

	}

	/**
	 * Collects the asset assignments of the given elements as media objects, ordered by the
	 * assignments' sort order. Elements are grouped by base key, so each base element is queried
	 * once no matter how many of its variants were passed.
	 */
	@Override
	public List<MediaTO> getAssetAssignments(List<ProData> proDatas, LagoUser user, String restServiceUrl,
			boolean useThumbnails, boolean onlyOnElement) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ListMap<Integer, KavKeyObj> proKavList = new ListMap<>();
			for (ProData p : proDatas) {
				proKavList.add(p.getProkeyi(), new KavKeyObj(p.getProkavkeyi()));
			}

			IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
			ImageAssignmentLoader imageAssignmentLoader = new ImageAssignmentLoader(sqlAcc, masterDataAccessor,
					masterAccessor.getRightsChecker(), masterAccessor.getUserTempDirectory(), this);
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc, masterDataAccessor, null,
					null, this);
			ImageAssignmentPacker packer = new ImageAssignmentPacker(sqlAcc, this);

			ArrayList<ImageAssignmentTO> thumbnailsPro = new ArrayList<>();
			for (Integer prokeyi : proKavList.keySet()) {
				// With onlyOnElement, only assignments on the element itself are taken; otherwise
				// the assignments of its articles are included too.
				BozData[] assetAssignments = onlyOnElement
						? mediaAssignmentLoader.getAssignmentsForElement(prokeyi, true)
						: mediaAssignmentLoader.getAssignmentsForElementPlusArticles(prokeyi, true);
				// Assignments the current user may not see are dropped before packing.
				assetAssignments = imageAssignmentLoader.doRightsCheckingFilter(Arrays.asList(assetAssignments))
						.toArray(BozData[]::new);
				ImageAssignmentTO[] bozTOs = packer.fillBozContext(assetAssignments, null, false);
				thumbnailsPro.addAll(Arrays.asList(bozTOs));

			}
			// Sorting runs across all elements together, in ascending sort order.
			thumbnailsPro.sort((o1, o2) -> o1.getSortOrder() - o2.getSortOrder());

			ArrayList<MediaTO> retval = new ArrayList<>();
			MediaPacker mediaPacker = new MediaPacker(cursorFactory, placeholderDataProvider, masterAccessor, this);
			// Without an initialized web service client the thumbnail path is skipped, and
			// per-assignment LFS previews are built instead.
			if (!WebServiceClientFactory.getDefault().isInitialized()) {
				useThumbnails = false;
			}
			if (useThumbnails) {
				retval.addAll(getMediaTOsAsThumbnails(mediaPacker, thumbnailsPro));
			} else {
				for (ImageAssignmentTO assetAssignment : thumbnailsPro) {
					// One preview is built per assignment, using the LFS URL and credentials from
					// the master accessor.
					MediaTO media = mediaPacker.getMediaPreview(new BldKeyObj(assetAssignment.getImageKey()),
							masterAccessor.getLFSUrl(), masterAccessor.getLFSClient().getLfsUser(),
							masterAccessor.getLFSClient().getLfsPassword());
					retval.add(media);
				}
			}
			return retval;
		}
	}

	/**
	 * Holds loaded thumbnail media by image key for the lifetime of this provider, so repeated
	 * calls fetch each image once; no code in this class removes entries.
	 */
	private final Map<BldKeyObj, MediaTO> mediaCache = new HashMap<>();

	/**
	 * Returns media in the same order as the assignments, fetching in one batch only the keys not
	 * yet cached. Example: keys A, B, A with A already cached loads only B and returns A, B, A. A
	 * key whose media loads as null is not cached and yields a null entry.
	 */
	private List<MediaTO> getMediaTOsAsThumbnails(MediaPacker mediaPacker, List<ImageAssignmentTO> thumbnailsPro)
			throws ComoException {

		List<BldKeyObj> mediaKeys = thumbnailsPro.stream()
				.map(assetAssignment -> new BldKeyObj(assetAssignment.getImageKey())).toList();
		List<BldKeyObj> missingKeys = mediaKeys.stream().filter(key -> !mediaCache.containsKey(key)).toList();

		if (!missingKeys.isEmpty()) {
			MediaTO[] loadedMediaArray = mediaPacker.getMedias(missingKeys.toArray(BldKeyObj[]::new));
			for (MediaTO media : loadedMediaArray) {
				if (media != null) {
					mediaCache.put(media.getBldKey(), media);
				}
			}
		}
		return mediaKeys.stream().map(mediaCache::get).toList();

	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoForComponentTable(ComponentTableInitializationTO compTableTO)
			throws ComoException {
		// A new loader is built per call, so the table info and the rows are computed
		// independently of each other.
		ComponentDataLoader compDataLoader = new ComponentDataLoader(masterAccessor.getUserName(), cursorFactory,
				locale, compTableTO, false);
		return compDataLoader.getStructuredDataInfo().asTO();
	}

	@Override
	public List<StructuredDataTO> getTableRowsForComponentTable(ComponentTableInitializationTO compTableTO)
			throws ComoException {
		ComponentDataLoader compDataLoader = new ComponentDataLoader(masterAccessor.getUserName(), cursorFactory,
				locale, compTableTO, false);
		// Rows are keyed by the component id column.
		return compDataLoader.loadRowDatas(ComponentTableColumn.KOM_ID.getId());
	}

	/**
	 * Only the exact value CompressMultipleLevel counts, after surrounding whitespace is trimmed;
	 * a missing value, any other value or a different letter case gives false.
	 */
	@Override
	public boolean isMultipleLevelCompression() throws ComoException {
		IAccessor accessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		String compressionMethod = accessor.getValue("LAGO", "Compressor", "CompressionMethod");
		return (compressionMethod != null
				&& (compressionMethod.trim().equals("CompressMultipleLevel")));
	}

	@Override
	public boolean isSingleLevelOverride() throws ComoException {
		IAccessor accessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		return accessor.getBooleanValue("LAGO", "Compressor", "SingleLevelOverride", false);
	}

	/**
	 * True when at least one document row with this key and variant exists.
	 */
	@Override
	public boolean isPhysicalDocument(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey);

		DokData condDokData = new DokData();
		condDokData.setDokkeyi(dokKey.getDokkeyi());
		condDokData.setDokkavkeyi(dokKey.getDokkavkeyi());

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<DokData> dokDataList = DataSetTools.getRows(sqlAccess, DokData.class, condDokData);
			return !dokDataList.isEmpty();
		}
	}

	@Override
	public EditComponentModel createEditComponentModel(List<KomKeyObj> komKeys) throws ComoException {
		// The component provider gets this provider's cursor factory and user, and the model is
		// created in edit mode for the given components.
		EditComponentDataProviderLFC dataProvider = new EditComponentDataProviderLFC(cursorFactory, username);
		return EditComponentModel.createForEditMode(dataProvider, locale, komKeys);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createElementTable(ElementTableInitializationTO initializationTO,
			boolean compressed) {
		// Compression needs both the flag and more than one variant key; with compressed true and
		// a single variant key, the standard loader is built.
		boolean compr = (initializationTO.getVariantKeys().length > 1 && compressed);
		ModuleMerchPlanningConfigTO confTO;
		try {
			ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader(
					masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), cursorFactory);

			confTO = mpLoader.getConfig(masterAccessor.getUserName());
		} catch (ComoException e1) {
			// This method declares no checked exception, so configuration failures are rethrown
			// unchecked.
			throw new ComoRuntimeException(e1);
		}
		// load settings from central config
		String visiTmp = confTO.getPlanningViewElementFields();

		// The user's configured element field list is handed to the element loader along with the
		// compression decision.
		ElementDataLoader elementDataLoader = new ElementDataLoader(extendableSession, cursorFactory, masterAccessor,
				preferencesHolder, initializationTO, compr, visiTmp, placeholderDataProvider);
		if (compr) {

			// The compressing loader receives every article table column except DELETE.
			ArticleTableColumn[] articleTableColumns = Arrays.stream(ArticleTableColumn.values())
					.filter(column -> column != ArticleTableColumn.DELETE).toArray(ArticleTableColumn[]::new);
			return new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(
					elementDataLoader, cursorFactory, masterAccessor.getLocale(), initializationTO.getVariantKeys(), 1,
					new ArrayList<>(), articleTableColumns);
		} else {
			return new StructuredDataLoaderFactory(null, false)
					.createStandardDataLoaderLoaderForPaladino(elementDataLoader, cursorFactory, masterAccessor.getLocale());
		}
	}

	/**
	 * Exposes the shared cursor factory, so helper providers and callers work on the same instance
	 * as this provider.
	 */
	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	/**
	 * Returns the cache that updateElements evicts from, so other users of it see the same
	 * evictions.
	 */
	@Override
	public Cache getCache() {
		return cache;
	}
}
