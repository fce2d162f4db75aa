/*
 * Reads the table attribute element of an XML story through SAX callbacks and turns its child tags
 * into calls on one AbstractTabObjDriver. The constructor binds an XmlElementHelper to that driver
 * and fills it in initHelper, with each entry pairing a child tag constant with a driver setter
 * (putC entries take only the tag). When a child tag opens, startElement tries handlers in turn:
 * the base XmlElement, then the row height and cell width tags, then the two gradient tags, and
 * finally the helper. endElement calls resetTableAttr on the driver, the counterpart of the
 * setTableAttr call made in startElement.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import static com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum.*;

import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDoubleElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

import org.xml.sax.Attributes;

public class XmlTableAttr extends XmlElement {

    /**
     * The one driver this element works on; the same object is handed to the helper and to every
     * XmlColorElement built here.
     */
    private AbstractTabObjDriver tabObjReader = null;
    /**
     * Holds the tag-to-setter entries; it has to be assigned before initHelper runs, because
     * initHelper only adds entries to it.
     */
    private XmlElementHelper<AbstractTabObjDriver> tabObjHelper;

    /**
     * The driver must not be null: it is stored as is, passed on to the helper, and dereferenced
     * later in startElement and endElement.
     */
    public XmlTableAttr(AbstractTabObjDriver tabObjReader) {
        super(IN_XMLSTORY_TAG_AICTABLEATTR.value);
        this.tabObjReader = tabObjReader;
        // The helper is given processTabObjColorElement as its callback, so it can obtain
        // XmlColorElement children built on the same driver.
        this.tabObjHelper = new XmlElementHelper<>(tabObjReader, this::processTabObjColorElement);
        // Must come after the helper assignment above; run any earlier, every put call in
        // initHelper would dereference a null tabObjHelper.
        initHelper();
    }

    /**
     * Returns a started XmlColorElement when the helper reports qName as a color element,
     * otherwise null, so whoever calls it can tell whether the tag was taken.
     */
    final protected XmlElement processTabObjColorElement(String qName, Attributes atts) {
        XmlElement newElement = null;
        if (tabObjHelper.isColorElement(qName)) {
            newElement = new XmlColorElement(tabObjReader, qName);
            // Started at once with the opening tag's attributes, so the returned element already
            // holds them when the caller receives it.
            newElement.startElement(qName, atts);
        }
        return newElement;
    }

    /**
     * Adds one entry per child tag, each binding a tag constant to a method reference on
     * AbstractTabObjDriver; related tags sharing a name prefix are kept together. A tag missing
     * here and not matched in startElement is left to whatever processElement does with it.
     */
    private void initHelper() {
        // putT is used for this table style entry alone; every other entry that names a setter
        // goes through putI, putS or putD.
        tabObjHelper.putT(IN_XMLSTORY_TAG_AICTABLESTYLE, AbstractTabObjDriver::setTableStyle);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCDCTYPE, AbstractTabObjDriver::setTCDCType);

        tabObjHelper.putS(IN_XMLSTORY_TAG_AICSFH, AbstractTabObjDriver::setSfh);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICSFO, AbstractTabObjDriver::setSfo);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICSHO, AbstractTabObjDriver::setSho);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICSLF, AbstractTabObjDriver::setSlf);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTASPACE, AbstractTabObjDriver::setTASpace);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTBSPACE, AbstractTabObjDriver::setTBSpace);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLFPEV, AbstractTabObjDriver::setTCLFPev);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLFPFC, AbstractTabObjDriver::setTCLFPfc);
        // putC entries pass only the tag and bind no driver setter here; in this class, the code
        // that builds something for a color element is processTabObjColorElement, the callback
        // handed to the helper.
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCLFPFCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLFPFOP, AbstractTabObjDriver::setTCLFPfOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLFPFT, AbstractTabObjDriver::setTCLFPft);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLFPSC, AbstractTabObjDriver::setTCLFPsc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCLFPSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLFPSOP, AbstractTabObjDriver::setTCLFPsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLFPST, AbstractTabObjDriver::setTCLFPst);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLFPSV, AbstractTabObjDriver::setTCLFPsv);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPE, AbstractTabObjDriver::setTCLSPe);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPFC, AbstractTabObjDriver::setTCLSPfc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCLSPFCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLSPFOP, AbstractTabObjDriver::setTCLSPfOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSPFT, AbstractTabObjDriver::setTCLSPft);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPFTY, AbstractTabObjDriver::setTCLSPfty);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSPFW, AbstractTabObjDriver::setTCLSPfw);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPS, AbstractTabObjDriver::setTCLSPs);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPSC, AbstractTabObjDriver::setTCLSPsc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCLSPSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLSPSOP, AbstractTabObjDriver::setTCLSPsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSPST, AbstractTabObjDriver::setTCLSPst);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSPSTY, AbstractTabObjDriver::setTCLSPsty);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSPSW, AbstractTabObjDriver::setTCLSPsw);

        // This group and the CS, RS, CBS, CD, CLS, CRS and CTS groups below share one layout: a
        // putC entry, then a putS entry for the Go setter, then a putD entry for the Gt setter.
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCSPFGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCSPFGO, AbstractTabObjDriver::setTCSPfGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCSPFGT, AbstractTabObjDriver::setTCSPfGt);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCSPSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCSPSGO, AbstractTabObjDriver::setTCSPsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCSPSGT, AbstractTabObjDriver::setTCSPsGt);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTFILLPP, AbstractTabObjDriver::setTFillPP);

        // The TOBs, TOLs, TORs and TOTs groups register the same eight tag suffixes in the same
        // order: two putC entries, then Go, Gt, Op, T, Type and Weight setters with putS, putD,
        // putS, putD, putI and putD.
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOBSCLR);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOBSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOBSGO, AbstractTabObjDriver::setTOBsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOBSGT, AbstractTabObjDriver::setTOBsGt);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOBSOP, AbstractTabObjDriver::setTOBsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOBST, AbstractTabObjDriver::setTOBsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTOBSTYPE, AbstractTabObjDriver::setTOBsType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOBSWEIGHT, AbstractTabObjDriver::setTOBsWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOLSCLR);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOLSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOLSGO, AbstractTabObjDriver::setTOLsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOLSGT, AbstractTabObjDriver::setTOLsGt);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOLSOP, AbstractTabObjDriver::setTOLsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOLST, AbstractTabObjDriver::setTOLsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTOLSTYPE, AbstractTabObjDriver::setTOLsType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOLSWEIGHT, AbstractTabObjDriver::setTOLsWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTORSCLR);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTORSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTORSGO, AbstractTabObjDriver::setTORsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTORSGT, AbstractTabObjDriver::setTORsGt);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTORSOP, AbstractTabObjDriver::setTORsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTORST, AbstractTabObjDriver::setTORsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTORSTYPE, AbstractTabObjDriver::setTORsType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTORSWEIGHT, AbstractTabObjDriver::setTORsWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOTSCLR);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTOTSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOTSGO, AbstractTabObjDriver::setTOTsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOTSGT, AbstractTabObjDriver::setTOTsGt);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTOTSOP, AbstractTabObjDriver::setTOTsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOTST, AbstractTabObjDriver::setTOTsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTOTSTYPE, AbstractTabObjDriver::setTOTsType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTOTSWEIGHT, AbstractTabObjDriver::setTOTsWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRSPFGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRSPFGO, AbstractTabObjDriver::setTRSPfGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRSPFGT, AbstractTabObjDriver::setTRSPfGt);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRSPSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRSPSGO, AbstractTabObjDriver::setTRSPsGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRSPSGT, AbstractTabObjDriver::setTRSPsGt);

        // Ten TRWFP entries; compared with the TCLFP set above, this set registers sr where that
        // set registers sc, so a change copied from one group to the other needs checking tag by
        // tag.
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWFPEV, AbstractTabObjDriver::setTRWFPev);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWFPFC, AbstractTabObjDriver::setTRWFPfc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRWFPFCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRWFPFOP, AbstractTabObjDriver::setTRWFPfOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWFPFT, AbstractTabObjDriver::setTRWFPfT);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRWFPSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRWFPSOP, AbstractTabObjDriver::setTRWFPsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWFPST, AbstractTabObjDriver::setTRWFPsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWFPSR, AbstractTabObjDriver::setTRWFPsr);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWFPSV, AbstractTabObjDriver::setTRWFPsv);

        // The fourteen TRWSP entries match the fourteen TCLSP entries suffix for suffix, in the
        // same order and with the same put variants.
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPE, AbstractTabObjDriver::setTRWSPe);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPFC, AbstractTabObjDriver::setTRWSPfc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRWSPFCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRWSPFOP, AbstractTabObjDriver::setTRWSPfOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWSPFT, AbstractTabObjDriver::setTRWSPfT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPFTY, AbstractTabObjDriver::setTRWSPfTy);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWSPFW, AbstractTabObjDriver::setTRWSPfw);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPS, AbstractTabObjDriver::setTRWSPs);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPSC, AbstractTabObjDriver::setTRWSPsc);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRWSPSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRWSPSOP, AbstractTabObjDriver::setTRWSPsOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWSPST, AbstractTabObjDriver::setTRWSPsT);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWSPSTY, AbstractTabObjDriver::setTRWSPsTy);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWSPSW, AbstractTabObjDriver::setTRWSPsw);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTSO, AbstractTabObjDriver::setTSO);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSTINT, AbstractTabObjDriver::setTCLSTint);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCOLSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCOLSOP, AbstractTabObjDriver::setTColSOp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCOLSTYPE, AbstractTabObjDriver::setTColSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCOLSWEIGHT, AbstractTabObjDriver::setTColSWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCSGO, AbstractTabObjDriver::setTCSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCSGT, AbstractTabObjDriver::setTCSGt);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTMAXLSCL, AbstractTabObjDriver::setTMaxLScl);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTMAXRSCL, AbstractTabObjDriver::setTMaxRScl);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICRKSO, AbstractTabObjDriver::setRKSO);


        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCMAXRS, AbstractTabObjDriver::setTCMaxRs);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCMINRS, AbstractTabObjDriver::setTCMinRs);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTROWSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTROWSOP, AbstractTabObjDriver::setTRowSOp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTROWSTYPE, AbstractTabObjDriver::setTRowSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTROWSWEIGHT, AbstractTabObjDriver::setTRowSWeight);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTRSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTRSGO, AbstractTabObjDriver::setTRSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRSGT, AbstractTabObjDriver::setTRSGt);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWGROW, AbstractTabObjDriver::setTRWGrow);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTRWKEEP, AbstractTabObjDriver::setTRWKeep);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTRWSTINT, AbstractTabObjDriver::setTRWSTint);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICCBSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICCBSGO, AbstractTabObjDriver::setCBSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICCBSGT, AbstractTabObjDriver::setCBSGt);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICCDGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICCDGO, AbstractTabObjDriver::setCDGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICCDGT, AbstractTabObjDriver::setCDGt);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICCLSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICCLSGO, AbstractTabObjDriver::setCLSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICCLSGT, AbstractTabObjDriver::setCLSGt);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICCRSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICCRSGO, AbstractTabObjDriver::setCRSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICCRSGT, AbstractTabObjDriver::setCRSGt);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICCTSGC);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICCTSGO, AbstractTabObjDriver::setCTSGo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICCTSGT, AbstractTabObjDriver::setCTSGt);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCBI, AbstractTabObjDriver::setTCBi);

        // The TCBS, TCLS, TCRS and TCTS groups each have six entries in the same order: CLR with
        // putC, Op with putS, t with putD, Trp and Type with putI, and Weight with putD.
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCBSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCBSOP, AbstractTabObjDriver::setTCBSOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCBST, AbstractTabObjDriver::setTCBSt);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCBSTRP, AbstractTabObjDriver::setTCBSTrp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCBSTYPE, AbstractTabObjDriver::setTCBSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCBSWEIGHT, AbstractTabObjDriver::setTCBSWeight);

        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCCLIP, AbstractTabObjDriver::setTCClip);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCFCLR);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCFLO, AbstractTabObjDriver::setTCFLo);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCFOP, AbstractTabObjDriver::setTCFOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCFTINT, AbstractTabObjDriver::setTCFTint);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLI, AbstractTabObjDriver::setTCLi);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCLSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLSOP, AbstractTabObjDriver::setTCLSOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLST, AbstractTabObjDriver::setTCLSt);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSTRP, AbstractTabObjDriver::setTCLSTrp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCLSTYPE, AbstractTabObjDriver::setTCLSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCLSWEIGHT, AbstractTabObjDriver::setTCLSWeight);

        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCLTL, AbstractTabObjDriver::setTCLTl);

        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCMAXVJIPS, AbstractTabObjDriver::setTCMaxVJiPs);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCMINFLO, AbstractTabObjDriver::setTCMinFlo);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCRI, AbstractTabObjDriver::setTCRi);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCROT, AbstractTabObjDriver::setTCRot);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCRSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCRSOP, AbstractTabObjDriver::setTCRSOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCRST, AbstractTabObjDriver::setTCRSt);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCRSTRP, AbstractTabObjDriver::setTCRSTrp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCRSTYPE, AbstractTabObjDriver::setTCRSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCRSWEIGHT, AbstractTabObjDriver::setTCRSWeight);

        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCRTL, AbstractTabObjDriver::setTCRTl);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCTI, AbstractTabObjDriver::setTCTi);

        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTCTSCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTCTSOP, AbstractTabObjDriver::setTCTSOp);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCTST, AbstractTabObjDriver::setTCTSt);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCTSTRP, AbstractTabObjDriver::setTCTSTrp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCTSTYPE, AbstractTabObjDriver::setTCTSType);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTCTSWEIGHT, AbstractTabObjDriver::setTCTSWeight);

        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCTYPE, AbstractTabObjDriver::setTCType);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCVCOMP, AbstractTabObjDriver::setTCVComp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTCVJ, AbstractTabObjDriver::setTCVJ);

        // The TD group mixes all four kinds of entry: string Adorn, Op and Top, a color tag, int
        // Stroke, and double Tint and Weight.
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTDADORN, AbstractTabObjDriver::setTDAdorn);
        tabObjHelper.putC(IN_XMLSTORY_TAG_AICTDCLR);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTDOP, AbstractTabObjDriver::setTDOp);
        tabObjHelper.putI(IN_XMLSTORY_TAG_AICTDSTROKE, AbstractTabObjDriver::setTDStroke);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTDTINT, AbstractTabObjDriver::setTDTint);
        tabObjHelper.putS(IN_XMLSTORY_TAG_AICTDTOP, AbstractTabObjDriver::setTDTop);
        tabObjHelper.putD(IN_XMLSTORY_TAG_AICTDWEIGHT, AbstractTabObjDriver::setTDWeight);

    }

    /**
     * Returns the first non-null result in the order described, or null when no handler takes
     * qName.
     */
    @Override
    public XmlElement startElement(String qName, Attributes atts) {
        // When the base class takes the tag, setTableAttr is called on the driver and none of the
        // checks below run, so a tag the base class accepts never reaches the gradient branches or
        // the helper.
        XmlElement element = super.startElement(qName, atts);
        if (element != null) {
            tabObjReader.setTableAttr();
        } else {
            // No driver method is called for these two tags in this method; a fresh
            // XmlDoubleElement is created, started and returned, so repeated occurrences never
            // share one element.
            if (qName.equals(IN_XMLSTORY_TAG_AICTRWHEIGHT.value)
                    || qName.equals(IN_XMLSTORY_TAG_AICTCLWIDTH.value)) {
                XmlDoubleElement newElement = new XmlDoubleElement(qName);
                newElement.startElement(qName, atts);
                element = newElement;
            } else if (qName.equals(IN_XMLSTORY_TAG_AICTCGFILL.value)) {
                // The value is read from the attribute named by IN_XMLSTORY_TAG_VAL, and
                // startElement runs first so the element has seen the tag's attributes.
                XmlStringElement newElement = new XmlStringElement(qName, IN_XMLSTORY_TAG_VAL.value);
                newElement.startElement(qName, atts);

                // Parsed as soon as the tag opens, before its end tag arrives, so the gradient
                // data has to come from the opening tag's attribute and not from text inside the
                // element.
                GTData gtData = GTData.getInstance(newElement);

                // Five values are passed in this order: start point, angle, length, hAngle,
                // hLength; the stroke branch below passes the same five in the same order to
                // setTCGStroke.
                tabObjReader.setTCGFill(gtData.getStartPoint(), gtData.getAngle(), gtData.getLength(), gtData.gethAngle(), gtData.gethLength());

                element = newElement;
            } else if (qName.equals(IN_XMLSTORY_TAG_AICTCGSTROKE.value)) {
                // The same steps as the fill branch; only the driver method called at the end
                // differs.
                XmlStringElement newElement = new XmlStringElement(qName, IN_XMLSTORY_TAG_VAL.value);
                newElement.startElement(qName, atts);

                GTData gtData = GTData.getInstance(newElement);

                tabObjReader.setTCGStroke(gtData.getStartPoint(), gtData.getAngle(), gtData.getLength(), gtData.gethAngle(), gtData.gethLength());

                element = newElement;
            } else {
                // Any other tag goes to the helper, and its result is returned unchanged, which is
                // null when the helper does not handle qName either.
                element = tabObjHelper.processElement(qName, atts);
                if (element != null) {
                    return element;
                }
            }
        }
        return element;
    }

    /**
     * Calls resetTableAttr on the driver every time, with no check that setTableAttr was called;
     * this override does not call the base endElement.
     */
    @Override
    public void endElement() {
        tabObjReader.resetTableAttr();
    }


}
