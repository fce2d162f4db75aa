/*
 * Mutable set of options for page layout processing around a required ElementLayoutSettings. Only
 * the element layout settings are final. Two flags come from the constructor, and the rest start
 * as false and change only through their setters.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;

public class PageLayoutSettings {
    
    /**
     * Never null once construction succeeds, because the constructor rejects null.
     */
    private final ElementLayoutSettings elementLayoutSettings;
    
    /**
     * Like the other flags without a constructor parameter, this starts as false until its setter
     * is called.
     */
    private boolean forceApplyElementLayout;
     
    private boolean forceAssignElementLayout;
    
    private boolean forceApplyOnElementLayoutChange;
    
    private boolean applyRasterFieldOrder;
    
    private boolean skipIncompleteElementBundles;
    
    private boolean applyElementLayoutAfterRasterResize;
    
    private boolean globalPlacementRules;
    
    private boolean moveUnplacedOrPlacedComponentsAllowed;
    
    /** 
     * flag to create all rasterfields adjustments
     */
    private boolean createRasterFieldAdjustments;
    
    /**
     * The field is assigned before the null check. A null argument still throws
     * NullPointerException with a message, so no instance escapes.
     */
    public PageLayoutSettings(
    		ElementLayoutSettings elementLayoutSettings, 
    		boolean applyRasterFieldOrder,
    		boolean skipIncompleteElementBundles) {
    	this.elementLayoutSettings = elementLayoutSettings;
		if(this.elementLayoutSettings == null){
			throw new NullPointerException("No element layout settings.");
		}
    	this.applyRasterFieldOrder = applyRasterFieldOrder;
    	this.skipIncompleteElementBundles = skipIncompleteElementBundles;
    }    
    
	public ElementLayoutSettings getElementLayoutSettings() {
		return elementLayoutSettings;
	}
	
	public boolean isForceApplyElementLayout() {
		return forceApplyElementLayout;
	}
	
	public void setForceApplyElementLayout(boolean forceApplyElementLayout) {
		this.forceApplyElementLayout = forceApplyElementLayout;
	}
	
	public boolean isForceAssignElementLayout() {
		return forceAssignElementLayout;
	}
	
	public void setForceAssignElementLayout(boolean forceAssignElementLayout) {
		this.forceAssignElementLayout = forceAssignElementLayout;
	}

	public boolean isApplyRasterFieldOrder() {
		return applyRasterFieldOrder;
	}

	/**
	 * Flags passed to the constructor can still be changed later, so every holder of a shared
	 * instance sees these changes.
	 */
	public void setApplyRasterFieldOrder(boolean applyRasterFieldOrder) {
		this.applyRasterFieldOrder = applyRasterFieldOrder;
	}

	public boolean isSkipIncompleteElementBundles() {
		return skipIncompleteElementBundles;
	}

	public void setSkipIncompleteElementBundles(boolean skipIncompleteElementBundles) {
		this.skipIncompleteElementBundles = skipIncompleteElementBundles;
	}

	public boolean isForceApplyOnElementLayoutChange() {
		return forceApplyOnElementLayoutChange;
	}

	public void setForceApplyOnElementLayoutChange(boolean forceApplyOnElementLayoutChange) {
		this.forceApplyOnElementLayoutChange = forceApplyOnElementLayoutChange;
	}

	public void setApplyElementLayoutAfterRasterResize(boolean applyElementLayoutAfterRasterResize) {
		this.applyElementLayoutAfterRasterResize = applyElementLayoutAfterRasterResize;
	}

	public boolean isApplyElementLayoutAfterRasterResize() {
		return applyElementLayoutAfterRasterResize;
	}

	public boolean isGlobalPlacementRules() {
		return globalPlacementRules;
	}

	public void setGlobalPlacementRules(boolean globalPlacementRules) {
		this.globalPlacementRules = globalPlacementRules;
	}
	
	public boolean isMoveUnplacedOrPlacedComponentsAllowed() {
		return moveUnplacedOrPlacedComponentsAllowed;
	}
	public void setMoveUnplacedOrPlacedComponentsAllowed(boolean moveUnplacedOrPlacedComponentsAllowed) {
		this.moveUnplacedOrPlacedComponentsAllowed = moveUnplacedOrPlacedComponentsAllowed;
	}

	public boolean isCreateRasterFieldAdjustments() {
		return createRasterFieldAdjustments;
	}

	public void setCreateRasterFieldAdjustments(boolean createRasterFieldAdjustments) {
		this.createRasterFieldAdjustments = createRasterFieldAdjustments;
	}		
}
