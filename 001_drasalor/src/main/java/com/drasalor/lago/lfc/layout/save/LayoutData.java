/*
 * Collects the pending changes of a layout save in fifteen lists, one per kind of change. These
 * cover new, changed and deleted elements, components and correction marks, changed element
 * assignments, new and deleted element article assignments, changed documents, and raster field
 * adjustments to update or delete. Callers fill the lists through the add methods, read them
 * through the getters, which return the live lists, and empty all of them with clear(). dump()
 * prints the keys held in five of these lists as text.
 */
package com.drasalor.lago.lfc.layout.save;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction holder for saving data, grab any changes here and reset your data
 */
public final class LayoutData {

    /**
     * The lists are final and never replaced, so references handed out by the getters stay valid
     * across clear(), which only empties them.
     */
    private final List<ChangedDocument> changedDocuments = new ArrayList<ChangedDocument>();
    private final List<NewElement> newElements = new ArrayList<NewElement>();
    private final List<ChangedElement> changedElements = new ArrayList<ChangedElement>();
    private final List<DeletedElement> deletedElements = new ArrayList<DeletedElement>();
    private final List<NewComponent> newComponents = new ArrayList<NewComponent>();
    private final List<ChangedComponent> changedComponents = new ArrayList<ChangedComponent>();
    private final List<DeletedComponent> deletedComponents = new ArrayList<DeletedComponent>();
    private final List<ChangedElementAssignment> changedElementAssignments = new ArrayList<ChangedElementAssignment>();
    private final List<ChangedCorrectionMark> changedCorrectionMarks = new ArrayList<ChangedCorrectionMark>();
    private final List<DeletedCorrectionMark> deletedCorrectionMarks=new ArrayList<DeletedCorrectionMark>();
    private final List<NewCorrectionMark> newCorrectionMarks = new ArrayList<NewCorrectionMark>();
    private final List<NewElementArticleAssignment> newElementArticleAssignments = new ArrayList<NewElementArticleAssignment>();
    private final List<DeletedElementArticleAssignment> deletedElementArticleAssignments = new ArrayList<DeletedElementArticleAssignment>();
    /**
     * These two lists are separate from the raster field lists inside each ChangedDocument;
     * nothing here moves entries between them.
     */
    private final List<UpdateRasterFieldAdjustment> rasterFieldAdjustmentsToUpdate = new ArrayList<>();
    private final List<DeleteRasterFieldAdjustment> rasterFieldAdjustmentsToDelete = new ArrayList<>();

    /**
     * Empties all fifteen lists in place; the contained transport objects are not cleared
     * themselves.
     */
    public void clear()
    {
        changedDocuments.clear();
        newElements.clear();
        changedElements.clear();
        deletedElements.clear();
        newComponents.clear();
        changedComponents.clear();
        deletedComponents.clear();
        changedElementAssignments.clear();
        changedCorrectionMarks.clear();
        deletedCorrectionMarks.clear();
        newCorrectionMarks.clear();
        newElementArticleAssignments.clear();
        deletedElementArticleAssignments.clear();
        rasterFieldAdjustmentsToUpdate.clear();
        rasterFieldAdjustmentsToDelete.clear();
    }

    /**
     * Most add methods accept null and store it as an entry; only the two raster field methods
     * skip null.
     */
    public void addChangedDocument(ChangedDocument document)
    {
        changedDocuments.add(document);
    }

    public void addNewElement(NewElement element)
    {
        newElements.add(element);
    }

    public void addChangedElement(ChangedElement element)
    {
        changedElements.add(element);
    }

    public void addNewComponent(NewComponent component)
    {
        newComponents.add(component);
    }

    public void addChangedComponent(ChangedComponent component)
    {
        changedComponents.add(component);
    }

    public void addChangedElementAssignment(ChangedElementAssignment elementAssignment)
    {
        changedElementAssignments.add(elementAssignment);
    }

    public void addChangedCorrectionMark(ChangedCorrectionMark correctionMark)
    {
        changedCorrectionMarks.add(correctionMark);
    }

    public void addDeletedCorrectionMark(DeletedCorrectionMark correctionMark)
    {
    	deletedCorrectionMarks.add(correctionMark);
    }

    public void addNewCorrectionMark(NewCorrectionMark correctionMark)
    {
    	newCorrectionMarks.add(correctionMark);
    }

    /**
     * Returns the internal list, so callers may also add or remove entries directly.
     */
    public final List<ChangedComponent> getChangedComponents()
    {
        return changedComponents;
    }

    public List<DeletedElement> getDeletedElements() {
        return deletedElements;
    }

    public List<DeletedComponent> getDeletedComponents() {
        return deletedComponents;
    }

    public List<NewElementArticleAssignment> getNewElementArticleAssignments() {
        return newElementArticleAssignments;
    }

    public List<DeletedElementArticleAssignment> getDeletedElementArticleAssignments() {
        return deletedElementArticleAssignments;
    }

    public final List<ChangedElement> getChangedElements()
    {
        return changedElements;
    }

    public final List<ChangedCorrectionMark> getChangedCorrectionMarks()
    {
        return changedCorrectionMarks;
    }

    public final List<ChangedElementAssignment> getChangedElementAssignments()
    {
        return changedElementAssignments;
    }

    public final List<NewComponent> getNewComponents()
    {
        return newComponents;
    }

    public final List<NewElement> getNewElements()
    {
        return newElements;
    }

    public final List<ChangedDocument> getChangedDocuments()
    {
        return changedDocuments;
    }

    /**
     * Covers only changed documents, new and changed elements, and new and changed components;
     * deletions, correction marks, assignments and raster fields are left out. Each key is
     * followed by a comma, the last one included: two changed documents with keys K1 and K2 give a
     * section ending ":K1,K2,".
     */
    public String dump()
    {
        StringBuilder buf = new StringBuilder();

        buf.append("\nChanged documents:");
        int i = 0;
        for(i = 0 ; i < changedDocuments.size(); i++){
            // The document key must be set. A ChangedDocument from the no-arg constructor or after
            // clear() makes this throw NullPointerException.
            buf.append(changedDocuments.get(i).documentKey.toString());
            buf.append(',');
        }

        buf.append("\nNew elements:");
        for(i = 0 ; i < newElements.size(); i++){
            // New elements and components are listed by the key of the stored data itself, changed
            // ones by the key of the original version.
            buf.append(newElements.get(i).element.createKeyObj().toString());
            buf.append(',');
        }

        buf.append("\nChanged elements:");
        for(i = 0 ; i < changedElements.size(); i++){
            // originalElement must be non-null here; a ChangedElement built by its no-arg
            // constructor makes the loop throw.
            buf.append(changedElements.get(i).originalElement.createKeyObj().toString());
            buf.append(',');
        }

        buf.append("\nNew components:");
        for(i = 0 ; i < newComponents.size(); i++){
            buf.append(newComponents.get(i).component.createKeyObj().toString());
            buf.append(',');
        }

        buf.append("\nChanged components:");
        for(i = 0 ; i < changedComponents.size(); i++){
            // Likewise needs originalComponent set, which is null after ChangedComponent.clear().
            buf.append(changedComponents.get(i).originalComponent.createKeyObj().toString());
            buf.append(',');
        }
        return buf.toString();
    }

    public final List<NewCorrectionMark> getNewCorrectionMarks()
    {
        return newCorrectionMarks;
    }

	public final List<DeletedCorrectionMark> getDeletedCorrectionMarks() {
		return deletedCorrectionMarks;
	}

    public void addDeletedComponent(DeletedComponent deletedComponent) {
        deletedComponents.add(deletedComponent);
    }

    public void addDeletedElement(DeletedElement deletedElement)
    {
        deletedElements.add(deletedElement);
    }

    public void addDeletedElementArticleAssignment(DeletedElementArticleAssignment deletedElementArticleAssignment)
    {
        deletedElementArticleAssignments.add(deletedElementArticleAssignment);
    }

    public void addNewElementArticleAssignment(NewElementArticleAssignment newElementArticleAssignment) {
        newElementArticleAssignments.add(newElementArticleAssignment);
    }

    /**
     * Null is dropped without notice, so this list never holds a null entry.
     */
    public void addRasterFieldToUpdate(UpdateRasterFieldAdjustment updateRasterFieldAdjustment) {
        if (updateRasterFieldAdjustment != null) {
            rasterFieldAdjustmentsToUpdate.add(updateRasterFieldAdjustment);
        }
    }

    public void addRasterFieldToDelete(DeleteRasterFieldAdjustment deleteRasterFieldAdjustment) {
        if (deleteRasterFieldAdjustment != null) {
            rasterFieldAdjustmentsToDelete.add(deleteRasterFieldAdjustment);
        }
    }

    public List<UpdateRasterFieldAdjustment> getRasterFieldAdjustmentsToUpdate() {
        return rasterFieldAdjustmentsToUpdate;
    }

    public List<DeleteRasterFieldAdjustment> getRasterFieldAdjustmentsToDelete() {
        return rasterFieldAdjustmentsToDelete;
    }
}
