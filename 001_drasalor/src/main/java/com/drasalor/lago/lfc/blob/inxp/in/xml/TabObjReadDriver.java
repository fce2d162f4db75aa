/*
 * Turns a parsed table object into an ordered series of calls on a downstream table driver. The
 * entry point export(IxTabObjImpl) counts header, footer and body rows, passes on each slug buffer
 * with the type read from its first long, then walks the table attributes, the rows, the columns
 * and the visible cells, wrapping each section in set/reset calls. Attribute lists go through an
 * IxAttributeHelper lookup filled in the constructor, which maps attribute class enums to this
 * class's own setters; the two gradient classes the helper does not handle are decoded in a
 * switch. Every setter passes its arguments to the wrapped writer only when that writer is
 * non-null, so a null writer makes the walk emit nothing. Cell content is handed to new story or
 * page-item read drivers built around the writer's own sub-drivers.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import static com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum.*;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeTableGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InPageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InStoryThread;
import com.drasalor.lago.lfc.blob.inxp.in.InTableCell;
import com.drasalor.lago.lfc.blob.inxp.in.InTableCol;
import com.drasalor.lago.lfc.blob.inxp.in.InTableRow;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Extends the same abstract driver type it wraps, so drivers can be chained. startExportStory and
 * startExportPageItem build nested read drivers around whatever sub-drivers the writer returns,
 * and a null writer at any level means nothing below it is emitted.
 */
public class TabObjReadDriver extends AbstractTabObjDriver {
	/**
	 * Downstream driver that receives every call. It may be null; each overriding method here
	 * checks it before forwarding, so no method of this class throws for that reason.
	 */
	private final AbstractTabObjDriver writer;
	/**
	 * Lookup from attribute class to a typed setter of this instance. It is filled once by the
	 * constructor's init calls and is then consulted for every attribute passed to export(List),
	 * at table, row, column and cell level alike.
	 */
	private final IxAttributeHelper helper;
	/**
	 * Flag handed unchanged to startWrite at the start of export(IxTabObjImpl) and to endWrite at
	 * its end. The nested drivers this class creates are always constructed with false instead.
	 */
	private final boolean startDocument;

	/**
	 * The helper must be assigned before the five init calls, because each init call registers
	 * method references into it. All registration is done here, before any export, so export(List)
	 * never sees a partly filled lookup.
	 */
	public TabObjReadDriver(final AbstractTabObjDriver writer, final boolean startDocument) {
		this.writer = writer;
		helper = new IxAttributeHelper();
		this.startDocument = startDocument;
		initShortAttribute();
		initLongAttribute();
		initDoubleAttribute();
		initColorAttribute();
		initNameAttribute();
	}

	/**
	 * Registers the attribute classes whose handlers take a short. These are the overprint and
	 * gap-overprint entries for row, column, outer and cell strokes and fills, plus clip, the two
	 * top-line entries, the diagonal entries and the skip-first-header and skip-last-footer
	 * entries. A class registered in none of the five init methods falls through to the switch in
	 * export(List), and unless it is one of the two gradient classes it is dropped.
	 */
	private void initShortAttribute() {
		helper.putS(kTableAttrRowStrokeOverprintBoss, this::setTRowSOp);
		helper.putS(kTableAttrRowStrokeGapOverprintBoss, this::setTRSGo);
		helper.putS(kTableAttrColStrokeOverprintBoss, this::setTColSOp);
		helper.putS(kTableAttrColStrokeGapOverprintBoss, this::setTCSGo);
		helper.putS(kCellAttrBottomStrokeGapOverprintBoss, this::setCBSGo);
		helper.putS(kCellAttrDiagnolGapOverprintBoss, this::setCDGo);
		helper.putS(kCellAttrLeftStrokeGapOverprintBoss, this::setCLSGo);
		helper.putS(kCellAttrRightStrokeGapOverprintBoss, this::setCRSGo);
		helper.putS(kCellAttrTopStrokeGapOverprintBoss, this::setCTSGo);
		helper.putS(kCellAttrBottomStrokeOverprintBoss, this::setTCBSOp);
		helper.putS(kCellAttrClipBoss, this::setTCClip);
		helper.putS(kCellAttrFillOverprintBoss, this::setTCFOp);
		helper.putS(kCellAttrLeftStrokeOverprintBoss, this::setTCLSOp);
		helper.putS(kCellAttrLeftTopLineBoss, this::setTCLTl);
		helper.putS(kCellAttrRightStrokeOverprintBoss, this::setTCRSOp);
		helper.putS(kCellAttrRightTopLineBoss, this::setTCRTl);
		helper.putS(kCellAttrTopStrokeOverprintBoss, this::setTCTSOp);
		helper.putS(kDiagnolCellAdornerBoss, this::setTDAdorn);
		helper.putS(kCellAttrDiagnolOverprintBoss, this::setTDOp);
		helper.putS(kCellAttrDiagnolsOnTopBoss, this::setTDTop);
		helper.putS(kSkipFirstHeaderAttrBoss, this::setSfh);
		helper.putS(kSkipLastFooterAttrBoss, this::setSlf);
		helper.putS(kTableAttrColFillPatternFirstOverprintBoss, this::setTCLFPfOp);
		helper.putS(kTableAttrColFillPatternSecondOverprintBoss, this::setTCLFPsOp);
		helper.putS(kTableAttrColStrokePatternFirstOverprintBoss, this::setTCLSPfOp);
		helper.putS(kTableAttrColStrokePatternSecondOverprintBoss, this::setTCLSPsOp);
		helper.putS(kTableAttrColStrokePatternFirstGapOverprintBoss, this::setTCSPfGo);
		helper.putS(kTableAttrColStrokePatternSecondGapOverprintBoss, this::setTCSPsGo);
		helper.putS(kTableAttrOuterBottomStrokeGapOverprintBoss, this::setTOBsGo);
		helper.putS(kTableAttrOuterBottomStrokeOverprintBoss, this::setTOBsOp);
		helper.putS(kTableAttrOuterLeftStrokeGapOverprintBoss, this::setTOLsGo);
		helper.putS(kTableAttrOuterLeftStrokeOverprintBoss, this::setTOLsOp);
		helper.putS(kTableAttrOuterRightStrokeGapOverprintBoss, this::setTORsGo);
		helper.putS(kTableAttrOuterRightStrokeOverprintBoss, this::setTORsOp);
		helper.putS(kTableAttrOuterTopStrokeGapOverprintBoss, this::setTOTsGo);
		helper.putS(kTableAttrOuterTopStrokeOverprintBoss, this::setTOTsOp);
		helper.putS(kTableAttrRowStrokePatternFirstGapOverprintBoss, this::setTRSPfGo);
		helper.putS(kTableAttrRowStrokePatternSecondGapOverprintBoss, this::setTRSPsGo);
		helper.putS(kTableAttrRowFillPatternFirstOverprintBoss, this::setTRWFPfOp);
		helper.putS(kTableAttrRowFillPatternSecondOverprintBoss, this::setTRWFPsOp);
		helper.putS(kTableAttrRowStrokePatternFirstOverprintBoss, this::setTRWSPfOp);
		helper.putS(kTableAttrRowStrokePatternSecondOverprintBoss, this::setTRWSPsOp);
	}

	/**
	 * Registers the int handlers: stroke types and priorities, pattern counts and start and end
	 * values, row keep and grow options, cell type, vertical justification, and the table's stroke
	 * order and fill-pattern priority. To find which enum feeds a setter, search this list: the
	 * setter names do not always follow their column counterparts. For example,
	 * kTableAttrRowFillPatternSecondCountBoss is bound to setTRWFPsr.
	 */
	private void initLongAttribute() {
		helper.putI(kRowKeepsStartOnBoss, this::setRKSO);
		helper.putI(kTableAttrRowStrokeTypeBoss, this::setTRowSType);
		helper.putI(kRowAttrAutoGrowBoss, this::setTRWGrow);
		helper.putI(kRowAttrKeepsBoss, this::setTRWKeep);
		helper.putI(kTableAttrColStrokeTypeBoss, this::setTColSType);
		helper.putI(kCellAttrBottomStrokePriorityBoss, this::setTCBSTrp);
		helper.putI(kCellAttrBottomStrokeTypeBoss, this::setTCBSType);
		helper.putI(kTextCellAttrFirstLineOffsetMetricBoss, this::setTCFLo);
		helper.putI(kCellAttrLeftStrokePriorityBoss, this::setTCLSTrp);
		helper.putI(kCellAttrLeftStrokeTypeBoss, this::setTCLSType);
		helper.putI(kCellAttrRightStrokePriorityBoss, this::setTCRSTrp);
		helper.putI(kCellAttrRightStrokeTypeBoss, this::setTCRSType);
		helper.putI(kCellAttrTopStrokePriorityBoss, this::setTCTSTrp);
		helper.putI(kCellAttrTopStrokeTypeBoss, this::setTCTSType);
		helper.putI(kCellAttrCellTypeBoss, this::setTCType);
		helper.putI(kCellAttrRotationFollowStoryBoss, this::setTCVComp);
		helper.putI(kTextCellAttrVerticalJustificationBoss, this::setTCVJ);
		helper.putI(kDiagnolStrokeTypeBoss, this::setTDStroke);
		helper.putI(kTableAttrDefaultCellTypeBoss, this::setTCDCType);
		helper.putI(kStartFootersOnAttrBoss, this::setSfo);
		helper.putI(kStartHeadersOnAttrBoss, this::setSho);
		helper.putI(kTableAttrColFillPatternEndValueBoss, this::setTCLFPev);
		helper.putI(kTableAttrColFillPatternFirstCountBoss, this::setTCLFPfc);
		helper.putI(kTableAttrColFillPatternSecondCountBoss, this::setTCLFPsc);
		helper.putI(kTableAttrColFillPatternStartValueBoss, this::setTCLFPsv);
		helper.putI(kTableAttrColStrokePatternEndValueBoss, this::setTCLSPe);
		helper.putI(kTableAttrColStrokePatternFirstCountBoss, this::setTCLSPfc);
		helper.putI(kTableAttrColStrokePatternFirstTypeBoss, this::setTCLSPfty);
		helper.putI(kTableAttrColStrokePatternStartValueBoss, this::setTCLSPs);
		helper.putI(kTableAttrColStrokePatternSecondCountBoss, this::setTCLSPsc);
		helper.putI(kTableAttrColStrokePatternSecondTypeBoss, this::setTCLSPsty);
		helper.putI(kTableAttrFillPatternPriorityBoss, this::setTFillPP);
		helper.putI(kTableAttrOuterBottomStrokeTypeBoss, this::setTOBsType);
		helper.putI(kTableAttrOuterLeftStrokeTypeBoss, this::setTOLsType);
		helper.putI(kTableAttrOuterRightStrokeTypeBoss, this::setTORsType);
		helper.putI(kTableAttrOuterTopStrokeTypeBoss, this::setTOTsType);
		helper.putI(kTableAttrRowFillPatternEndValueBoss, this::setTRWFPev);
		helper.putI(kTableAttrRowFillPatternFirstCountBoss, this::setTRWFPfc);
		helper.putI(kTableAttrRowFillPatternSecondCountBoss, this::setTRWFPsr);
		helper.putI(kTableAttrRowFillPatternStartValueBoss, this::setTRWFPsv);
		helper.putI(kTableAttrRowStrokePatternEndValueBoss, this::setTRWSPe);
		helper.putI(kTableAttrRowStrokePatternFirstCountBoss, this::setTRWSPfc);
		helper.putI(kTableAttrRowStrokePatternFirstTypeBoss, this::setTRWSPfTy);
		helper.putI(kTableAttrRowStrokePatternStartValueBoss, this::setTRWSPs);
		helper.putI(kTableAttrRowStrokePatternSecondCountBoss, this::setTRWSPsc);
		helper.putI(kTableAttrRowStrokePatternSecondTypeBoss, this::setTRWSPsTy);
		helper.putI(kTableAttrStrokeOrderBoss, this::setTSO);
	}

	/**
	 * Registers the double handlers: row heights and height limits, column width, insets,
	 * rotation, weights, tints, gap tints and the table's before and after space. The row size
	 * limits go to setTCMaxRs and setTCMinRs. Which bracket is open when they are called depends
	 * only on which attribute list holds the attribute.
	 */
	private void initDoubleAttribute() {
		helper.putD(kRowAttrMaxRowSizeBoss, this::setTCMaxRs);
		helper.putD(kRowAttrMinRowSizeBoss, this::setTCMinRs);
		helper.putD(kTableAttrRowStrokeWeightBoss, this::setTRowSWeight);
		helper.putD(kTableAttrRowStrokeGapTintBoss, this::setTRSGt);
		helper.putD(kRowAttrHeightBoss, this::setTRWHeight);
		helper.putD(kTableAttrRowStrokeTintBoss, this::setTRWSTint);
		helper.putD(kTableAttrColStrokeTintBoss, this::setTCLSTint);
		helper.putD(kColAttrWidthBoss, this::setTCLWidth);
		helper.putD(kTableAttrColStrokeWeightBoss, this::setTColSWeight);
		helper.putD(kTableAttrColStrokeGapTintBoss, this::setTCSGt);
		helper.putD(kMaxLeftStrokeColAttrBoss, this::setTMaxLScl);
		helper.putD(kMaxRightStrokeColAttrBoss, this::setTMaxRScl);
		helper.putD(kCellAttrBottomStrokeGapTintBoss, this::setCBSGt);
		helper.putD(kCellAttrDiagnolGapTintBoss, this::setCDGt);
		helper.putD(kCellAttrLeftStrokeGapTintBoss, this::setCLSGt);
		helper.putD(kCellAttrRightStrokeGapTintBoss, this::setCRSGt);
		helper.putD(kCellAttrTopStrokeGapTintBoss, this::setCTSGt);
		helper.putD(kCellAttrBottomInsetBoss, this::setTCBi);
		helper.putD(kCellAttrBottomStrokeTintBoss, this::setTCBSt);
		helper.putD(kCellAttrBottomStrokeWeightBoss, this::setTCBSWeight);
		helper.putD(kCellAttrFillTintBoss, this::setTCFTint);
		helper.putD(kCellAttrLeftInsetBoss, this::setTCLi);
		helper.putD(kCellAttrLeftStrokeTintBoss, this::setTCLSt);
		helper.putD(kCellAttrLeftStrokeWeightBoss, this::setTCLSWeight);
		helper.putD(kTextCellAttrMaxVJInterParaSpaceBoss, this::setTCMaxVJiPs);
		helper.putD(kTextCellAttrMinFirstLineOffsetBoss, this::setTCMinFlo);
		helper.putD(kCellAttrRightInsetBoss, this::setTCRi);
		helper.putD(kCellAttrRotationBoss, this::setTCRot);
		helper.putD(kCellAttrRightStrokeTintBoss, this::setTCRSt);
		helper.putD(kCellAttrRightStrokeWeightBoss, this::setTCRSWeight);
		helper.putD(kCellAttrTopInsetBoss, this::setTCTi);
		helper.putD(kCellAttrTopStrokeTintBoss, this::setTCTSt);
		helper.putD(kCellAttrTopStrokeWeightBoss, this::setTCTSWeight);
		helper.putD(kCellAttrDiagnolWeightBoss, this::setTDWeight);
		helper.putD(kCellAttrDiagnolTintBoss, this::setTDTint);
		helper.putD(kTableAttrAfterSpaceBoss, this::setTASpace);
		helper.putD(kTableAttrBeforeSpaceBoss, this::setTBSpace);
		helper.putD(kTableAttrColFillPatternFirstTintBoss, this::setTCLFPft);
		helper.putD(kTableAttrColFillPatternSecondTintBoss, this::setTCLFPst);
		helper.putD(kTableAttrColStrokePatternFirstTintBoss, this::setTCLSPft);
		helper.putD(kTableAttrColStrokePatternFirstWeightBoss, this::setTCLSPfw);
		helper.putD(kTableAttrColStrokePatternSecondTintBoss, this::setTCLSPst);
		helper.putD(kTableAttrColStrokePatternSecondWeightBoss, this::setTCLSPsw);
		helper.putD(kTableAttrColStrokePatternFirstGapTintBoss, this::setTCSPfGt);
		helper.putD(kTableAttrColStrokePatternSecondGapTintBoss, this::setTCSPsGt);
		helper.putD(kTableAttrOuterBottomStrokeGapTintBoss, this::setTOBsGt);
		helper.putD(kTableAttrOuterBottomStrokeTintBoss, this::setTOBsT);
		helper.putD(kTableAttrOuterBottomStrokeWeightBoss, this::setTOBsWeight);
		helper.putD(kTableAttrOuterLeftStrokeGapTintBoss, this::setTOLsGt);
		helper.putD(kTableAttrOuterLeftStrokeTintBoss, this::setTOLsT);
		helper.putD(kTableAttrOuterLeftStrokeWeightBoss, this::setTOLsWeight);
		helper.putD(kTableAttrOuterRightStrokeGapTintBoss, this::setTORsGt);
		helper.putD(kTableAttrOuterRightStrokeTintBoss, this::setTORsT);
		helper.putD(kTableAttrOuterRightStrokeWeightBoss, this::setTORsWeight);
		helper.putD(kTableAttrOuterTopStrokeGapTintBoss, this::setTOTsGt);
		helper.putD(kTableAttrOuterTopStrokeTintBoss, this::setTOTsT);
		helper.putD(kTableAttrOuterTopStrokeWeightBoss, this::setTOTsWeight);
		helper.putD(kTableAttrRowStrokePatternFirstGapTintBoss, this::setTRSPfGt);
		helper.putD(kTableAttrRowStrokePatternSecondGapTintBoss, this::setTRSPsGt);
		helper.putD(kTableAttrRowFillPatternFirstTintBoss, this::setTRWFPfT);
		helper.putD(kTableAttrRowFillPatternSecondTintBoss, this::setTRWFPsT);
		helper.putD(kTableAttrRowStrokePatternFirstTintBoss, this::setTRWSPfT);
		helper.putD(kTableAttrRowStrokePatternFirstWeightBoss, this::setTRWSPfw);
		helper.putD(kTableAttrRowStrokePatternSecondTintBoss, this::setTRWSPsT);
		helper.putD(kTableAttrRowStrokePatternSecondWeightBoss, this::setTRWSPsw);
	}

	/**
	 * Each color attribute class is registered three times, through putT, putC and putG, each time
	 * with the same setter name. Java resolves each method reference to the overload that fits the
	 * functional type that put method expects: the InGradientData, InColorData or double form,
	 * each taking the color name first. The helper therefore has a handler for each value kind
	 * under one class. To add a color attribute, add all three registrations and all three
	 * overloads.
	 */
	private void initColorAttribute() {
		helper.putT(kTableAttrRowStrokeColorBoss, this::setTRowSClr);
		helper.putC(kTableAttrRowStrokeColorBoss, this::setTRowSClr);
		helper.putG(kTableAttrRowStrokeColorBoss, this::setTRowSClr);
		helper.putT(kTableAttrRowStrokeGapColorBoss, this::setTRSGc);
		helper.putC(kTableAttrRowStrokeGapColorBoss, this::setTRSGc);
		helper.putG(kTableAttrRowStrokeGapColorBoss, this::setTRSGc);
		helper.putT(kTableAttrColStrokeColorBoss, this::setTColSClr);
		helper.putC(kTableAttrColStrokeColorBoss, this::setTColSClr);
		helper.putG(kTableAttrColStrokeColorBoss, this::setTColSClr);
		helper.putT(kTableAttrColStrokeGapColorBoss, this::setTCSGc);
		helper.putC(kTableAttrColStrokeGapColorBoss, this::setTCSGc);
		helper.putG(kTableAttrColStrokeGapColorBoss, this::setTCSGc);
		helper.putT(kCellAttrBottomStrokeGapColorBoss, this::setCBSGc);
		helper.putC(kCellAttrBottomStrokeGapColorBoss, this::setCBSGc);
		helper.putG(kCellAttrBottomStrokeGapColorBoss, this::setCBSGc);
		helper.putT(kCellAttrDiagnolGapColorBoss, this::setCDGc);
		helper.putC(kCellAttrDiagnolGapColorBoss, this::setCDGc);
		helper.putG(kCellAttrDiagnolGapColorBoss, this::setCDGc);
		helper.putT(kCellAttrLeftStrokeGapColorBoss, this::setCLSGc);
		helper.putC(kCellAttrLeftStrokeGapColorBoss, this::setCLSGc);
		helper.putG(kCellAttrLeftStrokeGapColorBoss, this::setCLSGc);
		helper.putT(kCellAttrRightStrokeGapColorBoss, this::setCRSGc);
		helper.putC(kCellAttrRightStrokeGapColorBoss, this::setCRSGc);
		helper.putG(kCellAttrRightStrokeGapColorBoss, this::setCRSGc);
		helper.putT(kCellAttrTopStrokeGapColorBoss, this::setCTSGc);
		helper.putC(kCellAttrTopStrokeGapColorBoss, this::setCTSGc);
		helper.putG(kCellAttrTopStrokeGapColorBoss, this::setCTSGc);
		helper.putT(kCellAttrBottomStrokeColorBoss, this::setTCBSClr);
		helper.putC(kCellAttrBottomStrokeColorBoss, this::setTCBSClr);
		helper.putG(kCellAttrBottomStrokeColorBoss, this::setTCBSClr);
		helper.putT(kCellAttrFillColorBoss, this::setTCFClr);
		helper.putC(kCellAttrFillColorBoss, this::setTCFClr);
		helper.putG(kCellAttrFillColorBoss, this::setTCFClr);
		helper.putT(kCellAttrLeftStrokeColorBoss, this::setTCLSClr);
		helper.putC(kCellAttrLeftStrokeColorBoss, this::setTCLSClr);
		helper.putG(kCellAttrLeftStrokeColorBoss, this::setTCLSClr);
		helper.putT(kCellAttrRightStrokeColorBoss, this::setTCRSClr);
		helper.putC(kCellAttrRightStrokeColorBoss, this::setTCRSClr);
		helper.putG(kCellAttrRightStrokeColorBoss, this::setTCRSClr);
		helper.putT(kCellAttrTopStrokeColorBoss, this::setTCTSClr);
		helper.putC(kCellAttrTopStrokeColorBoss, this::setTCTSClr);
		helper.putG(kCellAttrTopStrokeColorBoss, this::setTCTSClr);
		helper.putT(kCellAttrDiagnolColorBoss, this::setTDClr);
		helper.putC(kCellAttrDiagnolColorBoss, this::setTDClr);
		helper.putG(kCellAttrDiagnolColorBoss, this::setTDClr);
		helper.putT(kTableAttrColFillPatternFirstColorBoss, this::setTCLFPfClr);
		helper.putC(kTableAttrColFillPatternFirstColorBoss, this::setTCLFPfClr);
		helper.putG(kTableAttrColFillPatternFirstColorBoss, this::setTCLFPfClr);
		helper.putT(kTableAttrColFillPatternSecondColorBoss, this::setTCLFPsClr);
		helper.putC(kTableAttrColFillPatternSecondColorBoss, this::setTCLFPsClr);
		helper.putG(kTableAttrColFillPatternSecondColorBoss, this::setTCLFPsClr);
		helper.putT(kTableAttrOuterBottomStrokeColorBoss, this::setTOBsClr);
		helper.putC(kTableAttrOuterBottomStrokeColorBoss, this::setTOBsClr);
		helper.putG(kTableAttrOuterBottomStrokeColorBoss, this::setTOBsClr);
		helper.putT(kTableAttrOuterBottomStrokeGapColorBoss, this::setTOBsGc);
		helper.putC(kTableAttrOuterBottomStrokeGapColorBoss, this::setTOBsGc);
		helper.putG(kTableAttrOuterBottomStrokeGapColorBoss, this::setTOBsGc);
		helper.putT(kTableAttrOuterLeftStrokeColorBoss, this::setTOLsClr);
		helper.putC(kTableAttrOuterLeftStrokeColorBoss, this::setTOLsClr);
		helper.putG(kTableAttrOuterLeftStrokeColorBoss, this::setTOLsClr);
		helper.putT(kTableAttrOuterLeftStrokeGapColorBoss, this::setTOLsGc);
		helper.putC(kTableAttrOuterLeftStrokeGapColorBoss, this::setTOLsGc);
		helper.putG(kTableAttrOuterLeftStrokeGapColorBoss, this::setTOLsGc);
		helper.putT(kTableAttrOuterRightStrokeColorBoss, this::setTORsClr);
		helper.putC(kTableAttrOuterRightStrokeColorBoss, this::setTORsClr);
		helper.putG(kTableAttrOuterRightStrokeColorBoss, this::setTORsClr);
		helper.putT(kTableAttrColStrokePatternFirstColorBoss, this::setTCLSPfClr);
		helper.putC(kTableAttrColStrokePatternFirstColorBoss, this::setTCLSPfClr);
		helper.putG(kTableAttrColStrokePatternFirstColorBoss, this::setTCLSPfClr);
		helper.putT(kTableAttrColStrokePatternSecondGapColorBoss, this::setTCSPsGc);
		helper.putC(kTableAttrColStrokePatternSecondGapColorBoss, this::setTCSPsGc);
		helper.putG(kTableAttrColStrokePatternSecondGapColorBoss, this::setTCSPsGc);
		helper.putT(kTableAttrColStrokePatternSecondColorBoss, this::setTCLSPsClr);
		helper.putC(kTableAttrColStrokePatternSecondColorBoss, this::setTCLSPsClr);
		helper.putG(kTableAttrColStrokePatternSecondColorBoss, this::setTCLSPsClr);
		helper.putT(kTableAttrOuterRightStrokeGapColorBoss, this::setTORsGc);
		helper.putC(kTableAttrOuterRightStrokeGapColorBoss, this::setTORsGc);
		helper.putG(kTableAttrOuterRightStrokeGapColorBoss, this::setTORsGc);
		helper.putT(kTableAttrOuterTopStrokeColorBoss, this::setTOTsClr);
		helper.putC(kTableAttrOuterTopStrokeColorBoss, this::setTOTsClr);
		helper.putG(kTableAttrOuterTopStrokeColorBoss, this::setTOTsClr);
		helper.putT(kTableAttrOuterTopStrokeGapColorBoss, this::setTOTsGc);
		helper.putC(kTableAttrOuterTopStrokeGapColorBoss, this::setTOTsGc);
		helper.putG(kTableAttrOuterTopStrokeGapColorBoss, this::setTOTsGc);
		helper.putT(kTableAttrColStrokePatternFirstGapColorBoss, this::setTCSPfGc);
		helper.putC(kTableAttrColStrokePatternFirstGapColorBoss, this::setTCSPfGc);
		helper.putG(kTableAttrColStrokePatternFirstGapColorBoss, this::setTCSPfGc);
		helper.putT(kTableAttrRowStrokePatternFirstGapColorBoss, this::setTRSPfGc);
		helper.putC(kTableAttrRowStrokePatternFirstGapColorBoss, this::setTRSPfGc);
		helper.putG(kTableAttrRowStrokePatternFirstGapColorBoss, this::setTRSPfGc);
		helper.putT(kTableAttrRowStrokePatternSecondGapColorBoss, this::setTRSPsGc);
		helper.putC(kTableAttrRowStrokePatternSecondGapColorBoss, this::setTRSPsGc);
		helper.putG(kTableAttrRowStrokePatternSecondGapColorBoss, this::setTRSPsGc);
		helper.putT(kTableAttrRowFillPatternFirstColorBoss, this::setTRWFPfClr);
		helper.putC(kTableAttrRowFillPatternFirstColorBoss, this::setTRWFPfClr);
		helper.putG(kTableAttrRowFillPatternFirstColorBoss, this::setTRWFPfClr);
		helper.putT(kTableAttrRowFillPatternSecondColorBoss, this::setTRWFPsClr);
		helper.putC(kTableAttrRowFillPatternSecondColorBoss, this::setTRWFPsClr);
		helper.putG(kTableAttrRowFillPatternSecondColorBoss, this::setTRWFPsClr);
		helper.putT(kTableAttrRowStrokePatternFirstColorBoss, this::setTRWSPfClr);
		helper.putC(kTableAttrRowStrokePatternFirstColorBoss, this::setTRWSPfClr);
		helper.putG(kTableAttrRowStrokePatternFirstColorBoss, this::setTRWSPfClr);
		helper.putT(kTableAttrRowStrokePatternSecondColorBoss, this::setTRWSPsClr);
		helper.putC(kTableAttrRowStrokePatternSecondColorBoss, this::setTRWSPsClr);
		helper.putG(kTableAttrRowStrokePatternSecondColorBoss, this::setTRWSPsClr);

	}

	/**
	 * Registers the two string-valued handlers. The cell style and table style names reach
	 * setCellStyle and setTableStyle, which forward the name exactly as given.
	 */
	private void initNameAttribute() {
		helper.putN(kCellStyleBoss, this::setCellStyle);
		helper.putN(kTableStyleBoss, this::setTableStyle);
	}


	/**
	 * Handles the attributes in list order, so a list that holds the same class twice makes two
	 * calls, and the later value reaches the writer last. The helper is tried first. The switch
	 * runs only when processAttribute returns false, and it deals only with the two gradient
	 * classes. An empty list makes no calls at all.
	 */
	public void export(final List<IxAttribute> attributeArr) {
		int count = attributeArr.size();
		int index = 0;
		for (; index < count; index++) {
			IxAttribute attribute = attributeArr.get(index);
			int classId = attribute.getClassId();
			// The enum is derived from the raw class id of each attribute. The same result drives
			// both the helper lookup and the fallback switch below.
			InAttributeClassEnum attributeClass = InAttributeClassEnum.getEnum(classId);
			if(!helper.processAttribute(attributeClass, attribute)) {
				switch (attributeClass) {				
				case kCellAttrGradientFillBoss: {
					// The cast assumes every attribute of this class is an
					// InAttributeTableGradient. Any other subtype carrying this class id would
					// throw a ClassCastException here.
					InAttributeTableGradient pTableAttr = (InAttributeTableGradient) attribute;					
					// The gradient is split into five values for setTCGFill: start point, angle,
					// length, highlight angle and highlight length, in that order.
					setTCGFill(pTableAttr.getStartPoint(), pTableAttr.getAngle(), pTableAttr.getLength(), pTableAttr.getHiliteAngle(), pTableAttr.getHiliteLength());
					break;
				}
				case kCellAttrGradientStrokeBoss: {
					InAttributeTableGradient pTableAttr = (InAttributeTableGradient) attribute;					
					// The stroke gradient is handled the same way as the fill case above, but it
					// goes to setTCGStroke.
					setTCGStroke(pTableAttr.getStartPoint(), pTableAttr.getAngle(), pTableAttr.getLength(), pTableAttr.getHiliteAngle(), pTableAttr.getHiliteLength());
					break;
				}
				// Any class the helper did not handle, other than the two gradients, is skipped
				// silently with no writer call.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Runs the full table walk in this order: startWrite, setTable, slugs, table attributes, rows,
	 * columns, cells, resetTable and endWrite. The order matters because each set/reset pair opens
	 * and closes a section for the writer. The same attribute setters are reused at table, row,
	 * column and cell level, and only the surrounding bracket tells them apart.
	 */
	public void export(final IxTabObjImpl table) throws ComoException {
		startWrite(startDocument);
		int colCount = table.getColCount();
		int rowCount = table.getRowCount();
		int bodyRowCount = 0;
		int headerRowCount = 0;
		int footerRowCount = 0;
		int index = 0;
		// Sorts every row by its type: 1 counts as a header, 2 as a footer and any other value as
		// a body row. For rows typed 1, 0, 0, 2, 0 this gives header 1, footer 1 and body 3, so
		// setTable receives (colCount, 3, 1, 1). The three counts always add up to rowCount.
		for (; index < rowCount; ++index) {
			InTableRow tableRow = table.getRow(index);
			if (tableRow.getRowType() == 1) {
				headerRowCount = headerRowCount + 1;
			} else if (tableRow.getRowType() == 2) {
				footerRowCount = footerRowCount + 1;
			} else {
				bodyRowCount = bodyRowCount + 1;
			}
		}
		setTable(colCount, bodyRowCount, headerRowCount, footerRowCount);
		// Each CMBuffer is read only far enough to get its leading long, which becomes the slug
		// type. The whole buffer, including that leading value, is then passed to setSlug. An
		// empty buffer list sends no slug calls.
		List<CMBuffer> bufferArr = table.getBufferArr();
		index = 0;
		int count = bufferArr.size();
		for (; index < count; index++) {
			CMBuffer buffer = bufferArr.get(index);
			// try-with-resources closes the stream after each buffer. An IOException from the read
			// is rethrown as the unchecked ComoRuntimeException, so the walk stops there and never
			// reaches resetTable or endWrite.
			try( ByteArrayInputStream stream = new ByteArrayInputStream(buffer.get());) {
				IxBufferReader bufferReader = new IxBufferReader(stream);
				int slugType = bufferReader.readLong();
				setSlug(slugType, buffer);
			} catch (IOException e) {
				throw new ComoRuntimeException("Failed to read buffer for slug.", e);
			} 
		}
		List<IxAttribute> attributeArr = table.getAttributeArr();
		// Table-level attributes sit between setTableAttr and resetTableAttr. This lets the writer
		// tell them apart from the row, column and cell attributes, which reach the very same
		// setters later.
		setTableAttr();
		export(attributeArr);
		resetTableAttr();
		// Rows are emitted before columns and cells. exportRows walks all rowCount rows in table
		// order, whatever their type, so the header, body and footer split reaches the writer only
		// through setTable.
		exportRows(table);
		exportCols(table);
		// The counts read at the start are reused here, so the cell grid matches the dimensions
		// already given to setTable.
		exportCells(table, colCount, rowCount);
		resetTable();
		endWrite(startDocument);
	}

	/**
	 * Wraps all columns in one setCAttr/resetCAttr section and each column in
	 * setCol(index)/resetCol, with the column's attribute list sent through export(List) in
	 * between. With zero columns the writer still gets setCAttr followed directly by resetCAttr.
	 */
	private void exportCols(final IxTabObjImpl table) throws ComoException {
		setCAttr();
		int count = table.getColCount();
		int index = 0;
		for (; index < count; index++) {
			InTableCol tableCol = table.getCol(index);
			List<IxAttribute> colAttributeArr = tableCol.getAttributeArr();
			setCol(index);
			export(colAttributeArr);
			resetCol();
		}
		resetCAttr();
	}

	/**
	 * Follows the same bracketing for rows: one setRAttr/resetRAttr section around all rows, and
	 * setRow(index)/resetRow around each row's attributes. Indices run from 0 to rowCount-1 and
	 * cover header and footer rows as well as body rows.
	 */
	private void exportRows(final IxTabObjImpl table) throws ComoException {
		setRAttr();
		int count = table.getRowCount();
		int index = 0;
		for (; index < count; index++) {
			InTableRow tableRow = table.getRow(index);
			List<IxAttribute> rowAttributeArr = tableRow.getAttributeArr();
			setRow(index);
			export(rowAttributeArr);
			resetRow();
		}
		resetRAttr();
	}

	/**
	 * Walks the grid row by row, left to right. Cells for which isVisible is false are skipped,
	 * and a row with no visible cell gets neither setTr nor resetTr. Each visible cell produces
	 * setTd, its attributes, its content and resetTd, in that order.
	 */
	private void exportCells(final IxTabObjImpl table, final  int colCount, final int rowCount) throws ComoException {
		int rowIndex = 0;
		for (; rowIndex < rowCount; ++rowIndex) {
			boolean exportRow = false;
			int colIndex = 0;
			// a row is exported only if at least one of its cells is visible
			for (exportRow = false; !exportRow && colIndex < colCount; exportRow = table.isVisible(colIndex, rowIndex),
					++colIndex) {
			}
			// The scan above stops at the first visible column. With colCount 3 and only column 1
			// visible, the update sets exportRow from isVisible(0, r), which is false, then from
			// isVisible(1, r), which is true, and the loop ends before column 2 is checked. With
			// colCount 0 no check runs and the row is skipped.
			if (exportRow) {
				setTr(rowIndex);
				int colIndex1 = 0;
				for (; colIndex1 < colCount; ++colIndex1) {
					// Visibility is checked again for each column, so within an exported row any
					// cell that is not visible is still left out of the setTd sequence.
					if (table.isVisible(colIndex1, rowIndex)) {
						InTableCell tableCell = table.getCell(colIndex1, rowIndex);
						List<IxAttribute> cellAttributeArr = tableCell.getAttributeArr();
						int cellColCount = tableCell.getColCount();
						int cellRowCount = tableCell.getRowCount();
						// setTd takes left, top, width and height: the column and row index of the
						// visible cell, then the cell's own column and row counts. A cell at
						// column 3, row 0 that reports colCount 2 and rowCount 1 gives setTd(3, 0,
						// 2, 1).
						setTd(colIndex1, rowIndex, cellColCount, cellRowCount);
						export(cellAttributeArr);
						// Content is emitted after the cell's attributes and before resetTd, so
						// any nested story or page-item output falls inside the cell's section.
						exportCellContent(tableCell);
						resetTd();
					}
				}
				resetTr();
			}
		}
	}

	/**
	 * Picks page-item or story export based on isGraphic. Each branch asks this driver for a
	 * nested read driver. When none is available, because the writer is null or returned no
	 * sub-driver, the content is skipped and no end call is made, so start and end calls on the
	 * writer stay paired.
	 */
	private void exportCellContent(final InTableCell tableCell) throws ComoException {
		if (tableCell.isGraphic()) {
			// The cast holds because startExportPageItem in this class returns either a
			// PageItemReadDriver or null. A subclass that overrides it to return another
			// AbstractPageItemDriver would make this cast throw.
			PageItemReadDriver pageItemReader = (PageItemReadDriver) startExportPageItem();
			if (pageItemReader != null) {
				InPageItem pageItem = tableCell.getPageItem();
				pageItemReader.export(pageItem);
				endExportPageItem();
			}
		} else {
			// The text branch follows the same rule: endExportStory is reached only when a story
			// driver was obtained and its export has returned.
			StoryReadDriver storyReader = (StoryReadDriver) startExportStory();
			if (storyReader != null) {
				InStoryThread storyThread = tableCell.getStoryThread();
				storyReader.export(storyThread);

				endExportStory();
			}
		}
	}

	/**
	 * Called first by export(IxTabObjImpl) with the startDocument field. The nested story and
	 * page-item drivers built here are constructed with false.
	 */
	@Override
	public void startWrite(final boolean pStartDocument) {
		if (writer != null) {
			writer.startWrite(pStartDocument);
		}
	}

	/**
	 * Closing call that matches startWrite. export(IxTabObjImpl) makes it last, after resetTable,
	 * with the same flag.
	 */
	@Override
	public void endWrite(final boolean pStartDocument) {
		if (writer != null) {
			writer.endWrite(pStartDocument);
		}
	}

	/**
	 * Creates a new StoryReadDriver on every call, wrapping the writer's story driver with false
	 * as its flag. Returns null when the writer is null or returns no story driver, and
	 * exportCellContent relies on that null to skip the text.
	 */
	@Override
	public AbstractStoryDriver startExportStory() {
		StoryReadDriver driver = null;
		if (writer != null) {
			AbstractStoryDriver storyWriter = writer.startExportStory();
			if (storyWriter != null) {
				driver = new StoryReadDriver(storyWriter, false);
			}
		}
		return driver;
	}

	/**
	 * Forwarded only. exportCellContent calls it after a nested story export, and never when
	 * startExportStory returned null.
	 */
	@Override
	public void endExportStory() {
		if (writer != null) {
			writer.endExportStory();
		}
	}

	/**
	 * Works like startExportStory: a new PageItemReadDriver is built per call around the writer's
	 * page-item driver, with false as its flag. Returns null when there is nothing to wrap.
	 */
	@Override
	public AbstractPageItemDriver startExportPageItem() {
		PageItemReadDriver driver = null;
		if (writer != null) {
			AbstractPageItemDriver pageItemWriter = writer.startExportPageItem();
			if (pageItemWriter != null) {
				driver = new PageItemReadDriver(pageItemWriter, false);
			}
		}
		return driver;

	}

	/**
	 * Forwarded only. It is paired with a successful startExportPageItem inside exportCellContent.
	 */
	@Override
	public void endExportPageItem() {
		if (writer != null) {
			writer.endExportPageItem();
		}
	}

	/**
	 * Called once per table, after startWrite and before any slug or attribute call. It is not
	 * registered with the helper, so no attribute can trigger it.
	 */
	@Override
	public void setTable(final int colCount, final int bodyRowCount, final int headerRowCount,
			final int footerRowCount) {
		if (writer != null) {
			writer.setTable(colCount, bodyRowCount, headerRowCount, footerRowCount);
		}
	}

	/**
	 * Closes the section opened by setTable, after the last cell and before endWrite.
	 */
	@Override
	public void resetTable() {
		if (writer != null) {
			writer.resetTable();
		}
	}


	/**
	 * Opens the table-level attribute section. export(IxTabObjImpl) calls it right before sending
	 * the table's own attribute list through export(List).
	 */
	@Override
	public void setTableAttr() {
		if (writer != null) {
			writer.setTableAttr();
		}
	}

	/**
	 * Closes the table-level attribute section, before any row section opens.
	 */
	@Override
	public void resetTableAttr() {
		if (writer != null) {
			writer.resetTableAttr();
		}
	}

	/**
	 * Reached through kTableStyleBoss in the name registrations. The value is passed on exactly as
	 * received, so a null name reaches the writer as null.
	 */
	@Override
	public void setTableStyle(final String value) {
		if (writer != null) {
			writer.setTableStyle(value);
		}
	}

	/**
	 * Bound to kTableAttrDefaultCellTypeBoss as an int. It is the table-wide counterpart of
	 * setTCType, which is bound to kCellAttrCellTypeBoss.
	 */
	@Override
	public void setTCDCType(final int value) {
		if (writer != null) {
			writer.setTCDCType(value);
		}
	}

	/**
	 * Short handler for kSkipFirstHeaderAttrBoss; setSlf below is its footer counterpart, bound to
	 * kSkipLastFooterAttrBoss.
	 */
	@Override
	public void setSfh(final short value) {
		if (writer != null) {
			writer.setSfh(value);
		}
	}

	/**
	 * Int handler for kStartFootersOnAttrBoss; setSho is the matching handler for
	 * kStartHeadersOnAttrBoss.
	 */
	@Override
	public void setSfo(final int value) {
		if (writer != null) {
			writer.setSfo(value);
		}
	}

	@Override
	public void setSho(final int value) {
		if (writer != null) {
			writer.setSho(value);
		}
	}

	@Override
	public void setSlf(final short value) {
		if (writer != null) {
			writer.setSlf(value);
		}
	}

	/**
	 * Double handler for kTableAttrAfterSpaceBoss; setTBSpace below takes
	 * kTableAttrBeforeSpaceBoss.
	 */
	@Override
	public void setTASpace(final double value) {
		if (writer != null) {
			writer.setTASpace(value);
		}
	}

	@Override
	public void setTBSpace(final double value) {
		if (writer != null) {
			writer.setTBSpace(value);
		}
	}

	/**
	 * The column fill pattern setters that start with TCLFP take their int, short and double
	 * values from the kTableAttrColFillPattern enum entries: ev for the end value, fc and sc for
	 * the counts, sv for the start value.
	 */
	@Override
	public void setTCLFPev(final int value) {
		if (writer != null) {
			writer.setTCLFPev(value);
		}

	}

	@Override
	public void setTCLFPfc(final int value) {
		if (writer != null) {
			writer.setTCLFPfc(value);
		}
	}

	/**
	 * Gradient form of the first column fill pattern color. It and its InColorData and double
	 * siblings are all reached from kTableAttrColFillPatternFirstColorBoss, and the color name is
	 * passed on first in each.
	 */
	@Override
	public void setTCLFPfClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPfClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPfClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	/**
	 * Short handler for kTableAttrColFillPatternFirstOverprintBoss.
	 */
	@Override
	public void setTCLFPfOp(final short value) {
		if (writer != null) {
			writer.setTCLFPfOp(value);
		}
	}

	@Override
	public void setTCLFPft(final double value) {
		if (writer != null) {
			writer.setTCLFPft(value);
		}
	}

	@Override
	public void setTCLFPsc(final int value) {
		if (writer != null) {
			writer.setTCLFPsc(value);
		}
	}

	@Override
	public void setTCLFPsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsOp(final short value) {
		if (writer != null) {
			writer.setTCLFPsOp(value);
		}
	}

	@Override
	public void setTCLFPst(final double value) {
		if (writer != null) {
			writer.setTCLFPst(value);
		}
	}

	@Override
	public void setTCLFPsv(final int value) {
		if (writer != null) {
			writer.setTCLFPsv(value);
		}
	}

	/**
	 * Int handler for kTableAttrColStrokePatternEndValueBoss. Its name ends in e rather than ev as
	 * the fill pattern counterpart does, and setTCLSPs pairs with it for the start value.
	 */
	@Override
	public void setTCLSPe(final int value) {
		if (writer != null) {
			writer.setTCLSPe(value);
		}
	}

	@Override
	public void setTCLSPfc(final int value) {
		if (writer != null) {
			writer.setTCLSPfc(value);
		}
	}

	@Override
	public void setTCLSPfClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfOp(final short value) {
		if (writer != null) {
			writer.setTCLSPfOp(value);
		}
	}

	@Override
	public void setTCLSPft(final double value) {
		if (writer != null) {
			writer.setTCLSPft(value);
		}
	}

	/**
	 * Int handler for kTableAttrColStrokePatternFirstTypeBoss; setTCLSPsty handles the second
	 * type.
	 */
	@Override
	public void setTCLSPfty(final int value) {
		if (writer != null) {
			writer.setTCLSPfty(value);
		}
	}

	@Override
	public void setTCLSPfw(final double value) {
		if (writer != null) {
			writer.setTCLSPfw(value);
		}
	}

	@Override
	public void setTCLSPs(final int value) {
		if (writer != null) {
			writer.setTCLSPs(value);
		}
	}

	@Override
	public void setTCLSPsc(final int value) {
		if (writer != null) {
			writer.setTCLSPsc(value);
		}
	}

	@Override
	public void setTCLSPsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsOp(final short value) {
		if (writer != null) {
			writer.setTCLSPsOp(value);
		}
	}

	@Override
	public void setTCLSPst(final double value) {
		if (writer != null) {
			writer.setTCLSPst(value);
		}
	}

	@Override
	public void setTCLSPsty(final int value) {
		if (writer != null) {
			writer.setTCLSPsty(value);
		}
	}

	@Override
	public void setTCLSPsw(final double value) {
		if (writer != null) {
			writer.setTCLSPsw(value);
		}
	}

	/**
	 * Gradient form for kTableAttrColStrokePatternFirstGapColorBoss. The gap overprint and gap
	 * tint for the same pattern go to setTCSPfGo and setTCSPfGt.
	 */
	@Override
	public void setTCSPfGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGo(final short value) {
		if (writer != null) {
			writer.setTCSPfGo(value);
		}
	}

	@Override
	public void setTCSPfGt(final double value) {
		if (writer != null) {
			writer.setTCSPfGt(value);
		}
	}

	@Override
	public void setTCSPsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGo(final short value) {
		if (writer != null) {
			writer.setTCSPsGo(value);
		}
	}

	@Override
	public void setTCSPsGt(final double value) {
		if (writer != null) {
			writer.setTCSPsGt(value);
		}
	}

	/**
	 * Int handler for kTableAttrFillPatternPriorityBoss. It is one of the few table-wide int
	 * values besides setTSO and setTCDCType.
	 */
	@Override
	public void setTFillPP(final int value) {
		if (writer != null) {
			writer.setTFillPP(value);
		}
	}

	/**
	 * The outer stroke setters for the bottom edge (TOBs), and the matching TOLs, TORs and TOTs
	 * groups, each carry color, gap color, gap overprint, gap tint, overprint, tint, type and
	 * weight. Each is bound to the kTableAttrOuter enum entry for its edge.
	 */
	@Override
	public void setTOBsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGo(final short value) {
		if (writer != null) {
			writer.setTOBsGo(value);
		}
	}

	@Override
	public void setTOBsGt(final double value) {
		if (writer != null) {
			writer.setTOBsGt(value);
		}
	}

	@Override
	public void setTOBsOp(final short value) {
		if (writer != null) {
			writer.setTOBsOp(value);
		}
	}

	@Override
	public void setTOBsT(final double value) {
		if (writer != null) {
			writer.setTOBsT(value);
		}
	}

	@Override
	public void setTOBsType(final int value) {
		if (writer != null) {
			writer.setTOBsType(value);
		}
	}

	@Override
	public void setTOBsWeight(final double value) {
		if (writer != null) {
			writer.setTOBsWeight(value);
		}
	}

	/**
	 * Left-edge outer stroke color, gradient form, reached from
	 * kTableAttrOuterLeftStrokeColorBoss.
	 */
	@Override
	public void setTOLsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGo(final short value) {
		if (writer != null) {
			writer.setTOLsGo(value);
		}
	}

	@Override
	public void setTOLsGt(final double value) {
		if (writer != null) {
			writer.setTOLsGt(value);
		}
	}

	@Override
	public void setTOLsOp(final short value) {
		if (writer != null) {
			writer.setTOLsOp(value);
		}
	}

	@Override
	public void setTOLsT(final double value) {
		if (writer != null) {
			writer.setTOLsT(value);
		}
	}

	@Override
	public void setTOLsType(final int value) {
		if (writer != null) {
			writer.setTOLsType(value);
		}
	}

	@Override
	public void setTOLsWeight(final double value) {
		if (writer != null) {
			writer.setTOLsWeight(value);
		}
	}

	/**
	 * Right-edge outer stroke color. The right-edge gap color registrations appear lower in
	 * initColorAttribute than the other edges', which is why setTORsGc is far from setTORsClr in
	 * that list.
	 */
	@Override
	public void setTORsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGo(final short value) {
		if (writer != null) {
			writer.setTORsGo(value);
		}
	}

	@Override
	public void setTORsGt(final double value) {
		if (writer != null) {
			writer.setTORsGt(value);
		}
	}

	@Override
	public void setTORsOp(final short value) {
		if (writer != null) {
			writer.setTORsOp(value);
		}
	}

	@Override
	public void setTORsT(final double value) {
		if (writer != null) {
			writer.setTORsT(value);
		}
	}

	@Override
	public void setTORsType(final int value) {
		if (writer != null) {
			writer.setTORsType(value);
		}
	}

	@Override
	public void setTORsWeight(final double value) {
		if (writer != null) {
			writer.setTORsWeight(value);
		}
	}

	/**
	 * Top-edge outer stroke color, gradient form. The top-edge group is the last of the four
	 * outer-edge groups in each init method.
	 */
	@Override
	public void setTOTsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGo(final short value) {
		if (writer != null) {
			writer.setTOTsGo(value);
		}
	}

	@Override
	public void setTOTsGt(final double value) {
		if (writer != null) {
			writer.setTOTsGt(value);
		}
	}

	@Override
	public void setTOTsOp(final short value) {
		if (writer != null) {
			writer.setTOTsOp(value);
		}
	}

	@Override
	public void setTOTsT(final double value) {
		if (writer != null) {
			writer.setTOTsT(value);
		}
	}

	@Override
	public void setTOTsType(final int value) {
		if (writer != null) {
			writer.setTOTsType(value);
		}
	}

	@Override
	public void setTOTsWeight(final double value) {
		if (writer != null) {
			writer.setTOTsWeight(value);
		}
	}

	/**
	 * Row stroke pattern gap colors use the TRSP prefix, unlike the TRWSP prefix of the row stroke
	 * pattern colors, tints and weights. This one is bound to
	 * kTableAttrRowStrokePatternFirstGapColorBoss.
	 */
	@Override
	public void setTRSPfGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGo(final short value) {
		if (writer != null) {
			writer.setTRSPfGo(value);
		}
	}

	@Override
	public void setTRSPfGt(final double value) {
		if (writer != null) {
			writer.setTRSPfGt(value);
		}
	}

	@Override
	public void setTRSPsGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGo(final short value) {
		if (writer != null) {
			writer.setTRSPsGo(value);
		}
	}

	@Override
	public void setTRSPsGt(final double value) {
		if (writer != null) {
			writer.setTRSPsGt(value);
		}
	}

	/**
	 * The row fill pattern setters that start with TRWFP take the kTableAttrRowFillPattern
	 * entries. ev is the end value and fc the first count, but the second count goes to setTRWFPsr
	 * rather than to a name ending in sc.
	 */
	@Override
	public void setTRWFPev(final int value) {
		if (writer != null) {
			writer.setTRWFPev(value);
		}
	}

	@Override
	public void setTRWFPfc(final int value) {
		if (writer != null) {
			writer.setTRWFPfc(value);
		}
	}

	@Override
	public void setTRWFPfClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfOp(final short value) {
		if (writer != null) {
			writer.setTRWFPfOp(value);
		}
	}

	@Override
	public void setTRWFPfT(final double value) {
		if (writer != null) {
			writer.setTRWFPfT(value);
		}
	}

	@Override
	public void setTRWFPsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsOp(final short value) {
		if (writer != null) {
			writer.setTRWFPsOp(value);
		}
	}

	@Override
	public void setTRWFPsT(final double value) {
		if (writer != null) {
			writer.setTRWFPsT(value);
		}
	}

	/**
	 * Int handler for kTableAttrRowFillPatternSecondCountBoss.
	 */
	@Override
	public void setTRWFPsr(final int value) {
		if (writer != null) {
			writer.setTRWFPsr(value);
		}
	}

	@Override
	public void setTRWFPsv(final int value) {
		if (writer != null) {
			writer.setTRWFPsv(value);
		}
	}

	/**
	 * Int handler for kTableAttrRowStrokePatternEndValueBoss; setTRWSPs takes the matching start
	 * value.
	 */
	@Override
	public void setTRWSPe(final int value) {
		if (writer != null) {
			writer.setTRWSPe(value);
		}
	}

	@Override
	public void setTRWSPfc(final int value) {
		if (writer != null) {
			writer.setTRWSPfc(value);
		}
	}

	@Override
	public void setTRWSPfClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfOp(final short value) {
		if (writer != null) {
			writer.setTRWSPfOp(value);
		}
	}

	@Override
	public void setTRWSPfT(final double value) {
		if (writer != null) {
			writer.setTRWSPfT(value);
		}
	}

	/**
	 * Int handler for kTableAttrRowStrokePatternFirstTypeBoss. The row form capitalises Ty, while
	 * the column form setTCLSPfty does not.
	 */
	@Override
	public void setTRWSPfTy(final int value) {
		if (writer != null) {
			writer.setTRWSPfTy(value);
		}
	}

	@Override
	public void setTRWSPfw(final double value) {
		if (writer != null) {
			writer.setTRWSPfw(value);
		}
	}

	@Override
	public void setTRWSPs(final int value) {
		if (writer != null) {
			writer.setTRWSPs(value);
		}
	}

	@Override
	public void setTRWSPsc(final int value) {
		if (writer != null) {
			writer.setTRWSPsc(value);
		}
	}

	@Override
	public void setTRWSPsClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsOp(final short value) {
		if (writer != null) {
			writer.setTRWSPsOp(value);
		}
	}

	@Override
	public void setTRWSPsT(final double value) {
		if (writer != null) {
			writer.setTRWSPsT(value);
		}
	}

	@Override
	public void setTRWSPsTy(final int value) {
		if (writer != null) {
			writer.setTRWSPsTy(value);
		}
	}

	@Override
	public void setTRWSPsw(final double value) {
		if (writer != null) {
			writer.setTRWSPsw(value);
		}
	}

	/**
	 * Int handler for kTableAttrStrokeOrderBoss.
	 */
	@Override
	public void setTSO(final int value) {
		if (writer != null) {
			writer.setTSO(value);
		}
	}

	/**
	 * Opens the section that holds every row. exportRows calls it once per table, even when the
	 * table has no rows.
	 */
	@Override
	public void setRAttr() {
		if (writer != null) {
			writer.setRAttr();
		}
	}

	@Override
	public void resetRAttr() {
		if (writer != null) {
			writer.resetRAttr();
		}
	}

	/**
	 * Receives the zero-based index from exportRows. The index counts header and footer rows
	 * together with body rows, so it runs 0 to rowCount-1 in table order.
	 */
	@Override
	public void setRow(final int num) {
		if (writer != null) {
			writer.setRow(num);
		}
	}

	@Override
	public void resetRow() {
		if (writer != null) {
			writer.resetRow();
		}
	}

	/**
	 * Int handler for kRowKeepsStartOnBoss.
	 */
	@Override
	public void setRKSO(final int value) {
		if (writer != null) {
			writer.setRKSO(value);
		}
	}

	/**
	 * Double handler for kRowAttrMaxRowSizeBoss; setTCMinRs below takes kRowAttrMinRowSizeBoss.
	 * Both are row values despite the TC prefix.
	 */
	@Override
	public void setTCMaxRs(final double value) {
		if (writer != null) {
			writer.setTCMaxRs(value);
		}
	}

	@Override
	public void setTCMinRs(final double value) {
		if (writer != null) {
			writer.setTCMinRs(value);
		}
	}

	/**
	 * Gradient form for kTableAttrRowStrokeColorBoss. The row stroke's overprint, type and weight
	 * go to setTRowSOp, setTRowSType and setTRowSWeight.
	 */
	@Override
	public void setTRowSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSOp(final short value) {
		if (writer != null) {
			writer.setTRowSOp(value);
		}
	}

	@Override
	public void setTRowSType(final int value) {
		if (writer != null) {
			writer.setTRowSType(value);
		}
	}

	@Override
	public void setTRowSWeight(final double value) {
		if (writer != null) {
			writer.setTRowSWeight(value);
		}
	}

	@Override
	public void setTRSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGo(final short value) {
		if (writer != null) {
			writer.setTRSGo(value);
		}
	}

	@Override
	public void setTRSGt(final double value) {
		if (writer != null) {
			writer.setTRSGt(value);
		}
	}

	/**
	 * Int handler for kRowAttrAutoGrowBoss. setTRWKeep takes kRowAttrKeepsBoss, and setTRWHeight
	 * takes kRowAttrHeightBoss as a double.
	 */
	@Override
	public void setTRWGrow(final int value) {
		if (writer != null) {
			writer.setTRWGrow(value);
		}
	}

	@Override
	public void setTRWHeight(final double value) {
		if (writer != null) {
			writer.setTRWHeight(value);
		}
	}

	@Override
	public void setTRWKeep(final int value) {
		if (writer != null) {
			writer.setTRWKeep(value);
		}
	}

	@Override
	public void setTRWSTint(final double value) {
		if (writer != null) {
			writer.setTRWSTint(value);
		}
	}

	/**
	 * Receives the row index only for rows that have at least one visible cell. The values a
	 * writer sees here can therefore skip numbers, unlike those given to setRow.
	 */
	@Override
	public void setTr(final int num) {
		if (writer != null) {
			writer.setTr(num);
		}
	}

	/**
	 * Closes the row opened by setTr after its last visible cell; it is never called for a row
	 * that was skipped.
	 */
	@Override
	public void resetTr() {
		if (writer != null) {
			writer.resetTr();
		}

	}

	/**
	 * Opens the section around all columns, after the row section has closed.
	 */
	@Override
	public void setCAttr() {
		if (writer != null) {
			writer.setCAttr();
		}

	}

	@Override
	public void resetCAttr() {
		if (writer != null) {
			writer.resetCAttr();
		}

	}

	/**
	 * Receives the zero-based column index from exportCols, running 0 to colCount-1.
	 */
	@Override
	public void setCol(final int num) {
		if (writer != null) {
			writer.setCol(num);
		}

	}

	@Override
	public void resetCol() {
		if (writer != null) {
			writer.resetCol();
		}

	}

	/**
	 * Bound to kTableAttrColStrokeTintBoss. The similarly named setTCLSt is bound to
	 * kCellAttrLeftStrokeTintBoss, so check the init lists before changing either one.
	 */
	@Override
	public void setTCLSTint(final double value) {
		if (writer != null) {
			writer.setTCLSTint(value);
		}

	}

	/**
	 * Double handler for kColAttrWidthBoss.
	 */
	@Override
	public void setTCLWidth(final double value) {
		if (writer != null) {
			writer.setTCLWidth(value);
		}

	}

	@Override
	public void setTColSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSOp(final short value) {
		if (writer != null) {
			writer.setTColSOp(value);
		}

	}

	@Override
	public void setTColSType(final int value) {
		if (writer != null) {
			writer.setTColSType(value);
		}
	}

	@Override
	public void setTColSWeight(final double value) {
		if (writer != null) {
			writer.setTColSWeight(value);
		}
	}

	@Override
	public void setTCSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGo(final short value) {
		if (writer != null) {
			writer.setTCSGo(value);
		}
	}

	@Override
	public void setTCSGt(final double value) {
		if (writer != null) {
			writer.setTCSGt(value);
		}
	}

	/**
	 * Double handler for kMaxLeftStrokeColAttrBoss; setTMaxRScl takes kMaxRightStrokeColAttrBoss.
	 */
	@Override
	public void setTMaxLScl(final double value) {
		if (writer != null) {
			writer.setTMaxLScl(value);
		}
	}

	@Override
	public void setTMaxRScl(final double value) {
		if (writer != null) {
			writer.setTMaxRScl(value);
		}
	}

	/**
	 * Reached through kCellStyleBoss in the name registrations, passing the style name on as
	 * received.
	 */
	@Override
	public void setCellStyle(final String value) {
		if (writer != null) {
			writer.setCellStyle(value);
		}
	}

	/**
	 * Cell gap color setters start with C followed by the edge (B, D, L, R, T). This one handles
	 * kCellAttrBottomStrokeGapColorBoss, and the diagonal group CDGc follows.
	 */
	@Override
	public void setCBSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGo(final short value) {
		if (writer != null) {
			writer.setCBSGo(value);
		}
	}

	@Override
	public void setCBSGt(final double value) {
		if (writer != null) {
			writer.setCBSGt(value);
		}
	}

	@Override
	public void setCDGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGo(final short value) {
		if (writer != null) {
			writer.setCDGo(value);
		}
	}

	@Override
	public void setCDGt(final double value) {
		if (writer != null) {
			writer.setCDGt(value);
		}
	}

	@Override
	public void setCLSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGo(final short value) {
		if (writer != null) {
			writer.setCLSGo(value);
		}

	}

	@Override
	public void setCLSGt(final double value) {
		if (writer != null) {
			writer.setCLSGt(value);
		}

	}

	@Override
	public void setCRSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGo(final short value) {
		if (writer != null) {
			writer.setCRSGo(value);
		}

	}

	@Override
	public void setCRSGt(final double value) {
		if (writer != null) {
			writer.setCRSGt(value);
		}

	}

	@Override
	public void setCTSGc(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGc(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGc(final String colorName, final double value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGo(final short value) {
		if (writer != null) {
			writer.setCTSGo(value);
		}

	}

	@Override
	public void setCTSGt(final double value) {
		if (writer != null) {
			writer.setCTSGt(value);
		}

	}

	/**
	 * Double handler for kCellAttrBottomInsetBoss. The other three insets go to setTCLi, setTCRi
	 * and setTCTi.
	 */
	@Override
	public void setTCBi(final double value) {
		if (writer != null) {
			writer.setTCBi(value);
		}

	}

	@Override
	public void setTCBSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSOp(final short value) {
		if (writer != null) {
			writer.setTCBSOp(value);
		}

	}

	@Override
	public void setTCBSt(final double value) {
		if (writer != null) {
			writer.setTCBSt(value);
		}

	}

	/**
	 * Int handler for kCellAttrBottomStrokePriorityBoss. The left, right and top priorities use
	 * the same Trp suffix.
	 */
	@Override
	public void setTCBSTrp(final int value) {
		if (writer != null) {
			writer.setTCBSTrp(value);
		}

	}

	@Override
	public void setTCBSType(final int value) {
		if (writer != null) {
			writer.setTCBSType(value);
		}

	}

	@Override
	public void setTCBSWeight(final double value) {
		if (writer != null) {
			writer.setTCBSWeight(value);
		}

	}

	/**
	 * Short handler for kCellAttrClipBoss.
	 */
	@Override
	public void setTCClip(final short value) {
		if (writer != null) {
			writer.setTCClip(value);
		}
	}

	@Override
	public void setTCFClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	@Override
	public void setTCFClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	@Override
	public void setTCFClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	/**
	 * Int handler for kTextCellAttrFirstLineOffsetMetricBoss. The double setTCMinFlo takes
	 * kTextCellAttrMinFirstLineOffsetBoss instead.
	 */
	@Override
	public void setTCFLo(final int value) {
		if (writer != null) {
			writer.setTCFLo(value);
		}

	}

	@Override
	public void setTCFOp(final short value) {
		if (writer != null) {
			writer.setTCFOp(value);
		}

	}

	@Override
	public void setTCFTint(final double value) {
		if (writer != null) {
			writer.setTCFTint(value);
		}

	}

	/**
	 * Not registered with the helper. Only the kCellAttrGradientFillBoss case in export(List)
	 * calls it, with the five values taken from InAttributeTableGradient.
	 */
	@Override
	public void setTCGFill(DoublePoint startPoint, double angle, double length, double hAngle, double hLength) {
		if (writer != null) {
			writer.setTCGFill(startPoint, angle, length, hAngle, hLength);
		}
	}

	/**
	 * Reached only from the kCellAttrGradientStrokeBoss case in export(List), with the same
	 * five-value split as the fill.
	 */
	@Override
	public void setTCGStroke(DoublePoint startPoint, double angle, double length, double hAngle, double hLength) {
		if (writer != null) {
			writer.setTCGStroke(startPoint, angle, length, hAngle, hLength);
		}

	}

	@Override
	public void setTCLi(final double value) {
		if (writer != null) {
			writer.setTCLi(value);
		}

	}

	@Override
	public void setTCLSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSOp(final short value) {
		if (writer != null) {
			writer.setTCLSOp(value);
		}

	}

	@Override
	public void setTCLSt(final double value) {
		if (writer != null) {
			writer.setTCLSt(value);
		}

	}

	@Override
	public void setTCLSTrp(final int value) {
		if (writer != null) {
			writer.setTCLSTrp(value);
		}

	}

	@Override
	public void setTCLSType(final int value) {
		if (writer != null) {
			writer.setTCLSType(value);
		}

	}

	@Override
	public void setTCLSWeight(final double value) {
		if (writer != null) {
			writer.setTCLSWeight(value);
		}

	}

	/**
	 * Short handler for kCellAttrLeftTopLineBoss; setTCRTl takes kCellAttrRightTopLineBoss.
	 */
	@Override
	public void setTCLTl(final short value) {
		if (writer != null) {
			writer.setTCLTl(value);
		}

	}

	@Override
	public void setTCMaxVJiPs(final double value) {
		if (writer != null) {
			writer.setTCMaxVJiPs(value);
		}

	}

	@Override
	public void setTCMinFlo(final double value) {
		if (writer != null) {
			writer.setTCMinFlo(value);
		}
	}

	@Override
	public void setTCRi(final double value) {
		if (writer != null) {
			writer.setTCRi(value);
		}
	}

	/**
	 * Double handler for kCellAttrRotationBoss. The related kCellAttrRotationFollowStoryBoss goes
	 * to setTCVComp as an int.
	 */
	@Override
	public void setTCRot(final double value) {
		if (writer != null) {
			writer.setTCRot(value);
		}

	}

	@Override
	public void setTCRSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSOp(final short value) {
		if (writer != null) {
			writer.setTCRSOp(value);
		}

	}

	@Override
	public void setTCRSt(final double value) {
		if (writer != null) {
			writer.setTCRSt(value);
		}

	}

	@Override
	public void setTCRSTrp(final int value) {
		if (writer != null) {
			writer.setTCRSTrp(value);
		}

	}

	@Override
	public void setTCRSType(final int value) {
		if (writer != null) {
			writer.setTCRSType(value);
		}

	}

	@Override
	public void setTCRSWeight(final double value) {
		if (writer != null) {
			writer.setTCRSWeight(value);
		}

	}

	@Override
	public void setTCRTl(final short value) {
		if (writer != null) {
			writer.setTCRTl(value);
		}

	}

	@Override
	public void setTCTi(final double value) {
		if (writer != null) {
			writer.setTCTi(value);
		}

	}

	@Override
	public void setTCTSClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSOp(final short value) {
		if (writer != null) {
			writer.setTCTSOp(value);
		}

	}

	@Override
	public void setTCTSt(final double value) {
		if (writer != null) {
			writer.setTCTSt(value);
		}

	}

	@Override
	public void setTCTSTrp(final int value) {
		if (writer != null) {
			writer.setTCTSTrp(value);
		}

	}

	@Override
	public void setTCTSType(final int value) {
		if (writer != null) {
			writer.setTCTSType(value);
		}

	}

	@Override
	public void setTCTSWeight(final double value) {
		if (writer != null) {
			writer.setTCTSWeight(value);
		}

	}

	/**
	 * Per-cell type from kCellAttrCellTypeBoss, as opposed to the table default passed to
	 * setTCDCType.
	 */
	@Override
	public void setTCType(final int value) {
		if (writer != null) {
			writer.setTCType(value);
		}
	}

	@Override
	public void setTCVComp(final int value) {
		if (writer != null) {
			writer.setTCVComp(value);
		}

	}

	/**
	 * Int handler for kTextCellAttrVerticalJustificationBoss.
	 */
	@Override
	public void setTCVJ(final int value) {
		if (writer != null) {
			writer.setTCVJ(value);
		}
	}

	/**
	 * Short handler for kDiagnolCellAdornerBoss. The diagonal stroke type goes to setTDStroke as
	 * an int, and weight and tint go to setTDWeight and setTDTint.
	 */
	@Override
	public void setTDAdorn(final short value) {
		if (writer != null) {
			writer.setTDAdorn(value);
		}

	}

	@Override
	public void setTDClr(final String colorName, final InGradientData value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDClr(final String colorName, final InColorData value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDClr(final String colorName, final double value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDOp(final short value) {
		if (writer != null) {
			writer.setTDOp(value);
		}

	}

	@Override
	public void setTDStroke(final int value) {
		if (writer != null) {
			writer.setTDStroke(value);
		}

	}

	@Override
	public void setTDTint(final double value) {
		if (writer != null) {
			writer.setTDTint(value);
		}

	}

	@Override
	public void setTDTop(final short value) {
		if (writer != null) {
			writer.setTDTop(value);
		}

	}

	@Override
	public void setTDWeight(final double value) {
		if (writer != null) {
			writer.setTDWeight(value);
		}

	}

	/**
	 * Called for each visible cell with its column and row index as left and top, and its own
	 * column and row counts as width and height.
	 */
	@Override
	public void setTd(final int left, final int top, final int width, final int height) {
		if (writer != null) {
			writer.setTd(left, top, width, height);
		}

	}

	/**
	 * Closes the cell section after its content has been exported, and before the next visible
	 * cell or resetTr.
	 */
	@Override
	public void resetTd() {
		if (writer != null) {
			writer.resetTd();
		}
	}

	/**
	 * Receives the slug type read from a buffer's leading long together with the whole buffer. It
	 * is called once per buffer in the table's list, after setTable and before the table
	 * attributes.
	 */
	@Override
	public void setSlug(final int slugType, final CMBuffer buffer) {
		if (writer != null) {
			writer.setSlug(slugType, buffer);
		}
	}
}
