/*
 * Holds one layout object as ordered lists of page items, stories and object styles plus one
 * anchored-object record, and moves them to and from a tagged binary stream through the
 * StructuredBinary base class. Most index-based getters flatten the page-item tree into a UID list
 * with getUIDList, pick the entry at the index and resolve it back to an item with getPageItem, so
 * an index is a position in that flattened order. copyContent pulls content from another object in
 * three phases (stories, text items, image items), matching by position when there is exactly one
 * candidate and by box name otherwise, and throws when a phase cannot match. The setImage variants
 * create or rewrite the image box and its image-key slug.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.box.BoxShapeTypeEnum;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.enums.TextHorizAlignEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.slug.BriefingSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBldSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBoxNameSlug;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.ImageDesc;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

public class IxLayObjImpl extends StructuredBinary implements IxLayObj
{
  /**
   * Top-level page items in stream order; nested items are reached only through InPageItem
   * lookups, and this order fixes the index used by the index-based getters and the page chosen by
   * getRect.
   */
  private List<InPageItem>   pageItemArr;
  /**
   * A position in this list is the text index used by getText, setText, getTextCount and the story
   * matching in copyContent.
   */
  private List<InStory>      storyArr;
  /**
   * Only one record is held, so during readContents a later anchored-data tag replaces an earlier
   * one.
   */
  private InAnchoredObjectData anchoredObjectData;
  private List<InObjectStyle>  objectStyleArr;
  /**
   * Tag numbers shared by readContents and writeContents; a value changed on one side only would
   * make written data unreadable, because unknown tags are skipped.
   */
  private static final int    IXLAYOBJIMPL_PAGEITEM = 1;
  private static final int    IXLAYOBJIMPL_STORY = 2;
  private static final int    IXLAYOBJIMPL_ANCHOREDOBJECTDATA = 3;
  private static final int    IXLAYOBJIMPL_OBJECTSTYLE = 4;
  /**
   * Written first by writeContents under PLATFORM_TAG_MARK; readContents has no case for that
   * mark, so the default branch skips it on read.
   */
  private static final String PLATFORM_TAG = "INDESIGN";
  private static final short  PLATFORM_TAG_MARK = 0x0ffe;
    
  /**
   * Starts with empty collections and an empty anchored record so isEmpty, clear and writeContents
   * never meet a null field.
   */
  public IxLayObjImpl()
  {
		super();
    pageItemArr = new ArrayList<InPageItem>();
    storyArr = new ArrayList<InStory>();
    anchoredObjectData = new InAnchoredObjectData();
    objectStyleArr = new ArrayList<InObjectStyle>();
  }
  
  /**
   * Builds new lists and new element objects through each element type's copy constructor, so the
   * copy does not share lists with the source; the compression flag is carried over too.
   */
  public IxLayObjImpl(IxLayObjImpl aLayObj)
  {
		super();
		pageItemArr = new ArrayList<InPageItem>();
		for(int nInx = 0; nInx<aLayObj.pageItemArr.size(); nInx++)
    {
      InPageItem pItem = new InPageItem(aLayObj.pageItemArr.get(nInx));
      pageItemArr.add(pItem);
    }    
    storyArr = new ArrayList<InStory>();
    for(int nInx=0; nInx<aLayObj.storyArr.size(); nInx++)
    {
      InStory pStory = new InStory(aLayObj.storyArr.get(nInx));
      storyArr.add(pStory);
    }    
    anchoredObjectData = new InAnchoredObjectData(aLayObj.anchoredObjectData);
    objectStyleArr = new ArrayList<InObjectStyle>();
    for(int nInx=0; nInx<aLayObj.objectStyleArr.size(); nInx++)
    {
      InObjectStyle pObjectStyle = new InObjectStyle(aLayObj.objectStyleArr.get(nInx));
      objectStyleArr.add(pObjectStyle);
    }
    setCompression(aLayObj.isCompression());
  }

  /**
   * True only when all four parts are empty; an object holding only object styles still counts as
   * non-empty.
   */
  @Override public boolean isEmpty()
  {
    return (pageItemArr.isEmpty() && storyArr.isEmpty() && anchoredObjectData.isEmpty() && objectStyleArr.isEmpty());
  }
  
  /**
   * Empties the existing collections in place rather than replacing them, so lists handed out by
   * getPageItemArr and getStoryArr stay attached to this object.
   */
  @Override public void clear()
  {
    pageItemArr.clear();
    storyArr.clear();
    anchoredObjectData.clear();
    objectStyleArr.clear();
  }
  
	/**
	 * Folds the base-class hash into the hash of the four content fields; list order affects the
	 * result because list hashes are order-sensitive.
	 */
	@Override public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(anchoredObjectData, objectStyleArr, pageItemArr, storyArr);
		return result;
	}

	/**
	 * Requires the exact same runtime class and compares the four content fields; lists are
	 * compared element by element in order, so equal items in a different order make the objects
	 * unequal.
	 */
	@Override public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IxLayObjImpl other = (IxLayObjImpl)obj;
		return Objects.equals(anchoredObjectData, other.anchoredObjectData) && Objects.equals(objectStyleArr, other.objectStyleArr) && Objects.equals(pageItemArr, other.pageItemArr)
				&& Objects.equals(storyArr, other.storyArr);
	}

  
  /**
   * Reads tags until the base stream reports end of data and dispatches on the tag number.
   * Existing lists are not cleared first, so reading into an object that already holds data
   * appends to it.
   */
  public void readContents() throws ComoException
  {
    Tag aTag = new Tag();
    while(!eof)
    {
      readTag(aTag);
      // readTag can hit end of data, and the check stops the switch from acting on a tag left over
      // from the previous pass.
      if(eof) continue;
      
      switch(aTag.tag)
      {
        case IXLAYOBJIMPL_PAGEITEM:{
          InPageItem pItem = new InPageItem();
          readStructValue(pItem);
          pageItemArr.add(pItem);
          break;
        }
        case IXLAYOBJIMPL_STORY:{
          InStory pStory = new InStory();
          readStructValue(pStory);
          storyArr.add(pStory);
          break;
        }        
        case IXLAYOBJIMPL_ANCHOREDOBJECTDATA:{
          InAnchoredObjectData anAnchoredObjectData = new InAnchoredObjectData();
          readStructValue(anAnchoredObjectData);
          anchoredObjectData = anAnchoredObjectData;
          break;
        }        
        case IXLAYOBJIMPL_OBJECTSTYLE:{
          InObjectStyle pObjectStyle = new InObjectStyle();
          readStructValue(pObjectStyle);
          objectStyleArr.add(pObjectStyle);
          break;
        }
        // Unknown tags, including the platform mark, are skipped so the reader can pass over data
        // it does not model.
        default:
          skipValue();
          break;
      }
    }
  }
  
  
  /**
   * Writes the platform mark, then every page item, every story, the anchored record and every
   * object style. The anchored record is written even when empty, so every written stream carries
   * one anchored-data tag.
   */
  public void writeContents() throws ComoException
  {
    writeStringValue(PLATFORM_TAG_MARK, PLATFORM_TAG);
    int pageItemCount = pageItemArr.size();
    for(int nInx = 0; nInx<pageItemCount; nInx++)
    {
      InPageItem pItem = pageItemArr.get(nInx);
      writeStructValue(IXLAYOBJIMPL_PAGEITEM, pItem);
    }
    int storyCount = storyArr.size();
    for(int nInx=0; nInx<storyCount; nInx++)
    {
      InStory pStory = storyArr.get(nInx);
      writeStructValue(IXLAYOBJIMPL_STORY, pStory);
    }
    writeStructValue(IXLAYOBJIMPL_ANCHOREDOBJECTDATA, anchoredObjectData);
    int objStyleCount = objectStyleArr.size();
    for(int nInx=0; nInx<objStyleCount; nInx++)
    {
      InObjectStyle pObjectStyle = objectStyleArr.get(nInx);
      writeStructValue(IXLAYOBJIMPL_OBJECTSTYLE, pObjectStyle);
    }
  }
  
  /**
   * Tables are never accepted here; mayAddTable and getTableCount report the same by returning
   * false and 0.
   */
  @Override public void addTable(IxTabObj table) throws ComoException
  {
   throw new ComoException("Tables in layout objects are not allowed for InDesign", ErrorType.NOT_IMPLEMENTED);
  }
  
  
  /**
   * Adds the given story as new text with a 100 by 100 frame at the top-left corner of the current
   * bounds. For example, if getRect yields left 20 and top 30, the frame spans (20,30) to
   * (120,130) on the page getRect returned.
   */
  @Override public void addText(IxStory story) throws ComoException
  {
    // Precondition: the story must be an IxStoryImpl, because its inner InStory is read through a
    // cast below.
    SafeGuard.isTrue(story instanceof IxStoryImpl, "story must IxStory");

    // Both references are computed before the new item is added, so they are unique only against
    // items already present.
    IxUIDRefImpl itemUIDRef = getItemUniqueUID();
    IxUIDRefImpl frameUIDRef = getFrameUniqueUID();
    
    DoubleRect frameRect = new DoubleRect();
    int relPage = getRect(frameRect);
    frameRect.right = frameRect.left+100;
    frameRect.bottom = frameRect.top+100;
    // The frame's top-left corner, passed to addPos together with the page number from getRect.
    DoublePoint aPos = new DoublePoint(frameRect.left, frameRect.top);
    
    InPageItem aPageItem = new InPageItem();
    aPageItem.create(frameRect, BoxTypeEnum.IXBOXTYPE_TEXT, BoxShapeTypeEnum.IXSHAPETYPE_RECT);
    aPageItem.addPos(aPos, relPage);
    
    InTextFrame aTextFrame = aPageItem.getTextFrame();
    aTextFrame.setReadUIDRef(frameUIDRef);
    aPageItem.setReadUIDRef(itemUIDRef);
    
    // The story is wrapped in a new InStory, and its frame list is reduced to the new frame's UID
    // so that it threads only into the frame created here.
    InStory aStory = new InStory(((IxStoryImpl)story).getStory());
    List<IxUIDRefImpl> aFrameUIDArr = aStory.getFrameUIDArr();
    aFrameUIDArr.clear();
    aFrameUIDArr.add(frameUIDRef); 
    
    pageItemArr.add(aPageItem);
    storyArr.add(aStory);
  }
  
  /**
   * Gathers the UIDs of every box type and raises the id of a reference built as (0, 1) until the
   * list no longer contains it. For example, if the start id and the next id are both taken, the
   * result is the start id plus two. List.contains relies on IxUIDRefImpl.equals.
   */
  private IxUIDRefImpl getItemUniqueUID()
  {
    IxUIDRefImpl aUIDRef = new IxUIDRefImpl(0, 1);
    List<IxUIDRefImpl> aUIDRefList = new ArrayList<IxUIDRefImpl>();
    boolean bUnique = false;
    getUIDList(aUIDRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    while(!bUnique)
    {
      if(aUIDRefList.contains(aUIDRef))
      {
        aUIDRef.setId(aUIDRef.getId()+1);
        continue;
      }
      bUnique = true;
    }
    return aUIDRef;
  }
  
  /**
   * Same search as getItemUniqueUID, but checked only against the frame UIDs collected by
   * getFrameUIDList.
   */
  private IxUIDRefImpl getFrameUniqueUID()
  {
    IxUIDRefImpl aUIDRef = new IxUIDRefImpl(0, 1);
    List<IxUIDRefImpl> aUIDRefList = new ArrayList<IxUIDRefImpl>();
    boolean bUnique = false;
    getFrameUIDList(aUIDRefList);
    while(!bUnique)
    {
      if(aUIDRefList.contains(aUIDRef))
      {
        aUIDRef.setId(aUIDRef.getId()+1);
        continue;
      }
      bUnique = true;
    }
    return aUIDRef;
  }
  
  /**
   * Returns true on mismatch. Every text box name in the source must also exist here, and each
   * name must resolve to a story index on both sides. For example, if name "Head" maps to source
   * story 0 and to story 1 here, source story 0 is copied into story 1.
   */
  private boolean copyStoryContentByName(IxLayObjImpl layObj)
  {
    boolean nNoMatch = false;
    
    KeyMapper aSrc2Dest = new KeyMapper();
    
    List<String> aSrcNames = new ArrayList<String>();
    layObj.getBoxNames(aSrcNames, BoxTypeEnum.IXBOXTYPE_TEXT);
    List<String> aDestNames = new ArrayList<String>();
    getBoxNames(aDestNames, BoxTypeEnum.IXBOXTYPE_TEXT);
    
    for(int nInx = 0; nInx<aSrcNames.size(); nInx++)
    {
      String aBoxName = aSrcNames.get(nInx);
      // A source name missing here ends the scan at once, because the copy cannot be complete.
      if(!aDestNames.contains(aBoxName))
      {
        nNoMatch = true;
        break;
      }
      int srcIndex = layObj.findTextByName(aBoxName);
      int destIndex = findTextByName(aBoxName);
      if((srcIndex>=0) && (destIndex>=0))
      {
        aSrc2Dest.add(srcIndex, destIndex);
      }
      else
      {
        // When a name resolves to no story on one side, the loop still continues, but the mismatch
        // flag already blocks every copy below.
        nNoMatch = true;
      }
    }
    
    // A source with no named text boxes counts as a mismatch, since nothing could be paired.
    if(aSrcNames.isEmpty()) nNoMatch = true;
    
    // Copies run only after every pair has been checked, so a mismatch leaves all stories here
    // untouched.
    if(!nNoMatch)
    {
      IntArray aSrcIndices = aSrc2Dest.getFromKeys();
      for(int nInx=0; nInx<aSrcIndices.size(); nInx++)
      {
        int srcIndex = aSrcIndices.get(nInx);
        Integer destIndex = aSrc2Dest.map(srcIndex);
        InStory pStory1 = getStory(destIndex);
        InStory pStory2 = layObj.getStory(srcIndex);
        pStory1.copyContent(pStory2);
      }
    }
    
    return nNoMatch;
  }
  
  /**
   * Returns true on mismatch. Story counts must be equal. With one story on each side the stories
   * are paired by position without names; with more they are paired by name; with zero nothing is
   * copied and the result is false.
   */
  private boolean copyStoryContent(IxLayObjImpl layObj) throws ComoException
  {
    boolean nNoMatch = false;
    
    int count = getTextCount();
    if(count!=layObj.getTextCount())
    {
      nNoMatch = true;
    }
    else if(count==1)
    {
      for(int nInx = 0; nInx<count; nInx++)
      {
        InStory pStory1 = getStory(nInx);
        InStory pStory2 = layObj.getStory(nInx);
        pStory1.copyContent(pStory2);
      }
    }
    else if(count>1)
    {
      nNoMatch = copyStoryContentByName(layObj);
    }
    return nNoMatch;
  }
  
  /**
   * For each text box UID of this object, looks up a source text box with the same name and copies
   * its content into the local item. The local text frame's UID goes into copiedFrames on success
   * or into missingFrames when there is no name or no counterpart; UIDs that resolve to no item
   * are left out of both sets.
   */
  private void collectTextFrames(IxLayObjImpl layObj, List<IxUIDRefImpl> aUIDRefList1, Set<IxUIDRefImpl> copiedFrames, Set<IxUIDRefImpl> missingFrames)
  {
    for(int nInx = 0; nInx < aUIDRefList1.size(); nInx++)
    {
      InPageItem pItem1 = getPageItem(aUIDRefList1.get(nInx));
      if(pItem1 == null) continue;
      String name1 = pItem1.getBoxName();
      if(name1 != null)
      {
        IxUIDRefImpl uidRef2 = layObj.findBoxByName(name1, BoxTypeEnum.IXBOXTYPE_TEXT);
        if(uidRef2 != null)
        {
          InPageItem pItem2 = layObj.getPageItem(uidRef2);
          pItem1.copyContent(pItem2);
          copiedFrames.add(pItem1.getTextFrame().getReadUIDRef());
        }
        else
        {
          missingFrames.add(pItem1.getTextFrame().getReadUIDRef());
        }
      }
      else //no text frame name available --> can't copy text frame!
      {
        missingFrames.add(pItem1.getTextFrame().getReadUIDRef());
      }     
      
    }    
  }
  
  /**
   * Returns true on mismatch. A frame that could not be copied is tolerated only when some story
   * holding it also has at least one copied frame. For example, with story frames {F1, F2}, where
   * F1 was copied and F2 was missing, the result is false; a story {F3} with F3 missing returns
   * true. A missing frame that belongs to no story also returns true.
   */
  private boolean copyTextItemsContentByName(IxLayObjImpl layObj, List<IxUIDRefImpl> aUIDRefList1) throws ComoException
  {
	// For example: if layout frames A and B belong to both the same story and 
	// a story from the same pool is passed, it is already sufficient if either A or B is copied.
    
    boolean nNoMatch = false;
    
    //collect all text frames that have a corresponding "match"
    Set<IxUIDRefImpl> copiedFrames = new HashSet<IxUIDRefImpl>();   //frames that have successfully been copied
    Set<IxUIDRefImpl> missingFrames = new HashSet<IxUIDRefImpl>();  //frames that could not be copied
    collectTextFrames(layObj, aUIDRefList1, copiedFrames, missingFrames);
    if(!missingFrames.isEmpty())
    {
      //check for remaining frames
      List<Set<IxUIDRefImpl>> storyFrames = new ArrayList<Set<IxUIDRefImpl>>();
      // One set of frame UIDs per story here, built so each missing frame can be checked against
      // the frames of its own story.
      for(int nInx = 0; nInx < getTextCount(); nInx++)
      {
        InStory pStory1 = getStory(nInx);
        storyFrames.add(pStory1.getFrameUIDArr().stream().collect(Collectors.toSet()));
      }
      //all missing frames of a story must have at least one counterpart in the same story
      for(IxUIDRefImpl missingFrame : missingFrames) 
      {
        if(storyFrames.stream().noneMatch(frames->frames.contains(missingFrame) //#missingFrame is  on this story
            && frames.stream().anyMatch(copiedFrames::contains))) //at least one frame of this story was copied
          return true; //story contents can't copied
      }
    }
    
    return nNoMatch;
  } 
  /**
   * With exactly one text box here, it is paired with the first text box of the source by
   * position; otherwise, including when there are none, matching goes by name. With no text boxes,
   * nothing lands in missingFrames, so the result is false.
   */
  private boolean copyTextItemsContent(IxLayObjImpl layObj) throws ComoException
  {
    boolean nNoMatch = false;
    List<IxUIDRefImpl> aUIDRefList1 = new ArrayList<IxUIDRefImpl>();
    getUIDList(aUIDRefList1, BoxTypeEnum.IXBOXTYPE_TEXT);
    List<IxUIDRefImpl> aUIDRefList2 = new ArrayList<IxUIDRefImpl>();
    layObj.getUIDList(aUIDRefList2, BoxTypeEnum.IXBOXTYPE_TEXT);
    if(aUIDRefList1.size()==1)
    {
      for(int nInx = 0; nInx < aUIDRefList1.size(); nInx++)
      {
        InPageItem pItem1 = getPageItem(aUIDRefList1.get(nInx));
        if(pItem1 == null) continue;
        InPageItem pItem2 = layObj.getPageItem(aUIDRefList2.get(nInx));
        pItem1.copyContent(pItem2);
      }
    }
    else
    {
      nNoMatch = copyTextItemsContentByName(layObj, aUIDRefList1);
    }
    return nNoMatch;
  }
  
  
  /**
   * Returns true on mismatch. The source must have at least one named image box, and every source
   * name must exist here before anything is copied. Each name is then resolved on both sides to
   * the first box carrying it, and the source item's content is copied into the local one.
   */
  private boolean copyImageItemsContentByName(IxLayObjImpl layObj)
  {
    boolean nNoMatch = false;
    
    List<String> aSrcNames = new ArrayList<String>();
    layObj.getBoxNames(aSrcNames, BoxTypeEnum.IXBOXTYPE_IMAGE);
    ArrayList<String> aDestNames = new ArrayList<String>();
    getBoxNames(aDestNames, BoxTypeEnum.IXBOXTYPE_IMAGE);
    
    if(aSrcNames.isEmpty()) nNoMatch = true;

    if(!nNoMatch)
    {
      if(aSrcNames.stream().anyMatch(boxName -> !aDestNames.contains(boxName))) {nNoMatch = true;}
    }
    
    if(!nNoMatch)
    {
      for(int nInx = 0; nInx<aSrcNames.size(); nInx++)
      {
        String boxName = aSrcNames.get(nInx);
        IxUIDRefImpl srcUIDRef = layObj.findBoxByName(boxName, BoxTypeEnum.IXBOXTYPE_IMAGE);
        IxUIDRefImpl dstUIDRef = findBoxByName(boxName, BoxTypeEnum.IXBOXTYPE_IMAGE);
        
        // A name that cannot be resolved stops the loop, but items already copied in earlier
        // passes keep their new content.
        if((srcUIDRef == null) || (dstUIDRef == null))
        {
          nNoMatch = true;
          break;
        }

        InPageItem pItem1 = getPageItem(dstUIDRef);
        // A local reference that resolves to no item is skipped rather than treated as a mismatch.
        if(pItem1 == null) continue;
        InPageItem pItem2 = layObj.getPageItem(srcUIDRef);
        
        pItem1.copyContent(pItem2);
      }
    }
    
    return nNoMatch;
  }  
  
  /**
   * Returns true on mismatch. Image box counts must be equal. One box on each side is paired by
   * position, more are paired by name, and zero on both sides succeeds with nothing copied.
   */
  private boolean copyImageItemsContent(IxLayObjImpl layObj)
  {
    boolean nNoMatch = false;
    List<IxUIDRefImpl> aUIDRefList1 = new ArrayList<IxUIDRefImpl>();
    getUIDList(aUIDRefList1, BoxTypeEnum.IXBOXTYPE_IMAGE);
    
    List<IxUIDRefImpl> aUIDRefList2 = new ArrayList<IxUIDRefImpl>();
    layObj.getUIDList(aUIDRefList2, BoxTypeEnum.IXBOXTYPE_IMAGE);
    if(aUIDRefList1.size() != aUIDRefList2.size())
    {
      nNoMatch = true;      
    }
    else if(aUIDRefList1.size()==1)
    {
      for(int nInx = 0; nInx < aUIDRefList1.size(); nInx++)
      {
        InPageItem pItem1 = getPageItem(aUIDRefList1.get(nInx));
        if(pItem1 == null) continue;
        InPageItem pItem2 = layObj.getPageItem(aUIDRefList2.get(nInx));
        pItem1.copyContent(pItem2);
      }
    }
    else if(aUIDRefList1.size()>1)
    {
      nNoMatch = copyImageItemsContentByName(layObj);
    }
    
    return nNoMatch;
  }

  /**
   * Runs the story, text-item and image-item phases in that order, each only if the previous one
   * matched, and throws XTLAY_DONTMATCH on the first mismatch. Copies made by earlier phases stay
   * in place when a later phase fails. Any argument other than IxLayObjImpl is rejected with the
   * same error type.
   */
  @Override public void copyContent(IxLayObj layObj, boolean isMatchByName) throws ComoException
  {
    if(layObj instanceof IxLayObjImpl)
    {
	    IxLayObjImpl layObjImpl = (IxLayObjImpl)layObj;
	    boolean nNoMatch = copyStoryContent(layObjImpl);
	    if(!nNoMatch)
	    {
	      nNoMatch = copyTextItemsContent(layObjImpl);
	    }
	    
      if(!nNoMatch)
      {
        nNoMatch = copyImageItemsContent(layObjImpl);
      }
      
      if(nNoMatch)
      {
        throw new ComoException("Content of layout object cannot be copied because they don't match.", ErrorType.XTLAY_DONTMATCH);
      }
    }
    else
    {
    	throw new ComoException("layObj must IxLayObjImpl", ErrorType.XTLAY_DONTMATCH);
    }
  }
  
  /**
   * The index refers to the flattened list of all box types, the same order used by getBoxType and
   * the font getters. The method returns null when the index is past the end or the item has no
   * briefing slug. A negative index makes List.get throw.
   */
  @Override public TextHorizAlignEnum getAlignment(int index) throws ComoException
  {
    TextHorizAlignEnum align = null;
    
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        align = TextHorizAlignEnum.getEnum(storageData.getAlign());
      }
    }
    
    return align;
  }
  /**
   * Delegates to getRect, so the box covers only the items on the page getRect selects, not every
   * page item.
   */
  @Override public BoundingBox getBoundingBox() throws ComoException
  {
	  DoubleRect aRect = new DoubleRect();
	  getRect(aRect);
    return new BoundingBox(aRect.left, aRect.top, aRect.right, aRect.bottom);
  }
  /**
   * Clears the output, then appends each top-level item's UIDs of the requested type in page-item
   * order, so the flattened order follows pageItemArr.
   */
  public void getUIDList(List<IxUIDRefImpl> uidRefList, BoxTypeEnum boxType)
  {
    uidRefList.clear();
    ArrayList<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
    int count = pageItemArr.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      InPageItem pageItem = pageItemArr.get(nInx);
      pageItem.getUIDList(tempUIDRefList, boxType);
      uidRefList.addAll(tempUIDRefList);
    }
  }

  /**
   * Same traversal as the type-based overload, but hands the given frame UID list to each page
   * item to choose which UIDs it returns.
   */
  public void getUIDList(List<IxUIDRefImpl> frameUIDRefList, List<IxUIDRefImpl> uidRefList)
  {
    uidRefList.clear();
    ArrayList<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
    int count = pageItemArr.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      InPageItem pageItem = pageItemArr.get(nInx);
      pageItem.getUIDList(frameUIDRefList, tempUIDRefList);
      uidRefList.addAll(tempUIDRefList);
    }
  }
  
  /**
   * Translates a story's frame UIDs into the matching item UIDs; a story index past the end leaves
   * the output empty.
   */
  public void getTextUIDList(int index, List<IxUIDRefImpl> uidRefList)
  {
    uidRefList.clear();
    if(index < storyArr.size())
    {
      InStory story = storyArr.get(index);
      List<IxUIDRefImpl> frameUIDRefList = story.getFrameUIDArr();
      getUIDList(frameUIDRefList, uidRefList);  
    }
  }
  
  /**
   * Collects the frame UIDs of all page items in page-item order; the output is cleared first.
   */
  public void getFrameUIDList(List<IxUIDRefImpl> uidRefList)
  {
    List<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
    uidRefList.clear();
    int count = pageItemArr.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      InPageItem pageItem = pageItemArr.get(nInx);
      pageItem.getFrameUIDList(tempUIDRefList);
      uidRefList.addAll(tempUIDRefList);
    }
  }

  /**
   * Counts entries in the flattened UID list, so nested boxes of the requested type are counted as
   * well as top-level ones.
   */
  @Override public int getBoxCount(BoxTypeEnum boxType) throws ComoException
  {
    List<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, boxType);
    return uidRefList.size();
  }
  
  /**
   * Depth-first lookup: each top-level item is matched on its own read UID first, then asked to
   * search its nested items, and the search stops at the first hit. It returns null when nothing
   * matches. uidRef must not be null, because equals is called on it.
   */
  private InPageItem getPageItem(IxUIDRefImpl uidRef)
  {
    InPageItem foundPageItem = null;
    int nInx = 0;
    int count = pageItemArr.size();
    while((foundPageItem==null) && (nInx<count))
    {
      InPageItem pageItem = pageItemArr.get(nInx);
      if(uidRef.equals(pageItem.getReadUIDRef()))
      {
        foundPageItem = pageItem;
      }
      else
      {
        foundPageItem = pageItem.getPageItem(uidRef);  
      }
      nInx++;
    }
    return foundPageItem;
  }
  
  /**
   * No bounds check; an index outside storyArr makes List.get throw.
   */
  private InStory getStory(int index)
  {
    return storyArr.get(index);
  }
  
  /**
   * The checks run group, then text, then image, so an item that reports more than one kind gets
   * the first of these. The result stays NONE for an index past the end, an unresolved UID or an
   * item of none of these kinds.
   */
  @Override public BoxTypeEnum getBoxType(int index) throws ComoException
  {
    BoxTypeEnum boxType = BoxTypeEnum.IXBOXTYPE_NONE;
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index);
      InPageItem pageItem = getPageItem(uidRef);
      if(pageItem!=null)
      {
        if(pageItem.isGroup())
        {
          boxType = BoxTypeEnum.IXBOXTYPE_GROUP;
        }
        else if(pageItem.isText())
        {
          boxType = BoxTypeEnum.IXBOXTYPE_TEXT;
        }
        else if(pageItem.isImage())
        {
          boxType = BoxTypeEnum.IXBOXTYPE_IMAGE;
        }
      }
    }
    return boxType;
  }
  
  /**
   * Same lookup pattern as getAlignment: resolve the flattened index, read the briefing slug and
   * return its field. Here the fallback is an empty string when there is no such index or no slug.
   */
  @Override public String getFontFaceName(int index) throws ComoException
  {
    String fontFace = "";
    
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        fontFace = storageData.getFontFace();
      }
    }
    return fontFace;
  }
  
  /**
   * Same lookup pattern as getFontFaceName, returning the slug's font name or an empty string.
   */
  @Override public String getFontName(int index) throws ComoException
  {
    String fontName = "";
    
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        fontName = storageData.getFontName();
      }
    }
    return fontName;
  }

  /**
   * Same lookup pattern, with 0.0 returned when there is no index or no briefing slug.
   */
  @Override public double getFontSize(int index) throws ComoException
  {
    double fontSize = 0.0;
    
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        fontSize = storageData.getFontSize();
      }
    }
    return fontSize;
  }
  
  /**
   * True only when the slug's transparent value is exactly 0; any other value, a missing slug or
   * an index past the end gives false.
   */
  @Override public boolean getHasBackColor(int index) throws ComoException
  {
    boolean hasBackColor = false;
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        hasBackColor = storageData.getTransparent()==0;
      }
    }
    return hasBackColor;
  }
  
  /**
   * Collects image keys from the build-key slug of each image box, then adds every key each story
   * reports. The HashSet drops duplicate keys by BldKeyObj equality, so the order of the returned
   * array is not defined.
   */
  @Override public BldKeyObj[] getPictList() throws ComoException
  {
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    Set<BldKeyObj> bldKeyArr = new HashSet<BldKeyObj>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_IMAGE);
    // One slug object is reused for every item, and only items whose getSlug returns true
    // contribute a key.
    IxBldSlug bldSlug = new IxBldSlug();
      
    int count = uidRefList.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      IxUIDRefImpl uidRef = uidRefList.get(nInx); 
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(bldSlug))
      {
        BldKeyObj bldKey = new BldKeyObj(bldSlug.getBldKey());
        bldKeyArr.add(bldKey);
      }
    }
    for(int nInx = 0; nInx<storyArr.size(); nInx++)
    {
      InStory story = storyArr.get(nInx);
      bldKeyArr.addAll(Arrays.asList(story.getPictList()));
    }
    return bldKeyArr.toArray(new BldKeyObj[bldKeyArr.size()]);
  }
  
  /**
   * Tables are not supported, so there is never a table to return.
   */
  @Override public IxTabObj getTable(int index) throws ComoException
  {
    return null;
  }
  
  /**
   * Deliberately empty, consistent with getTableCount returning 0.
   */
  @Override public void setTable(int index, IxTabObj table) throws ComoException
  {
    
  }

  @Override public int getTableCount() throws ComoException
  {
    return 0;
  }
  
  @Override public boolean isTableText(int index) throws ComoException
  {
    return false;
  }
  @Override public boolean mayAddTable() throws ComoException
  {
    return false;
  }

  /**
   * Same lookup pattern as the font getters, returning the slug's text color or an empty string.
   */
  @Override public String getTextColor(int index) throws ComoException
  {
    String textColor = "";
    
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_ALL);
    if(index<uidRefList.size())
    {
      IxUIDRefImpl uidRef = uidRefList.get(index); 
      BriefingSlug storageData = new BriefingSlug();
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        textColor = storageData.getTextColor();
      }
    }
    return textColor;
  }
  /**
   * Counts stories, not text boxes; one story can run through several frames.
   */
  @Override public int getTextCount() throws ComoException
  {
    int textCount = storyArr.size();
    return textCount;
  }
  
  /**
   * Wraps the story at the index in a new IxStoryImpl through setStory; an index past the end
   * returns null.
   */
  @Override public IxStory getText(int index) throws ComoException
  {
    IxStoryImpl story = null;
    if(index<storyArr.size())
    {
      story = new IxStoryImpl();
      
      story.setStory(storyArr.get(index));
    }
    return story;
  }
  
  /**
   * Replaces only the main thread of the stored story, so the story's frame list and other data
   * stay as they are. An index past the end is ignored without error, while a negative one makes
   * List.get throw.
   */
  @Override public void setText(int index, IxStory story) throws ComoException
  {
    SafeGuard.isTrue(story instanceof IxStoryImpl, "story must IxStory");

    if(index<storyArr.size())
    {
      InStoryThread mainThread = ((IxStoryImpl)story).getStory().getMainThread();
      storyArr.get(index).setMainThread(mainThread);
    }
  }
  
  /**
   * With no image box, a new rectangular image item sized from width and height is created. With
   * exactly one, that box's key slug is replaced and the picture is refitted. With two or more,
   * nothing changes.
   */
  @Override public void setImage(BldKeyObj imageKey, Fixed width, Fixed height,
      boolean hasPicClipping, Pict2BoxEnum scaling, ImageDesc imageDesc) throws ComoException
  {
    int pictBoxCount = getBoxCount(BoxTypeEnum.IXBOXTYPE_IMAGE);
    // The rectangle is inclusive, so a width of 200 and a height of 100 give a right edge of 199
    // and a bottom edge of 99.
    DoubleRect aRect = new DoubleRect(0, 0, width.toDouble()-1, height.toDouble()-1);
    if(pictBoxCount==0)
    {
      InPageItem pageItem = new InPageItem();
      pageItem.create(aRect, BoxTypeEnum.IXBOXTYPE_IMAGE, BoxShapeTypeEnum.IXSHAPETYPE_RECT);
      
      IxBldSlug bldSlug = new IxBldSlug(imageKey.getBldkeyi());
      pageItem.setSlug(bldSlug);
      
      // Fitting is applied after the key slug is set, so it runs on an item that already carries
      // the new key.
      pageItem.applyFitPict2Box(scaling, imageDesc);
      pageItem.getImageItem().getClipSettings().setUndefined();//undefined: clipping settings taken from image!!
      
      pageItemArr.add(pageItem);
    }
    else if(pictBoxCount==1)
    {
      IxBldSlug bldSlug = new IxBldSlug(imageKey.getBldkeyi());
      ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
      getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_IMAGE);
      if(!uidRefList.isEmpty())
      {
        IxBldSlug oldBldSlug = new IxBldSlug();
        IxUIDRefImpl uidRef = uidRefList.get(0);
        InPageItem pageItem = getPageItem(uidRef);
        if(pageItem!=null)
        {
          pageItem.getSlug(oldBldSlug);
          pageItem.setSlug(bldSlug);
          // Clipping is reset only when the key actually changes, so reassigning the same image
          // keeps the clipping settings already on the box.
          if(oldBldSlug.getBldKey()!=bldSlug.getBldKey())
          {
            pageItem.getImageItem().getClipSettings().setUndefined(); //undefined: clipping settings taken from image!!
          }
          pageItem.applyFitPict2Box(scaling, imageDesc);
        }
      }
    }
  }
  
  /**
   * Succeeds only when exactly one image box exists; the && short-circuit keeps the index-based
   * overload from being called in any other case.
   */
  @Override public boolean setImage(BldKeyObj imageKey) throws ComoException
  {
    int pictBoxCount = getBoxCount(BoxTypeEnum.IXBOXTYPE_IMAGE);
    return (pictBoxCount==1) && setImage(0, imageKey);
  }
  
  // in case the input image key is zero the image slug is deleted
  // from the image, also if there is already an image
  @Override public boolean setImage(int idx, BldKeyObj imageKey) throws ComoException
  {
  	// idx is a position in the image-only UID list, not in the list of all boxes used by the other
  	// getters. The method returns false when idx is past the end or the UID resolves to no item.
  	ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_IMAGE);
    boolean replaced = false;
    if(idx < uidRefList.size())
    {
	    IxUIDRefImpl uidRef = uidRefList.get(idx);
	    InPageItem pageItem = getPageItem(uidRef);
	    if(pageItem != null)
	    {
	      // The slug is built before the branch because its type is also needed to delete the slug
	      // when the key is zero.
	      IxBldSlug bldSlug = new IxBldSlug(imageKey.getBldkeyi());
	      if (imageKey.getBldkeyi() != 0) {
		      IxBldSlug oldBldSlug = new IxBldSlug();
		      pageItem.getSlug(oldBldSlug);
		      pageItem.setSlug(bldSlug);
		      if(oldBldSlug.getBldKey()!=bldSlug.getBldKey())
		      {
		        pageItem.getImageItem().getClipSettings().setUndefined(); //undefined: clipping settings taken from image!!
		      }
		      replaced = true; 
	      } else {
	      	// Returns whatever delSlug reports, so asking to delete a slug that is not there can
	      	// give false.
	      	replaced = pageItem.delSlug(bldSlug.getType());
	      }
	    }
    }
    return replaced; 
  }
  
  @Override public void setSize(Fixed width, Fixed height) throws ComoException
  {
    // Only a layout made of exactly one top-level item that is not a group is resized; anything
    // else is left untouched without error.
    if(pageItemArr.size()==1)
    {
      InPageItem pageItem = pageItemArr.get(0);
      if(!pageItem.isGroup())
      {
        InPathGeometry pathGeometry = pageItem.getPathGeometry();
        InMatrix matrix = pathGeometry.getMatrix();
        //size is only changed for objects without rotation, skew or scaling
        if((matrix.getRotationAngle()==0) &&
           (matrix.getXSkewAngle()==0) &&
           (matrix.getXScale()==1) &&  
           (matrix.getYScale()==1))
        {
          double tempWidth = width.toDouble();
          double tempHeight = height.toDouble();
          pageItem.setSize(tempWidth, tempHeight);
        }
      }
    }
  }
  
  /**
   * Applies default fitting options to each top-level item in turn.
   */
  @Override public void setDefaultFrameFittingOptions()
  {
    for(InPageItem pageItem: pageItemArr)
    {
      pageItem.setDefaultFrameFittingOptions();
    }
  }
  
  /**
   * Returns the lowest page number among the top-level items and sets rect from the items on that
   * page, merging further items on it through getBRect. For example, items on pages 2, 1, 1 give
   * page 1 and the rectangles of the last two items. An empty list gives a cleared rect and page
   * 0.
   */
  public int getRect(DoubleRect rect)
  {
    int relPage = 0;
    DoubleRect tempRect = new DoubleRect();
    rect.clear();
    int count = pageItemArr.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      InPageItem pageItem = pageItemArr.get(nInx);
      // An item on a later page than the current one is ignored; one on an earlier page restarts
      // rect and relPage in the else branch.
      if((nInx!=0) && (pageItem.getRelPage()>=relPage))
      {
        if(relPage==pageItem.getRelPage())
        {
          pageItem.getRect(tempRect, false);
          rect.getBRect(tempRect);
        }
      }
      else
      {
        pageItem.getRect(rect, false);
        relPage = pageItem.getRelPage();
      }
    }
    return relPage;
  }
  
  /**
   * Appends unique box names in first-seen flattened order without clearing nameList, so callers
   * pass a fresh list; boxes without a name slug are skipped.
   */
  public void getBoxNames(List<String> nameList, BoxTypeEnum boxType)
  {
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, boxType);
    IxBoxNameSlug storageData = new IxBoxNameSlug();
    int count = uidRefList.size();
    for(int nInx = 0; nInx<count; nInx++)
    {
      IxUIDRefImpl uidRef = uidRefList.get(nInx);
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData))
      {
        String name = storageData.getName();
        if(!nameList.contains(name))
        {
          nameList.add(name);
        }
      }
    }
  }
  
  /**
   * Returns the read UID of the first box of the given type, in flattened order, whose name slug
   * equals name, or null if there is none. name must not be null, because equals is called on it.
   */
  public IxUIDRefImpl findBoxByName(String name, BoxTypeEnum boxType)
  {
    IxUIDRefImpl result = null;
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, boxType);
    IxBoxNameSlug storageData = new IxBoxNameSlug();
    int count = uidRefList.size();
    int nInx = 0;
    while((result==null) && (nInx<count))
    {
      IxUIDRefImpl uidRef = uidRefList.get(nInx);
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData) && name.equals(storageData.getName()))
      {
        result = pageItem.getReadUIDRef();
      }
      nInx++;
    }
    return result;
  }
  
  /**
   * The reverse of findBoxByName: returns null when the UID resolves to no item or the item has no
   * name slug.
   */
  public String findBoxName(IxUIDRefImpl uidRef)
  {
    String result = null;
    InPageItem pageItem = getPageItem(uidRef);
    IxBoxNameSlug storageData = new IxBoxNameSlug();
    if((pageItem!=null) && pageItem.getSlug(storageData))
    {
      result = storageData.getName();
    }
    return result;
  }
  
  /**
   * Keeps scanning while no story has been found, so a first box with this name that belongs to no
   * story does not stop the search, and a later box with the same name can still supply the index.
   * Returns -1 if none does.
   */
  @Override public int findTextByName(String name)
  {
    int storyIndex = -1;
    ArrayList<IxUIDRefImpl> uidRefList = new ArrayList<IxUIDRefImpl>();
    getUIDList(uidRefList, BoxTypeEnum.IXBOXTYPE_TEXT);
    IxBoxNameSlug storageData = new IxBoxNameSlug();
    int count = uidRefList.size();
    int nInx = 0;
    while((storyIndex==-1) && (nInx<count))
    {
      IxUIDRefImpl uidRef = uidRefList.get(nInx);
      InPageItem pageItem = getPageItem(uidRef);
      if((pageItem!=null) && pageItem.getSlug(storageData) && name.equals(storageData.getName()))
      {
        storyIndex = getStoryIndex(uidRef);
      }
      nInx++;
    }
    return storyIndex;
  }
  
  /**
   * Collects the frame UIDs of the resolved item and returns the index of the first story whose
   * find accepts them, or -1 if none does.
   */
  public int getStoryIndex(IxUIDRefImpl uidRef)
  {
    int storyIndex = -1;
    List<IxUIDRefImpl> frameUIDArr = new ArrayList<IxUIDRefImpl>();
    InPageItem pageItem = getPageItem(uidRef);
    if(pageItem!=null)
    {
      pageItem.getFrameUIDList(frameUIDArr);
    }
    
    int count = storyArr.size();
    int nInx = 0;
    while((storyIndex==-1) && (nInx<count))
    {
      InStory story = storyArr.get(nInx);
      if(story.find(frameUIDArr))
      {
        storyIndex = nInx;
      }
      nInx++;
    }
    return storyIndex;
  }

  /**
   * Returns false when the UID resolves to no item; otherwise it returns the item's own getSlug
   * result.
   */
  public boolean getSlug(IxUIDRefImpl uidRef, IxAbstractStorageData storageData)
  {
    boolean hasSlug = false;
    InPageItem pageItem = getPageItem(uidRef);
    if(pageItem!=null)
    {
      hasSlug = pageItem.getSlug(storageData);
    }
    return hasSlug;
  }
  
  /**
   * When the UID resolves to no item, nothing is stored and no error is raised.
   */
  public void setSlug(IxUIDRefImpl uidRef, IxAbstractStorageData storageData) throws ComoException
  {
    InPageItem pageItem = getPageItem(uidRef);
    if(pageItem!=null)
    {
      pageItem.setSlug(storageData);
    }
  }
  
  /**
   * Appends without checking that the item's UIDs are unique; getItemUniqueUID and
   * getFrameUniqueUID take care of that only for addText.
   */
  public void addPageItem(InPageItem pageItem)
  {
    pageItemArr.add(pageItem);
  }
  
  public void addStory(InStory story)
  {
    storyArr.add(story);
  }

  /**
   * Returns the live list, so changes made through it change this object's content, equality and
   * serialized form.
   */
  public List<InPageItem> getPageItemArr()
  {
    return pageItemArr;
  }
  
  public List<InStory> getStoryArr()
  {
    return storyArr;
  }
  /**
   * Only the main thread of each story is visited, not page items; the result is the sum of the
   * counts the visitor reports for each story.
   */
  @Override public <T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> visitor, Class<T> clazz, int x, int y) throws ComoException
	{
    int count = 0; 
		for(InStory story : storyArr)
    {
			count += story.getMainThread().accept(visitor, clazz, x, y);
    }
    return count;
	}

  /**
   * Every page item and every story main thread is visited even after one reports a change; the
   * result is true if any of them returned true.
   */
  @Override public boolean mapHyperlinkURLs(UnaryOperator<String> manipulator)
  {
	  boolean result = false;
	  for(int nInx = 0; nInx < pageItemArr.size(); nInx++)
	  {
      if(pageItemArr.get(nInx).mapHyperlinkURLs(manipulator)) result = true;
    }
    for(int nInx = 0; nInx < storyArr.size(); nInx++)
	  {
      if(storyArr.get(nInx).getMainThread().mapHyperlinkURLs(manipulator)) result = true;
    }
	  return result;
  }
}
