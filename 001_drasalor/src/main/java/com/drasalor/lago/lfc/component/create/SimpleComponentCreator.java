/*
 * Creates picture or text components for one master element across catalog variants, following a
 * CreationDescriptor, and records what changed in a ComponentCreationChangeLog. createComponents
 * picks the path by component type. The picture path gets candidate pictures from an
 * AbstractImageVoter, drops "don't use" pictures and those failing the ImageCriteria, then handles
 * up to a capped number of pictures. The text path repeats its step as many times as the
 * descriptor's maximum. Each step either narrows the target variants to those still lacking a
 * matching component, or deletes existing matches after a deletion-rights check; it then checks
 * creation rights and adds the component, where a null variant array means a global component.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.rules.OperatorEnum;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMBoolean;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.voter.AbstractImageVoter;
import com.drasalor.lago.lfc.layout.model.IVoterDataProvider;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the five collaborators set in the constructor, so separate calls do not
 * affect each other through this object.
 */
public class SimpleComponentCreator {

    /** the data access object manager */
    final IBaseDataSetLoader daoMgr;

    /**
     * Performs the actual deletions and additions of components once the rights checks have
     * passed.
     */
    private final IComponentService componentService;

    /**
     * Feeds the image voter and supplies the asset file data (BidData) per picture key that the
     * criteria filters read.
     */
    private final IVoterDataProvider voterDataProvider;

    /**
     * Looks up existing components for a template's category, for both deletion and "only create
     * missing" decisions.
     */
    private final IComponentFinderService componentFinderService;

    /**
     * Decides whether components may be created for, or deleted from, the given element keys.
     */
    private final ComponentRightsChecker componentRightsChecker;

    /**
     * The componentCreationService argument is stored as componentService.
     */
    public SimpleComponentCreator(IBaseDataSetLoader daoMgr, //
            IVoterDataProvider voterDataProvider, //
            IComponentService componentCreationService, //
            IComponentFinderService componentFinderService,  //
            ComponentRightsChecker componentRightsChecker) {
        this.daoMgr = daoMgr;
        this.voterDataProvider = voterDataProvider;
        this.componentService = componentCreationService;
        this.componentFinderService = componentFinderService;
        this.componentRightsChecker = componentRightsChecker;
    }

    /**
     * Creates components according to the specified descriptor.
     */
    public ComponentCreationChangeLog createComponents(CreationDescriptor creationDescriptor, boolean dontTouchExsisting, boolean elementAssetsOnly) throws ComoException {
        // A component type that is neither PICT nor TEXT returns this empty log and changes
        // nothing.
        ComponentCreationChangeLog retval = new ComponentCreationChangeLog();
        if (creationDescriptor.getComponentType().equals(ComponentTypeEnum.TYPE_PICT)) {
            retval = createPictComponent(creationDescriptor, dontTouchExsisting, elementAssetsOnly);
        } else if (creationDescriptor.getComponentType().equals(ComponentTypeEnum.TYPE_TEXT)) {
            retval = createTextComponent(creationDescriptor, dontTouchExsisting);
        }
        return retval;
    }

    /**
     * create text components
     */
    private ComponentCreationChangeLog createTextComponent(CreationDescriptor creationDescriptor, boolean dontTouchExsisting) throws ComoException {
        ComponentCreationChangeLog retval = new ComponentCreationChangeLog();

        // Unlike the picture path, a maximum of 0 is not read as "all" here: the loop simply does
        // not run.
        int maxComponents = creationDescriptor.getMaxNumberOfComponents();

        for (int i = 0; i < maxComponents; i++) {
            KomKeyObj[] createdComponents = null;

            KavKeyObj[] variantKeys = null;
            // The kept variants are those without a text component of the template's category; if
            // every variant has one, the array is empty and creation at the check below is
            // skipped.
            if (dontTouchExsisting) {
                // only create missing components
                variantKeys = getVariantsToCreateTextCmp(//
                        creationDescriptor.getMasterElementkey(), //
                        creationDescriptor.getCatalogVariantKeys(), //
                        creationDescriptor.getTemplate());
            } else {
                // Null catalog variant keys are kept as null, which later means the new component
                // is global.
                variantKeys = creationDescriptor.getCatalogVariantKeys();
                // all catalog variants must be used
                // delete any exsisting KOM with this template
                KomKeyObj[] foundTextComponents = findTextComponents(
                        creationDescriptor.getMasterElementkey(),//
                        creationDescriptor.getCatalogVariantKeys(),//
                        creationDescriptor.getTemplate());//

                // findTextComponents returns null when the template has no category key (0), so
                // nothing is deleted in that case.
                if ((foundTextComponents != null) && (foundTextComponents.length > 0)) {
                    // check if any components we will delete need rights
                    boolean hasRights = checkDeletionRights(retval, //
                            buildProKeyArr(creationDescriptor.getMasterElementkey(), variantKeys, creationDescriptor.getStandardVariant()),//
                            foundTextComponents);

                    // Missing deletion rights end the whole call at once: faults are already
                    // logged and later iterations never run.
                    if (hasRights) {
                        for (int j = 0; j < foundTextComponents.length; j++) {
                            KomKeyObj komKeyObj = foundTextComponents[j];
                            componentService.deleteComponent(komKeyObj);
                            retval.addDeleted(komKeyObj);
                        }
                    } else return retval;
                }
            }

            // Null means a global component is created; an empty array means no variant still
            // needs one, so nothing is created.
            if ((variantKeys == null) || (variantKeys.length > 0)) {
                // if no catalog variants specified => new component is global
                boolean hasRights = checkCreationRights(retval, //
                        buildProKeyArr(creationDescriptor.getMasterElementkey(),
                                variantKeys,
                                creationDescriptor.getStandardVariant()),
                        isGlobal(variantKeys));
                // Refused creation rights only log faults; the loop still goes on to its next
                // iteration.
                if (hasRights) {
                    // add missing text component
                    createdComponents = componentService.addTextComponent(
                            creationDescriptor.getMasterElementkey(),
                            creationDescriptor.getTemplateKey(), //
                            null, // no caption field specified in template
                            variantKeys, //
                            creationDescriptor.getComponent());
                    retval.addCreatedComponents(createdComponents);
                }
            }

        }

        return retval;
    }

    /**
     * Create picture components
     */
    private ComponentCreationChangeLog createPictComponent(//
            CreationDescriptor creationDescriptor, //
            boolean dontTouchExsisting, //
            boolean elementAssetsOnly) throws ComoException {
        ComponentCreationChangeLog retval = new ComponentCreationChangeLog();

        // we know the picture-set but not the pictures themself: we must compute them first
        AbstractImageVoter imageVoter = AbstractImageVoter.newImageVoter(daoMgr, voterDataProvider);
        BldData[] availablePictures = imageVoter.vote(//
                creationDescriptor.getMasterElementkey(), //
                creationDescriptor.getPictureTypeKey(),//
                elementAssetsOnly);

        // do not use images with status "dont use"
        availablePictures = filterDontUseImages(availablePictures);

        // filter out only pictures that fulfill the specified criteria
        availablePictures = filterWithCriteria(availablePictures, creationDescriptor.getImageCriteria());

        // now that we have the pictures itself, we can create single components
        if ((availablePictures != null) && (availablePictures.length > 0)) {
            // The cap never exceeds the number of pictures left, e.g. maximum 5 with 3 pictures
            // gives 3, maximum 2 gives 2, and maximum 0 gives all 3.
            int maxComponents = computeMaxNumberOfComponents(
                    creationDescriptor.getMaxNumberOfComponents(),
                    availablePictures.length);
            for (int i = 0; i < maxComponents; i++) {
                // Pictures are taken in the order left after filtering, so a cap keeps the first
                // ones.
                BldData bldData = availablePictures[i];

                KomKeyObj[] createdComponents = null;
                KavKeyObj[] variantKeys = null;
                // A matching component here must have the template's category and this picture's
                // key, so each picture is checked on its own.
                if (dontTouchExsisting) {
                    // only create missing components => get all variants where we will create a picture in the specified
                    // template
                    variantKeys = getVariantsToCreatePictCmp(
                            creationDescriptor.getMasterElementkey(), //
                            creationDescriptor.getCatalogVariantKeys(), //
                            creationDescriptor.getTemplate(), //
                            bldData.createKeyObj());
                } else {
                    // anything may be deleted if necessary
                    variantKeys = creationDescriptor.getCatalogVariantKeys();

                    // search for exsisting components with the template and the bldkey
                    KomKeyObj[] foundComponents = findPictComponents(
                            creationDescriptor.getMasterElementkey(), //
                            creationDescriptor.getCatalogVariantKeys(), //
                            creationDescriptor.getTemplate(), //
                            bldData.createKeyObj());

                    // Only components with this picture's key are deleted, so components of other
                    // pictures are left in place.
                    if ((foundComponents != null) && (foundComponents.length > 0)) {
                        // check if we have the rights to delete all found components
                        boolean hasRights = checkDeletionRights(retval, //
                                buildProKeyArr(creationDescriptor.getMasterElementkey(),
                                        variantKeys,
                                        creationDescriptor.getStandardVariant()),
                                foundComponents);
                        // Without deletion rights the method returns the log at once, skipping all
                        // remaining pictures.
                        if (hasRights)
                            for (int j = 0; j < foundComponents.length; j++) {
                                componentService.deleteComponent(foundComponents[j]);
                                retval.addDeleted(foundComponents[j]);
                            }
                        else return retval;
                    }
                }

                // Same rule as the text path: null creates a global component, an empty array
                // creates nothing.
                if ((variantKeys == null) || (variantKeys.length > 0)) {
                    // check if we have the rights to create a new component at the specified place
                    boolean hasRights = checkCreationRights(retval, //
                            buildProKeyArr(
                                    creationDescriptor.getMasterElementkey(),
                                    variantKeys,
                                    creationDescriptor.getStandardVariant()),
                            isGlobal(variantKeys));
                    if (hasRights) {
                        // add missing picture component

                        // set the name of the component to the INTERNAL asset name
                        String assetName = bldData.getBldbezc();
                        // The name is cut to the length KomData reports for its field with index
                        // 9; if that is 40, a 55-character asset name keeps its first 40
                        // characters.
                        int maxLen = KomData.getKomFieldLength(9);
                        if (assetName.length() > maxLen) assetName = assetName.substring(0, maxLen);
                        KomData componentWithAssetName = creationDescriptor.getComponent();
                        componentWithAssetName.setKombezc(assetName);

                        // The picture key ties the new component to this picture, and the renamed
                        // descriptor component supplies the remaining values.
                        createdComponents = componentService.addPictComponent( //
                                creationDescriptor.getMasterElementkey(), //
                                bldData.createKeyObj(), //
                                variantKeys,//
                                componentWithAssetName);//
                        retval.addCreatedComponents(createdComponents);
                    }
                }

            }
        }

        return retval;
    }

    /**
     * Expects a non-null array; the asset file data for every picture is loaded in one call even
     * when no criteria are given. Each test below either lets the picture fall through to the next
     * test or skips it with continue.
     */
    private BldData[] filterWithCriteria(BldData[] availablePictures, ImageCriteria imageCriteria) throws ComoException {
        BldData[] retval = availablePictures;

        BldKeyObj[] bldKeys = new BldKeyObj[availablePictures.length];
        Arrays.setAll(bldKeys, index -> availablePictures[index].createKeyObj());
        // The lookup below builds a fresh key from each picture to read its entry in this map.
        Map<BldKeyObj, BidData> bld2Bid = voterDataProvider.getAssetFileDatas(bldKeys);

        if (imageCriteria != null) {
            List<BldData> temp = new ArrayList<>();

            for (int i = 0; i < retval.length; i++) {
                BldData bldData = retval[i];

                // criteria is specified, filter images

                BidData bidData = bld2Bid.get(bldData.createKeyObj());

                //filter on imageformat
                MediaAnalyzer.ImageFormatEnum imageFormat = imageCriteria.getImageFormat();
                // A null format accepts any picture; otherwise the format's UI name must equal the
                // picture's file type, ignoring case.
                if ((imageFormat == null) || imageFormat.getUiName().equalsIgnoreCase(bidData.getBidftyc())) {} else continue;

                // When a flag is required, the picture's matching value must be exactly 1.
                if (imageCriteria.isColorCorrected() && (bidData.getBidcors() != 1)) continue;
                if (imageCriteria.isHasClippingPath() && (bidData.getBidpths() != 1)) continue;

                int imageWidth = imageCriteria.getImageWidth();
                int imageHeight = imageCriteria.getImageHeight();

                // Zero or negative limits disable the size test; with width 800, a picture 1024
                // wide passes and one 640 wide is skipped.
                if ((imageWidth <= 0) || (bidData.getBidbrei() >= imageWidth)) {} else continue;

                if ((imageHeight <= 0) || (bidData.getBidhoei() >= imageHeight)) {} else continue;

                // filter on depth
                ColorDepthSetting colorDepthSetting = imageCriteria.getColorDepthSetting();
                if (colorDepthSetting != null) {
                    // The color depth check loads this picture's asset data again through the
                    // provider instead of reusing the map above.
                    boolean imageOk = checkImageForColorDepth(bldData, colorDepthSetting);
                    if (imageOk) {} else continue;
                }

                String userFieldDbName = imageCriteria.getBldUserFieldDbName();
                String specifiedContent = imageCriteria.getBldUserFieldContent();

                // A null content value is compared as an empty string.
                specifiedContent = specifiedContent == null ? "" : specifiedContent;
                if (userFieldDbName != null) {
                    // check if the specified user field has the specified value
                    int fieldIndex = BldData.findBldField(userFieldDbName);
                    // An unknown field name aborts the whole creation with an exception instead of
                    // just skipping this picture.
                    if (fieldIndex < 0) throw new IllegalArgumentException("Can't create components: unknown userfield: " + userFieldDbName);

                    String fieldContent = bldData.getStringField(fieldIndex);

                    if (fieldContent.equals(specifiedContent)) {} else continue;
                }
                // all tests of this image have passed? => ok image is valid :)
                temp.add(bldData);
            }
            // A new array is built only when criteria are given; otherwise the input array is
            // returned as is.
            retval = temp.toArray(new BldData[temp.size()]);
        }
        return retval;
    }

    /**
     * Keeps only pictures whose "don't use" flag is off; a null input yields an empty array, never
     * null.
     */
    private BldData[] filterDontUseImages(BldData[] availableImages) {
        List<BldData> retval = new ArrayList<>();
        if (availableImages != null) {
            for (BldData bldData : availableImages) {
                if (!isDontUse(bldData)) retval.add(bldData);
            }
        }
        return retval.toArray(new BldData[retval.size()]);
    }

    /**
     * Reads the picture's integer bldnvls flag and converts it to a boolean through CMBoolean.
     */
    public Boolean isDontUse(BldData bldData) {
        return CMBoolean.intToBool(bldData.getBldnvls());
    }

    /**
     * The operator compares the picture's depth with the specified one: with a specified depth of
     * 16 and a picture depth of 8, SMALLER gives true, BIGGER false, NOT_EQUALS true.
     */
    private boolean checkImageForColorDepth(BldData bldData, ColorDepthSetting colorDepthSetting) throws ComoException {
        boolean retval = true;

        Map<BldKeyObj, BidData> bld2Bid = voterDataProvider.getAssetFileDatas(new BldKeyObj[] { bldData.createKeyObj() });

        BidData bidData = bld2Bid.get(bldData.createKeyObj());

        OperatorEnum operator = colorDepthSetting.getOperator();
        int specifiedImageDepth = colorDepthSetting.getDepth();
        switch (operator) {
            case EQUALS: {
                retval = specifiedImageDepth == bidData.getBiddeps();
                break;
            }
            case NOT_EQUALS: {
                retval = !(specifiedImageDepth == bidData.getBiddeps());
                break;
            }
            case SMALLER: {
                retval = specifiedImageDepth > bidData.getBiddeps();
                break;
            }
            case BIGGER: {
                retval = specifiedImageDepth < bidData.getBiddeps();
                break;
            }
            // Any other operator is reported through SafeGuard.fail.
            default: {
                SafeGuard.fail("Unknown operator " + operator);
            }
        }

        return retval;
    }

    /**
     * If specified # of components > available images => use all available images
     */
    private int computeMaxNumberOfComponents(int maxNumberOfComponents, int availablePicturesLength) {
        // Zero means no limit, so all available pictures are used; otherwise the smaller of the
        // two numbers wins.
        int retval = 0;
        if (maxNumberOfComponents == 0) retval = availablePicturesLength;
        else if (maxNumberOfComponents <= availablePicturesLength) retval = maxNumberOfComponents;
        else retval = availablePicturesLength;

        return retval;
    }

    /**
     * Checks if components exsist in the found variants
     */
    private KavKeyObj[] getVariantsToCreatePictCmp(int masterElementKey, KavKeyObj[] targetVariants, KypData kypData, BldKeyObj bldKeyObj) throws ComoException {
        // Returns the target variants that do not yet hold a component of the template's category
        // for this picture.
        KavKeyObj[] retval = targetVariants;

        KomKeyObj[] foundPictComponent = findPictComponents(masterElementKey, targetVariants, kypData, bldKeyObj);

        retval = getVariantsToCreate(targetVariants, foundPictComponent);

        return retval;
    }

    /**
     * The search uses the master element with variant 0 as the element key, the template's
     * category key and the picture key; targetVariants may be null.
     */
    private KomKeyObj[] findPictComponents(int masterElementKey, KavKeyObj[] targetVariants, KypData kypData, BldKeyObj bldKeyObj) throws ComoException {
        RakKeyObj rakKeyObj = new RakKeyObj(kypData.getKyprakkeyi());

        KomKeyObj[] foundPictComponent = componentFinderService.findPictComponent(new ProKeyObj(masterElementKey, 0), targetVariants, rakKeyObj, bldKeyObj);

        return foundPictComponent;
    }

    /**
     * Checks if text-components exsist in the found variants
     */
    private KavKeyObj[] getVariantsToCreateTextCmp(int masterElementKey, KavKeyObj[] targetVariants, KypData kypData) throws ComoException {
        // Returns the target variants that do not yet hold a text component of the template's
        // category.
        KavKeyObj[] retval = targetVariants;

        KomKeyObj[] foundTextComponent = findTextComponents(masterElementKey, targetVariants, kypData);

        retval = getVariantsToCreate(targetVariants, foundTextComponent);

        return retval;
    }

    /**
     * Unlike the picture search, this one also passes the template key, and it is skipped entirely
     * when the template has no category key.
     */
    private KomKeyObj[] findTextComponents(int masterElementKey, KavKeyObj[] targetVariants, KypData kypData) throws ComoException {
        KomKeyObj[] foundTextComponent = null;
        RakKeyObj rakKeyObj = new RakKeyObj(kypData.getKyprakkeyi());
        if (rakKeyObj.getRakkeyi() != 0) {
            foundTextComponent = componentFinderService.findComponentOfCategoryAndTemplate(//
                    new ProKeyObj(masterElementKey, 0), //
                    targetVariants,//
                    kypData.createKeyObj(),//
                    rakKeyObj);
        }

        return foundTextComponent;
    }

    /**
     * With no components found the targets come back unchanged, null included. With found
     * components and null targets, an empty array is returned, so no second global component is
     * created. Example: targets A, B, C with a component found in B gives A, C.
     */
    private KavKeyObj[] getVariantsToCreate(KavKeyObj[] targetVariants, KomKeyObj[] foundComponents) {
        KavKeyObj[] retval = targetVariants;

        if ((foundComponents != null) && (foundComponents.length > 0)) {
            if (targetVariants == null) retval = new KavKeyObj[0];
            else {
                List<KavKeyObj> temp = new ArrayList<>();
                for (int i = 0; i < targetVariants.length; i++) {
                    KavKeyObj kavKeyObj = targetVariants[i];

                    // search for kom in this variant
                    if (!isComponentExsistingInVariant(kavKeyObj, foundComponents)) temp.add(kavKeyObj);
                }

                retval = temp.toArray(new KavKeyObj[temp.size()]);
            }
        }

        return retval;
    }

    /**
     * Matches when a component's variant key equals the variant's key; it is used for text
     * components too, despite the parameter name.
     */
    private boolean isComponentExsistingInVariant(KavKeyObj variant, KomKeyObj[] foundPictComponent) {
        boolean retval = false;
        for (int i = 0; i < foundPictComponent.length; i++) {
            KomKeyObj komKeyObj = foundPictComponent[i];
            if (komKeyObj.getKomkavkeyi() == variant.getKavkeyi()) {
                retval = true;
                break;
            }
        }

        return retval;
    }

    /**
     * Builds the element keys for rights checks: for variants 3 and 4 of base 7 it gives (7,3) and
     * (7,4). For a global component it gives the single key (7, standard variant), which needs a
     * non-null standard variant. An empty variant array gives an empty result.
     */
    private ProKeyObj[] buildProKeyArr(int baseKey, KavKeyObj[] variants, KavKeyObj standardVariant) {
        ProKeyObj[] retval = null;

        if (!isGlobal(variants)) {
            // rights for all specified variants must be checked
            retval = new ProKeyObj[variants.length];
            for (int i = 0; i < retval.length; i++) {
                retval[i] = new ProKeyObj(baseKey, variants[i].getKavkeyi());
            }
        } else
            //rights are checked for global component creatiing
            retval = new ProKeyObj[] { new ProKeyObj(baseKey, standardVariant.getKavkeyi()) };

        return retval;
    }

    /**
     * Checks creation rights for all provides variants
     * 
     * @param log : all problems are added to this log
     * @param global : true: components will be created globally
     */
    private boolean checkCreationRights(ComponentCreationChangeLog log, ProKeyObj[] elements, boolean global) {
        // Global creation is checked against one element only; buildProKeyArr always yields
        // exactly one key in that case.
        if (global && (elements.length > 1)) { throw new IllegalArgumentException("Rights checking for global component creation expect exactly 1 element with the base key set!"); }

        boolean hasRights = componentRightsChecker.mayCreateComponent(elements, global);

        if (!hasRights) {
            for (ProKeyObj proKeyObj : elements) {
                // Every element gets its own fault, so the log shows each variant where creation
                // was refused.
                log.addCreationFault(proKeyObj, ComponentCreationChangeLog.CreationFaultEnum.NO_RIGHTS_TO_CREATE_CMP_FOR_ELEMENT);
            }
        }

        return hasRights;
    }

    private boolean checkDeletionRights(ComponentCreationChangeLog log, //
            ProKeyObj[] elements, // used only for logging
            KomKeyObj[] components) {
        // The verdict depends only on the components; the elements serve just to log faults, so
        // those faults name the target variants rather than the components.
        boolean hasRights = componentRightsChecker.mayDeleteComponents(components, false);
        if (!hasRights) {
            for (ProKeyObj proKeyObj : elements) {
                log.addCreationFault(proKeyObj, ComponentCreationChangeLog.CreationFaultEnum.NO_RIGHT_TO_DELETE_CMP);
            }
        }

        return hasRights;
    }

    /**
     * A null variant array is the only sign of a global component; an empty array is not global.
     */
    private boolean isGlobal(KavKeyObj[] variants) {
        return variants == null;
    }

}
