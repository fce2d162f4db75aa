package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import java.util.ArrayList;

public class InStoryThread extends StructuredBinary {

	private int start;				/* Start of the text. */
	private int length;				/* Length of the text. */
	
	/**
	 * Appends storyThread to the end of this thread and shifts all incoming runs by nStart. Throws
	 * when an incoming mark attribute's class id already sits on a mark that reaches the end of
	 * this thread. A zero-length thread adds nothing.
	 */
	void add(InStoryThread storyThread) throws ComoException {
		int nStart = 0;
		int nLength = storyThread.getLength();
		int nInx = 0;
		int nIny = 0;
		int nInz = 0;

		if (nLength == 0)
			return;
		
		// The split calls below act on this copy rather than on storyThread.
		InStoryThread aStoryThread = new InStoryThread(storyThread);
		
		for (nInx = 0; nInx < getMarkCount(); nInx++)
		{
			IxTextRunMark pMark = getMark(nInx);
			// Only marks reaching past the last character of this thread are checked, since those
			// are the ones that can run on into the appended text. The extension step further down
			// also takes marks ending exactly on the last character.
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

		if (getTextCount() != 0)
		{
			IxTextRunString text = getText(getTextCount() - 1);
			// Ranges are inclusive, so appended text begins one past the last run's end. Example:
			// last run 0..9 gives nStart 10.
			nStart = text.getEnd() + 1;
		}

		// Add Text
		int nRangeStart = nStart;
		for (nInx = 0; nInx < aStoryThread.getTextCount(); nInx++)
		{
			IxTextRunString pSrcText = aStoryThread.getText(nInx);
			IxTextRunString pNewText = new IxTextRunString(pSrcText);
			// Incoming runs are laid end to end from nStart, whatever their source positions.
			// Example: source 3..7 at nRangeStart 10 becomes 10..14, and the next run starts at
			// 15.
			int nRangeEnd = nRangeStart + pSrcText.getEnd() - pSrcText.getStart();
			pNewText.setStart(nRangeStart);
			pNewText.setEnd(nRangeEnd);
			addText(pNewText);
			nRangeStart = nRangeEnd + 1;
		}

		// Add Para Styles		
		boolean bIsParaStart = (nStart == 0) || isParaStart(nStart - 1);
		int nParaStart = aStoryThread.getParaStart(0);
		int nParaEnd = aStoryThread.calculateParaEnd(0);
		// This is the inclusive length of the first incoming paragraph. Example: 0..4 gives 5.
		int nParaLength = nParaEnd-nParaStart + 1;
		// When the insertion point is inside a paragraph, the first incoming paragraph merges into
		// this thread's last one. That paragraph's style run is stretched, and incoming runs are
		// taken only from nParaEnd + 1 on.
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
			if (getParaStyleCount() != 0)
			{
				InTextRunStyle pStyle = getParaStyle(getParaStyleCount() - 1);
				// Example: run 10..20 with nParaLength 5 becomes 10..25, while a run 10..10
				// becomes 10..14.
				if (pStyle.getStart() < pStyle.getEnd())
					pStyle.setEnd(pStyle.getEnd() + nParaLength);
				else
					pStyle.setEnd(pStyle.getEnd() + nParaLength - 1);
			}
			ArrayList<Integer> runList = new ArrayList<Integer>();
			// This is the incoming text after the first paragraph. Example: length 20 and nParaEnd
			// 4 give 15 characters from position 5.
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
			InTextRunStyle pStyle = aStoryThread.getCharStyle(nInx);
			InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
			pNewStyle.setStart(nStart + pStyle.getStart());
			pNewStyle.setEnd(nStart + pStyle.getEnd());
			addCharStyle(pNewStyle);
		}

		// Add Char Over Styles
		for (nInx = 0; nInx < aStoryThread.getCharOverStyleCount(); nInx++)
		{
			InTextRunStyle pStyle = aStoryThread.getCharOverStyle(nInx);
			InTextRunStyle pNewStyle = new InTextRunStyle(pStyle);
			pNewStyle.setStart(nStart + pStyle.getStart());
			pNewStyle.setEnd(nStart + pStyle.getEnd());
			addCharOverStyle(pNewStyle);
		}

		// Process Marks
		for (nInx = 0; nInx < getMarkCount(); nInx++)
		{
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
			IxTextRunMark pMark = aStoryThread.getMark(nInx);
			IxTextRunMark pNewMark = new IxTextRunMark(pMark);
			pNewMark.setStart(nStart + pMark.getStart());
			pNewMark.setEnd(nStart + pMark.getEnd());
			addMark(pNewMark);
		}

		// Add Inlines
		int[] indexArr = new int[1];
		// findInline writes an index into indexArr[0], used here as an out parameter. Incoming
		// inlines are inserted one after another from that index, which keeps the list in position
		// order.
		findInline(nStart, indexArr);
		for (nInx = 0; nInx < aStoryThread.getInlineCount(); nInx++)
		{
			IxTextRunInline pInline = aStoryThread.getInline(nInx);
			IxTextRunInline pNewInline = new IxTextRunInline(pInline);
			pNewInline.setStart(nStart + pInline.getStart());
			pNewInline.setEnd(nStart + pInline.getEnd());						
			insertInlineAt(indexArr[0] + nInx, pNewInline);
		}

		// The inserted inlines are skipped, so only inlines that already sat at or after nStart
		// are shifted by nLength.
		indexArr[0] += aStoryThread.getInlineCount();
		
		// Process Inlines
		for (nInx = indexArr[0]; nInx < getInlineCount(); nInx++)
		{
			IxTextRunInline pInline = getInline(nInx);
			pInline.setStart(pInline.getStart() + nLength);
			pInline.setEnd(pInline.getEnd() + nLength);
		}
		
		// The field is updated last, because the mark checks above compare against the old end,
		// start + length - 1.
		length += nLength;	
	
		// This drops runs left with no style, override or mark attribute after the merge.
		clearEmptyRuns();
	}

	/**
	 * Loops run from the end, so deleting at nInx - 1 never shifts an index still to be visited.
	 */
	private void clearEmptyRuns()
	{
		for (int nInx = getParaStyleCount(); nInx > 0; nInx--)
		{
			InTextRunStyle pRunAttribute = getParaStyle(nInx - 1);
			if (pRunAttribute.getCharOverridesCount() == 0 &&
			        pRunAttribute.getParaOverridesCount() == 0 &&
			        !pRunAttribute.hasCharStyle() &&
			        !pRunAttribute.hasParaStyle())
				delParaStyle(nInx - 1);
		}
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
		for (int nInx = getMarkCount(); nInx > 0; nInx--)
		{
			IxTextRunMark pRunAttribute = getMark(nInx - 1);
			if (pRunAttribute.getCount() == 0)
				delMark(nInx - 1);
		}
	}

	/**
	 * Removes pLength characters from pStart and fixes every run type. A length of -1 means up to
	 * the end, and any length below 1 does nothing. Each run is dropped if fully covered, trimmed
	 * at the tail or head if partly covered, shifted left if after the range, and left alone if
	 * before it.
	 */
	public void delete(int pStart, int pLength) {
		int nInx = 0;

		if (pLength == -1) {
			pLength = getLength() - pStart;
		}

		if (pLength < 1) {
			return;
		}

		// First Text 
		for (nInx = getTextCount(); nInx > 0; nInx--) {
			IxTextRunString textRun = getText(nInx - 1);
			if (pStart <= textRun.getStart()
			        && textRun.getEnd() < (pStart + pLength)) {
				delText(nInx - 1);
			} else if (textRun.getStart() <= pStart
			           && pStart <= textRun.getEnd()) {
				String aText = textRun.getText();
				String aTempText = aText.substring(0, pStart - textRun.getStart());
				// Example: run 0..9, delete 3..6, keeps chars 0..2 and 7..9, and the end becomes
				// 5.
				if (pStart + pLength - 1 < textRun.getEnd()) {
					aTempText += aText.substring(pStart - textRun.getStart() + pLength);
				}
				textRun.setText(aTempText);
				if (pStart + pLength - 1 < textRun.getEnd()) {
					textRun.setEnd(textRun.getEnd() - pLength);
				} else {
					// When the deletion runs past the run's end, the run keeps only the part
					// before pStart.
					textRun.setEnd(pStart - 1);
				}
			} else if (textRun.getStart() <= (pStart + pLength - 1)
			           && (pStart + pLength - 1) <= textRun.getEnd()) {
				String aText = textRun.getText();
				String aTempText = aText.substring(pStart + pLength - textRun.getStart());
				textRun.setText(aTempText);
				// setStart must run before the setEnd below, because that expression reads
				// getStart() again; with the start already moved to pStart it reduces to end -
				// pLength. Example: run 5..14, delete 2..7, gives 2..8.
				textRun.setStart(pStart);
				textRun.setEnd(textRun.getEnd() - pLength - pStart + textRun.getStart());
			} else if ((pStart + pLength) <= textRun.getStart()) {
				textRun.setStart(textRun.getStart() - pLength);
				textRun.setEnd(textRun.getEnd() - pLength);
			}
		}

		// Second Para Styles
		for (nInx = getParaStyleCount(); nInx > 0; nInx--) {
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
				styleRun.setStart(pStart);
				styleRun.setEnd(styleRun.getEnd() - pLength - pStart + styleRun.getStart());
			} else if ((pStart + pLength) <= styleRun.getStart()) {
				styleRun.setStart(styleRun.getStart() - pLength);
				styleRun.setEnd(styleRun.getEnd() - pLength);
			}
		}

		// Third Para OverStyles
		for (nInx = getParaOverStyleCount(); nInx > 0; nInx--) {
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

		length -= pLength;
	}
	
	/**
	 * Here start is the parameter, not the field. If it lies inside the first mark of markType in
	 * story, every mark of that type in this thread is deleted.
	 */
	public void removeConflictingMarks(InStoryThread story, int start, MarkTypeEnum markType) throws ComoException
	{
		IxMarkData targetMark = story.findMark(0, markType);
		IxMarkData myMark = null;
		
		if ((targetMark) !=  null && (start >=targetMark.getStartPosition())&& (start < targetMark.getStartPosition()+ targetMark.getLength())) {
			
			int start2 =0;
			while (start2 < getLength()){
				myMark = findMark(start2,markType);
				if (myMark == null){
					break;
				}
				
				deleteMark(myMark.getStartPosition(), myMark.getLength(), markType);
				// The scan resumes after the deleted mark's old range and stops when no further
				// mark is found.
				start2 =  myMark.getStartPosition() + myMark.getLength();
			} 		
		}
	}

	public void removeConflictingMarks(InStoryThread story, int start) throws ComoException
	{
		// This applies the per-type removal to every mark type.
		for(MarkTypeEnum e : MarkTypeEnum.values())
			removeConflictingMarks(story, start, e);
	}

}
