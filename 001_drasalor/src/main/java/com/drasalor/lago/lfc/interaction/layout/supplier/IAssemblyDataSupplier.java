/*
 * Declares the services that layout client tasks call to read and change document data. This
 * covers raster fields (addressed by a string unique id), pages, department annotations, elements,
 * articles, variants, components and image assignments, plus error and info dialogs. Getters
 * return data sets or key objects. Every change method returns void, so a caller reads again to
 * see the new state. reload and refreshRelatedContent are separate calls.
 */
package com.drasalor.lago.lfc.interaction.layout.supplier;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.NamedUriResource;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An IAssemblyDataSupplier provides UI data for the layout client tasks.
 */
public interface IAssemblyDataSupplier {

    /**
     * Get the raster fields of a document.
     * @param dokKey The key object representing the document
     * @return The raster fields
     */
    List<PrelayoutRasterField> getRasterfields(DokKeyObj dokKey);

    /**
     * Get the name of the element
     * @param proKey The key object representing the element
     * @return The name of the element
     */
    String getElementName(ProKeyObj proKey);

    IPlaceholderDataProvider getPlaceholderDataProvider();

    int getWorkingPageFrom(DokKeyObj dokKey);

    /**
     * Returns the raw annotation data sets for a whole document, whereas getDepartmentAnnotation
     * gives one department's text wrapped with its read-only flag.
     */
    Collection<DdaData> getDepartmentAnnotations(DokKeyObj dokKey);

    DepartmentAnnotation getDepartmentAnnotation(DepKeyObj depKey, DokKeyObj dokKey);

    Map<Integer, DpgData> getPages(DokKeyObj dokKey);

    /**
     * In DepartmentAssignmentValidator a preferred page range id is a working page minus the
     * document's first working page, so working page 5 with a first working page of 3 gives id 2.
     */
    String getPageLayoutName(DokKeyObj dokKey, int preferedPageRangeId);

    DokData getDocument(DokKeyObj dokKey);

    /**
     * Takes the document key first, the reverse of getDepartmentAnnotation(depKey, dokKey). The
     * two key types differ, so swapped arguments fail to compile rather than mixing keys.
     */
    void changeDepartmentAnnotation(DokKeyObj dokKey, DepKeyObj depKey, String newText);

    /**
     * Writes a single RfpData for the field, while getRasterUserfields reads a list of them for a
     * field in a given document, together with a read-only flag.
     */
    void changeRasterUserfields(String rasterFieldUniqueId, RfpData rfpData);

    /**
     * Change the number of a rasterfield.
     *
     * @param rasterFieldUniqueId The unique id of the raster field
     * @param toNumber The new number of the raster field
     */
    void changeRasterFieldNumberSequentially(String rasterFieldUniqueId, short toNumber);

    UserfieldsData<RfpData> getRasterUserfields(String rasterFieldUniqueId, DokKeyObj dokKey);

    Collection<MDepartment> getAdditionalDepartments(String rasterFieldUniqueId);

    /**
     * Remove an additional department from a rasterfield.
     *
     * @param rasterFieldUniqueId The unique id of the raster field
     * @param additionalDepNumber The number of the additional department
     */
    void removeAdditionalDepartment(String rasterFieldUniqueId, int additionalDepNumber);

    List<ArtData> getAssignedArticles(String rasterFieldUniqueId, DokKeyObj dokKey);

    void unassignArticle(String rasterFieldUniqueId, DokKeyObj dummyDokKey, ArtKeyObj artKey);

    /**
     * Maps each variant key to a name. getVariantGroupNames returns the same map shape, but for
     * the element data sets it is given.
     */
    Map<KavKeyObj, String> getVariantNames();

    List<ProData> getElementSplits(ProKeyObj proKey);

    void setElementSplitSelection(List<KavKeyObj> elementSplitVariants);

    void deleteArticle(ArtKeyObj artKey);

    ProData getElement(ProKeyObj proKey);

    Collection<KavKeyObj> getVariants(Collection<AdcKeyObj> ads);

    ArtData getArticle(ArtKeyObj artKey);

    /**
     * Overloaded with getArticleVariants(int). This one takes an article key and returns variant
     * keys, while the other takes a document number and returns article keys.
     */
    List<KavKeyObj> getArticleVariants(ArtKeyObj artKey);

    List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey);

    List<KavKeyObj> getElementVariantsFromDB(ProKeyObj proKey);

    /**
     * Returns a Set, so each variant key appears at most once, whereas the other variant lookups
     * return lists.
     */
    Set<KavKeyObj> getAllPossibleDocumentVariants(int documentNumber);

    List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj proKey, int dokno);

    ProData getRasterfieldElement(String rasterFieldUniqueId);

    PrelayoutRasterField getRasterField(String rasterFieldUniqueId);


    void updateArticle(ArtData artData);

    void updateElement(ProData elementData);

    List<ProKeyObj> getElementVariants(int documentNumber);

    List<ArtKeyObj> getArticleVariants(int documentNumber);

    /**
     * Both edit provider getters can throw ComoException, while the price provider getter declares
     * none.
     */
    IEditEleDataProvider getEditEleDataProvider() throws ComoException;

    IEditArtDataProvider getEditArtDataProvider() throws ComoException;

    IEditPriceDataProvider getEditPrsDataProvider();

    /**
     * The wildcard lets a list of any DataSetKey subtype be passed as is, without copying it into
     * a List<DataSetKey>.
     */
    void updateEntities(List<? extends DataSetKey> dirtyEntityKeys);

    List<ArtKeyObj> getArticlesOfElement(int elementNumber);

    void refreshRelatedContent();

    /**
     * Three overloads show an error from plain text, a block text resource id or a ComoException.
     * showInfoDialog offers only the text and resource id forms.
     */
    void showErrorDialog(String message);

    void showErrorDialog(BlockTextId resId);

    void showErrorDialog(ComoException e);

    void showInfoDialog(String message);

    void showInfoDialog(BlockTextId infoId);

    List<ArtData> getArticlesOfElements(List<ProKeyObj> proKeys);

    RakKeyObj getTableComponentCategory();

    Collection<KomData> getComponents(List<ProKeyObj> elementKeys);

    List<KavKeyObj> getEditableVariantsOfContext(int dokNo, LagoDbObjType lagoDbObjType);

    /**
     * This overload takes elements only, while the wider one also takes articles and a media
     * assignment mode.
     */
    Collection<NamedUriResource> getImageAssignments(List<ProKeyObj> selectedElements);
    Collection<NamedUriResource> getImageAssignments(List<ProKeyObj> elements, List<ArtKeyObj> articles, MediaAssignmentsModeEnum mediaMode);

    void deleteComponents(List<KomKeyObj> componentKeys);

    List<ProKeyObj> getSwitchOuts(List<ProKeyObj> proKeys, DokKeyObj dokKey);

    ArticleHandler getArticleHandler();

    ElementHandler getElementHandler();

    /**
     * Declares ComoException, unlike refreshRelatedContent, so a caller of reload must handle or
     * pass on that failure.
     */
    void reload() throws ComoException;

    Map<KavKeyObj, String> getVariantGroupNames(ProData[] datas);
}
