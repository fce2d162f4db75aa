package com.drasalor.lago.lfc.operations;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.operations.articles.AssignArticlesToElementsDataProviderLFC;
import com.drasalor.lago.lfc.operations.articles.AssignArticlesToElementsLOP;
import com.drasalor.lago.lfc.operations.articles.CopyArticlesDataProviderLFC;
import com.drasalor.lago.lfc.operations.articles.CopyArticlesLOP;
import com.drasalor.lago.lfc.operations.articles.UnassignArticlesFromElementsLOP;
import com.drasalor.lago.lfc.operations.components.CreateComponentAbstractLOP;
import com.drasalor.lago.lfc.operations.components.CreateComponentDataProviderLFC;
import com.drasalor.lago.lfc.operations.components.CreateComponentFromImageLOP;
import com.drasalor.lago.lfc.operations.components.CreateComponentFromLogoVariantLOP;
import com.drasalor.lago.lfc.operations.components.CreateComponentFromTemplateLOP;
import com.drasalor.lago.lfc.operations.components.DeleteComponentsDataProviderLFC;
import com.drasalor.lago.lfc.operations.components.DeleteComponentsLOP;
import com.drasalor.lago.lfc.operations.elements.CopyElementsDataProviderLFC;
import com.drasalor.lago.lfc.operations.elements.CopyElementsLOP;
import com.drasalor.lago.lfc.operations.elements.CreateElementsOutOfArticlesDataProviderLFC;
import com.drasalor.lago.lfc.operations.elements.CreateElementsOutOfArticlesLOP;
import com.drasalor.lago.lfc.operations.elements.DeleteElementsDataProviderLFC;
import com.drasalor.lago.lfc.operations.elements.DeleteElementsLOP;
import com.drasalor.lago.lfc.operations.jobs.SetJobsToDoneDataProviderLFC;
import com.drasalor.lago.lfc.operations.jobs.SetJobsToDoneLOP;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.Collection;
import java.util.List;

/**
 * This factory creates the supported operations.
 * 
 * @see ILagoOperation
 * 
 */
public final class LagoOperationFactory {

    /**
     * Utility class cannot be instantiated.
     */
    private LagoOperationFactory() {
        // Private so that only the static factory methods are used; super() just runs Object's
        // constructor.
        super();
    }

    /*
     * ARTICLES.
     */

    /**
     * 
     * @param sqlAcc
     * @param prokeyi
     * @param artKeys
     * @return a new UnassignArticlesFromElementsLOP
     */
    public static UnassignArticlesFromElementsLOP createUnassignArticlesFromElementsLOP(SQLAccess sqlAcc, int prokeyi,
        Collection<ArtKeyObj> artKeys) {
        // Unassigning reuses the assign data provider class. Each call wraps the passed SQLAccess
        // in a new provider, and no argument is checked for null here.
        return new UnassignArticlesFromElementsLOP(
            new AssignArticlesToElementsDataProviderLFC(sqlAcc),
            prokeyi,
            artKeys);
    }

    /**
     * 
     * @param sqlAcc
     * @param artKeys
     * @param proKeys
     * @return a new AssignArticlesToElementsLOP with append enabled and without creating in all variants
     */
    public static AssignArticlesToElementsLOP createDefaultAssignArticlesToElementsLOP(SQLAccess sqlAcc,
        Collection<ArtKeyObj> artKeys, Collection<ProKeyObj> proKeys) {
        // Defaults are isAppend true and isCreateInAllVariants false. Changing them here changes
        // every caller of the default method.
        return createAssignArticlesToElementsLOP(sqlAcc, artKeys, proKeys, true, false);
    }

    /**
     * 
     * @param sqlAcc
     * @param artKeys
     * @param proKeys
     * @param isAppend
     * @param isCreateInAllVariants
     * @return
     */
    public static AssignArticlesToElementsLOP createAssignArticlesToElementsLOP(SQLAccess sqlAcc,
        Collection<ArtKeyObj> artKeys, Collection<ProKeyObj> proKeys, boolean isAppend, boolean isCreateInAllVariants) {
        // The two flags go through in this order: append, then all variants. Swapping them still
        // compiles because both are boolean.
        return new AssignArticlesToElementsLOP(new AssignArticlesToElementsDataProviderLFC(sqlAcc), artKeys, proKeys,
            isAppend, isCreateInAllVariants);
    }

    /**
     * 
     * @param sqlAcc
     * @param sourceArtKeys
     * @param targetKavKeys
     * @param articleCopySettings
     * @return
     */
    public static CopyArticlesLOP createDefaultCopyArticlesLOP(SQLAccess sqlAcc, Collection<ArtKeyObj> sourceArtKeys,
        Collection<KavKeyObj> targetKavKeys, ArticleCopySettings articleCopySettings) {
        // Passing null element settings means the default never copies the elements of the copied
        // articles.
        return createCopyArticlesLOP(sqlAcc, sourceArtKeys, targetKavKeys, articleCopySettings, null);
    }

    /**
     * 
     * @param sqlAcc
     * @param sourceArtKeys
     * @param targetKavKeys
     * @param articleCopySettings
     * @param elementCopySettings - null = no copy of the elements shall be done!
     * @return
     */
    public static CopyArticlesLOP createCopyArticlesLOP(SQLAccess sqlAcc, Collection<ArtKeyObj> sourceArtKeys,
        Collection<KavKeyObj> targetKavKeys, ArticleCopySettings articleCopySettings,
        ElementCopySettings elementCopySettings) {
        return new CopyArticlesLOP(new CopyArticlesDataProviderLFC(sqlAcc), sourceArtKeys, targetKavKeys, articleCopySettings,
            elementCopySettings);
    }

    /**
     * Create Element out of Article. All attended Articles will be added to a new Element
     *
     * @param sqlAcc
     * @param articleBaseKeys The baseKeys of the articles which should be added to the element.
     * @param targetVariants Here we define the variants, for which the elements will be valid.
     * @param articleCopySettings
     */
    @SuppressWarnings( "boxing" )
    public static CreateElementsOutOfArticlesLOP createDefaultCreateElementsOutOfArticlesLOP(SQLAccess sqlAcc,
        List<Integer> articleBaseKeys, List<KavKeyObj> targetVariants, ArticleCopySettings articleCopySettings) {
        // The default passes a null EtyKeyObj and false for copying missing article variants.
        return createCreateElementsOutOfArticlesLOP( sqlAcc, articleBaseKeys, targetVariants, null, false, articleCopySettings );
    }

    @SuppressWarnings( "boxing" )
    public static CreateElementsOutOfArticlesLOP createCreateElementsOutOfArticlesLOP(SQLAccess sqlAcc, List<Integer> articleBaseKeys,
        List<KavKeyObj> targetVariants, EtyKeyObj etyKey, boolean isCopyMissingArticleVariants, ArticleCopySettings articleCopySettings) {
        // Arguments pass through unchanged, and a new data provider is built around sqlAcc on
        // every call.
        return new CreateElementsOutOfArticlesLOP( new CreateElementsOutOfArticlesDataProviderLFC( sqlAcc ),
                        articleBaseKeys, targetVariants, etyKey, isCopyMissingArticleVariants, articleCopySettings );
    }

    /*
     * ELEMENTS.
     */
    /**
     * 
     * @param sqlAcc
     * @param elementsToDelete
     * @return
     */
    public static DeleteElementsLOP createDefaultDeleteElementsLOP(SQLAccess sqlAcc, List<ProKeyObj> elementsToDelete) {
        // The default deletes physically (true); pass false to createDeleteElementsLOP for the
        // other mode.
        return createDeleteElementsLOP(sqlAcc, elementsToDelete, true);
    }

    /**
     * 
     * @param sqlAcc
     * @param elementsToDelete
     * @param deletePhysically
     * @return
     */
    public static DeleteElementsLOP createDeleteElementsLOP(SQLAccess sqlAcc, List<ProKeyObj> elementsToDelete,
        boolean deletePhysically) {
        // No check on elementsToDelete here; an empty or null list goes straight to the operation.
        return new DeleteElementsLOP(new DeleteElementsDataProviderLFC(sqlAcc), elementsToDelete, deletePhysically);
    }

    /**
     * 
     * @param sqlAcc
     * @param sourceKeys
     * @param targetVariants
     * @param settings
     * @return
     */
    public static CopyElementsLOP createDefaultCopyElementsLOP(SQLAccess sqlAcc, List<ProKeyObj> sourceKeys,
        List<KavKeyObj> targetVariants, ElementCopySettings settings) {
        // Takes the same arguments as createCopyElementsLOP, so it is a pure alias and behaviour
        // changes belong in the full method.
        return createCopyElementsLOP(sqlAcc, sourceKeys, targetVariants, settings);
    }

    public static CopyElementsLOP createCopyElementsLOP(SQLAccess sqlAcc, List<ProKeyObj> sourceKeys,
        List<KavKeyObj> targetVariants, ElementCopySettings settings) {
        return new CopyElementsLOP(new CopyElementsDataProviderLFC(sqlAcc), sourceKeys, targetVariants, settings);
    }

    /*
     * COMPONENTS.
     */

    /**
     *
     * @param sqlAcc
     * @param componentTemplates
     * @param targetVariants
     * @param elementBaseKey
     * @param userName
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentFromTemplateLOP createDefaultComponentFromTemplateLOP(SQLAccess sqlAcc,
        List<KypKeyObj> componentTemplates, List<KavKeyObj> targetVariants, int elementBaseKey, String userName,
        IAccessor globalConfigAccessor) {
        // A pure alias with identical arguments; behaviour changes belong in
        // createComponentFromTemplateLOP.
        return createComponentFromTemplateLOP(sqlAcc, componentTemplates, targetVariants, elementBaseKey, userName, globalConfigAccessor);
    }
    
    /**
     * 
     * @param sqlAcc
     * @param componentTemplates
     * @param targetVariants
     * @param elementBaseKey
     * @param userName
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentFromTemplateLOP createComponentFromTemplateLOP(SQLAccess sqlAcc,
        List<KypKeyObj> componentTemplates, List<KavKeyObj> targetVariants, int elementBaseKey, String userName,
        IAccessor globalConfigAccessor) {

        // All component creators build a CreateComponentDataProviderLFC. userName and the config
        // accessor reach the operation unchanged.
        return new CreateComponentFromTemplateLOP(new CreateComponentDataProviderLFC(sqlAcc), componentTemplates,
            targetVariants, elementBaseKey, userName, globalConfigAccessor);
    }

    /**
     * 
     * @param sqlAcc
     * @param componentsToDelete
     * @return
     */
    public static DeleteComponentsLOP createDefaultDeleteComponentsLOP(SQLAccess sqlAcc,
        List<KomKeyObj> componentsToDelete) {
        // A pure alias with identical arguments.
        return createDeleteComponentsLOP(sqlAcc, componentsToDelete);
    }


    /**
     * 
     * @param sqlAcc
     * @param componentsToDelete
     * @return
     */
    public static DeleteComponentsLOP createDeleteComponentsLOP(SQLAccess sqlAcc, 
        List<KomKeyObj> componentsToDelete) {
        return new DeleteComponentsLOP(new DeleteComponentsDataProviderLFC(sqlAcc), componentsToDelete);
    }

    /**
     * 
     * @param sqlAccess
     * @param asList
     * @param variants
     * @param elementBaseKey
     * @param user
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentAbstractLOP createDefaultComponentFromImageLOP(SQLAccess sqlAccess,
        List<BldKeyObj> asList, List<KavKeyObj> variants, int elementBaseKey, String user, IAccessor globalConfigAccessor) {
        // Returns the abstract type, so callers see only CreateComponentAbstractLOP, unlike the
        // template variant, which returns its concrete class.
        return createComponentFromImageLOP(sqlAccess, asList, variants, elementBaseKey, user, globalConfigAccessor);
    }

    /**
     * 
     * @param sqlAccess
     * @param asList
     * @param variants
     * @param elementBaseKey
     * @param user
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentAbstractLOP createComponentFromImageLOP(SQLAccess sqlAccess, List<BldKeyObj> asList,
        List<KavKeyObj> variants, int elementBaseKey, String user, IAccessor globalConfigAccessor) {
        return new CreateComponentFromImageLOP(new CreateComponentDataProviderLFC(sqlAccess), asList, variants,
            elementBaseKey, user, globalConfigAccessor);


    }

    /**
     * 
     * @param sqlAccess
     * @param asList
     * @param variants
     * @param elementBaseKey
     * @param user
     * @param vgbKey
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentAbstractLOP createDefaultComponentFromLogoVariantLOP(SQLAccess sqlAccess, List<LvaKeyObj> asList,
        List<KavKeyObj> variants, int elementBaseKey, String user, VgbKeyObj vgbKey, IAccessor globalConfigAccessor) {
        // A pure alias. vgbKey sits between user and the accessor in both signatures, so keep the
        // order when adding parameters.
        return createComponentFromLogoVariantLOP(sqlAccess, asList, variants, elementBaseKey, user, vgbKey,
            globalConfigAccessor);
    }

    /**
     * 
     * @param sqlAccess
     * @param asList
     * @param variants
     * @param elementBaseKey
     * @param user
     * @param vgbKey
     * @param globalConfigAccessor
     * @return
     */
    public static CreateComponentAbstractLOP createComponentFromLogoVariantLOP(SQLAccess sqlAccess, List<LvaKeyObj> asList,
        List<KavKeyObj> variants, int elementBaseKey, String user, VgbKeyObj vgbKey, IAccessor globalConfigAccessor) {
        // The concrete CreateComponentFromLogoVariantLOP is hidden behind the abstract return
        // type.
        return new CreateComponentFromLogoVariantLOP(new CreateComponentDataProviderLFC(sqlAccess), asList, variants,
            elementBaseKey, user, vgbKey,
            globalConfigAccessor);


    }

    /*
     * JOBS
     *
     */

    public static SetJobsToDoneLOP createDefaultSetJobsToDoneLOP(SQLAccess sqlAcc, LFSClient lfsClient, List<AufKeyObj> jobKeys,
        String userName) {
        // A pure alias with identical arguments.
        return createSetJobsToDoneLOP(sqlAcc, lfsClient, jobKeys, userName);
    }

    /**
     * 
     * @param sqlAcc
     * @param lfsClient
     * @param jobKeys
     * @param userName
     * @return
     */
    public static SetJobsToDoneLOP createSetJobsToDoneLOP(SQLAccess sqlAcc, LFSClient lfsClient, List<AufKeyObj> jobKeys,
        String userName) {
        // This provider needs both the SQLAccess and the LFSClient; the other factories pass only
        // SQLAccess.
        return new SetJobsToDoneLOP(new SetJobsToDoneDataProviderLFC(sqlAcc, lfsClient), jobKeys, userName);
    }

}
