/*
 * Public-field option set for an element copy, with no accessors or logic. Every boolean starts
 * false, copyMode starts at 0, elementClearFields starts empty, and pageFrom and pageTo start at
 * -1, so a fresh instance has every flag off.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ElementCopySettingsTO {
	
	public int copyMode = 0;
	
	public boolean allocateNewElementKeys = false;
	public boolean copyComponents = false;
	public boolean copyArticleAssignments = false;
	public boolean copyMissingArticles = false;
	public boolean copyGroups = false;
	public String elementClearFields = "";
	public boolean reactivateElements = false;
	public boolean copyImageAssignments = false;
	public boolean copyCatchwordAssignments = false;
	/**
	 * Reading or writing this field triggers a deprecation warning at compile time.
	 */
	@Deprecated
	public boolean copyTUIPriceGraphics = false;
	public boolean mayResetFlashArticle = false;
	public boolean copyConfiguration = false;
	public boolean unplaceComponents = false;
	public boolean copyElementLinks = false;
	public boolean movePages = false;
	public int pageFrom = -1;
	public int pageTo = -1;
	public boolean copyMasterPageComponents = false;
	public boolean checkRasterFieldConsistency = false;
	@Deprecated
	public boolean klingelSync = false;
	public boolean mayClearFields = false;
	public boolean resetRootElementReference = false;
}
