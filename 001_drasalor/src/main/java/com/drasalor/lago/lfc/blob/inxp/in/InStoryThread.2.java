package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the run lists of one story. Every run covers the inclusive positions start..end, so a
 * range of length n starting at s ends at s+n-1.
 */
public class InStoryThread extends StructuredBinary {
	private List<InTextRunStyle> paraStyleRunArr; // paragraph style run array
	private List<InTextRunStyle> paraOverStyleRunArr; // optional paragraph overriding style run array
	private List<InTextRunStyle> charStyleRunArr; // character style run array
	private List<InTextRunStyle> charOverStyleRunArr; // optional character overriding style run array
	private List<IxTextRunMark> markRunArr; // mark run array
	private List<IxTextRunInline> inlineRunArr; // runs with inline resources
	private List<InTextRunHyperlink> hyperlinkRunArr; // hyper link array    
	private int start; // start position of this story
	private int length; // length of this story    
	
	/**
	 * Splits the runs around the inclusive range start..start+length-1 so that whole runs exactly
	 * cover it. Indices of the runs inside the range go into runList in ascending order.
	 * styleRunArr is changed in place.
	 */
	private static void splitStyleRun(List<InTextRunStyle> styleRunArr, int start, int length, List<Integer> runList) {
		int i = 0, j = 0;
		InTextRunStyle oldStyleRun = null, newStyleRun = null;
		int [] indexArr = new int[1];
		        
        // Any previous content of runList is discarded.
        runList.clear();
        // Split style runs 
        if ((oldStyleRun = InStoryThread.findStyleRun(styleRunArr, start, indexArr)) != null) {
           	// There are runs covering at least one character of the text to delete
            i = indexArr[0];            
			if (start > oldStyleRun.getStart()) {					
				// Start a new style run ending before the start of the text 
				newStyleRun = new InTextRunStyle(oldStyleRun);
				// Example: run 0..9 with start=3, length=4 gives a new run 0..2, and the old run
				// becomes 3..9.
				newStyleRun.setEnd(start-1);
				oldStyleRun.setStart(start);
				styleRunArr.add(i, newStyleRun);
           		// The insert shifted the old run right by one, so i is moved to keep pointing at
           		// it.
           		i++;        			
			}
			
			// Add this style run to the list to delete
			runList.add(i);
      		i++;

			// If the range of text that we want to delete won't include
			// the entire run, then we split the run in two, and make sure 
           	// that we add the unwanted stuff to start/end in support of the
           	// delete function.
			if ((start+length-1) < oldStyleRun.getEnd()) { 
				// Add the unwanted stuff to the start/end - after the text we're interested in.
				newStyleRun = new InTextRunStyle(oldStyleRun);
				// Continuing the example: a new run 7..9 goes after the old one, which shrinks to
				// 3..6.
				newStyleRun.setStart(start+length);
				oldStyleRun.setEnd(start+length-1);
				styleRunArr.add(i, newStyleRun);
           	}
           	
			// Make sure that we add all the pieces between the start and end runs to the delete list
			for (j = i; j < styleRunArr.size(); j++) {
				newStyleRun = styleRunArr.get(j);
           		// Runs are ordered by start, so the first run starting after the range end stops
           		// the scan.
           		if (newStyleRun.getStart() > start+length-1) {
					// Stop when we're past the end 
					break;
           		} else if ((start+length-1) < newStyleRun.getEnd()) { 
					// Process end of run 
					oldStyleRun = new InTextRunStyle(newStyleRun);
					oldStyleRun.setEnd(start+length-1);
					newStyleRun.setStart(start+length);
					runList.add(j);
           			// Inserting at j moves newStyleRun to j+1. The j++ here plus the loop step
           			// move past it.
           			styleRunArr.add(j, oldStyleRun);
           			j++;
           		} else { 
					// Delete Middle Run
					runList.add(j);
           			// The deleted range runs past the last run, so a run without style fills the
           			// tail up to the range end.
           			if (j+1 == styleRunArr.size() && (start+length-1) > newStyleRun.getEnd()) {
						// if we're at the last run we have to add fictional style runs to the 
						// end, and we will delete those first. So we add an extra entry to the 
						// delete array and insert a fake run on the same spot. We don't have to
						// remember the array element because we know that the end is the end.
						oldStyleRun = new InTextRunStyle();
						oldStyleRun.setStart(newStyleRun.getEnd()+1);
						oldStyleRun.setEnd(start+length-1);
           				// After this increment the loop step makes j equal the list size, which
           				// ends the loop.
           				j++;
           				runList.add(j);
           				styleRunArr.add(j, oldStyleRun);
           			}
           		}
           	}
        	return;            
           	
        } else {
           	// No run covers the start, so add a new style run for the range
         	newStyleRun = new InTextRunStyle(start, start+length-1);
            // No run covers start, so indexArr[0] is used as the insertion position for the new
            // run.
            i = indexArr[0];
            runList.add(i);
            styleRunArr.add(i, newStyleRun);
            i++;
            // See if the right side needs a split
            if (i < styleRunArr.size() && (oldStyleRun = styleRunArr.get(i)).getStart() < start+length) {
                // The next run starts inside the new region
           		if ((start+length-1) < oldStyleRun.getEnd()) {
           			// if old run extends beyond the added text, then we have to split it,
          			// and make sure that the left side is in the dallist (so it gets deleted),
           			// and the right side is not in the dallist. the new run will be included.
           			InTextRunStyle leftStyleRun = new InTextRunStyle(oldStyleRun);
           			// The left piece is inside the range and gets listed. The right piece keeps
           			// the original run and now starts at start+length.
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
           		// Every run that starts within the range is listed, whatever its end.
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
     * Removes the inclusive range start..start+length-1 from the runs. Whole runs inside it are
     * deleted, runs crossing its edges are trimmed, and a run containing it is split in two. Later
     * runs keep their start/end values. Returns the index of the first run left after the range.
     */
    private static int removeStyleRun(List<InTextRunStyle> styleRunArr, int start, int length) {
        int i = 0, start_index = 0;
        InTextRunStyle oldStyleRun = null, newStyleRun = null;
        int indexArr [] = new int[1];
        
        if ((oldStyleRun = InStoryThread.findStyleRun(styleRunArr, start, indexArr)) != null ) {
          i = indexArr[0];
          if (start > oldStyleRun.getStart()) {
        	  // The range lies strictly inside one run. The part after the range becomes a new run
        	  // at i+1, and i moves to it.
        	  if ((start + length - 1) < oldStyleRun.getEnd()) {
                  i++;
              	newStyleRun = new InTextRunStyle(oldStyleRun);
            	newStyleRun.setStart(start + length);
        	    styleRunArr.add(i, newStyleRun);
              }
        	  // Example: run 0..9 with start=3, length=4 becomes 0..2, plus 7..9 from the split.
        	  oldStyleRun.setEnd(start - 1);
          }
          start_index = i;
        } else {
          start_index = i = indexArr[0];
        }
        
        for (; i < styleRunArr.size(); i++) {
          oldStyleRun = styleRunArr.get(i);
          // A run that begins before start was already trimmed to end at start-1, so it stays.
          if (oldStyleRun.getStart() < start) { 
        	  // don't delete the first item
        	  start_index = i + 1;
          } else if ((start+length) > oldStyleRun.getEnd()) { 
        	  // remove the whole run
        	  styleRunArr.remove(i);
        	  i--;  // otherwise we'd skip an entry in the list
        	  continue;
          } else {
	          // The run crosses the range end; its head inside the range is cut off.
	          if ((start+length) > oldStyleRun.getStart() ) { 
	        	  // this area should be adjusted
	        	  oldStyleRun.setStart(start + length);
	          }
	          start_index = i;
        	  break;
          }
        }
    	  
        // This is the index where the runs after the removed range begin, or the list size if none
        // remain.
        return start_index;
    }    
    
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

    public void insertCharStyleAt(int index, InTextRunStyle styleRun) {
    	this.charStyleRunArr.add(index, styleRun);
    }
    
    public void delCharStyle(int index) {
    	this.charStyleRunArr.remove(index);
    }
    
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
     * Linear scan that collects every mark covering startKey. Overlapping marks are all reported.
     * indexArr is cleared first.
     */
    private boolean findMark(int startKey, ArrayList<Integer> indexArr) {
        IxTextRunMark markRun = null;
    	int count = 0, index = 0;

        indexArr.clear();
        count = this.markRunArr.size();
        for (index = 0; index < count; index++) {
           markRun = this.markRunArr.get(index);
           if (markRun.getStart() <= startKey && startKey <= markRun.getEnd()) {
              indexArr.add(index);
           }
        }

        return (!indexArr.isEmpty());
    }

    /**
     * Collects every mark overlapping the inclusive range startKey..endKey.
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
     * Binary search for a mark with exactly this start and end. It assumes marks are ordered by
     * ascending start and, for equal starts, by descending end. If indexArr is given, it receives
     * the found index or otherwise the position where such a mark would be inserted. It gets 0
     * when there are no marks.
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
         
        if (this.getMarkCount() > 0) {
           // binary search over the sorted marks
           tStart = 0;
           nEnd = this.getMarkCount() - 1;
           for (;;) {
              nCurIdx = (tStart + nEnd) >> 1;
              nCurStart = this.getMark(nCurIdx).getStart();
              nCurEnd = this.getMark(nCurIdx).getEnd();
            	  
              // For equal starts a smaller end lies to the right, so the search goes right when
              // the current end is greater.
              if (nCurStart == nStartKey) {
                 // start of the item match with nStartKey
                 if (nEndKey == nCurEnd) {
                    // end of the item match with nEndKey
                    nFound = nCurIdx;
                 } else {
                    if (tStart >= nEnd) {
                       if (nCurEnd > nEndKey) {
                          // The search has narrowed to one item, and the key sorts after it.
                          nCurIdx += 1;
                       }
                    } else if (nCurEnd < nEndKey) {
                       if (nCurIdx != tStart) { 
                          nEnd = nCurIdx - 1;
                          continue;
                       }
                    } else {
                       tStart = nCurIdx + 1;
                       continue;
                    }
                 }
              } else {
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
              break;
           }
           // This is either the match or the insertion point.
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
     * Binary search for the hyperlink covering nStartKey. It assumes sorted, non-overlapping runs.
     * indexArr[0] receives the match or the insertion point. Returns null when nothing covers the
     * key.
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
              if (nCurStart <= nStartKey && nStartKey <= nCurEnd) { 
                 // the item covers nStartKey
                 nFound = nCurIdx;
              } else if (tStart >= nEnd) {
                 // The search has narrowed to one item, and the key lies after it.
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

	/**
	 * Appending keeps the order findMark relies on only if the new mark sorts last.
	 */
	public void addMark(IxTextRunMark markRun){
		this.markRunArr.add(markRun);
	}	
	
    /**
     * Use the insertion index reported by findMark to keep the order it relies on.
     */
    public void insertMarkAt(int index, IxTextRunMark markRun) {
    	this.markRunArr.add(index, markRun);
    }
    
    public void delMark(int index) {
    	this.markRunArr.remove(index);
    }	
	
    /**
     * Same search as findHyperlink, over the inline runs.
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
	
	private void insertInlineAt(int index, IxTextRunInline inlineRun) {
		this.inlineRunArr.add(index, inlineRun);
	}

	private void delInline(int index) {
		this.inlineRunArr.remove(index);
	}

	/**
	 * Appends text to the end of the story, stretches runs that reach the old end, and shifts
	 * inline runs at or after the new text. Empty text changes nothing.
	 */
	public void add(String text){
	    IxTextRunString textRun = null;
	    InTextRunStyle styleRun = null;
		IxTextRunMark pMark = null;
		IxTextRunInline pInline = null;
		int tStart = 0;
		// Taken before length is updated at the end. The style checks below compare against the
		// old length.
		int storyLength = this.getLength();  
	    int tLength = text.length();
	    int nInx = 0;

	    if (tLength == 0){
	        return;
	    }
	    
	    // Add string
	   if (this.getTextCount() != 0) {
	       textRun = this.getText(this.getTextCount() - 1);
	       // This is the first position of the appended text.
	       tStart = textRun.getEnd() + 1;

	       // append to previous run
	       textRun.addText(text);
	       // Example: end 9 plus 3 characters gives end 12.
	       textRun.setEnd(textRun.getEnd() + tLength);
	   } else {
	       // no previous run, so we need to create one now
	       textRun = new IxTextRunString(0, tLength - 1);
	       textRun.setText(text);
	       this.addText(textRun);
	   }		   

	    // Adjust User Defined Paragraph Style Run
	    if (this.getParaStyleCount() != 0) {
	       // there's at least one previous run
	       styleRun = this.getParaStyle(this.getParaStyleCount()-1);
	       // Only a run ending on the old last character grows. Example: storyLength 10, run 5..9,
	       // appending 3 gives 5..12. A single-position run 9..9 grows to 9..11.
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
	    // The return value is unused. Only the index is needed, as the first inline run to shift.
	    findInline(tStart, indexArr);
	     
	    for (nInx = indexArr[0]; nInx < this.getInlineCount(); nInx++){
	    	pInline = this.getInline(nInx);
	        pInline.setStart(pInline.getStart() + tLength);
	        pInline.setEnd(pInline.getEnd() + tLength);
	     }

	    // Adjust Story String Length
	    this.length += tLength;			
	}	
}
