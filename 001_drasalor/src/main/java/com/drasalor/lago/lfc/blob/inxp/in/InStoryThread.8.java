package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;
import java.util.ArrayList;
import java.util.List;

/**
 * Story text kept as text runs, with parallel lists of style, mark, inline and hyperlink runs. Run
 * positions are inclusive character offsets, so a run of n characters spans start..start+n-1.
 * length is the total character count.
 */
public class InStoryThread extends StructuredBinary {

	private List<InTextRunStyle>		paraStyleRunArr;

	private List<InTextRunStyle>		paraOverStyleRunArr;

	private List<InTextRunStyle>		charStyleRunArr;

	private List<InTextRunStyle>		charOverStyleRunArr;

	private List<IxTextRunMark>			markRunArr;

	private List<IxTextRunInline>		inlineRunArr;

	private List<InTextRunHyperlink>	hyperlinkRunArr;

	private int							length;

	public void insertAt(final int pStart, final String text) {

		IxTextRunString textRun = null;
		IxTextRunMark markRun = null;
		IxTextRunInline inlineRun = null;
		int tLength = text.length();
		// Single-element out-parameter that receives the index found by the find methods.
		int[] indexArr = new int[1];
		int nInx = 0;

		// An empty insert changes nothing.
		if (tLength == 0) {
			return;
		}

		if ((textRun = this.findText(pStart, indexArr)) != null) {
			nInx = indexArr[0];
			// The offset inside the run is pStart minus the run start.
			textRun.insertAt(pStart - textRun.getStart(), text);
			textRun.setEnd(textRun.getEnd() + tLength);

			// Every text run after the one written to moves by the inserted length.
			nInx++;
			while (nInx < this.getTextCount()) {
				textRun = this.getText(nInx);
				textRun.setStart(textRun.getStart() + tLength);
				textRun.setEnd(textRun.getEnd() + tLength);
				nInx++;
			}

			InStoryThread.offsetRuns(this.paraStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.paraOverStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.charStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.charOverStyleRunArr, pStart, tLength);
			InStoryThread.offsetRuns(this.hyperlinkRunArr, pStart, tLength);

			nInx = 0;
			while (nInx < this.getMarkCount()) {
				markRun = this.getMark(nInx);

				// A mark that starts before pStart and reaches it is stretched. A mark starting at
				// or after pStart is moved. For example, with tLength 3 and pStart 7, mark 5..9
				// becomes 5..12 and mark 7..9 becomes 10..12.
				if (markRun.getStart() < pStart && pStart <= markRun.getEnd()) {
					markRun.setEnd(markRun.getEnd() + tLength);
				} else if (markRun.getStart() >= pStart) {
					markRun.setStart(markRun.getStart() + tLength);
					markRun.setEnd(markRun.getEnd() + tLength);
				}

				nInx++;
			}

			// Inlines from indexArr[0] onward are moved by tLength.
			inlineRun = this.findInline(pStart, indexArr);
			nInx = indexArr[0];

			while (nInx < this.getInlineCount()) {
				inlineRun = this.getInline(nInx);
				inlineRun.setStart(inlineRun.getStart() + tLength);
				inlineRun.setEnd(inlineRun.getEnd() + tLength);
				nInx++;
			}

			this.length += tLength;
		}

		else {
			// When no text run is found at pStart, the text is added instead.
			this.add(text);
		}
	}

	public void insertAt(final int pStart, final InStoryThread storyThread) throws ComoException {

		// When the source carries no style, mark or inline runs, it is inserted as its plain text.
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
		int tLength = storyThread.getLength();
		int nClassId = 0;
		int nInx = 0;
		int nIny = 0;
		int nInz = 0;

		int[] indexArr = new int[1];

		if (tLength == 0) {
			return;
		}

		if ((textRun = this.findText(pStart, indexArr)) != null) {
			textInsert = indexArr[0];

			// The split calls below are made on this instance, not on storyThread itself.
			InStoryThread tempStoryThread = new InStoryThread(storyThread);

			nInx = 0;
			while (nInx < this.getMarkCount()) {
				markRun1 = this.getMark(nInx);

				// Before anything changes, reject inserted marks whose class id (class type 10) is
				// already held by a destination mark that encloses pStart. The thread is left
				// untouched when this throws.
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

			// Inserted marks may not land strictly inside an existing hyperlink. This check also
			// runs before any change.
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

			int dstParaStart = this.getParaStart(pStart);
			int dstParaEnd = this.getParaEnd(pStart);
			boolean splitText = false;

			// When pStart falls inside the found run, that run is split in two. For example, run
			// 10..19 "abcdefghij" with pStart 14 and tLength 3 becomes 10..13 "abcd" and 17..22
			// "efghij".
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
			while (nIny < tempStoryThread.getTextCount()) {
				tempTextRun = tempStoryThread.getText(nIny);

				newTextRun = new IxTextRunString(tempTextRun);

				// Source positions start at 0, so pStart is added to them.
				newTextRun.setStart(pStart + tempTextRun.getStart());
				newTextRun.setEnd(pStart + tempTextRun.getEnd());
				this.insertTextAt(textInsert, newTextRun);

				nIny++;
				textInsert++;
			}

			// Skip the tail half of the split run, because lines 210-211 already shifted it.
			if (splitText) {
				textInsert++;
			}
			nIny = textInsert;

			// Shift positions of the following text runs.

			while (nIny < this.getTextCount()) {
				tempTextRun = this.getText(nIny);

				tempTextRun.setStart(tempTextRun.getStart() + tLength);
				tempTextRun.setEnd(tempTextRun.getEnd() + tLength);
				nIny++;
			}

			// Start modify positions of paraStyle runs.
			// ------------------------------------------------------------------------------------------------------------------------------

			boolean isParaStart = this.isParaStart(pStart - 1);
			int paraStart = tempStoryThread.getParaStart(0);
			int paraEnd = tempStoryThread.calculateParaEnd(0);
			// Length of the source's first paragraph. For example, paraStart 0 and paraEnd 4 give
			// 5.
			int paraLength = paraEnd - paraStart + 1;

			if (isParaStart) {
				ArrayList<Integer> runList = new ArrayList<Integer>();
				int splitParaLength = dstParaEnd - dstParaStart + 1;

				// The destination paragraph's runs are split so that a run boundary exists there.
				// The run at paraInsert absorbs the first inserted paragraph (paraLength), and
				// later runs move by the full tLength.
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

				// Split the copy after its first paragraph. The runs listed in runList are then
				// copied, offset by pStart, next to paraInsert.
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
								// A run whose start equals its end grows by one less than
								// paraLength.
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
					// Copies go after the run at paraInsert, hence the +1. In the branch above
					// they go at paraInsert itself.
					this.insertParaStyleAt(paraInsert + nInx + 1, newStyleRun);

					nInx++;
				}
			}

			// Start modify positions of paraOverStyle runs.
			// ------------------------------------------------------------------------------------------------------------------------------

			if (isParaStart) {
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
			// Measured against the length before the insert, since length is only increased at the
			// end. The same value is reused for the charOverStyle split.
			int splitLength = this.length - pStart;
			this.splitCharStyleRun(pStart, splitLength, runList);

			nInx = 0;
			while (nInx < runList.size()) {
				styleRun = this.getCharStyle(runList.get(nInx));
				styleRun.setStart(styleRun.getStart() + tLength);
				styleRun.setEnd(styleRun.getEnd() + tLength);
				nInx++;
			}

			// With no char run at or after pStart, copies are appended.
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

			while (nInx < this.getMarkCount()) {
				markRun = this.getMark(nInx);

				// Same stretch-or-move rule as for plain text inserts. It runs before the inserted
				// marks are added, so their positions are not shifted twice.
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

				int rangeStart = pStart + markRun.getStart();
				int rangeEnd = pStart + markRun.getEnd();
				// If a destination mark covers the shifted range, the inserted mark's attributes
				// are cloned into it. Otherwise a copy is inserted at indexArr[0]. An attribute
				// that fails to clone is logged and skipped, and the insert goes on.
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

			// Only destination inlines after the inserted copies are shifted.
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

			// Only destination hyperlinks after the inserted copies are shifted.
			hyperlinkInsert += tempStoryThread.getHyperlinkCount();
			nInx = hyperlinkInsert;

			while (nInx < this.getHyperlinkCount()) {
				hyperlinkRun = this.getHyperlink(nInx);

				hyperlinkRun.setStart(hyperlinkRun.getStart() + tLength);
				hyperlinkRun.setEnd(hyperlinkRun.getEnd() + tLength);
				nInx++;
			}

			this.length += tLength;

		} else {
			// When no text run is found at pStart, the whole source is added.
			this.add(storyThread);
		}

		// Runs can end up empty after the splits and merges, so they are removed here on both
		// paths.
		this.clearEmptyRuns();
	}

	public void insertAt(final int pStart, final IxTabObj object) {
		// Only IxTabObjImpl is accepted, because the object is copied through its constructor.
		if (object instanceof IxTabObjImpl == false) {

			throw new IllegalArgumentException("object must IxTabObj");

		}

		// Placeholder character for the inline tab object
		this.insertAt(pStart, "#");

		IxInlineObjectFactory factory = new InInlineObjectFactory();
		// The inline covers only the single placeholder position. The placeholder is inserted
		// first, so existing runs are already shifted when this run is placed.
		IxTextRunInline inlineRun = new IxTextRunInline(pStart, pStart, (short) 35, factory);
		IxTabObjImpl tabObj = new IxTabObjImpl((IxTabObjImpl) object);
		inlineRun.setObject(tabObj, (short) 2);

		int insertIndex = inlineRunArr.size();

		// Walk backwards, moving the insert index in front of runs that start after pStart. Stop
		// at a run starting exactly at pStart.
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

}
