/*
 * Turns the SAX events of one story element and its children into calls on a story driver, so that
 * text, character and paragraph attributes, marks, tables and nested layout objects reach the
 * export side in document order. Most attribute tags are looked up in tables that the init methods
 * load into an XmlElementHelper. The few tags that need several attributes read together are
 * handled first by dedicated process methods. Depending on the constructor, the story driver is
 * either given up front or obtained from a layout-object driver when the story's own start tag
 * arrives, and the tables are built only once that driver exists; endElement then closes the write
 * or export begun in startElement.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractLayObjDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlLongElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStorageElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

import org.xml.sax.Attributes;

/**
 * Handles the events of one story element. startElement returns a started handler for each child
 * tag it recognises, or null when it recognises none. characters and processingInstruction send
 * text straight to the story driver.
 */
public class XmlStory extends XmlElement {

	/**
	 * Receives every write, setter and reset call. It is set by the story-driver constructor, or
	 * taken from layObjReader when the opening tag arrives. With the tab-object constructor it
	 * stays null, and characters and processingInstruction then drop their text.
	 */
	protected AbstractStoryDriver					 storyReader				= null;
	/**
	 * Lookup tables from tag name to driver setter or reset. The helper is bound to the
	 * storyReader it was built with, so it must be rebuilt whenever storyReader is replaced, as
	 * startElement does in the layout-object case.
	 */
	protected XmlElementHelper<AbstractStoryDriver>  storyHelper;

	/**
	 * When set, startElement obtains the story driver from it, and endElement finishes the export
	 * through it instead of calling endWrite.
	 */
	protected AbstractLayObjDriver					 layObjReader				= null;
	protected AbstractTabObjDriver					 tabObjReader				= null;
	
	/**
	 * Passed to nested XmlTable and XmlLayObj handlers, and used by processBeginMark to read a
	 * begin mark's type, version and buffer.
	 */
	protected IxStorageXMLAttrReader				 marksAttrReader			= null;
	/**
	 * Only forwarded to the nested XmlTable and XmlLayObj handlers.
	 */
	protected IxStorageXMLAttrReader				 slugsAttrReader			= null;

	/**
	 * Passed unchanged to both startWrite and endWrite, so both ends of the write see the same
	 * value. Only the story-driver constructor sets it; for the other two constructors it stays
	 * false.
	 */
	private boolean									 startDocument				= false;

	/**
	 * Uses the AICTD tag name and stores only the tab-object driver. No story driver or helper is
	 * created, so none of the lookup tables exist for this instance.
	 */
	public XmlStory(AbstractTabObjDriver tabObjReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader)
	{
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICTD.value);
		this.tabObjReader = tabObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	/**
	 * Uses the story tag name but defers the rest. The story driver and the tables are created in
	 * startElement once the opening tag is seen, because layObjReader hands out a driver only
	 * after setStory and startExportStory have been called.
	 */
	public XmlStory(AbstractLayObjDriver layObjReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader)
	{
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY.value);
		this.layObjReader = layObjReader;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	/**
	 * The helper must be built before the init calls. Each init method registers into storyHelper
	 * and would throw NullPointerException if the helper were still null.
	 */
	public XmlStory(AbstractStoryDriver storyReader, IxStorageXMLAttrReader marksAttrReader, IxStorageXMLAttrReader slugsAttrReader, boolean startDocument)
	{
		super(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY.value);
		this.storyReader = storyReader;
		// The method reference gives the helper a way back into this element, so it can build
		// colour handlers bound to the same storyReader.
		this.storyHelper = new XmlElementHelper<AbstractStoryDriver>(storyReader, this::processStoryColorElement);
		
		// This sequence of seven init calls is repeated in startElement for the layout-object
		// case. A new table group has to be added in both places, or one of the two paths will not
		// know its tags.
		initStringMap();
		initIdNameMap();
		initColorMap();
		initDoubleMap();
		initIntegerMap();
		initShortMap();
		initEndMap();

		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;

		this.startDocument = startDocument;
	}

	/**
	 * Registers the tags handled through putT, each bound to the driver setter that receives the
	 * element's value. The method is protected so a subclass can extend the table. An override
	 * runs from the constructor before the subclass's own fields are initialised, and it runs
	 * again from startElement.
	 */
	protected void initStringMap()
	{
		storyHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSTYLE, AbstractStoryDriver::setPStyle);
		storyHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTYLE, AbstractStoryDriver::setCStyle);
		storyHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLANG, AbstractStoryDriver::setCLang);

		// BNAdvancedList codes
		storyHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER, AbstractStoryDriver::setBNNumberingNumber);
		storyHelper.putT(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER, AbstractStoryDriver::setBNBulletTextAfter);
	}

	/**
	 * Registers the tags handled through putIdName with their AbstractStoryDriver setters. Each of
	 * these three tags also has a reset entry at the end of initEndMap.
	 */
	protected void initIdNameMap()
	{
		storyHelper.putIdName(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTSTYLE, AbstractStoryDriver::setBNListStyle);
		storyHelper.putIdName(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARSTYLE, AbstractStoryDriver::setBNBulletCharStyle);
		storyHelper.putIdName(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERCHARSTYLE, AbstractStoryDriver::setBNNumberCharStyle);
	}

	/**
	 * Colour tags are registered without a setter. processStoryColorElement, the callback given to
	 * the helper, builds an XmlColorElement for the tags the helper reports as colour elements,
	 * and that handler writes through storyReader.
	 */
	protected void initColorMap()
	{
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC);
		storyHelper.putC(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC);
	}

	/**
	 * Registers the tags routed through putD, each with the AbstractStoryDriver setter the helper
	 * calls when that tag appears inside the story.
	 */
	protected void initDoubleMap()
	{
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSIZE, AbstractStoryDriver::setCSize);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSIZE, AbstractStoryDriver::setCSize);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLEAD, AbstractStoryDriver::setCLead);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTRACK, AbstractStoryDriver::setCTrack);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCVERTS, AbstractStoryDriver::setCVerts);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHSCALE, AbstractStoryDriver::setCHScale);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSKEW, AbstractStoryDriver::setCSkew);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCILGS, AbstractStoryDriver::setCIlgs);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCKERN, AbstractStoryDriver::setCKern);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLRTINT, AbstractStoryDriver::setCClrTint);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTINT, AbstractStoryDriver::setCSTint);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSHIFT, AbstractStoryDriver::setCBShift);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADANG, AbstractStoryDriver::setCGradAng);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADCENT, AbstractStoryDriver::setCGradCent);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADLEN, AbstractStoryDriver::setCGradLen);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHLA, AbstractStoryDriver::setCHla);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHLL, AbstractStoryDriver::setCHll);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADANG, AbstractStoryDriver::setCSGradAng);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADCENT, AbstractStoryDriver::setCSGradCent);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADLEN, AbstractStoryDriver::setCSGradLen);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRHLA, AbstractStoryDriver::setCStrHla);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRHLL, AbstractStoryDriver::setCStrHll);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCROT, AbstractStoryDriver::setCRot);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSWEIGHT, AbstractStoryDriver::setCSWeight);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGT, AbstractStoryDriver::setTCStgt);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTOF, AbstractStoryDriver::setTCStof);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTTI, AbstractStoryDriver::setTCStti);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTWO, AbstractStoryDriver::setTCStwo);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGT, AbstractStoryDriver::setTCugt);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUOF, AbstractStoryDriver::setTCuof);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUTI, AbstractStoryDriver::setTCuti);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUWO, AbstractStoryDriver::setTCuwo);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAUTOLP, AbstractStoryDriver::setPAutoLP);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESGS, AbstractStoryDriver::setPDesGS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESLS, AbstractStoryDriver::setPDesLS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESWS, AbstractStoryDriver::setPDesWS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPFIRSTLI, AbstractStoryDriver::setPFirstLI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHZ, AbstractStoryDriver::setPHyphZ);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPLEFTI, AbstractStoryDriver::setPLeftI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXGS, AbstractStoryDriver::setPMaxGS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXLS, AbstractStoryDriver::setPMaxLS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXWS, AbstractStoryDriver::setPMaxWS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINGS, AbstractStoryDriver::setPMinGS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINLS, AbstractStoryDriver::setPMinLS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINWS, AbstractStoryDriver::setPMinWS);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRALEFTI, AbstractStoryDriver::setPRaLeftI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAOFF, AbstractStoryDriver::setPRaOff);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRARIGHTI, AbstractStoryDriver::setPRaRightI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRASTROKE, AbstractStoryDriver::setPRaStroke);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRATINT, AbstractStoryDriver::setPRaTint);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBLEFTI, AbstractStoryDriver::setPRbLeftI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBOFF, AbstractStoryDriver::setPRbOff);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBRIGHTI, AbstractStoryDriver::setPRbRightI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBSTROKE, AbstractStoryDriver::setPRbStroke);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBTINT, AbstractStoryDriver::setPRbTint);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRIGHTI, AbstractStoryDriver::setPRightI);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSPACEA, AbstractStoryDriver::setPSpaceA);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSPACEB, AbstractStoryDriver::setPSpaceB);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGT, AbstractStoryDriver::setTPraGT);
		storyHelper.putD(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGT, AbstractStoryDriver::setTPrbGT);
	}

	/**
	 * Registers the putI tags with their setters. A tag that is missing from every table and from
	 * processElement makes startElement return null, so its content is not handled by this
	 * element.
	 */
	protected void initIntegerMap()
	{
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCAUTOPK, AbstractStoryDriver::setCAutoPK);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCASE, AbstractStoryDriver::setCCase);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCPOS, AbstractStoryDriver::setCPos);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCUND, AbstractStoryDriver::setCUnd);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLEADMOD, AbstractStoryDriver::setCLeadMod);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFIGS, AbstractStoryDriver::setCFigs);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNEXTXC, AbstractStoryDriver::setCNextXC);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNTYPE, AbstractStoryDriver::setCNType);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCAGLYPH, AbstractStoryDriver::setCAGlyph);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICOJOIN, AbstractStoryDriver::setOJoin);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHANG, AbstractStoryDriver::setCHang);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRALIGN, AbstractStoryDriver::setCStrAlign);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTAIMECM, AbstractStoryDriver::setTaImecm);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTTY, AbstractStoryDriver::setTCStty);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUTY, AbstractStoryDriver::setTCuty);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPBRKB, AbstractStoryDriver::setPBrkB);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPCOMP, AbstractStoryDriver::setPComp);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPGALIGN, AbstractStoryDriver::setPGAlign);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPH, AbstractStoryDriver::setPHyph);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAMODE, AbstractStoryDriver::setPRaMode);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBMODE, AbstractStoryDriver::setPRbMode);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSWALIGN, AbstractStoryDriver::setPSWAlign);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTALIGN, AbstractStoryDriver::setTAlign);
		storyHelper.putI(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAST, AbstractStoryDriver::setTPraST);
	}

	/**
	 * Registers the putS tags with their setters. This includes the list tags at the end, which
	 * also get reset entries in initEndMap.
	 */
	protected void initShortMap()
	{
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTHRU, AbstractStoryDriver::setCSThru);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNBRK, AbstractStoryDriver::setCNBrk);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFFRAC, AbstractStoryDriver::setCOTFFrac);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFDLIG, AbstractStoryDriver::setCOTFDLig);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFORD, AbstractStoryDriver::setCOTFOrd);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFSWA, AbstractStoryDriver::setCOTFSwa);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFTIA, AbstractStoryDriver::setCOTFTia);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFSTA, AbstractStoryDriver::setCOTFSta);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLIG, AbstractStoryDriver::setCLig);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFCA, AbstractStoryDriver::setCOTFCa);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFRI, AbstractStoryDriver::setCOTFRi);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFUHVK, AbstractStoryDriver::setCOTFUhvk);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFUPM, AbstractStoryDriver::setCOTFUpm);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSOP, AbstractStoryDriver::setCSOp);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOP, AbstractStoryDriver::setCOp);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFORCEVG, AbstractStoryDriver::setCForceVG);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTACJKGT, AbstractStoryDriver::setTaCJkgt);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTASELH, AbstractStoryDriver::setTaSelh);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGO, AbstractStoryDriver::setTCStgo);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTOV, AbstractStoryDriver::setTCStov);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGO, AbstractStoryDriver::setTCugo);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUOV, AbstractStoryDriver::setTCuov);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPGFIRST, AbstractStoryDriver::setPGFirst);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINCAH, AbstractStoryDriver::setPMinCAH);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINCBH, AbstractStoryDriver::setPMinCBH);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBST, AbstractStoryDriver::setTPrbST);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDCCHARS, AbstractStoryDriver::setPComp);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDCCHARS, AbstractStoryDriver::setPDCChars);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDCLINES, AbstractStoryDriver::setPDCLines);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHCAP, AbstractStoryDriver::setPHyphCap);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHLL, AbstractStoryDriver::setPHyphLL);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHW, AbstractStoryDriver::setPHyphW);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKFIRST, AbstractStoryDriver::setPKFirst);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKLAST, AbstractStoryDriver::setPKLast);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKLINES, AbstractStoryDriver::setPKLines);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKTOG, AbstractStoryDriver::setPKTog);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKWITH, AbstractStoryDriver::setPKWith);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAOP, AbstractStoryDriver::setPRaOp);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBOP, AbstractStoryDriver::setPRbOp);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPROTR, AbstractStoryDriver::setPRotR);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRULEA, AbstractStoryDriver::setPRuleA);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRULEB, AbstractStoryDriver::setPRuleB);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSWHYPH, AbstractStoryDriver::setPSWHyph);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTAPG, AbstractStoryDriver::setTapG);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTBL, AbstractStoryDriver::setTbl);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGO, AbstractStoryDriver::setTPraGO);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGO, AbstractStoryDriver::setTPrbGO);

		// BNAdvancedList codes
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTTYPE, AbstractStoryDriver::setBNListType);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGSTYLE, AbstractStoryDriver::setBNNumberingStyle);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETALIGNMENT, AbstractStoryDriver::setBNBulletAlignment);
		storyHelper.putS(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERALIGNMENT, AbstractStoryDriver::setBNNumberAlignment);
	}

	/**
	 * Registers reset methods. Most use the tag constants without the AIC prefix, which are
	 * separate constants from the setter tags. The list tags at the end reuse the same constants
	 * as the setter tables. Several resets, such as CFONT, CFACE, CSPECG, PTABR and
	 * BNBULLETCHARACTER, pair with values that are set by the dedicated process methods rather
	 * than by a table.
	 */
	protected void initEndMap()
	{
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CFONT, AbstractStoryDriver::resetCFont);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CFACE, AbstractStoryDriver::resetCFace);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CCLR, AbstractStoryDriver::resetCClr);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSIZE, AbstractStoryDriver::resetCSize);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CLEAD, AbstractStoryDriver::resetCLead);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CTRACK, AbstractStoryDriver::resetCTrack);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CVERTS, AbstractStoryDriver::resetCVerts);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CHSCALE, AbstractStoryDriver::resetCHScale);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSKEW, AbstractStoryDriver::resetCSkew);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CAUTOPK, AbstractStoryDriver::resetCAutoPK);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CILGS, AbstractStoryDriver::resetCIlgs);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSPECG, AbstractStoryDriver::resetCSpecG);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CLEADMOD, AbstractStoryDriver::resetCLeadMod);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CHANG, AbstractStoryDriver::resetCHang);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CKERN, AbstractStoryDriver::resetCKern);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CCASE, AbstractStoryDriver::resetCCase);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CPOS, AbstractStoryDriver::resetCPos);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CUND, AbstractStoryDriver::resetCUnd);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTHRU, AbstractStoryDriver::resetCSThru);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CLANG, AbstractStoryDriver::resetCLang);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CNBRK, AbstractStoryDriver::resetCNBrk);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFFRAC, AbstractStoryDriver::resetCOTFFrac);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFDLIG, AbstractStoryDriver::resetCOTFDLig);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFORD, AbstractStoryDriver::resetCOTFOrd);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFSWA, AbstractStoryDriver::resetCOTFSwa);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFTIA, AbstractStoryDriver::resetCOTFTia);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFSTA, AbstractStoryDriver::resetCOTFSta);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CLIG, AbstractStoryDriver::resetCLig);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFCA, AbstractStoryDriver::resetCOTFCa);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFRI, AbstractStoryDriver::resetCOTFRi);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFUHVK, AbstractStoryDriver::resetCOTFUhvk);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COTFUPM, AbstractStoryDriver::resetCOTFUpm);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CFIGS, AbstractStoryDriver::resetCFigs);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_COP, AbstractStoryDriver::resetCOp);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CNEXTXC, AbstractStoryDriver::resetCNextXC);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CNTYPE, AbstractStoryDriver::resetCNType);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSOP, AbstractStoryDriver::resetCSOp);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CAGLYPH, AbstractStoryDriver::resetCAGlyph);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_OJOIN, AbstractStoryDriver::resetOJoin);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CLRTINT, AbstractStoryDriver::resetCClrTint);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CFORCEVG, AbstractStoryDriver::resetCForceVG);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTINT, AbstractStoryDriver::resetCSTint);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CBSHIFT, AbstractStoryDriver::resetCBShift);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADANG, AbstractStoryDriver::resetCGradAng);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADCENT, AbstractStoryDriver::resetCGradCent);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADLEN, AbstractStoryDriver::resetCGradLen);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CHLA, AbstractStoryDriver::resetCHla);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CHLL, AbstractStoryDriver::resetCHll);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADANG, AbstractStoryDriver::resetCSGradAng);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADCENT, AbstractStoryDriver::resetCSGradCent);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADLEN, AbstractStoryDriver::resetCSGradLen);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRHLA, AbstractStoryDriver::resetCStrHla);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRHLL, AbstractStoryDriver::resetCStrHll);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRALIGN, AbstractStoryDriver::resetCStrAlign);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CROT, AbstractStoryDriver::resetCRot);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSTROKECLR, AbstractStoryDriver::resetCStrokeClr);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_CSWEIGHT, AbstractStoryDriver::resetCSWeight);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TACJKGT, AbstractStoryDriver::resetTaCJkgt);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TAIMECM, AbstractStoryDriver::resetTaImecm);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TASELH, AbstractStoryDriver::resetTaSelh);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTSC, AbstractStoryDriver::resetTCStsc);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGC, AbstractStoryDriver::resetTCStgc);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGO, AbstractStoryDriver::resetTCStgo);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGT, AbstractStoryDriver::resetTCStgt);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTOF, AbstractStoryDriver::resetTCStof);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTOV, AbstractStoryDriver::resetTCStov);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTTI, AbstractStoryDriver::resetTCStti);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTTY, AbstractStoryDriver::resetTCStty);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTWO, AbstractStoryDriver::resetTCStwo);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUC, AbstractStoryDriver::resetTCuc);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGC, AbstractStoryDriver::resetTCugc);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGO, AbstractStoryDriver::resetTCugo);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGT, AbstractStoryDriver::resetTCugt);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUOF, AbstractStoryDriver::resetTCuof);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUOV, AbstractStoryDriver::resetTCuov);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUTI, AbstractStoryDriver::resetTCuti);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUTY, AbstractStoryDriver::resetTCuty);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TCUWO, AbstractStoryDriver::resetTCuwo);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PAUTOLP, AbstractStoryDriver::resetPAutoLP);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PBRKB, AbstractStoryDriver::resetPBrkB);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PCOMP, AbstractStoryDriver::resetPComp);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PDCCHARS, AbstractStoryDriver::resetPDCChars);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PDCLINES, AbstractStoryDriver::resetPDCLines);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PDESGS, AbstractStoryDriver::resetPDesGS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PDESLS, AbstractStoryDriver::resetPDesLS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PDESWS, AbstractStoryDriver::resetPDesWS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PFIRSTLI, AbstractStoryDriver::resetPFirstLI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PGALIGN, AbstractStoryDriver::resetPGAlign);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PGFIRST, AbstractStoryDriver::resetPGFirst);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPH, AbstractStoryDriver::resetPHyph);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHCAP, AbstractStoryDriver::resetPHyphCap);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHLL, AbstractStoryDriver::resetPHyphLL);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHW, AbstractStoryDriver::resetPHyphW);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHZ, AbstractStoryDriver::resetPHyphZ);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PKFIRST, AbstractStoryDriver::resetPKFirst);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PKLAST, AbstractStoryDriver::resetPKLast);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PKLINES, AbstractStoryDriver::resetPKLines);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PKTOG, AbstractStoryDriver::resetPKTog);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PKWITH, AbstractStoryDriver::resetPKWith);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PLEFTI, AbstractStoryDriver::resetPLeftI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXGS, AbstractStoryDriver::resetPMaxGS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXLS, AbstractStoryDriver::resetPMaxLS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXWS, AbstractStoryDriver::resetPMaxWS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMINCAH, AbstractStoryDriver::resetPMinCAH);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMINCBH, AbstractStoryDriver::resetPMinCBH);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMINGS, AbstractStoryDriver::resetPMinGS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMINLS, AbstractStoryDriver::resetPMinLS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PMINWS, AbstractStoryDriver::resetPMinWS);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRACLR, AbstractStoryDriver::resetPRaClr);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRALEFTI, AbstractStoryDriver::resetPRaLeftI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRAMODE, AbstractStoryDriver::resetPRaMode);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRAOFF, AbstractStoryDriver::resetPRaOff);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRAOP, AbstractStoryDriver::resetPRaOp);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRARIGHTI, AbstractStoryDriver::resetPRaRightI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRASTROKE, AbstractStoryDriver::resetPRaStroke);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRATINT, AbstractStoryDriver::resetPRaTint);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBCLR, AbstractStoryDriver::resetPRbClr);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBLEFTI, AbstractStoryDriver::resetPRbLeftI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBMODE, AbstractStoryDriver::resetPRbMode);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBOFF, AbstractStoryDriver::resetPRbOff);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBOP, AbstractStoryDriver::resetPRbOp);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBRIGHTI, AbstractStoryDriver::resetPRbRightI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBSTROKE, AbstractStoryDriver::resetPRbStroke);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRBTINT, AbstractStoryDriver::resetPRbTint);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRIGHTI, AbstractStoryDriver::resetPRightI);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PROTR, AbstractStoryDriver::resetPRotR);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRULEA, AbstractStoryDriver::resetPRuleA);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PRULEB, AbstractStoryDriver::resetPRuleB);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PSPACEA, AbstractStoryDriver::resetPSpaceA);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PSPACEB, AbstractStoryDriver::resetPSpaceB);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PSWALIGN, AbstractStoryDriver::resetPSWAlign);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PSWHYPH, AbstractStoryDriver::resetPSWHyph);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_PTABR, AbstractStoryDriver::resetPTabR);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TALIGN, AbstractStoryDriver::resetTAlign);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TAPG, AbstractStoryDriver::resetTapG);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TBL, AbstractStoryDriver::resetTbl);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGC, AbstractStoryDriver::resetTPraGC);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGO, AbstractStoryDriver::resetTPraGO);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGT, AbstractStoryDriver::resetTPraGT);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAST, AbstractStoryDriver::resetTPraST);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGC, AbstractStoryDriver::resetTPrbGC);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGO, AbstractStoryDriver::resetTPrbGO);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGT, AbstractStoryDriver::resetTPrbGT);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBST, AbstractStoryDriver::resetTPrbST);

		// BNAdvancedList codes
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTTYPE, AbstractStoryDriver::resetBNListType);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGSTYLE, AbstractStoryDriver::resetBNNumberingStyle);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETALIGNMENT, AbstractStoryDriver::resetBNBulletAlignment);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERALIGNMENT, AbstractStoryDriver::resetBNNumberAlignment);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARACTER, AbstractStoryDriver::resetBNBulletCharacter);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTSTYLE, AbstractStoryDriver::resetBNListStyle);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARSTYLE, AbstractStoryDriver::resetBNBulletCharStyle);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERCHARSTYLE, AbstractStoryDriver::resetBNNumberCharStyle);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER, AbstractStoryDriver::resetBNNumberingNumber);
		storyHelper.putE(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER, AbstractStoryDriver::resetBNBulletTextAfter);
	}

	/**
	 * Callback for the helper. It returns an already started XmlColorElement for a colour tag, or
	 * null when the helper does not treat qName as a colour element. It is final, so subclasses
	 * cannot change how colour children are built.
	 */
	protected final XmlElement processStoryColorElement(String qName, Attributes atts)
	{
		XmlElement newElement = null;
		if (storyHelper.isColorElement(qName)) {
			newElement = new XmlColorElement(storyReader, qName);
			// The handler is started here so it has read the opening attributes before it is
			// returned.
			newElement.startElement(qName, atts);
		}

		return newElement;
	}

	/**
	 * Reads the font name as the element value and sets it on the driver, adding the FACE
	 * attribute when present. Example: a font tag carrying a face calls setCFont(name, face); one
	 * without it calls setCFont(name).
	 */
	private XmlElement processFontName(String qName, Attributes atts)
	{
		XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_FONTNAME.value);
		newElement.startElement(qName, atts);
		String name = newElement.getValue();

		// Attributes.getIndex returns -1 when the attribute is absent, and that selects the
		// single-argument overload.
		int index = atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_FACE.value);
		if (index != -1) {
			String fontFace = atts.getValue(index);
			storyReader.setCFont(name, fontFace);
		} else {
			storyReader.setCFont(name);
		}

		return newElement;
	}

	/**
	 * Passes the bullet's type and value to the driver only when both attributes are present. If
	 * either is missing, the element is still returned but nothing is set. Example: type="2" and
	 * val="65" call setBNBulletCharacter(2, 65).
	 */
	private XmlElement processBNBulletCharacter(String qName, Attributes atts)
	{
		XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARACTER.value);
		newElement.startElement(qName, atts);

		int typeIndex = atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
		int valueIndex = atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value);
		if (typeIndex != -1 && valueIndex != -1) {
			// Integer.parseInt throws NumberFormatException for non-numeric text, so both
			// attributes must be plain decimal integers.
			int type = Integer.parseInt(atts.getValue(typeIndex));
			int value = Integer.parseInt(atts.getValue(valueIndex));
			storyReader.setBNBulletCharacter(type, value);
		}

		return newElement;
	}

	/**
	 * Takes the glyph's name from the element value and its numeric id from the ID attribute, then
	 * passes both to setCSpecG.
	 */
	private XmlElement processGlyph(String qName, Attributes atts)
	{
		XmlStringElement newElement = new XmlStringElement(qName);
		newElement.startElement(qName, atts);
		String name = newElement.getValue();
		int index = atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_ID.value);
		// The id defaults to 0 when the ID attribute is missing, so setCSpecG is called for every
		// glyph tag. Example: id="42" calls setCSpecG(42, name); without an id it calls
		// setCSpecG(0, name).
		int glyphId = 0;
		if (index != -1)
		{
			String value  = atts.getValue(index);
			// Integer.valueOf throws NumberFormatException on non-numeric text. Its boxed result
			// is unboxed into the int.
			glyphId = Integer.valueOf(value);
		}
		storyReader.setCSpecG(glyphId,name);
		return newElement;
	}


	/**
	 * Reads the face name together with the IAXIS and NAXE attributes and passes all three to
	 * setCFace.
	 */
	private XmlElement processFontFace(String qName, Attributes atts)
	{
		XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_FONTNAME.value);
		newElement.startElement(qName, atts);
		String name = newElement.getValue();
		// Looking up an attribute by name returns null when it is missing. NAXE must therefore be
		// present and numeric, or Integer.parseInt below throws NumberFormatException.
		String iaxis = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_IAXIS.value);
		String naxe = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAXE.value);

		// equals is called on the constant, so a missing IAXIS attribute (null) gives false rather
		// than an exception. Only text exactly equal to the TRUE constant gives true.
		boolean iaxisBool = InXMLTagEnum.IN_XMLSTORY_TAG_TRUE.value.equals(iaxis)? true: false;
		storyReader.setCFace(name, iaxisBool, Integer.parseInt(naxe));

		return newElement;
	}

	/**
	 * Handles the tags that need more than a single table lookup. The first matching branch wins
	 * and its handler is returned. A null result means no match, and startElement then falls back
	 * to storyHelper.
	 */
	private XmlElement processElement(String qName, Attributes atts)
	{
		XmlElement element = null;

		// Each comparison uses equals against a constant, so matching is exact and case-sensitive.
		if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICFRAMEIDLIST.value))
			element = processFrameIdList(qName, atts);
		else if(qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARACTER.value))
			element = processBNBulletCharacter(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFONT.value))
			element = processFontName(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFACE.value))
			element = processFontFace(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSPECG.value))
			element = processGlyph(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICPTABR.value)) {
			// Tab settings get their own handler bound to storyReader, which is started with the
			// opening attributes before being returned.
			element = new XmlTabulatorElement(storyReader, qName);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICBEGINMARK.value))
			element = processBeginMark(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICENDMARK.value))
			element = processEndMark(qName, atts);
		else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTABLE.value)) {
			// Nested tables and layout objects get a new handler that shares storyReader and both
			// attribute readers, so their content is written into this same story.
			element = new XmlTable(storyReader, marksAttrReader, slugsAttrReader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICLAYOBJ.value)) {
			element = new XmlLayObj(storyReader, marksAttrReader, slugsAttrReader);
			element.startElement(qName, atts);
		} else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR.value)) {
			element = new XmlColorDataElement((XmlColorElement) null);

		}

		return element;
	}

	/**
	 * Handles the opening of this element and of every child tag. A non-null result from the
	 * superclass is treated as this element's own opening. A null result means a child tag, which
	 * is tried first against processElement and then against the helper's tables.
	 */
	@Override
	public XmlElement startElement(String qName, Attributes atts)
	{
		// The superclass sees every tag first, and only its result decides whether this is the
		// story's own opening or a child.
		XmlElement element = super.startElement(qName, atts);
		if (element != null) {
			if (storyReader != null) {
				// Starts the write on a driver given to the constructor. endElement later calls
				// endWrite with the same flag.
				storyReader.startWrite(startDocument);
			} else if (layObjReader != null) {
				layObjReader.setStory();
				storyReader = layObjReader.startExportStory();
				storyHelper = new XmlElementHelper<AbstractStoryDriver>(storyReader, this::processStoryColorElement);
				
				initStringMap();
				initIdNameMap();
				initColorMap();
				initDoubleMap();
				initIntegerMap();
				initShortMap();
				initEndMap();

			}
		} else {
			/********** content processing *************/
			element = processElement(qName, atts);
			// The dedicated handlers take precedence over the table lookup, so a tag handled both
			// here and in a table is handled here.
			if (element != null)
				return element;

			// Returns null when no table knows the tag, and that null is passed back to the
			// caller.
			element = storyHelper.processElement(qName, atts);
			if (element != null)
				return element;

		}

		return element;
	}

	/**
	 * Gives the frame id list its own handler bound to storyReader, started with the opening
	 * attributes.
	 */
	private XmlElement processFrameIdList(String qName, Attributes atts)
	{
		XmlElement newElement = new XmlFrameIdList(storyReader);
		newElement.startElement(qName, atts);
		return newElement;
	}

	/**
	 * Reads the mark's numeric TYPE attribute and ends the matching mark on the driver. Example:
	 * TYPE="3" calls resetTMark(3).
	 */
	private XmlElement processEndMark(String qName, Attributes atts)
	{
		XmlLongElement newElement = new XmlLongElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value);
		newElement.startElement(qName, atts);
		int value = newElement.getValue();
		storyReader.resetTMark(value);
		return newElement;
	}

	/**
	 * Reads a begin mark through marksAttrReader and passes its type, version and buffer to
	 * setTMark.
	 */
	private XmlElement processBeginMark(String qName, Attributes atts)
	{
		XmlStorageElement newElement = new XmlStorageElement(qName, marksAttrReader);
		newElement.startElement(qName, atts);
		// The cast to short keeps only the low 16 bits of a wider value. For example, an int of
		// 70000 becomes 4464.
		short markType = (short) newElement.getBufferType();
		short version = newElement.getBufferVersion();
		CMBuffer buffer = newElement.getBuffer();
		storyReader.setTMark(markType, version, buffer);
		return newElement;
	}

	/**
	 * Writes element text to the driver after normalising breaks. CR and LF pairs collapse, but a
	 * repeated CR or LF counts as separate breaks. Example: "a\r\nb\n\nc" is written as
	 * "a\rb\r\rc".
	 */
	@Override
	public void characters(String value) {
		// Normalize line breaks (CR, LF, CRLF, LFCR) to a single CR
		StringBuilder builder = new StringBuilder();
		int count = value.length();
		for (int i = 0; i < count; i++) {
			char currentChar = value.charAt(i);
			if (isNewlineCharacter(currentChar)) {
				builder.append('\r');
				// Looks one character ahead. A break at the very end of the text is written as a
				// single CR, and only a different newline character is swallowed.
				if (i + 1 < count) {
					char nextChar = value.charAt(i + 1);
					if (isNewlineCharacter(nextChar) && nextChar != value.charAt(i)) { // CRLF or LFCR counts as one break
						i++;
					}
				}
			} else {
				// The two Unicode separators are mapped directly and never merged with a
				// neighbouring CR or LF. U+2028 therefore stays a line feed in the output, while
				// U+2029 becomes a CR.
				if (currentChar == '\u2029') { // Unicode - "Paragraph Separator"
					builder.append('\r');
				} else if (currentChar == '\u2028') { // Unicode - "Line Separator"
					builder.append('\n');
				} else {
					builder.append(currentChar);
				}
			}
		}

		// Nothing is written for empty input, or when no story driver exists.
		if (storyReader != null && builder.length() != 0) {
			storyReader.write(builder.toString());
		}

	}

	private boolean isNewlineCharacter(char character) {
		return character == '\r' || character == '\n';
	}

	/**
	 * Writes a single character given as a processing instruction whose target is the ACE
	 * constant. Instructions with any other target are ignored.
	 */
	@Override
	public void processingInstruction(String target, String data)
	{
		if (InXMLTagEnum.IN_XMLSTORY_TAG_ACE.value.equals(target)) {
			// Byte.parseByte accepts only decimal text from -128 to 127. Anything else throws
			// NumberFormatException to the caller.
			Byte byteValue = Byte.parseByte(data);
			String text = "";
			// Casting a byte to char sign-extends. Example: data "9" writes a tab, and data "-1"
			// writes U+FFFF.
			text += (char) byteValue.byteValue();
			if (storyReader != null) {
				storyReader.write(text);
			}
		}
	}

	/**
	 * Closes what startElement opened. A layout-object driver takes precedence even though
	 * storyReader is also set by then, so endWrite is not called in that case. With only a
	 * constructor-given story driver, endWrite receives the same startDocument flag as startWrite.
	 */
	@Override
	public void endElement()
	{
		if (layObjReader != null) {
			// endExportStory runs before resetStory, undoing in reverse the setStory then
			// startExportStory order used in startElement.
			layObjReader.endExportStory();
			layObjReader.resetStory();
		} else if (storyReader != null) {
			storyReader.endWrite(startDocument);
		}
	}
}
