package com.drasalor.lago.lfc.webshops;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.delta.DeltaKeyCollector;
import com.drasalor.lago.lfc.export.delta.DeltaKeyConfig;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.BozComparator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.lfc.webshops.model.WebShopAsset;
import com.drasalor.lago.lfc.webshops.model.WebShopCategory;
import com.drasalor.lago.lfc.webshops.model.WebShopCategoryVariant;
import com.drasalor.lago.lfc.webshops.model.WebShopProduct;
import com.drasalor.lago.lfc.webshops.model.WebShopProductVariant;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.ArtDataExt;
import com.drasalor.lago.model.datasets.extenders.ProDataExt;
import com.drasalor.lago.model.datasets.extenders.PrsDataExt;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultWebShopSource implements WebShopSource {

	private final SQLAccess sqlAcc;
	private final LFSClient lfsClient;
	private final KatKeyObj projectKey;
	private final IFormatter formatter = new DefaultFormatter();
	private IMasterAccessor masterAccessor;
	private KatData project;
	private Date timeOfLastExport;
	private UnjData transferJob;
	private List<KavKeyObj> projectVariants;
	private DeltaKeys differentialKeys;
	private Map<Integer, String> languageLookUp;
	private Set<BtyKeyObj> exportAssetTypes;

	private List<WebShopProduct> products;
	private List<WebShopCategory> categories;
	private ListMap<Integer, WebShopCategory> proCategoryLookUp;
	private Map<Integer, WebShopCategory> shoCategoryLookUp;
	
	/**
	 * Constructs a new WebShop exporter class.
	 * 
	 * @param sqlAcc	 database connection, cannot be <tt>null</tt>
	 * @param lfsClient	 LFS client, cannot be <tt>null</tt>
	 * @param projectKey WebShop project, cannot be <tt>null</tt>
	 */
	public DefaultWebShopSource(SQLAccess sqlAcc, LFSClient lfsClient, KatKeyObj projectKey) {
		this.sqlAcc = sqlAcc;
		this.lfsClient = lfsClient;
		this.projectKey = projectKey;
	}
	
	/**
	 * Prepares the WebShop export by loading the WebShop project.
	 */
	@Override
	public void startExport() throws ComoException {
		project = new KatData();
		project.setKatkeyi(projectKey.getKatkeyi());
		// The project row must exist. Every later call reads settings from it.
		if (!DataHandler.selRow(project, sqlAcc)) {
			throw new ComoException("WebShop project not found: KATKEYI="+ projectKey.getKatkeyi(), ErrorType.CATALOG_NOT_FOUND);
		}
		
		// find WebShop export configuration.
		Query<UntKeyObj> query = new Query<UntKeyObj>("SELECT %A FROM unt WHERE untktykeyi = :1 AND untarts = :2", UntKeyObj.class, sqlAcc);
		query.bind(0, project.getKatktykeyi());
		query.bind(1, UntTypeEnum.EXPORT_WEB_SHOP.value);
		List<UntKeyObj> list = query.list();
		// At most one WebShop export configuration may exist per catalog type. With none, one is
		// created below.
		if (list.size() > 1) {
			throw new ComoException("Multiple configuration entries for WebShop export.", ErrorType.INCONSISTENT_DATA);
		}

		UntKeyObj untKey = null;
		if (list.size() > 0) {
			untKey = list.get(0);
		} else {
			// create export configuration.
			UntData untData = new UntData();
			untData.setUntktykeyi(project.getKatktykeyi());
			untData.setUntarts(UntTypeEnum.EXPORT_WEB_SHOP.value);
			untData.setUntbezc("WebShopExport");
			DataHandler.insRow(untData, sqlAcc, true);
			untKey = untData.createKeyObj();
		}
		
		// find date of last export.
		TransferJobsHandler jobs = new TransferJobsHandler(sqlAcc);
		// The last job is looked up before the new job is created at 170, so its start date
		// belongs to an earlier run and not to this one.
		UnjData lastJob = jobs.getLastTransferJob(untKey, projectKey, Collections.emptyList());
		
		// create new transfer job.
		transferJob = new UnjData();
		transferJob.setUnjuntkeyi(untKey.getUntkeyi());
		transferJob.setUnjstad(sqlAcc.getCurrentDate());
		jobs.create(transferJob);
		
		// Used when no earlier job exists. The delta filter and the asset update flag at 462 both
		// compare against this date.
		timeOfLastExport = CMDate.getDefaultDate();
		if (lastJob != null) {
			timeOfLastExport = lastJob.getUnjstad();
		}
	}

	/**
	 * Finalizes a successful WebShop export.
	 */
	@Override
	public void endExport() throws ComoException {
		// finish transfer job.
		transferJob.setUnjendd(sqlAcc.getCurrentDate());
		// Requires startExport to have run, since transferJob is created there.
		DataHandler.updRow(transferJob, sqlAcc);
	}
	
	/**
	 * Gets the URL of the WebShop instance, loaded from the WebShop project.
	 */
	@Override
	public String getWebShopUrl() throws ComoException {
		// Valid only after startExport has loaded the project.
		return project.getKatvf1c();
	}
	
	/**
	 * Gets the user name of the WebShop instance, loaded from the WebShop
	 * project.
	 */
	@Override
	public String getWebShopUser() throws ComoException {
		return masterAccessor.getPwCrypt().decrypt(project.getKatvf2c());
	}
	
	/**
	 * Gets the password of the WebShop instance, loaded from the WebShop
	 * project.
	 */
	@Override
	public String getWebShopPassword() throws ComoException {
		return masterAccessor.getPwCrypt().decrypt(project.getKatvf3c());
	}

	private List<KavKeyObj> getProjectVariants() throws ComoException {
		// Loaded once and cached for the lifetime of this source.
		if (projectVariants == null) {
			// load variants for catalog.
			Query<KavKeyObj> query = new Query<>("SELECT %A FROM kav WHERE kavkatkeyi = :1", KavKeyObj.class, sqlAcc);
			query.bind(0, projectKey.getKatkeyi());
			projectVariants = query.list();
		}
		return projectVariants;
	}

	private DeltaKeys getDifferentialKeys() throws ComoException {
		// Cached after the first call. It relies on project and timeOfLastExport, so it must not
		// run before startExport.
		if (differentialKeys == null) {
			differentialKeys = getDifferentialKeys(timeOfLastExport);
		}
		return differentialKeys;
	}

	private DeltaKeys getDifferentialKeys(Date timeOfLastExport) throws ComoException {
		// define export filter.
		DeltaKeyConfig config = new DeltaKeyConfig(new KtyKeyObj(project.getKatktykeyi()), projectKey, getProjectVariants(), sqlAcc.getCurrentDate(), false);
		config.setTimeOfLastExport(timeOfLastExport);
		config.setExportElements(true);
		config.setExportShops(true);
		
		// find modified keys.
		DeltaKeyCollector collector = new DeltaKeyCollector(sqlAcc, null, false);
		return collector.getDeltaKeys(config);
	}

	@Override
	public List<WebShopCategory> getCategories() throws ComoException {
		if (categories == null) {
			// The hierarchy is built only from shop nodes and items found by the delta filter.
			List<HirNode> nodes = new ArrayList<>(HirBuilder.create().nodes(getDifferentialKeys().getShopNodes()).items(getDifferentialKeys().getShopItems()).build());
			categories = new ArrayList<>();
			proCategoryLookUp = new ListMap<>();
			shoCategoryLookUp = new HashMap<>();
			for (HirNode hirNode : nodes) {
				addCategory(hirNode);
			}
		}
		return categories;
	}
	
	private String getVariantId(int variantKey) throws ComoException {
		if (languageLookUp == null) {
			languageLookUp = new HashMap<>();
			
			// The LEFT JOIN keeps variants without a language. Those map to a null locale, as does
			// any key not found at 271.
			sqlAcc.compile("SELECT kavkeyi, lanlocc FROM kav, kvt LEFT JOIN lan ON kvtlankeyi = lankeyi WHERE kavkvtkeyi = kvtkeyi AND kavkatkeyi = :1");
			sqlAcc.bind(0, project.getKatkeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int kavKey = sqlAcc.getLongValue(0);
				String language = sqlAcc.getStringValue(1);
				// variants without a language have no locale.
				languageLookUp.put(kavKey, language != null ? language.toLowerCase() : null);
			}
		}
		return languageLookUp.get(variantKey);
	}

	private WebShopCategory addCategory(HirNode node) throws ComoException {
		String name = node.getLabel();
		
		// add category.
		WebShopCategory category = shoCategoryLookUp.get(node.getId());
		if (category == null) {
			category = new WebShopCategory(name);
			// Every node, including child nodes, is appended to the flat result list. The
			// hierarchy is kept through category.add at 296.
			categories.add(category);
			shoCategoryLookUp.put(node.getId(), category);
		}

		// add variant to category.
		String variantId = getVariantId(node.getVariantId());
		category.getVariants().add(new WebShopCategoryVariant(variantId, name));

		// add products to category.
		for (HirItem item : node.getItems()) {
			// A product placed in several nodes collects one category per node.
			proCategoryLookUp.add(item.getObjectId(), category);
		}

		// visit child categories.
		for (HirNode child : node.getChildren()) {
			category.add(addCategory(child));
		}
		return category;
	}
	
	private List<WebShopCategory> getProductCategories(int elementKey) throws ComoException {
		// Builds the category and product look-ups on first use, since getProducts may be called
		// before getCategories.
		if (proCategoryLookUp == null) {
			getCategories();
		}
		return proCategoryLookUp.get(elementKey);
	}
	
	@Override
	public List<WebShopProduct> getProducts() throws ComoException {
		
		if (products == null) {
			// build look-up for all elements.
			ListMap<Integer, ProKeyObj> elementLookUp = new ListMap<>();
			for (ProKeyObj elementKey : getDifferentialKeys(null).getElementKeys(false)) {
				elementLookUp.add(elementKey.getProkeyi(), elementKey);
			}
			
			// those are the products that are shown in this WebShop instance
			// and that have been updated since the time of the last export.
			// Note that unexported changes will not be exported upon this export.
			Set<ProKeyObj> updatedElementKeys = new HashSet<>(getDifferentialKeys().getElementKeys(false));
			
			// holds all assets for selected article media assignments.
			ListMap<Integer, BldData> bozLookUp = new ListMap<>();
			
			// stores the assets that have already been exported for this run.
			Map<BldKeyObj, WebShopAsset> bldLookUp = new HashMap<>();
			
			// prepare result array.
			products = new ArrayList<>();

			// create a master accessor based on the WebShop catalog.
			KtyKeyObj catalogType = new KtyKeyObj(project.getKatktykeyi());
			
			IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			ElementTypeHierarchyAccessor productTypes = masterData.getElementTypes(catalogType);
			ArticleTypeHierarchyAccessor articleTypes = masterData.getArticleTypes(catalogType);
			PropertyTypeAccessor propertyTypes = masterData.getPropertyTypes(catalogType);

			
			// prepare for data loading.
			ArticleLoader articleLoader = new ArticleLoader(sqlAcc);
			PriceLoader priceLoader = new PriceLoader(sqlAcc);
			PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);
			Map<PrsKeyObj, WebShopProduct> lookUp = new HashMap<>();
			
			// prepare to load elements.
			DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
			
			// gather articles.
			for (Integer productKey : elementLookUp.keySet()) {
				List<WebShopCategory> categories = getProductCategories(productKey);
				// Products not placed in any shop category are not exported.
				if (categories.isEmpty()) {
					//TODO logging of non-categorized product
					continue;
				}
				
				List<ProKeyObj> elementKeys = elementLookUp.get(productKey);
				ProData[] elements = dataSetLoader.loadAll(elementKeys.toArray(new ProKeyObj[elementKeys.size()]), ProData.class);

				ElementType elementType = null;
				// All rows in elementKeys share the same element key, so the element type is taken
				// from the first row.
				EtyKeyObj etyKey = new EtyKeyObj(elements[0].getProetykeyi());
				elementType = productTypes.getElementType(etyKey);

				List<ArtData> articles = articleLoader.getArticlesOfElement(productKey);
				List<PrsData> prices = priceLoader.getPricesOfElement(productKey);
				List<AflData> properties = propertyLoader.getPropertiesOfElement(productKey);
				
				/*
				 * Order prices by KAVKEYI, so that those prices are exported
				 * first which match the variant of the WebShop project.
				 */
				Comparator<PrsData> prsKavCmp = new Comparator<PrsData>() {
					@Override
					public int compare(PrsData o1, PrsData o2) {
						// Prices of the project's own variant sort first. All others follow in
						// ascending variant key order.
						if (o1.getPrskavkeyi() == project.getKatkavkeyi()) {
							return -1;
						} else if (o2.getPrskavkeyi() == project.getKatkavkeyi()) {
							return 1;
						}
						return o1.getPrskavkeyi() - o2.getPrskavkeyi();
					}
				};
				Collections.sort(prices, prsKavCmp);
				
				// combine all products within another.
				for (ProData proData : elements) {
					for (ArtData artData : articles) {
						// Only articles in the same variant as the element row are combined with
						// it.
						if (artData.getArtkavkeyi() != proData.getProkavkeyi()) {
							continue;
						}
						AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
						ArticleType articleType = articleTypes.getArticleType(atyKey);

						// add price per article, iterate over all prices of connected article.
						for (PrsData prsData : prices) {
							// A price must belong to this article and to the article's variant.
							if (prsData.getPrsartkeyi() != artData.getArtkeyi()) {
								continue;
							} else if (prsData.getPrskavkeyi() != artData.getArtkavkeyi()) {
								continue;
							}
							
							// get product from lookup or create new one.
							PrsKeyObj lookUpKey = new PrsKeyObj(proData.getProkeyi(), artData.getArtkeyi(), prsData.getPrsnums());
							ProKeyObj elementKey = proData.createKeyObj();
							WebShopProduct product = lookUp.get(lookUpKey);
							if (product == null) {
								product = new WebShopProduct(project.getKatinac(), categories, elementType.getElementTypeData().getEtybezc(), proData.getProkeyi(), artData.getArtkeyi(), prsData.getPrsnums());
								product.setRetailPrice(prsData.getPrsprsc());
								
								// load all images assigned to this article.
								if (!bozLookUp.containsKey(artData.getArtkeyi())) {
									
									// find corresponding assets.
									List<BldKeyObj> assetKeys = new ArrayList<>();
									MediaAssignmentLoader bozLoader = new MediaAssignmentLoader(sqlAcc);
									BozData[] bozDataArr = bozLoader.getAssignmentsForArticle(artData.getArtkeyi(), false);
									// Assignments are ordered before their asset keys are
									// collected.
									Arrays.sort(bozDataArr, new BozComparator());
									for (BozData bozData : bozDataArr) {
										assetKeys.add(new BldKeyObj(bozData.getBozbldkeyi()));
									}

									// load assets sorted by successor/predecessor.
									for (BldData bldData : dataSetLoader.loadSorted(assetKeys.toArray(new BldKeyObj[assetKeys.size()]), BldData.class)) {
										if (isExportAsset(bldData)) {
											bozLookUp.add(artData.getArtkeyi(), bldData);
										}
									}
								}
								
								// list all assets of this product.
								List<BldData> assets = bozLookUp.get(artData.getArtkeyi());
								for (BldData bldData : assets) {
									BldKeyObj assetKey = bldData.createKeyObj();
									BidData bidData = (BidData) dataSetLoader.load(new BidKeyObj(bldData.getBldbidkeyi()));
									// Image bytes are read from LFS only once per asset per run.
									// Every product still gets its own WebShopAsset, and these
									// share the same byte array.
									WebShopAsset stock = bldLookUp.get(assetKey);
									if (stock == null) {
										// retrieve image from LFS.
										stock = getAsset(bldData);
										bldLookUp.put(assetKey, stock);
									}
									
									// add asset to product.
									WebShopAsset asset = new WebShopAsset();
									asset.setImageData(stock.getImageData());
									asset.setMimeType(stock.getMimeType());
									
									// generate base name.
									String fileName = bidData.getBidfnmc();
									int lastDot = fileName.lastIndexOf('.');
									if (lastDot > -1) {
										fileName = fileName.substring(0, lastDot);
									}
									asset.setBaseName(fileName +"-"+ bldData.getBldkeyi());
									
									// set "main image" flag.
									if (product.getAssets().isEmpty()) {
										asset.setMainImage(true);
									}

									// set asset's update flag.
									if (bldData.getBlddlad().after(timeOfLastExport)) {
										asset.setUpdated(true);
									}
									product.addAsset(asset);
								}

								products.add(product);
								lookUp.put(lookUpKey, product);
								//TODO if multiple variants exist for existing product, those assets might be already existing in other variant...
							}
							// Checked on every visit, not only on creation, so any changed element
							// row marks the product. The flag is never cleared here.
							if (updatedElementKeys.contains(elementKey)) {
								product.setUpdated(true);
							}

							String variantId = getVariantId(proData.getProkavkeyi());
							String variantName = artData.getArtbezc();
							if (variantName.isEmpty()) {
								variantName = proData.getProbezc();
							}
							// The first variant visited names the product. Later variants keep
							// their own name only on the variant.
							if (product.getBaseName() == null) {
								product.setBaseName(variantName);
							}
							
							WebShopProductVariant variant = new WebShopProductVariant(variantId, variantName);

							// set initial visibility based on data set deletion status combined.
							if (proData.getProdels() == ElementDeletionStatusEnum.Active.value && artData.getArtdels() == ArticleDeletionStatusEnum.Active.value) {
								variant.setVisible(true);
							}
							
							//TODO we need additional information whether the attribute for the variant is/will be empty in target instance. Otherwise artikel variants will not be shown
							//TODO find out with current setup in LAGO, whether every product in lago can only be placed one time into a certain shop, shop configuration etc.
							
							// copy properties for element: ProData
							for (int fieldIndex : ProDataExt.getUserFields()) {
								addAttribute(variant, proData, elementType, fieldIndex);
							}
				
							// copy properties for article: ArtData
							for (int fieldIndex : ArtDataExt.getUserFields()) {
								addAttribute(variant, artData, articleType, fieldIndex);
							}
				
							// copy properties for prices: PrsData
							IFields priceFields = new DefaultFields(articleType.getPriceFields());
							for (int fieldIndex : PrsDataExt.getUserFields()) {
								addAttribute(variant, prsData, priceFields, fieldIndex);
							}
				
							// copy properties for article: AflData
							for (AflData aflData : properties) {
								if (aflData.getAflartkeyi() != artData.getArtkeyi()) {
									continue;
								} else if (aflData.getAflkavkeyi() != artData.getArtkavkeyi()) {
									continue;
								}
								FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
								PropertyType propertyType = propertyTypes.getPropertyType(ftyKey);
								// Free properties are always formatted with field index 3 of their
								// property type and named by the property type's description.
								setAttribute(variant, propertyType.getPropertyTypeData().getFtybezc(), aflData, propertyType.getField(3), 3);
							}

							
							
							// add product variant.
							product.getVariants().add(variant);
						}
					}
				}
			}
		}
		return products;
	}

	private void addAttribute(WebShopProductVariant variant, DataSet dataSet, IFields fields, int fieldIndex) {
		ILagoField field = fields.getField(fieldIndex);
		// User fields not configured for the type are skipped, so no attribute is written for
		// them.
		if (field != null) {
			setAttribute(variant, field.getName(), dataSet, field, fieldIndex);
		}
	}

	private void setAttribute(WebShopProductVariant variant, String name, DataSet dataSet, ILagoField field, int fieldIndex) {
		variant.setAttribute(name, FieldFormatter.format(formatter, dataSet, fieldIndex, field));
	}

	private boolean isExportAsset(BldData bldData) throws ComoException {
		if (exportAssetTypes == null) {
			exportAssetTypes = new HashSet<>();
			
			// The configured asset types are read once per instance. With an empty setting the set
			// stays empty and no asset is exported.
			IAccessor cc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
			String strAssetTypes = cc.getValue("LAGO", "WebShop", "ExportAssetTypes");
			if (!StringTools.isEmpty(strAssetTypes)) {
				// use SQL tools to split the "in" clauses.
				String[] aAssetTypes = StringTools.stringToArray(strAssetTypes); 
				// The name list is split into several IN clauses, and their results are merged
				// into one set.
				for (String inBTYBEZC : SqlTools.getInClauses(aAssetTypes)) {
					Query<BtyKeyObj> query = new Query<>("SELECT %A FROM bty WHERE btybezc IN "+ inBTYBEZC, BtyKeyObj.class, sqlAcc);
					exportAssetTypes.addAll(query.list());
				}
			}
		}
		BtyKeyObj btyKey = new BtyKeyObj(bldData.getBldbtykeyi());
		return exportAssetTypes.contains(btyKey);
	}

	/**
	 * Loads the preview of an asset from LFS and returns it as a
	 * <tt>WebShopAsset</tt> with image data and MIME type.
	 * 
	 * @param bldData
	 */
	private WebShopAsset getAsset(BldData bldData) throws ComoException {
		WebShopAsset asset = new WebShopAsset();
		try (ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
			// Only the preview file is read, not the original asset.
			int lfsError = lfsClient.read(bldData.getBldbidkeyi(), FileTypes.TYPE_PREV.name, new StringBuilder(), false, buf);
			// Any non-zero LFS code aborts the export with an LFSException.
			if (lfsError != 0) {
				// lfs error occurred.
				throw new LFSException(lfsError);
			} else {
				// detect media type of asset.
				byte[] imageData = buf.toByteArray();
				FormatDetector.Format detectedFormat = FormatDetector.detectFormat(new MemoryDataIO(imageData));
				String format = (detectedFormat != null ? detectedFormat.id : null);
				// Only JPEG and PNG get a MIME type. Other formats keep their image data but no
				// MIME type.
				if (FormatDetector.Format.JPG.id.equals(format)) {
					asset.setMimeType(MimeType.IMAGE_JPEG.getMimeType());
				} else if (FormatDetector.Format.PNG.id.equals(format)) {
					asset.setMimeType(MimeType.IMAGE_PNG.getMimeType());
				}
				
				// set raw image data.
				asset.setImageData(imageData);
				return asset;
			}
		} catch (IOException e) {
			// Stream failures are wrapped so that callers only handle ComoException.
			throw new ComoException("Error loading asset from LFS.", ErrorType.UNDEFINED, e);
		}
	}

}
