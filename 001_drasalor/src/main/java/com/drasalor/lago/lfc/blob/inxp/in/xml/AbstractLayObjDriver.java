package com.drasalor.lago.lfc.blob.inxp.in.xml;

/**
 * Driver for one layout object. It hands out drivers for page items and stories, and a story can
 * hand back a new layout object driver, so this nesting can recurse.
 */
public abstract class AbstractLayObjDriver {

	// begin & end export stage
	public abstract void startWrite(boolean compact);
	public abstract void endWrite(boolean compact);
	
	// stack managment
	public abstract AbstractPageItemDriver startExportPageItem();
	public abstract void endExportPageItem();
	/**
	 * Returns the story driver for the nested story. Close it with endExportStory before moving to
	 * the next sibling.
	 */
	public abstract AbstractStoryDriver startExportStory();
	public abstract void endExportStory();
	
	// set PageItem container data
	public abstract void setPageItemList();
	public abstract void resetPageItemList();
	
	// set Lay Obj - data
	public abstract void setLayObj();
	public abstract void resetLayObj();
	
	// set Story List
	public abstract void setStoryList();
	public abstract void resetStoryList();
	
	// set Story Dimension
	public abstract void setStory();
	public abstract void resetStory();
	
}
