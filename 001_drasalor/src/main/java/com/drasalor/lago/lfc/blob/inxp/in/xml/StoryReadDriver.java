/*
 * Turns a story thread into one ordered stream of set, write and reset calls on a wrapped writer
 * driver. In the thread, text and formatting are held as separate runs, each covering a range of
 * positions. export(InStoryThread) sweeps the positions in order, one step per pass: it takes the
 * earliest pending run start, fires start routines for runs opening there, writes the text slice
 * up to the nearest run end or next start, then fires end routines for runs closing at that end.
 * The start and end routines compare each run with its contiguous neighbour, so an equal style is
 * not set twice and an unchanged override is neither reset nor set again at a boundary. Every
 * public setter and resetter forwards to the wrapped writer and does nothing when it is null;
 * inline layout and table objects go to nested read drivers.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeBulletCharacter;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeFont;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeTabs;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InStory;
import com.drasalor.lago.lfc.blob.inxp.in.InStoryThread;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStopTable;
import com.drasalor.lago.lfc.blob.inxp.in.InTextRunStyle;
import com.drasalor.lago.lfc.blob.inxp.in.InTextStyle;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxUIDRefImpl;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunInline;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunMark;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextRunString;

import java.util.ArrayList;
import java.util.List;

/**
 * Because it extends AbstractStoryDriver and is concrete, an instance can itself be passed as the
 * writer of another StoryReadDriver, so calls can be forwarded through a chain of drivers.
 */
public class StoryReadDriver extends AbstractStoryDriver
{
	/**
	 * Receives every forwarded call and may be null; each forwarding method then does nothing, and
	 * export still walks all runs but produces no output and opens no nested drivers.
	 */
	private final AbstractStoryDriver writer;
	/**
	 * Fixed at construction and handed unchanged to every startWrite and endWrite issued by the
	 * export methods, so the writer gets the same flag when opening and closing.
	 */
	private final boolean startDocument;
	/**
	 * True when export(InStoryThread) must open and close the writer itself; export(InStory)
	 * clears it around its nested call because it issues startWrite and endWrite itself, and sets
	 * it back afterwards so the pair is not written twice.
	 */
	private boolean startExport;

	/**
	 * startExport begins true, so a direct call to export(InStoryThread) is self-contained and
	 * brackets its output with startWrite and endWrite.
	 */
	public StoryReadDriver(AbstractStoryDriver writer, boolean startDocument)
	{
		this.writer = writer;
		this.startDocument = startDocument;
		startExport = true;
	}

	/**
	 * Emits the paragraph style name for paragraph-style run nIndex unless it is the same style as
	 * run nIndex - 1, either the same object or equal by equals(). Unlike startExportChar, the
	 * previous run is compared even when a gap lies between the two runs, and a current run with
	 * no style emits nothing. There is no reset counterpart: export drops finished paragraph-style
	 * runs from its active list without any call, so the writer hears nothing when such a run
	 * ends.
	 */
	private void startExportPara(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pParaRun = rStoryThread.getParaStyle(nIndex);
		InTextStyle pParaStyle = pParaRun.getParaStyle();
		InTextRunStyle pPrevParaRun;
		InTextStyle pPrevParaStyle;

		pPrevParaRun = null;
		pPrevParaStyle = null;
		// Run 0 has no predecessor, so its style is sent whenever it is non-null.
		if (nIndex > 0)
		{
			pPrevParaRun = rStoryThread.getParaStyle(nIndex - 1);
			pPrevParaStyle = pPrevParaRun.getParaStyle();
		}

		// Example: runs 3 and 4 both carry style object S, so the reference test fails and nothing
		// is sent; if run 4 holds a distinct object equal to S, the equals test suppresses it; if
		// run 3 had no style and run 4 has S, S is sent.
		if (pPrevParaStyle != pParaStyle && pParaStyle != null && !(pPrevParaStyle != null && pParaStyle.equals(pPrevParaStyle)))
		{
			setPStyle(pParaStyle.getStyleName());
		}
	}

	/**
	 * Emits the character style of character-style run nIndex, comparing it with run nIndex - 1
	 * only when that run touches or overlaps this one. After a gap the previous style counts as
	 * absent, so a matching style is sent again; as with paragraph styles, no reset is sent when a
	 * character-style run ends.
	 */
	private void startExportChar(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pCharRun = rStoryThread.getCharStyle(nIndex);
		InTextStyle pCharStyle = pCharRun.getCharStyle();
		InTextRunStyle pPrevCharRun;
		InTextStyle pPrevCharStyle;

		pPrevCharRun = null;
		pPrevCharStyle = null;
		if (nIndex > 0)
		{
			pPrevCharRun = rStoryThread.getCharStyle(nIndex - 1);
			// Contiguity test on inclusive ends: previous run 0..9 and current start 10 gives 9 +
			// 1 >= 10, so the two styles are compared; a current start of 12 gives 10 >= 12 false,
			// so the current style is sent even if it matches.
			if (pPrevCharRun.getEnd() + 1 >= pCharRun.getStart())
			{
				pPrevCharStyle = pPrevCharRun.getCharStyle();
			}
		}

		if (pPrevCharStyle != pCharStyle && pCharStyle != null && !(pPrevCharStyle != null && pCharStyle.equals(pPrevCharStyle)))
		{
			setCStyle(pCharStyle.getStyleName());
		}
	}

	/**
	 * Emits the paragraph override attributes of override run nIndex, one setter call per
	 * attribute, skipping any attribute the directly preceding contiguous run carried with an
	 * equal value. endExportParaOver mirrors this by skipping the reset for an attribute the next
	 * contiguous run repeats, so an unchanged attribute gets neither a reset nor a second set
	 * across the boundary.
	 */
	private void startExportParaOver(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pParaOverRun = rStoryThread.getParaOverStyle(nIndex);
		InTextRunStyle pPrevParaOverRun;
		IxAttribute pAttribute;
		IxAttribute pPrevAttribute;
		int nInx;
		int nCount;
		int nClassId;
		int nTypeId;
		InAttributeClassEnum attributeClass;

		pPrevParaOverRun = null;
		nCount = 0;
		// A null run leaves nCount at 0, so no override is read from it.
		if (pParaOverRun != null)
		{
			nCount = pParaOverRun.getParaOverridesCount();
		}
		if (nIndex > 0)
		{
			pPrevParaOverRun = rStoryThread.getParaOverStyle(nIndex - 1);
			// Same inclusive-end adjacency rule as the lookahead in endExportParaOver: previous
			// 20..29 and current start 30 stay linked, while previous 20..29 and current start 35
			// give 30 < 35, so the previous run is ignored and every attribute of this run is
			// sent.
			if (pPrevParaOverRun.getEnd() + 1 < pParaOverRun.getStart())
			{
				pPrevParaOverRun = null;
			}
		}

		for (nInx = 0; nInx < nCount; ++nInx)
		{
			pAttribute = pParaOverRun.getParaOverride(nInx);
			pPrevAttribute = null;
			nClassId = pAttribute.getClassId();
			nTypeId = pAttribute.getClassType();
			if (pPrevParaOverRun != null)
			{
				// The match is looked up by class ID alone; whether the two values agree is
				// decided by equals() below, which may take the class type into account.
				pPrevAttribute = pPrevParaOverRun.findParaOverride(nClassId);				
			}
			
			// An equal attribute is skipped because endExportParaOver for the previous run made
			// the same comparison and sent no reset for it, so the writer still holds that value.
			if (pPrevAttribute != null && pPrevAttribute.equals(pAttribute))
			{
				continue;
			}

			// Each case casts the attribute to the holder for its value kind and calls the
			// matching setter; if the object stored for a class ID is not of the type its case
			// expects, the cast throws ClassCastException.
			attributeClass = InAttributeClassEnum.getEnum(nClassId);
			switch (attributeClass)
			{
				case kTextAttrAutoLeadBoss:
				{
					// Double-valued classes read through IxAttributeDouble and go to double-typed
					// setters; the other value kinds below follow the same pattern with their own
					// holder types.
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPAutoLP(nValue);
				}
				break;

				case kTextAttrBreakBeforeBoss:
				{
					// Long-classed attributes are read into an int and sent to int-typed setters
					// such as setPBrkB.
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPBrkB(nValue);
				}
				break;

				case kTextAttrComposerBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPComp(nValue);
				}
				break;

				case kTextAttrDropCapCharsBoss:
				{
					// Short-classed attributes keep their short type all the way to setters such
					// as setPDCChars, so no widening or narrowing takes place.
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPDCChars(nValue);
				}
				break;

				case kTextAttrDropCapLinesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPDCLines(nValue);
				}
				break;

				case kTextAttrGlyphscaleDesBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPDesGS(nValue);
				}
				break;

				case kTextAttrLetterspaceDesBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPDesLS(nValue);
				}
				break;

				case kTextAttrWordspaceDesBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPDesWS(nValue);
				}
				break;

				case kTextAttrIndent1LBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPFirstLI(nValue);
				}
				break;

				case kTextAttrGridAlignmentBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPGAlign(nValue);
				}
				break;

				case kTAGridAlignOnlyFirstLineReportBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPGFirst(nValue);
				}
				break;

				case kTextAttrHyphenModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPHyph(nValue);
				}
				break;

				case kTextAttrHyphenCapBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPHyphCap(nValue);
				}
				break;

				case kTextAttrHyphenLadderBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPHyphLL(nValue);
				}
				break;

				case kTextAttrHyphenWeightBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPHyphW(nValue);
				}
				break;

				case kTextAttrHyphenZoneBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPHyphZ(nValue);
				}
				break;

				case kTextAttrKeepFirstNLinesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPKFirst(nValue);
				}
				break;

				case kTextAttrKeepLastNLinesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPKLast(nValue);
				}
				break;

				case kTextAttrKeepLinesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPKLines(nValue);
				}
				break;

				case kTextAttrKeepTogetherBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPKTog(nValue);
				}
				break;

				case kTextAttrKeepWithNextBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPKWith(nValue);
				}
				break;

				case kTextAttrIndentBLBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPLeftI(nValue);
				}
				break;

				case kTextAttrGlyphscaleMaxBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMaxGS(nValue);
				}
				break;

				case kTextAttrLetterspaceMaxBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMaxLS(nValue);
				}
				break;

				case kTextAttrWordspaceMaxBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMaxWS(nValue);
				}
				break;

				case kTextAttrMinAfterBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPMinCAH(nValue);
				}
				break;

				case kTextAttrMinBeforeBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPMinCBH(nValue);
				}
				break;

				case kTextAttrGlyphscaleMinBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMinGS(nValue);
				}
				break;

				case kTextAttrLetterspaceMinBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMinLS(nValue);
				}
				break;

				case kTextAttrWordspaceMinBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPMinWS(nValue);
				}
				break;

				case kTextAttrPRAColorBoss:
				{
					// class type 9 holds a color, 11 a gradient
					if (nTypeId == 9)
					{
						// The type id decides which holder is expected, but the instanceof test
						// guards the cast: a type-9 attribute that is not an InAttributeColor
						// sends nothing, and a type id other than 9 or 11 sends nothing either.
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							// A tint of zero or more selects the name-plus-tint overload; a
							// negative tint selects the overload taking the colour data instead.
							// Example: tint 30.0 calls setPRaClr(name, 30.0), tint 0.0 calls
							// setPRaClr(name, 0.0), tint -1.0 calls setPRaClr(name, colorData).
							if (nTint >= 0)
							{
								setPRaClr(aColorName, nTint);
							}
							else
							{
								setPRaClr(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						// Gradients use the overload taking the gradient data; no tint is read for
						// them.
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setPRaClr(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrPRAIndentLBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRaLeftI(nValue);
				}
				break;

				case kTextAttrPRAModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPRaMode(nValue);
				}
				break;

				case kTextAttrPRAOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRaOff(nValue);
				}
				break;

				case kTextAttrPRAOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPRaOp(nValue);
				}
				break;

				case kTextAttrPRAIndentRBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRaRightI(nValue);
				}
				break;

				case kTextAttrPRAStrokeBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRaStroke(nValue);
				}
				break;

				case kTextAttrPRATintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRaTint(nValue);
				}
				break;

				case kTextAttrPRBColorBoss:
				{
					// Same colour and gradient dispatch as kTextAttrPRAColorBoss, routed to the
					// setPRbClr overloads.
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setPRbClr(aColorName, nTint);
							}
							else
							{
								setPRbClr(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setPRbClr(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrPRBIndentLBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRbLeftI(nValue);
				}
				break;

				case kTextAttrPRBModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPRbMode(nValue);
				}
				break;

				case kTextAttrPRBOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRbOff(nValue);
				}
				break;

				case kTextAttrPRBOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPRbOp(nValue);
				}
				break;

				case kTextAttrPRBIndentRBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRbRightI(nValue);
				}
				break;

				case kTextAttrPRBStrokeBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRbStroke(nValue);
				}
				break;

				case kTextAttrPRBTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRbTint(nValue);
				}
				break;

				case kTextAttrIndentBRBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPRightI(nValue);
				}
				break;

				case kTARotateRomanBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPRotR(nValue);
				}
				break;

				case kTextAttrPRARuleOnBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPRuleA(nValue);
				}
				break;

				case kTextAttrPRBRuleOnBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPRuleB(nValue);
				}
				break;

				case kTextAttrSpaceAfterBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPSpaceA(nValue);
				}
				break;

				case kTextAttrSpaceBeforeBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setPSpaceB(nValue);
				}
				break;

				case kTextAttrAlignSingleBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setPSWAlign(nValue);
				}
				break;

				case kTextAttrShortestWordBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setPSWHyph(nValue);
				}
				break;

				case kTextAttrTabsBoss:
				{
					// The tab stops are sent as the list from getSortedTable rather than the table
					// object, so the writer receives them in the order that method produces;
					// resetPTabR later clears them as one value.
					InTabStopTable pTabStopTable = ((InAttributeTabs)pAttribute).getTabStopTable();
					List<InTabStop> pTabStopArr = pTabStopTable.getSortedTable();
					setPTabR(pTabStopArr);
				}
				break;

				case kTextAttrAlignmentBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTAlign(nValue);
				}
				break;

				case kTAParaGyoudoriBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTapG(nValue);
				}
				break;

				case kTextAttrBalancedLinesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTbl(nValue);
				}
				break;

				case kTextAttrPRAGapColorBoss:
				{
					// Same three-way colour dispatch again, routed to the setTPraGC overloads.
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTPraGC(aColorName, nTint);
							}
							else
							{
								setTPraGC(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTPraGC(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrPRAGapOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTPraGO(nValue);
				}
				break;

				case kTextAttrPRAGapTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTPraGT(nValue);
				}
				break;

				case kTextAttrPRAStrokeTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTPraST(nValue);
				}
				break;

				case kTextAttrPRBGapColorBoss:
				{
					// Same three-way colour dispatch, routed to the setTPrbGC overloads.
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTPrbGC(aColorName, nTint);
							}
							else
							{
								setTPrbGC(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTPrbGC(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrPRBGapOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTPrbGO(nValue);
				}
				break;

				case kTextAttrPRBGapTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTPrbGT(nValue);
				}
				break;

				case kTextAttrPRBStrokeTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTPrbST(nValue);
				}
				break;

				case kBNListTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setBNListType(nValue);
				}
				break;

				case kBNBulletCharacterBoss:
				{
					// Type and value come from one InAttributeBulletCharacter and reach the writer
					// in a single call; resetBNBulletCharacter later clears both together.
					int nType = ((InAttributeBulletCharacter)pAttribute).getCharType();
					int nValue = ((InAttributeBulletCharacter)pAttribute).getCharValue();
					setBNBulletCharacter(nType, nValue);
				}
				break;

				case kBNNumberingStyleBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setBNNumberingStyle(nValue);
				}
				break;

				case kBNListStyleBoss:
				{
					// Id-and-name attributes pass both parts; the list-style, bullet-char-style
					// and number-char-style cases differ only in the setter they call.
					int value = ((IxAttributeIdName)pAttribute).getId();
					String name = ((IxAttributeIdName)pAttribute).getName();
					setBNListStyle(value, name);
				}
				break;

				case kBNBulletCharStyleBoss:
				{
					int value = ((IxAttributeIdName)pAttribute).getId();
					String name = ((IxAttributeIdName)pAttribute).getName();
					setBNBulletCharStyle(value, name);
				}
				break;

				case kBNNumberCharStyleBoss:
				{
					int value = ((IxAttributeIdName)pAttribute).getId();
					String name = ((IxAttributeIdName)pAttribute).getName();
					setBNNumberCharStyle(value, name);
				}
				break;

				case kBNBulletAlignmentBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setBNBulletAlignment(nValue);
				}
				break;

				case kBNNumberAlignmentBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setBNNumberAlignment(nValue);
				}
				break;

				case kBNNumberingNumberBoss:
				{
					// This case and kBNBulletTextAfterBoss use only the name part of the id/name
					// attribute; its id is not read.
					String name = ((IxAttributeIdName)pAttribute).getName();
					setBNNumberingNumber(name);
				}
				break;

				case kBNBulletTextAfterBoss:
				{
					String name = ((IxAttributeIdName)pAttribute).getName();
					setBNBulletTextAfter(name);
				}
				break;

				// Classes without a case here have no case in endExportParaOver's switch either,
				// so they produce neither a set nor a reset.
				default:
					break;
			}
		}
	}

	/**
	 * Character-override counterpart of startExportParaOver: it makes the same adjacency test
	 * against run nIndex - 1 and the same equality skip, and endExportCharOver is the end routine
	 * that mirrors it.
	 */
	private void startExportCharOver(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pCharOverRun = rStoryThread.getCharOverStyle(nIndex);
		InTextRunStyle pPrevCharOverRun;
		IxAttribute pAttribute;
		IxAttribute pPrevAttribute;
		int nInx;
		int nCount;
		int nClassId;
		int nTypeId;
		InAttributeClassEnum attributeClass;

		pPrevCharOverRun = null;
		nCount = 0;
		if (pCharOverRun != null)
		{
			nCount = pCharOverRun.getCharOverridesCount();
		}
		if (nIndex > 0)
		{
			pPrevCharOverRun = rStoryThread.getCharOverStyle(nIndex - 1);
			// With inclusive ends, a previous run ending at 49 stays linked to a run starting at
			// 50, but not to one starting at 52, since 50 < 52.
			if (pPrevCharOverRun.getEnd() + 1 < pCharOverRun.getStart())
			{
				pPrevCharOverRun = null;
			}
		}

		for (nInx = 0; nInx < nCount; ++nInx)
		{
			pAttribute = pCharOverRun.getCharOverride(nInx);
			pPrevAttribute = null;
			nClassId = pAttribute.getClassId();
			nTypeId = pAttribute.getClassType();
			if (pPrevCharOverRun != null)
			{
				pPrevAttribute = pPrevCharOverRun.findCharOverride(nClassId);
			}		
			// Skipping here keeps the value the writer still holds, because endExportCharOver for
			// the previous run made the same test and sent no reset.
			if (pPrevAttribute != null && pPrevAttribute.equals(pAttribute))
			{
				continue;
			}

			attributeClass = InAttributeClassEnum.getEnum(nClassId);
			switch (attributeClass)
			{
				case kTextAttrFontUIDBoss:
				{
					// The font family is taken from the name part of an id/name attribute; the id
					// is not passed on.
					String aFontName = ((IxAttributeIdName)pAttribute).getName();
					setCFont(aFontName);
				}
				break;

				case kTextAttrFontStyleBoss:
				{
					// The face setter gets the font name, the inherit-axis flag and only the count
					// of entries in getMMAxes(), not the axis values; an empty axes array passes
					// 0.
					String aFontName = ((InAttributeFont)pAttribute).getFontName();
					boolean nAxis = ((InAttributeFont)pAttribute).getInheritAxis();
					int nNaxe = ((InAttributeFont)pAttribute).getMMAxes().length;
					setCFace(aFontName, nAxis, nNaxe);
				}
				break;

				case kTextAttrColorBoss:
				{
					// class type 9 holds a color, 11 a gradient
					if (nTypeId == 9)
					{
						// Character fill colour follows the same tint rule as the paragraph colour
						// cases: tint 0.0 or above goes to setCClr(name, tint), below zero to
						// setCClr(name, colorData), and type 11 goes to the gradient overload.
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setCClr(aColorName, nTint);
							}
							else
							{
								setCClr(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setCClr(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrPointSizeBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSize(nValue);
				}
				break;

				case kTextAttrLeadBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCLead(nValue);
				}
				break;

				case kTextAttrTrackKernBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCTrack(nValue);
				}
				break;

				case kTextAttrYGlyphScaleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCVerts(nValue);
				}
				break;

				case kTextAttrXGlyphScaleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCHScale(nValue);
				}
				break;

				case kTextAttrSkewAngleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSkew(nValue);
				}
				break;

				case kTextAttrPairKernMethodBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCAutoPK(nValue);
				}
				break;

				case kTextAttrILGShiftBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCIlgs(nValue);
				}
				break;

				case kTextAttrPairKernBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCKern(nValue);
				}
				break;

				case kTextAttrCapitalModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCCase(nValue);
				}
				break;

				case kTextAttrPositionModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCPos(nValue);
				}
				break;

				case kTextAttrUnderlineBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCUnd(nValue);
				}
				break;

				case kTextAttrSpecialGlyphBoss:
				{
					// The special glyph sends both the id and the name parts, unlike the font-UID
					// and language cases, which keep only the name.
					int nGlyphID = ((IxAttributeIdName)pAttribute).getId();
					String aValue = ((IxAttributeIdName)pAttribute).getName();
					setCSpecG(nGlyphID, aValue);
				}
				break;

				case kTextAttrStrikethruBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCSThru(nValue);
				}
				break;

				case kTextAttrLanguageBoss:
				{
					// The language is sent as the name part of its id/name attribute only.
					String aValue = ((IxAttributeIdName)pAttribute).getName();
					setCLang(aValue);
				}
				break;

				case kTextAttrNoBreakBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCNBrk(nValue);
				}
				break;

				case kTextAttrOTFFractionBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFFrac(nValue);
				}
				break;

				case kTextAttrOTFDiscLigBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFDLig(nValue);
				}
				break;

				case kTextAttrOTFOrdinalBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFOrd(nValue);
				}
				break;

				case kTextAttrOTFSwashBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFSwa(nValue);
				}
				break;

				case kTextAttrOTFTitlingBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFTia(nValue);
				}
				break;

				case kTextAttrOTFStylisticAltBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFSta(nValue);
				}
				break;

				case kTALeadingModelBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCLeadMod(nValue);
				}
				break;

				case kTextAttrLigaturesBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCLig(nValue);
				}
				break;

				case kTextAttrOTFContextAltBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFCa(nValue);
				}
				break;

				case kTAOTFRomanItalicsBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFRi(nValue);
				}
				break;

				case kTAOTFHVKanaBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFUhvk(nValue);
				}
				break;

				case kTAOTFProportionalBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOTFUpm(nValue);
				}
				break;

				case kTextAttrFigureStyleBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCFigs(nValue);
				}
				break;

				case kTextAttrOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCOp(nValue);
				}
				break;

				case kTextAttrGotoNextXBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCNextXC(nValue);
				}
				break;

				case kTextAttrPageNumberTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCNType(nValue);
				}
				break;

				case kTextAttrStrokeOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCSOp(nValue);
				}
				break;

				case kTextAttrAlternateCharBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCAGlyph(nValue);
				}
				break;

				case kTextAttrOutlineJoinBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setOJoin(nValue);
				}
				break;

				case kTextAttrTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCClrTint(nValue);
				}
				break;

				case kTextAttrForceVerticalGlyphsBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setCForceVG(nValue);
				}
				break;

				case kTextAttrStrokeTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSTint(nValue);
				}
				break;

				case kTextAttrBLShiftBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCBShift(nValue);
				}
				break;

				case kTextAttrGradAngleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCGradAng(nValue);
				}
				break;

				case kTextAttrGradCenterBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCGradCent(nValue);
				}
				break;

				case kTextAttrGradLengthBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCGradLen(nValue);
				}
				break;

				case kTextAttrCharacterHangBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCHang(nValue);
				}
				break;

				case kTextAttrHiliteAngleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCHla(nValue);
				}
				break;

				case kTextAttrHiliteLengthBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCHll(nValue);
				}
				break;

				case kTextAttrStrokeGradAngleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSGradAng(nValue);
				}
				break;

				case kTextAttrStrokeGradCenterBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSGradCent(nValue);
				}
				break;

				case kTextAttrStrokeGradLengthBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSGradLen(nValue);
				}
				break;

				case kTextAttrStrokeHiliteAngleBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCStrHla(nValue);
				}
				break;

				case kTextAttrStrokeHiliteLengthBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCStrHll(nValue);
				}
				break;

				case kTextAttrStrokeAlignmentBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setCStrAlign(nValue);
				}
				break;

				case kTACharRotateAngleReportBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCRot(nValue);
				}
				break;

				case kTextAttrStrokeColorBoss:
				{
					// Stroke colour uses the same 9/11 split into the tint, colour-data and
					// gradient overloads of setCStrokeClr.
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setCStrokeClr(aColorName, nTint);
							}
							else
							{
								setCStrokeClr(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setCStrokeClr(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrOutlineBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setCSWeight(nValue);
				}
				break;

				case kTACJKGridTrackingBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTaCJkgt(nValue);
				}
				break;

				case kTAIMECompModeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTaImecm(nValue);
				}
				break;

				case kTAScaleAffectsLineHeightBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTaSelh(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughColorBoss:
				{
					// Same colour dispatch for the setTCStsc overloads; the gap colour case below
					// does the same for setTCStgc.
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTCStsc(aColorName, nTint);
							}
							else
							{
								setTCStsc(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTCStsc(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrCharStrikeThroughGapColorBoss:
				{
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTCStgc(aColorName, nTint);
							}
							else
							{
								setTCStgc(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTCStgc(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrCharStrikeThroughGapOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTCStgo(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughGapTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCStgt(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCStof(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTCStov(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCStti(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTCStty(nValue);
				}
				break;

				case kTextAttrCharStrikeThroughWeightOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCStwo(nValue);
				}
				break;

				case kTextAttrCharUnderlineColorBoss:
				{
					if (nTypeId == 9)
					{
						// Underline colour and, in the next case, underline gap colour repeat the
						// dispatch for setTCuc and setTCugc.
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTCuc(aColorName, nTint);
							}
							else
							{
								setTCuc(aColorName, pColorData);
							}
						}

					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTCuc(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrCharUnderlineGapColorBoss:
				{
					if (nTypeId == 9)
					{
						if (pAttribute instanceof InAttributeColor)
						{
							InAttributeColor attributeColor = (InAttributeColor)pAttribute;
							String aColorName = attributeColor.getColorName();
							InColorData pColorData = attributeColor.getColorData();
							double nTint = attributeColor.getTint();
							if (nTint >= 0)
							{
								setTCugc(aColorName, nTint);
							}
							else
							{
								setTCugc(aColorName, pColorData);
							}
						}
					}
					else if (nTypeId == 11)
					{
						if (pAttribute instanceof InAttributeGradient)
						{
							InAttributeGradient attributeGradient = (InAttributeGradient)pAttribute;
							String aColorName = attributeGradient.getColorName();
							InGradientData pGradientData = attributeGradient.getGradientData();
							setTCugc(aColorName, pGradientData);
						}
					}
				}
				break;

				case kTextAttrCharUnderlineGapOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTCugo(nValue);
				}
				break;

				case kTextAttrCharUnderlineGapTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCugt(nValue);
				}
				break;

				case kTextAttrCharUnderlineOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCuof(nValue);
				}
				break;

				case kTextAttrCharUnderlineOverprintBoss:
				{
					short nValue = ((IxAttributeShort)pAttribute).getValue();
					setTCuov(nValue);
				}
				break;

				case kTextAttrCharUnderlineTintBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCuti(nValue);
				}
				break;

				case kTextAttrCharUnderlineTypeBoss:
				{
					int nValue = ((IxAttributeLong)pAttribute).getValue();
					setTCuty(nValue);
				}
				break;

				case kTextAttrCharUnderlineWeightOffsetBoss:
				{
					double nValue = ((IxAttributeDouble)pAttribute).getValue();
					setTCuwo(nValue);
				}
				break;

				// Unlisted classes are ignored here and in endExportCharOver alike, so they cause
				// neither set nor reset.
				default:
					break;
			}
		}
	}

	/**
	 * Sends every buffer-typed attribute of one mark run as a setTMark call. Attributes of other
	 * class types are skipped both here and in endExportMark, so sets and resets stay paired by
	 * mark type.
	 */
	private void startExportMark(IxTextRunMark rMarkRun)
	{
		IxAttribute attrubute;
		CMBuffer buffer;
		short version;
		int classId;
		int markType;
		int nCount = rMarkRun.getCount();

		for (int nInx = 0; nInx < nCount; ++nInx)
		{
			attrubute = rMarkRun.get(nInx);
			// class type 10 holds a buffer attribute
			if (attrubute.getClassType() == 10)
			{
				buffer = ((IxAttributeBuffer)attrubute).getBuffer();
				version = ((IxAttributeBuffer)attrubute).getVersion();
				classId = attrubute.getClassId();
				// Mark classes are numbered up from kInMarkTextStartOwnedItemBoss, so the mark
				// type is the offset from that base: a class ID equal to the base plus 3 gives
				// mark type 3, and endExportMark derives the same number for the matching reset.
				markType = classId - InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value;
				setTMark(markType, version, buffer);
			}
		}
	}

	/**
	 * Hands one inline object to a nested read driver of the matching kind, then closes it. The
	 * nested driver comes from this class's own startExportLayObj or startExportTabObj, which wrap
	 * whatever sub-driver the writer returns.
	 */
	private void startExportInline(IxTextRunInline rInline) throws ComoException
	{
		short nType = rInline.getObjectType();

		// 1: layout object, 2: table object
		switch (nType)
		{
			case 1:
			{
				// The cast relies on startExportLayObj returning a LayObjReadDriver, which this
				// class's version does; an override returning another driver type would throw
				// ClassCastException here.
				LayObjReadDriver reader = (LayObjReadDriver)startExportLayObj();
				// The reader is null when there is no writer or the writer's startExportLayObj
				// returned null; the object is then skipped and endExportLayObj is not called, so
				// start and end calls stay paired.
				if (reader != null)
				{
					// The object is cast to the layout implementation because type 1 was matched;
					// an object of another class throws ClassCastException.
					IxLayObjImpl object = (IxLayObjImpl)rInline.getObject();
					reader.export(object);
					endExportLayObj();
				}
			}
			break;

			case 2:
			{
				// Table counterpart of the layout branch: same null handling, with
				// TabObjReadDriver and IxTabObjImpl.
				TabObjReadDriver reader = (TabObjReadDriver)startExportTabObj();
				if (reader != null)
				{
					IxTabObjImpl object = (IxTabObjImpl)rInline.getObject();
					reader.export(object);
					endExportTabObj();
				}
			}
			break;

			// Other object types write nothing and open no nested driver.
			default:
				break;
		}
	}

	/**
	 * Writes the part of one text run that lies inside the inclusive position range nStart..nEnd,
	 * turning story positions into offsets in the run's string. The run's own start and end are
	 * inclusive as well, so its string is expected to hold end - start + 1 characters; a shorter
	 * string makes substring throw.
	 */
	private void startExportText(IxTextRunString rTextRun, int nStart, int nEnd)
	{
		String aTempText = rTextRun.getText();
		int nExportStart;
		int nExportEnd;
		int nIndex;
		int nCount;
		String aText;

		// The range is clamped to the run: the later of the two starts and the earlier of the two
		// ends.
		if (nStart <= rTextRun.getStart())
		{
			nExportStart = rTextRun.getStart();
		}
		else
		{
			nExportStart = nStart;
		}
		if (rTextRun.getEnd() <= nEnd)
		{
			nExportEnd = rTextRun.getEnd();
		}
		else
		{
			nExportEnd = nEnd;
		}

		// Example: run 100..119 and request 105..110 give nIndex 5 and nCount 6, so substring(5,
		// 11) writes positions 105 to 110; a request 90..130 is clamped to 100..119, giving nIndex
		// 0 and nCount 20.
		nIndex = nExportStart - rTextRun.getStart();
		nCount = nExportEnd - nExportStart + 1;
		// A range that ends before it starts, as when export has pulled nEnd back to nStart - 1,
		// gives nCount 0 or less and writes nothing.
		if (nIndex >= 0 && nCount > 0)
		{
			aText = aTempText.substring(nIndex, nIndex + nCount);
			if (aText.length() != 0)
			{
				write(aText);
			}
		}
	}

	/**
	 * Resets the character override attributes of run nIndex as that run closes. An attribute is
	 * left alone when the next run begins at or before this run's end + 1 and holds an equal
	 * value; startExportCharOver skips setting it by the same test, so the value carries over with
	 * no reset or set at the boundary.
	 */
	private void endExportCharOver(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pCharOverRun = rStoryThread.getCharOverStyle(nIndex);
		InTextRunStyle pNextCharOverRun = null;
		IxAttribute pAttribute;
		IxAttribute pNextAttribute;
		int nInx;
		// The run is read without a null check, so nIndex must name an existing run; export only
		// passes indexes it took from its active list and checked against the run count.
		int nCount = pCharOverRun.getCharOverridesCount();
		int nClassId;
		int nTypeId;
		InAttributeClassEnum attributeClass;

		// The last run has no successor, so all of its overrides are reset.
		if (nIndex + 1 < rStoryThread.getCharOverStyleCount())
		{
			pNextCharOverRun = rStoryThread.getCharOverStyle(nIndex + 1);
			// Example: run 10..19 followed by a run starting at 20 keeps the lookahead, since 20 <
			// 20 is false; followed by a run starting at 25 it is dropped and every attribute is
			// reset.
			if (pCharOverRun.getEnd() + 1 < pNextCharOverRun.getStart())
			{
				pNextCharOverRun = null;
			}
		}

		for (nInx = 0; nInx < nCount; ++nInx)
		{
			pAttribute = pCharOverRun.getCharOverride(nInx);
			pNextAttribute = null;
			nClassId = pAttribute.getClassId();
			nTypeId = pAttribute.getClassType();
			if (pNextCharOverRun != null)
			{
				pNextAttribute = pNextCharOverRun.findCharOverride(nClassId);				
			}
			
			// The next run's start routine will find the same value and skip it, so neither side
			// sends a call.
			if (pNextAttribute != null && pNextAttribute.equals(pAttribute))
			{
				continue;
			}

			// Each case calls the reset paired with the setter startExportCharOver uses for that
			// class; no attribute value is needed to reset.
			attributeClass = InAttributeClassEnum.getEnum(nClassId);
			switch (attributeClass)
			{
				case kTextAttrFontUIDBoss:
					// Font family and face are reset separately, matching the two distinct classes
					// that set them.
					resetCFont();
					break;

				case kTextAttrFontStyleBoss:
					resetCFace();
					break;

				case kTextAttrColorBoss:
				{
					// A colour class is reset only for type 9 or 11, the two forms the start
					// routine can set, and both forms clear through the one resetCClr; any other
					// type id on this class is neither set nor reset.
					if (nTypeId == 9)
					{
						resetCClr();						
					}
					else if (nTypeId == 11)
					{
						resetCClr();
					}
				}
				break;

				case kTextAttrPointSizeBoss:
					resetCSize();
					break;

				case kTextAttrLeadBoss:
					resetCLead();
					break;

				case kTextAttrTrackKernBoss:
					resetCTrack();
					break;

				case kTextAttrYGlyphScaleBoss:
					resetCVerts();
					break;

				case kTextAttrXGlyphScaleBoss:
					resetCHScale();
					break;

				case kTextAttrSkewAngleBoss:
					resetCSkew();
					break;

				case kTextAttrPairKernMethodBoss:
					resetCAutoPK();
					break;

				case kTextAttrILGShiftBoss:
					resetCIlgs();
					break;

				case kTextAttrPairKernBoss:
					resetCKern();
					break;

				case kTextAttrCapitalModeBoss:
					resetCCase();
					break;

				case kTextAttrPositionModeBoss:
					resetCPos();
					break;

				case kTextAttrUnderlineBoss:
					resetCUnd();
					break;

				case kTextAttrSpecialGlyphBoss:
					resetCSpecG();
					break;

				case kTextAttrStrikethruBoss:
					resetCSThru();
					break;

				case kTextAttrLanguageBoss:
					resetCLang();
					break;

				case kTextAttrNoBreakBoss:
					resetCNBrk();
					break;

				case kTextAttrOTFFractionBoss:
					resetCOTFFrac();
					break;

				case kTextAttrOTFDiscLigBoss:
					resetCOTFDLig();
					break;

				case kTextAttrOTFOrdinalBoss:
					resetCOTFOrd();
					break;

				case kTextAttrOTFSwashBoss:
					resetCOTFSwa();
					break;

				case kTextAttrOTFTitlingBoss:
					resetCOTFTia();
					break;

				case kTextAttrOTFStylisticAltBoss:
					resetCOTFSta();
					break;

				case kTALeadingModelBoss:
					resetCLeadMod();
					break;

				case kTextAttrLigaturesBoss:
					resetCLig();
					break;

				case kTextAttrOTFContextAltBoss:
					resetCOTFCa();
					break;

				case kTAOTFRomanItalicsBoss:
					resetCOTFRi();
					break;

				case kTAOTFHVKanaBoss:
					resetCOTFUhvk();
					break;

				case kTAOTFProportionalBoss:
					resetCOTFUpm();
					break;

				case kTextAttrFigureStyleBoss:
					resetCFigs();
					break;

				case kTextAttrOverprintBoss:
					resetCOp();
					break;

				case kTextAttrGotoNextXBoss:
					resetCNextXC();
					break;

				case kTextAttrPageNumberTypeBoss:
					resetCNType();
					break;

				case kTextAttrStrokeOverprintBoss:
					resetCSOp();
					break;

				case kTextAttrAlternateCharBoss:
					resetCAGlyph();
					break;

				case kTextAttrOutlineJoinBoss:
					resetOJoin();
					break;

				case kTextAttrTintBoss:
					resetCClrTint();
					break;

				case kTextAttrForceVerticalGlyphsBoss:
					resetCForceVG();
					break;

				case kTextAttrStrokeTintBoss:
					resetCSTint();
					break;

				case kTextAttrBLShiftBoss:
					resetCBShift();
					break;

				case kTextAttrGradAngleBoss:
					resetCGradAng();
					break;

				case kTextAttrGradCenterBoss:
					resetCGradCent();
					break;

				case kTextAttrGradLengthBoss:
					resetCGradLen();
					break;

				case kTextAttrCharacterHangBoss:
					resetCHang();
					break;

				case kTextAttrHiliteAngleBoss:
					resetCHla();
					break;

				case kTextAttrHiliteLengthBoss:
					resetCHll();
					break;

				case kTextAttrStrokeGradAngleBoss:
					resetCSGradAng();
					break;

				case kTextAttrStrokeGradCenterBoss:
					resetCSGradCent();
					break;

				case kTextAttrStrokeGradLengthBoss:
					resetCSGradLen();
					break;

				case kTextAttrStrokeHiliteAngleBoss:
					resetCStrHla();
					break;

				case kTextAttrStrokeHiliteLengthBoss:
					resetCStrHll();
					break;

				case kTextAttrStrokeAlignmentBoss:
					resetCStrAlign();
					break;

				case kTACharRotateAngleReportBoss:
					resetCRot();
					break;

				case kTextAttrStrokeColorBoss:
				{
					if (nTypeId == 9)
					{
						// Stroke colour clears both its colour and gradient forms through
						// resetCStrokeClr, under the same 9/11 rule.
						resetCStrokeClr();						
					}
					else if (nTypeId == 11)
					{
						resetCStrokeClr();
					}
				}
				break;

				case kTextAttrOutlineBoss:
					resetCSWeight();
					break;

				case kTACJKGridTrackingBoss:
					resetTaCJkgt();
					break;

				case kTAIMECompModeBoss:
					resetTaImecm();
					break;

				case kTAScaleAffectsLineHeightBoss:
					resetTaSelh();
					break;

				case kTextAttrCharStrikeThroughColorBoss:
				{
					// Strike-through colour and, below, its gap colour and the underline colours
					// follow the same rule: one reset for either form.
					if (nTypeId == 9)
					{
						resetTCStsc();						
					}
					else if (nTypeId == 11)
					{
						resetTCStsc();
					}
				}
				break;

				case kTextAttrCharStrikeThroughGapColorBoss:
				{
					if (nTypeId == 9)
					{
						resetTCStgc();						
					}
					else if (nTypeId == 11)
					{
						resetTCStgc();
					}
				}
				break;

				case kTextAttrCharStrikeThroughGapOverprintBoss:
					resetTCStgo();
					break;

				case kTextAttrCharStrikeThroughGapTintBoss:
					resetTCStgt();
					break;

				case kTextAttrCharStrikeThroughOffsetBoss:
					resetTCStof();
					break;

				case kTextAttrCharStrikeThroughOverprintBoss:
					resetTCStov();
					break;

				case kTextAttrCharStrikeThroughTintBoss:
					resetTCStti();
					break;

				case kTextAttrCharStrikeThroughTypeBoss:
					resetTCStty();
					break;

				case kTextAttrCharStrikeThroughWeightOffsetBoss:
					resetTCStwo();
					break;

				case kTextAttrCharUnderlineColorBoss:
				{
					if (nTypeId == 9)
					{
						resetTCuc();						
					}
					else if (nTypeId == 11)
					{
						resetTCuc();
					}
				}
				break;

				case kTextAttrCharUnderlineGapColorBoss:
				{
					if (nTypeId == 9)
					{
						resetTCugc();						
					}
					else if (nTypeId == 11)
					{
						resetTCugc();
					}
				}
				break;

				case kTextAttrCharUnderlineGapOverprintBoss:
					resetTCugo();
					break;

				case kTextAttrCharUnderlineGapTintBoss:
					resetTCugt();
					break;

				case kTextAttrCharUnderlineOffsetBoss:
					resetTCuof();
					break;

				case kTextAttrCharUnderlineOverprintBoss:
					resetTCuov();
					break;

				case kTextAttrCharUnderlineTintBoss:
					resetTCuti();
					break;

				case kTextAttrCharUnderlineTypeBoss:
					resetTCuty();
					break;

				case kTextAttrCharUnderlineWeightOffsetBoss:
					resetTCuwo();
					break;

				// Unlisted classes were never set, so there is nothing to reset.
				default:
					break;
			}
		}
	}

	/**
	 * Paragraph counterpart of endExportCharOver: resets each override of paragraph override run
	 * nIndex unless the next contiguous run holds an equal value, which startExportParaOver then
	 * also skips.
	 */
	private void endExportParaOver(InStoryThread rStoryThread, int nIndex)
	{
		InTextRunStyle pParaOverRun = rStoryThread.getParaOverStyle(nIndex);
		InTextRunStyle pNextParaOverRun = null;
		IxAttribute pAttribute;
		IxAttribute pNextAttribute;
		int nInx;
		// As in endExportCharOver, the run is used without a null check; export passes only
		// indexes from its active list that it has range-checked.
		int nCount = pParaOverRun.getParaOverridesCount();
		int nClassId;
		int nTypeId;
		InAttributeClassEnum attributeClass;

		if (nIndex + 1 < rStoryThread.getParaOverStyleCount())
		{
			pNextParaOverRun = rStoryThread.getParaOverStyle(nIndex + 1);
			// Example: run 0..49 followed by a run starting at 50 keeps the lookahead; followed by
			// a run at 60, 50 < 60 drops it and all of this run's overrides are reset.
			if (pParaOverRun.getEnd() + 1 < pNextParaOverRun.getStart())
			{
				pNextParaOverRun = null;
			}
		}

		for (nInx = 0; nInx < nCount; ++nInx)
		{
			pAttribute = pParaOverRun.getParaOverride(nInx);
			pNextAttribute = null;
			nClassId = pAttribute.getClassId();
			nTypeId = pAttribute.getClassType();
			if (pNextParaOverRun != null)
			{
				pNextAttribute = pNextParaOverRun.findParaOverride(nClassId);				
			}
			
			if (pNextAttribute != null && pNextAttribute.equals(pAttribute))
			{
				continue;
			}

			// Each case resets the value that the matching case in startExportParaOver set.
			attributeClass = InAttributeClassEnum.getEnum(nClassId);
			switch (attributeClass)
			{
				case kTextAttrAutoLeadBoss:
					resetPAutoLP();
					break;

				case kTextAttrBreakBeforeBoss:
					resetPBrkB();
					break;

				case kTextAttrComposerBoss:
					resetPComp();
					break;

				case kTextAttrDropCapCharsBoss:
					resetPDCChars();
					break;

				case kTextAttrDropCapLinesBoss:
					resetPDCLines();
					break;

				case kTextAttrGlyphscaleDesBoss:
					resetPDesGS();
					break;

				case kTextAttrLetterspaceDesBoss:
					resetPDesLS();
					break;

				case kTextAttrWordspaceDesBoss:
					resetPDesWS();
					break;

				case kTextAttrIndent1LBoss:
					resetPFirstLI();
					break;

				case kTextAttrGridAlignmentBoss:
					resetPGAlign();
					break;

				case kTAGridAlignOnlyFirstLineReportBoss:
					resetPGFirst();
					break;

				case kTextAttrHyphenModeBoss:
					resetPHyph();
					break;

				case kTextAttrHyphenCapBoss:
					resetPHyphCap();
					break;

				case kTextAttrHyphenLadderBoss:
					resetPHyphLL();
					break;

				case kTextAttrHyphenWeightBoss:
					resetPHyphW();
					break;

				case kTextAttrHyphenZoneBoss:
					resetPHyphZ();
					break;

				case kTextAttrKeepFirstNLinesBoss:
					resetPKFirst();
					break;

				case kTextAttrKeepLastNLinesBoss:
					resetPKLast();
					break;

				case kTextAttrKeepLinesBoss:
					resetPKLines();
					break;

				case kTextAttrKeepTogetherBoss:
					resetPKTog();
					break;

				case kTextAttrKeepWithNextBoss:
					resetPKWith();
					break;

				case kTextAttrIndentBLBoss:
					resetPLeftI();
					break;

				case kTextAttrGlyphscaleMaxBoss:
					resetPMaxGS();
					break;

				case kTextAttrLetterspaceMaxBoss:
					resetPMaxLS();
					break;

				case kTextAttrWordspaceMaxBoss:
					resetPMaxWS();
					break;

				case kTextAttrMinAfterBoss:
					resetPMinCAH();
					break;

				case kTextAttrMinBeforeBoss:
					resetPMinCBH();
					break;

				case kTextAttrGlyphscaleMinBoss:
					resetPMinGS();
					break;

				case kTextAttrLetterspaceMinBoss:
					resetPMinLS();
					break;

				case kTextAttrWordspaceMinBoss:
					resetPMinWS();
					break;

				case kTextAttrPRAColorBoss:
				{
					if (nTypeId == 9)
					{
						// Both the colour form and the gradient form clear through resetPRaClr;
						// the other colour classes in this switch follow the same pattern.
						resetPRaClr();
					}
					else if (nTypeId == 11)
					{
						resetPRaClr();
					}
				}
				break;

				case kTextAttrPRAIndentLBoss:
					resetPRaLeftI();
					break;

				case kTextAttrPRAModeBoss:
					resetPRaMode();
					break;

				case kTextAttrPRAOffsetBoss:
					resetPRaOff();
					break;

				case kTextAttrPRAOverprintBoss:
					resetPRaOp();
					break;

				case kTextAttrPRAIndentRBoss:
					resetPRaRightI();
					break;

				case kTextAttrPRAStrokeBoss:
					resetPRaStroke();
					break;

				case kTextAttrPRATintBoss:
					resetPRaTint();
					break;

				case kTextAttrPRBColorBoss:
				{
					if (nTypeId == 9)
					{
						resetPRbClr();
					}
					else if (nTypeId == 11)
					{
						resetPRbClr();
					}
				}
				break;

				case kTextAttrPRBIndentLBoss:
					resetPRbLeftI();
					break;

				case kTextAttrPRBModeBoss:
					resetPRbMode();
					break;

				case kTextAttrPRBOffsetBoss:
					resetPRbOff();
					break;

				case kTextAttrPRBOverprintBoss:
					resetPRbOp();
					break;

				case kTextAttrPRBIndentRBoss:
					resetPRbRightI();
					break;

				case kTextAttrPRBStrokeBoss:
					resetPRbStroke();
					break;

				case kTextAttrPRBTintBoss:
					resetPRbTint();
					break;

				case kTextAttrIndentBRBoss:
					resetPRightI();
					break;

				case kTARotateRomanBoss:
					resetPRotR();
					break;

				case kTextAttrPRARuleOnBoss:
					resetPRuleA();
					break;

				case kTextAttrPRBRuleOnBoss:
					resetPRuleB();
					break;

				case kTextAttrSpaceAfterBoss:
					resetPSpaceA();
					break;

				case kTextAttrSpaceBeforeBoss:
					resetPSpaceB();
					break;

				case kTextAttrAlignSingleBoss:
					resetPSWAlign();
					break;

				case kTextAttrShortestWordBoss:
					resetPSWHyph();
					break;

				case kTextAttrTabsBoss:
					// Tab stops are reset as a whole, matching the single list that setPTabR
					// received.
					resetPTabR();
					break;

				case kTextAttrAlignmentBoss:
					resetTAlign();
					break;

				case kTAParaGyoudoriBoss:
					resetTapG();
					break;

				case kTextAttrBalancedLinesBoss:
					resetTbl();
					break;

				case kTextAttrPRAGapColorBoss:
				{
					if (nTypeId == 9)
					{
						resetTPraGC();
					}
					else if (nTypeId == 11)
					{
						resetTPraGC();
					}
				}
				break;

				case kTextAttrPRAGapOverprintBoss:
					resetTPraGO();
					break;

				case kTextAttrPRAGapTintBoss:
					resetTPraGT();
					break;

				case kTextAttrPRAStrokeTypeBoss:
					resetTPraST();
					break;

				case kTextAttrPRBGapColorBoss:
				{
					if (nTypeId == 9)
					{
						resetTPrbGC();
					}
					else if (nTypeId == 11)
					{
						resetTPrbGC();
					}
				}
				break;

				case kTextAttrPRBGapOverprintBoss:
					resetTPrbGO();
					break;

				case kTextAttrPRBGapTintBoss:
					resetTPrbGT();
					break;

				case kTextAttrPRBStrokeTypeBoss:
					resetTPrbST();
					break;

				case kBNListTypeBoss:
					resetBNListType();
					break;

				case kBNBulletCharacterBoss:
					// Clears the type and value that setBNBulletCharacter sent together.
					resetBNBulletCharacter();
					break;

				case kBNNumberingStyleBoss:
					resetBNNumberingStyle();
					break;

				case kBNListStyleBoss:
					resetBNListStyle();
					break;

				case kBNBulletCharStyleBoss:
					resetBNBulletCharStyle();
					break;

				case kBNNumberCharStyleBoss:
					resetBNNumberCharStyle();
					break;

				case kBNBulletAlignmentBoss:
					resetBNBulletAlignment();
					break;

				case kBNNumberAlignmentBoss:
					resetBNNumberAlignment();
					break;

				case kBNNumberingNumberBoss:
					resetBNNumberingNumber();
					break;

				case kBNBulletTextAfterBoss:
					resetBNBulletTextAfter();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Closes each buffer-typed attribute of a mark run with resetTMark, using the same offset from
	 * kInMarkTextStartOwnedItemBoss as startExportMark; the buffer and version are not needed for
	 * the reset.
	 */
	private void endExportMark(IxTextRunMark rMarkRun)
	{
		IxAttribute attrubute;
		int classId;
		int markType;
		int nCount = rMarkRun.getCount();

		for (int nInx = 0; nInx < nCount; ++nInx)
		{
			attrubute = rMarkRun.get(nInx);
			if (attrubute.getClassType() == 10)
			{
				classId = attrubute.getClassId();
				markType = classId - InAttributeClassEnum.kInMarkTextStartOwnedItemBoss.value;
				resetTMark(markType);
			}
		}
	}

	/**
	 * Walks all run kinds of the thread in position order, one step per loop pass. Each kind keeps
	 * an index of its next unstarted run, and runs that have started stay in per-kind active lists
	 * until a step ends exactly at their end. Positions are inclusive character indexes, and every
	 * step writes at most one text slice, nStart..nEnd.
	 */
	public void export(InStoryThread storyThread) throws ComoException
	{
		InTextRunStyle pParaRun = null;
		InTextRunStyle pParaOverRun = null;
		InTextRunStyle pCharRun = null;
		InTextRunStyle pCharOverRun = null;
		IxTextRunMark pMarkRun = null;
		IxTextRunInline pInlineRun = null;
		IxTextRunString pTextRun = null;
		int nParaInx = 0;
		int nCharInx = 0;
		int nParaOverInx = 0;
		int nCharOverInx = 0;
		int nMarkInx = 0;
		int nInlineInx = 0;
		int nTextInx = 0;
		// Active lists: indexes of runs that have started but not yet been closed; each step's end
		// is the smallest end among them.
		List<Integer> aParaEnds = new ArrayList<Integer>();
		List<Integer> aCharEnds = new ArrayList<Integer>();
		List<Integer> aParaOverEnds = new ArrayList<Integer>();
		List<Integer> aCharOverEnds = new ArrayList<Integer>();
		List<Integer> aMarkEnds = new ArrayList<Integer>();
		List<Integer> aInlineEnds = new ArrayList<Integer>();
		int nInx;
		int nTempIndex;
		int nStart;
		int nEnd;
		int nNextStart;
		// The last range handed to startExportText; -1 before any text, so the first gap-filling
		// start, nExpTextEnd + 1, is position 0.
		int nExpTextStart = -1;
		int nExpTextEnd = -1;
		InTextRunStyle pTempRun;
		IxTextRunMark pTempMark;
		IxTextRunInline pTempInline;

		// Skipped when export(InStory) has already opened the writer.
		if (startExport)
		{
			startWrite(startDocument);
		}

		while (true)
		{
			// A first text run whose end lies before its start is taken as no content, and the
			// walk stops at once, so only startWrite and endWrite reach the writer; text run 0
			// does not change between passes, so this can only happen on the first pass.
			if (storyThread.getTextCount() != 0)
			{
				pTextRun = storyThread.getText(0);
				if (pTextRun.getEnd() < pTextRun.getStart())
				{
					break;
				}
				// Cleared so the current text run is fetched by index below.
				pTextRun = null;
			}

			// Create the event list
			pParaRun = null;
			// Fetch the next unstarted run of each kind, or null once that kind is used up.
			if (nParaInx < storyThread.getParaStyleCount())
			{
				pParaRun = storyThread.getParaStyle(nParaInx);
			}

			pParaOverRun = null;
			if (nParaOverInx < storyThread.getParaOverStyleCount())
			{
				pParaOverRun = storyThread.getParaOverStyle(nParaOverInx);
			}

			pCharRun = null;
			if (nCharInx < storyThread.getCharStyleCount())
			{
				pCharRun = storyThread.getCharStyle(nCharInx);
			}

			pCharOverRun = null;
			if (nCharOverInx < storyThread.getCharOverStyleCount())
			{
				pCharOverRun = storyThread.getCharOverStyle(nCharOverInx);
			}

			pMarkRun = null;
			if (nMarkInx < storyThread.getMarkCount())
			{
				pMarkRun = storyThread.getMark(nMarkInx);
			}

			pInlineRun = null;
			if (nInlineInx < storyThread.getInlineCount())
			{
				pInlineRun = storyThread.getInline(nInlineInx);
			}

			pTextRun = null;
			if (nTextInx < storyThread.getTextCount())
			{
				pTextRun = storyThread.getText(nTextInx);
			}

			nStart = -1;
			nEnd = -1;
			nNextStart = -1;

			// nStart becomes the earliest start among the next unstarted runs of the six ranged
			// kinds; -1 means none is left.
			if (pParaRun != null)
			{
				if (nStart == -1 || pParaRun.getStart() < nStart)
				{
					nStart = pParaRun.getStart();
				}
			}
			if (pParaOverRun != null)
			{
				if (nStart == -1 || pParaOverRun.getStart() < nStart)
				{
					nStart = pParaOverRun.getStart();
				}
			}
			if (pCharRun != null)
			{
				if (nStart == -1 || pCharRun.getStart() < nStart)
				{
					nStart = pCharRun.getStart();
				}
			}
			if (pCharOverRun != null)
			{
				if (nStart == -1 || pCharOverRun.getStart() < nStart)
				{
					nStart = pCharOverRun.getStart();
				}
			}
			if (pMarkRun != null)
			{
				if (nStart == -1 || pMarkRun.getStart() < nStart)
				{
					nStart = pMarkRun.getStart();
				}
			}
			if (pInlineRun != null)
			{
				if (nStart == -1 || pInlineRun.getStart() < nStart)
				{
					nStart = pInlineRun.getStart();
				}
			}
			if (pTextRun != null)
			{
				// Unwritten text before the next event starts a step of its own. Example: text
				// 0..99 written through 39 and the next run starting at 60: 40 < 60 and 39 < 99,
				// so nStart becomes 40, and the end clamp below limits this pass to 40..59.
				if (nExpTextEnd + 1 < nStart && nExpTextEnd < pTextRun.getEnd())
				{
					nStart = nExpTextEnd + 1;
				}
				// With no ranged run left, the walk continues from the first unwritten text
				// position until the text runs are used up.
				if (nStart == -1 && nExpTextEnd < pTextRun.getEnd())
				{
					nStart = nExpTextEnd + 1;
				}
			}

			// Add the start events
			if (pParaRun != null)
			{
				// Start events fire in a fixed order, for every kind whose next run begins exactly
				// at nStart: paragraph style, paragraph overrides, character style, character
				// overrides, marks, inlines.
				if (pParaRun.getStart() == nStart)
				{
					startExportPara(storyThread, nParaInx);
					// The run becomes active and the kind's index moves on; nNextStart keeps the
					// earliest start among the runs that follow the ones started in this pass.
					aParaEnds.add(nParaInx);
					++nParaInx;

					pTempRun = null;
					if (nParaInx < storyThread.getParaStyleCount())
					{
						pTempRun = storyThread.getParaStyle(nParaInx);
						if (nNextStart == -1 || pTempRun.getStart() < nNextStart)
						{
							nNextStart = pTempRun.getStart();
						}
					}
				}
			}
			if (pParaOverRun != null)
			{
				if (pParaOverRun.getStart() == nStart)
				{
					startExportParaOver(storyThread, nParaOverInx);
					aParaOverEnds.add(nParaOverInx);
					++nParaOverInx;

					pTempRun = null;
					if (nParaOverInx < storyThread.getParaOverStyleCount())
					{
						pTempRun = storyThread.getParaOverStyle(nParaOverInx);
						if (nNextStart == -1 || pTempRun.getStart() < nNextStart)
						{
							nNextStart = pTempRun.getStart();
						}
					}
				}
			}
			if (pCharRun != null)
			{
				if (pCharRun.getStart() == nStart)
				{
					startExportChar(storyThread, nCharInx);
					aCharEnds.add(nCharInx);
					++nCharInx;

					pTempRun = null;
					if (nCharInx < storyThread.getCharStyleCount())
					{
						pTempRun = storyThread.getCharStyle(nCharInx);
						if (nNextStart == -1 || pTempRun.getStart() < nNextStart)
						{
							nNextStart = pTempRun.getStart();
						}
					}
				}
			}
			if (pCharOverRun != null)
			{
				if (pCharOverRun.getStart() == nStart)
				{
					startExportCharOver(storyThread, nCharOverInx);
					aCharOverEnds.add(nCharOverInx);
					++nCharOverInx;

					pTempRun = null;
					if (nCharOverInx < storyThread.getCharOverStyleCount())
					{
						pTempRun = storyThread.getCharOverStyle(nCharOverInx);
						if (nNextStart == -1 || pTempRun.getStart() < nNextStart)
						{
							nNextStart = pTempRun.getStart();
						}
					}
				}
			}
			if (pMarkRun != null)
			{
				if (pMarkRun.getStart() == nStart)
				{
					// Several marks can share one start, so every consecutive mark beginning at
					// nStart is started in this pass, stopping at the first that starts later;
					// reading by nMarkInx gives the same run as nInx, because nMarkInx is set to
					// nInx + 1 at the end of each round.
					for (nInx = nMarkInx; nInx < storyThread.getMarkCount(); ++nInx)
					{
						pMarkRun = storyThread.getMark(nMarkInx);
						if (pMarkRun.getStart() != nStart)
						{
							// After this loop pMarkRun is either the first later mark or, when the
							// marks ran out, the last one started, and the end clamp below reads
							// it; the inline loop leaves pInlineRun the same way.
							break;
						}

						startExportMark(pMarkRun);
						aMarkEnds.add(nInx);
						nMarkInx = nInx + 1;

						pTempMark = null;
						if (nMarkInx < storyThread.getMarkCount())
						{
							pTempMark = storyThread.getMark(nMarkInx);
							if (nNextStart == -1 || pTempMark.getStart() < nNextStart)
							{
								nNextStart = pTempMark.getStart();
							}
						}
					}
				}
			}
			if (pInlineRun != null)
			{
				if (pInlineRun.getStart() == nStart)
				{
					// Inlines sharing a start are all exported here in list order, each through
					// its own nested driver.
					for (nInx = nInlineInx; nInx < storyThread.getInlineCount(); ++nInx)
					{
						pInlineRun = storyThread.getInline(nInlineInx);
						if (pInlineRun.getStart() != nStart)
						{
							break;
						}

						startExportInline(pInlineRun);
						aInlineEnds.add(nInx);
						nInlineInx = nInx + 1;

						pTempInline = null;
						if (nInlineInx < storyThread.getInlineCount())
						{
							pTempInline = storyThread.getInline(nInlineInx);
							if (nNextStart == -1 || pTempInline.getStart() < nNextStart)
							{
								nNextStart = pTempInline.getStart();
							}
						}
					}
				}
			}

			// Determine the next end
			for (nInx = 0; nInx < aParaEnds.size(); ++nInx)
			{
				// nEnd becomes the smallest end among all active runs, so the step stops where the
				// first of them closes.
				nTempIndex = aParaEnds.get(nInx).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getParaStyleCount())
				{
					pTempRun = storyThread.getParaStyle(nTempIndex);
					if (nEnd == -1 || pTempRun.getEnd() < nEnd)
					{
						nEnd = pTempRun.getEnd();
					}
				}
			}
			for (nInx = 0; nInx < aParaOverEnds.size(); ++nInx)
			{
				nTempIndex = aParaOverEnds.get(nInx).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getParaOverStyleCount())
				{
					pTempRun = storyThread.getParaOverStyle(nTempIndex);
					if (nEnd == -1 || pTempRun.getEnd() < nEnd)
					{
						nEnd = pTempRun.getEnd();
					}
				}
			}
			for (nInx = 0; nInx < aCharEnds.size(); ++nInx)
			{
				nTempIndex = aCharEnds.get(nInx).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getCharStyleCount())
				{
					pTempRun = storyThread.getCharStyle(nTempIndex);
					if (nEnd == -1 || pTempRun.getEnd() < nEnd)
					{
						nEnd = pTempRun.getEnd();
					}
				}
			}
			for (nInx = 0; nInx < aCharOverEnds.size(); ++nInx)
			{
				nTempIndex = aCharOverEnds.get(nInx).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getCharOverStyleCount())
				{
					pTempRun = storyThread.getCharOverStyle(nTempIndex);
					if (nEnd == -1 || pTempRun.getEnd() < nEnd)
					{
						nEnd = pTempRun.getEnd();
					}
				}
			}
			for (nInx = 0; nInx < aMarkEnds.size(); ++nInx)
			{
				nTempIndex = aMarkEnds.get(nInx).intValue();
				pTempMark = null;
				if (nTempIndex < storyThread.getMarkCount())
				{
					pTempMark = storyThread.getMark(nTempIndex);
					if (nEnd == -1 || pTempMark.getEnd() < nEnd)
					{
						nEnd = pTempMark.getEnd();
					}
				}
			}
			for (nInx = 0; nInx < aInlineEnds.size(); ++nInx)
			{
				// An inline started in this pass also bounds the step; aInlineEnds is cleared in
				// the stop phase of every pass, so it only ever holds inlines started in the
				// current one.
				nTempIndex = aInlineEnds.get(nInx).intValue();
				pTempInline = null;
				if (nTempIndex < storyThread.getInlineCount())
				{
					pTempInline = storyThread.getInline(nTempIndex);
					if (nEnd == -1 || pTempInline.getEnd() < nEnd)
					{
						nEnd = pTempInline.getEnd();
					}
				}
			}
			if (pTextRun != null)
			{
				if (nEnd == -1 && nNextStart != -1)
				{
					nEnd = nNextStart - 1;
				}
				// The slice never runs past the current text run: active runs ending at 80 and a
				// text run ending at 63 give nEnd 63, and the text index then moves to the next
				// run.
				if (nEnd == -1 || pTextRun.getEnd() < nEnd)
				{
					nEnd = pTextRun.getEnd();
				}
			}

			// Update the end to not overlap a non active event
			if (pParaRun != null)
			{
				// Next unstarted runs that begin after nStart but inside the range pull nEnd back
				// to just before them, so their start events fire at the right position on a later
				// pass. Example: nStart 40, nEnd 99 and a paragraph run next starting at 70 give
				// nEnd 69. A run that started this pass has start equal to nStart and is left out,
				// as is any run starting at 0.
				if (pParaRun.getStart() != 0)
				{
					if (pParaRun.getStart() > nStart)
					{
						if (pParaRun.getStart() <= nEnd)
						{
							nEnd = pParaRun.getStart() - 1;
						}
					}
				}
			}
			if (pParaOverRun != null)
			{
				if (pParaOverRun.getStart() != 0)
				{
					if (pParaOverRun.getStart() > nStart)
					{
						if (pParaOverRun.getStart() <= nEnd)
						{
							nEnd = pParaOverRun.getStart() - 1;
						}
					}
				}
			}
			if (pCharRun != null)
			{
				if (pCharRun.getStart() != 0)
				{
					if (pCharRun.getStart() > nStart)
					{
						if (pCharRun.getStart() <= nEnd)
						{
							nEnd = pCharRun.getStart() - 1;
						}
					}
				}
			}
			if (pCharOverRun != null)
			{
				if (pCharOverRun.getStart() != 0)
				{
					if (pCharOverRun.getStart() > nStart)
					{
						if (pCharOverRun.getStart() <= nEnd)
						{
							nEnd = pCharOverRun.getStart() - 1;
						}
					}
				}
			}
			if (pMarkRun != null)
			{
				if (pMarkRun.getStart() != 0)
				{
					if (pMarkRun.getStart() > nStart)
					{
						if (pMarkRun.getStart() <= nEnd)
						{
							nEnd = pMarkRun.getStart() - 1;
						}
					}
				}
			}
			if (pInlineRun != null)
			{
				// This check has no start > nStart condition: when pInlineRun is an inline started
				// in this pass at a position other than 0, nEnd becomes nStart - 1, this pass
				// writes no text, and the text from nStart is written on the next pass, after the
				// inline object.
				if (pInlineRun.getStart() != 0)
				{
					if (pInlineRun.getStart() <= nEnd)
					{
						nEnd = pInlineRun.getStart() - 1;
					}
				}
			}

			// Export the text
			if (pTextRun != null)
			{
				// Writes only when the range differs from the last one written, so a pass that
				// lands on the same range writes nothing. The text index advances only once a
				// slice reaches the run's end: run 0..99 written as 0..39 and then 40..99 advances
				// after the second slice.
				if (nExpTextStart != nStart || nExpTextEnd != nEnd)
				{
					nExpTextStart = nStart;
					nExpTextEnd = nEnd;
					startExportText(pTextRun, nStart, nEnd);
					if (pTextRun.getEnd() == nEnd)
					{
						++nTextInx;
					}
				}
			}

			// Add the stop events
			aInlineEnds.clear();
			// Inlines have no end event and are dropped right away. Each remaining list is walked
			// from the back so remove(nInx - 1) does not shift entries not yet visited; on a
			// List<Integer> the int argument removes by position, not by value. Only runs ending
			// exactly at nEnd close in this pass.
			for (nInx = aMarkEnds.size(); nInx > 0; --nInx)
			{
				nTempIndex = aMarkEnds.get(nInx - 1).intValue();
				pTempMark = null;
				if (nTempIndex < storyThread.getMarkCount())
				{
					pTempMark = storyThread.getMark(nTempIndex);
					if (pTempMark.getEnd() == nEnd)
					{
						endExportMark(pTempMark);
						aMarkEnds.remove(nInx - 1);
					}
				}
			}
			// End events run marks, then character overrides, then paragraph overrides, the
			// reverse of their start order.
			for (nInx = aCharOverEnds.size(); nInx > 0; --nInx)
			{
				nTempIndex = aCharOverEnds.get(nInx - 1).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getCharOverStyleCount())
				{
					pTempRun = storyThread.getCharOverStyle(nTempIndex);
					if (pTempRun.getEnd() == nEnd)
					{
						endExportCharOver(storyThread, nTempIndex);
						aCharOverEnds.remove(nInx - 1);
					}
				}
			}
			for (nInx = aParaOverEnds.size(); nInx > 0; --nInx)
			{
				nTempIndex = aParaOverEnds.get(nInx - 1).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getParaOverStyleCount())
				{
					pTempRun = storyThread.getParaOverStyle(nTempIndex);
					if (pTempRun.getEnd() == nEnd)
					{
						endExportParaOver(storyThread, nTempIndex);
						aParaOverEnds.remove(nInx - 1);
					}
				}
			}
			// Paragraph-style and character-style runs only leave their active lists; no reset is
			// sent for styles.
			for (nInx = aParaEnds.size(); nInx > 0; --nInx)
			{
				nTempIndex = aParaEnds.get(nInx - 1).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getParaStyleCount())
				{
					pTempRun = storyThread.getParaStyle(nTempIndex);
					if (pTempRun.getEnd() == nEnd)
					{
						aParaEnds.remove(nInx - 1);
					}
				}
			}
			for (nInx = aCharEnds.size(); nInx > 0; --nInx)
			{
				nTempIndex = aCharEnds.get(nInx - 1).intValue();
				pTempRun = null;
				if (nTempIndex < storyThread.getCharStyleCount())
				{
					pTempRun = storyThread.getCharStyle(nTempIndex);
					if (pTempRun.getEnd() == nEnd)
					{
						aCharEnds.remove(nInx - 1);
					}
				}
			}

			// The walk stops after a pass in which every kind had no run left at the top of the
			// pass; that pass still closes the runs ending at its nEnd.
			if (pParaRun == null)
			{
				if (pParaOverRun == null)
				{
					if (pCharRun == null)
					{
						if (pCharOverRun == null)
						{
							if (pMarkRun == null)
							{
								if (pInlineRun == null)
								{
									if (pTextRun == null)
									{
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Closes the writer only when this call opened it.
		if (startExport)
		{
			endWrite(startDocument);
		}
	}

	/**
	 * Exports the story's main thread between one startWrite/endWrite pair issued here, sending
	 * the frame ID list after startWrite and before any run event. startExport is cleared first so
	 * the nested export(InStoryThread) does not open or close the writer a second time, and set
	 * back to true afterwards.
	 */
	public void export(InStory story) throws ComoException
	{
		InStoryThread storyThread = story.getMainThread();

		startExport = false;
		startWrite(startDocument);
    	List<IxUIDRefImpl> frameUIDArr = story.getFrameUIDArr();
    	List<Integer> valueArr = new ArrayList<Integer>();
    	int index;
    	int count = frameUIDArr.size();
    	IxUIDRefImpl uidRef;

    	// Only the ID of each frame reference is collected, in the order getFrameUIDArr returns
    	// them.
    	for (index = 0; index < count; ++index)
    	{
    		uidRef = frameUIDArr.get(index);
    		valueArr.add(uidRef.getId());
    	}
    	// A story with no frames sends no setFrameIDList call at all, rather than an empty list.
    	if (!valueArr.isEmpty())
    	{
    		setFrameIDList(valueArr);
    	}

		export(storyThread);

		endWrite(startDocument);
		startExport = true;
	}

	//****************************************************************************
	// AbstractStoryDriver Methods
	//****************************************************************************

	public void startWrite(boolean startDocument)
	{
		// The parameter hides the startDocument field; the export methods pass the field's value
		// in.
		if (writer != null)
		{
			writer.startWrite(startDocument);
		}
	}

	public void endWrite(boolean startDocument)
	{
		// Called once per startWrite, either by export(InStoryThread) or by export(InStory),
		// depending on startExport.
		if (writer != null)
		{
			writer.endWrite(startDocument);
		}
	}

	/**
	 * Returns a TabObjReadDriver around the writer's table sub-driver, or null when there is no
	 * writer or the writer returns none; startExportInline skips the object on null. The nested
	 * driver is built with false as its second argument, not with this driver's startDocument.
	 */
	public AbstractTabObjDriver startExportTabObj()
	{
		AbstractTabObjDriver tabObjWriter;
		AbstractTabObjDriver driver = null;

		if (writer != null)
		{
			tabObjWriter = writer.startExportTabObj();
			if (tabObjWriter != null)
			{
				driver = new TabObjReadDriver(tabObjWriter, false);
			}
		}
		return driver;
	}

	public void endExportTabObj()
	{
		// startExportInline calls this only after a non-null driver from startExportTabObj has
		// exported its object, so the writer sees each start matched by an end.
		if (writer != null)
		{
			writer.endExportTabObj();
		}
	}

	/**
	 * Layout counterpart of startExportTabObj: wraps the writer's layout sub-driver in a
	 * LayObjReadDriver, passing false, and returns null when there is nothing to wrap.
	 */
	public AbstractLayObjDriver startExportLayObj()
	{
		AbstractLayObjDriver layObjWriter;
		AbstractLayObjDriver driver = null;

		if (writer != null)
		{
			layObjWriter = writer.startExportLayObj();
			if (layObjWriter != null)
			{
				driver = new LayObjReadDriver(layObjWriter, false);
			}
		}
		return driver;
	}

	public void endExportLayObj()
	{
		// Paired with a successful startExportLayObj in startExportInline, in the same way as
		// endExportTabObj.
		if (writer != null)
		{
			writer.endExportLayObj();
		}
	}

	public void setFrameIDList(List<Integer> value)
	{
		// export(InStory) calls this only with a non-empty list of frame IDs.
		if (writer != null)
		{
			writer.setFrameIDList(value);
		}
	}

	// Text
	public void write(String value)
	{
		// Receives each text slice from startExportText; an empty slice is not sent from there.
		if (writer != null)
		{
			writer.write(value);
		}
	}

	// P attributes
	public void setPStyle(String value)
	{
		// Sent by startExportPara when the paragraph style changes; this driver has no matching
		// reset.
		if (writer != null)
		{
			writer.setPStyle(value);
		}
	}

	// C attributes
	public void setCStyle(String value)
	{
		// Sent by startExportChar when the character style changes; no reset exists for it either.
		if (writer != null)
		{
			writer.setCStyle(value);
		}
	}

	public void setCFont(String value)
	{
		// Reached from the kTextAttrFontUIDBoss case with the name part of the attribute;
		// resetCFont undoes it.
		if (writer != null)
		{
			writer.setCFont(value);
		}
	}

	public void setCFont(String fontName, String fontFace)
	{
		if (writer != null)
		{
			writer.setCFont(fontName, fontFace);
		}
	}

	public void resetCFont()
	{
		if (writer != null)
		{
			writer.resetCFont();
		}
	}

	/**
	 * nIaxis and nNaxe carry the inherit-axis flag and the axis count worked out in
	 * startExportCharOver.
	 */
	public void setCFace(String fontName, boolean nIaxis, int nNaxe)
	{
		if (writer != null)
		{
			writer.setCFace(fontName, nIaxis, nNaxe);
		}
	}

	public void resetCFace()
	{
		if (writer != null)
		{
			writer.resetCFace();
		}
	}

	/**
	 * Three overloads are chosen by argument type: startExportCharOver calls the gradient one for
	 * type 11, the colour-data one for a negative tint, and the tint one otherwise.
	 */
	public void setCClr(String colorName, InGradientData gradientData)
	{
		if (writer != null)
		{
			writer.setCClr(colorName, gradientData);
		}
	}

	public void setCClr(String colorName, InColorData colorData)
	{
		if (writer != null)
		{
			writer.setCClr(colorName, colorData);
		}
	}

	public void setCClr(String colorName, double tint)
	{
		if (writer != null)
		{
			writer.setCClr(colorName, tint);
		}
	}

	public void resetCClr()
	{
		// One reset clears whichever of the three setCClr forms was sent last.
		if (writer != null)
		{
			writer.resetCClr();
		}
	}

	public void setCSize(double value)
	{
		// From here each setter and reset pair matches one case in startExportCharOver and
		// endExportCharOver, with the value type of the holder read there: double, int or short.
		if (writer != null)
		{
			writer.setCSize(value);
		}
	}

	public void resetCSize()
	{
		if (writer != null)
		{
			writer.resetCSize();
		}
	}

	public void setCLead(double value)
	{
		if (writer != null)
		{
			writer.setCLead(value);
		}
	}

	public void resetCLead()
	{
		if (writer != null)
		{
			writer.resetCLead();
		}
	}

	public void setCTrack(double value)
	{
		if (writer != null)
		{
			writer.setCTrack(value);
		}
	}

	public void resetCTrack()
	{
		if (writer != null)
		{
			writer.resetCTrack();
		}
	}

	public void setCVerts(double value)
	{
		// Fed by the kTextAttrYGlyphScaleBoss case; the horizontal scale comes from
		// kTextAttrXGlyphScaleBoss through setCHScale below.
		if (writer != null)
		{
			writer.setCVerts(value);
		}
	}

	public void resetCVerts()
	{
		if (writer != null)
		{
			writer.resetCVerts();
		}
	}

	public void setCHScale(double value)
	{
		if (writer != null)
		{
			writer.setCHScale(value);
		}
	}

	public void resetCHScale()
	{
		if (writer != null)
		{
			writer.resetCHScale();
		}
	}

	public void setCSkew(double value)
	{
		if (writer != null)
		{
			writer.setCSkew(value);
		}
	}

	public void resetCSkew()
	{
		if (writer != null)
		{
			writer.resetCSkew();
		}
	}

	public void setCAutoPK(int value)
	{
		if (writer != null)
		{
			writer.setCAutoPK(value);
		}
	}

	public void resetCAutoPK()
	{
		if (writer != null)
		{
			writer.resetCAutoPK();
		}
	}

	public void setCIlgs(double value)
	{
		if (writer != null)
		{
			writer.setCIlgs(value);
		}
	}

	public void resetCIlgs()
	{
		if (writer != null)
		{
			writer.resetCIlgs();
		}
	}

	public void setCKern(double value)
	{
		if (writer != null)
		{
			writer.setCKern(value);
		}
	}

	public void resetCKern()
	{
		if (writer != null)
		{
			writer.resetCKern();
		}
	}

	public void setCCase(int value)
	{
		if (writer != null)
		{
			writer.setCCase(value);
		}
	}

	public void resetCCase()
	{
		if (writer != null)
		{
			writer.resetCCase();
		}
	}

	public void setCPos(int value)
	{
		if (writer != null)
		{
			writer.setCPos(value);
		}
	}

	public void resetCPos()
	{
		if (writer != null)
		{
			writer.resetCPos();
		}
	}

	public void setCUnd(int value)
	{
		if (writer != null)
		{
			writer.setCUnd(value);
		}
	}

	public void resetCUnd()
	{
		if (writer != null)
		{
			writer.resetCUnd();
		}
	}

	public void setCSpecG(int nGlyphID, String value)
	{
		// Gets both the glyph id and its name from the special-glyph attribute.
		if (writer != null)
		{
			writer.setCSpecG(nGlyphID, value);
		}
	}

	public void resetCSpecG()
	{
		if (writer != null)
		{
			writer.resetCSpecG();
		}
	}

	public void setCSThru(short value)
	{
		// Short-valued setters such as this one take the IxAttributeShort value from the start
		// routine unchanged.
		if (writer != null)
		{
			writer.setCSThru(value);
		}
	}

	public void resetCSThru()
	{
		if (writer != null)
		{
			writer.resetCSThru();
		}
	}

	public void setCLang(String value)
	{
		// Receives only the name part of the language attribute.
		if (writer != null)
		{
			writer.setCLang(value);
		}
	}

	public void resetCLang()
	{
		if (writer != null)
		{
			writer.resetCLang();
		}
	}

	public void setCNBrk(short value)
	{
		if (writer != null)
		{
			writer.setCNBrk(value);
		}
	}

	public void resetCNBrk()
	{
		if (writer != null)
		{
			writer.resetCNBrk();
		}
	}

	public void setCOTFFrac(short value)
	{
		if (writer != null)
		{
			writer.setCOTFFrac(value);
		}
	}

	public void resetCOTFFrac()
	{
		if (writer != null)
		{
			writer.resetCOTFFrac();
		}
	}

	public void setCOTFDLig(short value)
	{
		if (writer != null)
		{
			writer.setCOTFDLig(value);
		}
	}

	public void resetCOTFDLig()
	{
		if (writer != null)
		{
			writer.resetCOTFDLig();
		}
	}

	public void setCOTFOrd(short value)
	{
		if (writer != null)
		{
			writer.setCOTFOrd(value);
		}
	}

	public void resetCOTFOrd()
	{
		if (writer != null)
		{
			writer.resetCOTFOrd();
		}
	}

	public void setCOTFSwa(short value)
	{
		if (writer != null)
		{
			writer.setCOTFSwa(value);
		}
	}

	public void resetCOTFSwa()
	{
		if (writer != null)
		{
			writer.resetCOTFSwa();
		}
	}

	public void setCOTFTia(short value)
	{
		if (writer != null)
		{
			writer.setCOTFTia(value);
		}
	}

	public void resetCOTFTia()
	{
		if (writer != null)
		{
			writer.resetCOTFTia();
		}
	}

	public void setCOTFSta(short value)
	{
		if (writer != null)
		{
			writer.setCOTFSta(value);
		}
	}

	public void resetCOTFSta()
	{
		if (writer != null)
		{
			writer.resetCOTFSta();
		}
	}

	public void setCLeadMod(int value)
	{
		// Fed by kTALeadingModelBoss, an int-valued class, not by kTextAttrLeadBoss, which goes to
		// setCLead.
		if (writer != null)
		{
			writer.setCLeadMod(value);
		}
	}

	public void resetCLeadMod()
	{
		if (writer != null)
		{
			writer.resetCLeadMod();
		}
	}

	public void setCLig(short value)
	{
		if (writer != null)
		{
			writer.setCLig(value);
		}
	}

	public void resetCLig()
	{
		if (writer != null)
		{
			writer.resetCLig();
		}
	}

	public void setCOTFCa(short value)
	{
		if (writer != null)
		{
			writer.setCOTFCa(value);
		}
	}

	public void resetCOTFCa()
	{
		if (writer != null)
		{
			writer.resetCOTFCa();
		}
	}

	public void setCOTFRi(short value)
	{
		if (writer != null)
		{
			writer.setCOTFRi(value);
		}
	}

	public void resetCOTFRi()
	{
		if (writer != null)
		{
			writer.resetCOTFRi();
		}
	}

	public void setCOTFUhvk(short value)
	{
		if (writer != null)
		{
			writer.setCOTFUhvk(value);
		}
	}

	public void resetCOTFUhvk()
	{
		if (writer != null)
		{
			writer.resetCOTFUhvk();
		}
	}

	public void setCOTFUpm(short value)
	{
		if (writer != null)
		{
			writer.setCOTFUpm(value);
		}
	}

	public void resetCOTFUpm()
	{
		if (writer != null)
		{
			writer.resetCOTFUpm();
		}
	}

	public void setCFigs(int value)
	{
		if (writer != null)
		{
			writer.setCFigs(value);
		}
	}

	public void resetCFigs()
	{
		if (writer != null)
		{
			writer.resetCFigs();
		}
	}

	public void setCOp(short value)
	{
		if (writer != null)
		{
			writer.setCOp(value);
		}
	}

	public void resetCOp()
	{
		if (writer != null)
		{
			writer.resetCOp();
		}
	}

	public void setCNextXC(int value)
	{
		if (writer != null)
		{
			writer.setCNextXC(value);
		}
	}

	public void resetCNextXC()
	{
		if (writer != null)
		{
			writer.resetCNextXC();
		}
	}

	public void setCNType(int value)
	{
		if (writer != null)
		{
			writer.setCNType(value);
		}
	}

	public void resetCNType()
	{
		if (writer != null)
		{
			writer.resetCNType();
		}
	}

	public void setCSOp(short value)
	{
		if (writer != null)
		{
			writer.setCSOp(value);
		}
	}

	public void resetCSOp()
	{
		if (writer != null)
		{
			writer.resetCSOp();
		}
	}

	public void setCAGlyph(int value)
	{
		if (writer != null)
		{
			writer.setCAGlyph(value);
		}
	}

	public void resetCAGlyph()
	{
		if (writer != null)
		{
			writer.resetCAGlyph();
		}
	}

	public void setOJoin(int value)
	{
		// Fed by the kTextAttrOutlineJoinBoss case, even though the name has no C prefix.
		if (writer != null)
		{
			writer.setOJoin(value);
		}
	}

	public void resetOJoin()
	{
		if (writer != null)
		{
			writer.resetOJoin();
		}
	}

	public void setCClrTint(double value)
	{
		// Carries the kTextAttrTintBoss override, separate from the tint argument of the setCClr
		// overload.
		if (writer != null)
		{
			writer.setCClrTint(value);
		}
	}

	public void resetCClrTint()
	{
		if (writer != null)
		{
			writer.resetCClrTint();
		}
	}

	public void setCForceVG(short value)
	{
		if (writer != null)
		{
			writer.setCForceVG(value);
		}
	}

	public void resetCForceVG()
	{
		if (writer != null)
		{
			writer.resetCForceVG();
		}
	}

	public void setCSTint(double value)
	{
		if (writer != null)
		{
			writer.setCSTint(value);
		}
	}

	public void resetCSTint()
	{
		if (writer != null)
		{
			writer.resetCSTint();
		}
	}

	public void setCBShift(double value)
	{
		if (writer != null)
		{
			writer.setCBShift(value);
		}
	}

	public void resetCBShift()
	{
		if (writer != null)
		{
			writer.resetCBShift();
		}
	}

	public void setCGradAng(double value)
	{
		if (writer != null)
		{
			writer.setCGradAng(value);
		}
	}

	public void resetCGradAng()
	{
		if (writer != null)
		{
			writer.resetCGradAng();
		}
	}

	public void setCGradCent(double value)
	{
		if (writer != null)
		{
			writer.setCGradCent(value);
		}
	}

	public void resetCGradCent()
	{
		if (writer != null)
		{
			writer.resetCGradCent();
		}
	}

	public void setCGradLen(double value)
	{
		if (writer != null)
		{
			writer.setCGradLen(value);
		}
	}

	public void resetCGradLen()
	{
		if (writer != null)
		{
			writer.resetCGradLen();
		}
	}

	public void setCHang(int value)
	{
		if (writer != null)
		{
			writer.setCHang(value);
		}
	}

	public void resetCHang()
	{
		if (writer != null)
		{
			writer.resetCHang();
		}
	}

	public void setCHla(double value)
	{
		if (writer != null)
		{
			writer.setCHla(value);
		}
	}

	public void resetCHla()
	{
		if (writer != null)
		{
			writer.resetCHla();
		}
	}

	public void setCHll(double value)
	{
		if (writer != null)
		{
			writer.setCHll(value);
		}
	}

	public void resetCHll()
	{
		if (writer != null)
		{
			writer.resetCHll();
		}
	}

	public void setCSGradAng(double value)
	{
		if (writer != null)
		{
			writer.setCSGradAng(value);
		}
	}

	public void resetCSGradAng()
	{
		if (writer != null)
		{
			writer.resetCSGradAng();
		}
	}

	public void setCSGradCent(double value)
	{
		if (writer != null)
		{
			writer.setCSGradCent(value);
		}
	}

	public void resetCSGradCent()
	{
		if (writer != null)
		{
			writer.resetCSGradCent();
		}
	}

	public void setCSGradLen(double value)
	{
		if (writer != null)
		{
			writer.setCSGradLen(value);
		}
	}

	public void resetCSGradLen()
	{
		if (writer != null)
		{
			writer.resetCSGradLen();
		}
	}

	public void setCStrHla(double value)
	{
		if (writer != null)
		{
			writer.setCStrHla(value);
		}
	}

	public void resetCStrHla()
	{
		if (writer != null)
		{
			writer.resetCStrHla();
		}
	}

	public void setCStrHll(double value)
	{
		if (writer != null)
		{
			writer.setCStrHll(value);
		}
	}

	public void resetCStrHll()
	{
		if (writer != null)
		{
			writer.resetCStrHll();
		}
	}

	public void setCStrAlign(int value)
	{
		if (writer != null)
		{
			writer.setCStrAlign(value);
		}
	}

	public void resetCStrAlign()
	{
		if (writer != null)
		{
			writer.resetCStrAlign();
		}
	}

	public void setCRot(double value)
	{
		// Fed by kTACharRotateAngleReportBoss with a double value.
		if (writer != null)
		{
			writer.setCRot(value);
		}
	}

	public void resetCRot()
	{
		if (writer != null)
		{
			writer.resetCRot();
		}
	}

	public void setCStrokeClr(String colorName, InGradientData value)
	{
		// Stroke colour overloads are chosen by the same rule as setCClr: gradient for type 11,
		// colour data for a negative tint, tint otherwise.
		if (writer != null)
		{
			writer.setCStrokeClr(colorName, value);
		}
	}

	public void setCStrokeClr(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setCStrokeClr(colorName, value);
		}
	}

	public void setCStrokeClr(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setCStrokeClr(colorName, value);
		}
	}

	public void resetCStrokeClr()
	{
		if (writer != null)
		{
			writer.resetCStrokeClr();
		}
	}

	public void setCSWeight(double value)
	{
		// Fed by the kTextAttrOutlineBoss case with a double.
		if (writer != null)
		{
			writer.setCSWeight(value);
		}
	}

	public void resetCSWeight()
	{
		if (writer != null)
		{
			writer.resetCSWeight();
		}
	}

	public void setTaCJkgt(short value)
	{
		// The three setTa setters that follow take the CJK grid, IME mode and
		// scale-affects-line-height overrides, as short, int and short values.
		if (writer != null)
		{
			writer.setTaCJkgt(value);
		}
	}

	public void resetTaCJkgt()
	{
		if (writer != null)
		{
			writer.resetTaCJkgt();
		}
	}

	public void setTaImecm(int value)
	{
		if (writer != null)
		{
			writer.setTaImecm(value);
		}
	}

	public void resetTaImecm()
	{
		if (writer != null)
		{
			writer.resetTaImecm();
		}
	}

	public void setTaSelh(short value)
	{
		if (writer != null)
		{
			writer.setTaSelh(value);
		}
	}

	public void resetTaSelh()
	{
		if (writer != null)
		{
			writer.resetTaSelh();
		}
	}

	public void setTCStsc(String colorName, InGradientData value)
	{
		// Strike-through colour overloads, chosen by the same tint and type rule as the other
		// colour setters; setTCStgc below covers the gap colour.
		if (writer != null)
		{
			writer.setTCStsc(colorName, value);
		}
	}

	public void setTCStsc(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTCStsc(colorName, value);
		}
	}

	public void setTCStsc(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTCStsc(colorName, value);
		}
	}

	public void resetTCStsc()
	{
		if (writer != null)
		{
			writer.resetTCStsc();
		}
	}

	public void setTCStgc(String colorName, InGradientData value)
	{
		if (writer != null)
		{
			writer.setTCStgc(colorName, value);
		}
	}

	public void setTCStgc(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTCStgc(colorName, value);
		}
	}

	public void setTCStgc(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTCStgc(colorName, value);
		}
	}

	public void resetTCStgc()
	{
		if (writer != null)
		{
			writer.resetTCStgc();
		}
	}

	public void setTCStgo(short value)
	{
		if (writer != null)
		{
			writer.setTCStgo(value);
		}
	}

	public void resetTCStgo()
	{
		if (writer != null)
		{
			writer.resetTCStgo();
		}
	}

	public void setTCStgt(double value)
	{
		if (writer != null)
		{
			writer.setTCStgt(value);
		}
	}

	public void resetTCStgt()
	{
		if (writer != null)
		{
			writer.resetTCStgt();
		}
	}

	public void setTCStof(double value)
	{
		if (writer != null)
		{
			writer.setTCStof(value);
		}
	}

	public void resetTCStof()
	{
		if (writer != null)
		{
			writer.resetTCStof();
		}
	}

	public void setTCStov(short value)
	{
		if (writer != null)
		{
			writer.setTCStov(value);
		}
	}

	public void resetTCStov()
	{
		if (writer != null)
		{
			writer.resetTCStov();
		}
	}

	public void setTCStti(double value)
	{
		if (writer != null)
		{
			writer.setTCStti(value);
		}
	}

	public void resetTCStti()
	{
		if (writer != null)
		{
			writer.resetTCStti();
		}
	}

	public void setTCStty(int value)
	{
		if (writer != null)
		{
			writer.setTCStty(value);
		}
	}

	public void resetTCStty()
	{
		if (writer != null)
		{
			writer.resetTCStty();
		}
	}

	public void setTCStwo(double value)
	{
		if (writer != null)
		{
			writer.setTCStwo(value);
		}
	}

	public void resetTCStwo()
	{
		if (writer != null)
		{
			writer.resetTCStwo();
		}
	}

	public void setTCuc(String colorName, InGradientData value)
	{
		// Underline colour overloads, chosen by the same rule; setTCugc below covers the underline
		// gap colour.
		if (writer != null)
		{
			writer.setTCuc(colorName, value);
		}
	}

	public void setTCuc(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTCuc(colorName, value);
		}
	}

	public void setTCuc(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTCuc(colorName, value);
		}
	}

	public void resetTCuc()
	{
		if (writer != null)
		{
			writer.resetTCuc();
		}
	}

	public void setTCugc(String colorName, InGradientData value)
	{
		if (writer != null)
		{
			writer.setTCugc(colorName, value);
		}
	}

	public void setTCugc(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTCugc(colorName, value);
		}
	}

	public void setTCugc(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTCugc(colorName, value);
		}
	}

	public void resetTCugc()
	{
		if (writer != null)
		{
			writer.resetTCugc();
		}
	}

	public void setTCugo(short value)
	{
		if (writer != null)
		{
			writer.setTCugo(value);
		}
	}

	public void resetTCugo()
	{
		if (writer != null)
		{
			writer.resetTCugo();
		}
	}

	public void setTCugt(double value)
	{
		if (writer != null)
		{
			writer.setTCugt(value);
		}
	}

	public void resetTCugt()
	{
		if (writer != null)
		{
			writer.resetTCugt();
		}
	}

	public void setTCuof(double value)
	{
		if (writer != null)
		{
			writer.setTCuof(value);
		}
	}

	public void resetTCuof()
	{
		if (writer != null)
		{
			writer.resetTCuof();
		}
	}

	public void setTCuov(short value)
	{
		if (writer != null)
		{
			writer.setTCuov(value);
		}
	}

	public void resetTCuov()
	{
		if (writer != null)
		{
			writer.resetTCuov();
		}
	}

	public void setTCuti(double value)
	{
		if (writer != null)
		{
			writer.setTCuti(value);
		}
	}

	public void resetTCuti()
	{
		if (writer != null)
		{
			writer.resetTCuti();
		}
	}

	public void setTCuty(int value)
	{
		if (writer != null)
		{
			writer.setTCuty(value);
		}
	}

	public void resetTCuty()
	{
		if (writer != null)
		{
			writer.resetTCuty();
		}
	}

	public void setTCuwo(double value)
	{
		if (writer != null)
		{
			writer.setTCuwo(value);
		}
	}

	public void resetTCuwo()
	{
		if (writer != null)
		{
			writer.resetTCuwo();
		}
	}

	public void setPAutoLP(double value)
	{
		// From here each pair matches one case in startExportParaOver and endExportParaOver.
		if (writer != null)
		{
			writer.setPAutoLP(value);
		}
	}

	public void resetPAutoLP()
	{
		if (writer != null)
		{
			writer.resetPAutoLP();
		}
	}

	public void setPBrkB(int value)
	{
		if (writer != null)
		{
			writer.setPBrkB(value);
		}
	}

	public void resetPBrkB()
	{
		if (writer != null)
		{
			writer.resetPBrkB();
		}
	}

	public void setPComp(int value)
	{
		if (writer != null)
		{
			writer.setPComp(value);
		}
	}

	public void resetPComp()
	{
		if (writer != null)
		{
			writer.resetPComp();
		}
	}

	public void setPDCChars(short value)
	{
		if (writer != null)
		{
			writer.setPDCChars(value);
		}
	}

	public void resetPDCChars()
	{
		if (writer != null)
		{
			writer.resetPDCChars();
		}
	}

	public void setPDCLines(short value)
	{
		if (writer != null)
		{
			writer.setPDCLines(value);
		}
	}

	public void resetPDCLines()
	{
		if (writer != null)
		{
			writer.resetPDCLines();
		}
	}

	public void setPDesGS(double value)
	{
		if (writer != null)
		{
			writer.setPDesGS(value);
		}
	}

	public void resetPDesGS()
	{
		if (writer != null)
		{
			writer.resetPDesGS();
		}
	}

	public void setPDesLS(double value)
	{
		if (writer != null)
		{
			writer.setPDesLS(value);
		}
	}

	public void resetPDesLS()
	{
		if (writer != null)
		{
			writer.resetPDesLS();
		}
	}

	public void setPDesWS(double value)
	{
		if (writer != null)
		{
			writer.setPDesWS(value);
		}
	}

	public void resetPDesWS()
	{
		if (writer != null)
		{
			writer.resetPDesWS();
		}
	}

	public void setPFirstLI(double value)
	{
		// Fed by kTextAttrIndent1LBoss; kTextAttrIndentBLBoss and kTextAttrIndentBRBoss reach
		// setPLeftI and setPRightI.
		if (writer != null)
		{
			writer.setPFirstLI(value);
		}
	}

	public void resetPFirstLI()
	{
		if (writer != null)
		{
			writer.resetPFirstLI();
		}
	}

	public void setPGAlign(int value)
	{
		if (writer != null)
		{
			writer.setPGAlign(value);
		}
	}

	public void resetPGAlign()
	{
		if (writer != null)
		{
			writer.resetPGAlign();
		}
	}

	public void setPGFirst(short value)
	{
		// Fed by kTAGridAlignOnlyFirstLineReportBoss with a short value.
		if (writer != null)
		{
			writer.setPGFirst(value);
		}
	}

	public void resetPGFirst()
	{
		if (writer != null)
		{
			writer.resetPGFirst();
		}
	}

	public void setPHyph(int value)
	{
		if (writer != null)
		{
			writer.setPHyph(value);
		}
	}

	public void resetPHyph()
	{
		if (writer != null)
		{
			writer.resetPHyph();
		}
	}

	public void setPHyphCap(short value)
	{
		if (writer != null)
		{
			writer.setPHyphCap(value);
		}
	}

	public void resetPHyphCap()
	{
		if (writer != null)
		{
			writer.resetPHyphCap();
		}
	}

	public void setPHyphLL(short value)
	{
		if (writer != null)
		{
			writer.setPHyphLL(value);
		}
	}

	public void resetPHyphLL()
	{
		if (writer != null)
		{
			writer.resetPHyphLL();
		}
	}

	public void setPHyphW(short value)
	{
		if (writer != null)
		{
			writer.setPHyphW(value);
		}
	}

	public void resetPHyphW()
	{
		if (writer != null)
		{
			writer.resetPHyphW();
		}
	}

	public void setPHyphZ(double value)
	{
		if (writer != null)
		{
			writer.setPHyphZ(value);
		}
	}

	public void resetPHyphZ()
	{
		if (writer != null)
		{
			writer.resetPHyphZ();
		}
	}

	public void setPKFirst(short value)
	{
		if (writer != null)
		{
			writer.setPKFirst(value);
		}
	}

	public void resetPKFirst()
	{
		if (writer != null)
		{
			writer.resetPKFirst();
		}
	}

	public void setPKLast(short value)
	{
		if (writer != null)
		{
			writer.setPKLast(value);
		}
	}

	public void resetPKLast()
	{
		if (writer != null)
		{
			writer.resetPKLast();
		}
	}

	public void setPKLines(short value)
	{
		if (writer != null)
		{
			writer.setPKLines(value);
		}
	}

	public void resetPKLines()
	{
		if (writer != null)
		{
			writer.resetPKLines();
		}
	}

	public void setPKTog(short value)
	{
		if (writer != null)
		{
			writer.setPKTog(value);
		}
	}

	public void resetPKTog()
	{
		if (writer != null)
		{
			writer.resetPKTog();
		}
	}

	public void setPKWith(short value)
	{
		if (writer != null)
		{
			writer.setPKWith(value);
		}
	}

	public void resetPKWith()
	{
		if (writer != null)
		{
			writer.resetPKWith();
		}
	}

	public void setPLeftI(double value)
	{
		if (writer != null)
		{
			writer.setPLeftI(value);
		}
	}

	public void resetPLeftI()
	{
		if (writer != null)
		{
			writer.resetPLeftI();
		}
	}

	public void setPMaxGS(double value)
	{
		if (writer != null)
		{
			writer.setPMaxGS(value);
		}
	}

	public void resetPMaxGS()
	{
		if (writer != null)
		{
			writer.resetPMaxGS();
		}
	}

	public void setPMaxLS(double value)
	{
		if (writer != null)
		{
			writer.setPMaxLS(value);
		}
	}

	public void resetPMaxLS()
	{
		if (writer != null)
		{
			writer.resetPMaxLS();
		}
	}

	public void setPMaxWS(double value)
	{
		if (writer != null)
		{
			writer.setPMaxWS(value);
		}
	}

	public void resetPMaxWS()
	{
		if (writer != null)
		{
			writer.resetPMaxWS();
		}
	}

	public void setPMinCAH(short value)
	{
		// Fed by kTextAttrMinAfterBoss; setPMinCBH below takes kTextAttrMinBeforeBoss.
		if (writer != null)
		{
			writer.setPMinCAH(value);
		}
	}

	public void resetPMinCAH()
	{
		if (writer != null)
		{
			writer.resetPMinCAH();
		}
	}

	public void setPMinCBH(short value)
	{
		if (writer != null)
		{
			writer.setPMinCBH(value);
		}
	}

	public void resetPMinCBH()
	{
		if (writer != null)
		{
			writer.resetPMinCBH();
		}
	}

	public void setPMinGS(double value)
	{
		if (writer != null)
		{
			writer.setPMinGS(value);
		}
	}

	public void resetPMinGS()
	{
		if (writer != null)
		{
			writer.resetPMinGS();
		}
	}

	public void setPMinLS(double value)
	{
		if (writer != null)
		{
			writer.setPMinLS(value);
		}
	}

	public void resetPMinLS()
	{
		if (writer != null)
		{
			writer.resetPMinLS();
		}
	}

	public void setPMinWS(double value)
	{
		if (writer != null)
		{
			writer.setPMinWS(value);
		}
	}

	public void resetPMinWS()
	{
		if (writer != null)
		{
			writer.resetPMinWS();
		}
	}

	public void setPRaClr(String colorName, InGradientData value)
	{
		// PRA colour overloads, picked by the type and tint rule in startExportParaOver; one
		// resetPRaClr clears any of them.
		if (writer != null)
		{
			writer.setPRaClr(colorName, value);
		}
	}

	public void setPRaClr(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setPRaClr(colorName, value);
		}
	}

	public void setPRaClr(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setPRaClr(colorName, value);
		}
	}

	public void resetPRaClr()
	{
		if (writer != null)
		{
			writer.resetPRaClr();
		}
	}

	public void setPRaLeftI(double value)
	{
		if (writer != null)
		{
			writer.setPRaLeftI(value);
		}
	}

	public void resetPRaLeftI()
	{
		if (writer != null)
		{
			writer.resetPRaLeftI();
		}
	}

	public void setPRaMode(int value)
	{
		if (writer != null)
		{
			writer.setPRaMode(value);
		}
	}

	public void resetPRaMode()
	{
		if (writer != null)
		{
			writer.resetPRaMode();
		}
	}

	public void setPRaOff(double value)
	{
		if (writer != null)
		{
			writer.setPRaOff(value);
		}
	}

	public void resetPRaOff()
	{
		if (writer != null)
		{
			writer.resetPRaOff();
		}
	}

	public void setPRaOp(short value)
	{
		if (writer != null)
		{
			writer.setPRaOp(value);
		}
	}

	public void resetPRaOp()
	{
		if (writer != null)
		{
			writer.resetPRaOp();
		}
	}

	public void setPRaRightI(double value)
	{
		if (writer != null)
		{
			writer.setPRaRightI(value);
		}
	}

	public void resetPRaRightI()
	{
		if (writer != null)
		{
			writer.resetPRaRightI();
		}
	}

	public void setPRaStroke(double value)
	{
		if (writer != null)
		{
			writer.setPRaStroke(value);
		}
	}

	public void resetPRaStroke()
	{
		if (writer != null)
		{
			writer.resetPRaStroke();
		}
	}

	public void setPRaTint(double value)
	{
		if (writer != null)
		{
			writer.setPRaTint(value);
		}
	}

	public void resetPRaTint()
	{
		if (writer != null)
		{
			writer.resetPRaTint();
		}
	}

	public void setPRbClr(String colorName, InGradientData value)
	{
		// PRB colour overloads, same selection rule as setPRaClr.
		if (writer != null)
		{
			writer.setPRbClr(colorName, value);
		}
	}

	public void setPRbClr(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setPRbClr(colorName, value);
		}
	}

	public void setPRbClr(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setPRbClr(colorName, value);
		}
	}

	public void resetPRbClr()
	{
		if (writer != null)
		{
			writer.resetPRbClr();
		}
	}

	public void setPRbLeftI(double value)
	{
		if (writer != null)
		{
			writer.setPRbLeftI(value);
		}
	}

	public void resetPRbLeftI()
	{
		if (writer != null)
		{
			writer.resetPRbLeftI();
		}
	}

	public void setPRbMode(int value)
	{
		if (writer != null)
		{
			writer.setPRbMode(value);
		}
	}

	public void resetPRbMode()
	{
		if (writer != null)
		{
			writer.resetPRbMode();
		}
	}

	public void setPRbOff(double value)
	{
		if (writer != null)
		{
			writer.setPRbOff(value);
		}
	}

	public void resetPRbOff()
	{
		if (writer != null)
		{
			writer.resetPRbOff();
		}
	}

	public void setPRbOp(short value)
	{
		if (writer != null)
		{
			writer.setPRbOp(value);
		}
	}

	public void resetPRbOp()
	{
		if (writer != null)
		{
			writer.resetPRbOp();
		}
	}

	public void setPRbRightI(double value)
	{
		if (writer != null)
		{
			writer.setPRbRightI(value);
		}
	}

	public void resetPRbRightI()
	{
		if (writer != null)
		{
			writer.resetPRbRightI();
		}
	}

	public void setPRbStroke(double value)
	{
		if (writer != null)
		{
			writer.setPRbStroke(value);
		}
	}

	public void resetPRbStroke()
	{
		if (writer != null)
		{
			writer.resetPRbStroke();
		}
	}

	public void setPRbTint(double value)
	{
		if (writer != null)
		{
			writer.setPRbTint(value);
		}
	}

	public void resetPRbTint()
	{
		if (writer != null)
		{
			writer.resetPRbTint();
		}
	}

	public void setPRightI(double value)
	{
		if (writer != null)
		{
			writer.setPRightI(value);
		}
	}

	public void resetPRightI()
	{
		if (writer != null)
		{
			writer.resetPRightI();
		}
	}

	public void setPRotR(short value)
	{
		if (writer != null)
		{
			writer.setPRotR(value);
		}
	}

	public void resetPRotR()
	{
		if (writer != null)
		{
			writer.resetPRotR();
		}
	}

	public void setPRuleA(short value)
	{
		if (writer != null)
		{
			writer.setPRuleA(value);
		}
	}

	public void resetPRuleA()
	{
		if (writer != null)
		{
			writer.resetPRuleA();
		}
	}

	public void setPRuleB(short value)
	{
		if (writer != null)
		{
			writer.setPRuleB(value);
		}
	}

	public void resetPRuleB()
	{
		if (writer != null)
		{
			writer.resetPRuleB();
		}
	}

	public void setPSpaceA(double value)
	{
		if (writer != null)
		{
			writer.setPSpaceA(value);
		}
	}

	public void resetPSpaceA()
	{
		if (writer != null)
		{
			writer.resetPSpaceA();
		}
	}

	public void setPSpaceB(double value)
	{
		if (writer != null)
		{
			writer.setPSpaceB(value);
		}
	}

	public void resetPSpaceB()
	{
		if (writer != null)
		{
			writer.resetPSpaceB();
		}
	}

	public void setPSWAlign(int value)
	{
		// Fed by kTextAttrAlignSingleBoss; the general alignment class goes to setTAlign below.
		if (writer != null)
		{
			writer.setPSWAlign(value);
		}
	}

	public void resetPSWAlign()
	{
		if (writer != null)
		{
			writer.resetPSWAlign();
		}
	}

	public void setPSWHyph(short value)
	{
		if (writer != null)
		{
			writer.setPSWHyph(value);
		}
	}

	public void resetPSWHyph()
	{
		if (writer != null)
		{
			writer.resetPSWHyph();
		}
	}

	public void setPTabR(List<InTabStop> valueArr)
	{
		// Receives the list returned by getSortedTable, not the tab stop table itself.
		if (writer != null)
		{
			writer.setPTabR(valueArr);
		}
	}

	public void resetPTabR()
	{
		// Clears the whole tab list in one call; there is no per-stop reset.
		if (writer != null)
		{
			writer.resetPTabR();
		}
	}

	public void setTAlign(int value)
	{
		// Fed by kTextAttrAlignmentBoss as an int.
		if (writer != null)
		{
			writer.setTAlign(value);
		}
	}

	public void resetTAlign()
	{
		if (writer != null)
		{
			writer.resetTAlign();
		}
	}

	public void setTapG(short value)
	{
		// Fed by kTAParaGyoudoriBoss; setTbl below takes kTextAttrBalancedLinesBoss.
		if (writer != null)
		{
			writer.setTapG(value);
		}
	}

	public void resetTapG()
	{
		if (writer != null)
		{
			writer.resetTapG();
		}
	}

	public void setTbl(short value)
	{
		if (writer != null)
		{
			writer.setTbl(value);
		}
	}

	public void resetTbl()
	{
		if (writer != null)
		{
			writer.resetTbl();
		}
	}

	public void setTPraGC(String colorName, InGradientData value)
	{
		// PRA gap colour overloads, same selection rule; setTPrbGC below serves the PRB side.
		if (writer != null)
		{
			writer.setTPraGC(colorName, value);
		}
	}

	public void setTPraGC(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTPraGC(colorName, value);
		}
	}

	public void setTPraGC(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTPraGC(colorName, value);
		}
	}

	public void resetTPraGC()
	{
		if (writer != null)
		{
			writer.resetTPraGC();
		}
	}

	public void setTPraGO(short value)
	{
		if (writer != null)
		{
			writer.setTPraGO(value);
		}
	}

	public void resetTPraGO()
	{
		if (writer != null)
		{
			writer.resetTPraGO();
		}
	}

	public void setTPraGT(double value)
	{
		if (writer != null)
		{
			writer.setTPraGT(value);
		}
	}

	public void resetTPraGT()
	{
		if (writer != null)
		{
			writer.resetTPraGT();
		}
	}

	public void setTPraST(int value)
	{
		if (writer != null)
		{
			writer.setTPraST(value);
		}
	}

	public void resetTPraST()
	{
		if (writer != null)
		{
			writer.resetTPraST();
		}
	}

	public void setTPrbGC(String colorName, InGradientData value)
	{
		if (writer != null)
		{
			writer.setTPrbGC(colorName, value);
		}
	}

	public void setTPrbGC(String colorName, InColorData value)
	{
		if (writer != null)
		{
			writer.setTPrbGC(colorName, value);
		}
	}

	public void setTPrbGC(String colorName, double value)
	{
		if (writer != null)
		{
			writer.setTPrbGC(colorName, value);
		}
	}

	public void resetTPrbGC()
	{
		if (writer != null)
		{
			writer.resetTPrbGC();
		}
	}

	public void setTPrbGO(short value)
	{
		if (writer != null)
		{
			writer.setTPrbGO(value);
		}
	}

	public void resetTPrbGO()
	{
		if (writer != null)
		{
			writer.resetTPrbGO();
		}
	}

	public void setTPrbGT(double value)
	{
		if (writer != null)
		{
			writer.setTPrbGT(value);
		}
	}

	public void resetTPrbGT()
	{
		if (writer != null)
		{
			writer.resetTPrbGT();
		}
	}

	public void setTPrbST(int value)
	{
		if (writer != null)
		{
			writer.setTPrbST(value);
		}
	}

	public void resetTPrbST()
	{
		if (writer != null)
		{
			writer.resetTPrbST();
		}
	}

	public void setTMark(int markType, short version, CMBuffer buffer)
	{
		// markType is the class ID offset computed in startExportMark; version and buffer come
		// from the mark's IxAttributeBuffer.
		if (writer != null)
		{
			writer.setTMark(markType, version, buffer);
		}
	}

	public void resetTMark(int markType)
	{
		// Only the mark type is passed, so a reset is matched to its earlier setTMark by mark type
		// alone.
		if (writer != null)
		{
			writer.resetTMark(markType);
		}
	}

	public void setBNListType(int value)
	{
		// The numbering and bullet setters that follow match the kBN cases of startExportParaOver.
		if (writer != null)
		{
			writer.setBNListType(value);
		}
	}

	public void resetBNListType()
	{
		if (writer != null)
		{
			writer.resetBNListType();
		}
	}

	public void setBNBulletCharacter(int type, int value)
	{
		// Type and value arrive together from one InAttributeBulletCharacter.
		if (writer != null)
		{
			writer.setBNBulletCharacter(type, value);
		}
	}

	public void resetBNBulletCharacter()
	{
		if (writer != null)
		{
			writer.resetBNBulletCharacter();
		}
	}

	public void setBNNumberingStyle(int value)
	{
		if (writer != null)
		{
			writer.setBNNumberingStyle(value);
		}
	}

	public void resetBNNumberingStyle()
	{
		if (writer != null)
		{
			writer.resetBNNumberingStyle();
		}
	}

	public void setBNListStyle(int value, String name)
	{
		// value is the id part and name the name part of the list-style attribute; the two
		// char-style setters below take the same pair.
		if (writer != null)
		{
			writer.setBNListStyle(value, name);
		}
	}

	public void resetBNListStyle()
	{
		if (writer != null)
		{
			writer.resetBNListStyle();
		}
	}

	public void setBNBulletCharStyle(int value, String name)
	{
		if (writer != null)
		{
			writer.setBNBulletCharStyle(value, name);
		}
	}

	public void resetBNBulletCharStyle()
	{
		if (writer != null)
		{
			writer.resetBNBulletCharStyle();
		}
	}

	public void setBNNumberCharStyle(int value, String name)
	{
		if (writer != null)
		{
			writer.setBNNumberCharStyle(value, name);
		}
	}

	public void resetBNNumberCharStyle()
	{
		if (writer != null)
		{
			writer.resetBNNumberCharStyle();
		}
	}

	public void setBNBulletAlignment(int value)
	{
		if (writer != null)
		{
			writer.setBNBulletAlignment(value);
		}
	}

	public void resetBNBulletAlignment()
	{
		if (writer != null)
		{
			writer.resetBNBulletAlignment();
		}
	}

	public void setBNNumberAlignment(int value)
	{
		if (writer != null)
		{
			writer.setBNNumberAlignment(value);
		}
	}

	public void resetBNNumberAlignment()
	{
		if (writer != null)
		{
			writer.resetBNNumberAlignment();
		}
	}

	public void setBNNumberingNumber(String value)
	{
		// Receives only the name part; the attribute's id is not sent.
		if (writer != null)
		{
			writer.setBNNumberingNumber(value);
		}
	}

	public void resetBNNumberingNumber()
	{
		if (writer != null)
		{
			writer.resetBNNumberingNumber();
		}
	}

	public void setBNBulletTextAfter(String value)
	{
		// Also receives only the name part of its id/name attribute.
		if (writer != null)
		{
			writer.setBNBulletTextAfter(value);
		}
	}

	public void resetBNBulletTextAfter()
	{
		// Last paragraph override reset, called from endExportParaOver for kBNBulletTextAfterBoss.
		if (writer != null)
		{
			writer.resetBNBulletTextAfter();
		}
	}
}
