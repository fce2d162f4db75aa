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

// Story text with its style, mark, inline and hyperlink runs.
public class InStoryThread extends StructuredBinary{
	/**
	 * Tag numbers are part of the stored format, so changing them breaks reading existing data.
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
	
	private static final int INATTR_PARASTYLE = 0;	
	private static final int INATTR_PARAOVER = 1;
	private static final int INATTR_CHARSTYLE = 2;	
	private static final int INATTR_CHAROVER = 3;
	private static final int INATTR_MARK = 4;	
	private static final int INATTR_INLINE = 5;	
	private static final int INATTR_IDXMASK = 0xFFFFFFF;
	private static final int INATTR_SHIFT = 28;
	
    ////////////////////////////////////////////////////////////
	// Objects
	
	private List<IxTextRunString> textRunArr = new ArrayList<IxTextRunString>();
    private List<InTextRunStyle> paraStyleRunArr = new ArrayList<InTextRunStyle>();
    private List<InTextRunStyle> paraOverStyleRunArr = new ArrayList<InTextRunStyle>();
    private List<InTextRunStyle> charStyleRunArr = new ArrayList<InTextRunStyle>();    
    private List<InTextRunStyle> charOverStyleRunArr = new ArrayList<InTextRunStyle>();    
	private List<IxTextRunMark> markRunArr = new ArrayList<IxTextRunMark>();    
	private List<IxTextRunInline> inlineRunArr = new ArrayList<IxTextRunInline>();
	private List<InTextRunHyperlink> hyperlinkRunArr = new ArrayList<InTextRunHyperlink>();
	private int start = 0;
	private int length = 0;
	  
    ////////////////////////////////////////////////////////////
	// Constructor
	
	public InStoryThread() {

	}	
	/**
	 * Deep copy: every run is copied through its copy constructor, so later edits to either thread
	 * do not affect the other.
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
		// Unlike equals, emptiness also requires start and length to be zero.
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
		return Objects.equals(charOverStyleRunArr, other.charOverStyleRunArr)
				&& Objects.equals(charStyleRunArr, other.charStyleRunArr)
				&& Objects.equals(hyperlinkRunArr, other.hyperlinkRunArr)
				&& Objects.equals(inlineRunArr, other.inlineRunArr) && Objects.equals(markRunArr, other.markRunArr)
				&& Objects.equals(paraOverStyleRunArr, other.paraOverStyleRunArr)
				&& Objects.equals(paraStyleRunArr, other.paraStyleRunArr)
				&& Objects.equals(textRunArr, other.textRunArr);
	}
	/**
	 * Override runs are always removed, and style runs only when clearStyles is true. Text, mark,
	 * inline and hyperlink runs stay.
	 */
	public void clearAttributes(boolean clearStyles){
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
		
		Tag tag = new Tag();
		IxTextRunString textRunString = null;
		InTextRunStyle textRunStyle = null;
		IxInlineObjectFactory inlineObjFact = new InInlineObjectFactory();
		IxAttributeFactory AttributeFact = new InAttributeFactory();
		IxTextRunInline inlineRun = null;
		IxTextRunMark markRun = null;
		int contentGlobalUnicodePos = 0;
		InTextRunHyperlink hyperlinkRun = null;
	    		
		while (!eof) {
			readTag(tag);
			// readTag can hit the end of data, so the tag must not be processed once eof is set.
			if (eof) {
				continue;
			}
			
			switch(tag.tag) {
				case INSTORYTHREAD_START :
					// Stored as a signed long but kept as an int, so values beyond the int range
					// are truncated.
					start = (int)readSignedLongValue();
					break;
					
				case INSTORYTHREAD_LENGTH :
					length = (int)readSignedLongValue();
					break;					
					
				case INSTORYTHREAD_TEXTRUN :
					textRunString = new IxTextRunString();
					readStructValue(textRunString);
					if (textRunString.getEnd() > contentGlobalUnicodePos){
						contentGlobalUnicodePos = textRunString.getEnd();
					}
					textRunArr.add(textRunString);
					textRunString = null;
					break;
					
				case INSTORYTHREAD_PARASTYLERUN :
					textRunStyle = new InTextRunStyle();
					readStructValue(textRunStyle);
					// Style and mark runs are clipped to the highest text-run end read so far, and
					// runs starting past it are dropped. This relies on text runs coming first in
					// the stream, which writeContents ensures. Example: text ends at 50, so a run
					// 40..60 becomes 40..50 and a run 55..60 is discarded.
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
					if (textRunStyle.getStart() <= contentGlobalUnicodePos){
						if (textRunStyle.getEnd() > contentGlobalUnicodePos){
							textRunStyle.setEnd(contentGlobalUnicodePos);
						}
						charOverStyleRunArr.add(textRunStyle);
					}
					textRunStyle = null;						
					break;						
					
				// Hyperlink and inline runs are kept unclipped, whatever their range.
				case INSTORYTHREAD_HYPERLINKRUN :
					hyperlinkRun = new InTextRunHyperlink(0,0);
					readStructValue(hyperlinkRun);
					hyperlinkRunArr.add(hyperlinkRun);
					hyperlinkRun = null;					
					break;						
					
				case INSTORYTHREAD_MARKRUN :
					markRun = new IxTextRunMark(AttributeFact);
					readStructValue(markRun);
					if (markRun.getStart() <= contentGlobalUnicodePos){
						if (markRun.getEnd() > contentGlobalUnicodePos){
							markRun.setEnd(contentGlobalUnicodePos);
						}
						markRunArr.add(markRun);
					}
					markRun = null;									
					break;
					
				case INSTORYTHREAD_INLINERUN :
					inlineRun = new IxTextRunInline(inlineObjFact);
					readStructValue(inlineRun);
					inlineRunArr.add(inlineRun);
					inlineRun = null;					
					break;					
					
					// Unknown tags are skipped, so newer streams with extra tags still read.
					default:
						skipValue();
					break;				
			}
		}
		short nSymbol;
		int nInlineStart;
		int nInlineEnd;
		// Only inline runs with symbol 0 get a placeholder "#" inserted at their start, and length
		// grows by one for each.
		for (int nIdx = inlineRunArr.size(); nIdx > 0; nIdx--) { // We have to revert the order to avoid conflicts after inserting additional text.
			inlineRun = inlineRunArr.get(nIdx - 1);
			nSymbol = inlineRun.getSymbol();
			if (nSymbol == 0) {
				// Start and end are captured before insertAt and written back afterwards, so the
				// run keeps its original range whatever insertAt does to runs at that position.
				nInlineStart = inlineRun.getStart();
				nInlineEnd = inlineRun.getEnd();
				String tText = "#";
				this.insertAt(nInlineStart, tText);
				inlineRun.setStart(nInlineStart);
				inlineRun.setEnd(nInlineEnd);
				// 35 is the char code of "#", matching the inserted placeholder text.
				inlineRun.setSymbol((short)35);
				length++;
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
				
		// Text runs must be written before style and mark runs, because readContents clips those
		// against the text end seen so far.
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
        
		// The start offset is left out of checksum output, so the checksum does not depend on
		// where the thread sits. Zero values are not written, and reading leaves them at 0.
		if (!isWriteChecksum() && start != 0){
			writeSignedLongValue(INSTORYTHREAD_START, start);
		}
		
		if (length != 0){
			writeSignedLongValue(INSTORYTHREAD_LENGTH, length);
		}
		
		
		// Hyperlink runs are written after start and length. Reading accepts tags in any order
		// except text before styles and marks.
		nCount = hyperlinkRunArr.size();
		for (i=0; i<nCount; i++) {
			hyperlinkObj = hyperlinkRunArr.get(i);  
			writeStructValue(INSTORYTHREAD_HYPERLINKRUN, hyperlinkObj);
		    }				
				
	}

	/**
	 * Appends a "#" placeholder at the current length and attaches a copy of the object as an
	 * inline run covering that single character, with object kind 1. Any other implementation, or
	 * null, throws IllegalArgumentException.
	 */
	public void add(IxLayObj object) {

		int tStart;
		
		if (!(object instanceof IxLayObjImpl)) {
			throw new IllegalArgumentException("object must IxLayObj");
		}
		// The length must be taken before the placeholder is added, so the run points at the new
		// character.
		tStart = this.getLength();
		this.add("#");
		IxInlineObjectFactory factory = new InInlineObjectFactory();
		IxTextRunInline inlineRun = new IxTextRunInline(tStart, tStart, (short)35, factory);
		IxLayObjImpl layObj = new IxLayObjImpl((IxLayObjImpl)object);
		inlineRun.setObject(layObj, (short)1);
		inlineRunArr.add(inlineRun);
	}
	/**
	 * Same as the layout variant, but the inline object kind is 2.
	 */
	public void add(IxTabObj object) {

		int tStart;
		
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
		int nCount=0;
		int nStartKey=0;
	    int nIndex;
	    IxTextRunString textObj = null;
	    String tRext;
	    
    	nCount=textRunArr.size();
    	for (int i=0;i<nCount;i++){
    		textObj=textRunArr.get(i);
    		if (textObj.getStart() > pStart){
    			break;
    		}else{
         		tRext = textObj.getText();         		
         		nIndex = -1;
         		while ( (nIndex = tRext.indexOf(13, nIndex + 1)) >= 0 && textObj.getStart() + nIndex < pStart){
        			nStartKey = textObj.getStart() + nIndex + 1;
        		}    			
    		}
    	}

		return nStartKey;    	
    }	



	/**
	 * Uses only the first run that ends at or after end and holds a carriage return at or after
	 * end. Example: a run "ab\rcd" at 0 with end 1 gives 2. If no such return exists, it falls
	 * back to start+length-1.
	 */
	private int getParaEnd(int end) {  // Get the position of the paragraph return at or after end, else the last position of the thread.
		int nCount;
		int nEndKey;
	    IxTextRunString textObj = null;
	    int tEnd,nIndex;
	    String tText;
		
	    nEndKey = start+length-1;
		nCount=textRunArr.size();

		for (int i=0;i<nCount;i++){
			textObj=textRunArr.get(i);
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

	/**
	 * Extends the range paragraph by paragraph until the next position covered by a paragraph
	 * style or override run. It never goes past the last paragraph.
	 */
	private int calculateParaEnd(int end) {
		int tEnd;
		int nStartKey;
		
		nStartKey=end;
		tEnd = getParaEnd(end);
		while (findParaStyle(nStartKey, null) == null  // Read until the next paragraph with a paragraph style.
				&& findParaOverStyle(nStartKey, null) == null
				&& tEnd + 1 < length){  // tEnd + 1 >= length happens for the last paragraph of the StoryThread
			nStartKey = tEnd + 1;
			tEnd = getParaEnd(nStartKey);
		}
				
	    return tEnd;
    }
	
	/**
	 * False when no text run contains startKey or the offset falls outside that run's text.
	 */
	boolean isParaStart(int startKey){  // Returns true if the character at startKey is a paragraph return
	    boolean isContained;
	    IxTextRunString textObj;
	    String aText;
	    int tRelPos;
	    char currChar;
	    
	    isContained = false;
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
	    if (indexArr != null) indexArr[0]=0; 
	    if (!styleRunArr.isEmpty()){  		    
	    	nStart=0;
	    	nEnd=styleRunArr.size()-1;
	    	nCurIdx=0;
	    	for(;;){
	    		nCurIdx=(nStart+nEnd) >>1;
	     		nCurStart = styleRunArr.get(nCurIdx).getStart();
	     		nCurEnd   = styleRunArr.get(nCurIdx).getEnd();
	    		if (nCurStart<=nStartKey && nStartKey<=nCurEnd){
	    			nFound=nCurIdx;
	    			break;
	    		}else{  
	            	if (nStart>=nEnd){ 
	                	// Move past the last probed run when the key lies after its start, so the
	                	// insert index lands to its right.
	                	if (nCurStart < nStartKey) nCurIdx++;
	             	    break;
	                }else if (nCurStart <= nStartKey){
	                	nStart=nCurIdx+1;
	                }else{
	                	// Stops before nEnd would drop below nStart, which would leave the probe
	                	// index out of range.
	                	if (nCurIdx == nStart) { 	                 
	                       break;
	                    }  
	                	nEnd=nCurIdx-1;
	            	}  // else
            	}  // else
	    	}  // for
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
	    	if (indexArr != null) indexArr[0]=nCurIdx;    
	    }  // if
	    if (nFound != -1){
		    pObj = getText(nFound); 
	    }else{
		    pObj = null;
	    }      	
	    return pObj; 		
	}
	
	
}
