/*
 * Declares the abstract callbacks that styled story text is written through. A caller opens the
 * write stage, passes text runs to write, and surrounds them with character and paragraph
 * attribute calls, most of them a setter paired with a no-argument reset. startExportTabObj and
 * startExportLayObj return drivers for nested content; AbstractLayObjDriver can in turn open
 * AbstractStoryDriver and AbstractPageItemDriver instances, so stories and layout objects can nest
 * inside each other. The class has no state and checks no order, so subclasses track which
 * attributes are active and which nested driver is open.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;

import java.util.List;

/**
 * Every method returns void and there are no fields, so a subclass must keep its own record of
 * which attributes are set; a reset method is the only way the contract offers to withdraw one.
 */
public abstract class AbstractStoryDriver {

	// begin & end export stage
	public abstract void startWrite(boolean compact);
	/**
	 * As with startWrite, the compact flag arrives again independently, so the caller must pass
	 * the same value to both ends of the stage.
	 */
	public abstract void endWrite(boolean compact);
	
	// stack managment
	public abstract AbstractTabObjDriver startExportTabObj();
	/**
	 * endExportTabObj and endExportLayObj take no argument, so the implementation has to track
	 * which nested driver is open, and starts and ends pair like a stack.
	 */
	public abstract void endExportTabObj();
	/**
	 * The returned AbstractLayObjDriver declares startExportStory returning an
	 * AbstractStoryDriver, so a story can hold a layout object that holds another story, with each
	 * level closed by its own end call.
	 */
	public abstract AbstractLayObjDriver startExportLayObj();
	public abstract void endExportLayObj();
	
	// set FrameID List
	public abstract void setFrameIDList(List<Integer> frameID);
	
	// write around tag
	public abstract void write(String textData);
	
	/**
	 * Neither setPStyle nor setCStyle has a reset counterpart, unlike most attribute setters here.
	 */
	public abstract void setPStyle(String pstyle); // InParaDef slug

	public abstract void setCStyle(String cstyle); // InCharDef slug

	// set Character - data
	public abstract void setCFont(String fontSlug);
		/**
		 * The two-argument overload takes two slugs instead of one; both forms are cleared by the
		 * same resetCFont.
		 */
		public abstract void setCFont(String fontDirectSlug, String fontMagicSlug); // font direct attr

	public abstract void resetCFont();
	/**
	 * Only setCFace carries isRange and startAt alongside its value; resetCFace takes nothing, so
	 * it cannot target a range or start position.
	 */
	public abstract void setCFace(String face, boolean isRange, int startAt);
	public abstract void resetCFace();
	/**
	 * Colour attributes in this class have three overloads (gradient data, colour data, tint) but
	 * no key-only form, unlike the page-item driver; one resetCClr covers all three. A literal
	 * null second argument is ambiguous between the two reference forms and does not compile
	 * without a cast.
	 */
	public abstract void setCClr(String attrName, InGradientData inGradientData); // InSwatch Slug
		public abstract void setCClr(String attrName, InColorData inColorDataSwatchItem); // Begin Data
		public abstract void setCClr(String attrName, double tint);
	public abstract void resetCClr();
	/**
	 * Character values arrive as double, int or short as each signature fixes; a short parameter
	 * accepts only -32768 to 32767, so a caller casting 40000 sends -25536.
	 */
	public abstract void setCSize(double CSize);
	public abstract void resetCSize();
	public abstract void setCLead(double CLead); //Landscape - Leading
	public abstract void resetCLead();
	public abstract void setCTrack(double CTrack);
	public abstract void resetCTrack();
	public abstract void setCVerts(double CVerts);
	public abstract void resetCVerts();
	public abstract void setCHScale(double CHScale);
	public abstract void resetCHScale();
	public abstract void setCSkew(double CSkew);
	public abstract void resetCSkew();
	public abstract void setCAutoPK(int CAutoPK);
	public abstract void resetCAutoPK();
	public abstract void setCIlgs(double CIlgs); //Inside LeftGlyphSide - InsideLeadingGlyphSide
	public abstract void resetCIlgs();
	public abstract void setCKern(double CKern);
	public abstract void resetCKern();
	public abstract void setCCase(int CCase);
	public abstract void resetCCase();
	public abstract void setCPos(int CPos);
	public abstract void resetCPos();
	public abstract void setCUnd(int CUnd);
	public abstract void resetCUnd();
	/**
	 * setCSpecG takes an int and a String of IDs together, and resetCSpecG clears them with a
	 * single call.
	 */
	public abstract void setCSpecG(int CSpecG, String CSpecGIDs);
	public abstract void resetCSpecG();
	public abstract void setCSThru(short CSThru);
	public abstract void resetCSThru();
	public abstract void setCLang(String CLang);
	public abstract void resetCLang();
	public abstract void setCNBrk(short CNBrk);
	public abstract void resetCNBrk();
	public abstract void setCOTFFrac(short CFrac);
	public abstract void resetCOTFFrac();
	public abstract void setCOTFDLig(short CDLig);
	public abstract void resetCOTFDLig();
	public abstract void setCOTFOrd(short  COrd);
	public abstract void resetCOTFOrd();
	public abstract void setCOTFSwa(short CSwa);
	public abstract void resetCOTFSwa();
	public abstract void setCOTFTia(short CTia);
	public abstract void resetCOTFTia();
	public abstract void setCOTFSta(short CSta);
	public abstract void resetCOTFSta();
	public abstract void setCLeadMod(int CLdM);
	public abstract void resetCLeadMod();
	public abstract void setCLig(short CLig);
	public abstract void resetCLig();
	public abstract void setCOTFCa(short CCa);
	public abstract void resetCOTFCa();
	public abstract void setCOTFRi(short CRi);
	public abstract void resetCOTFRi();
	public abstract void setCOTFUhvk(short CUhvk);
	public abstract void resetCOTFUhvk();
	public abstract void setCOTFUpm(short CUpm);
	public abstract void resetCOTFUpm();
	public abstract void setCFigs(int CFigs);
	public abstract void resetCFigs();
	public abstract void setCOp(short CLdOp); //Landscape - Leading(mode)Op(timize)
	public abstract void resetCOp();
	public abstract void setCNextXC(int CNextXC);
	public abstract void resetCNextXC();
	public abstract void setCNType(int CNType);
	public abstract void resetCNType();
	public abstract void setCSOp(short CSOp);
	public abstract void resetCSOp();
	public abstract void setCAGlyph(int CAGlyph);
	public abstract void resetCAGlyph();
	public abstract void setOJoin(int OJoin);
	public abstract void resetOJoin();
	/**
	 * setCClrTint is a separate setter from the tinted setCClr overload; the contract does not say
	 * how the two relate.
	 */
	public abstract void setCClrTint(double CClrT);
	public abstract void resetCClrTint();
	public abstract void setCForceVG(short CFVG);
	public abstract void resetCForceVG();
	public abstract void setCSTint(double CSTint);
	public abstract void resetCSTint();
	public abstract void setCBShift(double CBShift);
	public abstract void resetCBShift();
	public abstract void setCGradAng(double CGradAng);
	public abstract void resetCGradAng();
	public abstract void setCGradCent(double CGradCent);
	public abstract void resetCGradCent();
	public abstract void setCGradLen(double CGradLen);
	public abstract void resetCGradLen();
	public abstract void setCHang(int CHang);
	public abstract void resetCHang();
	public abstract void setCHla(double CHla);
	public abstract void resetCHla();
	public abstract void setCHll(double CHll);
	public abstract void resetCHll();
	public abstract void setCSGradAng(double CSGradAng);
	public abstract void resetCSGradAng();
	public abstract void setCSGradCent(double CSGradCent);
	public abstract void resetCSGradCent();
	public abstract void setCSGradLen(double CSGradLen);
	public abstract void resetCSGradLen();
	public abstract void setCStrHla(double CStrHla);
	public abstract void resetCStrHla();
	public abstract void setCStrHll(double CStrHll);
	public abstract void resetCStrHll();
	public abstract void setCStrAlign(int StrAlign);
	public abstract void resetCStrAlign();
	public abstract void setCRot(double CRot);
	public abstract void resetCRot();
	/**
	 * Stroke colour has the same three-overload shape as setCClr, and the single resetCStrokeClr
	 * covers all of them.
	 */
	public abstract void setCStrokeClr(String CStrokeClr, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setCStrokeClr(String CStrokeClr, InColorData InColorDataSwatchItem); // Begin Data
		public abstract void setCStrokeClr(String CStrokeClr, double CStrokeClrTint);
	public abstract void resetCStrokeClr();
	public abstract void setCSWeight(double CSWgt);
	public abstract void resetCSWeight();
	
	/**
	 * The Ta-prefixed attributes follow the same pattern: one typed setter and a no-argument
	 * reset.
	 */
	public abstract void setTaCJkgt(short TaCJkgt);
	public abstract void resetTaCJkgt();
	public abstract void setTaImecm(int TaImecm);
	public abstract void resetTaImecm();
	public abstract void setTaSelh(short TaSelh);
	public abstract void resetTaSelh();
	
	/**
	 * setTCStsc, setTCStgc, setTCuc and setTCugc each take the three colour forms, with a single
	 * reset per name covering every overload.
	 */
	public abstract void setTCStsc(String Stsc, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setTCStsc(String Stsc, InColorData InColorDataSwatchItem); // begin data
		public abstract void setTCStsc(String Stsc, double TStscTint);
	public abstract void resetTCStsc();
	public abstract void setTCStgc(String TStgc, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setTCStgc(String TStgc, InColorData InColorDataSwatchItem); // begin data
		public abstract void setTCStgc(String TStgc, double TStgcTint);
	public abstract void resetTCStgc();
	public abstract void setTCStgo(short TStgo);
	public abstract void resetTCStgo();
	public abstract void setTCStgt(double TStgt);
	public abstract void resetTCStgt();
	public abstract void setTCStof(double TStof);
	public abstract void resetTCStof();
	public abstract void setTCStov(short TStov);
	public abstract void resetTCStov();
	public abstract void setTCStti(double TStti);
	public abstract void resetTCStti();
	public abstract void setTCStty(int TStty);
	public abstract void resetTCStty();
	public abstract void setTCStwo(double TStwo);
	public abstract void resetTCStwo();
	
	public abstract void setTCuc(String Tuc, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setTCuc(String Tuc, InColorData InColorDataSwatchItem); // begin data
		public abstract void setTCuc(String Tuc, double TucTint);
	public abstract void resetTCuc();
	public abstract void setTCugc(String Tugc, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setTCugc(String Tugc, InColorData InColorDataSwatchItem); // begin data
		public abstract void setTCugc(String Tugc, double TugcTint);
	public abstract void resetTCugc();
	public abstract void setTCugo(short Tugo);
	public abstract void resetTCugo();
	public abstract void setTCugt(double Tugt);
	public abstract void resetTCugt();
	public abstract void setTCuof(double Tuof);
	public abstract void resetTCuof();
	public abstract void setTCuov(short Tuov);
	public abstract void resetTCuov();
	public abstract void setTCuti(double Tuti);
	public abstract void resetTCuti();
	public abstract void setTCuty(int Tuty);
	public abstract void resetTCuty();
	public abstract void setTCuwo(double Tuwo);
	public abstract void resetTCuwo();
	
	// set Paragraph - Data
	public abstract void setPAutoLP(double PAutoLP);
	public abstract void resetPAutoLP();
	public abstract void setPBrkB(int PBrkB);
	public abstract void resetPBrkB();
	public abstract void setPComp(int PComp);
	public abstract void resetPComp();
	public abstract void setPDCChars(short PDCChars);
	public abstract void resetPDCChars();
	public abstract void setPDCLines(short PDCLines);
	public abstract void resetPDCLines();
	public abstract void setPDesGS(double PDesGS);
	public abstract void resetPDesGS();
	public abstract void setPDesLS(double PDesLS);
	public abstract void resetPDesLS();
	public abstract void setPDesWS(double PDesWS);
	public abstract void resetPDesWS();
	public abstract void setPFirstLI(double PFirstLI);
	public abstract void resetPFirstLI();
	public abstract void setPGAlign(int PGAlign);
	public abstract void resetPGAlign();
	public abstract void setPGFirst(short PGFirst);
	public abstract void resetPGFirst();
	public abstract void setPHyph(int PHyph);
	public abstract void resetPHyph();
	public abstract void setPHyphCap(short PHyphCap);
	public abstract void resetPHyphCap();
	public abstract void setPHyphLL(short PHyphLL);
	public abstract void resetPHyphLL();
	public abstract void setPHyphW(short PHyphW);
	public abstract void resetPHyphW();
	public abstract void setPHyphZ(double PHyphZ);
	public abstract void resetPHyphZ();
	public abstract void setPKFirst(short PKFirst); // Keep first
	public abstract void resetPKFirst();
	/**
	 * Paragraph / Keep - Last
	 */
	public abstract void setPKLast(short PKLast);
	public abstract void resetPKLast();
	public abstract void setPKLines(short PKLines);
	public abstract void resetPKLines();
	public abstract void setPKTog(short PKTog);
	public abstract void resetPKTog();
	public abstract void setPKWith(short PKWith);
	public abstract void resetPKWith();
	public abstract void setPLeftI(double PLeftI);
	public abstract void resetPLeftI();
	public abstract void setPMaxGS(double PMaxGS);
	public abstract void resetPMaxGS();
	public abstract void setPMaxLS(double PMaxLS);
	public abstract void resetPMaxLS();
	public abstract void setPMaxWS(double PMaxWS);
	public abstract void resetPMaxWS();
	public abstract void setPMinCAH(short PMinCAH);
	public abstract void resetPMinCAH();
	public abstract void setPMinCBH(short PMinCBH);
	public abstract void resetPMinCBH();
	public abstract void setPMinGS(double PMinGS);
	public abstract void resetPMinGS();
	public abstract void setPMinLS(double PMinLS);
	public abstract void resetPMinLS();
	public abstract void setPMinWS(double PMinWS);
	public abstract void resetPMinWS();
	/**
	 * Both rule colours, setPRaClr and setPRbClr, have the three colour forms; a literal null
	 * second argument needs a cast, as for setCClr.
	 */
	public abstract void setPRaClr(String PRaClr, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setPRaClr(String PRaClr, InColorData InColorDataSwatchItem); // begin data
		public abstract void setPRaClr(String PRaClr, double PRaClrTint);
	public abstract void resetPRaClr();
	public abstract void setPRaLeftI(double PRaLeftI);
	public abstract void resetPRaLeftI();
	public abstract void setPRaMode(int PRaMode);
	public abstract void resetPRaMode();
	public abstract void setPRaOff(double PRaOff);
	public abstract void resetPRaOff();
	public abstract void setPRaOp(short PRaOp);
	public abstract void resetPRaOp();
	public abstract void setPRaRightI(double PRaRightI);
	public abstract void resetPRaRightI();
	public abstract void setPRaStroke(double PRaStroke);
	public abstract void resetPRaStroke();
	public abstract void setPRaTint(double PRaTint);
	public abstract void resetPRaTint();
	public abstract void setPRbClr(String PRaClr, InGradientData InGradientDataSwatchItem); // InSwatchItem - Slug
		public abstract void setPRbClr(String PRaClr, InColorData InColorDataSwatchItem); // begin data
		public abstract void setPRbClr(String PRaClr, double PRaClrTint);
	public abstract void resetPRbClr();
	public abstract void setPRbLeftI(double PRbLeftI);
	public abstract void resetPRbLeftI();
	public abstract void setPRbMode(int PRbMode);
	public abstract void resetPRbMode();
	public abstract void setPRbOff(double PRbOff);
	public abstract void resetPRbOff();
	public abstract void setPRbOp(short PRbOp);
	public abstract void resetPRbOp();
	public abstract void setPRbRightI(double PRbRightI);
	public abstract void resetPRbRightI();
	public abstract void setPRbStroke(double PRbStroke);
	public abstract void resetPRbStroke();
	public abstract void setPRbTint(double PRbTint);
	public abstract void resetPRbTint();
	public abstract void setPRightI(double PRightI);
	public abstract void resetPRightI();
	public abstract void setPRotR(short PRotR); //Rotation - Rule
	public abstract void resetPRotR();
	public abstract void setPRuleA(short PRuleA);
	public abstract void resetPRuleA();
	public abstract void setPRuleB(short PRuleB);
	public abstract void resetPRuleB();
	public abstract void setPSpaceA(double PSpaceA);
	public abstract void resetPSpaceA();
	public abstract void setPSpaceB(double PSpaceB);
	public abstract void resetPSpaceB();
	public abstract void setPSWAlign(int PSWALign);
	public abstract void resetPSWAlign();
	public abstract void setPSWHyph(short PSWHyph);
	public abstract void resetPSWHyph();
	/**
	 * The whole tab list is passed as one List reference, so an implementation that keeps it
	 * rather than copying it sees later changes to the caller's list; an empty list and resetPTabR
	 * are separate calls that this contract does not treat as the same.
	 */
	public abstract void setPTabR(List<InTabStop> tabStopElement);// InTabStop[]
	public abstract void resetPTabR();
	public abstract void setTAlign(int TAlign);
	public abstract void resetTAlign();
	public abstract void setTapG(short TapG);
	public abstract void resetTapG();
	public abstract void setTbl(short Tbl);
	public abstract void resetTbl();
	/**
	 * setTPraGC and setTPrbGC follow the three-overload colour shape, each cleared by its own
	 * reset.
	 */
	public abstract void setTPraGC(String PraGC, InGradientData gradient); // PGradCol
		public abstract void setTPraGC(String PraGC, InColorData gradient); // begin data
		public abstract void setTPraGC(String PraGC, double tint);
	public abstract void resetTPraGC();
	public abstract void setTPraGO(short PraGO);
	public abstract void resetTPraGO();
	public abstract void setTPraGT(double PraGT);
	public abstract void resetTPraGT();
	public abstract void setTPraST(int PraST);
	public abstract void resetTPraST();
	public abstract void setTPrbGC(String PraGC, InGradientData gradient); // PGradCol
		public abstract void setTPrbGC(String PraGC, InColorData gradient); // begin data
		public abstract void setTPrbGC(String PraGC, double tint);
	public abstract void resetTPrbGC();
	public abstract void setTPrbGO(short PraGO);
	public abstract void resetTPrbGO();
	public abstract void setTPrbGT(double PraGT);
	public abstract void resetTPrbGT();
	public abstract void setTPrbST(int PraST);
	public abstract void resetTPrbST();
	
	public abstract void setBNListType(int BNListType);
	public abstract void resetBNListType();
	/**
	 * IDS is an int here, while setBNListStyle and the two char-style setters take it as a String;
	 * each of these four also takes a MagicNr int, and each has a no-argument reset.
	 */
	public abstract void setBNBulletCharacter(int MagicNr, int IDS);
	public abstract void resetBNBulletCharacter();
	public abstract void setBNNumberingStyle(int BNNSty);
	public abstract void resetBNNumberingStyle();
	public abstract void setBNListStyle(int MagicNr, String IDS);
	public abstract void resetBNListStyle();
	public abstract void setBNBulletCharStyle(int MagicNr, String IDS);
	public abstract void resetBNBulletCharStyle();
	public abstract void setBNNumberCharStyle(int MagicNr, String IDS);
	public abstract void resetBNNumberCharStyle();
	public abstract void setBNBulletAlignment(int BNBAlgn);
	public abstract void resetBNBulletAlignment();
	public abstract void setBNNumberAlignment(int BNNAlgn);
	public abstract void resetBNNumberAlignment();
	/**
	 * The numbering number and the bullet text-after value are passed as Strings, not as numbers.
	 */
	public abstract void setBNNumberingNumber(String BNNumberingNumber);
	public abstract void resetBNNumberingNumber();
	public abstract void setBNBulletTextAfter(String BNBTAft);
	public abstract void resetBNBulletTextAfter();
	
	/**
	 * Each mark call carries a tag type, a short and a CMBuffer payload.
	 */
	public abstract void setTMark(int TagType,short CPrist, CMBuffer TagData);
	/**
	 * Unlike every other reset in this class, resetTMark takes an argument, the tag type, so a
	 * reset can be aimed at one kind of mark.
	 */
	public abstract void resetTMark(int TagType);
	
}
