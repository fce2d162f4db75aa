/*
 * Declares only abstract methods and no fields, so every behaviour, every piece of state and any
 * required order of calls belongs to subclasses. The members fall into a few shapes:
 * startWrite/endWrite and the start/end hooks for stories and page items, set/reset pairs for the
 * table, td, rows, tr and columns, and many single-value attribute setters. Most color setters
 * come in three overloads. Nothing here pairs a start with its end or a set with its reset.
 * Parameter types line up with the consumer shapes IxAttributeHelper stores, so a subclass's
 * method reference can be registered there directly.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;

/**
 * The class declares no constructor, so subclasses get the implicit no-argument one. Since it
 * holds no state, there is nothing a subclass must initialise for it.
 */
abstract public class AbstractTabObjDriver {

	/**
	 * startWrite and endWrite both take the subObj flag, so a subclass can tell a nested write
	 * from a top-level one at each end. Nothing here checks that the flags passed to the two calls
	 * agree.
	 */
	public abstract void startWrite(boolean subObj);

	public abstract void endWrite(boolean subObj);

	/**
	 * The subclass decides which story driver instance is returned, whether it is new or reused,
	 * and whether it can be null. endExportStory takes no argument, so a subclass that needs to
	 * know which story is closing has to keep that between the two calls.
	 */
	public abstract AbstractStoryDriver startExportStory();

	public abstract void endExportStory();

	/**
	 * Same start/end shape as the story pair, but it returns a page-item driver.
	 */
	public abstract AbstractPageItemDriver startExportPageItem();

	public abstract void endExportPageItem();

	/**
	 * setTable and setTd share the parameter list (id, len, tableType, start), so the same four
	 * ints can be forwarded to either. Each has its own no-argument reset.
	 */
	public abstract void setTable(int id, int len, int tableType, int start);

	public abstract void resetTable();

	public abstract void setTableStyle(String style);

	/**
	 * This no-argument set/reset pair recurs for rows (setRAttr/resetRAttr) and columns
	 * (setCAttr/resetCAttr). Attribute values reach the subclass only through the separate
	 * setters, never through these calls.
	 */
	public abstract void setTableAttr();

	public abstract void resetTableAttr();

	public abstract void setTCDCType(int value);

	public abstract void setSfh(short value);

	public abstract void setSfo(int value);

	public abstract void setSho(int value);

	public abstract void setSlf(short value);

	public abstract void setTASpace(double value);

	public abstract void setTBSpace(double value);

	public abstract void setTCLFPev(int value);

	public abstract void setTCLFPfc(int value);

	/**
	 * The three overloads differ only in their second parameter: gradient data, color data, or a
	 * double shade. The overload is picked at compile time from the argument's static type. A
	 * literal null second argument is therefore ambiguous between the two reference forms and does
	 * not compile, while a double such as 0.5 always picks the shade form.
	 */
	public abstract void setTCLFPfClr(String theColor, InGradientData gd);

	public abstract void setTCLFPfClr(String theColor, InColorData gd);

	public abstract void setTCLFPfClr(String theColor, double shade);

	/**
	 * Across this class, setters whose names end in Op or Go take a short, those ending in Gt,
	 * Weight or Tint take a double, and those ending in Type take an int. A caller holding an int
	 * for a short parameter must cast it explicitly, as Java does not narrow implicitly.
	 */
	public abstract void setTCLFPfOp(short value);

	public abstract void setTCLFPft(double value);

	public abstract void setTCLFPsc(int value);

	public abstract void setTCLFPsClr(String theColor, InGradientData gd);

	public abstract void setTCLFPsClr(String theColor, InColorData gd);

	public abstract void setTCLFPsClr(String theColor, double shade);

	public abstract void setTCLFPsOp(short value);

	public abstract void setTCLFPst(double value);

	public abstract void setTCLFPsv(int value);

	public abstract void setTCLSPe(int value);

	public abstract void setTCLSPfc(int value);

	public abstract void setTCLSPfClr(String theColor, InGradientData gd);

	public abstract void setTCLSPfClr(String theColor, InColorData gd);

	public abstract void setTCLSPfClr(String theColor, double shade);

	public abstract void setTCLSPfOp(short value);

	public abstract void setTCLSPft(double value);

	public abstract void setTCLSPfty(int value);

	public abstract void setTCLSPfw(double value);

	public abstract void setTCLSPs(int value);

	public abstract void setTCLSPsc(int value);

	public abstract void setTCLSPsClr(String theColor, InGradientData gd);

	public abstract void setTCLSPsClr(String theColor, InColorData gd);

	public abstract void setTCLSPsClr(String theColor, double shade);

	public abstract void setTCLSPsOp(short value);

	public abstract void setTCLSPst(double value);

	public abstract void setTCLSPsty(int value);

	public abstract void setTCLSPsw(double value);

	/**
	 * This Gc/Go/Gt trio, like each one below, pairs a three-way color overload with a short
	 * setter and a double setter. Each of these fits a consumer type that IxAttributeHelper
	 * registers: BiConsumer, ObjDoubleConsumer, Consumer<Short> or DoubleConsumer.
	 */
	public abstract void setTCSPfGc(String theColor, InGradientData gd);

	public abstract void setTCSPfGc(String theColor, InColorData gd);

	public abstract void setTCSPfGc(String theColor, double shade);

	public abstract void setTCSPfGo(short value);

	public abstract void setTCSPfGt(double value);

	public abstract void setTCSPsGc(String theColor, InGradientData gd);

	public abstract void setTCSPsGc(String theColor, InColorData gd);

	public abstract void setTCSPsGc(String theColor, double shade);

	public abstract void setTCSPsGo(short value);

	public abstract void setTCSPsGt(double value);

	public abstract void setTFillPP(int value);

	public abstract void setTOBsClr(String theColor, InGradientData gd);

	public abstract void setTOBsClr(String theColor, InColorData gd);

	public abstract void setTOBsClr(String theColor, double shade);

	public abstract void setTOBsGc(String theColor, InGradientData gd);

	public abstract void setTOBsGc(String theColor, InColorData gd);

	public abstract void setTOBsGc(String theColor, double shade);

	public abstract void setTOBsGo(short value);

	public abstract void setTOBsGt(double value);

	public abstract void setTOBsOp(short value);

	public abstract void setTOBsT(double value);

	public abstract void setTOBsType(int value);

	public abstract void setTOBsWeight(double value);

	public abstract void setTOLsClr(String theColor, InGradientData gd);

	public abstract void setTOLsClr(String theColor, InColorData gd);

	public abstract void setTOLsClr(String theColor, double shade);

	public abstract void setTOLsGc(String theColor, InGradientData gd);

	public abstract void setTOLsGc(String theColor, InColorData gd);

	public abstract void setTOLsGc(String theColor, double shade);

	public abstract void setTOLsGo(short value);

	public abstract void setTOLsGt(double value);

	public abstract void setTOLsOp(short value);

	public abstract void setTOLsT(double value);

	public abstract void setTOLsType(int value);

	public abstract void setTOLsWeight(double value);

	public abstract void setTORsClr(String theColor, InGradientData gd);

	public abstract void setTORsClr(String theColor, InColorData gd);

	public abstract void setTORsClr(String theColor, double shade);

	public abstract void setTORsGc(String theColor, InGradientData gd);

	public abstract void setTORsGc(String theColor, InColorData gd);

	public abstract void setTORsGc(String theColor, double shade);

	public abstract void setTORsGo(short value);

	public abstract void setTORsGt(double value);

	public abstract void setTORsOp(short value);

	public abstract void setTORsT(double value);

	public abstract void setTORsType(int value);

	public abstract void setTORsWeight(double value);

	public abstract void setTOTsClr(String theColor, InGradientData gd);

	public abstract void setTOTsClr(String theColor, InColorData gd);

	public abstract void setTOTsClr(String theColor, double shade);

	public abstract void setTOTsGc(String theColor, InGradientData gd);

	public abstract void setTOTsGc(String theColor, InColorData gd);

	public abstract void setTOTsGc(String theColor, double shade);

	public abstract void setTOTsGo(short value);

	public abstract void setTOTsGt(double value);

	public abstract void setTOTsOp(short value);

	public abstract void setTOTsT(double value);

	public abstract void setTOTsType(int value);

	public abstract void setTOTsWeight(double value);

	public abstract void setTRSPfGc(String theColor, InGradientData gd);

	public abstract void setTRSPfGc(String theColor, InColorData gd);

	public abstract void setTRSPfGc(String theColor, double shade);

	public abstract void setTRSPfGo(short value);

	public abstract void setTRSPfGt(double value);

	public abstract void setTRSPsGc(String theColor, InGradientData gd);

	public abstract void setTRSPsGc(String theColor, InColorData gd);

	public abstract void setTRSPsGc(String theColor, double shade);

	public abstract void setTRSPsGo(short value);

	public abstract void setTRSPsGt(double value);

	public abstract void setTRWFPev(int value);

	public abstract void setTRWFPfc(int value);

	public abstract void setTRWFPfClr(String theColor, InGradientData gd);

	public abstract void setTRWFPfClr(String theColor, InColorData gd);

	public abstract void setTRWFPfClr(String theColor, double shade);

	public abstract void setTRWFPfOp(short value);

	public abstract void setTRWFPfT(double value);

	public abstract void setTRWFPsClr(String theColor, InGradientData gd);

	public abstract void setTRWFPsClr(String theColor, InColorData gd);

	public abstract void setTRWFPsClr(String theColor, double shade);

	public abstract void setTRWFPsOp(short value);

	public abstract void setTRWFPsT(double value);

	public abstract void setTRWFPsr(int value);

	public abstract void setTRWFPsv(int value);

	public abstract void setTRWSPe(int value);

	public abstract void setTRWSPfc(int value);

	public abstract void setTRWSPfClr(String theColor, InGradientData gd);

	public abstract void setTRWSPfClr(String theColor, InColorData gd);

	public abstract void setTRWSPfClr(String theColor, double shade);

	public abstract void setTRWSPfOp(short value);

	public abstract void setTRWSPfT(double value);

	public abstract void setTRWSPfTy(int value);

	public abstract void setTRWSPfw(double value);

	public abstract void setTRWSPs(int value);

	public abstract void setTRWSPsc(int value);

	public abstract void setTRWSPsClr(String theColor, InGradientData gd);

	public abstract void setTRWSPsClr(String theColor, InColorData gd);

	public abstract void setTRWSPsClr(String theColor, double shade);

	public abstract void setTRWSPsOp(short value);

	public abstract void setTRWSPsT(double value);

	public abstract void setTRWSPsTy(int value);

	public abstract void setTRWSPsw(double value);

	public abstract void setTSO(int value);

	public abstract void setRAttr();

	public abstract void resetRAttr();

	/**
	 * setRow, setTr and setCol take only an id, unlike setTable and setTd, and each has a
	 * no-argument reset. Keeping and clearing any current id is left entirely to the subclass.
	 */
	public abstract void setRow(int id);

	public abstract void resetRow();

	public abstract void setRKSO(int value);

	public abstract void setTCMaxRs(double value);

	public abstract void setTCMinRs(double value);

	public abstract void setTRowSClr(String theColor, InGradientData gd);

	public abstract void setTRowSClr(String theColor, InColorData gd);

	public abstract void setTRowSClr(String theColor, double shade);

	public abstract void setTRowSOp(short value);

	public abstract void setTRowSType(int value);

	public abstract void setTRowSWeight(double value);

	public abstract void setTRSGc(String theColor, InGradientData gd);

	public abstract void setTRSGc(String theColor, InColorData gd);

	public abstract void setTRSGc(String theColor, double shade);

	public abstract void setTRSGo(short value);

	public abstract void setTRSGt(double value);

	public abstract void setTRWGrow(int value);

	public abstract void setTRWHeight(double value);

	public abstract void setTRWKeep(int value);

	public abstract void setTRWSTint(double value);

	public abstract void setTr(int id);

	public abstract void resetTr();

	public abstract void setCAttr();

	public abstract void resetCAttr();

	public abstract void setCol(int id);

	public abstract void resetCol();

	public abstract void setTCLSTint(double value);

	public abstract void setTCLWidth(double value);

	public abstract void setTColSClr(String theColor, InGradientData gd);

	public abstract void setTColSClr(String theColor, InColorData gd);

	public abstract void setTColSClr(String theColor, double shade);

	public abstract void setTColSOp(short value);

	public abstract void setTColSType(int value);

	public abstract void setTColSWeight(double value);

	public abstract void setTCSGc(String theColor, InGradientData gd);

	public abstract void setTCSGc(String theColor, InColorData gd);

	public abstract void setTCSGc(String theColor, double shade);

	public abstract void setTCSGo(short value);

	public abstract void setTCSGt(double value);

	public abstract void setTMaxLScl(double value);

	public abstract void setTMaxRScl(double value);

	/**
	 * setCellStyle, like setTableStyle, receives the style as a String. Whether null or an empty
	 * name is accepted is decided by the subclass.
	 */
	public abstract void setCellStyle(String style);

	public abstract void setCBSGc(String theColor, InGradientData gd);

	public abstract void setCBSGc(String theColor, InColorData gd);

	public abstract void setCBSGc(String theColor, double shade);

	public abstract void setCBSGo(short value);

	public abstract void setCBSGt(double value);

	public abstract void setCDGc(String theColor, InGradientData gd);

	public abstract void setCDGc(String theColor, InColorData gd);

	public abstract void setCDGc(String theColor, double shade);

	public abstract void setCDGo(short value);

	public abstract void setCDGt(double value);

	public abstract void setCLSGc(String theColor, InGradientData gd);

	public abstract void setCLSGc(String theColor, InColorData gd);

	public abstract void setCLSGc(String theColor, double shade);

	public abstract void setCLSGo(short value);

	public abstract void setCLSGt(double value);

	public abstract void setCRSGc(String theColor, InGradientData gd);

	public abstract void setCRSGc(String theColor, InColorData gd);

	public abstract void setCRSGc(String theColor, double shade);

	public abstract void setCRSGo(short value);

	public abstract void setCRSGt(double value);

	public abstract void setCTSGc(String theColor, InGradientData gd);

	public abstract void setCTSGc(String theColor, InColorData gd);

	public abstract void setCTSGc(String theColor, double shade);

	public abstract void setCTSGo(short value);

	public abstract void setCTSGt(double value);

	public abstract void setTCBi(double value);

	public abstract void setTCBSClr(String theColor, InGradientData gd);

	public abstract void setTCBSClr(String theColor, InColorData gd);

	public abstract void setTCBSClr(String theColor, double shade);

	public abstract void setTCBSOp(short value);

	public abstract void setTCBSt(double value);

	public abstract void setTCBSTrp(int value);

	public abstract void setTCBSType(int value);

	public abstract void setTCBSWeight(double value);

	/**
	 * setTCClip takes a short and setTCFLo an int. Through IxAttributeHelper, a short attribute
	 * reaches only a Consumer<Short> and an IxAttributeLong only an IntConsumer, so the declared
	 * type decides which registration fits.
	 */
	public abstract void setTCClip(short value);

	public abstract void setTCFClr(String theColor, InGradientData gd);

	public abstract void setTCFClr(String theColor, InColorData gd);

	public abstract void setTCFClr(String theColor, double shade);

	public abstract void setTCFLo(int value);

	public abstract void setTCFOp(short value);

	public abstract void setTCFTint(double value);

	/**
	 * setTCGFill and setTCGStroke share one signature: a DoublePoint followed by four doubles in
	 * the order tl, tr, bl, br. Because all four share a type, passing them in another order still
	 * compiles and is not caught here.
	 */
	public abstract void setTCGFill(DoublePoint c, double tl, double tr, double bl,
			double br);

	public abstract void setTCGStroke(DoublePoint c, double tl, double tr, double bl,
			double br);

	public abstract void setTCLi(double value);

	public abstract void setTCLSClr(String theColor, InGradientData gd);

	public abstract void setTCLSClr(String theColor, InColorData gd);

	public abstract void setTCLSClr(String theColor, double shade);

	public abstract void setTCLSOp(short value);

	public abstract void setTCLSt(double value);

	public abstract void setTCLSTrp(int value);

	public abstract void setTCLSType(int value);

	public abstract void setTCLSWeight(double value);

	public abstract void setTCLTl(short value);

	public abstract void setTCMaxVJiPs(double value);

	public abstract void setTCMinFlo(double value);

	public abstract void setTCRi(double value);

	public abstract void setTCRot(double value);

	public abstract void setTCRSClr(String theColor, InGradientData gd);

	public abstract void setTCRSClr(String theColor, InColorData gd);

	public abstract void setTCRSClr(String theColor, double shade);

	public abstract void setTCRSOp(short value);

	public abstract void setTCRSt(double value);

	public abstract void setTCRSTrp(int value);

	public abstract void setTCRSType(int value);

	public abstract void setTCRSWeight(double value);

	public abstract void setTCRTl(short value);

	public abstract void setTCTi(double value);

	public abstract void setTCTSClr(String theColor, InGradientData gd);

	public abstract void setTCTSClr(String theColor, InColorData gd);

	public abstract void setTCTSClr(String theColor, double shade);

	public abstract void setTCTSOp(short value);

	public abstract void setTCTSt(double value);

	public abstract void setTCTSTrp(int value);

	public abstract void setTCTSType(int value);

	public abstract void setTCTSWeight(double value);

	/**
	 * setTCType, setTCVComp and setTCVJ take plain int codes with no range declared in this class,
	 * so any validation is up to subclasses.
	 */
	public abstract void setTCType(int value);

	public abstract void setTCVComp(int value);

	public abstract void setTCVJ(int value);

	public abstract void setTDAdorn(short value);

	public abstract void setTDClr(String theColor, InGradientData gd);

	public abstract void setTDClr(String theColor, InColorData gd);

	public abstract void setTDClr(String theColor, double shade);

	public abstract void setTDOp(short value);

	public abstract void setTDStroke(int value);

	public abstract void setTDTint(double value);

	public abstract void setTDTop(short value);

	public abstract void setTDWeight(double value);

	/**
	 * setTd repeats setTable's four-int parameter list, so only the method called, not the
	 * arguments, distinguishes the two levels.
	 */
	public abstract void setTd(int id, int len, int tableType, int start);

	public abstract void resetTd();

	/**
	 * setSlug is the only member that takes a CMBuffer. It passes len alongside the buffer, so the
	 * subclass decides whether to use len or the buffer's own extent.
	 */
	public abstract void setSlug(int len, CMBuffer buffer);
}
