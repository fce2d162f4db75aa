package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds in memory all data necessary for a given layout document
 * 
 */
public final class LayoutData {
    /**
     * Shared read-only empty list returned by getElements(KomKeyObj) for an unknown component.
     * Callers must not add to it; add on an unmodifiable list throws
     * UnsupportedOperationException.
     */
    private static final List<ProKeyObj> emptyElementList = Collections.unmodifiableList(new ArrayList<ProKeyObj>());

    private final Documents documents = new Documents();
    private final Elements elements;
    private final Articles articles;
    private final ElementArticleAssignments elementArticleAssignments;
    private final Components components;
    private final TemplateDocuments templateDocuments = new TemplateDocuments();
    private final CorrectionMarks correctionMarks;
    private final DocumentLayoutVariants documentLayoutVariants;

    /**
     * Constructor
     */
    public LayoutData() {
        this.elements = new Elements();
        this.articles = new Articles();
        this.elementArticleAssignments = new ElementArticleAssignments();
        this.components = new Components();
        this.correctionMarks = new CorrectionMarks();
        this.documentLayoutVariants = new DocumentLayoutVariants();
    }

    /**
     * clear all collections
     */
    public void clear() {
        // Every collection is reset, including correction marks and layout variants, which
        // isModified does not check.
        documents.clear();
        templateDocuments.clear();
        elements.clear();
        articles.clear();
        elementArticleAssignments.clear();
        components.clear();
        correctionMarks.clear();

        documentLayoutVariants.clear();
    }

    // Document

    /**
     * @param document
     * @return false if document already in list
     */
    public boolean addDocument(LayoutDocument document) {
        // A key that is already present keeps the existing document; the new object is ignored,
        // not merged.
        if (documents.contains(document.getKey())) {
            return false;
        }
        documents.add(document, elements);

        return true;
    }

    /**
     * @param docKey
     * @return the document for the given key or null if not in list
     */
    public LayoutDocument getDocument(DokKeyObj docKey) {
        return documents.get(docKey);
    }

    /**
     * @param documentKey
     * @return an unmodifiable set of all document variant keys for the given document key
     */
    public List<DokKeyObj> getDocumentVariants(int documentKey) {
        return documents.getVariants(documentKey);
    }

    // VGB / template document

    /**
     * @param templateDocument
     * @return false if template document already in list
     */
    public boolean addTemplateDocument(LayoutTemplateDocument templateDocument) {
        if (templateDocuments.contains(templateDocument.getKey())) {
            return false;
        }
        templateDocuments.add(templateDocument);

        return true;
    }

    /**
     * @param templateKey
     * @return the template document for the given key or null if not in list
     */
    public LayoutTemplateDocument getTemplateDocument(VgbKeyObj templateKey) {
        return templateDocuments.get(templateKey);
    }

    // Element

    /**
     * @param element
     * @return false if element already in list
     */
    public boolean addElement(LayoutElement element) {
        // An element is registered in three places: the element store, the page index of the
        // documents using its working page range, and the article-assignment index. removeElement
        // undoes all three.
        if (elements.contains(element.getKey())) {
            return false;
        }
        elements.add(element);
        documents.addElement(element.getKey(), element.getWorkingPageFrom(), element.getWorkingPageTo());
        elementArticleAssignments.addElement(element.getKey());

        return true;
    }

    /**
     * @param elementKey
     * @return the element for the given key or null if not in list
     */
    public LayoutElement getElement(ProKeyObj elementKey) {
        return elements.get(elementKey);
    }

    /**
     * @param rasterFieldNumber
     * @param wpFrom
     * @return a list of all elements (given element and all existing selections) that have the given start-wp
     */
    public List<LayoutElement> getElements(short rasterFieldNumber, int wpFrom) {
        return elements.getElements(rasterFieldNumber, wpFrom);
    }

    /**
     * @param elementKey
     * @return the element-keys for all existing selections of the given element
     */
    public List<ProKeyObj> getElementVariants(int elementKey) {
        return elements.getVariants(elementKey);
    }

    /**
     * removes the given element (and all its associations to components, articles and documents)
     * 
     * @param elementKey
     * @param removeComponents whether the components of the element are removed as well
     */
    public void removeElement(ProKeyObj elementKey, boolean removeComponents) {
        // The selections are looked up by the integer element number, so every selection of the
        // element is counted. The count is taken before elements.remove, because it decides below
        // whether the element-wide components go too.
        List<ProKeyObj> variants = getElementVariants(elementKey.getProkeyi());

        // For an unknown element nothing is removed, not even the components, whatever
        // removeComponents says.
        if (variants.size() > 0) { // only if element exists

            elements.remove(elementKey, removeComponents);

            elementArticleAssignments.removeElement(elementKey);

            documents.removeElement(elementKey);

            if (removeComponents) {
                boolean removeGlobalComponents = false;
                // The list is non-empty here, so size 1 means this key is the last remaining
                // selection. Only then are components shared by all selections dropped; with more
                // selections they still belong to the others.
                if (variants.size() <= 1) {
                    removeGlobalComponents = true;

                    elements.removeGlobalComponents(elementKey.getProkeyi());
                }

                components.removeElement(elementKey, removeGlobalComponents);
            }
        }
    }

    /**
     * @param documentKey
     * @return an unmodifiable set of all element keys for the given document key
     */
    public List<ProKeyObj> getElements(DokKeyObj documentKey) {
        return documents.getElements(documentKey);
    }

    // Component

    /**
     * @param elementKey
     * @return a list of all existing, non-deleted component keys "belonging" to the given element
     */
    public List<KomKeyObj> getComponents(ProKeyObj elementKey) {
        // Keys without a component object, or whose component is flagged deleted, are dropped.
        // This removes through the iterator, so it changes the list that elements.getComponents
        // hands out.
        List<KomKeyObj> components = elements.getComponents(elementKey);
        for (Iterator<KomKeyObj> it = components.iterator(); it.hasNext();) {
            KomKeyObj komKey = it.next();
            LayoutComponent component = getComponent(komKey);
            if (null == component || component.isDeleted()) {
                it.remove();
            }
        }

        return components;
    }

    /**
     * @param elementKey
     * @return Set of "real" LayoutComponent-Objects for the given Element-Key
     */
    public List<LayoutComponent> getLayoutComponents(ProKeyObj elementKey) {
        List<KomKeyObj> componentKeys = getComponents(elementKey);
        return components.getLayoutComponents(componentKeys);
    }

    /**
     * @param elementKeys
     * @return Set of "real" LayoutComponent-Objects for the given Element-Keys
     */
    public List<LayoutComponent> getLayoutComponents(Set<Integer> elementKeys) {
        List<LayoutComponent> resu = new ArrayList<LayoutComponent>();
        // Each number goes through the Integer overload and so covers all selections. A component
        // reached from two element numbers appears twice.
        elementKeys.forEach(elementKey -> resu.addAll(getLayoutComponents(elementKey)));
        return resu;
    }

    /**
     * @param elementKeyInt
     * @return Set of "real" LayoutComponent-Objects for the given Element-Key
     */
    public List<LayoutComponent> getLayoutComponents(Integer elementKeyInt) {
        // intValue() selects getComponents(int). That overload collects the components of every
        // selection and does not filter missing or deleted components, unlike the ProKeyObj
        // overload.
        List<KomKeyObj> componentKeys = getComponents(elementKeyInt.intValue());
        return components.getLayoutComponents(componentKeys);
    }

    /**
     * @param componentKeys
     * @return Set of "real" LayoutComponent-Objects for the given Component-Keys
     */
    public List<LayoutComponent> getLayoutComponents(Collection<KomKeyObj> componentKeys) {
        return components.getLayoutComponents(componentKeys);
    }

    /**
     * @param elementKey
     * @return an unmodifiable set of all component keys which belong to the given element or any of its selection(s)
     */
    public List<KomKeyObj> getComponents(int elementKey) {
        // The set removes components shared by several selections, so the order of the returned
        // list is not defined. An element with no selections yields an empty list.
        Set<KomKeyObj> result = new HashSet<KomKeyObj>();
        List<ProKeyObj> elementKeys = getElementVariants(elementKey);
        for (int i = 0; i < elementKeys.size(); i++) {
            result.addAll(elements.getComponents(elementKeys.get(i)));
        }

        List<KomKeyObj> list = new ArrayList<KomKeyObj>();
        list.addAll(result);
        return Collections.unmodifiableList(list);
    }

    /**
     * @param componentKey
     * @return the component-key of all existingselections of the given component
     */
    public List<KomKeyObj> getComponentVariants(int componentKey) {
        return components.getVariants(componentKey);
    }

    /**
     * removes the given document
     * 
     * @param docKey
     */
    public void removeDocument(DokKeyObj docKey) {
        documents.remove(docKey);
    }

    /**
     * @param component
     * @return false if component already in list
     */
    public boolean addComponent(LayoutComponent component) {
        if (components.contains(component.getKey())) {
            return false;
        }
        // The component is stored first and then linked to its element through the element number
        // it carries. removeComponent undoes both steps.
        components.add(component);
        elements.addComponent(component.getKey(), component.getElementKey());

        return true;
    }

    /**
     * @param componentKey
     * @return the component for the given key or null if not in list
     */
    public LayoutComponent getComponent(KomKeyObj componentKey) {
        return components.get(componentKey);
    }

    /**
     * removes the given component
     * 
     * @param componentKey
     */
    public void removeComponent(KomKeyObj componentKey) {
        components.remove(componentKey);
        elements.removeComponent(componentKey);
    }

    /**
     * @param variants
     * @param index
     * @return the dok key for the given page or null, if no document was found
     */
    public DokKeyObj findDocument(List<KavKeyObj> variants, int index) {
        return documents.findDocument(variants, index);
    }

    /**
     * @return if at least one collection contains modified data
     */
    public boolean isModified() {
        // Only these five collections are consulted. Changes to articles, correction marks or
        // layout variants are not reported here.
        return components.isModified() || documents.isModified() || elements.isModified()
                || elementArticleAssignments.isModified() || templateDocuments.isModified();
    }

    /**
     * @param componentKey
     * @return the element keys that the given component belongs to
     */
    public List<ProKeyObj> getElements(KomKeyObj componentKey) {
        LayoutComponent component = components.get(componentKey);
        if (component == null) {
            return emptyElementList;
        }
        // A komkavkeyi of 0 maps the component to every selection of its element. Any other value
        // maps it to exactly one element key. For example, element 17 with komkavkeyi 3 gives
        // ProKeyObj(17, 3).
        if (componentKey.getKomkavkeyi() == 0) {
            return elements.getVariants(component.getElementKey());
        }

        // Unlike the empty case, this list is a fresh modifiable list.
        List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
        elementKeys.add(new ProKeyObj(component.getElementKey(), componentKey.getKomkavkeyi()));
        return elementKeys;
    }

    /**
     * @return a list of all modified components
     */
    public List<LayoutComponent> getModifiedComponents() {
        return components.getModifiedComponents();
    }

    /**
     * @return a list of all modified documents
     */
    public List<LayoutDocument> getModifiedDocuments() {
        return documents.getModifiedDocuments();
    }

    /**
     * @return a list of all modified elements
     */
    public List<LayoutElement> getModifiedElements() {
        return elements.getModifiedElements();
    }

    /**
     * @param catalogVariant
     * @param pageRange
     * @return the elements of the given catalog variant within the given page range
     */
    public List<LayoutElement> getElements(KavKeyObj catalogVariant, PageRange pageRange) {
        return elements.getElements(catalogVariant, pageRange);
    }

    /**
     * @return a list of all documents
     */
    public List<DokKeyObj> getDocuments() {
        return documents.getDocuments();
    }

    /**
     * Package-private; only reachable from this package.
     */
    List<LayoutDocument> getDocuments(KatKeyObj catalogKey, int wpFrom, int wpTo) {
        return documents.getDocuments(catalogKey, wpFrom, wpTo);
    }

    List<KomKeyObj> getAllComponents() {
        return components.getAllComponents();
    }

    // DocumentLayoutVariant

    /**
     * @param documentLayoutVariant
     * @return false if documentLayoutVariant already in list
     */
    public boolean addDocumentLayoutVariant(LayoutDocumentLayoutVariant documentLayoutVariant) {
        if (documentLayoutVariants.contains(documentLayoutVariant.getKey())) {
            return false;
        }
        documentLayoutVariants.add(documentLayoutVariant);

        return true;
    }

    /**
     * @param dvaKey
     * @return the documentLayoutVariant for the given key or null if not in list
     */
    public LayoutDocumentLayoutVariant getDocumentLayoutVariant(DvaKeyObj dvaKey) {
        return documentLayoutVariants.get(dvaKey);
    }

    /**
     * @param docKey
     * @return a list of all the DVA belonging to document
     */
    public List<DvaKeyObj> getDocumentLayoutVariants(int docKey) {
        return documentLayoutVariants.getDocumentLayoutVariants(docKey);
    }

    /**
     * @param dvaKey
     * @return the removed document layout variant or null, if it was not in the list
     */
    public LayoutDocumentLayoutVariant removeDocumentLayoutVariant(DvaKeyObj dvaKey) {
        return documentLayoutVariants.remove(dvaKey);
    }

    /**
     * @param correctionMark
     * @return false if correction mark already in list
     */
    public boolean addCorrectionMark(LayoutCorrectionMark correctionMark) {
        if (correctionMarks.contains(correctionMark.getKey())) {
            return false;
        }
        correctionMarks.add(correctionMark);

        return true;
    }

    /**
     * @param korKey
     * @return the correction mark for the given key
     */
    public LayoutCorrectionMark getCorrectionMark(KorKeyObj korKey) {
        return correctionMarks.get(korKey);
    }

    /**
     * @param korKey
     * @return the removed correction mark or null, if the correction mark was not in the list
     */
    public LayoutCorrectionMark removeCorrectionMark(KorKeyObj korKey) {
        return correctionMarks.remove(korKey);
    }

    /**
     * @param dvaKey
     * @return a read-only list of all correction marks of the given variant. The list is empty if there is no matching
     *         correcton mark.
     */
    public List<LayoutCorrectionMark> getCorrectionMarks(DvaKeyObj dvaKey) {
        return correctionMarks.getCorrectionMarks(dvaKey);
    }

    /**
     * @return a read-only list of all modified correction marks
     */
    public List<LayoutCorrectionMark> getModifiedCorrectionMarks() {
        return correctionMarks.getModifiedCorrectionMarks();
    }

    /**
     * @return a read-only list of all deleted correction marks
     */
    public List<LayoutCorrectionMark> getDeletedCorrectionMarks() {
        return correctionMarks.getDeletedCorrectionsMarks();
    }

    /**
     * @return a list of all modified group elements
     */
    public List<LayoutGroupElement> getModifiedGroupElements() {
        return elements.getModifiedGroupElements();
    }

    /**
     * Goes through the store's delete operation, unlike removeCorrectionMark, which takes the mark
     * out of the store.
     */
    public void deleteCorrectionMark(LayoutCorrectionMark correctionMark) {
        correctionMarks.deleteCorrectionMark(correctionMark);
    }

    /**
     * returns the found parent variants
     *
     * @param parentKey
     * @param wpFrom
     * @param wpTo
     * @return the parent keys that have a children with working page within the given range
     */
    public IntArray findDocuments(KatKeyObj parentKey, int wpFrom, int wpTo) {
        return documents.findDocuments(parentKey, wpFrom, wpTo);
    }

    /**
     * @param article
     * @return false if article already in list
     */
    public boolean addArticle(LayoutArticle article) {
        if (articles.contains(article.getKey())) {
            return false;
        }
        articles.add(article);
        return true;
    }

    /**
     * @param artKeyObj
     * @return the article for the given key or null if not in list
     */
    public LayoutArticle getArticle(ArtKeyObj artKeyObj) {
        return articles.get(artKeyObj);
    }

    /**
     * @param elementArticleAssignment
     * @return always true
     */
    public boolean addElementArticleAssignment(LayoutElementArticleAssignment elementArticleAssignment) {
        // No duplicate check is made, so the result is always true whatever the store already
        // holds.
        elementArticleAssignments.add(elementArticleAssignment);
        return true;
    }

    /**
     * @param aezKeyObj
     * @return the element article assignments for the given keys or null if not in list
     */
    public LayoutElementArticleAssignment getElementArticleAssignment(AezKeyObj aezKeyObj) {
        return elementArticleAssignments.get(aezKeyObj);
    }

    /**
     * @param proKey
     * @return the article keys that the given element belongs to
     */
    public List<ArtKeyObj> getArticlesOfElement(ProKeyObj proKey) {
        return elementArticleAssignments.getArticlesOfElement(proKey);
    }

    /**
     * @param artKey
     * @return the element keys that the given article belongs to
     */
    public List<ProKeyObj> getElementsOfArticle(ArtKeyObj artKey) {
        return elementArticleAssignments.getElementsOfArticle(artKey);
    }

    /**
     * removes the given article an its assignments
     *
     * @param artKeyObj
     */
    public void removeArticle(ArtKeyObj artKeyObj) {
        articles.remove(artKeyObj);
        elementArticleAssignments.removeArticle(artKeyObj);
    }

    /**
     * removes the given element article assignment
     *
     * @param aezKeyObj
     */
    public void removeElementArticleAssignment(AezKeyObj aezKeyObj) {
        elementArticleAssignments.remove(aezKeyObj);
    }

    public List<LayoutArticle> getArticles(List<ArtKeyObj> artKeys) {
        List<LayoutArticle> returnList = new ArrayList<LayoutArticle>();
        for (ArtKeyObj artKey : artKeys) {
            // Keys without a stored article are skipped silently. The result keeps the order of
            // the given keys and may be shorter than the input.
            if (articles.contains(artKey)) {
                LayoutArticle art = articles.get(artKey);
                returnList.add(art);
            }
        }
        return returnList;
    }

    /**
     * @param artKey
     * @return the element article assignments for the given article
     */
    public List<LayoutElementArticleAssignment> getElementArticleAssignments(ArtKeyObj artKey) {
        return elementArticleAssignments.getAssignments(artKey);
    }

    /**
     * @param proKey
     * @return the element article assignments for the given element
     */
    public List<LayoutElementArticleAssignment> getElementArticleAssignments(ProKeyObj proKey) {
        return elementArticleAssignments.getAssignments(proKey);
    }

    /**
     * Unlike removeElement, this uses the delete operation of each store and leaves the document
     * page index and the element's component links untouched.
     */
    public void deleteElement(ProKeyObj proKey) {
        elements.delete(proKey);
        elementArticleAssignments.delete(proKey);
        components.delete(proKey);
    }

    public void deleteElementArticleAssignment(AezKeyObj aezKeyObj) {
        elementArticleAssignments.delete(aezKeyObj);
    }

    /**
     * The component stays linked to its element. getComponents(ProKeyObj) hides it through its
     * deleted flag.
     */
    public void deleteComponent(KomKeyObj komKeyObj) {
        components.delete(komKeyObj);
    }

    /**
     * Deletes the component and also unlinks it from its element, so it no longer appears in any
     * element's component keys.
     */
    public void deleteAndRemoveComponent(KomKeyObj komKeyObj) {
        components.delete(komKeyObj);
        elements.removeComponent(komKeyObj);
    }

    public void undeleteComponent(KomKeyObj komKeyObj) {
        components.undelete(komKeyObj);
    }

    public List<LayoutElementArticleAssignment> getModifiedElementArticleAssignments() {
        return elementArticleAssignments.getModifiedElementArticleAssignments();
    }

    public List<KavKeyObj> getArticleVariants(int artkeyi) {
        return articles.getVariants(artkeyi);
    }

    public void undeleteElementArticleAssignment(AezKeyObj key) {
        this.elementArticleAssignments.undelete(key);
    }
}
