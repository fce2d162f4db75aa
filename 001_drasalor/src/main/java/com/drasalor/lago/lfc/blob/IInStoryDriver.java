/*
 * Declares the calls through which a story's text and formatting are written into a document. A
 * caller opens with startWrite, sends text with write, changes the attributes in force between
 * writes, and closes with endWrite. Most attributes come as a set/reset pair, and the reset takes
 * no arguments. The setters are grouped by name prefixes such as C, P, Ta, TC and TP, which are
 * used as they stand. Colour-like attributes take three overloads that share a name argument.
 * Marks and tables have their own calls, and every method may throw ComoException.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IInStoryDriver
{
	/**
	 * Because it is declared inside an interface, this class is implicitly public and static, so
	 * it can be created without any driver instance. It declares no members and is passed as the
	 * gradient argument of the colour overloads.
	 */
	public class InGradientData
	{
	}

	/**
	 * Like InGradientData, this is an implicitly static nested class with no members. It is the
	 * colour-data argument that picks the middle overload of each colour setter.
	 */
	public class InColorData
	{
	}

	/**
	 * Implicitly static and without members, this class appears only as the parameter of setPTabR.
	 */
	public class InTabStopArr
	{
	}

	/**
	 * Implicitly static and without members, this class is the mark element passed to setTMark and
	 * to one of the resetTMark overloads.
	 */
	public class IxStorageData
	{
	}

	public class IInTableDriver
	{
	}

	/**
	 *	This method must be called before using any other
	 *	driver-methods. The method must prepare for insertion of the story
	 *	into the document.
	 */
	public void startWrite(boolean cmdQueuing) throws ComoException;

	/**
	 *	The story was written. The driver can free all (logical) references to
	 *	itself.
	 */

	public void endWrite(boolean cmdQueuing) throws ComoException;

	/**
	 *	Inserts text at the current writing position, using the current PStyle
	 *	and the CStyle in effect and the actual attributes.
	 */

	public void write(String szInsertedText) throws ComoException;

	/**
	 * This setter has no reset counterpart, unlike most attribute setters here. Under write's
	 * contract, the style named here is the one applied to text written after this call.
	 */
	public void setPStyle(String style) throws ComoException;

	/**
	 * Like setPStyle, this has no reset method. Under write's contract, the style in effect at the
	 * moment write is called is the one applied to the inserted text.
	 */
	public void setCStyle(String style) throws ComoException;

	/**
	 * This is the single-argument form of the font setter; the overload below also takes a type
	 * string.
	 */
	public void setCFont(String name) throws ComoException;

	/**
	 * This overload adds strType alongside the font name. Both overloads are undone by the same
	 * argument-less resetCFont.
	 */
	public void setCFont(String name, String strType) throws ComoException;

	/**
	 * One reset serves both setCFont overloads, so an implementation cannot tell from this call
	 * which overload set the font.
	 */
	public void resetCFont() throws ComoException;

	/**
	 * This is the only attribute setter with a boolean parameter; bAdd is combined with an int
	 * action code. One resetCFace call clears whatever earlier calls applied.
	 */
	public void setCFace(String name, boolean bAdd, int faceAction) throws ComoException;

	public void resetCFace() throws ComoException;

	/**
	 * This is the first of three setCClr overloads that share the name argument and differ in the
	 * second one: gradient data here, colour data next, then a tint as a double. The same pattern
	 * recurs for the stroke, TC, PRa, PRb, TPra and TPrb colours.
	 */
	public void setCClr(String name, InGradientData gd) throws ComoException;

	/**
	 * This is the colour-data variant; an InColorData value steers overload resolution to this
	 * method rather than the gradient one.
	 */
	public void setCClr(String name, InColorData contents) throws ComoException;

	/**
	 * This is the tint variant. A plain double here carries the tint, so a caller passing a
	 * numeric literal resolves to this overload.
	 */
	public void setCClr(String name, double tint) throws ComoException;

	/**
	 * A single reset covers all three setCClr overloads, whichever one was used last.
	 */
	public void resetCClr() throws ComoException;

	/**
	 * Sizes, scales, shifts and other measures in this interface are passed as double, while
	 * enumerated choices mostly use long.
	 */
	public void setCSize(double fontsize) throws ComoException;

	public void resetCSize() throws ComoException;

	public void setCLead(double yScale) throws ComoException;

	public void resetCLead() throws ComoException;

	public void setCTrack(double xScale) throws ComoException;

	public void resetCTrack() throws ComoException;

	/**
	 * This method and the next two setters all name their parameter shift; the value's meaning
	 * follows the attribute, not the parameter name.
	 */
	public void setCVerts(double shift) throws ComoException;

	public void resetCVerts() throws ComoException;

	public void setCHScale(double shift) throws ComoException;

	public void resetCHScale() throws ComoException;

	public void setCSkew(double shift) throws ComoException;

	public void resetCSkew() throws ComoException;

	public void setCAutoPK(long bActive) throws ComoException;

	public void resetCAutoPK() throws ComoException;

	public void setCIlgs(double bias) throws ComoException;

	public void resetCIlgs() throws ComoException;

	public void setCKern(double bias) throws ComoException;

	public void resetCKern() throws ComoException;

	/**
	 * Case, position and underline each take a long code; each code is cleared by its own reset.
	 */
	public void setCCase(long c) throws ComoException;

	public void resetCCase() throws ComoException;

	public void setCPos(long c) throws ComoException;

	public void resetCPos() throws ComoException;

	public void setCUnd(long c) throws ComoException;

	public void resetCUnd() throws ComoException;

	public void setCSpecG(long idx) throws ComoException;

	public void resetCSpecG() throws ComoException;

	/**
	 * Flag-like values such as this pattern are passed as short rather than boolean, like the
	 * b-prefixed parameters of setCNBrk and several setCOTF methods.
	 */
	public void setCSThru(short bPattern) throws ComoException;

	public void resetCSThru() throws ComoException;

	/**
	 * This is one of the few character attributes whose value is a String; the reset that follows
	 * takes no arguments, like the others.
	 */
	public void setCLang(String c) throws ComoException;

	public void resetCLang() throws ComoException;

	public void setCNBrk(short bNonBreak) throws ComoException;

	public void resetCNBrk() throws ComoException;

	/**
	 * The setCOTF methods all take a short, whether the parameter is named as a flag or just c.
	 */
	public void setCOTFFrac(short bActive) throws ComoException;

	public void resetCOTFFrac() throws ComoException;

	public void setCOTFDLig(short bDiscretionaryLigatures) throws ComoException;

	public void resetCOTFDLig() throws ComoException;

	public void setCOTFOrd(short bOrdinals) throws ComoException;

	public void resetCOTFOrd() throws ComoException;

	public void setCOTFSwa(short c) throws ComoException;

	public void resetCOTFSwa() throws ComoException;

	public void setCOTFTia(short bTitling) throws ComoException;

	public void resetCOTFTia() throws ComoException;

	public void setCOTFSta(short c) throws ComoException;

	public void resetCOTFSta() throws ComoException;

	public void setCLeadMod(long c) throws ComoException;

	public void resetCLeadMod() throws ComoException;

	public void setCLig(short c) throws ComoException;

	public void resetCLig() throws ComoException;

	public void setCOTFCa(short bActive) throws ComoException;

	public void resetCOTFCa() throws ComoException;

	public void setCOTFRi(short bActive) throws ComoException;

	public void resetCOTFRi() throws ComoException;

	public void setCOTFUhvk(short bActive) throws ComoException;

	public void resetCOTFUhvk() throws ComoException;

	public void setCOTFUpm(short bActive) throws ComoException;

	public void resetCOTFUpm() throws ComoException;

	public void setCFigs(long c) throws ComoException;

	public void resetCFigs() throws ComoException;

	public void setCOp(short c) throws ComoException;

	public void resetCOp() throws ComoException;

	public void setCNextXC(long c) throws ComoException;

	public void resetCNextXC() throws ComoException;

	public void setCNType(long c) throws ComoException;

	public void resetCNType() throws ComoException;

	public void setCSOp(short c) throws ComoException;

	public void resetCSOp() throws ComoException;

	public void setCAGlyph(long c) throws ComoException;

	public void resetCAGlyph() throws ComoException;

	/**
	 * A tint can also reach the fill colour through the setCClr(String, double) overload. This
	 * method takes the tint value alone, with no colour name.
	 */
	public void setCClrTint(double c) throws ComoException;

	public void resetCClrTint() throws ComoException;

	public void setCForceVG(short c) throws ComoException;

	public void resetCForceVG() throws ComoException;

	/**
	 * This is the tint counterpart for stroke, next to the tint argument of the
	 * setCStrokeClr(String, double) overload.
	 */
	public void setCSTint(double c) throws ComoException;

	public void resetCSTint() throws ComoException;

	public void setCBShift(double c) throws ComoException;

	public void resetCBShift() throws ComoException;

	/**
	 * The three gradient values (angle, centre, length) each have their own setter and reset. The
	 * setCSGrad methods further down mirror them.
	 */
	public void setCGradAng(double c) throws ComoException;

	public void resetCGradAng() throws ComoException;

	public void setCGradCent(double c) throws ComoException;

	public void resetCGradCent() throws ComoException;

	public void setCGradLen(double c) throws ComoException;

	public void resetCGradLen() throws ComoException;

	public void setCHang(long c) throws ComoException;

	public void resetCHang() throws ComoException;

	public void setCHla(double c) throws ComoException;

	public void resetCHla() throws ComoException;

	public void setCHll(double c) throws ComoException;

	public void resetCHll() throws ComoException;

	public void setCSGradAng(double c) throws ComoException;

	public void resetCSGradAng() throws ComoException;

	public void setCSGradCent(double c) throws ComoException;

	public void resetCSGradCent() throws ComoException;

	public void setCSGradLen(double c) throws ComoException;

	public void resetCSGradLen() throws ComoException;

	public void setCStrHla(double c) throws ComoException;

	public void resetCStrHla() throws ComoException;

	public void setCStrHll(double c) throws ComoException;

	public void resetCStrHll() throws ComoException;

	public void setCRot(double c) throws ComoException;

	public void resetCRot() throws ComoException;

	/**
	 * This is the stroke colour, with the same three-overload pattern as setCClr: gradient data,
	 * colour data or tint, each together with a colour name.
	 */
	public void setCStrokeClr(String name, InGradientData gd) throws ComoException;

	public void setCStrokeClr(String name, InColorData contents) throws ComoException;

	public void setCStrokeClr(String name, double tint) throws ComoException;

	/**
	 * One reset undoes any of the three setCStrokeClr overloads.
	 */
	public void resetCStrokeClr() throws ComoException;

	public void setCSWeight(double weight) throws ComoException;

	public void resetCSWeight() throws ComoException;

	/**
	 * This begins the Ta-prefixed group of three set/reset pairs with short or long values.
	 */
	public void setTaCJkgt(short c) throws ComoException;

	public void resetTaCJkgt() throws ComoException;

	public void setTaImecm(long c) throws ComoException;

	public void resetTaImecm() throws ComoException;

	public void setTaSelh(short c) throws ComoException;

	public void resetTaSelh() throws ComoException;

	/**
	 * This begins the TC-prefixed group. TCStsc and TCStgc take the three colour overloads,
	 * followed by scalar setters ending in o, t, f, v, i, y and o. The TCu group below repeats the
	 * same shape.
	 */
	public void setTCStsc(String name, InGradientData gd) throws ComoException;

	public void setTCStsc(String name, InColorData contents) throws ComoException;

	public void setTCStsc(String name, double tint) throws ComoException;

	public void resetTCStsc() throws ComoException;

	public void setTCStgc(String name, InGradientData gd) throws ComoException;

	public void setTCStgc(String name, InColorData contents) throws ComoException;

	public void setTCStgc(String name, double tint) throws ComoException;

	public void resetTCStgc() throws ComoException;

	public void setTCStgo(short c) throws ComoException;

	public void resetTCStgo() throws ComoException;

	public void setTCStgt(double c) throws ComoException;

	public void resetTCStgt() throws ComoException;

	public void setTCStof(double c) throws ComoException;

	public void resetTCStof() throws ComoException;

	public void setTCStov(short c) throws ComoException;

	public void resetTCStov() throws ComoException;

	public void setTCStti(double c) throws ComoException;

	public void resetTCStti() throws ComoException;

	public void setTCStty(long c) throws ComoException;

	public void resetTCStty() throws ComoException;

	public void setTCStwo(double c) throws ComoException;

	public void resetTCStwo() throws ComoException;

	/**
	 * The TCu group mirrors the TCSt group above member for member, including the three colour
	 * overloads and the same value types.
	 */
	public void setTCuc(String name, InGradientData gd) throws ComoException;

	public void setTCuc(String name, InColorData contents) throws ComoException;

	public void setTCuc(String name, double tint) throws ComoException;

	public void resetTCuc() throws ComoException;

	public void setTCugc(String name, InGradientData gd) throws ComoException;

	public void setTCugc(String name, InColorData contents) throws ComoException;

	public void setTCugc(String name, double tint) throws ComoException;

	public void resetTCugc() throws ComoException;

	public void setTCugo(short c) throws ComoException;

	public void resetTCugo() throws ComoException;

	public void setTCugt(double c) throws ComoException;

	public void resetTCugt() throws ComoException;

	public void setTCuof(double c) throws ComoException;

	public void resetTCuof() throws ComoException;

	public void setTCuov(short c) throws ComoException;

	public void resetTCuov() throws ComoException;

	public void setTCuti(double c) throws ComoException;

	public void resetTCuti() throws ComoException;

	public void setTCuty(long c) throws ComoException;

	public void resetTCuty() throws ComoException;

	public void setTCuwo(double c) throws ComoException;

	public void resetTCuwo() throws ComoException;

	/**
	 * This begins the P-prefixed setters, which mostly take a double for measures and a short or
	 * long for switches and modes.
	 */
	public void setPAutoLP(double autoLP) throws ComoException;

	public void resetPAutoLP() throws ComoException;

	public void setPBrkB(long c) throws ComoException;

	public void resetPBrkB() throws ComoException;

	public void setPComp(long composer) throws ComoException;

	public void resetPComp() throws ComoException;

	/**
	 * Both drop-cap counts here are passed as short.
	 */
	public void setPDCChars(short c) throws ComoException;

	public void resetPDCChars() throws ComoException;

	public void setPDCLines(short c) throws ComoException;

	public void resetPDCLines() throws ComoException;

	public void setPDesGS(double desGS) throws ComoException;

	public void resetPDesGS() throws ComoException;

	public void setPDesLS(double desLS) throws ComoException;

	public void resetPDesLS() throws ComoException;

	public void setPDesWS(double desWS) throws ComoException;

	public void resetPDesWS() throws ComoException;

	public void setPFirstLI(double firstLI) throws ComoException;

	public void resetPFirstLI() throws ComoException;

	public void setPGAlign(long c) throws ComoException;

	public void resetPGAlign() throws ComoException;

	public void setPGFirst(short bAutomatic) throws ComoException;

	public void resetPGFirst() throws ComoException;

	public void setPHyph(long c) throws ComoException;

	public void resetPHyph() throws ComoException;

	/**
	 * The three hyphenation switches share the parameter name bHyph and the short type; each has
	 * its own reset.
	 */
	public void setPHyphCap(short bHyph) throws ComoException;

	public void resetPHyphCap() throws ComoException;

	public void setPHyphLL(short bHyph) throws ComoException;

	public void resetPHyphLL() throws ComoException;

	public void setPHyphW(short bHyph) throws ComoException;

	public void resetPHyphW() throws ComoException;

	public void setPHyphZ(double hyphZ) throws ComoException;

	public void resetPHyphZ() throws ComoException;

	/**
	 * The keep settings are all passed as short and reset one by one.
	 */
	public void setPKFirst(short kFirst) throws ComoException;

	public void resetPKFirst() throws ComoException;

	public void setPKLast(short kLast) throws ComoException;

	public void resetPKLast() throws ComoException;

	public void setPKLines(short kLines) throws ComoException;

	public void resetPKLines() throws ComoException;

	public void setPKTog(short kTog) throws ComoException;

	public void resetPKTog() throws ComoException;

	public void setPKWith(short kWith) throws ComoException;

	public void resetPKWith() throws ComoException;

	public void setPLeftI(double leftI) throws ComoException;

	public void resetPLeftI() throws ComoException;

	public void setPMaxGS(double maxGS) throws ComoException;

	public void resetPMaxGS() throws ComoException;

	public void setPMaxLS(double maxLS) throws ComoException;

	public void resetPMaxLS() throws ComoException;

	public void setPMaxWS(double maxWS) throws ComoException;

	public void resetPMaxWS() throws ComoException;

	public void setPMinCAH(short minCAch) throws ComoException;

	public void resetPMinCAH() throws ComoException;

	public void setPMinCBH(short minCBch) throws ComoException;

	public void resetPMinCBH() throws ComoException;

	public void setPMinGS(double minGS) throws ComoException;

	public void resetPMinGS() throws ComoException;

	public void setPMinLS(double minLS) throws ComoException;

	public void resetPMinLS() throws ComoException;

	public void setPMinWS(double minWS) throws ComoException;

	public void resetPMinWS() throws ComoException;

	/**
	 * This begins the PRa group, whose colour, indents, mode, offset, op, stroke and tint setters
	 * are matched one for one by the PRb group below.
	 */
	public void setPRaClr(String name, InGradientData gd) throws ComoException;

	public void setPRaClr(String name, InColorData contents) throws ComoException;

	public void setPRaClr(String name, double tint) throws ComoException;

	public void resetPRaClr() throws ComoException;

	public void setPRaLeftI(double leftI) throws ComoException;

	public void resetPRaLeftI() throws ComoException;

	public void setPRaMode(long rulePos) throws ComoException;

	public void resetPRaMode() throws ComoException;

	public void setPRaOff(double xOff) throws ComoException;

	public void resetPRaOff() throws ComoException;

	public void setPRaOp(short c) throws ComoException;

	public void resetPRaOp() throws ComoException;

	public void setPRaRightI(double rightI) throws ComoException;

	public void resetPRaRightI() throws ComoException;

	public void setPRaStroke(double sWeight) throws ComoException;

	public void resetPRaStroke() throws ComoException;

	public void setPRaTint(double tint) throws ComoException;

	public void resetPRaTint() throws ComoException;

	/**
	 * The PRb group repeats the PRa members in the same order with the same types, so a change to
	 * one group usually needs the matching change in the other.
	 */
	public void setPRbClr(String name, InGradientData gd) throws ComoException;

	public void setPRbClr(String name, InColorData contents) throws ComoException;

	public void setPRbClr(String name, double tint) throws ComoException;

	public void resetPRbClr() throws ComoException;

	public void setPRbLeftI(double leftI) throws ComoException;

	public void resetPRbLeftI() throws ComoException;

	public void setPRbMode(long rulePos) throws ComoException;

	public void resetPRbMode() throws ComoException;

	public void setPRbOff(double xOff) throws ComoException;

	public void resetPRbOff() throws ComoException;

	public void setPRbOp(short c) throws ComoException;

	public void resetPRbOp() throws ComoException;

	public void setPRbRightI(double rightI) throws ComoException;

	public void resetPRbRightI() throws ComoException;

	public void setPRbStroke(double sWeight) throws ComoException;

	public void resetPRbStroke() throws ComoException;

	public void setPRbTint(double tint) throws ComoException;

	public void resetPRbTint() throws ComoException;

	public void setPRightI(double rightI) throws ComoException;

	public void resetPRightI() throws ComoException;

	public void setPRotR(short c) throws ComoException;

	public void resetPRotR() throws ComoException;

	/**
	 * The rule switches for PRa and PRb are set separately from their colours and sizes, as shorts
	 * named bShow.
	 */
	public void setPRuleA(short bShow) throws ComoException;

	public void resetPRuleA() throws ComoException;

	public void setPRuleB(short bShow) throws ComoException;

	public void resetPRuleB() throws ComoException;

	public void setPSpaceA(double fSize) throws ComoException;

	public void resetPSpaceA() throws ComoException;

	public void setPSpaceB(double fSize) throws ComoException;

	public void resetPSpaceB() throws ComoException;

	public void setPSWAlign(long c) throws ComoException;

	public void resetPSWAlign() throws ComoException;

	public void setPSWHyph(short bHyph) throws ComoException;

	public void resetPSWHyph() throws ComoException;

	/**
	 * This is the only method that takes InTabStopArr; the whole tab array is passed in one call
	 * and cleared by resetPTabR.
	 */
	public void setPTabR(InTabStopArr tabStops) throws ComoException;

	public void resetPTabR() throws ComoException;

	/**
	 * This begins the trailing T-prefixed setters that precede the mark and table calls.
	 */
	public void setTAlign(long position) throws ComoException;

	public void resetTAlign() throws ComoException;

	public void setTapG(short ysn) throws ComoException;

	public void resetTapG() throws ComoException;

	public void setTbl(short ysnRec) throws ComoException;

	public void resetTbl() throws ComoException;

	/**
	 * This begins the TPra group: three colour overloads plus GO, GT and ST. The TPrb group after
	 * it has the same members and types.
	 */
	public void setTPraGC(String name, InGradientData gd) throws ComoException;

	public void setTPraGC(String name, InColorData contents) throws ComoException;

	public void setTPraGC(String name, double tint) throws ComoException;

	public void resetTPraGC() throws ComoException;

	public void setTPraGO(short c) throws ComoException;

	public void resetTPraGO() throws ComoException;

	public void setTPraGT(double c) throws ComoException;

	public void resetTPraGT() throws ComoException;

	public void setTPraST(long c) throws ComoException;

	public void resetTPraST() throws ComoException;

	/**
	 * This mirrors the TPra colour overloads for the TPrb group.
	 */
	public void setTPrbGC(String name, InGradientData gd) throws ComoException;

	public void setTPrbGC(String name, InColorData contents) throws ComoException;

	public void setTPrbGC(String name, double tint) throws ComoException;

	public void resetTPrbGC() throws ComoException;

	public void setTPrbGO(short c) throws ComoException;

	public void resetTPrbGO() throws ComoException;

	public void setTPrbGT(double c) throws ComoException;

	public void resetTPrbGT() throws ComoException;

	/**
	 * This is the last attribute pair, a long code with its reset. The mark and table calls that
	 * follow carry their own descriptions.
	 */
	public void setTPrbST(long c) throws ComoException;

	public void resetTPrbST() throws ComoException;

	/**
	 *	This method is called immediately before inserting a mark.
	 *	It is assumed that the insertion is successful.
	 */

	public void setTMark(IxStorageData markElem) throws ComoException;

	/**
	 *	the mark defined by 'elementID' in the element-storage, is reset.
	 */

	public void resetTMark(long elementID) throws ComoException;

	/**
	 *	the mark defined by element, is reset.
	 */

	public void resetTMark(IxStorageData markElem) throws ComoException;

	/**
	 *	This method is called before inserting a table.
	 */

	public IInTableDriver StartExportTable() throws ComoException;

	/**
	 *	This method is called immediately after all subelements of a table were exported.
	 */

	public void EndExportTable() throws ComoException;

}
