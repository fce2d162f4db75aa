/*
 * Builds an IxLayObjImpl from driver calls instead of writing markup. Each page item or story
 * export fills a fresh object through a child write driver, and the matching end call adds that
 * object to the layout object unless it is empty. Structural set/reset calls do nothing here,
 * since the object model has no tags to open or close.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.InPageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InStory;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;

public class LayObjWriteDriver extends AbstractLayObjDriver {
	
	// LayObj where InDesign data is imported to
	private IxLayObjImpl layObj = null;
	// temporary write driver for PageItem
	private PageItemWriteDriver pageItemWriter = null;
	// temporary write driver for Story
	private StoryWriteDriver storyWriter = null;
	
	public LayObjWriteDriver(IxLayObjImpl layObj) {
		this.layObj = layObj;
		pageItemWriter = null;
		storyWriter = null;
	}
	
	public IxLayObjImpl getLayObj() {
		return layObj;
	}

	@Override
	public void startWrite(boolean startDocument) {
		// Ignores startDocument and clears earlier content on every call, so reusing this driver
		// replaces rather than appends.
		if (layObj != null) layObj.clear();
	}

	@Override
	public void endWrite(boolean startDocument) {
	}

	@Override
	public AbstractPageItemDriver startExportPageItem() {
		InPageItem pageItem = new InPageItem();
		pageItemWriter = new PageItemWriteDriver(pageItem);
		return pageItemWriter;
	}

	@Override
	public void endExportPageItem() {
		// Needs a preceding startExportPageItem, because only one pending page item is held and a
		// second start would replace it before it is added.
		InPageItem pageItem = pageItemWriter.getPageItem();
		if (!pageItem.isEmpty()) layObj.addPageItem(pageItem);
		pageItemWriter = null;
	}

	@Override
	public AbstractStoryDriver startExportStory() {
		InStory story = new InStory();
		storyWriter = new StoryWriteDriver(story);
		return storyWriter;
	}

	@Override
	public void endExportStory() {
		InStory story = storyWriter.getStory();
		// Empty stories are dropped, the same as empty page items.
		if (!story.isEmpty()) layObj.addStory(story);
		storyWriter = null;
	}
	
	@Override
	public void setPageItemList() {}
	
	@Override
	public void resetPageItemList() {}
	
	@Override
	public void setLayObj() {}
	
	@Override
	public void resetLayObj() {}
	
	@Override
	public void setStoryList() {}
	
	@Override
	public void resetStoryList() {}
	
	@Override
	public void setStory() {}
	
	@Override
	public void resetStory() {}
	
}
