/*
 * Collects one shared, eagerly built IAccessValidator per checked action as public static final
 * constants, so callers reference a constant such as Validators.undeleteElement and call mayAccess
 * on it instead of creating validators themselves. The JVM creates every instance once, in
 * declaration order, when this class is first initialized. Each validator class shown here has no
 * fields and decides only from the Rights and StatusContext it receives, so one instance can serve
 * all callers. A new check is added as another constant built the same way.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;

/** Shared instances of the rights validations (yes/no).
 */
public class Validators
{
	/**
	 * Declared first, so it is the first instance created during class initialization; a
	 * constructor that throws anywhere in this list makes initialization fail, and then none of
	 * these constants can be used.
	 */
	public static final IAccessValidator workflowOrWorkflowPriviledged = new HasWorkflowOrWorkflowPriviledged();

	/**
	 * Each constant is created through its validator's no-argument constructor; only
	 * OpenDocumentInLayoutAppValidator further down takes an argument.
	 */
	public static final IAccessValidator copyImage = new CopyImageValidator();
	public static final IAccessValidator deleteAllImageOrders = new DeleteAllImageOrdersValidator();
	public static final IAccessValidator deleteImage = new DeleteImageValidator();
	public static final IAccessValidator editImageDataPriviledged = new EditImageDataPriviledgedValidator();
	public static final IAccessValidator editImageData = new EditImageDataValidator();
	public static final IAccessValidator editImagePreview = new EditImagePreviewValidator();
	public static final IAccessValidator orderImage = new OrderImageValidator();
	/**
	 * updateImage and useProtectedImageType each test a single user flag, CMKAT_EXND_IMG_UPDATE
	 * and CMKAT_EXND_PROT_IMGTYPES, and never look at the catalog status.
	 */
	public static final IAccessValidator updateImage = new UpdateImageValidator();
	public static final IAccessValidator useProtectedImageType = new UseProtectedImageTypeValidator();
	public static final IAccessValidator administrateImages = new AdministrateImagesValidator();

	public static final IAccessValidator editElement = new EditElementValidator();
	public static final IAccessValidator editElementPriviledged = new EditElementPriviledgedValidator();
	public static final IAccessValidator editComponent = new EditComponentValidator();
	public static final IAccessValidator editTextComponentContent = new EditTextComponentContentValidator();
	public static final IAccessValidator editImageComponentContent = new EditImageComponentContentValidator();

	public static final IAccessValidator layoutPlanning = new LayoutPlanningValidator();
	public static final IAccessValidator changeElementLayout = new ChangeElementLayoutValidator();

	public static final IAccessValidator editArticle = new EditArticleValidator();
	public static final IAccessValidator editArticlePriviledged = new EditArticlePriviledgedValidator();
	public static final IAccessValidator deleteArticlePhysically = new DeleteArticlePhysicallyValidator();
	public static final IAccessValidator deleteArticleLogically = new DeleteArticleLogicallyValidator();
	public static final IAccessValidator deleteElementPhysically = new DeleteElementPhysicallyValidator();
	public static final IAccessValidator deleteUnplacedElementLogically = new DeleteUnplacedElementLogicallyValidator();
	public static final IAccessValidator deletePlacedElementLogically = new DeletePlacedElementLogicallyValidator();
	public static final IAccessValidator deleteUnplacedComponent = new DeleteUnplacedComponentValidator();
	public static final IAccessValidator deletePlacedComponent = new DeletePlacedComponentValidator();
	public static final IAccessValidator changeComponentLayout = new ChangeComponentLayoutValidator();
	/**
	 * undeleteElement needs PRODUCTS2 in both user and status rights; undeleteArticle needs
	 * ARTIKEL1 in both and also a catalog in work, so the two can answer differently for the same
	 * user and context.
	 */
	public static final IAccessValidator undeleteElement = new UndeleteElementValidator();
	public static final IAccessValidator undeleteArticle = new UndeleteArticleValidator();

	public static final IAccessValidator editDocument = new EditDocumentValidator();
	public static final IAccessValidator editDocumentUserFields = new EditDocumentUserfieldsValidator();
	public static final IAccessValidator editDocumentUserFieldsPrivileged = new EditDocumentUserfieldsPriviledgedValidator();
	public static final IAccessValidator requestRawProof = new RequestRawProofValidator();

	public static final IAccessValidator createDocument = new CreateDocumentValidator();
	public static final IAccessValidator deleteDocument = new DeleteDocumentValidator();
	public static final IAccessValidator createArticle = new CreateArticleValidator();
	public static final IAccessValidator editMasterData = new EditMasterDataValidator();
	public static final IAccessValidator createElement = new CreateElementValidator();
	public static final IAccessValidator copyElement = new CopyElementValidator();
	public static final IAccessValidator deleteArticleAssignment = new DeleteArticleAssignmentValidator();
	public static final IAccessValidator createComponent = new CreateComponentValidator();
	public static final IAccessValidator editCatalogVariant = new EditCatalogVariantValidator();
	public static final IAccessValidator assignPageLayout = new AssignPageLayoutValidator();
	public static final IAccessValidator applyPageLayout = new ApplyPageLayoutValidator();
	public static final IAccessValidator editDocumentComponentLayout = new EditDocumentComponentLayoutValidator();
	public static final IAccessValidator createCatalogVariant = new CreateCatalogVariantValidator();
	public static final IAccessValidator createShopStructure = new CreateShopStructureValidator();
	public static final IAccessValidator editShopStructure = new EditShopStructureValidator();
	public static final IAccessValidator deleteShopStructure = new DeleteShopStructureValidator();
	public static final IAccessValidator moveShopStructure = new MoveShopStructureValidator();
	public static final IAccessValidator editShopAssignment = new EditShopAssignmentValidator();

	public static final IAccessValidator createCatalog = new CreateCatalogValidator();
	public static final IAccessValidator createSection = new CreateSectionValidator();

	public static final IAccessValidator createCampaign = new CreateCampaignValidator();
	public static final IAccessValidator editCampaign = new EditCampaignValidator();

	public static final IAccessValidator createStore = new CreateStoreValidator();
	public static final IAccessValidator editStore = new EditStoreValidator();
	public static final IAccessValidator deleteStore = new DeleteStoreValidator();

	public static final IAccessValidator deleteJob = new DeleteJobValidator();
	public static final IAccessValidator editWorkgroup = new EditWorkgroupValidator();
	public static final IAccessValidator editImageAssignments = new EditImageAssignmentsValidator();
	public static final IAccessValidator editJob = new EditJobValidator();
	public static final IAccessValidator editCatalog = new EditCatalogValidator();
	public static final IAccessValidator applyElementLayout = new ApplyElementLayoutValidator();
	public static final IAccessValidator cleanupComponents = new CleanupComponentsValidator();

	public static final IAccessValidator openCorrectionDocStdLayoutVar = new OpenCorrectionDocStdLayoutVarValidator();
	public static final IAccessValidator openPDFDocAnyLayoutVar = new OpenPDFDocAnyLayoutVarValidator();
	public static final IAccessValidator createCorrStdLayoutVar = new CreateCorrStdLayoutVarValidator();
	public static final IAccessValidator createCorrAnyLayoutVar = new CreateCorrAnyLayoutVarValidator();
	public static final IAccessValidator changePickupKeyDefs = new ChangePickupKeyDefsValidator();
	public static final IAccessValidator exportPDFDocStdLayoutVar = new ExportPDFDocStdLayoutVarValidator();
	public static final IAccessValidator exportPDFDocAnyLayoutVar = new ExportPDFDocAnyLayoutVarValidator();
	public static final IAccessValidator compressDocuments = new CompressDocumentsValidator();
	/**
	 * True for any user whose rights carry CMKAT_CATALOG, whatever the catalog status.
	 */
	public static final IAccessValidator vsdImportMarketingMatrix = new VsdImportMarketingMatrixValidator();
	
	/**
	 * Requires a catalog in work, then one of four user/status pairings: LAYOUT with LAYOUT, TEXTE
	 * or PICTCONTENT with TEXTER_LAYOUT, or CMKAT_ELELAYOUT with CMKAT_STAELELAYOUT.
	 */
	public static final IAccessValidator unplaceElement = new UnplaceElementValidator();
	/**
	 * The three placeholder validators share two rules: the catalog must be in work, and
	 * CMKAT_EXND2_NO_PLACEHOLDER_UPDATE in the status rights denies all three. Beyond that,
	 * updatePlaceholders allows every remaining case, while the two restricted variants allow only
	 * when their own status flag, CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE or
	 * CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2, is set. Example: a status with only the first
	 * limited flag passes updatePlaceholders and updatePlaceholdersRestricted but fails
	 * updatePlaceholdersRestricted2.
	 */
	public static final IAccessValidator updatePlaceholders = new UpdatePlaceholdersValidator();
	public static final IAccessValidator updatePlaceholdersRestricted = new UpdatePlaceholdersRestrictedValidator();
	public static final IAccessValidator updatePlaceholdersRestricted2 = new UpdatePlaceholdersRestricted2Validator();

	public static final IAccessValidator administrateSearchFolders = new AdministrateSearchFoldersValidator();
	public static final IAccessValidator importData = new ImportValidator();
	public static final IAccessValidator openElementCorrDoc = new OpenElementCorrDocValidator();
	public static final IAccessValidator editComponentCorrection = new EditComponentCorrectionValidator();
	public static final IAccessValidator editElementCorrection = new EditElementCorrectionValidator();
	public static final IAccessValidator administrateDictionaries = new AdministrateDictionariesValidator();

	public static final IAccessValidator createPrice = new CreatePriceValidator();
	public static final IAccessValidator deletePrice = new DeletePriceValidator();
	public static final IAccessValidator editPrice = new EditPriceValidator();
	public static final IAccessValidator editPricePriviledged = new EditPricePriviledgedValidator();

	public static final IAccessValidator createArticleProperty = new CreateArticlePropertyValidator();
	public static final IAccessValidator deleteArticleProperty = new DeleteArticlePropertyValidator();
	public static final IAccessValidator editArticleProperty = new EditArticlePropertyValidator();
	public static final IAccessValidator editArticlePropertyPriviledged = new EditArticlePropertyPriviledgedValidator();

	public static final IAccessValidator editAssetHierarchyAssigment = new EditAssetHierarchyAssignmentValidator();
	public static final IAccessValidator administrateLogos = new AdministrateLogosValidator();

	public static final IAccessValidator setCorrDoneValidator = new SetCorrDoneValidator();
	public static final IAccessValidator lockDocumentValidator = new LockDocumentValidator();
	public static final IAccessValidator sendPromoValidator = new SendProjectToPromoValidator();
	/**
	 * This constant and the next use the same validator class and differ only in the boolean
	 * constructor argument, false here and true below, so each is a separately configured
	 * instance.
	 */
	public static final IAccessValidator openDocumentInLayoutApp = new OpenDocumentInLayoutAppValidator(false);
	public static final IAccessValidator openOpenedDocumentInLayoutApp = new OpenDocumentInLayoutAppValidator(true);

	public static final IAccessValidator createPlanningEProof = new CreatePlanningEProofValidator();
	public static final IAccessValidator createPlanningCertDocument = new CreatePlanningCertDocumentValidator();

	public static final IAccessValidator editInternetTextComponent = new EditInternetTextComponentValidator();
	
	/**
	 * Stepping forward needs the user flag CMKAT_WORKFLOW, stepping backward the separate flag
	 * CMKAT_EXND_WORKFLOW_PRIV; holding one does not grant the other, and neither looks at the
	 * catalog status.
	 */
	public static final IAccessValidator documentWorkflowStepForward = new StepForthDocumentWorkflowStepValidator();	
	public static final IAccessValidator documentWorkflowStepBackward = new StepBackDocumentWorkflowStepValidator();	

	/**
	 * Decided from the catalog alone: it must be in work or in planning, with no CMKAT_NO_OBJ_SYNC
	 * in its status rights.
	 */
	public static final IAccessValidator synchronizeObjects = new SynchronizeObjectsValidator();	
	/**
	 * Private and empty, so the class serves only as a holder of these constants.
	 */
	private Validators() { }
}
