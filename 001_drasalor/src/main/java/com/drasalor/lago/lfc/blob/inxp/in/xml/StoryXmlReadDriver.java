/*
 * Parses a story XML stream and passes everything reported about it on to a second story driver,
 * the writer given at construction. export builds a StoryXmlHandler around this driver, the two
 * attribute readers and the logging handler, and feeds the stream through an XmlReader. Because
 * the handler receives this object rather than the writer, any driver call it makes goes through
 * the overrides below. Each override checks the writer for null and then passes its arguments on
 * unchanged, so with a null writer a read still runs but produces no output. Table and layout
 * objects met inside a story get their own read drivers, built around the writer's matching
 * drivers and sharing the same two attribute readers.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlReader;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads story XML and forwards its content to a writer driver.
 *
 */
public class StoryXmlReadDriver extends AbstractStoryDriver {

    /**
     * Target of every forwarded call. It is assigned only in the constructor. Null is accepted: it
     * turns each override into a no-op and makes both startExport methods return null.
     */
    private AbstractStoryDriver     writer          = null;
    /**
     * Passed as the same instance to the XML handler in export and to every nested table and
     * layout read driver, so one reader serves the story and everything created from it. It is not
     * checked for null anywhere in this class.
     */
    private IxStorageXMLAttrReader marksAttrReader = null;
    /**
     * Shared exactly like marksAttrReader: the handler and each nested driver get this instance,
     * and no per-object copy is made.
     */
    private IxStorageXMLAttrReader slugsAttrReader = null;

    /**
     * Stores the three collaborators without validation, so any of them may be null. Nothing else
     * in this class reassigns them, so the writer chosen here receives all output for the life of
     * the driver.
     */
    public StoryXmlReadDriver(AbstractStoryDriver writer, IxStorageXMLAttrReader marksAttrReader,
                              IxStorageXMLAttrReader slugsAttrReader) {
        this.writer = writer;
        this.marksAttrReader = marksAttrReader;
        this.slugsAttrReader = slugsAttrReader;
    }


    /*=============================================================================
    // Import/Export methods
    //===========================================================================*/

    /** Starts reading XML from a given stream. */
    public void export(InputStream stream, ILoggingHandler logHelper) throws ComoException {
        // A new handler and reader are built on every call, so export can run again on another
        // stream and no parse state carries over between calls. No close call appears in this
        // method, so closing the stream is left to the caller or to XmlReader.
        try {
            // Passing this driver instead of writer puts every driver call the handler makes
            // through the null checks and the table and layout wrapping in this class before
            // anything reaches the writer.
            DefaultHandler handler = new StoryXmlHandler(this, marksAttrReader, slugsAttrReader, logHelper);
            // The encoding name is fixed at this line and no parameter of export can change it.
            // The third argument is always false.
            XmlReader reader = new XmlReader(handler, "UTF-8", false);
            // Only IOException is converted below. Other exceptions raised while reading leave
            // this method as they were thrown.
            reader.read(stream);
        } catch (IOException e) {
            // Keeps the IOException as the cause and adds its message after a newline. For
            // example, a failure with message "Stream closed" yields text whose second line is
            // "Stream closed". Every such failure uses ErrorType.UNDEFINED.
            throw new ComoException("Can not import InDesign story xml:\n" + e.getMessage(), ErrorType.UNDEFINED, e);
        }
    }


    /**
     * Opens a write section on the writer and forwards the tableCell flag as given. This class
     * does not pair startWrite with endWrite or count nesting, so keeping them balanced is the
     * caller's job.
     */
    @Override
    public void startWrite(final boolean tableCell) {
        if (this.writer != null) {
            this.writer.startWrite(tableCell);
        }
    }

    /**
     * No check ties this flag to the one passed to startWrite; the writer receives whatever value
     * arrives here.
     */
    @Override
    public void endWrite(final boolean tableCell) {
        if (this.writer != null) {
            this.writer.endWrite(tableCell);
        }
    }

    /**
     * Returns a read driver for a table object only when both the writer and the writer's own
     * table driver exist. If either is null the result is null, so callers must handle null. For
     * example, a writer whose startExportTabObj returns null makes this method return null without
     * creating a TabObjXmlReadDriver.
     */
    @Override
    public AbstractTabObjDriver startExportTabObj() {
        TabObjXmlReadDriver retValue = null;
        if (this.writer != null) {
            AbstractTabObjDriver tableObjWriter = this.writer.startExportTabObj();
            if (tableObjWriter != null) {
                // Returns a wrapper rather than the writer's driver itself, so table content also
                // passes through a read driver that holds the same marks and slugs readers as this
                // one. Each call creates a new wrapper; none is cached or reused.
                retValue = new TabObjXmlReadDriver(tableObjWriter, this.marksAttrReader, this.slugsAttrReader);
            }
        }
        return retValue;
    }

    /**
     * Forwarded whenever the writer exists, even if startExportTabObj returned null. This driver
     * keeps no record of an open table object.
     */
    @Override
    public void endExportTabObj() {
        if (this.writer != null) {
            this.writer.endExportTabObj();
        }
    }

    /**
     * Follows the same pattern as startExportTabObj, but for layout objects. A null writer, or a
     * null layout driver from the writer, gives null. Otherwise the result is a fresh
     * LayObjXmlReadDriver around the writer's driver.
     */
    @Override
    public AbstractLayObjDriver startExportLayObj() {
        LayObjXmlReadDriver retValue = null;
        if (this.writer != null) {
            AbstractLayObjDriver layObjWriter = this.writer.startExportLayObj();
            if (layObjWriter != null) {
                retValue = new LayObjXmlReadDriver(layObjWriter, this.marksAttrReader, this.slugsAttrReader);
            }
        }
        return retValue;
    }

    /**
     * Like endExportTabObj, this is sent to the writer without checking that a layout object was
     * ever started.
     */
    @Override
    public void endExportLayObj() {
        if (this.writer != null) {
            this.writer.endExportLayObj();
        }
    }

    /**
     * Hands on the same List reference without copying or inspecting it, so a null or empty list
     * reaches the writer unchanged.
     */
    @Override
    public void setFrameIDList(final List<Integer> value) {
        if (this.writer != null) {
            this.writer.setFrameIDList(value);
        }
    }

    /**
     * Text reaches the writer exactly as received, and empty or null strings are not filtered.
     * Nothing is buffered, so text and attribute calls reach the writer in the order they arrive
     * here.
     */
    @Override
    public void write(final String text) {
        if (this.writer != null) {
            this.writer.write(text);
        }
    }

    /*=============================================================================
    // Methods overridden from AbstractStoryDriver
    //===========================================================================*/

    @Override
    public void setPStyle(String styleName) {
        // The style name passes through untouched. No lookup or validation happens here, so
        // handling an unknown name is left to the writer.
        if (this.writer != null) {
            this.writer.setPStyle(styleName);
        }
    }

    @Override
    public void setCStyle(String styleName) {
        // Forwarded like setPStyle. Neither style setter has a reset counterpart in this class.
        if (this.writer != null) {
            this.writer.setCStyle(styleName);
        }
    }

    @Override
    public void setCFont(String fontName) {
        // Two setCFont overloads exist but only one resetCFont. This form sends only the name,
        // with no face value.
        if (this.writer != null) {
            this.writer.setCFont(fontName);
        }
    }

    @Override
    public void setCFont(String fontName, String fontFace) {
        // Name and face go to the writer in one call, so they arrive together rather than as two
        // separate updates.
        if (this.writer != null) {
            this.writer.setCFont(fontName, fontFace);
        }
    }

    /**
     * Like every reset here except resetTMark, this takes no argument and only forwards. Which
     * value is restored is decided by the writer.
     */
    @Override
    public void resetCFont() {
        if (this.writer != null) {
            this.writer.resetCFont();
        }
    }

    @Override
    public void setCFace(String fontName, boolean italic, int nNaxe) {
        // The font name, the italic flag and the int nNaxe are forwarded together unchanged. nNaxe
        // is not range-checked here.
        if (this.writer != null) {
            this.writer.setCFace(fontName, italic, nNaxe);
        }
    }

    @Override
    public void resetCFace() {
        if (this.writer != null) {
            this.writer.resetCFace();
        }
    }

    @Override
    public void setCClr(String fillOrStroke, InGradientData gradData) {
        // The three setCClr overloads differ only in the type of their second parameter, and Java
        // picks one from the static type at the call site. A bare null literal as the second
        // argument therefore fails to compile, because InGradientData and InColorData both match;
        // a cast is needed.
        if (this.writer != null) {
            this.writer.setCClr(fillOrStroke, gradData);
        }
    }

    @Override
    public void setCClr(String fillOrStroke, InColorData colorData) {
        // The InColorData object is handed on by reference. This method makes no copy, so later
        // changes to that object are visible to a writer that keeps it.
        if (this.writer != null) {
            this.writer.setCClr(fillOrStroke, colorData);
        }
    }

    @Override
    public void setCClr(String fillOrStroke, double nColor) {
        // A numeric color travels as a double. An int argument widens automatically, so
        // setCClr(name, 3) reaches the writer as 3.0.
        if (this.writer != null) {
            this.writer.setCClr(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetCClr() {
        // One reset serves all three setCClr overloads, whichever of them was used to set the
        // value.
        if (this.writer != null) {
            this.writer.resetCClr();
        }
    }

    @Override
    public void setCSize(double nX) {
        // Doubles like this one are forwarded with no clamping or unit conversion. setCSize(12.5)
        // arrives as 12.5, and negative or NaN values pass through as well.
        if (this.writer != null) {
            this.writer.setCSize(nX);
        }
    }

    @Override
    public void resetCSize() {
        if (this.writer != null) {
            this.writer.resetCSize();
        }
    }

    @Override
    public void setCLead(double nX) {
        // Set and reset are independent calls. A reset with no earlier set is still forwarded,
        // because this class keeps no state about which values are set.
        if (this.writer != null) {
            this.writer.setCLead(nX);
        }
    }

    @Override
    public void resetCLead() {
        if (this.writer != null) {
            this.writer.resetCLead();
        }
    }

    @Override
    public void setCTrack(double nTrack) {
        // Takes a double, so a fractional value such as 25.5 survives. An int-typed neighbour such
        // as setCAutoPK would not accept 25.5 without a cast, and the cast would truncate it to
        // 25.
        if (this.writer != null) {
            this.writer.setCTrack(nTrack);
        }
    }

    @Override
    public void resetCTrack() {
        if (this.writer != null) {
            this.writer.resetCTrack();
        }
    }

    @Override
    public void setCVerts(double nX) {
        // setCVerts and setCHScale are separate settings. A call to one sends nothing for the
        // other, and this class never derives one from the other.
        if (this.writer != null) {
            this.writer.setCVerts(nX);
        }
    }

    @Override
    public void resetCVerts() {
        if (this.writer != null) {
            this.writer.resetCVerts();
        }
    }

    @Override
    public void setCHScale(double nX) {
        if (this.writer != null) {
            this.writer.setCHScale(nX);
        }
    }

    @Override
    public void resetCHScale() {
        if (this.writer != null) {
            this.writer.resetCHScale();
        }
    }

    @Override
    public void setCSkew(double nX) {
        // Negative and non-finite doubles are forwarded as they are; for example, setCSkew(-15.0)
        // arrives as -15.0.
        if (this.writer != null) {
            this.writer.setCSkew(nX);
        }
    }

    @Override
    public void resetCSkew() {
        if (this.writer != null) {
            this.writer.resetCSkew();
        }
    }

    @Override
    public void setCAutoPK(int nX) {
        // Int settings are passed on without a range check, so a value such as -1 reaches the
        // writer as -1.
        if (this.writer != null) {
            this.writer.setCAutoPK(nX);
        }
    }

    @Override
    public void resetCAutoPK() {
        if (this.writer != null) {
            this.writer.resetCAutoPK();
        }
    }

    @Override
    public void setCIlgs(double nX) {
        if (this.writer != null) {
            this.writer.setCIlgs(nX);
        }
    }

    @Override
    public void resetCIlgs() {
        if (this.writer != null) {
            this.writer.resetCIlgs();
        }
    }

    @Override
    public void setCKern(double nX) {
        // Kerning and tracking go to the writer as separate calls with separate resets. Nothing
        // here combines the two values.
        if (this.writer != null) {
            this.writer.setCKern(nX);
        }
    }

    @Override
    public void resetCKern() {
        if (this.writer != null) {
            this.writer.resetCKern();
        }
    }

    @Override
    public void setCCase(int nX) {
        // The int codes for CCase, CPos and CUnd pass through with no mapping table in this class,
        // so what each number means is decided by the writer.
        if (this.writer != null) {
            this.writer.setCCase(nX);
        }
    }

    @Override
    public void resetCCase() {
        if (this.writer != null) {
            this.writer.resetCCase();
        }
    }

    @Override
    public void setCPos(int nX) {
        if (this.writer != null) {
            this.writer.setCPos(nX);
        }
    }

    @Override
    public void resetCPos() {
        if (this.writer != null) {
            this.writer.resetCPos();
        }
    }

    @Override
    public void setCUnd(int nX) {
        if (this.writer != null) {
            this.writer.setCUnd(nX);
        }
    }

    @Override
    public void resetCUnd() {
        if (this.writer != null) {
            this.writer.resetCUnd();
        }
    }

    @Override
    public void setCSpecG(int nX, String glyph) {
        // The int and the glyph string travel in one call. A null glyph is neither rejected nor
        // replaced here.
        if (this.writer != null) {
            this.writer.setCSpecG(nX, glyph);
        }
    }

    @Override
    public void resetCSpecG() {
        if (this.writer != null) {
            this.writer.resetCSpecG();
        }
    }

    @Override
    public void setCSThru(short nX) {
        // A short parameter cannot take an int expression without a cast, so callers write
        // setCSThru((short) 1). The value is forwarded as a short.
        if (this.writer != null) {
            this.writer.setCSThru(nX);
        }
    }

    @Override
    public void resetCSThru() {
        if (this.writer != null) {
            this.writer.resetCSThru();
        }
    }

    @Override
    public void setCLang(String lang) {
        // The language string is forwarded as given, including null or empty.
        if (this.writer != null) {
            this.writer.setCLang(lang);
        }
    }

    @Override
    public void resetCLang() {
        if (this.writer != null) {
            this.writer.resetCLang();
        }
    }

    @Override
    public void setCNBrk(short nX) {
        // A short holds -32768 to 32767. A caller that narrows a larger int, for example (short)
        // 40000, sends -25536, and nothing here detects the wrap.
        if (this.writer != null) {
            this.writer.setCNBrk(nX);
        }
    }

    @Override
    public void resetCNBrk() {
        if (this.writer != null) {
            this.writer.resetCNBrk();
        }
    }

    @Override
    public void setCOTFFrac(short nX) {
        // Every COTF setter in this class takes a short, forwards it unchanged and has a matching
        // argument-free reset.
        if (this.writer != null) {
            this.writer.setCOTFFrac(nX);
        }
    }

    @Override
    public void resetCOTFFrac() {
        if (this.writer != null) {
            this.writer.resetCOTFFrac();
        }
    }

    @Override
    public void setCOTFDLig(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFDLig(nX);
        }
    }

    @Override
    public void resetCOTFDLig() {
        if (this.writer != null) {
            this.writer.resetCOTFDLig();
        }
    }

    @Override
    public void setCOTFOrd(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFOrd(nX);
        }
    }

    @Override
    public void resetCOTFOrd() {
        if (this.writer != null) {
            this.writer.resetCOTFOrd();
        }
    }

    @Override
    public void setCOTFSwa(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFSwa(nX);
        }
    }

    @Override
    public void resetCOTFSwa() {
        if (this.writer != null) {
            this.writer.resetCOTFSwa();
        }
    }

    @Override
    public void setCOTFTia(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFTia(nX);
        }
    }

    @Override
    public void resetCOTFTia() {
        if (this.writer != null) {
            this.writer.resetCOTFTia();
        }
    }

    @Override
    public void setCOTFSta(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFSta(nX);
        }
    }

    @Override
    public void resetCOTFSta() {
        if (this.writer != null) {
            this.writer.resetCOTFSta();
        }
    }

    @Override
    public void setCLeadMod(int nX) {
        // Unlike its short-typed neighbours, this takes an int, so no cast is needed at the call
        // site.
        if (this.writer != null) {
            this.writer.setCLeadMod(nX);
        }
    }

    @Override
    public void resetCLeadMod() {
        if (this.writer != null) {
            this.writer.resetCLeadMod();
        }
    }

    @Override
    public void setCLig(short nX) {
        // setCLig and the COTF settings are forwarded as independent calls, so no combination of
        // them is checked here.
        if (this.writer != null) {
            this.writer.setCLig(nX);
        }
    }

    @Override
    public void resetCLig() {
        if (this.writer != null) {
            this.writer.resetCLig();
        }
    }

    @Override
    public void setCOTFCa(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFCa(nX);
        }
    }

    @Override
    public void resetCOTFCa() {
        if (this.writer != null) {
            this.writer.resetCOTFCa();
        }
    }

    @Override
    public void setCOTFRi(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFRi(nX);
        }
    }

    @Override
    public void resetCOTFRi() {
        if (this.writer != null) {
            this.writer.resetCOTFRi();
        }
    }

    @Override
    public void setCOTFUhvk(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFUhvk(nX);
        }
    }

    @Override
    public void resetCOTFUhvk() {
        if (this.writer != null) {
            this.writer.resetCOTFUhvk();
        }
    }

    @Override
    public void setCOTFUpm(short nX) {
        if (this.writer != null) {
            this.writer.setCOTFUpm(nX);
        }
    }

    @Override
    public void resetCOTFUpm() {
        if (this.writer != null) {
            this.writer.resetCOTFUpm();
        }
    }

    @Override
    public void setCFigs(int nX) {
        // The int value for CFigs is forwarded without checking it against the short-typed COTF
        // settings around it.
        if (this.writer != null) {
            this.writer.setCFigs(nX);
        }
    }

    @Override
    public void resetCFigs() {
        if (this.writer != null) {
            this.writer.resetCFigs();
        }
    }

    @Override
    public void setCOp(short nX) {
        // setCOp and setCSOp are distinct calls with their own resets. Setting one never forwards
        // anything for the other.
        if (this.writer != null) {
            this.writer.setCOp(nX);
        }
    }

    @Override
    public void resetCOp() {
        if (this.writer != null) {
            this.writer.resetCOp();
        }
    }

    @Override
    public void setCNextXC(int nX) {
        // setCNextXC and setCNType both take an int and forward it unchanged; a value of 0 is
        // passed on like any other.
        if (this.writer != null) {
            this.writer.setCNextXC(nX);
        }
    }

    @Override
    public void resetCNextXC() {
        if (this.writer != null) {
            this.writer.resetCNextXC();
        }
    }

    @Override
    public void setCNType(int nX) {
        if (this.writer != null) {
            this.writer.setCNType(nX);
        }
    }

    @Override
    public void resetCNType() {
        if (this.writer != null) {
            this.writer.resetCNType();
        }
    }

    @Override
    public void setCSOp(short nX) {
        if (this.writer != null) {
            this.writer.setCSOp(nX);
        }
    }

    @Override
    public void resetCSOp() {
        if (this.writer != null) {
            this.writer.resetCSOp();
        }
    }

    @Override
    public void setCAGlyph(int nX) {
        // The int for CAGlyph is forwarded as a plain number. No glyph lookup or validation
        // happens here.
        if (this.writer != null) {
            this.writer.setCAGlyph(nX);
        }
    }

    @Override
    public void resetCAGlyph() {
        if (this.writer != null) {
            this.writer.resetCAGlyph();
        }
    }

    @Override
    public void setOJoin(int nX) {
        // Named without the C prefix of its neighbours but forwarded the same way. The name must
        // still match a method in AbstractStoryDriver, because @Override fails to compile
        // otherwise.
        if (this.writer != null) {
            this.writer.setOJoin(nX);
        }
    }

    @Override
    public void resetOJoin() {
        if (this.writer != null) {
            this.writer.resetOJoin();
        }
    }

    @Override
    public void setCClrTint(double nX) {
        // The CClrTint and CSTint values are separate. Each reset forwards only its own call, so
        // resetting one leaves the other untouched in the calls the writer receives.
        if (this.writer != null) {
            this.writer.setCClrTint(nX);
        }
    }

    @Override
    public void resetCClrTint() {
        if (this.writer != null) {
            this.writer.resetCClrTint();
        }
    }

    @Override
    public void setCForceVG(short nX) {
        // Takes a short, so the same cast and narrowing rule as setCNBrk applies at the call site.
        if (this.writer != null) {
            this.writer.setCForceVG(nX);
        }
    }

    @Override
    public void resetCForceVG() {
        if (this.writer != null) {
            this.writer.resetCForceVG();
        }
    }

    @Override
    public void setCSTint(double nX) {
        if (this.writer != null) {
            this.writer.setCSTint(nX);
        }
    }

    @Override
    public void resetCSTint() {
        if (this.writer != null) {
            this.writer.resetCSTint();
        }
    }

    @Override
    public void setCBShift(double nShift) {
        // The shift value is forwarded as given. A shift of 0.0 is passed on like any other value
        // rather than treated as a reset.
        if (this.writer != null) {
            this.writer.setCBShift(nShift);
        }
    }

    @Override
    public void resetCBShift() {
        if (this.writer != null) {
            this.writer.resetCBShift();
        }
    }

    @Override
    public void setCGradAng(double nAngle) {
        // Angle, center and length each arrive as a separate double call, so the writer may
        // receive one without the others. An angle of 450 arrives as 450 and is not reduced modulo
        // 360.
        if (this.writer != null) {
            this.writer.setCGradAng(nAngle);
        }
    }

    @Override
    public void resetCGradAng() {
        if (this.writer != null) {
            this.writer.resetCGradAng();
        }
    }

    @Override
    public void setCGradCent(double nCenter) {
        if (this.writer != null) {
            this.writer.setCGradCent(nCenter);
        }
    }

    @Override
    public void resetCGradCent() {
        if (this.writer != null) {
            this.writer.resetCGradCent();
        }
    }

    @Override
    public void setCGradLen(double nLen) {
        if (this.writer != null) {
            this.writer.setCGradLen(nLen);
        }
    }

    @Override
    public void resetCGradLen() {
        if (this.writer != null) {
            this.writer.resetCGradLen();
        }
    }

    @Override
    public void setCHang(int nX) {
        // setCHang takes an int, while the setCHla and setCHll values that follow take doubles.
        // Passing 1.5 to setCHang does not compile without a cast.
        if (this.writer != null) {
            this.writer.setCHang(nX);
        }
    }

    @Override
    public void resetCHang() {
        if (this.writer != null) {
            this.writer.resetCHang();
        }
    }

    @Override
    public void setCHla(double nX) {
        // setCHla and setCHll are forwarded independently, with no rule checked between them. The
        // CStrHla and CStrHll pair further down follows the same pattern.
        if (this.writer != null) {
            this.writer.setCHla(nX);
        }
    }

    @Override
    public void resetCHla() {
        if (this.writer != null) {
            this.writer.resetCHla();
        }
    }

    @Override
    public void setCHll(double nX) {
        if (this.writer != null) {
            this.writer.setCHll(nX);
        }
    }

    @Override
    public void resetCHll() {
        if (this.writer != null) {
            this.writer.resetCHll();
        }
    }

    @Override
    public void setCSGradAng(double nX) {
        // A second gradient-geometry group with its own setters and resets sits beside the CGrad
        // group. This class never copies a value from one group into the other.
        if (this.writer != null) {
            this.writer.setCSGradAng(nX);
        }
    }

    @Override
    public void resetCSGradAng() {
        if (this.writer != null) {
            this.writer.resetCSGradAng();
        }
    }

    @Override
    public void setCSGradCent(double nCenter) {
        if (this.writer != null) {
            this.writer.setCSGradCent(nCenter);
        }
    }

    @Override
    public void resetCSGradCent() {
        if (this.writer != null) {
            this.writer.resetCSGradCent();
        }
    }

    @Override
    public void setCSGradLen(double nLen) {
        if (this.writer != null) {
            this.writer.setCSGradLen(nLen);
        }
    }

    @Override
    public void resetCSGradLen() {
        if (this.writer != null) {
            this.writer.resetCSGradLen();
        }
    }

    @Override
    public void setCStrHla(double nX) {
        // Paired with setCStrHll below. Like setCHla, the double is forwarded without a range
        // check.
        if (this.writer != null) {
            this.writer.setCStrHla(nX);
        }
    }

    @Override
    public void resetCStrHla() {
        if (this.writer != null) {
            this.writer.resetCStrHla();
        }
    }

    @Override
    public void setCStrHll(double nX) {
        if (this.writer != null) {
            this.writer.setCStrHll(nX);
        }
    }

    @Override
    public void resetCStrHll() {
        if (this.writer != null) {
            this.writer.resetCStrHll();
        }
    }

    @Override
    public void setCStrAlign(int nAlign) {
        // The alignment arrives as an int code and is forwarded without mapping.
        if (this.writer != null) {
            this.writer.setCStrAlign(nAlign);
        }
    }

    @Override
    public void resetCStrAlign() {
        if (this.writer != null) {
            this.writer.resetCStrAlign();
        }
    }

    @Override
    public void setCRot(double nX) {
        // A rotation such as -90.0 or 720.0 is forwarded as given; no normalisation to a range
        // happens here.
        if (this.writer != null) {
            this.writer.setCRot(nX);
        }
    }

    @Override
    public void resetCRot() {
        if (this.writer != null) {
            this.writer.resetCRot();
        }
    }

    @Override
    public void setCStrokeClr(String fillOrStroke, InGradientData gradData) {
        // Same three-overload pattern as setCClr, reset by the single resetCStrokeClr. The
        // fillOrStroke string is forwarded without checking its value.
        if (this.writer != null) {
            this.writer.setCStrokeClr(fillOrStroke, gradData);
        }
    }

    @Override
    public void setCStrokeClr(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setCStrokeClr(fillOrStroke, colorData);
        }
    }

    @Override
    public void setCStrokeClr(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setCStrokeClr(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetCStrokeClr() {
        if (this.writer != null) {
            this.writer.resetCStrokeClr();
        }
    }

    @Override
    public void setCSWeight(double nX) {
        // The double is passed on unchanged; a weight of 0.0 is forwarded rather than treated as
        // removing the setting.
        if (this.writer != null) {
            this.writer.setCSWeight(nX);
        }
    }

    @Override
    public void resetCSWeight() {
        if (this.writer != null) {
            this.writer.resetCSWeight();
        }
    }

    @Override
    public void setTaCJkgt(short nX) {
        // The Ta setters mix parameter types: setTaCJkgt and setTaSelh take a short and setTaImecm
        // takes an int, so only the short-typed ones need a cast at the call site.
        if (this.writer != null) {
            this.writer.setTaCJkgt(nX);
        }

    }

    @Override
    public void resetTaCJkgt() {
        if (this.writer != null) {
            this.writer.resetTaCJkgt();
        }
    }

    @Override
    public void setTaImecm(int bImeCompatible) {
        // bImeCompatible is typed int and is forwarded as an int; this method converts nothing.
        if (this.writer != null) {
            this.writer.setTaImecm(bImeCompatible);
        }
    }

    @Override
    public void resetTaImecm() {
        if (this.writer != null) {
            this.writer.resetTaImecm();
        }
    }

    @Override
    public void setTaSelh(short nX) {
        if (this.writer != null) {
            this.writer.setTaSelh(nX);
        }
    }

    @Override
    public void resetTaSelh() {
        if (this.writer != null) {
            this.writer.resetTaSelh();
        }
    }

    @Override
    public void setTCStsc(String fillOrStroke, InGradientData gradData) {
        // Each TCSt setter from here down has a TCu counterpart below with the same parameter
        // types. The three-overload color form behaves as described for setCClr.
        if (this.writer != null) {
            this.writer.setTCStsc(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTCStsc(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTCStsc(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTCStsc(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTCStsc(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTCStsc() {
        if (this.writer != null) {
            this.writer.resetTCStsc();
        }
    }

    @Override
    public void setTCStgc(String fillOrStroke, InGradientData gradData) {
        if (this.writer != null) {
            this.writer.setTCStgc(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTCStgc(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTCStgc(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTCStgc(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTCStgc(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTCStgc() {
        if (this.writer != null) {
            this.writer.resetTCStgc();
        }
    }

    @Override
    public void setTCStgo(short nX) {
        // Short-typed, so the same narrowing rule as setCNBrk applies to callers.
        if (this.writer != null) {
            this.writer.setTCStgo(nX);
        }
    }

    @Override
    public void resetTCStgo() {
        if (this.writer != null) {
            this.writer.resetTCStgo();
        }
    }

    @Override
    public void setTCStgt(double nX) {
        // The TCStgt, TCStof, TCStti and TCStwo values are independent double calls, and nothing
        // here checks one against another.
        if (this.writer != null) {
            this.writer.setTCStgt(nX);
        }
    }

    @Override
    public void resetTCStgt() {
        if (this.writer != null) {
            this.writer.resetTCStgt();
        }
    }

    @Override
    public void setTCStof(double nX) {
        if (this.writer != null) {
            this.writer.setTCStof(nX);
        }
    }

    @Override
    public void resetTCStof() {
        if (this.writer != null) {
            this.writer.resetTCStof();
        }
    }

    @Override
    public void setTCStov(short nX) {
        if (this.writer != null) {
            this.writer.setTCStov(nX);
        }
    }

    @Override
    public void resetTCStov() {
        if (this.writer != null) {
            this.writer.resetTCStov();
        }
    }

    @Override
    public void setTCStti(double nX) {
        if (this.writer != null) {
            this.writer.setTCStti(nX);
        }
    }

    @Override
    public void resetTCStti() {
        if (this.writer != null) {
            this.writer.resetTCStti();
        }
    }

    @Override
    public void setTCStty(int nX) {
        // An int type code passed through without mapping; for example, 2 arrives as 2.
        if (this.writer != null) {
            this.writer.setTCStty(nX);
        }
    }

    @Override
    public void resetTCStty() {
        if (this.writer != null) {
            this.writer.resetTCStty();
        }
    }

    @Override
    public void setTCStwo(double nX) {
        if (this.writer != null) {
            this.writer.setTCStwo(nX);
        }
    }

    @Override
    public void resetTCStwo() {
        if (this.writer != null) {
            this.writer.resetTCStwo();
        }
    }

    @Override
    public void setTCuc(String fillOrStroke, InGradientData gradData) {
        // Start of the TCu color overloads, which mirror setTCStsc and share a single reset,
        // resetTCuc.
        if (this.writer != null) {
            this.writer.setTCuc(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTCuc(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTCuc(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTCuc(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTCuc(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTCuc() {
        if (this.writer != null) {
            this.writer.resetTCuc();
        }
    }

    @Override
    public void setTCugc(String fillOrStroke, InGradientData gradData) {
        if (this.writer != null) {
            this.writer.setTCugc(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTCugc(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTCugc(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTCugc(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTCugc(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTCugc() {
        if (this.writer != null) {
            this.writer.resetTCugc();
        }
    }

    @Override
    public void setTCugo(short nX) {
        // Mirrors setTCStgo, including the short parameter and the need for a cast from int.
        if (this.writer != null) {
            this.writer.setTCugo(nX);
        }
    }

    @Override
    public void resetTCugo() {
        if (this.writer != null) {
            this.writer.resetTCugo();
        }
    }

    @Override
    public void setTCugt(double nX) {
        if (this.writer != null) {
            this.writer.setTCugt(nX);
        }
    }

    @Override
    public void resetTCugt() {
        if (this.writer != null) {
            this.writer.resetTCugt();
        }
    }

    @Override
    public void setTCuof(double nX) {
        if (this.writer != null) {
            this.writer.setTCuof(nX);
        }
    }

    @Override
    public void resetTCuof() {
        if (this.writer != null) {
            this.writer.resetTCuof();
        }
    }

    @Override
    public void setTCuov(short nX) {
        if (this.writer != null) {
            this.writer.setTCuov(nX);
        }
    }

    @Override
    public void resetTCuov() {
        if (this.writer != null) {
            this.writer.resetTCuov();
        }
    }

    @Override
    public void setTCuti(double y) {
        // The parameter is named y rather than nX but is forwarded in the same way.
        if (this.writer != null) {
            this.writer.setTCuti(y);
        }
    }

    @Override
    public void resetTCuti() {
        if (this.writer != null) {
            this.writer.resetTCuti();
        }
    }

    @Override
    public void setTCuty(int nX) {
        if (this.writer != null) {
            this.writer.setTCuty(nX);
        }
    }

    @Override
    public void resetTCuty() {
        if (this.writer != null) {
            this.writer.resetTCuty();
        }
    }

    @Override
    public void setTCuwo(double nX) {
        if (this.writer != null) {
            this.writer.setTCuwo(nX);
        }
    }

    @Override
    public void resetTCuwo() {
        if (this.writer != null) {
            this.writer.resetTCuwo();
        }
    }

    @Override
    public void setPAutoLP(double nX) {
        // The P-prefixed setters that start here follow the same rules as the C-prefixed ones: no
        // checks, no state, one forward per call.
        if (this.writer != null) {
            this.writer.setPAutoLP(nX);
        }
    }

    @Override
    public void resetPAutoLP() {
        if (this.writer != null) {
            this.writer.resetPAutoLP();
        }
    }

    @Override
    public void setPBrkB(int nX) {
        // setPBrkB and setPComp take int codes. Both are forwarded without validation, so an
        // unknown code reaches the writer unchanged.
        if (this.writer != null) {
            this.writer.setPBrkB(nX);
        }
    }

    @Override
    public void resetPBrkB() {
        if (this.writer != null) {
            this.writer.resetPBrkB();
        }
    }

    @Override
    public void setPComp(int nX) {
        if (this.writer != null) {
            this.writer.setPComp(nX);
        }
    }

    @Override
    public void resetPComp() {
        if (this.writer != null) {
            this.writer.resetPComp();
        }
    }

    @Override
    public void setPDCChars(short nX) {
        // setPDCChars and setPDCLines take shorts and are sent as separate calls, so the writer
        // may get one without the other.
        if (this.writer != null) {
            this.writer.setPDCChars(nX);
        }
    }

    @Override
    public void resetPDCChars() {
        if (this.writer != null) {
            this.writer.resetPDCChars();
        }
    }

    @Override
    public void setPDCLines(short nX) {
        if (this.writer != null) {
            this.writer.setPDCLines(nX);
        }
    }

    @Override
    public void resetPDCLines() {
        if (this.writer != null) {
            this.writer.resetPDCLines();
        }
    }

    @Override
    public void setPDesGS(double nX) {
        // GS, LS and WS each come as a Des, Max and Min triple, one call per value. No ordering
        // rule is checked, so setPMinWS(120) after setPMaxWS(80) reaches the writer exactly as
        // given.
        if (this.writer != null) {
            this.writer.setPDesGS(nX);
        }
    }

    @Override
    public void resetPDesGS() {
        if (this.writer != null) {
            this.writer.resetPDesGS();
        }
    }

    @Override
    public void setPDesLS(double nX) {
        if (this.writer != null) {
            this.writer.setPDesLS(nX);
        }
    }

    @Override
    public void resetPDesLS() {
        if (this.writer != null) {
            this.writer.resetPDesLS();
        }
    }

    @Override
    public void setPDesWS(double nX) {
        if (this.writer != null) {
            this.writer.setPDesWS(nX);
        }
    }

    @Override
    public void resetPDesWS() {
        if (this.writer != null) {
            this.writer.resetPDesWS();
        }
    }

    @Override
    public void setPFirstLI(double nX) {
        // Indent values such as this one, setPLeftI and setPRightI are separate doubles. A
        // negative value like -12.0 is forwarded without complaint.
        if (this.writer != null) {
            this.writer.setPFirstLI(nX);
        }
    }

    @Override
    public void resetPFirstLI() {
        if (this.writer != null) {
            this.writer.resetPFirstLI();
        }
    }

    @Override
    public void setPGAlign(int nX) {
        // An int code forwarded without mapping, like the other int-typed P setters.
        if (this.writer != null) {
            this.writer.setPGAlign(nX);
        }
    }

    @Override
    public void resetPGAlign() {
        if (this.writer != null) {
            this.writer.resetPGAlign();
        }
    }

    @Override
    public void setPGFirst(short nX) {
        if (this.writer != null) {
            this.writer.setPGFirst(nX);
        }
    }

    @Override
    public void resetPGFirst() {
        if (this.writer != null) {
            this.writer.resetPGFirst();
        }
    }

    @Override
    public void setPHyph(int nX) {
        // setPHyph takes an int, while the PHyph settings that follow take shorts or, for PHyphZ,
        // a double. Each is forwarded independently.
        if (this.writer != null) {
            this.writer.setPHyph(nX);
        }
    }

    @Override
    public void resetPHyph() {
        if (this.writer != null) {
            this.writer.resetPHyph();
        }
    }

    @Override
    public void setPHyphCap(short nX) {
        if (this.writer != null) {
            this.writer.setPHyphCap(nX);
        }
    }

    @Override
    public void resetPHyphCap() {
        if (this.writer != null) {
            this.writer.resetPHyphCap();
        }
    }

    @Override
    public void setPHyphLL(short nX) {
        if (this.writer != null) {
            this.writer.setPHyphLL(nX);
        }
    }

    @Override
    public void resetPHyphLL() {
        if (this.writer != null) {
            this.writer.resetPHyphLL();
        }
    }

    @Override
    public void setPHyphW(short nX) {
        if (this.writer != null) {
            this.writer.setPHyphW(nX);
        }
    }

    @Override
    public void resetPHyphW() {
        if (this.writer != null) {
            this.writer.resetPHyphW();
        }
    }

    @Override
    public void setPHyphZ(double x) {
        // Its parameter is named x, but it is forwarded like the nX doubles elsewhere.
        if (this.writer != null) {
            this.writer.setPHyphZ(x);
        }
    }

    @Override
    public void resetPHyphZ() {
        if (this.writer != null) {
            this.writer.resetPHyphZ();
        }
    }

    @Override
    public void setPKFirst(short nX) {
        // The PK settings are short-typed and independent. Setting PKFirst sends nothing for
        // PKLast or PKLines.
        if (this.writer != null) {
            this.writer.setPKFirst(nX);
        }
    }

    @Override
    public void resetPKFirst() {
        if (this.writer != null) {
            this.writer.resetPKFirst();
        }
    }

    @Override
    public void setPKLast(short nX) {
        if (this.writer != null) {
            this.writer.setPKLast(nX);
        }
    }

    @Override
    public void resetPKLast() {
        if (this.writer != null) {
            this.writer.resetPKLast();
        }
    }

    @Override
    public void setPKLines(short nX) {
        if (this.writer != null) {
            this.writer.setPKLines(nX);
        }
    }

    @Override
    public void resetPKLines() {
        if (this.writer != null) {
            this.writer.resetPKLines();
        }
    }

    @Override
    public void setPKTog(short nX) {
        if (this.writer != null) {
            this.writer.setPKTog(nX);
        }
    }

    @Override
    public void resetPKTog() {
        if (this.writer != null) {
            this.writer.resetPKTog();
        }
    }

    @Override
    public void setPKWith(short nX) {
        if (this.writer != null) {
            this.writer.setPKWith(nX);
        }
    }

    @Override
    public void resetPKWith() {
        if (this.writer != null) {
            this.writer.resetPKWith();
        }
    }

    @Override
    public void setPLeftI(double nX) {
        // See setPFirstLI: indents are forwarded one value per call, with no combined check.
        if (this.writer != null) {
            this.writer.setPLeftI(nX);
        }
    }

    @Override
    public void resetPLeftI() {
        if (this.writer != null) {
            this.writer.resetPLeftI();
        }
    }

    @Override
    public void setPMaxGS(double nX) {
        if (this.writer != null) {
            this.writer.setPMaxGS(nX);
        }
    }

    @Override
    public void resetPMaxGS() {
        if (this.writer != null) {
            this.writer.resetPMaxGS();
        }
    }

    @Override
    public void setPMaxLS(double nX) {
        if (this.writer != null) {
            this.writer.setPMaxLS(nX);
        }
    }

    @Override
    public void resetPMaxLS() {
        if (this.writer != null) {
            this.writer.resetPMaxLS();
        }
    }

    @Override
    public void setPMaxWS(double nX) {
        if (this.writer != null) {
            this.writer.setPMaxWS(nX);
        }
    }

    @Override
    public void resetPMaxWS() {
        if (this.writer != null) {
            this.writer.resetPMaxWS();
        }
    }

    @Override
    public void setPMinCAH(short nX) {
        // setPMinCAH and setPMinCBH take shorts, so values above 32767 must be narrowed by the
        // caller before they reach this point.
        if (this.writer != null) {
            this.writer.setPMinCAH(nX);
        }
    }

    @Override
    public void resetPMinCAH() {
        if (this.writer != null) {
            this.writer.resetPMinCAH();
        }
    }

    @Override
    public void setPMinCBH(short nX) {
        if (this.writer != null) {
            this.writer.setPMinCBH(nX);
        }
    }

    @Override
    public void resetPMinCBH() {
        if (this.writer != null) {
            this.writer.resetPMinCBH();
        }
    }

    @Override
    public void setPMinGS(double nX) {
        if (this.writer != null) {
            this.writer.setPMinGS(nX);
        }
    }

    @Override
    public void resetPMinGS() {
        if (this.writer != null) {
            this.writer.resetPMinGS();
        }
    }

    @Override
    public void setPMinLS(double nX) {
        if (this.writer != null) {
            this.writer.setPMinLS(nX);
        }
    }

    @Override
    public void resetPMinLS() {
        if (this.writer != null) {
            this.writer.resetPMinLS();
        }
    }

    @Override
    public void setPMinWS(double nX) {
        if (this.writer != null) {
            this.writer.setPMinWS(nX);
        }
    }

    @Override
    public void resetPMinWS() {
        if (this.writer != null) {
            this.writer.resetPMinWS();
        }
    }

    @Override
    public void setPRaClr(String fillOrStroke, InGradientData gradData) {
        // The PRa group here and the PRb group below mirror each other: three color overloads,
        // then LeftI, Mode, Off, Op, RightI, Stroke and Tint with matching types.
        if (this.writer != null) {
            this.writer.setPRaClr(fillOrStroke, gradData);
        }
    }


    @Override
    public void setPRaClr(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setPRaClr(fillOrStroke, colorData);
        }
    }

    @Override
    public void setPRaClr(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setPRaClr(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetPRaClr() {
        if (this.writer != null) {
            this.writer.resetPRaClr();
        }
    }

    @Override
    public void setPRaLeftI(double nX) {
        if (this.writer != null) {
            this.writer.setPRaLeftI(nX);
        }
    }

    @Override
    public void resetPRaLeftI() {
        if (this.writer != null) {
            this.writer.resetPRaLeftI();
        }
    }

    @Override
    public void setPRaMode(int nX) {
        // The mode is an int code forwarded unchanged; the PRa color, offset and other settings
        // are not touched by this call.
        if (this.writer != null) {
            this.writer.setPRaMode(nX);
        }
    }

    @Override
    public void resetPRaMode() {
        if (this.writer != null) {
            this.writer.resetPRaMode();
        }
    }

    @Override
    public void setPRaOff(double nX) {
        if (this.writer != null) {
            this.writer.setPRaOff(nX);
        }
    }

    @Override
    public void resetPRaOff() {
        if (this.writer != null) {
            this.writer.resetPRaOff();
        }
    }

    @Override
    public void setPRaOp(short nX) {
        if (this.writer != null) {
            this.writer.setPRaOp(nX);
        }
    }

    @Override
    public void resetPRaOp() {
        if (this.writer != null) {
            this.writer.resetPRaOp();
        }
    }

    @Override
    public void setPRaRightI(double nX) {
        if (this.writer != null) {
            this.writer.setPRaRightI(nX);
        }
    }

    @Override
    public void resetPRaRightI() {
        if (this.writer != null) {
            this.writer.resetPRaRightI();
        }
    }

    @Override
    public void setPRaStroke(double nX) {
        if (this.writer != null) {
            this.writer.setPRaStroke(nX);
        }
    }

    @Override
    public void resetPRaStroke() {
        if (this.writer != null) {
            this.writer.resetPRaStroke();
        }
    }

    @Override
    public void setPRaTint(double nX) {
        if (this.writer != null) {
            this.writer.setPRaTint(nX);
        }
    }

    @Override
    public void resetPRaTint() {
        if (this.writer != null) {
            this.writer.resetPRaTint();
        }
    }

    @Override
    public void setPRbClr(String fillOrStroke, InGradientData gradData) {
        // The PRb color overloads share a single reset, resetPRbClr, exactly as in the PRa group.
        if (this.writer != null) {
            this.writer.setPRbClr(fillOrStroke, gradData);
        }
    }

    @Override
    public void setPRbClr(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setPRbClr(fillOrStroke, colorData);
        }
    }

    @Override
    public void setPRbClr(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setPRbClr(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetPRbClr() {
        if (this.writer != null) {
            this.writer.resetPRbClr();
        }
    }

    @Override
    public void setPRbLeftI(double nX) {
        if (this.writer != null) {
            this.writer.setPRbLeftI(nX);
        }
    }

    @Override
    public void resetPRbLeftI() {
        if (this.writer != null) {
            this.writer.resetPRbLeftI();
        }
    }

    @Override
    public void setPRbMode(int nX) {
        if (this.writer != null) {
            this.writer.setPRbMode(nX);
        }
    }

    @Override
    public void resetPRbMode() {
        if (this.writer != null) {
            this.writer.resetPRbMode();
        }
    }

    @Override
    public void setPRbOff(double nX) {
        if (this.writer != null) {
            this.writer.setPRbOff(nX);
        }
    }

    @Override
    public void resetPRbOff() {
        if (this.writer != null) {
            this.writer.resetPRbOff();
        }
    }

    @Override
    public void setPRbOp(short nX) {
        if (this.writer != null) {
            this.writer.setPRbOp(nX);
        }
    }

    @Override
    public void resetPRbOp() {
        if (this.writer != null) {
            this.writer.resetPRbOp();
        }
    }

    @Override
    public void setPRbRightI(double nX) {
        if (this.writer != null) {
            this.writer.setPRbRightI(nX);
        }
    }

    @Override
    public void resetPRbRightI() {
        if (this.writer != null) {
            this.writer.resetPRbRightI();
        }
    }

    @Override
    public void setPRbStroke(double nX) {
        if (this.writer != null) {
            this.writer.setPRbStroke(nX);
        }
    }

    @Override
    public void resetPRbStroke() {
        if (this.writer != null) {
            this.writer.resetPRbStroke();
        }
    }

    @Override
    public void setPRbTint(double nX) {
        if (this.writer != null) {
            this.writer.setPRbTint(nX);
        }
    }

    @Override
    public void resetPRbTint() {
        if (this.writer != null) {
            this.writer.resetPRbTint();
        }
    }

    @Override
    public void setPRightI(double nX) {
        // The right indent is forwarded alone. It is never derived from setPLeftI or setPFirstLI.
        if (this.writer != null) {
            this.writer.setPRightI(nX);
        }
    }

    @Override
    public void resetPRightI() {
        if (this.writer != null) {
            this.writer.resetPRightI();
        }
    }

    @Override
    public void setPRotR(short nX) {
        // setPRotR, setPRuleA and setPRuleB take shorts and forward them unchanged.
        if (this.writer != null) {
            this.writer.setPRotR(nX);
        }
    }

    @Override
    public void resetPRotR() {
        if (this.writer != null) {
            this.writer.resetPRotR();
        }
    }

    @Override
    public void setPRuleA(short nX) {
        if (this.writer != null) {
            this.writer.setPRuleA(nX);
        }
    }

    @Override
    public void resetPRuleA() {
        if (this.writer != null) {
            this.writer.resetPRuleA();
        }
    }

    @Override
    public void setPRuleB(short nX) {
        if (this.writer != null) {
            this.writer.setPRuleB(nX);
        }
    }

    @Override
    public void resetPRuleB() {
        if (this.writer != null) {
            this.writer.resetPRuleB();
        }
    }

    @Override
    public void setPSpaceA(double nX) {
        // setPSpaceA and setPSpaceB are forwarded separately; 0.0 is passed on as a value and does
        // not reset the setting.
        if (this.writer != null) {
            this.writer.setPSpaceA(nX);
        }
    }

    @Override
    public void resetPSpaceA() {
        if (this.writer != null) {
            this.writer.resetPSpaceA();
        }
    }

    @Override
    public void setPSpaceB(double nX) {
        if (this.writer != null) {
            this.writer.setPSpaceB(nX);
        }
    }

    @Override
    public void resetPSpaceB() {
        if (this.writer != null) {
            this.writer.resetPSpaceB();
        }
    }

    @Override
    public void setPSWAlign(int nX) {
        // setPSWAlign takes an int and setPSWHyph a short, so only the latter needs a cast from an
        // int expression.
        if (this.writer != null) {
            this.writer.setPSWAlign(nX);
        }
    }

    @Override
    public void resetPSWAlign() {
        if (this.writer != null) {
            this.writer.resetPSWAlign();
        }
    }

    @Override
    public void setPSWHyph(short nX) {
        if (this.writer != null) {
            this.writer.setPSWHyph(nX);
        }
    }

    @Override
    public void resetPSWHyph() {
        if (this.writer != null) {
            this.writer.resetPSWHyph();
        }
    }

    @Override
    public void setPTabR(List <InTabStop> valueArr) {
        // The tab stop list is forwarded by reference with no copying or sorting, and null or
        // empty lists pass through. resetPTabR takes no index, so it addresses the whole list
        // setting rather than single stops.
        if (this.writer != null) {
            this.writer.setPTabR(valueArr);
        }
    }

    @Override
    public void resetPTabR() {
        if (this.writer != null) {
            this.writer.resetPTabR();
        }
    }

    @Override
    public void setTAlign(int nX) {
        // setTAlign takes an int, while setTapG and setTbl take shorts. Each is forwarded with no
        // check.
        if (this.writer != null) {
            this.writer.setTAlign(nX);
        }
    }

    @Override
    public void resetTAlign() {
        if (this.writer != null) {
            this.writer.resetTAlign();
        }
    }

    @Override
    public void setTapG(short nX) {
        if (this.writer != null) {
            this.writer.setTapG(nX);
        }
    }

    @Override
    public void resetTapG() {
        if (this.writer != null) {
            this.writer.resetTapG();
        }
    }

    @Override
    public void setTbl(short nX) {
        if (this.writer != null) {
            this.writer.setTbl(nX);
        }
    }

    @Override
    public void resetTbl() {
        if (this.writer != null) {
            this.writer.resetTbl();
        }
    }

    @Override
    public void setTPraGC(String fillOrStroke, InGradientData gradData) {
        // The TPra group here and the TPrb group below mirror each other: three color overloads,
        // then GO as a short, GT as a double and ST as an int.
        if (this.writer != null) {
            this.writer.setTPraGC(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTPraGC(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTPraGC(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTPraGC(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTPraGC(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTPraGC() {
        if (this.writer != null) {
            this.writer.resetTPraGC();
        }
    }

    @Override
    public void setTPraGO(short nX) {
        if (this.writer != null) {
            this.writer.setTPraGO(nX);
        }
    }

    @Override
    public void resetTPraGO() {
        if (this.writer != null) {
            this.writer.resetTPraGO();
        }
    }

    @Override
    public void setTPraGT(double nX) {
        if (this.writer != null) {
            this.writer.setTPraGT(nX);
        }
    }

    @Override
    public void resetTPraGT() {
        if (this.writer != null) {
            this.writer.resetTPraGT();
        }
    }

    @Override
    public void setTPraST(int nX) {
        // The int code is forwarded unchanged; the TPra color and GO/GT settings are not affected
        // by this call.
        if (this.writer != null) {
            this.writer.setTPraST(nX);
        }
    }

    @Override
    public void resetTPraST() {
        if (this.writer != null) {
            this.writer.resetTPraST();
        }
    }

    @Override
    public void setTPrbGC(String fillOrStroke, InGradientData gradData) {
        // The TPrb color overloads share a single reset, resetTPrbGC, exactly as in the TPra
        // group.
        if (this.writer != null) {
            this.writer.setTPrbGC(fillOrStroke, gradData);
        }
    }

    @Override
    public void setTPrbGC(String fillOrStroke, InColorData colorData) {
        if (this.writer != null) {
            this.writer.setTPrbGC(fillOrStroke, colorData);
        }
    }

    @Override
    public void setTPrbGC(String fillOrStroke, double nColor) {
        if (this.writer != null) {
            this.writer.setTPrbGC(fillOrStroke, nColor);
        }
    }

    @Override
    public void resetTPrbGC() {
        if (this.writer != null) {
            this.writer.resetTPrbGC();
        }

    }

    @Override
    public void setTPrbGO(short nX) {
        if (this.writer != null) {
            this.writer.setTPrbGO(nX);
        }

    }

    @Override
    public void resetTPrbGO() {
        if (this.writer != null) {
            this.writer.resetTPrbGO();
        }

    }

    @Override
    public void setTPrbGT(double nX) {
        if (this.writer != null) {
            this.writer.setTPrbGT(nX);
        }

    }

    @Override
    public void resetTPrbGT() {
        if (this.writer != null) {
            this.writer.resetTPrbGT();
        }

    }

    @Override
    public void setTPrbST(int nX) {
        if (this.writer != null) {
            this.writer.setTPrbST(nX);
        }

    }

    @Override
    public void resetTPrbST() {
        if (this.writer != null) {
            this.writer.resetTPrbST();
        }
    }

    @Override
    public void setTMark(int nUid, short writerVersion, CMBuffer textBuffer) {
        // The uid, the short writerVersion and the CMBuffer travel in one call. This method hands
        // on the buffer object itself without copying it.
        if (this.writer != null) {
            this.writer.setTMark(nUid, writerVersion, textBuffer);
        }
    }

    @Override
    public void resetTMark(int nUid) {
        // The only reset in this class that takes an argument. A reset names one mark by its uid
        // instead of clearing a single shared value.
        if (this.writer != null) {
            this.writer.resetTMark(nUid);
        }
    }

    @Override
    public void setBNListType(int bulletNumberListType) {
        // The BN setters forward list settings one value per call, so the writer may receive a
        // list type without any style or alignment values.
        if (this.writer != null) {
            this.writer.setBNListType(bulletNumberListType);
        }
    }

    @Override
    public void resetBNListType() {
        if (this.writer != null) {
            this.writer.resetBNListType();
        }
    }

    @Override
    public void setBNBulletCharacter(int type, int bullet) {
        // type and bullet are two ints sent together. No check that the bullet suits the type
        // happens here.
        if (this.writer != null) {
            this.writer.setBNBulletCharacter(type, bullet);
        }
    }

    @Override
    public void resetBNBulletCharacter() {
        if (this.writer != null) {
            this.writer.resetBNBulletCharacter();
        }
    }

    @Override
    public void setBNNumberingStyle(int numberStyle) {
        // The numbering style is an int code forwarded unchanged.
        if (this.writer != null) {
            this.writer.setBNNumberingStyle(numberStyle);
        }
    }

    @Override
    public void resetBNNumberingStyle() {
        if (this.writer != null) {
            this.writer.resetBNNumberingStyle();
        }
    }

    @Override
    public void setBNListStyle(int level, String name) {
        // Level and name go together, with no bounds check on level, so level 0 or 12 reaches the
        // writer unchanged. resetBNListStyle takes no level, so it cannot target a single level.
        if (this.writer != null) {
            this.writer.setBNListStyle(level, name);
        }
    }

    @Override
    public void resetBNListStyle() {
        if (this.writer != null) {
            this.writer.resetBNListStyle();
        }
    }

    @Override
    public void setBNBulletCharStyle(int level, String name) {
        if (this.writer != null) {
            this.writer.setBNBulletCharStyle(level, name);
        }
    }

    @Override
    public void resetBNBulletCharStyle() {
        if (this.writer != null) {
            this.writer.resetBNBulletCharStyle();
        }
    }

    @Override
    public void setBNNumberCharStyle(int level, String name) {
        // Has the same level-and-name shape as setBNBulletCharStyle, with its own argument-free
        // reset.
        if (this.writer != null) {
            this.writer.setBNNumberCharStyle(level, name);
        }
    }

    @Override
    public void resetBNNumberCharStyle() {
        if (this.writer != null) {
            this.writer.resetBNNumberCharStyle();
        }
    }

    @Override
    public void setBNBulletAlignment(int alignment) {
        // Bullet and number alignment are separate int settings with separate resets.
        if (this.writer != null) {
            this.writer.setBNBulletAlignment(alignment);
        }
    }

    @Override
    public void resetBNBulletAlignment() {
        if (this.writer != null) {
            this.writer.resetBNBulletAlignment();
        }
    }

    @Override
    public void setBNNumberAlignment(int alignment) {
        if (this.writer != null) {
            this.writer.setBNNumberAlignment(alignment);
        }
    }

    @Override
    public void resetBNNumberAlignment() {
        if (this.writer != null) {
            this.writer.resetBNNumberAlignment();
        }
    }

    @Override
    public void setBNNumberingNumber(String number) {
        // The number arrives as a String and is not parsed here, so text such as "3." passes
        // through as written.
        if (this.writer != null) {
            this.writer.setBNNumberingNumber(number);
        }
    }

    @Override
    public void resetBNNumberingNumber() {
        if (this.writer != null) {
            this.writer.resetBNNumberingNumber();
        }
    }

    @Override
    public void setBNBulletTextAfter(String text) {
        // Like the other BN setters, this forwards the text as given, including an empty string or
        // null.
        if (this.writer != null) {
            this.writer.setBNBulletTextAfter(text);
        }
    }

    @Override
    public void resetBNBulletTextAfter() {
        if (this.writer != null) {
            this.writer.resetBNBulletTextAfter();
        }
    }


}
