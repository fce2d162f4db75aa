/*
 * Collects one color setting from an XML element and, when the element closes, hands it to
 * whichever story, page item or table object reader created it. Each constructor stores one reader
 * and calls initColors, which registers that reader's setters in four maps keyed by element name:
 * plain color data, a tint value, gradient data, and a bare color name. While the element is open,
 * startElement reads the name attribute and creates child elements for color, tint and gradient
 * tags, passing this instance to each as parent. At endElement the current colorType picks one
 * map, and the entry under this element's name receives the held color name and value.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractPageItemDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractStoryDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.AbstractTabObjDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.ObjDoubleConsumer;

import org.xml.sax.Attributes;

/**
 * Handles color elements
 */
public class XmlColorElement extends XmlElement
{
    /**
     * Values for colorType that select, in endElement, which map is consulted; NONE is the initial
     * value and leads to the name-only branch.
     */
    public static final int ELECLRTYPE_NONE      = 0;
    public static final int ELECLRTYPE_COLOR     = 1;
    public static final int ELECLRTYPE_TINT      = 2;
    public static final int ELECLRTYPE_GRADIENT  = 3;
    
    /**
     * Only one of these three readers is set, by whichever constructor ran. initColors tests them
     * in story, page item, table order to decide which setters to register.
     */
    private AbstractStoryDriver storyReader = null;
    private AbstractPageItemDriver pageItemReader = null;
    private AbstractTabObjDriver tabObjReader = null;
    
    /**
     * Starts as NONE and stays there unless setColorType is called; only a COLOR, TINT or GRADIENT
     * value makes endElement deliver a value instead of just the name.
     */
    private int colorType = ELECLRTYPE_NONE;
    /**
     * Null until a name attribute is read in startElement or setColorName is called; passed as the
     * first argument to every reader setter, and must be non-empty for the name-only delivery.
     */
    private String colorName = null;
    /**
     * Both data objects are created once per element and handed out by reference from
     * getGradientData and getColorData, so whatever is filled in through those getters is exactly
     * what endElement passes on.
     */
    private InGradientData gradientData = new InGradientData();
    private InColorData colorData = new InColorData();
    /**
     * Stays 0.0 and is delivered as such if colorType is TINT but setTint was never called.
     */
    private double tint = 0.0;
    
    /***
     * Instance map to call the reader methods for setting the color values
     */
    private final Map<String, BiConsumer<String, InColorData>> colorElements = new HashMap<>();
    /**
     * Same keys as colorElements, but here the reader setter receives the color name and the tint
     * as a primitive double.
     */
    private final Map<String, ObjDoubleConsumer<String>> tintElements = new HashMap<>();
    /**
     * Same keys again, with setters that take the color name and the gradient data.
     */
    private final Map<String, BiConsumer<String, InGradientData>> gradientElements = new HashMap<>();
    /**
     * Filled only for page item readers, so for stories and table objects an element that carries
     * just a name delivers nothing at endElement.
     */
    private final Map<String, Consumer<String>> nameElements = new HashMap<>();

    /***
     * Creates an instance of this element type for a story
     * @param storyReader Parent story reader
     * @param name Element name
     */
    public XmlColorElement(AbstractStoryDriver storyReader, String name)
    {
        super(name);
        this.storyReader = storyReader;
        // Must come after the reader field is assigned, because initColors picks its registrations
        // by testing which reader is non-null; called earlier, all four maps would stay empty.
        initColors();
    }
    
    /***
     * Creates an instance of this element type for a pageitem
     * @param pageItemReader Parent pageitem reader
     * @param name Element name
     */
    public XmlColorElement(AbstractPageItemDriver pageItemReader, String name)
    {
        super(name);
        this.pageItemReader = pageItemReader;
        // Same order as in the story constructor: the page item reader must be stored before the
        // maps are filled.
        initColors();
    }

    /***
     * Creates an instance of this element type for a table object
     * @param tabObjReader Parent tableobject reader
     * @param name Element name
     */
    public XmlColorElement(AbstractTabObjDriver tabObjReader, String name)
    {
        super(name);
        this.tabObjReader = tabObjReader;
        // The table object reader is stored first so initColors reaches its table branch.
        initColors();
    }
    
    @Override
    public XmlElement startElement(String qName, Attributes atts) 
    {   
        // The base class decides whether the tag belongs to this element: a non-null result is
        // treated as this element's own start, a null result as a possible child tag.
        XmlElement element = super.startElement(qName, atts);
        
        if (element != null)
        {
            //Read the new color name if set
            int index = -1;
            // getIndex returns -1 when the attribute is absent, so in that case any name set
            // earlier is kept rather than cleared.
            if ((index = atts.getIndex(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value)) != -1)
            {
                colorName = atts.getValue(index);
            }
        }
        else
        {
            //Create the child element
            if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR.value))
            {
                element = new XmlColorDataElement(this);
                element.startElement(qName, atts);
            }
            else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICTINT.value))
            {
                element = new XmlColorTintElement(this);
                element.startElement(qName, atts);
            }
            else if (qName.equals(InXMLTagEnum.IN_XMLSTORY_TAG_AICGRADIENT.value))
            {
                element = new XmlGradientDataElement(this);
                element.startElement(qName, atts);
            }
        }
        
        // Returns the base result, a newly created child element, or null when the tag is neither
        // this element's nor one of the three child tags.
        return element;
    }
    
    /**
     * Inits the color methods that call the reader regarding the actual color type and xml element name
     */
    private void initColors()
    {
        // The else-if chain means only the first non-null reader registers setters. The same
        // setter name goes into three maps, and the method reference binds to a different overload
        // for each map's functional type; for example storyReader::setCClr resolves to a (String,
        // InColorData) setter in colorElements and a (String, double) setter in tintElements. Keys
        // are element names, so any element name not listed here has no setter for this reader.
        if (storyReader != null)
        {   
            //Story colors
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR.value, storyReader::setCClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR.value, storyReader::setCClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR.value, storyReader::setCClr);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR.value, storyReader::setCStrokeClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR.value, storyReader::setCStrokeClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR.value, storyReader::setCStrokeClr);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC.value, storyReader::setTCStsc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC.value, storyReader::setTCStsc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC.value, storyReader::setTCStsc);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC.value, storyReader::setTCStgc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC.value, storyReader::setTCStgc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC.value, storyReader::setTCStgc);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC.value, storyReader::setTCuc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC.value, storyReader::setTCuc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC.value, storyReader::setTCuc);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC.value, storyReader::setTCugc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC.value, storyReader::setTCugc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC.value, storyReader::setTCugc);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR.value, storyReader::setPRaClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR.value, storyReader::setPRaClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR.value, storyReader::setPRaClr);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR.value, storyReader::setPRbClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR.value, storyReader::setPRbClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR.value, storyReader::setPRbClr);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC.value, storyReader::setTPraGC);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC.value, storyReader::setTPraGC);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC.value, storyReader::setTPraGC);
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC.value, storyReader::setTPrbGC);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC.value, storyReader::setTPrbGC);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC.value, storyReader::setTPrbGC);
        }
        else if (pageItemReader != null)
        {   
            //Pageitem colors
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR.value, pageItemReader::setStrokeColor);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR.value, pageItemReader::setStrokeColor);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR.value, pageItemReader::setStrokeColor);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR.value, pageItemReader::setFillColor);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR.value, pageItemReader::setFillColor);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR.value, pageItemReader::setFillColor);
            // Fill, gap, shadow and picture colors also take a bare name through a single String
            // overload; stroke color above has no such entry, so a stroke element that only names
            // a color is dropped at endElement.
            nameElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR.value, pageItemReader::setFillColor);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR.value, pageItemReader::setGapColor);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR.value, pageItemReader::setGapColor);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR.value, pageItemReader::setGapColor);
            nameElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR.value, pageItemReader::setGapColor);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR.value, pageItemReader::setDropShadowColor);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR.value, pageItemReader::setDropShadowColor);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR.value, pageItemReader::setDropShadowColor);
            nameElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR.value, pageItemReader::setDropShadowColor);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR.value, pageItemReader::setPicColor);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR.value, pageItemReader::setPicColor);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR.value, pageItemReader::setPicColor);
            nameElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR.value, pageItemReader::setPicColor);
        }
        else if (tabObjReader != null)
        {
        	//Table object colors
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSCLR.value, tabObjReader::setTRowSClr);
            // Table object tags, like story tags, register only color, tint and gradient setters,
            // never a name-only one, so a table element without a set colorType has no effect.
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSCLR.value, tabObjReader::setTRowSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTROWSCLR.value, tabObjReader::setTRowSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGC.value, tabObjReader::setTRSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGC.value, tabObjReader::setTRSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSGC.value, tabObjReader::setTRSGc);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSCLR.value, tabObjReader::setTColSClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSCLR.value, tabObjReader::setTColSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCOLSCLR.value, tabObjReader::setTColSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGC.value, tabObjReader::setTCSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGC.value, tabObjReader::setTCSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSGC.value, tabObjReader::setTCSGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGC.value, tabObjReader::setCBSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGC.value, tabObjReader::setCBSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSGC.value, tabObjReader::setCBSGc);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGC.value, tabObjReader::setCDGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGC.value, tabObjReader::setCDGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCDGC.value, tabObjReader::setCDGc);

            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGC.value, tabObjReader::setCLSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGC.value, tabObjReader::setCLSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLSGC.value, tabObjReader::setCLSGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGC.value, tabObjReader::setCRSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGC.value, tabObjReader::setCRSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCRSGC.value, tabObjReader::setCRSGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGC.value, tabObjReader::setCTSGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGC.value, tabObjReader::setCTSGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTSGC.value, tabObjReader::setCTSGc);

            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSCLR.value, tabObjReader::setTCBSClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSCLR.value, tabObjReader::setTCBSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCBSCLR.value, tabObjReader::setTCBSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFCLR.value, tabObjReader::setTCFClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFCLR.value, tabObjReader::setTCFClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCFCLR.value, tabObjReader::setTCFClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSCLR.value, tabObjReader::setTCLSClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSCLR.value, tabObjReader::setTCLSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSCLR.value, tabObjReader::setTCLSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSCLR.value, tabObjReader::setTCRSClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSCLR.value, tabObjReader::setTCRSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCRSCLR.value, tabObjReader::setTCRSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSCLR.value, tabObjReader::setTCTSClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSCLR.value, tabObjReader::setTCTSClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCTSCLR.value, tabObjReader::setTCTSClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDCLR.value, tabObjReader::setTDClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDCLR.value, tabObjReader::setTDClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTDCLR.value, tabObjReader::setTDClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPFCLR.value, tabObjReader::setTCLFPfClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPFCLR.value, tabObjReader::setTCLFPfClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPFCLR.value, tabObjReader::setTCLFPfClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPSCLR.value, tabObjReader::setTCLFPsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPSCLR.value, tabObjReader::setTCLFPsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLFPSCLR.value, tabObjReader::setTCLFPsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPFCLR.value, tabObjReader::setTCLSPfClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPFCLR.value, tabObjReader::setTCLSPfClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPFCLR.value, tabObjReader::setTCLSPfClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPSCLR.value, tabObjReader::setTCLSPsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPSCLR.value, tabObjReader::setTCLSPsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCLSPSCLR.value, tabObjReader::setTCLSPsClr);

            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPFGC.value, tabObjReader::setTCSPfGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPFGC.value, tabObjReader::setTCSPfGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPFGC.value, tabObjReader::setTCSPfGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPSGC.value, tabObjReader::setTCSPsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPSGC.value, tabObjReader::setTCSPsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSPSGC.value, tabObjReader::setTCSPsGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSCLR.value, tabObjReader::setTOBsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSCLR.value, tabObjReader::setTOBsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSCLR.value, tabObjReader::setTOBsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSGC.value, tabObjReader::setTOBsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSGC.value, tabObjReader::setTOBsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOBSGC.value, tabObjReader::setTOBsGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSCLR.value, tabObjReader::setTOLsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSCLR.value, tabObjReader::setTOLsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSCLR.value, tabObjReader::setTOLsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSGC.value, tabObjReader::setTOLsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSGC.value, tabObjReader::setTOLsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOLSGC.value, tabObjReader::setTOLsGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSCLR.value, tabObjReader::setTORsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSCLR.value, tabObjReader::setTORsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSCLR.value, tabObjReader::setTORsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSGC.value, tabObjReader::setTORsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSGC.value, tabObjReader::setTORsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTORSGC.value, tabObjReader::setTORsGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSCLR.value, tabObjReader::setTOTsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSCLR.value, tabObjReader::setTOTsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSCLR.value, tabObjReader::setTOTsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSGC.value, tabObjReader::setTOTsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSGC.value, tabObjReader::setTOTsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTOTSGC.value, tabObjReader::setTOTsGc);
            
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPFGC.value, tabObjReader::setTRSPfGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPFGC.value, tabObjReader::setTRSPfGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPFGC.value, tabObjReader::setTRSPfGc);
            
            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPSGC.value, tabObjReader::setTRSPsGc);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPSGC.value, tabObjReader::setTRSPsGc);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRSPSGC.value, tabObjReader::setTRSPsGc);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPFCLR.value, tabObjReader::setTRWFPfClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPFCLR.value, tabObjReader::setTRWFPfClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPFCLR.value, tabObjReader::setTRWFPfClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPSCLR.value, tabObjReader::setTRWFPsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPSCLR.value, tabObjReader::setTRWFPsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWFPSCLR.value, tabObjReader::setTRWFPsClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPFCLR.value, tabObjReader::setTRWSPfClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPFCLR.value, tabObjReader::setTRWSPfClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPFCLR.value, tabObjReader::setTRWSPfClr);

            colorElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPSCLR.value, tabObjReader::setTRWSPsClr);
            tintElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPSCLR.value, tabObjReader::setTRWSPsClr);
            gradientElements.put(InXMLTagEnum.IN_XMLSTORY_TAG_AICTRWSPSCLR.value, tabObjReader::setTRWSPsClr);

            

        }
    }

    @Override
    public void endElement() 
    {
        // The element's name is the key into the maps filled by initColors, matching the tag keys
        // used there.
        String name = this.getName();
       
        //Set the color data
        switch (colorType)
        {
            case ELECLRTYPE_COLOR:
                
                // The setter found here is called without a null check, so the COLOR, TINT and
                // GRADIENT branches rely on initColors having registered this element name for the
                // current reader.
                BiConsumer<String, InColorData> colorElement = colorElements.get(name);
                colorElement.accept(colorName, colorData);
                break;
                
            case ELECLRTYPE_TINT:
                
                ObjDoubleConsumer<String> tintElement = tintElements.get(name);
                tintElement.accept(colorName, tint);
                break;
            
            case ELECLRTYPE_GRADIENT:
                
                BiConsumer<String, InGradientData> gradientElement = gradientElements.get(name);
                gradientElement.accept(colorName, gradientData);
                break;
                
            // Reached for NONE and for any colorType outside the three type constants.
            default:
            	//Name only read
            	Consumer<String> nameElement = nameElements.get(name);
                // The null check on the setter covers names that have no name-only entry, and the
                // name checks skip elements whose name attribute was missing or empty.
                if (nameElement != null && colorName != null && colorName.length() != 0)
                {
                	nameElement.accept(colorName);
                }
                break;
        }
    }
    
    /**
     * Lets code outside this class see which delivery path endElement will take.
     */
    public int getColorType() 
    {
        return colorType;
    }


    /**
     * Any int is accepted; values other than COLOR, TINT and GRADIENT behave like NONE in
     * endElement.
     */
    public void setColorType(int colorType) 
    {
        this.colorType = colorType;
    }


    public String getColorName() 
    {
        return colorName;
    }


    /**
     * Replaces a name read from the name attribute; a later name attribute seen in startElement
     * would in turn replace this one.
     */
    public void setColorName(String colorName) 
    {
        this.colorName = colorName;
    }
    
    public double getTint() 
    {
        return tint;
    }


    /**
     * The value set here is used only on the TINT path of endElement.
     */
    public void setTint(double tint) 
    {
        this.tint = tint;
    }


    /**
     * Returns the live field rather than a copy, so changes made through it reach the reader at
     * endElement; this class has no setter for it, so the instance is never replaced.
     */
    public InGradientData getGradientData() 
    {
        return gradientData;
    }



    /**
     * Returns the same live instance that the COLOR path of endElement passes to the reader, so
     * filling it here is how color data reaches that setter.
     */
    public InColorData getColorData() 
    {
        return colorData;
    }
}
