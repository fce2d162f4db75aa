/*
 * Stores one story as a list of positioned string runs plus parallel lists of paragraph-style,
 * paragraph-override, character-style, character-override, mark, inline-object and hyperlink runs,
 * each addressed by inclusive start and end character positions. readContents fills these lists
 * from a tagged binary stream and clamps style and mark runs to the text read so far, and
 * writeContents emits them again under the same tags. Edits such as add, insertAt, delete and
 * replaceMarked change the text and then shift, split, stretch or drop the runs in every list,
 * with length tracking the character count. Attribute getters read the character-override run at a
 * position and widen the reported range across touching runs that hold the same value. Setters
 * split the override runs over the range, write the attribute into each piece and then discard
 * runs left empty. Marks live as buffer attributes inside mark runs and are converted to and from
 * mark objects through MarkFactory and getContent.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.inxp.in.enums.CapitalizeModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.PositionModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.UnderlineModeEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.story.attribute.BaseLineShift;
import com.drasalor.lago.lfc.blob.story.attribute.ColorName;
import com.drasalor.lago.lfc.blob.story.attribute.ColorShade;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontFaceName;
import com.drasalor.lago.lfc.blob.story.attribute.FontName;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.Scale;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.attribute.Tracking;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.model.datasets.BldKeyObj;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.UnaryOperator;

// Story text with its style, mark, inline and hyperlink runs.
public class InStoryThread extends StructuredBinary{
	/**
	 * Record tags of the binary stream: readContents switches on these numbers and writeContents
	 * writes each run list under the matching one, so both directions must keep the same values or
	 * a written thread cannot be read back.
	 */
	private static final int INSTORYTHREAD_NONE = 700;
	private static final int INSTORYTHREAD_TEXTRUN = 701;
	private static final int INSTORYTHREAD_PARASTYLERUN = 702;
	private static final int INSTORYTHREAD_PARAOVERSTYLERUN = 703;
	private static final int INSTORYTHREAD_CHARSTYLERUN = 704;
	private static final int INSTORYTHREAD_CHAROVERSTYLERUN = 705;
	private static final int INSTORYTHREAD_MARKRUN = 706;
	private static final int INSTORYTHREAD_INLINERUN = 707;
	private static final int INSTORYTHREAD_START = 708;
	private static final int INSTORYTHREAD_LENGTH = 709;
	private static final int INSTORYTHREAD_HYPERLINKRUN = 710;
	
	/**
	 * Run codes used by getRunId to tag the entries that getEditAttribs exports; setEditData
	 * decodes the code again to pick the list an entry came from, so each run list needs its own
	 * distinct code.
	 */
	private static final int INATTR_PARASTYLE = 0;	
	private static final int INATTR_PARAOVER = 1;
	private static final int INATTR_CHARSTYLE = 2;	
	private static final int INATTR_CHAROVER = 3;
	private static final int INATTR_MARK = 4;	
	private static final int INATTR_INLINE = 5;	
	/**
	 * Layout of a run id: the low 28 bits hold the list index plus one and the bits from
	 * INATTR_SHIFT upward hold the run code, so code 2 with index 4 packs to 5 + (2 << 28).
	 */
	private static final int INATTR_IDXMASK = 0xFFFFFFF;
	private static final int INATTR_SHIFT = 28;
	
    ////////////////////////////////////////////////////////////
	// Objects
	
	private List<IxTextRunString> textRunArr = new ArrayList<IxTextRunString>();
    /**
     * Paragraph style runs; findStyleRun searches this list and the three below by binary search,
     * so each has to stay sorted by start, and the split and remove helpers keep neighbouring runs
     * from overlapping.
     */
    private List<InTextRunStyle> paraStyleRunArr = new ArrayList<InTextRunStyle>();
    private List<InTextRunStyle> paraOverStyleRunArr = new ArrayList<InTextRunStyle>();
    private List<InTextRunStyle> charStyleRunArr = new ArrayList<InTextRunStyle>();    
    private List<InTextRunStyle> charOverStyleRunArr = new ArrayList<InTextRunStyle>();    
	/**
	 * Mark runs; several may cover the same characters, so the two private findMark overloads scan
	 * the whole list instead of searching it, while the public findMark searches for an exact
	 * start and end.
	 */
	private List<IxTextRunMark> markRunArr = new ArrayList<IxTextRunMark>();    
	/**
	 * Inline runs, each sitting on one placeholder character; the object stored in a run is a
	 * layout when its object type is 1 and a table when it is 2, as set by the add and insertAt
	 * overloads.
	 */
	private List<IxTextRunInline> inlineRunArr = new ArrayList<IxTextRunInline>();
	/**
	 * Hyperlink runs; they take part in copying, deleting, inserting and serialising, but
	 * setEditData leaves this list untouched.
	 */
	private List<InTextRunHyperlink> hyperlinkRunArr = new ArrayList<InTextRunHyperlink>();
	/**
	 * Position read from and written to the stream; getParaEnd and the mark stretching in
	 * add(String) combine it with length to find the last position of the thread.
	 */
	private int start = 0;
	/**
	 * Character count of the story; every edit method raises or lowers it alongside the runs, and
	 * it is not recomputed from the text runs, so code that changes text runs directly must fix it
	 * as well.
	 */
	private int length = 0;
	  
    ////////////////////////////////////////////////////////////
	// Constructor
	
	public InStoryThread() {

	}	
	/**
	 * Copy constructor: each run of each list is rebuilt through that run type's own copy
	 * constructor, so the two threads hold distinct run objects and position changes on one do not
	 * move runs of the other; start and length are plain ints copied by value.
	 */
	public InStoryThread(InStoryThread object){
		IxTextRunString textObj = null;
		InTextRunStyle styleObj = null;
		IxTextRunMark markObj = null;
		IxTextRunInline inlineObj = null;		
		InTextRunHyperlink hyperlinkObj = null;
  
		
		int nCount = object.textRunArr.size();
		int i = 0;
		for (i=0; i<nCount; i++) {
			textObj = new IxTextRunString(object.textRunArr.get(i));  
			textRunArr.add(textObj);
		    }
		       
		nCount = object.paraStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = new InTextRunStyle(object.paraStyleRunArr.get(i));  
			paraStyleRunArr.add(styleObj);
		    }
            
		nCount = object.paraOverStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = new InTextRunStyle(object.paraOverStyleRunArr.get(i));  
			paraOverStyleRunArr.add(styleObj);
		    }
            
		nCount = object.charStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = new InTextRunStyle(object.charStyleRunArr.get(i));  
			charStyleRunArr.add(styleObj);
		    }

		nCount = object.charOverStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = new InTextRunStyle(object.charOverStyleRunArr.get(i));  
			charOverStyleRunArr.add(styleObj);
		    }

        
		nCount = object.markRunArr.size();
		for (i=0; i<nCount; i++) {
			markObj = new IxTextRunMark(object.markRunArr.get(i));  
			markRunArr.add(markObj);
		    }
        
		nCount = object.inlineRunArr.size();
		for (i=0; i<nCount; i++) {
			inlineObj = new IxTextRunInline(object.inlineRunArr.get(i));  
			inlineRunArr.add(inlineObj);
		    }            
        
		nCount = object.hyperlinkRunArr.size();
		for (i=0; i<nCount; i++) {
			hyperlinkObj = new InTextRunHyperlink(object.hyperlinkRunArr.get(i));  
			hyperlinkRunArr.add(hyperlinkObj);
		    }            
        
		start = object.start;
		length = object.length;		
	}
	@Override
	public boolean isEmpty() {
		// True only when all eight run lists are empty and start and length are both zero; a
		// thread holding runs but no length, or a length with no runs, is not empty.
		if(textRunArr.isEmpty() &&
		   paraStyleRunArr.isEmpty() &&
		   paraOverStyleRunArr.isEmpty() &&
		   charStyleRunArr.isEmpty() &&
		   charOverStyleRunArr.isEmpty() &&
		   markRunArr.isEmpty() &&
		   inlineRunArr.isEmpty() &&
		   hyperlinkRunArr.isEmpty() &&
		   start == 0 &&
		   length == 0) {
			return true;
		}
		return false;
	}
	public void clear(){
		// Resets every run list and both counters, giving a state for which isEmpty returns true.
		textRunArr.clear();
	    paraStyleRunArr.clear();
	    paraOverStyleRunArr.clear();
	    charStyleRunArr.clear();    
	    charOverStyleRunArr.clear();    
		markRunArr.clear();    
		inlineRunArr.clear();
		hyperlinkRunArr.clear();
		start = 0;
		length = 0;		
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		// Mixes the superclass hash with the eight run lists; start and length take no part, which
		// matches equals, so two threads differing only in those values hash and compare alike.
		int result = super.hashCode();
		result = prime * result + Objects.hash(charOverStyleRunArr, charStyleRunArr, hyperlinkRunArr, inlineRunArr,
				markRunArr, paraOverStyleRunArr, paraStyleRunArr, textRunArr);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InStoryThread other = (InStoryThread) obj;
		// getClass must match exactly, so a subclass never equals this class; the eight lists are
		// compared element by element in order, and start and length are not compared.
		return Objects.equals(charOverStyleRunArr, other.charOverStyleRunArr)
				&& Objects.equals(charStyleRunArr, other.charStyleRunArr)
				&& Objects.equals(hyperlinkRunArr, other.hyperlinkRunArr)
				&& Objects.equals(inlineRunArr, other.inlineRunArr) && Objects.equals(markRunArr, other.markRunArr)
				&& Objects.equals(paraOverStyleRunArr, other.paraOverStyleRunArr)
				&& Objects.equals(paraStyleRunArr, other.paraStyleRunArr)
				&& Objects.equals(textRunArr, other.textRunArr);
	}
	public void clearAttributes(boolean clearStyles){
		// Override runs are always dropped, while the named paragraph and character style runs go
		// only when clearStyles is true; text, marks, inlines and hyperlinks are never touched
		// here.
		if (clearStyles == true){
			paraStyleRunArr.clear();    
			charStyleRunArr.clear();
		}
		paraOverStyleRunArr.clear();
		charOverStyleRunArr.clear();
	}
	/**
	 * @return the start
	 */
	public int getStart() {
		return start;
	}
	/**
	 * @param start the start to set
	 */
	public void setStart(int start) {
		this.start = start;
	}
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	

    ////////////////////////////////////////////////////////////
	// Functions

	/* (non-Javadoc)
	 * @see com.drasalor.common.tools.serialize.StructuredBinary#readContents()
	 */
	@Override
	public void readContents() throws ComoException {
		
		// contentGlobalUnicodePos holds the highest text run end seen so far; style and mark
		// records that come later in the stream are checked against it, so only text records
		// arriving earlier count toward that bound.
		Tag tag = new Tag();
		IxTextRunString textRunString = null;
		InTextRunStyle textRunStyle = null;
		IxInlineObjectFactory inlineObjFact = new InInlineObjectFactory();
		IxAttributeFactory AttributeFact = new InAttributeFactory();
		IxTextRunInline inlineRun = null;
		IxTextRunMark markRun = null;
		int contentGlobalUnicodePos = 0;
		InTextRunHyperlink hyperlinkRun = null;
	    		
		// Reads one tagged record per pass until the superclass flags the end of the stream.
		while (!eof) {
			readTag(tag);
			// readTag may reach the end itself; continue then leaves through the loop condition
			// without handling a tag that was never read.
			if (eof) {
				continue;
			}
			
			switch(tag.tag) {
				case INSTORYTHREAD_START :
					start = (int)readSignedLongValue();
					break;
					
				case INSTORYTHREAD_LENGTH :
					length = (int)readSignedLongValue();
					break;					
					
				case INSTORYTHREAD_TEXTRUN :
					textRunString = new IxTextRunString();
					readStructValue(textRunString);
					// Keeps the largest end over all text runs, not the last one: runs ending at 9
					// and then at 4 leave the bound at 9.
					if (textRunString.getEnd() > contentGlobalUnicodePos){
						contentGlobalUnicodePos = textRunString.getEnd();
					}
					textRunArr.add(textRunString);
					textRunString = null;
					break;
					
				case INSTORYTHREAD_PARASTYLERUN :
					textRunStyle = new InTextRunStyle();
					readStructValue(textRunStyle);
					// A paragraph style run starting beyond the text read so far is dropped; one
					// that starts inside but ends beyond is cut back, so a run 5..20 with text
					// ending at 12 is kept as 5..12.
					if (textRunStyle.getStart() <= contentGlobalUnicodePos){
						if (textRunStyle.getEnd() > contentGlobalUnicodePos){
							textRunStyle.setEnd(contentGlobalUnicodePos);
						}
						paraStyleRunArr.add(textRunStyle);
					}
					textRunStyle = null;						
					break;
					
				case INSTORYTHREAD_PARAOVERSTYLERUN :
					textRunStyle = new InTextRunStyle();
					readStructValue(textRunStyle);
					// Paragraph override runs get the same drop-or-clamp treatment against the
					// text bound as paragraph style runs.
					if (textRunStyle.getStart() <= contentGlobalUnicodePos){
						if (textRunStyle.getEnd() > contentGlobalUnicodePos){
							textRunStyle.setEnd(contentGlobalUnicodePos);
						}
						paraOverStyleRunArr.add(textRunStyle);
					}
					textRunStyle = null;						
					break;					
					
				case INSTORYTHREAD_CHARSTYLERUN :
					textRunStyle = new InTextRunStyle();
					readStructValue(textRunStyle);
					// Character style runs: dropped when they start past the text bound, otherwise
					// clamped to end at it.
					if (textRunStyle.getStart() <= contentGlobalUnicodePos){
						if (textRunStyle.getEnd() > contentGlobalUnicodePos){
							textRunStyle.setEnd(contentGlobalUnicodePos);
						}
						charStyleRunArr.add(textRunStyle);
					}
					textRunStyle = null;					
					break;
					
				case INSTORYTHREAD_CHAROVERSTYLERUN :
					textRunStyle = new InTextRunStyle();
					readStructValue(textRunStyle);
					// Character override runs follow the same rule, so no attribute read from the
					// stream can point past the last text character seen.
					if (textRunStyle.getStart() <= contentGlobalUnicodePos){
						if (textRunStyle.getEnd() > contentGlobalUnicodePos){
							textRunStyle.setEnd(contentGlobalUnicodePos);
						}
						charOverStyleRunArr.add(textRunStyle);
					}
					textRunStyle = null;						
					break;						
					
				case INSTORYTHREAD_HYPERLINKRUN :
					// Hyperlink runs are created empty with range 0..0, filled from the record and
					// kept as read, with no clamping against the text bound.
					hyperlinkRun = new InTextRunHyperlink(0,0);
					readStructValue(hyperlinkRun);
					hyperlinkRunArr.add(hyperlinkRun);
					hyperlinkRun = null;					
					break;						
					
				case INSTORYTHREAD_MARKRUN :
					markRun = new IxTextRunMark(AttributeFact);
					readStructValue(markRun);
					// Mark runs are clamped exactly like style runs; their attributes are built
					// through the attribute factory given to the run.
					if (markRun.getStart() <= contentGlobalUnicodePos){
						if (markRun.getEnd() > contentGlobalUnicodePos){
							markRun.setEnd(contentGlobalUnicodePos);
						}
						markRunArr.add(markRun);
					}
					markRun = null;									
					break;
					
				case INSTORYTHREAD_INLINERUN :
					// Inline runs are kept without clamping; runs whose symbol is 0 are given a
					// placeholder character after the loop.
					inlineRun = new IxTextRunInline(inlineObjFact);
					readStructValue(inlineRun);
					inlineRunArr.add(inlineRun);
					inlineRun = null;					
					break;					
					
					default:
						// Unknown tags are skipped rather than rejected, so a record this class
						// does not know does not stop the read.
						skipValue();
					break;				
			}
		}
		short nSymbol;
		int nInlineStart;
		int nInlineEnd;
		for (int nIdx = inlineRunArr.size(); nIdx > 0; nIdx--) { // We have to revert the order to avoid conflicts after inserting additional text.
			inlineRun = inlineRunArr.get(nIdx - 1);
			nSymbol = inlineRun.getSymbol();
			// A symbol of 0 means the run has no placeholder character in the text yet; one '#' is
			// inserted at its start and the symbol becomes 35, the same number as the (short)'#'
			// used when inline runs are created elsewhere.
			if (nSymbol == 0) {
				nInlineStart = inlineRun.getStart();
				nInlineEnd = inlineRun.getEnd();
				String tText = "#";
				// insertAt shifts this run and every later inline run by one; the saved start and
				// end are written back right after, so this run sits on the new '#' while the
				// later runs, already handled, stay shifted onto their moved text.
				this.insertAt(nInlineStart, tText);
				inlineRun.setStart(nInlineStart);
				inlineRun.setEnd(nInlineEnd);
				inlineRun.setSymbol((short)35);
			}			
		}
		
	}

	/* (non-Javadoc)
	 * @see com.drasalor.common.tools.serialize.StructuredBinary#writeContents()
	 */
	@Override
	public void writeContents() throws ComoException {
		IxTextRunString textObj = null;
		InTextRunStyle styleObj = null;
		IxTextRunMark markObj = null;
		IxTextRunInline inlineObj = null;		
		InTextRunHyperlink hyperlinkObj = null;
				
		// Each list is written as a sequence of struct records under its own tag in a fixed order:
		// text, paragraph styles, paragraph overrides, character styles, character overrides,
		// marks and inlines, then start and length, then hyperlinks.
		int nCount = textRunArr.size();
		int i = 0;
		for (i=0; i<nCount; i++) {
			textObj = textRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_TEXTRUN, textObj);
		    }
		       
		nCount = paraStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = paraStyleRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_PARASTYLERUN, styleObj);
		    }
            
		nCount = paraOverStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = paraOverStyleRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_PARAOVERSTYLERUN, styleObj);
		    }
            
		nCount = charStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = charStyleRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_CHARSTYLERUN, styleObj);
		    }

		nCount = charOverStyleRunArr.size();
		for (i=0; i<nCount; i++) {
			styleObj = charOverStyleRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_CHAROVERSTYLERUN, styleObj);
		    }

        
		nCount = markRunArr.size();
		for (i=0; i<nCount; i++) {
			markObj = markRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_MARKRUN, markObj);
		    }
        
		nCount = inlineRunArr.size();
		for (i=0; i<nCount; i++) {
			inlineObj = inlineRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_INLINERUN, inlineObj);
		    }            
        
		// start is written only when it is non-zero and isWriteChecksum reports false, so it never
		// enters the checksum; a reader missing the record keeps its default of 0.
		if (!isWriteChecksum() && start != 0){
			writeSignedLongValue(INSTORYTHREAD_START, start);
		}
		
		// length is omitted when it is zero, which readContents leaves at its initial 0, so the
		// round trip keeps the value.
		if (length != 0){
			writeSignedLongValue(INSTORYTHREAD_LENGTH, length);
		}
		
		
		nCount = hyperlinkRunArr.size();
		for (i=0; i<nCount; i++) {
			hyperlinkObj = hyperlinkRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_HYPERLINKRUN, hyperlinkObj);
		    }				
				
	}

	public void add(IxLayObj object) {

		int tStart;
		
		// Only an IxLayObjImpl can be turned into the stored copy below, so any other IxLayObj
		// implementation is rejected before the text is changed.
		if (!(object instanceof IxLayObjImpl)) {
			throw new IllegalArgumentException("object must IxLayObj");
		}
		// The placeholder position is taken from length before the append; add(String) places the
		// new character one past the last text run, so both agree only while text starts at 0
		// without gaps.
		tStart = this.getLength();
		this.add("#");
		IxInlineObjectFactory factory = new InInlineObjectFactory();
		IxTextRunInline inlineRun = new IxTextRunInline(tStart, tStart, (short)35, factory);
		// A new IxLayObjImpl is built from the argument through its copy constructor rather than
		// storing the caller's instance, and object type 1 marks the run as a layout for getLayout
		// and getPictList.
		IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl)object);
		inlineRun.setObject(layObj, (short)1);
		inlineRunArr.add(inlineRun);
	}
	public void add(IxTabObj object) {

		int tStart;
		
		// Tables follow the same pattern as layouts: reject other IxTabObj implementations, append
		// '#', and store an IxTabObjImpl built from the argument under object type 2.
		if (!(object instanceof IxTabObjImpl)) {
			throw new IllegalArgumentException("object must IxTabObj");
		}
		tStart = this.getLength();
		this.add("#");
		IxInlineObjectFactory factory = new InInlineObjectFactory();
		IxTextRunInline inlineRun = new IxTextRunInline(tStart, tStart, (short)35, factory);
		IxTabObjImpl tabObj = new IxTabObjImpl((IxTabObjImpl)object);
		inlineRun.setObject(tabObj, (short)2);
		inlineRunArr.add(inlineRun);
	}
	
	
    ////////////////////////////////////////////////////////////
	// Attributes::TEXTRUN
	/**
	 * Get the number of texts
	 * 
	 * 
	 * @return count
	 */
	public int getTextCount() {		
		return textRunArr.size();
    }
	/**
	 * Get a text
	 * @param index (0..count)
	 * @return text
	 */
	public IxTextRunString getText(int index) {		
		return textRunArr.get(index);
    }
	/**
	 * Add a text
	 * @param textRun the text-object to store
	 */
	public void addText(IxTextRunString textRun) {		
		textRunArr.add(textRun);
    }	
	
	/**
	 * Insert a Text to the list
	 * 
	 * @param index where to insert (left side !)
	 * @param textRun the text-object to store 
	 */
	public void insertTextAt(int index, IxTextRunString textRun) {		
		// Only the list changes: positions of this run and later runs are not moved, so a caller
		// inserting text this way must shift the following runs and length itself.
		textRunArr.add(index, textRun);
    }		
	
	/**
	 * Delete the text
	 * @param index (0..count)    
	 */
	public void delText(int index) {		
		textRunArr.remove(index);
    }		
	
    ////////////////////////////////////////////////////////////
	// Attributes::PARASTYLERUN
	private InTextRunStyle findParaStyle(int nStartKey, int[] indexArr){
		// Binary search over the paragraph style runs through findStyleRun; with indexArr null
		// only the covering run, or null, is returned.
		return findStyleRun(paraStyleRunArr, nStartKey, indexArr);
	}
	/**
	 * Get the number of ParaStyles
	 * 
	 * 
	 * @return count
	 */
	public int getParaStyleCount() {		
		return paraStyleRunArr.size();
    }
	/**
	 * Get ParaStyle
	 * @param index (0..count)
	 * @return paraStyle
	 */
	public InTextRunStyle getParaStyle(int index) {		
		return paraStyleRunArr.get(index);
    }
	/**
	 * Add a paraStyle
	 * @param styleRun the paraStyle-object to store
	 */
	public void addParaStyle(InTextRunStyle styleRun) {		
		paraStyleRunArr.add(styleRun);
    }	
	
	/**
	 * Insert a ParaStyleRun to the list
	 * 
	 * @param index where to insert (left side !)
	 * @param styleRun the paraStyleRun-object to store 
	 */
	public void insertParaStyleAt(int index, InTextRunStyle styleRun) {		
		// Inserts at the list index only; as with text runs, no positions are shifted and sorting
		// by start is up to the caller.
		paraStyleRunArr.add(index, styleRun);
    }		
	
	/**
	 * Delete the paraStyleRun
	 * @param index (0..count)    
	 */
	public void delParaStyle(int index) {		
		paraStyleRunArr.remove(index);
    }		
	


    ////////////////////////////////////////////////////////////
	// local functions
	
	private int getParaStart(int pStart){  // Get the lowest start value of the current paragraph.
		// Scans text runs in list order, stopping at the first one that starts after pStart, and
		// remembers one past the last character 13 found before pStart; text "ab\rcd" with pStart
		// 4 returns 3.
		int nCount=0;
		int nStartKey=0;
	    int nIndex;
	    IxTextRunString textObj = null;
	    String tRext;
	    
    	nCount=textRunArr.size();
    	for (int i=0;i<nCount;i++){
    		textObj=textRunArr.get(i);
    		// Runs are assumed sorted, so the first run starting after pStart ends the scan; runs
    		// before it may still hold returns that are earlier than pStart.
    		if (textObj.getStart() > pStart){
    			break;
    		}else{
         		tRext = textObj.getText();         		
         		nIndex = -1;
         		// Each carriage return before pStart overwrites nStartKey, so the last one wins;
         		// the test is strict, so a return exactly at pStart belongs to the paragraph it
         		// ends and does not start a new one there.
         		while ( (nIndex = tRext.indexOf(13, nIndex + 1)) >= 0 && textObj.getStart() + nIndex < pStart){
        			nStartKey = textObj.getStart() + nIndex + 1;
        		}    			
    		}
    	}

		// Returns 0 when no carriage return precedes pStart, which makes pStart part of the
		// thread's first paragraph.
		return nStartKey;    	
    }	



	private int getParaEnd(int end) {  // Get the position of the paragraph return at or after end, else the last position of the thread.
		int nCount;
		int nEndKey;
	    IxTextRunString textObj = null;
	    int tEnd,nIndex;
	    String tText;
		
	    // Falls back to start+length-1, the last position of the thread, when no carriage return
	    // lies at or after end.
	    nEndKey = start+length-1;
		nCount=textRunArr.size();

		for (int i=0;i<nCount;i++){
			textObj=textRunArr.get(i);
			// Only runs ending at or after end can contain the return; the search inside a run
			// starts at end's offset in it, or at 0 for a run beginning after end, so run 10..19
			// with end 14 searches from offset 4 and a return at offset 6 yields 16.
			if (textObj.getEnd() >= end){
	     		tText = textObj.getText(); 
	     		tEnd = 0;
	     		if (end > textObj.getStart()){
	     			tEnd = end - textObj.getStart();
	     		}	     			 		         		  		         		
	     		nIndex = tText.indexOf(13, tEnd);
	     		if (nIndex>=0){
	    			nEndKey = textObj.getStart() + nIndex;  
	    			break;
	     		}
			}
		}
	    return nEndKey;
    }

	private int calculateParaEnd(int end) {
		int tEnd;
		int nStartKey;
		
		// Starting from end, moves paragraph by paragraph until the start key is covered by a
		// paragraph style or override run or the thread ends, and returns the end of that
		// paragraph; with paragraphs ending at 4, 9 and 14 and only position 10 styled, a call
		// with 0 returns 14.
		nStartKey=end;
		tEnd = getParaEnd(end);
		// The first check uses end itself as the key, so a styled position at end returns the end
		// of its own paragraph; tEnd + 1 < length keeps the loop from running past the last
		// paragraph.
		while (findParaStyle(nStartKey, null) == null  // Read until the next paragraph with a paragraph style.
				&& findParaOverStyle(nStartKey, null) == null
				&& tEnd + 1 < length){  // tEnd + 1 >= length happens for the last paragraph of the StoryThread
			nStartKey = tEnd + 1;
			tEnd = getParaEnd(nStartKey);
		}
				
	    return tEnd;
    }
	
	boolean isParaStart(int startKey){  // Returns true if the character at startKey is a paragraph return
	    boolean isContained;
	    IxTextRunString textObj;
	    String aText;
	    int tRelPos;
	    char currChar;
	    
	    isContained = false;
	    // findText returns null for a position that no text run covers, which gives false; the
	    // offset check also guards a run whose recorded range is wider than its string.
	    textObj = this.findText(startKey, null);
	    if (textObj != null){
	    	aText = textObj.getText();
	    	tRelPos = startKey - textObj.getStart(); 
	    	if (tRelPos >= 0 && tRelPos < aText.length()){
	    	    currChar = aText.charAt(tRelPos);
	    	    isContained = (currChar == 13);
        	}
        }
		return isContained;	
	}
	
	private void splitCharStyleRun(int pStart, int pLength, ArrayList<Integer> runList){
		// The four split wrappers pick the list for splitStyleRun; the attribute setters use the
		// character override one and the story inserts use the paragraph ones.
		splitStyleRun(charStyleRunArr, pStart, pLength, runList);
	}

	private void splitCharOverStyleRun(int pStart, int pLength, ArrayList<Integer> runList){
		splitStyleRun(charOverStyleRunArr, pStart, pLength, runList);
	}
	
	private void splitParaStyleRun(int pStart, int pLength, ArrayList<Integer> runList){
		splitStyleRun(paraStyleRunArr, pStart, pLength, runList);		
	}
	
	private void splitParaOverStyleRun(int pStart, int pLength, List<Integer> runList){
		splitStyleRun(paraOverStyleRunArr, pStart, pLength, runList);		
	}		

	
	
	// Binary search for the run containing nStartKey; indexArr[0] receives the found or insert index.
	private static InTextRunStyle findStyleRun(List<InTextRunStyle> styleRunArr, int nStartKey, int[] indexArr){

		int nStart,nEnd,nCurIdx,nCurStart,nCurEnd,nFound;
		InTextRunStyle pObj;
		    
		pObj= null;
		nFound=-1;
	    // indexArr[0] is reset to 0 first, so an empty list reports index 0 as the place for a new
	    // run.
	    if (indexArr != null) indexArr[0]=0; 
	    if (!styleRunArr.isEmpty()){  		    
	    	nStart=0;
	    	nEnd=styleRunArr.size()-1;
	    	nCurIdx=0;
	    	// Loop runs until a hit or until the range has shrunk to one candidate; every branch
	    	// either narrows nStart..nEnd or breaks.
	    	for(;;){
	    		nCurIdx=(nStart+nEnd) >>1;
	     		nCurStart = styleRunArr.get(nCurIdx).getStart();
	     		nCurEnd   = styleRunArr.get(nCurIdx).getEnd();
	    		// A hit needs the middle run to cover the key inclusively at both ends.
	    		if (nCurStart<=nStartKey && nStartKey<=nCurEnd){
	    			nFound=nCurIdx;
	    			break;
	    		}else{  
	            	// Down to one candidate without a hit: the index moves past it when it starts
	            	// before the key, so key 7 against a lone candidate 2..5 at index k reports
	            	// k+1, against 9..12 it reports k.
	            	if (nStart>=nEnd){ 
	                	if (nCurStart < nStartKey) nCurIdx++;
	             	    break;
	                }else if (nCurStart <= nStartKey){
	                	nStart=nCurIdx+1;
	                }else{
	                	// The middle run starts after the key and is already the lowest candidate,
	                	// so the key belongs before it and nCurIdx is the insert index; stepping
	                	// lower would leave the valid range.
	                	if (nCurIdx == nStart) { 	                 
	                       break;
	                    }  
	                	nEnd=nCurIdx-1;
	            	}  // else
            	}  // else
	    	}  // for
	    	// On a miss indexArr[0] holds where a run starting at nStartKey would keep the list
	    	// sorted; splitStyleRun and removeStyleRun insert there.
	    	if (indexArr != null) indexArr[0]=nCurIdx;    
	    }  // if
	    if (nFound != -1){
		    pObj = styleRunArr.get(nFound); 
	    }else{
		    pObj = null;
	    }      	
	    return pObj; 		
	}
	
	// Binary search for the text run containing nStartKey; indexArr[0] receives the found or insert index.
	private IxTextRunString findText(long nStartKey, int[] indexArr){

		// Same search as findStyleRun, applied to the text runs, with an explicit nStart <= nEnd
		// guard on the loop.
		int nStart,nEnd,nCurIdx,nCurStart,nCurEnd,nFound;
		IxTextRunString pObj;
		    
		pObj= null;
		nFound=-1;
	    if (indexArr != null) indexArr[0]=0; 
	    if (getTextCount() > 0){  		    
	    	nStart=0;
	    	nEnd=getTextCount()-1;
	    	nCurIdx=0;
	    	nCurStart=0; 
	    	nCurEnd=0;
	    	nFound=-1;
	    	// Hits need the key inside a run inclusively; a key in a gap between runs or past the
	    	// last run misses and leaves the insert index in indexArr.
	    	while (nStart <= nEnd){
	    		nCurIdx=(nStart+nEnd) >>1;
	     		nCurStart = getText(nCurIdx).getStart();          
	     		nCurEnd   = getText(nCurIdx).getEnd();
	    		if (nCurStart<=nStartKey && nStartKey<=nCurEnd){
	    			nFound=nCurIdx;
	    			break;
	    		}else{  
	            	if (nStart>=nEnd){ 
	                	if (nCurStart < nStartKey) nCurIdx++;
	             	    break;
	                }else if (nCurStart <= nStartKey){
	                	nStart=nCurIdx+1;
	                }else{
	                	if (nCurIdx == nStart) { 	                 
	                       break;
	                    }  
	                	nEnd=nCurIdx-1;
	            	}  // else
            	}  // else
	    	}  // while
	    	// insertAt reads indexArr[0] as the index of the covering run, so it is written even
	    	// on a hit.
	    	if (indexArr != null) indexArr[0]=nCurIdx;    
	    }  // if
	    if (nFound != -1){
		    pObj = getText(nFound); 
	    }else{
		    pObj = null;
	    }      	
	    return pObj; 		
	}
	
	

	/**
	 * Makes styleRunArr cover the range start..start+length-1 with whole runs and returns their
	 * indexes in runList: runs crossing either edge are cut at the edge, and uncovered stretches
	 * get new empty runs, so a setter can write into every listed run; one run 0..9 with start 3
	 * and length 4 becomes 0..2, 3..6, 7..9 and runList holds 1.
	 */
	private static void splitStyleRun(List<InTextRunStyle> styleRunArr, int start, int length, List<Integer> runList) {
		int i = 0, j = 0;
		InTextRunStyle oldStyleRun = null, newStyleRun = null;
		int [] indexArr = new int[1];
		        
        // runList is cleared here, so callers may pass one list to several calls, as insertAt does
        // for its character run splits.
        runList.clear();
        // Split style runs 
        if ((oldStyleRun = InStoryThread.findStyleRun(styleRunArr, start, indexArr)) != null) {
           	// There are runs covering at least one character of the text to delete
            i = indexArr[0];            
			// The run containing start begins earlier: a copy keeps the part before start and goes
			// in front, and the found run now begins at start, which moves it one index later.
			if (start > oldStyleRun.getStart()) {					
				// Start a new style run ending before the start of the text 
				newStyleRun = new InTextRunStyle(oldStyleRun);
				newStyleRun.setEnd(start-1);
				oldStyleRun.setStart(start);
				// Inserting before the found run shifts it right, so i is advanced to keep
				// pointing at it.
				styleRunArr.add(i, newStyleRun);
           		i++;        			
			}
			
			// Add this style run to the list to delete
			runList.add(i);
      		// The index after the listed first piece is where a right-side remainder or the next
      		// run lies.
      		i++;

			// If the range of text that we want to delete won't include
			// the entire run, then we split the run in two, and make sure 
           	// that we add the unwanted stuff to start/end in support of the
           	// delete function.
			if ((start+length-1) < oldStyleRun.getEnd()) { 
				// Add the unwanted stuff to the start/end - after the text we're interested in.
				newStyleRun = new InTextRunStyle(oldStyleRun);
				// The range ends inside the first run: a copy takes the part after the range and
				// is placed right after it, so the listed run ends exactly at start+length-1.
				newStyleRun.setStart(start+length);
				oldStyleRun.setEnd(start+length-1);
				styleRunArr.add(i, newStyleRun);
           	}
           	
			// Make sure that we add all the pieces between the start and end runs to the delete list
			for (j = i; j < styleRunArr.size(); j++) {
				// Later runs that start inside the range are listed; the scan stops at the first
				// run starting after the range end.
				newStyleRun = styleRunArr.get(j);
           		if (newStyleRun.getStart() > start+length-1) {
					// Stop when we're past the end 
					break;
           		} else if ((start+length-1) < newStyleRun.getEnd()) { 
					// Process end of run 
					oldStyleRun = new InTextRunStyle(newStyleRun);
					// A later run extending past the range end is cut: a copy holding its inner
					// part is inserted at j and listed, and the original moves to begin after the
					// range, so j skips past it.
					oldStyleRun.setEnd(start+length-1);
					newStyleRun.setStart(start+length);
					runList.add(j);
           			styleRunArr.add(j, oldStyleRun);
           			j++;
           		} else { 
					// Delete Middle Run
					runList.add(j);
           			// The last run ends before the range does: an empty run filling the rest of
           			// the range is added after it and listed too, so a setter also reaches
           			// characters beyond the last run.
           			if (j+1 == styleRunArr.size() && (start+length-1) > newStyleRun.getEnd()) {
						// if we're at the last run we have to add fictional style runs to the 
						// end, and we will delete those first. So we add an extra entry to the 
						// delete array and insert a fake run on the same spot. We don't have to
						// remember the array element because we know that the end is the end.
						oldStyleRun = new InTextRunStyle();
						// Example: last run 3..6 and range 3..9 give an extra empty run 7..9,
						// which clearEmptyRuns removes later unless a setter fills it.
						oldStyleRun.setStart(newStyleRun.getEnd()+1);
						oldStyleRun.setEnd(start+length-1);
           				j++;
           				runList.add(j);
           				styleRunArr.add(j, oldStyleRun);
           			}
           		}
           	}
        	// Runs were found and handled; the branch below is for a start that no run covers.
        	return;            
           	
        } else {
           	// No run covers the start, so add a new style run for the range
         	newStyleRun = new InTextRunStyle(start, start+length-1);
            // indexArr[0] is where a run starting at start belongs; the new empty run goes there
            // and is listed first.
            i = indexArr[0];
            runList.add(i);
            styleRunArr.add(i, newStyleRun);
            // i now points at the first run after the new one, which may begin inside the range.
            i++;
            // See if the right side needs a split
            if (i < styleRunArr.size() && (oldStyleRun = styleRunArr.get(i)).getStart() < start+length) {
                // The next run starts inside the new region
           		if ((start+length-1) < oldStyleRun.getEnd()) {
           			// if old run extends beyond the added text, then we have to split it,
          			// and make sure that the left side is in the dallist (so it gets deleted),
           			// and the right side is not in the dallist. the new run will be included.
           			InTextRunStyle leftStyleRun = new InTextRunStyle(oldStyleRun);
           			// The following run overlaps the range end: its part inside the range becomes
           			// its own listed run and the new run is cut to end before it, so range 2..8
           			// with a following run 5..12 gives 2..4 new, 5..8 split off and 9..12 left.
           			leftStyleRun.setEnd(start+length-1);
           			oldStyleRun.setStart(start+length);
           			runList.add(i);
           			styleRunArr.add(i, leftStyleRun);
           			i++;
           			// recalculate end of our new style run
           			newStyleRun.setEnd(leftStyleRun.getStart()-1);
           		} else { // this is the middle
           			// There are one or more runs that we'll adjust just by extending the run
           			// We need to make sure this gets done by iterating through the delete list.
          			newStyleRun.setEnd(oldStyleRun.getStart()-1);
          		}
           	}
            
			// Make sure that we add all the middle pieces between the start and end edges to the delete list
           	for (j = i; j < styleRunArr.size(); j++) {
           		// Every remaining run that starts inside the range is listed as it stands; the
           		// scan stops at the first run starting after the range end.
           		oldStyleRun = styleRunArr.get(j);
           		if (oldStyleRun.getStart() > start+length-1) {
					// break when we're after the end
           			break;
           		} else {
					runList.add(j);
                }
           	}
        }		
	}

	private int removeCharStyleRun(int pStart, int pLength) {
		return removeStyleRun(this.charStyleRunArr, pStart, pLength);
	}

	private int removeCharOverStyleRun(int pStart, int pLength) {
		return removeStyleRun(this.charOverStyleRunArr, pStart, pLength);
	}

	private int removeParaStyleRun(int pStart, int pLength) {
		return removeStyleRun(this.paraStyleRunArr, pStart, pLength);
	}

	private int removeParaOverStyleRun(int pStart, int pLength) {
		return removeStyleRun(this.paraOverStyleRunArr, pStart, pLength);
	}

    /**
     * Clears start..start+length-1 from styleRunArr and returns where a run for that range should
     * be inserted: runs inside are removed, a run crossing the start keeps its left part, and its
     * right part as a new run when it spans the whole range, and a run crossing the end is
     * trimmed; runs 0..9 and 10..19 with start 5 and length 10 leave 0..4 and 15..19 and return 1.
     */
    private static int removeStyleRun(List<InTextRunStyle> styleRunArr, int start, int length) {
        int i = 0, start_index = 0;
        InTextRunStyle oldStyleRun = null, newStyleRun = null;
        int indexArr [] = new int[1];
        
        if ((oldStyleRun = InStoryThread.findStyleRun(styleRunArr, start, indexArr)) != null ) {
          i = indexArr[0];
          // The found run begins before start, so it keeps its left part; when it also reaches
          // past the range, its right part is split off into a new run after it.
          if (start > oldStyleRun.getStart()) {
        	  // Example of the spanning case: run 0..19 with start 5 and length 4 becomes 0..4 and
        	  // a new run 9..19, and the insert index becomes 1.
        	  if ((start + length - 1) < oldStyleRun.getEnd()) {
                  i++;
              	newStyleRun = new InTextRunStyle(oldStyleRun);
            	newStyleRun.setStart(start + length);
        	    styleRunArr.add(i, newStyleRun);
              }
        	  oldStyleRun.setEnd(start - 1);
          }
          start_index = i;
        } else {
          start_index = i = indexArr[0];
        }
        
        // Walks forward from the found or insert index; runs ending inside the range are removed,
        // and the first run reaching past it stops the walk after being trimmed if needed.
        for (; i < styleRunArr.size(); i++) {
          oldStyleRun = styleRunArr.get(i);
          if (oldStyleRun.getStart() < start) { 
        	  // don't delete the first item
        	  start_index = i + 1;
          } else if ((start+length) > oldStyleRun.getEnd()) { 
        	  // remove the whole run
        	  styleRunArr.remove(i);
        	  i--;  // otherwise we'd skip an entry in the list
        	  continue;
          } else {
	          if ((start+length) > oldStyleRun.getStart() ) { 
	        	  // this area should be adjusted
	        	  oldStyleRun.setStart(start + length);
	          }
	          start_index = i;
        	  break;
          }
        }
    	  
        // The returned index is the first run at or after the range, so inserting the replacement
        // there keeps the list sorted.
        return start_index;
    }    

    /**
     * Binary search over the paragraph override runs; callers in calculateParaEnd only test the
     * result for null.
     */
    public InTextRunStyle findParaOverStyle(int nStartKey, int[] indexArr) {
    	return InStoryThread.findStyleRun(this.paraOverStyleRunArr, nStartKey, indexArr);
    }

	public int getParaOverStyleCount() {
		return this.paraOverStyleRunArr.size();
	}

	public InTextRunStyle getParaOverStyle(int index) {
		return this.paraOverStyleRunArr.get(index);
	}

	public void addParaOverStyle(InTextRunStyle styleRun){
		this.paraOverStyleRunArr.add(styleRun);
	}

    public void insertParaOverStyleAt(int index, InTextRunStyle styleRun) {
    	this.paraOverStyleRunArr.add(index, styleRun);
    }

    public void delParaOverStyle(int index) {
    	this.paraOverStyleRunArr.remove(index);
    }

    /**
     * Binary search over the character style runs; getCharStyleName uses indexArr[0] to look at
     * the neighbours of the run found.
     */
    public InTextRunStyle findCharStyle(int nStartKey, int []indexArr) {
    	return InStoryThread.findStyleRun(this.charStyleRunArr, nStartKey, indexArr);
    }

	public int getCharStyleCount() {
		return this.charStyleRunArr.size();
	}

	public InTextRunStyle getCharStyle(int index) {
		return this.charStyleRunArr.get(index);
	}

	public void addCharStyle(InTextRunStyle styleRun){
		this.charStyleRunArr.add(styleRun);
	}

    /**
     * No positions are shifted; insertAt uses this after it has already opened a gap by moving the
     * following runs.
     */
    public void insertCharStyleAt(int index, InTextRunStyle styleRun) {
    	this.charStyleRunArr.add(index, styleRun);
    }

    public void delCharStyle(int index) {
    	this.charStyleRunArr.remove(index);
    }

    /**
     * The attribute getters all start here: the override run covering the position and its index,
     * from which they look at neighbouring runs.
     */
    public InTextRunStyle findCharOverStyle(int nStartKey, int []indexArr) {
    	return InStoryThread.findStyleRun(this.charOverStyleRunArr, nStartKey, indexArr);
    }

	public int getCharOverStyleCount() {
		return this.charOverStyleRunArr.size();
	}

	public InTextRunStyle getCharOverStyle(int index) {
		return this.charOverStyleRunArr.get(index);
	}

	public void addCharOverStyle(InTextRunStyle styleRun){
		this.charOverStyleRunArr.add(styleRun);
	}

    public void insertCharOverStyleAt(int index, InTextRunStyle styleRun) {
    	this.charOverStyleRunArr.add(index, styleRun);
    }

    public void delCharOverStyle(int index) {
    	this.charOverStyleRunArr.remove(index);
    }	

    /**
     * Linear scan collecting every mark run that covers startKey, since mark runs may overlap;
     * returns whether at least one was found.
     */
    private boolean findMark(int startKey, ArrayList<Integer> indexArr) {
        IxTextRunMark markRun = null;
    	int count = 0, index = 0;

        indexArr.clear();
        count = this.markRunArr.size();
        for (index = 0; index < count; index++) {
           markRun = this.markRunArr.get(index);
           // Both ends are inclusive, so a run 3..3 covers only position 3.
           if (markRun.getStart() <= startKey && startKey <= markRun.getEnd()) {
              indexArr.add(index);
           }
        }

        return (!indexArr.isEmpty());
    }

    /**
     * Collects every mark run sharing at least one position with startKey..endKey, so range 5..8
     * matches runs 0..5 and 8..20 but not 9..12.
     */
    private boolean findMark(int startKey, int endKey, ArrayList<Integer> indexArr) {
        IxTextRunMark markRun = null;
    	int count = 0, index = 0;

        indexArr.clear();
        count = this.markRunArr.size();
        for (index = 0; index < count; index++) {
           markRun = this.markRunArr.get(index);
           if ((markRun.getStart() <= endKey) && (startKey <= markRun.getEnd())) {
              indexArr.add(index);
           }
        }

        return(!indexArr.isEmpty());        
    }

    /**
     * Binary search for a mark run whose start and end both equal the keys, over a list ordered by
     * start ascending and, for equal starts, end descending; on a miss indexArr[0] receives where
     * such a run belongs, and setMark and insertAt insert there.
     */
    public IxTextRunMark findMark(int nStartKey, int nEndKey, int[]indexArr) {
        IxTextRunMark pObj = null;
        int nFound = -1;
        int tStart = 0;
        int nEnd = 0;
        int nCurIdx = 0;
        int nCurEnd = 0;
        int nCurStart = 0;

        if (indexArr != null){
        	indexArr[0] = 0;
        }
         
        // With no marks nothing is searched and indexArr[0] stays 0.
        if (this.getMarkCount() > 0) {
           // binary search over the sorted marks
           tStart = 0;
           nEnd = this.getMarkCount() - 1;
           for (;;) {
              nCurIdx = (tStart + nEnd) >> 1;
              nCurStart = this.getMark(nCurIdx).getStart();
              nCurEnd = this.getMark(nCurIdx).getEnd();
            	  
              if (nCurStart == nStartKey) {
                 // start of the item match with nStartKey
                 if (nEndKey == nCurEnd) {
                    // end of the item match with nEndKey
                    nFound = nCurIdx;
                 } else {
                    // Same start but a different end, with one candidate left: a longer run sorts
                    // first, so the insert position moves after it.
                    if (tStart >= nEnd) {
                       if (nCurEnd > nEndKey) {
                          nCurIdx += 1;
                       }
                    } else if (nCurEnd < nEndKey) {
                       // A shorter run with the same start sorts after the key, so the search
                       // moves left unless the middle is already the lowest candidate.
                       if (nCurIdx != tStart) { 
                          nEnd = nCurIdx - 1;
                          continue;
                       }
                    } else {
                       // A longer run with the same start sorts before the key, so the search
                       // continues to the right.
                       tStart = nCurIdx + 1;
                       continue;
                    }
                 }
              } else {
                 // Different start: the same narrowing as findStyleRun, comparing starts only.
                 if (tStart >= nEnd) {
                    if (nCurStart < nStartKey) {
                       nCurIdx += 1;
                    }
                 } else if (nCurStart > nStartKey ) {
                    if (nCurIdx != tStart) {
                       nEnd = nCurIdx - 1;
                       continue;
                    }
                 } else {
                    tStart = nCurIdx + 1;
                    continue;
                 }
              }
              // Reached on a hit or when no narrowing is left; the continue statements above skip
              // this break.
              break;
           }
           if (indexArr != null) {
               indexArr[0] = nCurIdx;
           }
        }

        if (nFound != -1) {
           pObj = this.getMark(nFound);
        }

        return pObj;

    }    

    /**
     * Binary search over hyperlink runs like findStyleRun; insertAt uses indexArr[0] as the place
     * for the copied hyperlinks and the first run to shift.
     */
    private InTextRunHyperlink findHyperlink(int nStartKey, int[] indexArr) {
        InTextRunHyperlink pObj = null;
        int nFound = -1;
        int tStart = 0;
        int nEnd = 0;
        int nCurIdx = 0;
        int nCurEnd = 0;
        int nCurStart = 0;

        if (indexArr != null) {
            indexArr[0] = 0;
        }	
       
        if (this.getHyperlinkCount() > 0) {
           // binary search over the sorted hyperlinks
           tStart = 0;
           nEnd = this.getHyperlinkCount() - 1;
           for(;;) {
              nCurIdx = (tStart + nEnd) >> 1;
              nCurStart = this.getHyperlink(nCurIdx).getStart();
              nCurEnd = this.getHyperlink(nCurIdx).getEnd();
              // A hit sets nFound and falls through to the break, so indexArr[0] gets the hit
              // index.
              if (nCurStart <= nStartKey && nStartKey <= nCurEnd) { 
                 // the item covers nStartKey
                 nFound = nCurIdx;
              } else if (tStart >= nEnd) {
                 // Down to one candidate: step past it when it starts before the key, giving the
                 // insert position.
                 if (nCurStart < nStartKey) {
                    nCurIdx = nCurIdx + 1;
                 }
              } else if (nCurStart > nStartKey) {
                 if (nCurIdx != tStart) {
                    nEnd = nCurIdx - 1;
                    continue;
                 }
              } else {
                 tStart=  nCurIdx + 1;
                 continue;
              }
              // Reached for a hit or a final position; narrowing steps continue the loop instead.
              break;
           }
           if (indexArr != null) {
               indexArr[0] = nCurIdx;
           }
        }

        if (nFound != -1) {
           pObj = this.getHyperlink(nFound);
        }

        return pObj;        

     }    

	public int getHyperlinkCount() {
		return this.hyperlinkRunArr.size();
	}

	public InTextRunHyperlink getHyperlink(int index) {
		return this.hyperlinkRunArr.get(index);
	}

	public void addHyperlink(InTextRunHyperlink markRun){
		this.hyperlinkRunArr.add(markRun);
	}

    /**
     * Inserts by list index without shifting positions.
     */
    public void insertHyperlinkAt(int index, InTextRunHyperlink markRun) {
    	this.hyperlinkRunArr.add(index, markRun);
    }

    public void delHyperlink(int index) {
    	this.hyperlinkRunArr.remove(index);
    }

	public int getMarkCount() {
		return this.markRunArr.size();
	}

	public IxTextRunMark getMark(int index) {
		return this.markRunArr.get(index);
	}

	public void addMark(IxTextRunMark markRun){
		this.markRunArr.add(markRun);
	}	

    public void insertMarkAt(int index, IxTextRunMark markRun) {
    	this.markRunArr.add(index, markRun);
    }

    public void delMark(int index) {
    	this.markRunArr.remove(index);
    }	

    /**
     * Binary search over inline runs; add(String), add(InStoryThread) and insertAt use indexArr[0]
     * as the first inline run to move or the slot for new ones.
     */
    private IxTextRunInline findInline(int nStartKey, int[] indexArr) {
        IxTextRunInline pObj = null;
        int nFound = -1;
        int tStart = 0;
        int nEnd = 0;
        int nCurIdx = 0;
        int nCurEnd = 0;
        int nCurStart = 0;

        if (indexArr !=null) {
            indexArr[0] = 0;
        }	
       
        if (this.getInlineCount() > 0) {
           // binary search over the sorted inline runs
           tStart = 0;
           nEnd = this.getInlineCount() - 1;
           for(;;) {
              nCurIdx = (tStart + nEnd) >> 1;
              nCurStart = this.getInline(nCurIdx).getStart();
              nCurEnd = this.getInline(nCurIdx).getEnd();
              if (nCurStart <= nStartKey && nStartKey <= nCurEnd) { 
                 // the item covers nStartKey
                 nFound = nCurIdx;
              } else if (tStart >= nEnd) {
                 if (nCurStart < nStartKey) {
                    nCurIdx = nCurIdx + 1;
                 }
              } else if (nCurStart > nStartKey) {
                 if (nCurIdx != tStart) {
                    nEnd = nCurIdx - 1;
                    continue;
                 }
              } else {
                 tStart = nCurIdx + 1;
                 continue;
              }
              // Reached on a hit or when the candidate range is exhausted.
              break;
           }
           if (indexArr != null) {
               indexArr[0] = nCurIdx;
           }
        }

        if (nFound != -1) {
           pObj = this.getInline(nFound);
        }

        return pObj;        

     }    

	public int getInlineCount() {
		return this.inlineRunArr.size();
	}

	public IxTextRunInline getInline(int index) {
		return this.inlineRunArr.get(index);
	}

	public void addInline(IxTextRunInline inlineRun){
		this.inlineRunArr.add(inlineRun);
	}

	/**
	 * Kept private because the inline list must stay in step with the '#' placeholders in the
	 * text.
	 */
	private void insertInlineAt(int index, IxTextRunInline inlineRun) {
		this.inlineRunArr.add(index, inlineRun);
	}

	private void delInline(int index) {
		this.inlineRunArr.remove(index);
	}

	public void add(String text){
	    // Appends text at the end of the thread: the last text run grows or a first run 0..n-1 is
	    // made, runs that reached the old end are stretched, inline runs from the append point
	    // move, and length grows.
	    IxTextRunString textRun = null;
	    InTextRunStyle styleRun = null;
		IxTextRunMark pMark = null;
		IxTextRunInline pInline = null;
		int tStart = 0;
		int storyLength = this.getLength();  
	    int tLength = text.length();
	    int nInx = 0;

	    // Empty text changes nothing.
	    if (tLength == 0){
	        return;
	    }
	    
	    // Add string
	   if (this.getTextCount() != 0) {
	       // tStart is the first new position, one past the end of the last text run.
	       textRun = this.getText(this.getTextCount() - 1);
	       tStart = textRun.getEnd() + 1;

	       // append to previous run
	       textRun.addText(text);
	       textRun.setEnd(textRun.getEnd() + tLength);
	   } else {
	       // no previous run, so we need to create one now
	       textRun = new IxTextRunString(0, tLength - 1);
	       // With no text yet the new run covers 0..n-1 regardless of start.
	       textRun.setText(text);
	       this.addText(textRun);
	   }		   

	    // Adjust User Defined Paragraph Style Run
	    if (this.getParaStyleCount() != 0) {
	       // there's at least one previous run
	       styleRun = this.getParaStyle(this.getParaStyleCount()-1);
	       // Only a run ending on the old last position, storyLength-1, grows; a one-character run
	       // grows by one less, so with storyLength 10 and 5 new characters a run 0..9 becomes
	       // 0..14 and a run 9..9 becomes 9..13.
	       if ((storyLength-1) == styleRun.getEnd()) { // old last item
	          if (styleRun.getStart() < styleRun.getEnd()) { // not start
	        	  styleRun.setEnd(styleRun.getEnd() + tLength);
	          } else { // start == end
	        	  styleRun.setEnd(styleRun.getEnd() + tLength - 1);
	          }
	       }
	    }

	    // Adjust Overriding Paragraph Style Run
	    if (this.getParaOverStyleCount() != 0) {
	       // there's at least one previous run
	       styleRun = this.getParaOverStyle(this.getParaOverStyleCount()-1);
	       // Paragraph override runs use the same rule as paragraph style runs.
	       if ((storyLength-1) == styleRun.getEnd()) { // old last item
	          if ( styleRun.getStart() < styleRun.getEnd()) { // not start
	        	  styleRun.setEnd(styleRun.getEnd() + tLength);
	          } else { // start == end
	        	  styleRun.setEnd(styleRun.getEnd() + tLength - 1);
	          }
	       }
	    }

	    // Adjust User Defined Character Style Run
	    if (this.getCharStyleCount() != 0) {
	       // there's at least one previous run
	       styleRun = this.getCharStyle(this.getCharStyleCount()-1);
	       // Character style runs likewise grow only when they reached the old last position.
	       if ((storyLength-1) == styleRun.getEnd()) { // old last item
	          if (styleRun.getStart() < styleRun.getEnd()) { // not start
	        	  styleRun.setEnd(styleRun.getEnd() + tLength);
	          } else { // start == end
	        	  styleRun.setEnd(styleRun.getEnd() + tLength - 1);
	          }
	       }
	    }

	    // Adjust Overriding Character Style Run
	    if (this.getCharOverStyleCount() != 0) {
	       // there's at least one previous run
	       styleRun = this.getCharOverStyle(this.getCharOverStyleCount()-1);
	       // Character override runs follow the same end-of-thread test.
	       if (storyLength-1 == styleRun.getEnd()) { // old last item
	          if (styleRun.getStart() < styleRun.getEnd()) { // not start
	        	  styleRun.setEnd(styleRun.getEnd() + tLength);
	          } else { // start == end
	        	  styleRun.setEnd(styleRun.getEnd() + tLength - 1);
	          }
	       }
	    }

	    // Adjust Mark
	    int startKey = start + length;
	    // Marks covering start+length, the position right after the old end when start is 0, grow
	    // the same way as style runs, with a one-character mark growing by one less.
	    for (nInx = 0; nInx < this.getMarkCount(); nInx++){
	    	pMark = this.getMark(nInx);
	    	if ((pMark.getStart() <= startKey) && (startKey <= pMark.getEnd()) ) {
	           if (pMark.getStart() < pMark.getEnd()) { // not start
	        	   pMark.setEnd(pMark.getEnd() + tLength);
	           } else { // start == end
	        	   pMark.setEnd(pMark.getEnd() + tLength-1);
	           }
	        }
	     }

	    // Adjust Inline
	    int [] indexArr = new int[1];
	    // findInline returns the index of the inline run at or after tStart, and from there every
	    // inline run moves right by the appended length.
	    findInline(tStart, indexArr);
	     
	    for (nInx = indexArr[0]; nInx < this.getInlineCount(); nInx++){
	    	pInline = this.getInline(nInx);
	        pInline.setStart(pInline.getStart() + tLength);
	        pInline.setEnd(pInline.getEnd() + tLength);
	     }

	    // Adjust Story String Length
	    this.length += tLength;			
	}	

	void add(InStoryThread storyThread) throws ComoException {
		// Appends a copy of storyThread at the end of this one: text runs are laid out after the
		// current text, paragraph runs merge with the current last paragraph unless the current
		// text ends with a return, and character runs, marks and inlines are copied with their
		// positions shifted.
		int nStart = 0;
		int nLength = storyThread.getLength();
		int nInx = 0;
		int nIny = 0;
		int nInz = 0;

		// The source's length decides: a source with length 0 adds nothing, even if it holds runs.
		if (nLength == 0)
			return;
		
		// Works on a copy because the paragraph splits below change the thread they run on, and
		// the caller's thread must stay unchanged.
		InStoryThread aStoryThread = new InStoryThread(storyThread);
		
		// Checked before anything is changed, so an overlap exception leaves this thread as it
		// was.
		for (nInx = 0; nInx < getMarkCount(); nInx++)
		{
			IxTextRunMark pMark = getMark(nInx);
			// Only marks reaching past the current last position run into the appended text; such
			// a mark must share no mark class id with any mark attribute of the source.
			if (start + length - 1 < pMark.getEnd())
			{
				for (nIny = 0; nIny < aStoryThread.getMarkCount(); nIny++)
				{
					IxTextRunMark pMark2 = aStoryThread.getMark(nIny);
					for (nInz = 0; nInz < pMark2.getCount(); nInz++)
					{
						IxAttribute textAttr = pMark2.get(nInz);
						// class type 10: mark attribute
						if (textAttr.getClassType() == 10)
						{
							int nClassID = textAttr.getClassId();
							if (pMark.findMark(nClassID, null) != null)
								throw new ComoException("Text marks overlaps.", ErrorType.UNDEFINED);	
						}
					}
				}
			}
		}

		// nStart is where the appended text begins: one past the last text run, or 0 for a thread
		// without text.
		if (getTextCount() != 0)
		{
			IxTextRunString text = getText(getTextCount() - 1);
			nStart = text.getEnd() + 1;
		}

		// Add Text
		int nRangeStart = nStart;
		// Source text runs keep their widths and are laid end to end from nStart, closing any gaps
		// between them: runs 0..3 and 6..8 appended at 10 become 10..13 and 14..16.
		for (nInx = 0; nInx < aStoryThread.getTextCount(); nInx++)
		{
			IxTextRunString pSrcText = aStoryThread.getText(nInx);
			IxTextRunString pNewText = new IxTextRunString(pSrcText);
			int nRangeEnd = nRangeStart + pSrcText.getEnd() - pSrcText.getStart();
			pNewText.setStart(nRangeStart);
			pNewText.setEnd(nRangeEnd);
			addText(pNewText);
			nRangeStart = nRangeEnd + 1;
		}

		// Add Para Styles		
		boolean bIsParaStart = (nStart == 0) || isParaStart(nStart - 1);
		// getParaStart(0) is always 0; the source's first paragraph spans 0..nParaEnd, where
		// calculateParaEnd may reach through paragraphs without style runs.
		int nParaStart = aStoryThread.getParaStart(0);
		int nParaEnd = aStoryThread.calculateParaEnd(0);
		int nParaLength = nParaEnd-nParaStart + 1;
		// At a paragraph start the source's paragraph runs are copied as they are, shifted by
		// nStart.
		if (bIsParaStart)
		{
			for (nInx = 0; nInx < aStoryThread.getParaStyleCount(); nInx++)
			{
				InTextRunStyle pStyle = aStoryThread.getParaStyle(nInx);
				InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
				pNewStyle.setStart(nStart + pStyle.getStart());
				pNewStyle.setEnd(nStart + pStyle.getEnd());
				addParaStyle(pNewStyle);
			}
		}
		else
		{
			// Mid-paragraph: the first source paragraph joins the current last paragraph, so the
			// last paragraph style run grows by nParaLength, or one less for a one-character run,
			// instead of the source runs for that part being copied.
			if (getParaStyleCount() != 0)
			{
				InTextRunStyle pStyle = getParaStyle(getParaStyleCount() - 1);
				if (pStyle.getStart() < pStyle.getEnd())
					pStyle.setEnd(pStyle.getEnd() + nParaLength);
				else
					pStyle.setEnd(pStyle.getEnd() + nParaLength - 1);
			}
			ArrayList<Integer> runList = new ArrayList<Integer>();
			// Splitting the source over nParaEnd+1 to its end lists exactly the runs covering the
			// rest of the source; with source length 20 and a first paragraph ending at 7 the
			// range is 8..19.
			int nSplitParaLength = aStoryThread.getLength() - nParaEnd - 1;
			aStoryThread.splitParaStyleRun(nParaEnd + 1, nSplitParaLength, runList);
			for(nInx = 0; nInx < runList.size(); nInx++)
			{
				InTextRunStyle pStyle = aStoryThread.getParaStyle(runList.get(nInx));
				InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
				pNewStyle.setStart(nStart + pStyle.getStart());
				pNewStyle.setEnd(nStart + pStyle.getEnd());
				addParaStyle(pNewStyle);
			}
		}

		// Add Para Over Styles
		if (bIsParaStart)
		{
			// Paragraph override runs get the same choice between copying everything and merging
			// the first paragraph.
			for (nInx = 0; nInx < aStoryThread.getParaOverStyleCount(); nInx++)
			{
				InTextRunStyle pStyle = aStoryThread.getParaOverStyle(nInx);
				InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
				pNewStyle.setStart(nStart + pStyle.getStart());
				pNewStyle.setEnd(nStart + pStyle.getEnd());
				addParaOverStyle(pNewStyle);
			}
		}
		else
		{
			// The last current override run takes over the source's first paragraph, growing by
			// nParaLength.
			if (getParaOverStyleCount() != 0)
			{
				InTextRunStyle pStyle = getParaOverStyle(getParaOverStyleCount() - 1);
				if (pStyle.getStart() < pStyle.getEnd())
					pStyle.setEnd(pStyle.getEnd() + nParaLength);
				else
					pStyle.setEnd(pStyle.getEnd() + nParaLength - 1);
			}
			ArrayList<Integer> runList = new ArrayList<Integer>();
			int nSplitParaLength = aStoryThread.getLength() - nParaEnd - 1;
			aStoryThread.splitParaOverStyleRun(nParaEnd + 1, nSplitParaLength, runList);
			for(nInx = 0; nInx < runList.size(); nInx++)
			{
				InTextRunStyle pStyle = aStoryThread.getParaOverStyle(runList.get(nInx));
				InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
				pNewStyle.setStart(nStart + pStyle.getStart());
				pNewStyle.setEnd(nStart + pStyle.getEnd());
				addParaOverStyle(pNewStyle);
			}
		}

		// Add Char Styles
		for (nInx = 0; nInx < aStoryThread.getCharStyleCount(); nInx++)
		{
			// Character style runs are copied with positions shifted by nStart and no merging with
			// the current runs.
			InTextRunStyle pStyle = aStoryThread.getCharStyle(nInx);
			InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
			pNewStyle.setStart(nStart + pStyle.getStart());
			pNewStyle.setEnd(nStart + pStyle.getEnd());
			addCharStyle(pNewStyle);
		}

		// Add Char Over Styles
		for (nInx = 0; nInx < aStoryThread.getCharOverStyleCount(); nInx++)
		{
			// Character override runs are copied in the same way.
			InTextRunStyle pStyle = aStoryThread.getCharOverStyle(nInx);
			InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
			pNewStyle.setStart(nStart + pStyle.getStart());
			pNewStyle.setEnd(nStart + pStyle.getEnd());
			addCharOverStyle(pNewStyle);
		}

		// Process Marks
		for (nInx = 0; nInx < getMarkCount(); nInx++)
		{
			// Current marks reaching the old last position grow by the appended length, or one
			// less for a one-character mark, so they continue over the new text; length is still
			// the old value here.
			IxTextRunMark pMark = getMark(nInx);
			if (start + length - 1 <= pMark.getEnd())
			{
				if (pMark.getStart() < pMark.getEnd())
					pMark.setEnd(pMark.getEnd() + nLength);
				else
					pMark.setEnd(pMark.getEnd() + nLength - 1);
			}
		}

		// Add Marks
		for (nInx = 0; nInx < aStoryThread.getMarkCount(); nInx++)
		{
			// Source marks are copied to the end of the mark list with positions shifted by
			// nStart.
			IxTextRunMark pMark = aStoryThread.getMark(nInx);
			IxTextRunMark pNewMark = new IxTextRunMark(pMark);
			pNewMark.setStart(nStart + pMark.getStart());
			pNewMark.setEnd(nStart + pMark.getEnd());
			addMark(pNewMark);
		}

		// Add Inlines
		int[] indexArr = new int[1];
		// Source inline runs are inserted at the slot findInline gives for nStart, in their source
		// order, keeping the list sorted by position.
		findInline(nStart, indexArr);
		for (nInx = 0; nInx < aStoryThread.getInlineCount(); nInx++)
		{
			IxTextRunInline pInline = aStoryThread.getInline(nInx);
			IxTextRunInline pNewInline = new IxTextRunInline(pInline);
			pNewInline.setStart(nStart + pInline.getStart());
			pNewInline.setEnd(nStart + pInline.getEnd());						
			insertInlineAt(indexArr[0] + nInx, pNewInline);
		}

		// indexArr[0] moves past the inserted copies, so only inline runs that were already after
		// nStart are shifted next.
		indexArr[0] += aStoryThread.getInlineCount();
		
		// Process Inlines
		for (nInx = indexArr[0]; nInx < getInlineCount(); nInx++)
		{
			IxTextRunInline pInline = getInline(nInx);
			pInline.setStart(pInline.getStart() + nLength);
			pInline.setEnd(pInline.getEnd() + nLength);
		}
		
		// length grows by the source's length, not by the widths of the copied text runs.
		length += nLength;	
	
		// Drops style runs without any style or override and mark runs without attributes, such as
		// empty pieces left by the splitting above.
		clearEmptyRuns();
	}

	private void clearEmptyRuns()
	{
		// Each list is walked from the end, so deleting an entry never shifts one still to be
		// visited; a style run is empty when it has no character or paragraph overrides and no
		// named character or paragraph style.
		for (int nInx = getParaStyleCount(); nInx > 0; nInx--)
		{
			InTextRunStyle pRunAttribute = getParaStyle(nInx - 1);
			if (pRunAttribute.getCharOverridesCount() == 0 &&
			        pRunAttribute.getParaOverridesCount() == 0 &&
			        !pRunAttribute.hasCharStyle() &&
			        !pRunAttribute.hasParaStyle())
				delParaStyle(nInx - 1);
		}
		// Paragraph override runs use the same emptiness test as paragraph style runs.
		for (int nInx = getParaOverStyleCount(); nInx > 0; nInx--)
		{
			InTextRunStyle pRunAttribute = getParaOverStyle(nInx - 1);
			if (pRunAttribute.getCharOverridesCount() == 0 &&
			        pRunAttribute.getParaOverridesCount() == 0 &&
			        !pRunAttribute.hasCharStyle() &&
			        !pRunAttribute.hasParaStyle())
				delParaOverStyle(nInx - 1);
		}
		for (int nInx = getCharStyleCount(); nInx > 0; nInx--)
		{
			InTextRunStyle pRunAttribute = getCharStyle(nInx - 1);
			if (pRunAttribute.getCharOverridesCount() == 0 &&
			        pRunAttribute.getParaOverridesCount() == 0 &&
			        !pRunAttribute.hasCharStyle() &&
			        !pRunAttribute.hasParaStyle())
				delCharStyle(nInx - 1);
		}
		for (int nInx = getCharOverStyleCount(); nInx > 0; nInx--)
		{
			InTextRunStyle pRunAttribute = getCharOverStyle(nInx - 1);
			if (pRunAttribute.getCharOverridesCount() == 0 &&
			        pRunAttribute.getParaOverridesCount() == 0 &&
			        !pRunAttribute.hasCharStyle() &&
			        !pRunAttribute.hasParaStyle())
				delCharOverStyle(nInx - 1);
		}
		// A mark run is empty when it holds no attributes; text, inline and hyperlink runs are
		// never removed here.
		for (int nInx = getMarkCount(); nInx > 0; nInx--)
		{
			IxTextRunMark pRunAttribute = getMark(nInx - 1);
			if (pRunAttribute.getCount() == 0)
				delMark(nInx - 1);
		}
	}

	public void delete(int pStart, int pLength) {
		// Removes pLength characters from pStart and updates each run list with the same four
		// cases: runs inside the range are removed, a run containing pStart is cut back, a run
		// containing the range end moves to pStart and shrinks, and runs after the range move
		// left.
		int nInx = 0;

		// -1 means through the end of the thread: length 30 and pStart 10 give pLength 20.
		if (pLength == -1) {
			pLength = getLength() - pStart;
		}

		// Zero or negative lengths do nothing.
		if (pLength < 1) {
			return;
		}

		// First Text 
		for (nInx = getTextCount(); nInx > 0; nInx--) {
			// Walking from the last run keeps the remaining indexes valid when a run is deleted.
			IxTextRunString textRun = getText(nInx - 1);
			if (pStart <= textRun.getStart()
			        && textRun.getEnd() < (pStart + pLength)) {
				delText(nInx - 1);
			} else if (textRun.getStart() <= pStart
			           && pStart <= textRun.getEnd()) {
				// The run holds pStart: its text before pStart is kept plus, when the range ends
				// inside the run, the text after it; run 10..19 with pStart 12 and pLength 3 keeps
				// offsets 0..1 and 5..9 and ends at 16.
				String aText = textRun.getText();
				String aTempText = aText.substring(0, pStart - textRun.getStart());
				if (pStart + pLength - 1 < textRun.getEnd()) {
					aTempText += aText.substring(pStart - textRun.getStart() + pLength);
				}
				textRun.setText(aTempText);
				// A range ending past this run leaves the run ending just before pStart.
				if (pStart + pLength - 1 < textRun.getEnd()) {
					textRun.setEnd(textRun.getEnd() - pLength);
				} else {
					textRun.setEnd(pStart - 1);
				}
			} else if (textRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= textRun.getEnd()) {
				// The run starts inside the range and holds its end: its leading part is cut and
				// it moves to pStart; run 10..19 with range 5..12 keeps offsets 3..9 as 5..11,
				// since setEnd reads the start already moved to pStart.
				String aText = textRun.getText();
				String aTempText = aText.substring(pStart + pLength - textRun.getStart());
				textRun.setText(aTempText);
				textRun.setStart(pStart);
				textRun.setEnd(textRun.getEnd() - pLength - pStart + textRun.getStart());
			} else if ((pStart + pLength) <= textRun.getStart()) {
				// Runs after the range move left by pLength without changing width.
				textRun.setStart(textRun.getStart() - pLength);
				textRun.setEnd(textRun.getEnd() - pLength);
			}
		}

		// Second Para Styles
		for (nInx = getParaStyleCount(); nInx > 0; nInx--) {
			// Paragraph style runs go through the same four cases, without text to cut.
			InTextRunStyle styleRun = getParaStyle(nInx - 1);
			if (pStart <= styleRun.getStart()
			        && styleRun.getEnd() < (pStart + pLength)) {
				delParaStyle(nInx - 1);
			} else if (styleRun.getStart() <= pStart
			           && pStart <= styleRun.getEnd()) {
				if (pStart + pLength - 1 < styleRun.getEnd()) {
					styleRun.setEnd(styleRun.getEnd() - pLength);
				} else {
					styleRun.setEnd(pStart - 1);
				}
			} else if (styleRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= styleRun.getEnd()) {
				// setStart runs first, so setEnd subtracts the new start: run 10..19 with range
				// 5..12 becomes 5..11.
				styleRun.setStart(pStart);
				styleRun.setEnd(styleRun.getEnd() - pLength - pStart + styleRun.getStart());
			} else if ((pStart + pLength) <= styleRun.getStart()) {
				styleRun.setStart(styleRun.getStart() - pLength);
				styleRun.setEnd(styleRun.getEnd() - pLength);
			}
		}

		// Third Para OverStyles
		for (nInx = getParaOverStyleCount(); nInx > 0; nInx--) {
			// Paragraph override runs use the same four cases.
			InTextRunStyle styleRun = getParaOverStyle(nInx - 1);
			if (pStart <= styleRun.getStart()
			        && styleRun.getEnd() < (pStart + pLength)) {
				delParaOverStyle(nInx - 1);
			} else if (styleRun.getStart() <= pStart
			           && pStart <= styleRun.getEnd()) {
				if (pStart + pLength - 1 < styleRun.getEnd()) {
					styleRun.setEnd(styleRun.getEnd() - pLength);
				} else {
					styleRun.setEnd(pStart - 1);
				}
			} else if (styleRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= styleRun.getEnd()) {
				styleRun.setStart(pStart);
				styleRun.setEnd(styleRun.getEnd() - pLength - pStart + styleRun.getStart());
			} else if ((pStart + pLength) <= styleRun.getStart()) {
				styleRun.setStart(styleRun.getStart() - pLength);
				styleRun.setEnd(styleRun.getEnd() - pLength);
			}
		}

		// Fourth Char Styles
		for (nInx = getCharStyleCount(); nInx > 0; nInx--) {
			// Character style runs use the same four cases.
			InTextRunStyle styleRun = getCharStyle(nInx - 1);
			if (pStart <= styleRun.getStart()
			        && styleRun.getEnd() < (pStart + pLength)) {
				delCharStyle(nInx - 1);
			} else if (styleRun.getStart() <= pStart
			           && pStart <= styleRun.getEnd()) {
				if (pStart + pLength - 1 < styleRun.getEnd()) {
					styleRun.setEnd(styleRun.getEnd() - pLength);
				} else {
					styleRun.setEnd(pStart - 1);
				}
			} else if (styleRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= styleRun.getEnd()) {
				styleRun.setStart(pStart);
				styleRun.setEnd(styleRun.getEnd() - pLength - pStart + styleRun.getStart());
			} else if ((pStart + pLength) <= styleRun.getStart()) {
				styleRun.setStart(styleRun.getStart() - pLength);
				styleRun.setEnd(styleRun.getEnd() - pLength);
			}
		}

		// Fifth Char OverStyles
		for (nInx = getCharOverStyleCount(); nInx > 0; nInx--) {
			// Character override runs use the same four cases.
			InTextRunStyle styleRun = getCharOverStyle(nInx - 1);
			if (pStart <= styleRun.getStart()
			        && styleRun.getEnd() < (pStart + pLength)) {
				delCharOverStyle(nInx - 1);
			} else if (styleRun.getStart() <= pStart
			           && pStart <= styleRun.getEnd()) {
				if (pStart + pLength - 1 < styleRun.getEnd()) {
					styleRun.setEnd(styleRun.getEnd() - pLength);
				} else {
					styleRun.setEnd(pStart - 1);
				}
			} else if (styleRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= styleRun.getEnd()) {
				styleRun.setStart(pStart);
				styleRun.setEnd(styleRun.getEnd() - pLength - pStart + styleRun.getStart());
			} else if ((pStart + pLength) <= styleRun.getStart()) {
				styleRun.setStart(styleRun.getStart() - pLength);
				styleRun.setEnd(styleRun.getEnd() - pLength);
			}
		}

		// Sixth Marks
		for (nInx = getMarkCount(); nInx > 0; nInx--) {
			// Mark runs use the same four cases; a mark running past the range keeps its tail.
			IxTextRunMark pMark = getMark(nInx - 1);
			if (pStart <= pMark.getStart()
			        && pMark.getEnd() < (pStart + pLength)) {
				delMark(nInx - 1);
			} else if (pMark.getStart() <= pStart && pStart <= pMark.getEnd()) {
				if (pStart + pLength - 1 < pMark.getEnd()) {
					pMark.setEnd(pMark.getEnd() - pLength);
				} else {
					pMark.setEnd(pStart - 1);
				}
			} else if (pMark.getStart() <= (pStart + pLength) && (pStart + pLength - 1) <= pMark.getEnd()) {
				pMark.setStart(pStart);
				pMark.setEnd(pMark.getEnd() - pLength - pStart + pMark.getStart());
			} else if ((pStart + pLength) <= pMark.getStart()) {
				pMark.setStart(pMark.getStart() - pLength);
				pMark.setEnd(pMark.getEnd() - pLength);
			}
		}

		// Seventh Inlines
		for (nInx = getInlineCount(); nInx > 0; nInx--) {
			// Inline runs use the same cases; an inline whose placeholder is deleted is removed.
			IxTextRunInline pInline = getInline(nInx - 1);
			if (pStart <= pInline.getStart()
			        && pInline.getEnd() < (pStart + pLength)) {
				delInline(nInx - 1);
			} else if (pInline.getStart() <= pStart && pStart <= pInline.getEnd()) {
				if (pStart + pLength - 1 < pInline.getEnd()) {
					pInline.setEnd(pInline.getEnd() - pLength);
				} else {
					pInline.setEnd(pStart - 1);
				}
			} else if (pInline.getStart() <= (pStart + pLength - 1) && (pStart + pLength - 1) <= pInline.getEnd()) {
				pInline.setStart(pStart);
				pInline.setEnd(pInline.getEnd() - pLength - pStart + pInline.getStart());
			} else if ((pStart + pLength) <= pInline.getStart()) {
				pInline.setStart(pInline.getStart() - pLength);
				pInline.setEnd(pInline.getEnd() - pLength);
			}
		}

		// Eighth Hyperlinks
		for (nInx = getHyperlinkCount(); nInx > 0; nInx--) {
			// Hyperlink runs use the same four cases.
			InTextRunHyperlink pHyperlink = getHyperlink(nInx - 1);
			if (pStart <= pHyperlink.getStart()
			        && pHyperlink.getEnd() < (pStart + pLength)) {
				delHyperlink(nInx - 1);
			} else if (pHyperlink.getStart() <= pStart && pStart <= pHyperlink.getEnd()) {
				if (pStart + pLength - 1 < pHyperlink.getEnd()) {
					pHyperlink.setEnd(pHyperlink.getEnd() - pLength);
				} else {
					pHyperlink.setEnd(pStart - 1);
				}
			} else if (pHyperlink.getStart() <= (pStart + pLength - 1) && (pStart + pLength - 1) <= pHyperlink.getEnd()) {
				pHyperlink.setStart(pStart);
				pHyperlink.setEnd(pHyperlink.getEnd() - pLength - pStart + pHyperlink.getStart());
			} else if ((pStart + pLength) <= pHyperlink.getStart()) {
				pHyperlink.setStart(pHyperlink.getStart() - pLength);
				pHyperlink.setEnd(pHyperlink.getEnd() - pLength);
			}
		}

		// length drops by pLength after every list has been adjusted.
		length -= pLength;
	}

	public void removeConflictingMarks(InStoryThread story, int start, MarkTypeEnum markType) throws ComoException
	{
		// Takes the first mark of markType found in the other story; when start lies inside its
		// range, every mark of that type in this thread is deleted one after another.
		IxMarkData targetMark = story.findMark(0, markType);
		IxMarkData myMark = null;
		
		if ((targetMark) !=  null && (start >=targetMark.getStartPosition())&& (start < targetMark.getStartPosition()+ targetMark.getLength())) {
			
			int start2 =0;
			// start2 jumps to the end of each mark just deleted; the loop ends when findMark
			// returns null or start2 reaches length.
			while (start2 < getLength()){
				myMark = findMark(start2,markType);
				if (myMark == null){
					break;
				}
				
				deleteMark(myMark.getStartPosition(), myMark.getLength(), markType);
				start2 =  myMark.getStartPosition() + myMark.getLength();
			} 		
		}
	}

	/**
	 * Runs the check once for each value of MarkTypeEnum in declaration order.
	 */
	public void removeConflictingMarks(InStoryThread story, int start) throws ComoException
	{
		for(MarkTypeEnum e : MarkTypeEnum.values())
			removeConflictingMarks(story, start, e);
	}

	public void replaceMarked(int pStart, int pLength, InStoryThread story) throws ComoException {
		IxMarkData leftKomMark, rightKomMark, leftPlhMark, rightPlhMark, leftKorMark, rightKorMark;
		IxMarkData leftHtmlMark, rightHtmlMark, leftInetMark, rightInetMark, leftStrikeMark, rightStrikeMark;
		IxMarkData leftTableMark, rightTableMark;
		
		// Replaces pLength characters at pStart with story, keeping marks of each known type on
		// both sides: such marks are removed, the story is inserted, the old text is deleted and
		// the removed marks are set again with adjusted lengths.
		int storyLength = story.getLength();

		// Marks touching the replaced range are removed first and set again with adjusted length afterwards
		leftKomMark = rightKomMark = null;
		// A comment mark found at pStart is kept for restoring only when it starts exactly at
		// pStart and covers the whole replaced range; any other mark there stays in place and is
		// not restored.
		if ((rightKomMark = getMark(pStart, MarkTypeEnum.KOMMARK)) != null) {
			if ((pStart == rightKomMark.getStartPosition()) && ((pStart + pLength) <= (rightKomMark.getStartPosition() + rightKomMark.getLength()))) {
				delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
			} else {
				rightKomMark = null;
			}

		}
		if (pStart != 0) {
			// A comment mark covering the character before pStart is always removed here and set
			// again after the replacement.
			if ((leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null) {
				delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
			}
		}

		leftPlhMark = rightPlhMark = null;
		// Placeholder marks get the same left and right handling as comment marks.
		if ((rightPlhMark = getMark(pStart, MarkTypeEnum.PLHMARK)) != null) {
			if ((pStart == rightPlhMark.getStartPosition()) && ((pStart + pLength) <= (rightPlhMark.getStartPosition() + rightPlhMark.getLength()))) {
				delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
			} else {
				rightPlhMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null) {
				delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
			}
		}

		leftKorMark = rightKorMark = null;
		// Correction marks get the same left and right handling.
		if ((rightKorMark = getMark(pStart, MarkTypeEnum.KORMARK)) != null) {
			if ((pStart == rightKorMark.getStartPosition()) && ((pStart + pLength) <= (rightKorMark.getStartPosition() + rightKorMark.getLength()))) {
				delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
			} else {
				rightKorMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null) {
				delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
			}
		}

		leftTableMark = rightTableMark = null;
		// Table marks get the same left and right handling.
		if ((rightTableMark = getMark(pStart, MarkTypeEnum.TABLEMARK)) != null) {
			if ((pStart == rightTableMark.getStartPosition()) && ((pStart + pLength) <= (rightTableMark.getStartPosition() + rightTableMark.getLength()))) {
				delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
			} else {
				rightTableMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null) {
				delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
			}
		}

		leftStrikeMark = rightStrikeMark = null;
		// Strike marks get the same left and right handling.
		if ((rightStrikeMark = getMark(pStart, MarkTypeEnum.STRIKEMARK)) != null) {
			if ((pStart == rightStrikeMark.getStartPosition()) && ((pStart + pLength) <= (rightStrikeMark.getStartPosition() + rightStrikeMark.getLength()))) {
				delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
			} else {
				rightStrikeMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null) {
				delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
			}
		}

		leftInetMark = rightInetMark = null;
		// Internet marks get the same left and right handling.
		if ((rightInetMark = getMark(pStart, MarkTypeEnum.INETMARK)) != null) {
			if ((pStart == rightInetMark.getStartPosition()) && ((pStart + pLength) <= (rightInetMark.getStartPosition() + rightInetMark.getLength()))) {
				delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
			} else {
				rightInetMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null) {
				delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
			}
		}

		leftHtmlMark = rightHtmlMark = null;
		// HTML marks get the same left and right handling.
		if ((rightHtmlMark = getMark(pStart, MarkTypeEnum.HTMLMARK)) != null) {
			if ((pStart == rightHtmlMark.getStartPosition()) && ((pStart + pLength) <= (rightHtmlMark.getStartPosition() + rightHtmlMark.getLength()))) {
				delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
			} else {
				rightHtmlMark = null;
			}
		}
		if (pStart != 0) {
			if ((leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null) {
				delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
			}
		}

		// The story is inserted before the old text is deleted, so the old text then lies at
		// pStart+storyLength; replacing 4 characters at 10 with a 6-character story deletes
		// 16..19.
		insertAt(pStart, story);
		delete((pStart + storyLength), pLength);

		if (leftKomMark != null) {
			// A left mark ending before the replaced range end is set again unchanged; one
			// reaching into the range grows by storyLength-pLength, so a mark of length 11 at 5
			// with 4 characters at 10 replaced by 6 becomes length 13.
			if ((leftKomMark.getStartPosition() + leftKomMark.getLength()) < (pStart + pLength)) {
				setMark(leftKomMark);
			} else {
				leftKomMark.setLength(leftKomMark.getLength() + storyLength - pLength);
				setMark(leftKomMark);
			}
		}

		if (rightKomMark != null) {
			// The right mark started at pStart and covered the range, so its length changes by the
			// size difference between the story and the replaced text.
			rightKomMark.setLength(rightKomMark.getLength() - pLength + storyLength);
			setMark(rightKomMark);
		}

		if (leftPlhMark != null) {
			// Placeholder marks on the left use the same rule as comment marks.
			if (leftPlhMark.getStartPosition() + leftPlhMark.getLength() < (pStart + pLength)) {
				setMark(leftPlhMark);
			} else {
				leftPlhMark.setLength(leftPlhMark.getLength() + storyLength - pLength);
				setMark(leftPlhMark);
			}
		}

		if (rightPlhMark != null) {
			// A right placeholder mark changes length by the same difference.
			rightPlhMark.setLength(rightPlhMark.getLength() - pLength + storyLength);
			setMark(rightPlhMark);
		}

		if (leftTableMark != null) {
			if (leftTableMark.getStartPosition() + leftTableMark.getLength() < (pStart + pLength)) {
				setMark(leftTableMark);
			} else {
				leftTableMark.setLength(leftTableMark.getLength() + storyLength - pLength);
				setMark(leftTableMark);
			}
		}

		if (rightTableMark != null) {
			rightTableMark.setLength(rightTableMark.getLength() - pLength + storyLength);
			setMark(rightTableMark);
		}

		if (leftKorMark != null) {
			if (leftKorMark.getStartPosition() + leftKorMark.getLength() < (pStart + pLength)) {
				setMark(leftKorMark);
			} else {
				leftKorMark.setLength(leftKorMark.getLength() + storyLength - pLength);
				setMark(leftKorMark);
			}
		}

		if (rightKorMark != null) {
			rightKorMark.setLength(rightKorMark.getLength() - pLength + storyLength);
			setMark(rightKorMark);
		}

		if (leftStrikeMark != null) {
			if (leftStrikeMark.getStartPosition() + leftStrikeMark.getLength() < (pStart + pLength)) {
				setMark(leftStrikeMark);
			} else {
				leftStrikeMark.setLength(leftStrikeMark.getLength() + storyLength - pLength);
				setMark(leftStrikeMark);
			}
		}

		if (rightStrikeMark != null) {
			rightStrikeMark.setLength(rightStrikeMark.getLength() - pLength + storyLength);
			setMark(rightStrikeMark);
		}

		if (leftInetMark != null) {
			if (leftInetMark.getStartPosition() + leftInetMark.getLength() < (pStart + pLength)) {
				setMark(leftInetMark);
			} else {
				leftInetMark.setLength(leftInetMark.getLength() + storyLength - pLength);
				setMark(leftInetMark);
			}
		}

		if (rightInetMark != null) {
			rightInetMark.setLength(rightInetMark.getLength() - pLength + storyLength);
			setMark(rightInetMark);
		}

		if (leftHtmlMark != null) {
			if (leftHtmlMark.getStartPosition() + leftHtmlMark.getLength() < (pStart + pLength)) {
				setMark(leftHtmlMark);
			} else {
				leftHtmlMark.setLength(leftHtmlMark.getLength() + storyLength - pLength);
				setMark(leftHtmlMark);
			}
		}

		if (rightHtmlMark != null) {
			rightHtmlMark.setLength(rightHtmlMark.getLength() - pLength + storyLength);
			setMark(rightHtmlMark);
		}

	}

	public BaseLineShift getBaseLineShift(int pStart) {
		BaseLineShift result;
		IxAttributeDouble attribute;
		InTextRunStyle styleRun;
		int[] indexArr = new int[1];

		result = null;
		attribute = null;
		styleRun = null;
		// Looks at the override run at pStart; when it carries a baseline shift, the answer is
		// widened over neighbouring override runs with the same value.
		if ((styleRun = findCharOverStyle(pStart, indexArr)) != null) {
			// The attribute is read as IxAttributeDouble; runs without this attribute give no
			// result.
			if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				double value = attribute.getValue();

				// Walk left while the previous run ends exactly at runStart-1 and holds an equal
				// shift; runs 0..4 and 5..9 with shift 2.0 and pStart 7 give start 0.
				for (int index = indexArr[0]; index > 0; index--) {
					styleRun = getCharOverStyle(index - 1);
					if ((styleRun.getStart() <= (runStart - 1)) && ((runStart - 1) <= styleRun.getEnd())) {
						if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
								InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
							if (attribute.getValue() == value) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}

				// Walk right the same way from the run after the found one, stopping at a gap, a
				// missing attribute or another value.
				for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
					styleRun = getCharOverStyle(index);
					if ((styleRun.getStart() <= (runEnd + 1)) && ((runEnd + 1) <= styleRun.getEnd())) {
						if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
								InAttributeClassEnum.kTextAttrBLShiftBoss.value, null)) != null) {
							if (attribute.getValue() == value) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}

				// The inclusive range gives length runEnd-runStart+1, 10 for 0..9.
				int runLength = runEnd - runStart + 1;
				result = new BaseLineShift(runStart, runLength, value);
			}
		}
		if (result == null) {
			// With no shift at pStart the result is the marker start -1, length -1 and
			// Integer.MIN_VALUE.
			result = new BaseLineShift(-1, -1, Integer.MIN_VALUE);
		}

		return result;
	}

	public void setBaseLineShift(BaseLineShift shift) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = shift.getStartPos();
		int tLength = shift.getLength();
		// Splitting makes the range covered by whole override runs, filling gaps with empty runs,
		// and returns their indexes.
		this.splitCharOverStyleRun(tStart, tLength, runList);

		// Each listed run gets the shift, updating an existing attribute or adding a new one.
		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			IxAttributeDouble attribute = null;
			if((attribute=(IxAttributeDouble) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrBLShiftBoss.value, null))!=null) {
				attribute.setValue(shift.getShift());
			} else {
				attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrBLShiftBoss.value);
				attribute.setValue(shift.getShift());
				styleRun.addCharOverride(attribute);
			}
		}
		// Runs untouched by the split that hold nothing are removed; all listed runs now carry the
		// shift and stay.
		this.clearEmptyRuns();
	}

	public StyleName getCharStyleName(int tStart) {
		StyleName result = null;
		InTextRunStyle styleRun = null;
		InTextStyle charStyle = null;
		int[] indexArr = new int[1];

		// Character style run at tStart with a style object; neighbours touching it with the same
		// style name widen the range.
		if((styleRun=this.findCharStyle(tStart, indexArr))!=null) {
			if((charStyle = styleRun.getCharStyle())!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				String value = charStyle.getStyleName();
	
				// Walk left while the previous run touches runStart and has the same name.
				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharStyle(index-1);
					charStyle = styleRun.getCharStyle();
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if(value.equals(charStyle.getStyleName())) {
							runStart = styleRun.getStart();
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharStyleCount();index<count;index++) {
					styleRun = this.getCharStyle(index);
					charStyle = styleRun.getCharStyle();
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if(value.equals(charStyle.getStyleName())) {
							runEnd = styleRun.getEnd();
						} else {
							break;
						}
					} else {
						break;
					}
				}
				// The name tag meaning no character style is reported as an empty name, after the
				// widening, so runs with that tag still merge with each other.
				if(InXMLTagEnum.IN_XMLSTORY_TAG_NOCSTYLE.value.equals(value)) {
					value = "";
				}
				int runLength = runEnd - runStart + 1;
				result = new StyleName(runStart,runLength, value);
			}
		}
		if(result==null) {
			result = new StyleName(-1,-1,"");
		}
		return result;
	}

	public void setCharStyleName(StyleName charStyleName) {
		int tStart = charStyleName.getStartPos();
		int tLength = charStyleName.getLength();
		String name = charStyleName.getName();
		
		// Both character override and character style runs are cleared from the range, so the new
		// style applies without local overrides.
		this.removeCharOverStyleRun(tStart, tLength);
		// removeStyleRun returns the index where a run for the range keeps the list sorted.
		int idx = this.removeCharStyleRun(tStart,tLength);
		
		InTextStyle inTextStyle = new InTextStyle();
		inTextStyle.setStyle(name,0);
		InTextRunStyle styleRun = new InTextRunStyle(tStart,tStart+tLength-1);
		styleRun.setCharStyle(inTextStyle);
		// One run covering the whole range with only the named character style is inserted there.
		charStyleRunArr.add(idx, styleRun);
	}

	public ColorName getColorName(int pStart) {
		ColorName result = null;
		InAttributeColor attribute = null;
		InTextRunStyle styleRun = null;
		int[] indexArr = new int[1];

		if((styleRun=this.findCharOverStyle(pStart, indexArr))!=null) {
			// The override run at pStart must hold a color attribute; touching neighbours with an
			// equal color name widen the range.
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				// Names are compared with equals, so the name of the found run must not be null.
				String value = attribute.getColorName();

				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharOverStyle(index-1);
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(value.equals(attribute.getColorName())) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharOverStyleCount();index<count;index++) {
					styleRun = this.getCharOverStyle(index);
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(value.equals(attribute.getColorName())) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
				int runLength = runEnd - runStart + 1;
				result = new ColorName(runStart,runLength, value);
			}
		}
		if(result==null) {
			result = new ColorName(-1,-1,"");
		}
		return result;
	}

	public void setColorName(ColorName colorName) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = colorName.getStartPos();
		int tLength = colorName.getLength();
		String name = colorName.getName();
		this.splitCharOverStyleRun(tStart, tLength, runList);

		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			InAttributeColor attribute = null;
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				// A different name resets the existing color attribute with clear() before the
				// name is set; an equal name leaves the attribute untouched, tint included.
				if(!name.equals(attribute.getColorName())) {
					attribute.clear();
					attribute.setColorName(name);
				}
			} else {
				attribute = new InAttributeColor(InAttributeClassEnum.kTextAttrColorBoss.value);
				attribute.setColorName(name);
				styleRun.addCharOverride(attribute);
			}
		}
		// Removes runs left empty by the split; listed runs keep the color attribute just set.
		this.clearEmptyRuns();
	}

	public ColorShade getColorShade(int pStart) {
		ColorShade result = null;
		InAttributeColor attribute = null;
		InTextRunStyle styleRun = null;
		int[] indexArr = new int[1];

		if((styleRun=this.findCharOverStyle(pStart, indexArr))!=null) {
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				int runStart = styleRun.getStart();
				int runEnd = styleRun.getEnd();
				// The shade is the tint of the same color attribute that holds the color name, so
				// one attribute carries both values.
				double value = attribute.getTint();

				for(int index=indexArr[0];index>0;index--) {
					styleRun = this.getCharOverStyle(index-1);
					if(styleRun.getStart()<=(runStart-1) && (runStart-1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(attribute.getTint() == value) {
								runStart = styleRun.getStart();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
		
				}
				for(int index=indexArr[0]+1,count=this.getCharOverStyleCount();index<count;index++) {
					styleRun = this.getCharOverStyle(index);
					if(styleRun.getStart()<=(runEnd+1) && (runEnd+1)<=styleRun.getEnd()) {
						if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
							if(attribute.getTint() == value) {
								runEnd = styleRun.getEnd();
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
				int runLength = runEnd - runStart + 1;
				result = new ColorShade(runStart,runLength, value);
			}
		}
		if(result==null) {
			// With no color at pStart the result is start -1, length -1 and Integer.MIN_VALUE.
			result = new ColorShade(-1,-1,Integer.MIN_VALUE);
		}
		return result;
	}

	public void setColorShade(ColorShade colorShade) {
		ArrayList<Integer> runList = new ArrayList<Integer>();
		int tStart = colorShade.getStartPos();
		int tLength = colorShade.getLength();
		this.splitCharOverStyleRun(tStart, tLength, runList);

		for (int index=0,count=runList.size();index<count;index++) {
			int idx = runList.get(index).intValue();
			InTextRunStyle styleRun = this.getCharOverStyle(idx);
			InAttributeColor attribute = null;
			if((attribute=(InAttributeColor) styleRun.findCharOverride(InAttributeClassEnum.kTextAttrColorBoss.value, null))!=null) {
				// The tint is set on the existing color attribute, keeping its name, or on a new
				// color attribute that has no name set here.
				attribute.setTint(colorShade.getShade());
			} else {
				attribute = new InAttributeColor(InAttributeClassEnum.kTextAttrColorBoss.value);
				attribute.setTint(colorShade.getShade());
				styleRun.addCharOverride(attribute);
			}
		}
		this.clearEmptyRuns();
	}

	// Derives the combined font attributes (style bits and run extent) for a position by scanning
	// neighbouring character-style runs.
	public FontAttributes getFontAttributes(final int pStart)
	{
		// value collects flag bits from six override attributes; runStart and runEnd hold the
		// intersection of the ranges where each attribute keeps its value.
		FontAttributes result = null;
		short value = 0;
		int runStart = -1;
		int runEnd = -1;

		InTextRunStyle styleRun = null;
		int[] indexArr = new int[1];

		{			
			InAttributeFont fontFaceAttr = null;
			// Font style name block: the lookup at pStart is repeated in every block because the
			// previous block's scans overwrote styleRun and indexArr.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (fontFaceAttr = (InAttributeFont)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				String stringValue = fontFaceAttr.getFontName();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					// A neighbour counts only when it touches tempStart and carries a font style
					// attribute with the same name; any other case falls to the break.
					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (fontFaceAttr = (InAttributeFont)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
					{
						if (fontFaceAttr.getFontName().equals(stringValue) == true)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					// Reached when the neighbour leaves a gap, lacks the attribute or differs,
					// ending the widening to the left.
					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (fontFaceAttr = (InAttributeFont)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null)
					{
						if (fontFaceAttr.getFontName().equals(stringValue) == true)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// determine appropriate font attribute flags
				String fontName = stringValue.toLowerCase();

				// Names that are empty or contain roman or regular set no flags; otherwise italic
				// or oblique set bit 1 and bold, heavy or black set bit 2, so "Bold Italic" gives
				// 3.
				if (fontName.isEmpty() == true || fontName.contains("roman") == true || fontName.contains("regular") == true)
				{
					value |= 0;
				}
				else
				{
					// italic
					if (fontName.contains("italic") == true || fontName.contains("oblique") == true)
					{
						value |= 1;
					}

					// bold
					if (fontName.contains("bold") == true || fontName.contains("heavy") == true || fontName.contains("black") == true)
					{
						value |= 2;
					}
				}

				// Intersect with earlier blocks: keep the later start and the earlier end, so a
				// font style over 0..20 and an underline over 5..30 give 5..20.
				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeShort shortAttr = null;
			// Strikethrough block: widened like the font style, and any value above 0 sets bit
			// 0x200.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (shortAttr = (IxAttributeShort)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				short shortValue = shortAttr.getValue();

				// checking preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check following style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (strikethrough)
				if (shortValue > 0)
				{
					// Only positive values set the strikethrough bit, so a stored 0 counts as off
					// but still narrows the range.
					value |= 0x200;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeShort shortAttr = null;
			// No-break block: widened the same way, setting bit 0x80 for a positive value.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (shortAttr = (IxAttributeShort)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				short shortValue = shortAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (shortAttr = (IxAttributeShort)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null)
					{
						if (shortAttr.getValue() == shortValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (no break)
				if (shortValue > 0)
				{
					value |= 0x80;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			// Underline block: only the single-underline mode sets bit 4; other modes narrow the
			// range but set no bit.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (underline)
				if (longValue == UnderlineModeEnum.kUnderlineSingle.value)
				{
					value |= 4;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			// Capitalization block: all caps sets 0x400 and small caps sets 0x800; other modes set
			// nothing.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (all caps / small caps)
				if (longValue == CapitalizeModeEnum.kCapAll.value)
				{
					value |= 0x400;
				}
				else if (longValue == CapitalizeModeEnum.kCapSmallLowercase.value)
				{
					value |= 0x800;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		{
			IxAttributeLong longAttr = null;
			// Position block: superscript sets 0x20, subscript 0x40 and superior 0x100.
			if ((styleRun = this.findCharOverStyle(pStart, indexArr)) != null && (longAttr = (IxAttributeLong)styleRun
					.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
			{
				int tempStart = styleRun.getStart();
				int tempEnd = styleRun.getEnd();
				long longValue = longAttr.getValue();

				// check preceding style
				for (int index = indexArr[0]; index > 0; --index)
				{
					styleRun = this.getCharOverStyle(index - 1);

					if (styleRun.getStart() <= (tempStart - 1) && (tempStart - 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempStart = styleRun.getStart();
							continue;
						}
					}

					break;
				}

				// check succeeding style
				for (int index = indexArr[0] + 1, count = this.getCharOverStyleCount(); index < count; ++index)
				{
					styleRun = this.getCharOverStyle(index);

					if (styleRun.getStart() <= (tempEnd + 1) && (tempEnd + 1) <= styleRun.getEnd()
							&& (longAttr = (IxAttributeLong)styleRun
									.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null)
					{
						if (longAttr.getValue() == longValue)
						{
							tempEnd = styleRun.getEnd();
							continue;
						}
					}

					break;
				}

				// assign appropriate flag to font attribute flags (superscript / subscript / superior)
				if (longValue == PositionModeEnum.kPosSuperscript.value)
				{
					value |= 0x20;
				}
				else if (longValue == PositionModeEnum.kPosSubscript.value)
				{
					value |= 0x40;
				}
				else if (longValue == PositionModeEnum.kPosSuperior.value)
				{
					value |= 0x100;
				}

				if (runStart == -1 || tempStart > runStart)
				{
					runStart = tempStart;
				}

				if (runEnd == -1 || tempEnd < runEnd)
				{
					runEnd = tempEnd;
				}
			}
		}

		// With no attribute found runStart and runEnd stay -1, which gives start -1 and length 1
		// with value 0.
		result = new FontAttributes(runStart, runEnd - runStart + 1, value);

		return result;
	}

    public FontAttributes getFontAttributes(int pStart, List<String> boldNameArr, List<String> italicNameArr) {
        FontAttributes result = null;
        short value = 0;    // attribute mask
        // startPos and endPos start at -1 and narrow to the intersection of each attribute's
        // widened range, as in the other overload.
        int startPos, endPos;
        startPos = endPos = -1;

        // Font Name
        // 字体名字
        InTextRunStyle charOverird = null;
        // Same scans as getFontAttributes(int); the difference is the extra bold and italic name
        // lists.
        int[] arrIndex = new int[1];
        InAttributeFont attrFontStyle = null;

        //Check InAttributeClassEnum.kTextAttrFontStyleBoss
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            // Font name
            // 字体名字
            String s = attrFontStyle.getFontName();

            for(int i = arrIndex[0]; i > 0; i--) {

                charOverird = getCharOverStyle(i - 1);
                if(charOverird.getStart() <= start - 1 && start - 1 <= charOverird.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            attrFontStyle.getFontName().equals(s)) {
                        start = charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(int i = arrIndex[0] + 1, imax = getCharOverStyleCount(); i < imax; i++) {

                charOverird = getCharOverStyle(i);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            attrFontStyle.getFontName().equals(s)) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            // Names are lowercased before matching; entries of the extra lists are compared as
            // given, so they only match when written in lowercase.
            String lowerStr = s.toLowerCase();
            //// Regular
            if(lowerStr.isEmpty() || lowerStr.contains("roman") || lowerStr.contains("regular")) {
                value |= 0;
            } else {

                //// Italic
                // 斜体
                if(lowerStr.contains("italic") || lowerStr.contains("oblique")) {
                    value |= 1;

                } else {
                    // The extra italic words are tried only when the built-in words are absent;
                    // the first match sets bit 1 and ends the search.
                    for (int i = 0; i <italicNameArr.size(); i++) {
                        String name = italicNameArr.get(i);
                        if (lowerStr.contains(name)) {
                            value |= 1;
                            break;
                        }
                    }
                }

                ///Bold
                //// 粗体
                if(lowerStr.contains("bold") || lowerStr.contains("heavy") || lowerStr.contains("black")) {
                    value |= 2;

                } else {
                    // Bold words from the list are tried only when bold, heavy and black are
                    // absent.
                    for(int i = 0; i < boldNameArr.size(); i++) {
                        String name = boldNameArr.get(i);
                        if (lowerStr.contains(name)) {
                            value |= 2;
                            break;
                        }
                    }
                }
            }

            //Save position
            //记录位置
            if(startPos == -1 || start > startPos) {
                startPos = start;
            }

            if(endPos == -1 || end < endPos) {
                endPos = end;
            }
        }

        // Strike out
        IxAttributeShort attrStrike = null;
        // Strikethrough: widened over touching runs with an equal value; a positive value sets
        // 0x200.
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrStrike = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null){

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            short ss = attrStrike.getValue();

            for (int i = arrIndex[0]; i > 0; i--) {

                charOverird = getCharOverStyle(i - 1);
                if (charOverird.getStart() <= start - 1 && start - 1 <= charOverird.getEnd()) {

                    if ((attrStrike = (IxAttributeShort) charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null &&
                            attrStrike.getValue() == ss) {
                        start = charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird = getCharOverStyle(x);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrStrike = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null &&
                            attrStrike.getValue() == ss) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            if(ss > 0) {
                value |= 0x200;
            }

            //// Save position
            if(startPos == -1 || start > startPos) {
                startPos = start;
            }

            if(endPos == -1 || end < endPos) {
                endPos = end;
            }



        }

        // No break
        IxAttributeShort attrNoBreak = null;
        // No break: widened the same way; a positive value sets 0x80.
        if ((charOverird = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrNoBreak = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null) {

            int start = charOverird.getStart();
            int end = charOverird.getEnd();

            short ss = attrNoBreak.getValue();

            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrNoBreak=(IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value,null))!=null&&
                            attrNoBreak.getValue()==ss){
                        start=charOverird.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            for(int i = arrIndex[0]+1, imax = getCharOverStyleCount(); i < imax; i++){

                charOverird = getCharOverStyle(i);
                if(charOverird.getStart() <= end + 1 && end + 1 <= charOverird.getEnd()) {

                    if ((attrNoBreak = (IxAttributeShort)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null &&
                            attrNoBreak.getValue() == ss) {
                        end = charOverird.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            if(ss > 0) {
                value |= 0x80;
            }

            //Save position
            if(startPos == -1 || start > startPos) {
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // Underline
        IxAttributeLong attrUnderline=null;
        // Underline: bit 4 only for single underline, range narrowed for any value.
        if ((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null){
            int start=charOverird.getStart();
            int end=charOverird.getEnd();
            long lValue=attrUnderline.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null&&
                            attrUnderline.getValue()==lValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrUnderline=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value,null))!=null&&
                            attrUnderline.getValue()==lValue){
                        end=charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            if(lValue==UnderlineModeEnum.kUnderlineSingle.value){
                value |= 4;

            }

            // Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // Capitalization
        IxAttributeLong attrCapitalization=null;
        // Capitalization: 0x400 for all caps, 0x800 for small caps.
        if((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null){

            int start=charOverird.getStart();
            int end=charOverird.getEnd();

            long attrCValue=attrCapitalization.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null&&
                            attrCapitalization.getValue()==attrCValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrCapitalization=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value,null))!=null&&
                            attrCapitalization.getValue()==attrCValue){
                        end=charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            if(attrCValue==CapitalizeModeEnum.kCapAll.value){
                value |= 0x400;

            }else if(attrCValue==CapitalizeModeEnum.kCapSmallLowercase.value){
                value |= 0x800;
            }

            //Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }


        }

        // Position mode
        IxAttributeLong attrPosition=null;
        // Position: 0x20 superscript, 0x40 subscript, 0x100 superior.
        if((charOverird=findCharOverStyle(pStart,arrIndex))!=null&&
                (attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null){
            int start=charOverird.getStart();
            int end=charOverird.getEnd();

            long attrPValue=attrPosition.getValue();
            for(int x=arrIndex[0];x>0;x--){
                charOverird=getCharOverStyle(x-1);
                if(charOverird.getStart()<=start-1&&start-1<=charOverird.getEnd()){
                    if((attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null&&
                            attrPosition.getValue()==attrPValue){
                        start=charOverird.getStart();
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            for(int x=arrIndex[0]+1,size=getCharOverStyleCount();x<size;x++){

                charOverird=getCharOverStyle(x);
                if(charOverird.getStart()<=end+1&&end+1<=charOverird.getEnd()){
                    if((attrPosition=(IxAttributeLong)charOverird.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value,null))!=null&&
                            attrPosition.getValue()==attrPValue){
                        end = charOverird.getEnd();
                    }else{
                        break;
                    }
                }else{
                    break;
                }

            }

            if(attrPValue==PositionModeEnum.kPosSuperscript.value){
                value |= 0x20;

            }else if(attrPValue==PositionModeEnum.kPosSubscript.value){
                value |= 0x40;
            }else if(attrPValue == PositionModeEnum.kPosSuperior.value){
                value |= 0x100;
            }

            // Save position
            if(startPos==-1||start>startPos){
                startPos=start;
            }

            if(endPos==-1||end<endPos){
                endPos=end;
            }

        }

        // With no attribute found the result is start -1 and length 1, since both ends stay -1.
        result=new FontAttributes(startPos, endPos-startPos+1, value);
        return result;
    }

    public void setFontAttributes(FontAttributes fontAttributes) {

        ArrayList<Integer> arrIndex = new ArrayList<>();
        int tStart, tLength;
        short val;

        tStart = fontAttributes.getStartPos();
        tLength = fontAttributes.getLength();
        val = fontAttributes.getAttributes();


        String fontName = "";
        // Font style name: 0 gives Regular, bit 2 Bold, bit 1 Italic, both Bold Italic; a value
        // with other bits only leaves the name empty and the font style untouched.
        if(val == 0) {
            fontName = "Regular"; //Default is regular!
        }
        if((val & 2) != 0) {
            fontName = "Bold";
        }
        if((val & 1) != 0) {
            if(fontName.length()>0) {
                fontName += " ";
            }
            fontName += "Italic";
        }

        // Each remaining flag becomes an explicit on or off value, so an unset bit writes the off
        // value rather than leaving the attribute alone.
        short strikeOut = 0;
        if((val & 0x200) != 0) {
            strikeOut = 1;
        }

        short ignBreak = 0;
        if((val & 0x80) != 0) {
            ignBreak = 1;
        }

        // Underline is either single or none; other underline modes cannot be set this way.
        int underlineMode = UnderlineModeEnum.kUnderlineNone.value;
        if((val & 4) != 0) {
            underlineMode = UnderlineModeEnum.kUnderlineSingle.value;
        }

        // Position bits are tested in order, so superscript wins when several are set and normal
        // is written when none is.
        int posMode = PositionModeEnum.kPosNormal.value;
        if((val & 0x20) != 0) {
            posMode = PositionModeEnum.kPosSuperscript.value;
        } else if((val & 0x40) != 0) {
            posMode = PositionModeEnum.kPosSubscript.value;
        } else if((val & 0x100) != 0) {
            posMode = PositionModeEnum.kPosSuperior.value;
        }




        // The range is split into whole override runs, empty ones included, before any attribute
        // is written.
        splitCharOverStyleRun(tStart, tLength, arrIndex);

        InTextRunStyle trs;

        int i, imax;
        for(i = 0, imax = arrIndex.size(); i < imax; i++) {
            trs = getCharOverStyle(arrIndex.get(i));
            // Font name
            if(fontName.length() > 0) {

                InAttributeFont fontAttr = null;
                // The font style attribute is updated in place or added, only when a name was
                // derived above.
                if ((fontAttr=(InAttributeFont)trs.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {
                    fontAttr.setFontName(fontName);
                } else {
                    fontAttr=new InAttributeFont(InAttributeClassEnum.kTextAttrFontStyleBoss.value);
                    fontAttr.setFontName(fontName);
                    trs.addCharOverride(fontAttr);
                }


            }

            // Strike out
            IxAttributeShort attrShort = null;
            // Strikethrough, no break, underline and position are written into every listed run,
            // updating existing attributes or adding new ones.
            if ((attrShort=(IxAttributeShort)trs.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value, null)) != null) {
                attrShort.setValue(strikeOut);
            } else {
                attrShort=new IxAttributeShort(InAttributeClassEnum.kTextAttrStrikethruBoss.value);
                attrShort.setValue(strikeOut);
                trs.addCharOverride(attrShort);
            }

            // No-Break
            if ((attrShort=(IxAttributeShort)trs.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value, null)) != null) {
                attrShort.setValue(ignBreak);
            } else {
                attrShort=new IxAttributeShort(InAttributeClassEnum.kTextAttrNoBreakBoss.value);
                attrShort.setValue(ignBreak);
                trs.addCharOverride(attrShort);
            }


            // Underline
            IxAttributeLong attrLong = null;
            // Underline and position attributes are stored as long values taken from the enums.
            if ((attrLong= (IxAttributeLong) trs.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value, null)) != null) {
                attrLong.setValue(underlineMode);
            } else {
                attrLong=new IxAttributeLong(InAttributeClassEnum.kTextAttrUnderlineBoss.value);
                attrLong.setValue(underlineMode);
                trs.addCharOverride(attrLong);
            }

            // Position
            if ((attrLong= (IxAttributeLong) trs.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value, null)) != null) {
                attrLong.setValue(posMode);
            } else {
                attrLong=new IxAttributeLong(InAttributeClassEnum.kTextAttrPositionModeBoss.value);
                attrLong.setValue(posMode);
                trs.addCharOverride(attrLong);
            }
        }



        // Removes runs left empty; every listed run now holds at least the four flag attributes.
        clearEmptyRuns();
    }

    public FontName getFontName(int pStart) {
        FontName result = null;

        IxAttributeIdName attrIdName = null;
        int [] arrIndex = new int[1];
        InTextRunStyle charOverride = null;

        // Reads the name of the font UID attribute and widens over touching override runs with the
        // same name; the id is not compared.
        if ((charOverride = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrIdName=(IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null) {

            int start = charOverride.getStart();
            int end = charOverride.getEnd();
            String name = attrIdName.getName();

            int i, imax;
            for(i = arrIndex[0]; i > 0; i--) {
                charOverride = getCharOverStyle(i - 1);
                if(charOverride.getStart() <= start - 1 && start - 1 <= charOverride.getEnd()) {

                    if ((attrIdName = (IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null &&
                            name.equals(attrIdName.getName())) {
                        start = charOverride.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(i = arrIndex[0] + 1, imax= getCharOverStyleCount(); i <imax; i++) {
                // get the style in this position
                charOverride = getCharOverStyle(i);
                if(charOverride.getStart() <= end + 1 && end + 1 <= charOverride.getEnd()) {

                    if ((attrIdName = (IxAttributeIdName)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null &&
                            name.equals(attrIdName.getName())) {
                        end = charOverride.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            int len = end - start + 1;
            result = new FontName(start, len, name);

        }

        // Sentinel for no font at pStart: start -1, length -1, empty name.
        if(result == null) {
            result = new FontName(-1, -1, "");
        }

        return result;

    }

    public FontFaceName getFontFaceName(int pStart) {

        FontFaceName result = null;

        InAttributeFont attrFontStyle = null;
        int[] arrIndex = new int[1];
        InTextRunStyle charOverride = null;

        // Reads the font style name, the same attribute getFontAttributes decodes into bits, and
        // widens over touching runs with the same name.
        if ((charOverride = this.findCharOverStyle(pStart, arrIndex)) != null &&
                (attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null) {

            int start = charOverride.getStart();
            int end = charOverride.getEnd();
            String name = attrFontStyle.getFontName();

            int i, imax;
            for(i = arrIndex[0]; i > 0; i--) {
                // get the style in this position


                charOverride = getCharOverStyle(i - 1);
                if(charOverride.getStart() <= start - 1 && start - 1 <= charOverride.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            name.equals(attrFontStyle.getFontName())) {
                        start = charOverride.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            for(i = arrIndex[0] + 1, imax = getCharOverStyleCount(); i < imax; i++) {
                // get the style in this position


                charOverride = getCharOverStyle(i);
                if(charOverride.getStart() <= end + 1 && end + 1 <= charOverride.getEnd()) {

                    if ((attrFontStyle = (InAttributeFont)charOverride.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, null)) != null &&
                            name.equals(attrFontStyle.getFontName())) {
                        end = charOverride.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            }

            int len = end - start + 1;
            result = new FontFaceName(start, len, name);

        }

        if(result == null) {
            result = new FontFaceName(-1, -1, "");

        }

        return result;

    }

    public void setFontName(FontName fontName) {
        ArrayList<Integer> arrIndex = new ArrayList<>();

        int tStart, tLength;
        String name;
        int[] arrInt = new int[1];

        tStart = fontName.getStartPos();
        tLength = fontName.getLength();
        name = fontName.getName();

        // Splits the override runs over the range so each listed run is covered whole.
        splitCharOverStyleRun(tStart, tLength, arrIndex);

        //kTextAttrFontUIDBoss

        IxAttributeIdName attrIdNames = null;
        InTextRunStyle trs;
        int i, imax;

        for(i = 0, imax = arrIndex.size(); i < imax; i++) {
            trs = getCharOverStyle(arrIndex.get(i));

            // An existing UID attribute with another name loses the font style override and takes
            // the new name with id 0; an equal name leaves both attributes untouched.
            if ((attrIdNames = (IxAttributeIdName)trs.findCharOverride(InAttributeClassEnum.kTextAttrFontUIDBoss.value, null)) != null) {

                if(!name.equals(attrIdNames.getName())) {

                    // a new font invalidates the font style override
                    if (trs.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value, arrInt) != null) {
                        trs.delCharOverride(arrInt[0]);
                    }
                    // Only the name identifies the font after this; the id is reset to 0 for both
                    // changed and new attributes.
                    attrIdNames.setId(0);
                    attrIdNames.setName(name);
                }
            } else {
                attrIdNames = new IxAttributeIdName(InAttributeClassEnum.kTextAttrFontUIDBoss.value);
                attrIdNames.setId(0);
                attrIdNames.setName(name);

                trs.addCharOverride(attrIdNames);
            }
        }

        clearEmptyRuns();



    }

    public FontSize getFontSize(int pStart) {
        FontSize result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrPointSizeBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrPointSizeBoss.value, null);
                    // Neighbours join only with an equal point size, compared as doubles with ==.
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrPointSizeBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new FontSize(runStart, runLength, value);
        }
        if (result == null) {
            // The sentinel size has the same value as Integer.MIN_VALUE, matching the other
            // getters.
            result = new FontSize(-1, -1, -2.147483648E09);
        }
        return result;
    }

    public void setFontSize(FontSize fontSize) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = fontSize.getStartPos();
        int tLength = fontSize.getLength();
        // Splits the range into whole override runs and then writes the point size into each of
        // them.
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrPointSizeBoss.value, null)) != null) {
                attribute.setValue(fontSize.getSize());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrPointSizeBoss.value);
                attribute.setValue(fontSize.getSize());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    public Scale getHorizontalScale(int pStart) {
        Scale result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Scale(runStart, runLength, value);
        }
        if (result == null) {
            // Sentinel scale equal to Integer.MIN_VALUE when no horizontal scale covers pStart.
            result = new Scale(-1, -1, -2.147483648E09);
        }
        return result;
    }

    public void setHorizontalScale(Scale horizScale) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = horizScale.getStartPos();
        int tLength = horizScale.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value, null)) != null) {
                attribute.setValue(horizScale.getScale());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrXGlyphScaleBoss.value);
                attribute.setValue(horizScale.getScale());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    public IxLayObj getLayout(int layoutIndex) {
        IxLayObj result = null;
        int layoutCount = 0;
        // Counts only inline runs of object type 1; layoutIndex is the position among layouts, not
        // in the inline list, and the loop ends once a result is found.
        for (int index = 0, count = inlineRunArr.size(); result == null && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                if (layoutCount == layoutIndex) {
                    // Returns a new IxLayObjImpl built from the stored object, or null when fewer
                    // layouts exist than layoutIndex+1.
                    result = new IxLayObjImpl((IxLayObjImpl) inlineRun.getObject());
                }
                layoutCount++;
            }
        }
        return result;
    }

    public void setLayout(int layoutIndex, IxLayObj object) {
        if (!(object instanceof IxLayObjImpl)) {
            throw new IllegalArgumentException("object must IxLayObj");
        }
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                if (layoutCount == layoutIndex) {
                    // The stored layout is replaced by one built from the argument; an index with
                    // no matching layout changes nothing.
                    IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl) object);
                    inlineRun.setObject(layObj, (short) 1);
                    break;
                }
                layoutCount++;
            }
        }
    }

    /**
     * Number of inline runs holding layouts, the valid range for layoutIndex.
     */
    public int getLayoutCount() {
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                layoutCount++;
            }
        }
        return layoutCount;
    }

    public int getLayoutPosition(int layoutIndex) {
        int result = -1;
        int layoutCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == -1 && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 1) {
                if (layoutCount == layoutIndex) {
                    // Text position of the layout's placeholder character, or -1 when the index is
                    // out of range.
                    result = inlineRun.getStart();
                }
                layoutCount++;
            }
        }
        return result;
    }

    public StyleName getParaStyleName(int pStart) {
        StyleName result = null;
        InTextRunStyle styleRun = null;
        InTextStyle paraStyle = null;
        int[] indexArr = new int[1];
        // Paragraph style run at pStart with a style object; touching neighbours with the same
        // name widen the range.
        if ((styleRun = findParaStyle(pStart, indexArr)) != null
                && (paraStyle = styleRun.getParaStyle()) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            String value = paraStyle.getStyleName();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getParaStyle(index - 1);
                paraStyle = styleRun.getParaStyle();
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    if (value.equals(paraStyle.getStyleName())) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getParaStyleCount(); index < count; index++) {
                styleRun = getParaStyle(index);
                paraStyle = styleRun.getParaStyle();
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    if (value.equals(paraStyle.getStyleName())) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // The tag meaning no paragraph style is reported as an empty name.
            if (InXMLTagEnum.IN_XMLSTORY_TAG_NOPSTYLE.value.equals(value)) {
                value = "";
            }
            int runLength = runEnd - runStart + 1;
            result = new StyleName(runStart, runLength, value);
        }
        if (result == null) {
            result = new StyleName(-1, -1, "");
        }
        return result;
    }

    public void setParaStyleName(StyleName paraStyleName) {
        // The range is widened to whole paragraphs: text "ab\rcd\ref" with start 4 and length 1
        // gives 3..5, from after the previous return through the next one.
        int tStart = getParaStart(paraStyleName.getStartPos());
        int end = getParaEnd(paraStyleName.getStartPos() + paraStyleName.getLength() - 1);
        int tLength = end - tStart + 1;
        String name = paraStyleName.getName();
        // All four style kinds are cleared from the paragraphs, so the new paragraph style starts
        // without character styles or overrides there.
        removeCharOverStyleRun(tStart, tLength);
        removeCharStyleRun(tStart, tLength);
        removeParaOverStyleRun(tStart, tLength);
        int idx = removeParaStyleRun(tStart, tLength);
        InTextStyle inTextStyle = new InTextStyle();
        inTextStyle.setStyle(name,0);
        InTextRunStyle styleRun = new InTextRunStyle(tStart,tStart+tLength-1);
        styleRun.setParaStyle(inTextStyle);
        // One run with just the named paragraph style covers the widened range, inserted where
        // removeStyleRun keeps the list sorted.
        paraStyleRunArr.add(idx, styleRun);
    }

    /**
     * Same counting as getLayout, for inline runs of object type 2.
     */
    public IxTabObj getTable(int tableIndex) {
        IxTabObj result = null;
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == null && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    result = new IxTabObjImpl((IxTabObjImpl) inlineRun.getObject());
                }
                tableCount++;
            }
        }
        return result;
    }

    /**
     * Replaces the table at tableIndex with one built from the argument; a missing index changes
     * nothing.
     */
    public void setTable(int tableIndex, IxTabObj object) {
        if (!(object instanceof IxTabObjImpl)) {
            throw new IllegalArgumentException("object must IxTabObj");
        }
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    IxTabObjImpl tabObj = new IxTabObjImpl((IxTabObjImpl) object);
                    inlineRun.setObject(tabObj, (short) 2);
                    break;
                }
                tableCount++;
            }
        }
    }

    /**
     * Number of inline runs holding tables.
     */
    public int getTableCount() {
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                tableCount++;
            }
        }
        return tableCount;
    }

    /**
     * Placeholder position of the table, or -1 when the index is out of range.
     */
    public int getTablePosition(int tableIndex) {
        int result = -1;
        int tableCount = 0;
        for (int index = 0, count = inlineRunArr.size(); result == -1 && index < count; index++) {
            IxTextRunInline inlineRun = inlineRunArr.get(index);
            if (inlineRun.getObjectType() == 2) {
                if (tableCount == tableIndex) {
                    result = inlineRun.getStart();
                }
                tableCount++;
            }
        }
        return result;
    }

    /**
     * Concatenates the text runs in list order; position gaps between runs do not add characters.
     */
    public String getText() {
        StringBuilder result = new StringBuilder();
        for (int index = 0, count = getTextCount(); index < count; index++) {
            IxTextRunString textRun = getText(index);
            result.append(textRun.getText());
        }
        return result.toString();
    }

    public Tracking getTracking(int pStart) {
        Tracking result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrTrackKernBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrTrackKernBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrTrackKernBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Tracking(runStart, runLength, value);
        }
        if (result == null) {
            // Sentinel tracking equal to Integer.MIN_VALUE when nothing covers pStart.
            result = new Tracking(-1, -1, -2.147483648E09);
        }
        return result;
    }

    /**
     * Splits the range and writes the tracking value into every override run covering it.
     */
    public void setTracking(Tracking tracking) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = tracking.getStartPos();
        int tLength = tracking.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrTrackKernBoss.value, null)) != null) {
                attribute.setValue(tracking.getTracking());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrTrackKernBoss.value);
                attribute.setValue(tracking.getTracking());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    public Scale getVerticalScale(int pStart) {
        Scale result = null;
        IxAttributeDouble attribute = null;
        InTextRunStyle styleRun = null;
        int[] indexArr = new int[1];
        if ((styleRun = findCharOverStyle(pStart, indexArr)) != null
                && (attribute = (IxAttributeDouble) styleRun.findCharOverride(
                        InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null)) != null) {
            int runStart = styleRun.getStart();
            int runEnd = styleRun.getEnd();
            double value = attribute.getValue();
            for (int index = indexArr[0]; index > 0; index--) {
                styleRun = getCharOverStyle(index - 1);
                if (styleRun.getStart() <= runStart - 1 && runStart - 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runStart = styleRun.getStart();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            for (int index = indexArr[0] + 1, count = getCharOverStyleCount(); index < count; index++) {
                styleRun = getCharOverStyle(index);
                if (styleRun.getStart() <= runEnd + 1 && runEnd + 1 <= styleRun.getEnd()) {
                    attribute = (IxAttributeDouble) styleRun.findCharOverride(
                            InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null);
                    if (attribute != null && attribute.getValue() == value) {
                        runEnd = styleRun.getEnd();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            int runLength = runEnd - runStart + 1;
            result = new Scale(runStart, runLength, value);
        }
        if (result == null) {
            result = new Scale(-1, -1, -2.147483648E09);
        }
        return result;
    }

    /**
     * Splits the range and writes the vertical scale into every override run covering it.
     */
    public void setVerticalScale(Scale verticalScale) {
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int tStart = verticalScale.getStartPos();
        int tLength = verticalScale.getLength();
        splitCharOverStyleRun(tStart, tLength, runList);
        for (int index = 0, count = runList.size(); index < count; index++) {
            InTextRunStyle styleRun = getCharOverStyle((runList.get(index)).intValue());
            IxAttributeDouble attribute = null;
            if ((attribute = (IxAttributeDouble) styleRun.findCharOverride(
                    InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value, null)) != null) {
                attribute.setValue(verticalScale.getScale());
            } else {
                attribute = new IxAttributeDouble(InAttributeClassEnum.kTextAttrYGlyphScaleBoss.value);
                attribute.setValue(verticalScale.getScale());
                styleRun.addCharOverride(attribute);
            }
        }
        clearEmptyRuns();
    }

    public void insertAt(int pStart, IxLayObj object) {
        if (!(object instanceof IxLayObjImpl)) {
            throw new IllegalArgumentException("object must IxLayObj");
        }
        // placeholder character for the inline object
        insertAt(pStart, "#");
        // insertAt has already put '#' at pStart and shifted the inline runs there, so the new run
        // takes pStart itself.
        IxInlineObjectFactory factory = new InInlineObjectFactory();
        IxTextRunInline inlineRun = new IxTextRunInline(pStart, pStart, (short) '#', factory);
        IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl) object);
        inlineRun.setObject(layObj, (short) 1);
        // Scanning from the end, insertIndex ends at the first run starting after pStart; a run
        // starting exactly at pStart stops the scan.
        int insertIndex = inlineRunArr.size();
        for (int index = inlineRunArr.size(); index > 0; index--) {
            IxTextRunInline tempRun = inlineRunArr.get(index - 1);
            if (pStart < tempRun.getStart()) {
                insertIndex = index - 1;
            } else if (tempRun.getStart() >= pStart) {
                break;
            }
        }
        inlineRunArr.add(insertIndex, inlineRun);
    }

    // Shifts runs that begin after start by length and extends the run that contains start.
    private static <T extends IIxTextRun> void offsetRuns(List<T> runList, int start, int length) {
        for (int idx = 0; idx < runList.size(); idx++) {
            T curAttrib = runList.get(idx);
            // Runs after start move by length and runs containing start grow: with start 5 and
            // length 3, run 7..9 becomes 10..12, run 2..6 becomes 2..9, run 5..8 becomes 5..11 and
            // run 0..3 stays.
            if (curAttrib.getStart() > start) {
                curAttrib.setStart(curAttrib.getStart() + length);
                curAttrib.setEnd(curAttrib.getEnd() + length);
            } else if (start <= curAttrib.getEnd()) {
                curAttrib.setEnd(curAttrib.getEnd() + length);
            }
        }
    }

	public void insertAt(final int pStart, final String text) {

		IxTextRunString textRun = null;
		IxTextRunMark markRun = null;
		IxTextRunInline inlineRun = null;
		// Inserts text at pStart: the text run holding pStart takes it, later text runs move, and
		// style, hyperlink, mark and inline runs are shifted or stretched.
		int tLength = text.length();
		int[] indexArr = new int[1];
		int nInx = 0;

		// Empty text changes nothing.
		if (tLength == 0) {
			return;
		}

		if ((textRun = this.findText(pStart, indexArr)) != null) {
			nInx = indexArr[0];
			// The covering run takes the text at pStart's offset and grows by its length; every
			// later text run moves right.
			textRun.insertAt(pStart - textRun.getStart(), text);
			textRun.setEnd(textRun.getEnd() + tLength);

			nInx++;
			while (nInx < this.getTextCount()) {
				textRun = this.getText(nInx);
				textRun.setStart(textRun.getStart() + tLength);
				textRun.setEnd(textRun.getEnd() + tLength);
				nInx++;
			}

			// Style and hyperlink runs containing pStart grow, including a run that starts exactly
			// there, and runs starting later move.
			InStoryThread.offsetRuns(this.paraStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.paraOverStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.charStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.charOverStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.hyperlinkRunArr, pStart, tLength);

			nInx = 0;
			while (nInx < this.getMarkCount()) {
				markRun = this.getMark(nInx);

				// A mark starting at pStart moves with the text instead of growing; only marks
				// starting before pStart and reaching it grow.
				if (markRun.getStart() < pStart && pStart <= markRun.getEnd()) {
					markRun.setEnd(markRun.getEnd() + tLength);
				} else if (markRun.getStart() >= pStart) {
					markRun.setStart(markRun.getStart() + tLength);
					markRun.setEnd(markRun.getEnd() + tLength);
				}

				nInx++;
			}

			// Every inline run from the one at pStart, or the slot for pStart, onward moves right
			// by tLength.
			inlineRun = this.findInline(pStart, indexArr);
			nInx = indexArr[0];

			while (nInx < this.getInlineCount()) {
				inlineRun = this.getInline(nInx);
				inlineRun.setStart(inlineRun.getStart() + tLength);
				inlineRun.setEnd(inlineRun.getEnd() + tLength);
				nInx++;
			}

			// length grows only on this path; the append path updates it inside add(String).
			this.length += tLength;
		}

		else {
			// No text run covers pStart, as for an empty thread or a position past the end, so the
			// text is appended at the end instead.
			this.add(text);
		}
	}

	public void insertAt(final int pStart, final InStoryThread storyThread) throws ComoException {

		// A source with no style, inline or mark runs is inserted as plain text through
		// insertAt(int, String); only its text is used then.
		if (storyThread.paraStyleRunArr.isEmpty() && storyThread.paraOverStyleRunArr.isEmpty() && storyThread.charStyleRunArr.isEmpty() && storyThread.charOverStyleRunArr.isEmpty() && storyThread.inlineRunArr.isEmpty() && storyThread.markRunArr.isEmpty()) {
			this.insertAt(pStart, storyThread.getText());
			return;
		}

		IxTextRunString textRun = null;
		IxTextRunString tempTextRun = null;
		IxTextRunString newTextRun = null;
		IxTextRunMark markRun1 = null;
		IxTextRunMark markRun2 = null;
		IxTextRunMark markRun = null;
		IxTextRunMark findMarkRun = null;
		IxTextRunMark newRun = null;
		IxTextRunInline inlineRun = null;
		IxTextRunInline newInlineRun = null;
		InTextRunStyle styleRun = null;
		InTextRunStyle tempStyleRun = null;
		InTextRunStyle newStyleRun = null;
		InTextRunHyperlink hyperlinkRun = null;
		InTextRunHyperlink newHyperlinkRun = null;
		IxAttribute attribute = null;
		int textInsert = 0;
		int markInsert = 0;
		int inlineInsert = 0;
		int hyperlinkInsert = 0;
		// tLength is the source's length, which decides how far later runs move.
		int tLength = storyThread.getLength();
		int nClassId = 0;
		int nInx = 0;
		int nIny = 0;
		int nInz = 0;

		int[] indexArr = new int[1];

		// A source of length 0 adds nothing.
		if (tLength == 0) {
			return;
		}

		// When no text run covers pStart the whole source is appended through add(InStoryThread)
		// below.
		if ((textRun = this.findText(pStart, indexArr)) != null) {
			textInsert = indexArr[0];

			// Works on a copy because the paragraph splits below change the thread they run on.
			InStoryThread tempStoryThread = new InStoryThread(storyThread);

			nInx = 0;
			while (nInx < this.getMarkCount()) {
				markRun1 = this.getMark(nInx);

				// A mark spanning the insert point must share no mark class id with any incoming
				// mark, or a ComoException is thrown before anything changes.
				if (markRun1.getStart() < pStart && pStart <= markRun1.getEnd()) {
					nIny = 0;

					while (nIny < tempStoryThread.getMarkCount()) {
						markRun2 = tempStoryThread.getMark(nIny);

						nInz = 0;
						while (nInz < markRun2.getCount()) {
							attribute = markRun2.get(nInz);

							if (attribute.getClassType() == 10) {
								nClassId = attribute.getClassId();

								if (markRun1.findMark(nClassId, null) != null) {
									throw new ComoException("Text marks overlaps.", ErrorType.UNDEFINED);
								}
							}

							nInz++;
						}

						nIny++;
					}
				}

				nInx++;
			}

			// When the source has marks, a hyperlink spanning the insert point is refused as well.
			if (tempStoryThread.getMarkCount() != 0) {
				nInx = 0;

				while (nInx < this.getHyperlinkCount()) {
					hyperlinkRun = this.getHyperlink(nInx);

					if (hyperlinkRun.getStart() < pStart && pStart <= hyperlinkRun.getEnd()) {
						throw new ComoException("Text hyperlink overlaps.", ErrorType.UNDEFINED);
					}

					nInx++;
				}
			}

			// Destination paragraph bounds are taken before the text changes, since the splits
			// below need the old positions.
			int dstParaStart = this.getParaStart(pStart);
			int dstParaEnd = this.getParaEnd(pStart);
			boolean splitText = false;

			// pStart inside a run: the left part ending at pStart-1 is inserted before the run,
			// which keeps the right part and moves to pStart+tLength; run 10..19 with pStart 14
			// and tLength 5 gives 10..13 and 19..24.
			if (textRun.getStart() != pStart) {
				splitText = true;
				String text = textRun.getText();

				// Split text run

				String startText = text.substring(0, pStart - textRun.getStart());
				String endText = text.substring(pStart - textRun.getStart());

				IxTextRunString startTextRun = null;

				startTextRun = new IxTextRunString(textRun);

				startTextRun.setEnd(pStart - 1);

				startTextRun.setText(startText);
				this.insertTextAt(textInsert, startTextRun);
				textRun.setStart(pStart + tLength);
				textRun.setEnd(textRun.getEnd() + tLength);
				textRun.setText(endText);
				textInsert++;
			}

			nIny = 0;
			// Source text runs go in one after another at textInsert, offset by pStart.
			while (nIny < tempStoryThread.getTextCount()) {
				tempTextRun = tempStoryThread.getText(nIny);

				newTextRun = new IxTextRunString(tempTextRun);

				newTextRun.setStart(pStart + tempTextRun.getStart());
				newTextRun.setEnd(pStart + tempTextRun.getEnd());
				this.insertTextAt(textInsert, newTextRun);

				nIny++;
				textInsert++;
			}

			// Steps past the right part of a split run, which was already moved.
			if (splitText) {
				textInsert++;
			}
			nIny = textInsert;

			// Shift positions of the following text runs.

			while (nIny < this.getTextCount()) {
				// Text runs after the inserted ones move right by tLength.
				tempTextRun = this.getText(nIny);

				tempTextRun.setStart(tempTextRun.getStart() + tLength);
				tempTextRun.setEnd(tempTextRun.getEnd() + tLength);
				nIny++;
			}

			// Start modify positions of paraStyle runs.
			// ------------------------------------------------------------------------------------------------------------------------------

			boolean isParaStart = this.isParaStart(pStart - 1);
			// isParaStart shows whether the character before pStart is a carriage return; the
			// source's first paragraph spans paraStart..paraEnd as widened by calculateParaEnd.
			int paraStart = tempStoryThread.getParaStart(0);
			int paraEnd = tempStoryThread.calculateParaEnd(0);
			int paraLength = paraEnd - paraStart + 1;

			// At a paragraph start the destination paragraph is split, its first listed run grows
			// by paraLength and later runs move by tLength; source runs from the second paragraph
			// on are then copied in from paraInsert.
			if (isParaStart) {
				ArrayList<Integer> runList = new ArrayList<Integer>();
				int splitParaLength = dstParaEnd - dstParaStart + 1;

				this.splitParaStyleRun(dstParaStart, splitParaLength, runList);

				int paraInsert = 0;

				if (runList != null && !runList.isEmpty()) {
					paraInsert = runList.get(0);
					nInx = paraInsert;
					while (nInx < this.getParaStyleCount()) {

						styleRun = this.getParaStyle(nInx);

						if (nInx == paraInsert) {
							styleRun.setEnd(styleRun.getEnd() + paraLength);
						} else {
							styleRun.setStart(styleRun.getStart() + tLength);
							styleRun.setEnd(styleRun.getEnd() + tLength);
						}

						nInx++;
					}
				}

				// Splitting the copy from paraEnd+1 to its end lists the source runs beyond its
				// first paragraph.
				splitParaLength = tempStoryThread.getLength() - paraEnd - 1;
				tempStoryThread.splitParaStyleRun(paraEnd + 1, splitParaLength, runList);

				nInx = 0;
				while (nInx < runList.size()) {
					styleRun = tempStoryThread.getParaStyle(runList.get(nInx));

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertParaStyleAt(paraInsert + nInx, newStyleRun);
					nInx++;
				}
			} else {
				// Mid-paragraph: the last listed destination run grows by paraLength, one less for
				// a one-character run, and the copied source runs go in right after it.
				ArrayList<Integer> runList = new ArrayList<Integer>();
				int splitParaLength = dstParaEnd - dstParaStart + 1;

				this.splitParaStyleRun(dstParaStart, splitParaLength, runList);

				int paraInsert = 0;

				if (runList.size() != 0) {
					paraInsert = runList.get(runList.size() - 1);
					nInx = paraInsert;
					while (nInx < this.getParaStyleCount()) {

						styleRun = this.getParaStyle(nInx);

						if (nInx == paraInsert) {
							if (styleRun.getStart() < styleRun.getEnd()) {
								styleRun.setEnd(styleRun.getEnd() + paraLength);
							} else {
								styleRun.setEnd(styleRun.getEnd() + paraLength - 1);
							}
						} else {
							styleRun.setStart(styleRun.getStart() + tLength);
							styleRun.setEnd(styleRun.getEnd() + tLength);
						}

						nInx++;
					}
				}

				splitParaLength = tempStoryThread.getLength() - paraEnd - 1;
				tempStoryThread.splitParaStyleRun(paraEnd + 1, splitParaLength, runList);

				nInx = 0;

				while (nInx < runList.size()) {
					styleRun = tempStoryThread.getParaStyle(runList.get(nInx));

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertParaStyleAt(paraInsert + nInx + 1, newStyleRun);

					nInx++;
				}
			}

			// Start modify positions of paraOverStyle runs.
			// ------------------------------------------------------------------------------------------------------------------------------

			if (isParaStart) {
				// Paragraph override runs get the same handling at a paragraph start.
				ArrayList<Integer> runList = new ArrayList<Integer>();
				int splitParaLength = dstParaEnd - dstParaStart + 1;

				this.splitParaOverStyleRun(dstParaStart, splitParaLength, runList);

				int paraInsert = 0;

				if (runList != null && !runList.isEmpty()) {
					paraInsert = runList.get(0);
					nInx = paraInsert;
					while (nInx < this.getParaOverStyleCount()) {

						styleRun = this.getParaOverStyle(nInx);

						if (nInx == paraInsert) {
							styleRun.setEnd(styleRun.getEnd() + paraLength);
						} else {
							styleRun.setStart(styleRun.getStart() + tLength);
							styleRun.setEnd(styleRun.getEnd() + tLength);
						}

						nInx++;
					}
				}

				splitParaLength = tempStoryThread.getLength() - paraEnd - 1;
				tempStoryThread.splitParaOverStyleRun(paraEnd + 1, splitParaLength, runList);

				nInx = 0;
				while (nInx < runList.size()) {
					styleRun = tempStoryThread.getParaOverStyle(runList.get(nInx));

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertParaOverStyleAt(paraInsert + nInx, newStyleRun);
					nInx++;
				}
			} else {
				// Mid-paragraph handling for paragraph override runs, using the last listed run.
				ArrayList<Integer> runList = new ArrayList<Integer>();
				int splitParaLength = dstParaEnd - dstParaStart + 1;

				this.splitParaOverStyleRun(dstParaStart, splitParaLength, runList);

				int paraOverInsert = 0;

				if (runList != null && !runList.isEmpty()) {
					paraOverInsert = runList.get(runList.size() - 1);
					nInx = paraOverInsert;
					while (nInx < this.getParaOverStyleCount()) {

						styleRun = this.getParaOverStyle(nInx);

						if (nInx == paraOverInsert) {
							if (styleRun.getStart() < styleRun.getEnd()) {
								styleRun.setEnd(styleRun.getEnd() + paraLength);
							} else {
								styleRun.setEnd(styleRun.getEnd() + paraLength - 1);
							}
						} else {
							styleRun.setStart(styleRun.getStart() + tLength);
							styleRun.setEnd(styleRun.getEnd() + tLength);
						}

						nInx++;
					}
				}

				splitParaLength = tempStoryThread.getLength() - paraEnd - 1;
				tempStoryThread.splitParaOverStyleRun(paraEnd + 1, splitParaLength, runList);

				nInx = 0;
				while (nInx < runList.size()) {
					styleRun = tempStoryThread.getParaOverStyle(runList.get(nInx));

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertParaOverStyleAt(paraOverInsert + nInx + 1, newStyleRun);
					nInx++;
				}
			}

			// Start modify positions of charStyle runs.
			// --------------------------------------------------------------------------------------------------------------------------------

			ArrayList<Integer> runList = new ArrayList<Integer>();
			// Character runs from pStart to the end are split at pStart and every listed piece
			// moves right by tLength, opening a gap for the new text.
			int splitLength = this.length - pStart;
			this.splitCharStyleRun(pStart, splitLength, runList);

			nInx = 0;
			while (nInx < runList.size()) {
				styleRun = this.getCharStyle(runList.get(nInx));
				styleRun.setStart(styleRun.getStart() + tLength);
				styleRun.setEnd(styleRun.getEnd() + tLength);
				nInx++;
			}

			// Copied source character runs go in at the first moved piece, or at the end when
			// nothing moved.
			int charInsert = this.getCharStyleCount();
			if (runList != null && !runList.isEmpty()) {
				charInsert = runList.get(0);
			}

			if (tempStoryThread.getCharStyleCount() != 0) {
				nInx = 0;

				while (nInx < tempStoryThread.getCharStyleCount()) {
					styleRun = tempStoryThread.getCharStyle(nInx);

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertCharStyleAt(charInsert + nInx, newStyleRun);

					nInx++;
				}
			} else {
				// Without source character style runs, the run right after the gap is copied over
				// the new text, so the inserted text takes the following character style.
				if (charInsert < this.getCharStyleCount()) {
					tempStyleRun = this.getCharStyle(charInsert);

					newStyleRun = new InTextRunStyle(tempStyleRun);

					newStyleRun.setStart(pStart);
					newStyleRun.setEnd(pStart + tLength - 1);
					this.insertCharStyleAt(charInsert, newStyleRun);
				}
			}

			// Start modify positions of charOverStyle runs.
			// --------------------------------------------------------------------------------------------------------------------------------

			this.splitCharOverStyleRun(pStart, splitLength, runList);

			// Override runs get the same gap; splitStyleRun clears runList before refilling it.
			nInx = 0;
			while (nInx < runList.size()) {
				styleRun = this.getCharOverStyle(runList.get(nInx));
				styleRun.setStart(styleRun.getStart() + tLength);
				styleRun.setEnd(styleRun.getEnd() + tLength);
				nInx++;
			}

			int charInsertOver = this.getCharOverStyleCount();
			if (runList != null && !runList.isEmpty()) {
				charInsertOver = runList.get(0);
			}

			if (tempStoryThread.getCharOverStyleCount() != 0) {
				nInx = 0;

				while (nInx < tempStoryThread.getCharOverStyleCount()) {
					styleRun = tempStoryThread.getCharOverStyle(nInx);

					newStyleRun = new InTextRunStyle(styleRun);

					newStyleRun.setStart(pStart + styleRun.getStart());
					newStyleRun.setEnd(pStart + styleRun.getEnd());
					this.insertCharOverStyleAt(charInsertOver + nInx, newStyleRun);

					nInx++;
				}

			} else {
				// Without source override runs the new text copies the override run right after
				// it.
				if (charInsertOver < this.getCharOverStyleCount()) {
					tempStyleRun = this.getCharOverStyle(charInsertOver);

					newStyleRun = new InTextRunStyle(tempStyleRun);

					newStyleRun.setStart(pStart);
					newStyleRun.setEnd(pStart + tLength - 1);
					this.insertCharOverStyleAt(charInsertOver, newStyleRun);
				}
			}

			// Start modify positions of marks.
			// -------------------------------------------------------------------------------------------------------------------------------------

			nInx = 0;

			// Current marks are shifted as in insertAt(int, String): those spanning pStart grow
			// and those from pStart on move.
			while (nInx < this.getMarkCount()) {
				markRun = this.getMark(nInx);

				if (markRun.getStart() < pStart && pStart <= markRun.getEnd()) {
					markRun.setEnd(markRun.getEnd() + tLength);
				} else if (markRun.getStart() >= pStart) {
					markRun.setStart(markRun.getStart() + tLength);
					markRun.setEnd(markRun.getEnd() + tLength);
				}

				nInx++;
			}

			nInx = 0;

			while (nInx < tempStoryThread.getMarkCount()) {
				markRun = tempStoryThread.getMark(nInx);

				// Each incoming mark, shifted by pStart, is merged as attribute clones into a
				// current run with exactly the same range, or inserted as a new run where the
				// exact-range search places it.
				int rangeStart = pStart + markRun.getStart();
				int rangeEnd = pStart + markRun.getEnd();
				findMarkRun = this.findMark(rangeStart, rangeEnd, indexArr);

				markInsert = indexArr[0];

				if (findMarkRun != null) {
					nIny = 0;

					while (nIny < markRun.getCount()) {
						attribute = markRun.get(nIny);

						IxAttribute newAttribute;
						try {
							newAttribute = (IxAttribute) attribute.clone();
							findMarkRun.add(newAttribute);
						} catch (CloneNotSupportedException e) {
							// A failed clone is logged and that attribute is left out; the rest of
							// the insert continues.
							Logger.APPLICATION.error("Can not clone attribute: ", e);
						}

						nIny++;
					}

				} else {
					newRun = new IxTextRunMark(markRun);

					newRun.setStart(pStart + markRun.getStart());
					newRun.setEnd(pStart + markRun.getEnd());
					this.insertMarkAt(markInsert, newRun);
				}

				nInx++;
			}

			// Start modify positions of inlines.
			// -------------------------------------------------------------------------------------------------------------------------------------

			inlineRun = this.findInline(pStart, indexArr);
			// Source inline runs go in at the slot for pStart, and current inline runs after them
			// move by tLength.
			inlineInsert = indexArr[0];
			nInx = 0;

			while (nInx < tempStoryThread.getInlineCount()) {
				inlineRun = tempStoryThread.getInline(nInx);

				newInlineRun = new IxTextRunInline(inlineRun);

				newInlineRun.setStart(pStart + inlineRun.getStart());
				newInlineRun.setEnd(pStart + inlineRun.getEnd());
				this.insertInlineAt(inlineInsert + nInx, newInlineRun);
				nInx++;
			}

			inlineInsert += tempStoryThread.getInlineCount();
			nInx = inlineInsert;

			while (nInx < this.getInlineCount()) {
				inlineRun = this.getInline(nInx);
				inlineRun.setStart(inlineRun.getStart() + tLength);
				inlineRun.setEnd(inlineRun.getEnd() + tLength);
				nInx++;
			}

			// Start modify positions of hyperlinks.
			// -----------------------------------------------------------------------------------------------------------------------------------

			hyperlinkRun = this.findHyperlink(pStart, indexArr);
			// Hyperlinks: copies of the source runs at the slot for pStart, then later current
			// runs move by tLength.
			hyperlinkInsert = indexArr[0];
			nInx = 0;

			while (nInx < tempStoryThread.getHyperlinkCount()) {
				hyperlinkRun = tempStoryThread.getHyperlink(nInx);

				newHyperlinkRun = new InTextRunHyperlink(hyperlinkRun);

				newHyperlinkRun.setStart(pStart + hyperlinkRun.getStart());
				newHyperlinkRun.setEnd(pStart + hyperlinkRun.getEnd());
				this.insertHyperlinkAt(hyperlinkInsert + nInx, newHyperlinkRun);
				nInx++;
			}

			hyperlinkInsert += tempStoryThread.getHyperlinkCount();
			nInx = hyperlinkInsert;

			while (nInx < this.getHyperlinkCount()) {
				hyperlinkRun = this.getHyperlink(nInx);

				hyperlinkRun.setStart(hyperlinkRun.getStart() + tLength);
				hyperlinkRun.setEnd(hyperlinkRun.getEnd() + tLength);
				nInx++;
			}

			// length grows by the source length once all lists are shifted.
			this.length += tLength;

		} else {
			this.add(storyThread);
		}

		// Runs left without any style, override or attribute are removed on both paths.
		this.clearEmptyRuns();
	}

	public void insertAt(final int pStart, final IxTabObj object) {
		// Only IxTabObjImpl can be copied into the inline run, so other implementations are
		// rejected before the text changes.
		if (object instanceof IxTabObjImpl == false) {

			throw new IllegalArgumentException("object must IxTabObj");

		}

		// Placeholder character for the inline tab object
		this.insertAt(pStart, "#");

		IxInlineObjectFactory factory = new InInlineObjectFactory();
		// The placeholder is already in the text at pStart, so the inline run covers pStart alone
		// with object type 2.
		IxTextRunInline inlineRun = new IxTextRunInline(pStart, pStart, (short) 35, factory);
		IxTabObjImpl tabObj = new IxTabObjImpl((IxTabObjImpl) object);
		inlineRun.setObject(tabObj, (short) 2);

		// Same placement as the layout variant: before the first inline run starting after pStart.
		int insertIndex = inlineRunArr.size();

		for (int i = inlineRunArr.size(); i > 0; i--) {
			IxTextRunInline tempRun = inlineRunArr.get(i - 1);

			if (pStart < tempRun.getStart()) {
				insertIndex = i - 1;
			} else if (tempRun.getStart() >= pStart) {
				break;
			}
		}

		inlineRunArr.add(insertIndex, inlineRun);
	}

	/**
	 * 在pStart处插入一条story。
	 * 插入位置两侧的mark先被删除，插入后重新设置，右侧的mark向后移动插入的长度。
	 * 
     * @param pStart 目标story的插入位置
     * @param story 被插入的story
     * @throws ComoException 
     */
    public void insertMarkedAt(int pStart, InStoryThread story) throws ComoException{
        // storyLength is read before the insert and moves right-side marks afterwards.
        int storyLength = story.getLength();
        IxMarkData leftKomMark = null, rightKomMark = null;
        // For each mark type: a mark starting at pStart is removed as the right mark, and a mark
        // covering pStart-1 is removed as the left mark; a mark at pStart starting earlier is left
        // in place.
        if((rightKomMark = getMark(pStart, MarkTypeEnum.KOMMARK)) != null){
            if(pStart == rightKomMark.getStartPosition()){
                delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
                if(pStart != 0 && (leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null){
                    delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
                }
            }else if(pStart == rightKomMark.getStartPosition() + rightKomMark.getLength()){
                leftKomMark = rightKomMark;
                delMark(rightKomMark.getStartPosition(), rightKomMark.getLength(), MarkTypeEnum.KOMMARK);
                rightKomMark = null;
            }else{
                rightKomMark = null;
            }
        }else if(pStart != 0 && (leftKomMark = getMark(pStart - 1, MarkTypeEnum.KOMMARK)) != null){
            // No mark at pStart: only a mark covering the character before pStart is removed.
            delMark(leftKomMark.getStartPosition(), leftKomMark.getLength(), MarkTypeEnum.KOMMARK);
        }
        
        IxMarkData leftPlhMark = null, rightPlhMark = null;
        if((rightPlhMark = getMark(pStart, MarkTypeEnum.PLHMARK)) != null){
            if(pStart == rightPlhMark.getStartPosition()){
                delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                if(pStart != 0 && (leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null){
                    delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                }
            }else if(pStart == rightPlhMark.getStartPosition() + rightPlhMark.getLength()){
                leftPlhMark = rightPlhMark;
                delMark(rightPlhMark.getStartPosition(), rightPlhMark.getLength(), MarkTypeEnum.PLHMARK);
                rightPlhMark = null;
            }else{
                rightPlhMark = null;
            }
        }else if(pStart != 0 && (leftPlhMark = getMark(pStart - 1, MarkTypeEnum.PLHMARK)) != null){
            delMark(leftPlhMark.getStartPosition(), leftPlhMark.getLength(), MarkTypeEnum.PLHMARK);
        }
        
        IxMarkData leftKorMark = null, rightKorMark = null;
        if((rightKorMark = getMark(pStart, MarkTypeEnum.KORMARK)) != null){
            if(pStart == rightKorMark.getStartPosition()){
                delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
                if(pStart != 0 && (leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null){
                    delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
                }
            }else if(pStart == rightKorMark.getStartPosition() + rightKorMark.getLength()){
                leftKorMark = rightKorMark;
                delMark(rightKorMark.getStartPosition(), rightKorMark.getLength(), MarkTypeEnum.KORMARK);
                rightKorMark = null;
            }else{
                rightKorMark = null;
            }
        }else if(pStart != 0 && (leftKorMark = getMark(pStart - 1, MarkTypeEnum.KORMARK)) != null){
            delMark(leftKorMark.getStartPosition(), leftKorMark.getLength(), MarkTypeEnum.KORMARK);
        }
        
        IxMarkData leftTableMark = null, rightTableMark = null;
        if((rightTableMark = getMark(pStart, MarkTypeEnum.TABLEMARK)) != null){
            if(pStart == rightTableMark.getStartPosition()){
                delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                if(pStart != 0 && (leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null){
                    delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                }
            }else if(pStart == rightTableMark.getStartPosition() + rightTableMark.getLength()){
                leftTableMark = rightTableMark;
                delMark(rightTableMark.getStartPosition(), rightTableMark.getLength(), MarkTypeEnum.TABLEMARK);
                rightTableMark = null;
            }else{
                rightTableMark = null;
            }
        }else if(pStart != 0 && (leftTableMark = getMark(pStart - 1, MarkTypeEnum.TABLEMARK)) != null){
            delMark(leftTableMark.getStartPosition(), leftTableMark.getLength(), MarkTypeEnum.TABLEMARK);
        }
        
        IxMarkData leftStrikeMark = null, rightStrikeMark = null;
        if((rightStrikeMark = getMark(pStart, MarkTypeEnum.STRIKEMARK)) != null){
            if(pStart == rightStrikeMark.getStartPosition()){
                delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                if(pStart != 0 && (leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null){
                    delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                }
            }else if(pStart == rightStrikeMark.getStartPosition() + rightStrikeMark.getLength()){
                leftStrikeMark = rightStrikeMark;
                delMark(rightStrikeMark.getStartPosition(), rightStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
                rightStrikeMark = null;
            }else{
                rightStrikeMark = null;
            }
        }else if(pStart != 0 && (leftStrikeMark = getMark(pStart - 1, MarkTypeEnum.STRIKEMARK)) != null){
            delMark(leftStrikeMark.getStartPosition(), leftStrikeMark.getLength(), MarkTypeEnum.STRIKEMARK);
        }
        
        IxMarkData leftInetMark = null, rightInetMark = null;
        if((rightInetMark = getMark(pStart, MarkTypeEnum.INETMARK)) != null){
            if(pStart == rightInetMark.getStartPosition()){
                delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
                if(pStart != 0 && (leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null){
                    delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
                }
            }else if(pStart == rightInetMark.getStartPosition() + rightInetMark.getLength()){
                leftInetMark = rightInetMark;
                delMark(rightInetMark.getStartPosition(), rightInetMark.getLength(), MarkTypeEnum.INETMARK);
                rightInetMark = null;
            }else{
                rightInetMark = null;
            }
        }else if(pStart != 0 && (leftInetMark = getMark(pStart - 1, MarkTypeEnum.INETMARK)) != null){
            delMark(leftInetMark.getStartPosition(), leftInetMark.getLength(), MarkTypeEnum.INETMARK);
        }
        
        IxMarkData leftHtmlMark = null, rightHtmlMark = null;
        if((rightHtmlMark = getMark(pStart, MarkTypeEnum.HTMLMARK)) != null){
            if(pStart == rightHtmlMark.getStartPosition()){
                delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                if(pStart != 0 && (leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null){
                    delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                }
            }else if(pStart == rightHtmlMark.getStartPosition() + rightHtmlMark.getLength()){
                leftHtmlMark = rightHtmlMark;
                delMark(rightHtmlMark.getStartPosition(), rightHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
                rightHtmlMark = null;
            }else{
                rightHtmlMark = null;
            }
        }else if(pStart != 0 && (leftHtmlMark = getMark(pStart - 1, MarkTypeEnum.HTMLMARK)) != null){
            delMark(leftHtmlMark.getStartPosition(), leftHtmlMark.getLength(), MarkTypeEnum.HTMLMARK);
        }
        
        // The insert runs with the surrounding marks removed, so the overlap checks in insertAt do
        // not see them.
        insertAt(pStart, story);
        
        // Left marks are set again at their old position and length.
        if(leftKomMark != null){
            setMark(leftKomMark);
        }
        if(rightKomMark != null){
            // Right marks start storyLength later so they stay on the text that followed pStart.
            rightKomMark.setStartPosition(rightKomMark.getStartPosition() + storyLength);
            setMark(rightKomMark);
        }
        if(leftPlhMark != null){
            setMark(leftPlhMark);
        }
        if(rightPlhMark != null){
            rightPlhMark.setStartPosition(rightPlhMark.getStartPosition() + storyLength);
            setMark(rightPlhMark);
        }
        if(leftTableMark != null){
            setMark(leftTableMark);
        }
        if(rightTableMark != null){
            rightTableMark.setStartPosition(rightTableMark.getStartPosition() + storyLength);
            setMark(rightTableMark);
        }
        if(leftKorMark != null){
            setMark(leftKorMark);
        }
        if(rightKorMark != null){
            rightKorMark.setStartPosition(rightKorMark.getStartPosition() + storyLength);
            setMark(rightKorMark);
        }
        if(leftStrikeMark != null){
            setMark(leftStrikeMark);
        }
        if(rightStrikeMark != null){
            rightStrikeMark.setStartPosition(rightStrikeMark.getStartPosition() + storyLength);
            setMark(rightStrikeMark);
        }
        if(leftInetMark != null){
            setMark(leftInetMark);
        }
        if(rightInetMark != null){
            rightInetMark.setStartPosition(rightInetMark.getStartPosition() + storyLength);
            setMark(rightInetMark);
        }
        if(leftHtmlMark != null){
            setMark(leftHtmlMark);
        }
        if(rightHtmlMark != null){
            rightHtmlMark.setStartPosition(rightHtmlMark.getStartPosition() + storyLength);
            setMark(rightHtmlMark);
        }
    }

    /**
	 * 获取某个位置的mark
	 * @param pStart 检索位置
	 * @param markType mark类型
	 * @return 找到的mark，没有则为null
	 * @throws ComoException
	 */
	public IxMarkData getMark(int pStart, MarkTypeEnum markType) throws ComoException {
		// Each mark type has its own class id: the base start-owned item id plus the type's value,
		// within class type 10.
		int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
		
		// Find mark.
        ArrayList<Integer> runList = new ArrayList<Integer>();
        IxMarkData markData = null;
        
        // Return mark if is exists.
        if (findMark(pStart, runList)) {
            // Every mark run covering pStart is searched; if several hold this type, the last one
            // found wins.
            int count = runList.size();
            for (int index = 0; index < count; index++) {
                IxTextRunMark markRun = getMark(runList.get(index));
                
                // Search mark in attributes.
                int markCount = markRun.getCount();
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    if (attribute.getClassType() == 10 && attribute.getClassId() == nClassId) {
                        CMBuffer buffer = ((IxAttributeBuffer)attribute).getBuffer();
                        short version = ((IxAttributeBuffer)attribute).getVersion();
                        int rangeStart = markRun.getStart();
                        int rangeEnd = markRun.getEnd();
                        // Inclusive ends give length end-start+1; MarkFactory builds the mark from
                        // that range, the buffer version and its bytes.
                        int rangeLength = rangeEnd -rangeStart + 1;
                        
                        // Create mark object.
                        markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                    }
                }
            }            
        }
        
		return markData;
	}

	/**
	 * 遍历此story中指定类型的标签
	 * @return 被修改的标签数
	 * @throws ComoException 
	 */
    public <T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> visitor, Class<T> cls, int x, int y) throws ComoException{
		// Returns the marks changed in this thread's mark runs plus those each inline run reports
		// from its own accept.
		int count = visitMarks(visitor, x, y, cls);
		
		for (IxTextRunInline inlineRun : inlineRunArr) {
			count += inlineRun.accept(visitor, cls, x, y);
		}
		return count;
	}

    public <T extends IxMarkData> int visitMarks(IxVisitors.MarkVisitor<T> visitor, int x, int y, Class<T> cls) 
            throws ComoException {
        int count = 0;
        MarkTypeEnum markType = MarkTypeEnum.getEnum(cls);
        // The mark type comes from the class, so the visitor only sees marks of that class id.
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
        
        for (final IxTextRunMark markRun : markRunArr) {
            // Search mark in attributes.
            for(IxAttribute attr : markRun.getAttributeArr()){
                // Only buffer attributes of the mark class hold mark content; other attributes in
                // the run are skipped.
                if(attr.getClassType() == 10 && attr.getClassId() == nClassId && attr instanceof IxAttributeBuffer) {
                    IxAttributeBuffer attrBuffer = (IxAttributeBuffer)attr;
                    CMBuffer buffer = attrBuffer.getBuffer();
                    short version = attrBuffer.getVersion();
                    int rangeStart = markRun.getStart();
                    int rangeEnd = markRun.getEnd();
                    int rangeLength = rangeEnd -rangeStart + 1;
                    
                    // Runs whose range is empty or reversed produce no mark object.
                    if(rangeLength > 0){
                        // Create mark object.
                        IxMarkData markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                        // The factory may return another mark class for this buffer, so the
                        // instance check guards the cast passed to the visitor.
                        if(cls.isInstance(markData)) {
                            // Write the content back when the visitor changed the mark.
                            if(visitor.visit(cls.cast(markData), x, y)) {
                                // Content is written back only when visit returns true, so
                                // unchanged marks keep their original bytes and version.
                                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                                    short newVersion = markData.getContent(os);
                                    CMBuffer newBuffer = new CMBuffer(os.toByteArray());
                                    attrBuffer.setBuffer(newVersion, newBuffer);
                                }
                                catch(IOException e) {
                                    throw new ComoException("Cannot set content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
                                }
                                ++count;
                            }
                        }
                    }
                }
            }
        }
        
        return count;
    }

    /**
	 * @param pStart start position of mark.
	 * @param markType mark类型
	 * @return 找到的mark，没有则为null
	 * @throws ComoException 
	 */
	public IxMarkData findMark(int pStart, MarkTypeEnum markType) throws ComoException {
		int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();
		
		
        IxMarkData markData = null;
        
        // Search mark in marks.
        int count = getMarkCount();
        for (int index = 0; markData == null && index < count; index++) {
            IxTextRunMark markRun = getMark(index);
            
            if ((markRun.getStart() >= pStart) || (pStart <= markRun.getEnd())) {
                
                // Search mark in attributes.
                int markCount = markRun.getCount();
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    // Only buffer attributes carrying this mark type's class id are decoded.
                    if(attribute.getClassType() == 10 && attribute.getClassId() == nClassId && attribute instanceof IxAttributeBuffer) {
                        IxAttributeBuffer attrBuffer = (IxAttributeBuffer)attribute;
                        CMBuffer buffer = attrBuffer.getBuffer();
                        short version = attrBuffer.getVersion();
                        int rangeStart = markRun.getStart();
                        int rangeEnd = markRun.getEnd();
                        int rangeLength = rangeEnd -rangeStart + 1;
                        // A positive range is needed to build a mark; the outer loop stops at the
                        // first run yielding one.
                        if(rangeLength > 0){
                            // Create mark object.
                            markData = MarkFactory.createMark(rangeStart, rangeLength, version, buffer.get());
                        }
                    }
                }
            }
        }
        
		return markData;
	}

    /**
     * 删除mark，mark区间与给定区间不一致时抛出异常。
     * 此接口只删除mark信息，未删除影响到的样式或者hyperlink等信息。用户需要自行处理。
     * @param pStart mark的起始位置
     * @param pLength mark的长度
     * @param markType mark类型
     * @exception ComoException
     */
    private void delMark(int pStart, int pLength, MarkTypeEnum markType) throws ComoException {
        // A zero length is refused before any search.
        if (pLength == 0) {
            throw new IllegalArgumentException("Text mark length must be > 0");
        }

        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value + markType.getValue();

        // Find text run index and mark attribute index
        ArrayList<Integer> runList = new ArrayList<Integer>();
        int foundIndex = -1;
        int foundMarkIndex = -1;
        
        // Inclusive end of the mark to remove, compared with the run's stored end.
        int end = pStart + pLength - 1;
        
        // Find text run ad mark attribute index.
        if (findMark(pStart, runList)) {
            int count = runList.size();
            for (int index = 0; index < count; index++) {
                IxTextRunMark markRun = getMark(runList.get(index));
                int markCount = markRun.getCount();
                for (int markIndex = 0; markIndex < markCount; markIndex++) {
                    IxAttribute attribute = markRun.get(markIndex);
                    // A mark of this type covering pStart whose run does not span exactly
                    // pStart..end stops the call with an overlap error.
                    if (attribute.getClassType() == 10 && attribute.getClassId() == nClassId) {
                        if (markRun.getStart() != pStart || end != markRun.getEnd()) {
                            throw new ComoException("Text marks overlaps.", ErrorType.UNDEFINED);
                        }
                        foundMarkIndex = markIndex;
                    }
                }
                
                // The run with exactly the requested range is the one whose attribute is removed.
                if (markRun.getStart() == pStart && end == markRun.getEnd()) {
                    foundIndex = runList.get(index);
                }
            }
        }

        // Delete mark attribute and mark run if there is not any attribute left.
        if (foundIndex != -1 && foundMarkIndex != -1) {
            IxTextRunMark markRun = getMark(foundIndex);
            markRun.del(foundMarkIndex);
            // Removing the last attribute also removes the now empty mark run.
            if (markRun.getCount() == 0) {
                delMark(foundIndex);
            }
        }
    }
    /**
     * 删除区间内的mark，超出区间的部分保留。
     * 此接口只删除mark信息，未删除影响到的样式或者hyperlink等信息。用户需要自行处理。
     * @param pStart 删除区间的起始位置
     * @param pLength 删除区间的长度
     * @param markType mark类型
     * @exception ComoException
     */
    public void deleteMark(int pStart, int pLength, MarkTypeEnum markType) throws ComoException {
        if (pLength == 0) {
            throw new IllegalArgumentException("Text mark length must be > 0");
        }
        
        // currentStart walks the range, jumping to the end of each mark found and stepping one
        // position when none is there.
        int currentStart = pStart;
        
        while(currentStart < pStart+pLength) {
           IxMarkData markData = null;
           
            // A found mark is removed whole; the parts outside the range are set again below. Mark
            // 2..11 with range 5..7 is deleted and comes back as 2..4 and 8..11.
            if((markData = getMark(currentStart, markType)) != null){
                int markStart = markData.getStartPosition();
                int markLength = markData.getLength();
                delMark(markStart, markLength, markType);
                
                // Left part: the same mark object cut to end before pStart.
                if(markStart < pStart) {
                    markData.setLength(pStart-markStart);
                    setMark(markData);
                }
                
                // Right part: moved to start after the range; markStart and markLength hold the
                // original values, so the left cut above does not disturb this.
                if((markStart+markLength) > (pStart+pLength)) {
                    markData.setStartPosition(pStart+pLength);
                    markData.setLength(markStart+markLength-pStart-pLength);
                    setMark(markData);
                }
                
                // Continues after the original mark, skipping the parts just set again.
                currentStart = (markStart+markLength);
            }
            else ++currentStart;
        }
        
    }

    public void setMark( IxMarkData data ) throws ComoException
    {
        MarkTypeEnum markType = data.getMarkType();
        int nClassId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + markType.getValue();
        ArrayList<Integer> runList = new ArrayList<Integer>();
        IxAttributeFactory factory = new InAttributeFactory();
        int foundIndex = -1;
        int foundMarkIndex = -1;
        int tStart = data.getStartPosition();
        int tLength = data.getLength();
        // Inclusive end of the mark's range.
        int end = tStart + tLength - 1;
        if( tLength == 0 )
        {
            throw new IllegalArgumentException( "Text mark length must be > 0" );
        }
        // Only runs overlapping the mark's range are considered for reuse.
        if( findMark( tStart, end, runList ) )
        {
            int index;
            int markIndex;
            int count = runList.size();
            // First pass: find an attribute of this type in an overlapping run and use it only
            // when its run shares the start or the end with the mark and contains it; any other
            // overlap throws.
            for( index = 0; foundIndex == -1 && index < count; ++index )
            {
                IxTextRunMark markRun = getMark( runList.get( index ) );
                int markCount = markRun.getCount();
                for( markIndex = 0; foundMarkIndex == -1
                                    && markIndex < markCount; ++markIndex )
                {
                    IxAttribute attribute = markRun.get( markIndex );
                    if( attribute.getClassType() == 10 )
                    {
                        if( attribute.getClassId() == nClassId )
                        {
                            if( (markRun.getStart() == tStart && end == markRun
                                .getEnd())
                                || (markRun.getStart() == tStart && end < markRun
                                    .getEnd())
                                || (markRun.getStart() < tStart && end == markRun
                                    .getEnd()) )
                            {
                                foundMarkIndex = markIndex;
                            }
                            else
                                throw new ComoException(
                                                         "Text marks overlaps.",
                                                         ErrorType.UNDEFINED );
                        }
                    }
                }
                // The first run holding a usable attribute is taken and the pass stops.
                if( foundMarkIndex != -1 )
                {
                    foundIndex = runList.get( index );
                }
            }
            int count1 = runList.size();
            // Second pass, when no attribute of this type was found: reuse a run whose range
            // matches exactly, adding a new attribute to it.
            for( index = 0; foundIndex == -1 && index < count1; ++index )
            {
                IxTextRunMark markRun = getMark( runList.get( index ) );
                if( markRun.getStart() == tStart && end == markRun.getEnd() )
                {
                    foundIndex = runList.get( index );
                }
            }
        }
        IxTextRunMark markRun = null;
        if( foundIndex != -1 )
        {
            markRun = getMark( foundIndex );
            if( foundMarkIndex != -1 )
            {
                // The run also holds other attributes: the old one is removed and the mark gets
                // its own new run for the exact range, so the other attributes keep their range.
                if( markRun.getCount() > 1 )
                {
                    markRun.del( foundMarkIndex );
                    markRun = new IxTextRunMark( tStart, end, factory );
                    int[] indexArr = new int[1];
                    findMark( tStart, end, indexArr );
                    if( indexArr[0] != -1 )
                    {
                        insertMarkAt( indexArr[0], markRun );
                    }
                    else
                    {
                        addMark( markRun );
                    }
                    foundMarkIndex = -1;
                }
                else
                {
                    // The run holds only this mark's attribute, so the run itself is resized to
                    // the mark's range.
                    markRun.setStart( tStart );
                    markRun.setEnd( end );
                }
            }
        }
        else
        {
            // No run to reuse: a new run for the exact range is inserted where the exact-range
            // search puts it.
            markRun = new IxTextRunMark( tStart, end, factory );
            int[] indexArr = new int[1];
            findMark( tStart, end, indexArr );
            if( indexArr[0] != -1 )
            {
                insertMarkAt( indexArr[0], markRun );
            }
            else
            {
                addMark( markRun );
            }
        }
        IxAttributeBuffer attribute = null;
        // Either the reused attribute is overwritten or a new buffer attribute is added to the
        // chosen run.
        if( foundMarkIndex != -1 )
        {
            attribute = (IxAttributeBuffer) markRun.get( foundMarkIndex );
        }
        else
        {
            attribute = new IxAttributeBuffer( nClassId );
            markRun.add( attribute );
        }
        try (ByteArrayOutputStream os = new ByteArrayOutputStream();)
        {
            // The mark writes its content into the stream and returns the version stored with the
            // buffer.
            short version = data.getContent( os );
            CMBuffer buffer = new CMBuffer( os.toByteArray() );
            attribute.setBuffer( version, buffer );
        }
        catch( IOException e )
        {
            throw new ComoException( "Cannot get content of a  mark.",
                                     ErrorType.CANNOT_PARSE_MARK,
                                     e );
        }
    }

    private static int getRunId( int runCode, int idx )
    {
        // Indexes at or above the mask would overflow into the code bits, so they are refused.
        if( idx >= INATTR_IDXMASK )
        {
            throw new IllegalArgumentException( "RunID index range overflow" );
        }
        else
        {
            // The index is stored plus one, so every id here is positive and never equals -1,
            // which setEditData treats as a new entry; code 4 with index 0 gives 1 + (4 << 28).
            return (idx + 1) + (runCode << INATTR_SHIFT);
        }
    }

    private static int getRunCode( int runId )
    {
        // Arithmetic shift back down gives the run code for the codes used here.
        return runId >> INATTR_SHIFT;
    }

    private static int getRunIdx( int runId )
    {
        // Masks off the code and removes the +1 added by getRunId.
        return (runId & INATTR_IDXMASK) - 1;
    }

    public List<IxStoryAttrib> getEditAttribs( List<IxStyle> charStyleArr,
                                               List<IxStyle> paraStyleArr,
                                               List<String> boldNameArr,
                                               List<String> italicNameArr )
    {
        int i;
        // Builds one IxStoryAttrib per run of the style, mark and inline lists, each tagged with a
        // run id from its list and index, adds font size and flag bits where known, and sorts the
        // list; setEditData accepts such a list back.
        List<IxStoryAttrib> attribList = new ArrayList<IxStoryAttrib>();
        // Class id of placeholder marks, the only mark type exported as a mark object.
        int classId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + MarkTypeEnum.PLHMARK.getValue();
        IxMarkData markData = null;
        // Paragraph style runs named with the no-paragraph-style tag are left out; run ids still
        // use the list index, so skipped runs leave gaps in the ids.
        for( i = 0; i < paraStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = paraStyleRunArr.get( i );
            int runId = getRunId( INATTR_PARASTYLE, i );
            String name = runStyle.getParaStyle().getStyleName();
            if( false == InXMLTagEnum.IN_XMLSTORY_TAG_NOPSTYLE.value
                               .equals( name ) )
            {
                IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                               runStyle
                                                                   .getStart(),
                                                               runStyle.getEnd(),
                                                               name,
                                                               true ) // Paragraph
                                                                      // style
                                                                      // flag
                ;
                // The style definition is looked up by name, and the first match supplies the font
                // size and flag bits.
                if( paraStyleArr != null )
                {
                    for( int sIdx = 0; sIdx < paraStyleArr.size(); ++sIdx )
                    {
                        IxStyle style = paraStyleArr.get( sIdx );
                        if( style.getStyleName().equals( name ) )
                        {
                            double fontSize = IxStoryUtils
                                .getFontSize( style, paraStyleArr, charStyleArr );
                            storyAttrib.setFontSize( fontSize );
                            IxAttributeShort attribShort = null;
                            try
                            {
                                attribShort = IxStoryUtils
                                    .getFontAttributes( style,
                                                        charStyleArr,
                                                        paraStyleArr,
                                                        boldNameArr,
                                                        italicNameArr );
                            }
                            catch( ComoException e )
                            {
                                // ignored: the character attributes stay unset
                            }
                            if( attribShort != null )
                            {
                                storyAttrib.setCharAttribs(
                                                            attribShort
                                                                .getValue() );
                            }
                            break;
                        }
                    }
                }
                attribList.add( storyAttrib );
            }
        }
        // Paragraph override runs are exported by range only, as paragraph entries without values.
        for( i = 0; i < paraOverStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = paraOverStyleRunArr.get( i );
            int runId = getRunId( INATTR_PARAOVER, i );
            IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                           runStyle.getStart(),
                                                           runStyle.getEnd(),
                                                           IxStoryAttrib.StoryAttribType.ATTRTYPE_PARAGRAPH );
            attribList.add( storyAttrib );
        }
        // Character style runs use the same name filter and lookup as paragraph styles, against
        // the character style list.
        for( i = 0; i < charStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = charStyleRunArr.get( i );
            int runId = getRunId( INATTR_CHARSTYLE, i );
            String name = runStyle.getCharStyle().getStyleName();
            if( false == InXMLTagEnum.IN_XMLSTORY_TAG_NOCSTYLE.value
                               .equals( name ) )
            {
                IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                               runStyle
                                                                   .getStart(),
                                                               runStyle.getEnd(),
                                                               runStyle
                                                                   .getCharStyle()
                                                                   .getStyleName(),
                                                               false );
                if( charStyleArr != null )
                {
                    for( int sIdx = 0; sIdx < charStyleArr.size(); ++sIdx )
                    {
                        IxStyle style = charStyleArr.get( sIdx );
                        if( style.getStyleName().equals( name ) )
                        {
                            double fontSize = IxStoryUtils.getFontSize( style,
                                                                        charStyleArr );
                            storyAttrib.setFontSize( fontSize );
                            IxAttributeShort attribShort = null;
                            try
                            {
                                attribShort = IxStoryUtils
                                    .getFontAttributes( style,
                                                        charStyleArr,
                                                        boldNameArr,
                                                        italicNameArr );
                            }
                            catch( ComoException e )
                            {
                                // ignored: the character attributes stay unset
                            }
                            if( attribShort != null )
                            {
                                storyAttrib.setCharAttribs(
                                                            attribShort
                                                                .getValue() );
                            }
                            break;
                        }
                    }
                }
                attribList.add( storyAttrib );
            }
        }
        // Override runs give their own point size when set, and flags from getFontAttributes at
        // the run start; only the flags of that result are used.
        for( i = 0; i < charOverStyleRunArr.size(); ++i )
        {
            InTextRunStyle runStyle = charOverStyleRunArr.get( i );
            int runId = getRunId( INATTR_CHAROVER, i );
            FontAttributes fontAttribs = null;
            IxStoryAttrib storyAttrib = new IxStoryAttrib( runId,
                                                           runStyle.getStart(),
                                                           runStyle.getEnd(),
                                                           IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER );
            IxAttributeDouble attribDouble;
            if( (attribDouble =
                (IxAttributeDouble) runStyle.findCharOverride( InAttributeClassEnum.kTextAttrPointSizeBoss.value,
                                                               null )) != null )
            {
                storyAttrib.setFontSize( attribDouble.getValue() );
            }
            fontAttribs = getFontAttributes( runStyle.getStart(),
                                             boldNameArr,
                                             italicNameArr );
            if( fontAttribs != null )
            {
                storyAttrib.setCharAttribs( fontAttribs.getAttributes() );
            }
            attribList.add( storyAttrib );
        }
        // Mark runs holding a placeholder mark are exported with the mark object; other mark runs,
        // or ones whose mark cannot be built, become plain character ranges.
        for( i = 0; i < markRunArr.size(); ++i )
        {
            IxTextRunMark runMark = markRunArr.get( i );
            int runId = getRunId( INATTR_MARK, i );
            markData = null;
            IxAttribute attribute;
            if( (attribute = runMark.findMark( classId, null )) != null
                &&
                attribute.getClassType() == 10
                && attribute.getClassId() == classId )
            {
                CMBuffer buffer = ((IxAttributeBuffer) attribute).getBuffer();
                short version = ((IxAttributeBuffer) attribute).getVersion();
                // A run with an empty or reversed range builds no mark and is exported as a
                // character range.
                int tLength = runMark.getEnd() - runMark.getStart() + 1;
                if( tLength > 0 )
                {
                    try
                    {
                        markData = MarkFactory
                            .createMark( runMark.getStart(),
                                         tLength,
                                         version,
                                         buffer.get() );
                    }
                    catch( ComoException e )
                    {
                        Logger.APPLICATION.error( "Cannot create mark.", e );
                    }
                }
            }
            IxStoryAttrib storyAttrib;
            if( markData != null )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runMark.getStart(),
                                                 runMark.getEnd(),
                                                 (IPlaceholderMark) markData );
            }
            else
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runMark.getStart(),
                                                 runMark.getEnd(),
                                                 IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER );
            }
            attribList.add( storyAttrib );
        }
        // Inline runs export copies of layout or table objects at their start; any other inline
        // run is exported as an object range.
        for( i = 0; i < inlineRunArr.size(); ++i )
        {
            IxTextRunInline runInline = inlineRunArr.get( i );
            int runId = getRunId( INATTR_INLINE, i );
            int end = runInline.getEnd();
            IxStoryAttrib storyAttrib;
            if( runInline.getObjectType() == 1 )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 new IxLayObjImpl( (IxLayObjImpl) runInline
                                                     .getObject() ) );
            }
            else if( runInline.getObjectType() == 2 )
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 new IxTabObjImpl( (IxTabObjImpl) runInline
                                                     .getObject() ) );
            }
            else
            {
                storyAttrib = new IxStoryAttrib( runId,
                                                 runInline.getStart(),
                                                 end,
                                                 IxStoryAttrib.StoryAttribType.ATTRTYPE_OBJECT );
            }
            attribList.add( storyAttrib );
        }
        // Sorted by IxStoryAttrib's natural order before returning.
        Collections.sort( attribList );
        return attribList;
    }

    public void setEditData( String text, List<IxStoryAttrib> attribList )
                    throws ComoException
    {
        // The text becomes one run 0..n-1 and start and length are reset, so run positions from
        // attribList refer to this text alone.
        IxTextRunString runText = new IxTextRunString( 0, text.length() - 1 );
        int classId = InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value
                       + MarkTypeEnum.PLHMARK.getValue();
        // New lists are built separately because entries with existing ids copy runs from the
        // current lists by index.
        ArrayList<InTextRunStyle> newParaStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newParaOverStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newCharStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<InTextRunStyle> newCharOverStyleRunArr = new ArrayList<InTextRunStyle>();
        ArrayList<IxTextRunMark> newMarkRunArr = new ArrayList<IxTextRunMark>();
        ArrayList<IxTextRunInline> newInlineRunArr = new ArrayList<IxTextRunInline>();
        runText.setText( text );
        textRunArr.clear();
        textRunArr.add( runText );
        start = 0;
        length = text.length();
        for( int idx = 0; idx < attribList.size(); ++idx )
        {
            IxStoryAttrib storyAttrib = attribList.get( idx );
            // Entries starting at or past the end are dropped and ends are clipped: text of 10
            // with an entry 8..15 gives 8..9.
            if( storyAttrib.getStart() < length )
            {
                int end;
                if( (end = storyAttrib.getEnd()) >= length )
                {
                    end = length - 1;
                }
                int runId = storyAttrib.getId();
                // Id -1 marks an entry made by the caller; it becomes a new run from its own style
                // name, placeholder mark, layout or table.
                if( runId == -1 ) // new attribute
                {
                    String styleName = storyAttrib.getStyleName();
                    if( styleName != null && styleName.length() > 0 ) // paragraph
                                                                      // or
                                                                      // character
                                                                      // style
                    {
                        InTextStyle inTextStyle = new InTextStyle();
                        inTextStyle.setStyle( styleName, 0 );
                        InTextRunStyle runStyle =
                            new InTextRunStyle( storyAttrib.getStart(), end );
                        // A named style becomes a character style run for character entries and a
                        // paragraph style run for every other type.
                        if( storyAttrib.getAttribType() == IxStoryAttrib.StoryAttribType.ATTRTYPE_CHARACTER )
                        {
                            runStyle.setCharStyle( inTextStyle );
                            newCharStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            runStyle.setParaStyle( inTextStyle );
                            newParaStyleRunArr.add( runStyle );
                        }
                    }
                    else
                    {
                        IPlaceholderMark markData;
                        // A placeholder mark is serialised into a new buffer attribute of the
                        // placeholder class inside a new mark run.
                        if( (markData = storyAttrib.getPlaceholderMark()) != null )
                        {
                            IxAttributeFactory attrFactory = new InAttributeFactory();
                            IxTextRunMark placeHolder =
                                new IxTextRunMark( storyAttrib.getStart(),
                                                   end,
                                                   attrFactory );
                            IxAttributeBuffer attribute =
                                new IxAttributeBuffer( classId );
                            try (ByteArrayOutputStream os =
                                new ByteArrayOutputStream();)
                            {
                                short version = markData.getContent( os );
                                CMBuffer buffer = new CMBuffer( os
                                    .toByteArray() );
                                attribute.setBuffer( version, buffer );
                                placeHolder.add( attribute );
                                newMarkRunArr.add( placeHolder );
                            }
                            catch( IOException e )
                            {
                                throw new ComoException( "Cannot get content of a  mark.",
                                                         ErrorType.CANNOT_PARSE_MARK,
                                                         e );
                            }
                        }
                        else
                        {
                            IxLayObj layObj;
                            if( (layObj = storyAttrib.getLayObj()) != null )
                            {
                                IxInlineObjectFactory factory =
                                    new InInlineObjectFactory();
                                // New layout and table inline runs use symbol 0x23 on one
                                // character at the entry's start.
                                IxTextRunInline inlineRun =
                                    new IxTextRunInline( storyAttrib.getStart(),
                                                         storyAttrib.getStart(),
                                                         (short) 0x23,
                                                         factory );
                                IxLayObjImpl layObjImpl =
                                    new IxLayObjImpl(
                                                      (IxLayObjImpl) layObj );
                                inlineRun.setObject( layObjImpl,(short) 1 );
                                newInlineRunArr.add( inlineRun );
                            }
                            else
                            {
                                IxTabObj tabObj;
                                if( (tabObj =
                                    storyAttrib.getTabObj()) != null )
                                {
                                    IxInlineObjectFactory factory =
                                        new InInlineObjectFactory();
                                    IxTextRunInline inlineRun =
                                        new IxTextRunInline( storyAttrib.getStart(),
                                                             storyAttrib.getStart(),
                                                             (short) 0x23,
                                                             factory );
                                    IxTabObjImpl tabObjImpl =
                                        new IxTabObjImpl(
                                                          (IxTabObjImpl) tabObj );
                                    inlineRun.setObject( tabObjImpl,(short) 2 );
                                    newInlineRunArr.add( inlineRun );
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Existing ids are decoded into list code and index; the referenced run is
                    // copied and moved to the entry's range.
                    int type = getRunCode( runId );
                    int rIdx = getRunIdx( runId );
                    boolean logIndexOutOfBounds = false;
                    switch( type )
                    {
                    case INATTR_PARASTYLE:
                        // An index beyond the current list is logged instead of failing the call.
                        if( rIdx < paraStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( paraStyleRunArr.get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newParaStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case INATTR_PARAOVER:
                        if( rIdx < paraOverStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( paraOverStyleRunArr
                                    .get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newParaOverStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case INATTR_CHARSTYLE:
                        if( rIdx < charStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( charStyleRunArr.get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newCharStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case INATTR_CHAROVER:
                        if( rIdx < charOverStyleRunArr.size() )
                        {
                            InTextRunStyle runStyle =
                                new InTextRunStyle( charOverStyleRunArr
                                    .get( rIdx ) );
                            runStyle.setStart( storyAttrib.getStart() );
                            runStyle.setEnd( end );
                            newCharOverStyleRunArr.add( runStyle );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case INATTR_MARK:
                        if( rIdx < markRunArr.size() )
                        {
                            IxTextRunMark runMark =
                                new IxTextRunMark( markRunArr.get( rIdx ) );
                            runMark.setStart( storyAttrib.getStart() );
                            runMark.setEnd( end );
                            newMarkRunArr.add( runMark );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    case INATTR_INLINE:
                        if( rIdx < inlineRunArr.size() )
                        {
                            IxTextRunInline runInline =
                                new IxTextRunInline( inlineRunArr.get( rIdx ) );
                            runInline.setStart( storyAttrib.getStart() );
                            runInline.setEnd( end );
                            newInlineRunArr.add( runInline );
                        }
                        else
                        {
                            logIndexOutOfBounds = true;
                        }
                        break;
                    default:
                        break;
                    }
                    // Out-of-range entries are skipped after logging; the remaining entries are
                    // still applied.
                    if( logIndexOutOfBounds )
                    {
                        Logger.APPLICATION.error( getClass().getName()
                                                  + " - Index out of bounds!" );
                    }
                }
            }
        }
        // The new lists replace the old ones only after every entry has read the old lists; the
        // hyperlink list is left as it was.
        paraStyleRunArr = newParaStyleRunArr;
        paraOverStyleRunArr = newParaOverStyleRunArr;
        charStyleRunArr = newCharStyleRunArr;
        charOverStyleRunArr = newCharOverStyleRunArr;
        markRunArr = newMarkRunArr;
        inlineRunArr = newInlineRunArr;
    }

    BldKeyObj[] getPictList() throws ComoException
    {
        // A HashSet collects the keys, so a picture used by several inline objects appears once
        // and the array order is not defined.
        Set<BldKeyObj> result = new HashSet<BldKeyObj>();
        for( int index = 0; index < inlineRunArr.size(); index++ )
        {
            IxTextRunInline inline = inlineRunArr.get( index );
            // Layouts and tables each report their own picture keys; inline runs without an object
            // add nothing.
            if( inline.getObjectType() == 1 )
            {
                IxLayObjImpl inlineObject = (IxLayObjImpl) inline.getObject();
                if( inlineObject != null )
                {
                    result.addAll( Arrays.asList( inlineObject.getPictList() ) );
                }
            }
            else if( inline.getObjectType() == 2 )
            {
                IxTabObjImpl inlineObject = (IxTabObjImpl) inline.getObject();
                if( inlineObject != null )
                {
                    result.addAll( Arrays.asList( inlineObject.getPictList() ) );
                }
            }
        }
        return result.toArray( new BldKeyObj[result.size()] );
    }

    /**
     * Change hyperlink URL by mapping function
     * 
     * @param manipulator changes URL according to own implementation
     * @return true if at least one URL has changed
     */
    public boolean mapHyperlinkURLs( UnaryOperator<String> manipulator )
    {
        boolean result = false;
        for( int index = 0; index < hyperlinkRunArr.size(); index++ )
        {
            InTextRunHyperlink hyperlinkRun = hyperlinkRunArr.get( index );
            // Every hyperlink is mapped, even after an earlier change; the result is true when any
            // run reported a change.
            if( hyperlinkRun.mapHyperlinkURLs( manipulator ) )
            {
                result = true;
            }
        }
        return result;
    }
}
