package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public interface IRightsCheckerDataProvider {

    public static final int SYNTHETIC_KEY = -1;

    public BnuKeyObj getUser();

    public IMasterDataAccessor getMasterDataAccessor();

    /**
     * Provides the details of a catalog.
     * 
     * @param key key of the catalog to provide detailed information about.
     * 
     * @return detailed information about the queried catalog.
     * 
     * @throws ComoException if information can not be retrieved.
     */
    public Catalog getCatalog(KatKeyObj key) throws ComoException;

    /**
     * Provides the details of a catalog.
     * 
     * @param key assigned to the catalog to provide detailed information about.
     * 
     * @return detailed information about the queried catalog.
     * 
     * @throws ComoException if information can not be retrieved.
     */
    public Catalog getCatalog(KavKeyObj key) throws ComoException;

    /**
     * Provides detailed information about a campaign.
     * 
     * @param key key of the campaign to provide information about.
     * 
     * @return information about the queried campaign.
     * 
     * @throws ComoException if information can not be retrieved.
     */
    public SaiData getCampaign(SaiKeyObj key) throws ComoException;

    /**
     * Tests if a user is able to access a catalog.
     * 
     * @param key key of the catalog to check accessibility for.
     * 
     * @throws ComoException thrown if the accessibility could not be
     *         checked.
     * 
     * @returns true if user is able to access the queried catalog.
     */
    public boolean isCatalogAccessible(KatKeyObj key) throws ComoException;

    /**
     * Retrieves details of catalog variants.
     * 
     * @param key key of the catalog to retrieve catalog variants.
     * 
     * @return collected details of catalog variants.
     * 
     * @throws ComoException thrown if some error occurs.
     */
    public KavData[] getKavsOfCatalog(KatKeyObj key) throws ComoException;

    /**
     * Retrieves details of given catalog variants.
     * 
     * @param keys keys of catalog variants to get detailed data.
     * 
     * @return collected catalog data.
     * 
     * @throws ComoException if some error occurs.
     */
    public KavData[] getKavs(KavKeyObj[] keys) throws ComoException;

    /**
     * Retrieves workflow objects details of given item keys.
     * 
     * @param keys identifying items of workflow objects.
     * 
     * @return workflow objects associated to the given item keys.
     * 
     * @throws ComoException if some error occurs.
     */
    public WobData[] getWorkflowObjects(TypedKey[] keys) throws ComoException;

    /**
     * Retrieves workflow object belonging to a given key.
     * 
     * @param key of workflow object to get.
     * 
     * @return workflow object identified by given key.
     * 
     * @throws ComoException if some error occurs.
     */
    public WobData getWorkflowObject(WobKeyObj key) throws ComoException;

    /**
     * Provides workflow objects associated to the given elements.
     * 
     * @param keys elements to get workflow objects from.
     * 
     * @throws ComoException if some error occurs.
     * 
     * @returns workflow objects of given elements.
     */
    public WobList getDokWobsOfElements(ProKeyObj[] keys) throws ComoException;

    /**
     * Collects workflow objects and catalog versions for the given articles.
     * 
     * @param requireActiveCa
     *            A flag that controls whether only active catalogs
     *            should be considered or not.
     * @param keys
     *            Articles to get the workflow objects for.
     * @return workflow objects of given items.
     * 
     * @throws ComoException if some error occurs.
     */
    public WobList getProWobsForArticles(boolean requireActiveCa, ArtKeyObj[] keys, KatKeyObj[] curKatKey)
            throws ComoException;

    /**
     * Collects workflow objects and elements for the given elements.
     * 
     * @param requireActiveCa
     *            A flag that controls whether only active catalogs
     *            should be considered or not.
     * @param keys
     *            Elements to get the workflow objects for.
     * @return workflow objects of given items.
     * 
     * @throws ComoException if some error occurs.
     */
    public WobList getProWobs(boolean requireActiveCa, ProKeyObj[] keys) throws ComoException;

    /**
     * Collects workflow objects and catalog versions for the given documents.
     * 
     * @param keys
     *            Documents to get the workflow objects for.
     * @return workflow objects of given items.
     * 
     * @throws ComoException if some error occurs.
     */
    public WobList getDokWobs(DokKeyObj[] keys) throws ComoException;

    /**
     * Collects workflow objects and documents for the given catalog.
     *
     * @param katKey The key of the catalog to get the workflow objects for.
     * @param ranges The ranges limiting the documents.
     *
     * @return workflow objects of given items.
     *
     * @throws ComoException if some error occurs.
     */
    public WobList getDokWobsOfCatalog(KatKeyObj katKey, Ranges ranges) throws ComoException;

    /**
     * Gets all variants of a document for a given document.
     *
     * @param dokKey The key the variants should be
     *        received for.
     *
     * @return all document keys (and their variants) covering
     *         the given document.
     *
     * @throws ComoException if an error occurs.
     */
    public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj dokKey) throws ComoException;

    /**
     * Gets all variants of a set of documents.
     *
     * @param bobKeys A list containing all document keys
     *        the variants should be received for.
     *
     * @return a map containing the given keys as keys and
     *         the map values being lists containing the
     *         variant document keys of each key. A key
     *         could map to an empty list.
     *
     * @throws ComoException if an error occurs.
     */
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants(List<DokKeyObj> bobKeys)
            throws ComoException;
    /**
     * Gets all variants of a set of documents within one catalog.
     *
     * @param katKey The key of the catalog.
     * @param bobKeys A list containing all document keys
     *        the variants should be received for.
     *
     * @return a map containing the given keys as keys and
     *         the map values being lists containing the
     *         variant document keys of each key. A key
     *         could map to an empty list.
     *
     * @throws ComoException if an error occurs.
     */
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey(KatKeyObj katKey, List<DokKeyObj> bobKeys)
            throws ComoException;

    /**
     * Gets all variants of articles same to a given article.
     *
     * @param ids A list of ids to the first catalog the
     *        article variants are searched for.
     * @param kavKey The catalog key to the next catalog the
     *        article variants are searched for.
     *
     * @return The keys of the article variants.
     *
     * @throws ComoException if an error occurs.
     */
    public ArtKeyObj[] getArticleVariants(int[] ids, KatKeyObj kavKey) throws ComoException;

    /**
     * Provides the details of given article.
     * 
     * @param keys of a list of articles to provide detailed information about.
     * 
     * @return detailed information about the queried articles.
     * 
     * @throws ComoException if information can not be retrieved.
     */
    public Article[] getArticles(ArtKeyObj[] keys) throws ComoException;

    /**
     * Gets the components for a given id.
     *
     * @param id The id of the components.
     *
     * @return The components for the given id.
     *
     * @throws ComoException if an error occurs.
     */
    public Component[] getComponents(int id) throws ComoException;

    /**
     * Gets a component for a given key.
     *
     * @param key The component key.
     *
     * @return A component for the given key.
     *
     * @throws ComoException in case of an error.
     */
    public Component getComponent(KomKeyObj key) throws ComoException;

    /**
     * Gets a set of components for a given key.
     *
     * @param keys The component keys.
     *
     * @return A component array in the order of the given
     *          keys.
     *
     * @throws ComoException in case of an error.
     */
    public Component[] getComponents(KomKeyObj[] keys) throws ComoException;

    /**
     * Gets all variants of components same to a given component.
     *
     * @param ids A list of ids to the first catalog the
     *        component variants are searched for.
     *
     * @return The keys of the component variants.
     *
     * @throws ComoException if an error occurs.
     */
    public KomKeyObj[] getComponentVariants(int[] ids) throws ComoException;

    /**
     * Gets all variants of elements same to a given element.
     *
     * @param ids A list of ids to the first catalog the
     *        element variants are searched for.
     * @param kavKey The catalog key to the next catalog the
     *        element variants are searched for.
     *
     * @return The keys of the element variants.
     *
     * @throws ComoException if an error occurs.
     */
    public ProKeyObj[] getElementVariants(int[] ids, KatKeyObj kavKey) throws ComoException;

    /**
     * Gets all variants of documents same to a given document.
     *
     * @param ids A list of ids to the first catalog the
     *        document variants are searched for.
     * @param kavKey The catalog key to the next catalog the
     *        document variants are searched for.
     *
     * @return The workflow objects of the document variants.
     *
     * @throws ComoException if an error occurs.
     */
    public WobList getDocumentVariants(int[] ids, KatKeyObj kavKey) throws ComoException;

    /**
     * Provides the details of a given article.
     * 
     * @param key key of the article to provide detailed information about.
     * 
     * @return detailed information about the queried article.
     * 
     * @throws ComoException if information can not be retrieved.
     */
    public Article getArticle(ArtKeyObj key) throws ComoException;

    /**
     * Retrieves details of given elements.
     * 
     * @param keys elements keys.
     * 
     * @return collected elements data.
     * 
     * @throws ComoException if some error occurs.
     */
    public Element[] getElements(ProKeyObj[] keys) throws ComoException;

    /**
     * Retrieves details of given images.
     * 
     * @param keys image keys.
     * 
     * @return collected image data.
     * 
     * @throws ComoException if some error occurs.
     */
    public BldData[] getImages(BldKeyObj[] keys) throws ComoException;

    /**
     * Filters the given image keys for image features like image type, image count
     * and user visibility. Can be limited to check the rights only or also cluster
     * accessibility.
     * 
     * @param keys image keys to filter.
     * @param userKey user name to check rights for.
     * @param btyKeys image type keys the user has the rights for.
     * @param forEdit flag informing filter process to compare rights for editing or seeing.
     * @param cltKeys cluster keys the user has the rights for, or <code>null</code> to ignore.
     * @param ignoreObz flag informing filter process to ignore visibility.
     * @param ignoreBldhid flag informing filter process to ignore hidden images.
     * @param ignoreBlddel flag informing filter process to ignore image count.
     * @param obztyp specified the type of rights to be checked either for visibility or editability
     * @param ignoreBldspe flag informing filter process to ignore limited editability.
     * 
     * @return image keys left after filtering process.
     * 
     * @throws ComoException if some error occurs.
     */
    public BldKeyObj[] filterImages(BldKeyObj[] keys, String userKey, BtyKeyObj[] btyKeys, boolean forEdit, CltKeyObj[] cltKeys,
            boolean ignoreObz, boolean ignoreBldhid, boolean ignoreBlddel, ObjectUserAssignmentEnum obztyp,
            boolean ignoreBldspe) throws ComoException;

    /**
     * Filters the given image keys for image features like image type, image count
     * and user visibility. Can be limited to check the rights only or also cluster
     * accessibility.
     * 
     * @param keys image keys to filter.
     * @param userKey user name to check rights for.
     * @param btyKeys image type keys the user has the rights for.
     * @param forEdit flag informing filter process to compare rights for editing or seeing.
     * @param cltKeys cluster keys the user has the rights for, or <code>null</code> to ignore.
     * @param ignoreObz flag informing filter process to ignore visibility.
     * @param ignoreBldhid flag informing filter process to ignore hidden images.
     * @param ignoreBlddel flag informing filter process to ignore image count.
     * @param obztyp specified the type of rights to be checked either for visibility or editability
     * @param ignoreBldspe flag informing filter process to ignore limited editability.
     * @param maxCount maximum number of images to filter
     * 
     * @return image keys left after filtering process.
     * 
     * @throws ComoException if some error occurs.
     */
    public BldKeyObj[] filterImages(BldKeyObj[] keys, String userKey, BtyKeyObj[] btyKeys, boolean forEdit, CltKeyObj[] cltKeys,
            boolean ignoreObz, boolean ignoreBldhid, boolean ignoreBlddel, ObjectUserAssignmentEnum obztyp,
            boolean ignoreBldspe, int maxCount) throws ComoException;

    /**
     * Get all catalog variant keys in the given scope of an element.
     * 
     * @param elemKey
     *            A key to the reference element.
     * 
     * @param scope the field scope.
     *
     * @return catalog variant keys.
     *
     * @throws ComoException if some error occurs.
     */
    public KavKeyObj[] getElementScopeVariants(ProKeyObj elemKey, FieldScopeEnum scope) throws ComoException;

    /**
     * Get all catalog variant keys in the given scope of an article.
     * 
     * @param artKey
     *            A key to the reference article.
     * 
     * @param scope the field scope.
     *
     * @return catalog variant keys.
     *
     * @throws ComoException if some error occurs.
     */
    public KavKeyObj[] getArticleScopeVariants(ArtKeyObj artKey, FieldScopeEnum scope) throws ComoException;

    /**
     * Get all catalog variant keys in the given scope of a price.
     * 
     * @param prsKey A key to the reference price.
     *
     * @param scope the field scope.
     *
     * @return catalog variant keys.
     *
     * @throws ComoException if some error occurs.
     */
    public KavKeyObj[] getPriceScopeVariants(PrsKeyObj prsKey, FieldScopeEnum scope) throws ComoException;

    /**
     * Get all catalog variant keys in the given scope of a property.
     * 
     * @param aflKey A key to the reference property.
     *
     * @param scope the field scope.
     *
     * @return catalog variant keys.
     *
     * @throws ComoException if some error occurs.
     */
    public KavKeyObj[] getPropertyScopeVariants(AflKeyObj aflKey, FieldScopeEnum scope) throws ComoException;

    /**
     * Provides all price keys that correspond to the given price.
     * 
     * @return the price keys.
     * 
     * @param prtNumber
     *            of the price
     * @param prsDbId
     *            of the price type.
     * @param refKey
     *            of the catalog version containing the given price.
     * 
     * @throws ComoException if some error occurs.
     */
    public PrsKeyObj[] getPriceVariants(int prtNumber, short prsDbId, KatKeyObj refKey)
            throws ComoException;

    /**
     * Provides all property keys that correspond to the given combined
     * article / property field configuration.
     * 
     * @return the property keys.
     * 
     * @param prtNumber
     *            of the property
     * @param aflDbId
     *            of the field containing the property.
     * @param refKey
     *            of the catalog containing the given property.
     * 
     * @throws ComoException if some error occurs.
     */
    public AflKeyObj[] getPropertyVariants(int prtNumber, FtyKeyObj aflDbId, KatKeyObj refKey)
            throws ComoException;

    /**
     * Retrieves details of given hirarchy.
     * 
     * @param key HirarchyKey.
     * 
     * @return collected hirarchy data.
     * 
     * @throws ComoException if error occurs.
     */
    public HirData getHirarchy(HirKeyObj key) throws ComoException;

    /**
     * Retrieves details of given correction.
     * 
     * @param key korKey.
     * 
     * @return collected correction data.
     * 
     * @throws ComoException if error occurs.
     */
    public KorData getCorrection(KorKeyObj key) throws ComoException;

    /**
     * Retrieves details of given RFP.
     * 
     * @param key RFP key.
     * 
     * @return collected RFP data.
     * 
     * @throws ComoException
     *             if error occurs.
     */
    public RfpData getRfp(RfpKeyObj key) throws ComoException;

    /**
     * Retrieves details of given RFA.
     * 
     * @param key RFA key.
     * 
     * @return collected RFA data.
     * 
     * @throws ComoException
     *             if error occurs.
     */
    public RfaData getRfa(RfaKeyObj key) throws ComoException;

    /**
     * Returns a list of all catalog keys.
     * 
     * @return list of catalog keys.
     */
    public KatKeyObj[] getCatalogKeys() throws ComoException;

    /**
     * Returns a list of catalog keys filtered by catalog type.
     * 
     * @param ktyKey
     *            the catalog type to filter.
     * 
     * @return list of filtered catalog keys.
     */
    public KatKeyObj[] getCatalogKeys(KtyKeyObj ktyKey, CltKeyObj[] cltdbids) throws ComoException;

    /**
     * Returns a list of catalog keys filtered by supplement campaign.
     * 
     * @param saiKey
     *            the campaign key to filter.
     * 
     * @return list of filtered catalog keys.
     */
    public KatKeyObj[] getCatalogKeys(SaiKeyObj saiKey, CltKeyObj[] cltdbids) throws ComoException;

    /**
     * Returns the additional departments assigned to the RFA with given key.
     * 
     * @param rfaKey for which to get additional departments.
     * 
     * @return a list of assigned departments.
     *
     * @throws ComoException if occurs.
     */
    public List<OdzData> getAdditionalDepartments(RfaKeyObj rfaKey) throws ComoException;

} // interface IRightsCheckerDataProvider
