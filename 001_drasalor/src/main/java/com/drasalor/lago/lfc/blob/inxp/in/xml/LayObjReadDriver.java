/*
 * Replays an in-memory layout object as a fixed sequence of calls on another layout-object driver,
 * first its page items and then its stories. Each structural call is forwarded to that writer. For
 * every item, the writer's own child driver is wrapped in a read driver that exports the item into
 * it. With an XML write driver as the writer, the sequence becomes nested elements: the object,
 * its page item list, and its story list with one element per story.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.in.InPageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InStory;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;

import java.util.List;

public class LayObjReadDriver extends AbstractLayObjDriver {
	
	// writer for the stream
	private final AbstractLayObjDriver writer;
	/**
	 * Passed unchanged to the writer's startWrite and endWrite; the child read drivers built here
	 * always get false instead.
	 */
	private final boolean startDocument;
	
	public LayObjReadDriver(AbstractLayObjDriver writer, boolean startDocument) {
		this.writer = writer;
		this.startDocument = startDocument;
	}
	
	/**
	 * The set/reset pairs must nest in exactly this order, because an XML writer turns them into
	 * matching open and close tags. With a null writer every call does nothing and both loops skip
	 * every item.
	 */
	public void export(final IxLayObjImpl layObj) throws ComoException {
		// start writing
		this.startWrite(startDocument);
		this.setLayObj();
		
		// export page items
		this.setPageItemList();
		List<InPageItem> pageItemArr = layObj.getPageItemArr();
		for (int index = 0; index < pageItemArr.size(); index++) {
			InPageItem pageItem = pageItemArr.get(index);
			PageItemReadDriver reader = (PageItemReadDriver) startExportPageItem();
			// A null reader means the writer supplied no driver for this item, so the item is
			// skipped and endExportPageItem is not called, keeping start and end paired.
			if (reader != null) {
				reader.export(pageItem);
				endExportPageItem();
			} // if
		} // for 
		this.resetPageItemList();
		
		// export stories
		this.setStoryList();
		List<InStory> storyArr = layObj.getStoryArr();
		for (int index = 0; index < storyArr.size(); index++) {
			InStory story = storyArr.get(index);
			StoryReadDriver reader = (StoryReadDriver) startExportStory();
			if (reader != null) {
				// call functions to manage xml tags
				this.setStory();
				reader.export(story);
				endExportStory();
				this.resetStory();
			} // if
		} // for
		this.resetStoryList();
		this.resetLayObj();
		
		// end writing
		this.endWrite(startDocument);
	}
	
	@Override
	public void startWrite(boolean startDocument) {
		if (writer != null) writer.startWrite(startDocument);
	}

	@Override
	public void endWrite(boolean startDocument) {
		if (writer != null) writer.endWrite(startDocument);
	}

	@Override
	public AbstractPageItemDriver startExportPageItem() {
		PageItemReadDriver driver = null;
		if (writer != null) {
			AbstractPageItemDriver pageitemWriter = writer.startExportPageItem();
			if (pageitemWriter != null) {
				driver = new PageItemReadDriver(pageitemWriter, false);
			} // if
		} // if
		return driver;
	}

	@Override
	public void endExportPageItem() {
		if (writer != null) writer.endExportPageItem();
	}

	@Override
	public AbstractStoryDriver startExportStory() {
		StoryReadDriver driver = null;
		if (writer != null) {
			AbstractStoryDriver storyWriter = writer.startExportStory();
			if (storyWriter != null) {
				driver = new StoryReadDriver(storyWriter, false);
			} // if
		}
		return driver;
	}

	@Override
	public void endExportStory() {
		if (writer != null) writer.endExportStory();
	}
	
	@Override
	public void setPageItemList() {
		if (writer != null) writer.setPageItemList();
	}

	@Override
	public void resetPageItemList() {
		if (writer != null) writer.resetPageItemList();
	}
	
	@Override
	public void setLayObj() {
		if (writer != null) writer.setLayObj();
	}
	
	@Override
	public void resetLayObj() {
		if (writer != null) writer.resetLayObj();
	}
	
	@Override
	public void setStoryList() {
		if (writer != null) writer.setStoryList();
	}
	
	@Override
	public void resetStoryList() {
		if (writer != null) writer.resetStoryList();
	}
	
	@Override
	public void setStory() {
		if (writer != null) writer.setStory();
	}
	
	@Override
	public void resetStory() {
		if (writer != null) writer.resetStory();
	}
	
}
