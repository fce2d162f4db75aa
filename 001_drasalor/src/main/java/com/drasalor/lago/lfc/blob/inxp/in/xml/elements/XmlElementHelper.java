/*
 * Dispatches start tags to callbacks registered per tag name and per value kind: double, point,
 * short, integer, text, name, id-and-name, an external color function, and end callbacks keyed by
 * a value attribute. The put methods fill the maps during setup. processElement then tries each
 * kind in a fixed order, builds the matching typed element, lets it parse the start event, and
 * passes the parsed value to the callback together with the driver. The first kind that yields an
 * element wins, so a tag registered for two kinds is handled only by the earlier one.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml.elements;

import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDoubleElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlDoublePointElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlLongElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlShortElement;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.XmlStringElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.ObjDoubleConsumer;
import java.util.function.ObjIntConsumer;

import org.apache.commons.lang3.function.TriConsumer;
import org.xml.sax.Attributes;

public class XmlElementHelper<T> {
    private T driver     = null;
    
    private final Map<String, ObjDoubleConsumer<T>> doubleElements = new HashMap<>();
    private final Map<String, BiConsumer<T, DoublePoint>> doublePointElements = new HashMap<>();
    private final Map<String, BiConsumer<T, Short>> shortElements = new HashMap<>();
    private final Map<String, ObjIntConsumer<T>> integerElements = new HashMap<>();

    private final Map<String, BiConsumer<T, String>> textElements = new HashMap<>();
    private final Map<String, TriConsumer<T, Integer, String>> idNameElements = new HashMap<>();
    /**
     * Unlike the other maps, these callbacks take only the parsed integer and the name attribute,
     * not the driver.
     */
    private final Map<String, BiConsumer<Integer, String>> nameElements = new HashMap<>();
    /**
     * Only read by isColorElement; processElement does not consult this set and calls the color
     * function for any tag that reaches that step.
     */
    private final Set<String> colorElements = new HashSet<>();
    /**
     * A null result passes the tag on to the end-element step.
     */
    private final BiFunction<String, Attributes, XmlElement > colorCunsumer;
    /**
     * Keyed by the value of the tag's value attribute, not by the tag name.
     */
    private final Map<String, Consumer<T>> endElements = new HashMap<>();

    public XmlElementHelper(T driver, BiFunction<String, Attributes, XmlElement > colorCunsumer) {
        this.driver = driver;
        this.colorCunsumer = colorCunsumer;
    }

    /**
     * Each put method replaces any earlier callback registered for the same tag in that map.
     */
    void putD(final InXMLTagEnum name, final ObjDoubleConsumer<T> consumer) {
        doubleElements.put(name.value, consumer);
    }
    void putE(final InXMLTagEnum name, final Consumer<T> consumer) {
        endElements.put(name.value, consumer);
    }

    void putT(final InXMLTagEnum name, final BiConsumer<T, String> consumer) {
        textElements.put(name.value, consumer);
    }

    void putIdName(final InXMLTagEnum name, final TriConsumer<T, Integer, String> consumer) {
        idNameElements.put(name.value, consumer);
    }

    void putDP(final InXMLTagEnum name, final BiConsumer<T, DoublePoint> consumer) {
        doublePointElements.put(name.value, consumer);
    }

    void putS(final InXMLTagEnum name, final BiConsumer<T, Short> consumer) {
        shortElements.put(name.value, consumer);
    }

    void putI(final InXMLTagEnum name, final ObjIntConsumer<T> consumer) {
        integerElements.put(name.value, consumer);
    }

    void putN(final InXMLTagEnum name, final BiConsumer<Integer, String> consumer) {
        nameElements.put(name.value, consumer);
    }
    

    void putC(final InXMLTagEnum name) {
        colorElements.add(name.value);
    }

    /**
     * The order is double, point, short, integer, text, name, id-name, color, end. A tag found in
     * none of the maps still gets an end-element object built and started, and null is returned
     * when no end callback matches.
     */
    XmlElement processElement (String qName, Attributes atts) {
        XmlElement element = null;
        element = processDoubleElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processDoublePointElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processShortElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processIntegerElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processTextElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processNameElement (qName, atts);
        if (element != null) {
            return element;
        }
        element = processIdNameElement (qName, atts);
        if (element != null) {
            return element;
        }
        // Called for every tag not claimed above, so the function must return null for tags it
        // does not handle, or the end step is never reached.
        element = colorCunsumer.apply(qName, atts);
        if (element != null) {
            return element;
        }
        element = processEndElement(qName, atts);
        if (element != null) {
            return element;
        }
        return element;
    }

    /**
     * Each process method returns null when no callback is registered, so processElement moves on.
     * Otherwise the typed element parses the start event before its value is read.
     */
    private XmlElement processDoubleElement (String qName, Attributes atts) {
        ObjDoubleConsumer<T> doubleConsumer = doubleElements.get(qName);
        if (doubleConsumer != null) {
            XmlDoubleElement newElement = new XmlDoubleElement(qName);
            newElement.startElement(qName, atts);
            double value = newElement.getValue();
            doubleConsumer.accept(driver, value);
            return newElement;
        }
        return null;
    }
    
    private XmlElement processDoublePointElement (String qName, Attributes atts) {
        BiConsumer<T, DoublePoint> doublePointConsumer = doublePointElements.get(qName);
        if (doublePointConsumer != null) {
            XmlDoublePointElement newElement = new XmlDoublePointElement(qName);
            newElement.startElement(qName, atts);
            DoublePoint value = newElement.getValue();
            doublePointConsumer.accept(driver, value);
            return newElement;
        }
        return null;
    }

    private XmlElement processShortElement (String qName, Attributes atts) {
        BiConsumer<T, Short> shortConsumer = shortElements.get(qName);
        if (shortConsumer != null) {
            XmlShortElement newElement = new XmlShortElement(qName);
            newElement.startElement(qName, atts);
            Short value = newElement.getValue();
            shortConsumer.accept(driver, value);
            return newElement;
        }
        return null;
    }

    private XmlElement processIntegerElement (String qName, Attributes atts) {
        ObjIntConsumer<T> intConsumer = integerElements.get(qName);
        if (intConsumer != null) {
            XmlLongElement newElement = new XmlLongElement(qName);
            newElement.startElement(qName, atts);
            // The integer comes from an XmlLongElement whose getValue returns an Integer, unboxed
            // here for the ObjIntConsumer.
            Integer value = newElement.getValue();
            intConsumer.accept(driver, value);
            return newElement;
        }
        return null;
    }

    private XmlElement processTextElement (String qName, Attributes atts) {
        BiConsumer<T, String> textConsumer = textElements.get(qName);
        if (textConsumer != null) {
            XmlStringElement newElement = new XmlStringElement(qName);
            newElement.startElement(qName, atts);
            String value = newElement.getValue();
            // For the language tag the value comes from its lang attribute. For the character and
            // paragraph style tags and the two bullet tags it comes from the name attribute. Any
            // other tag keeps the element's parsed value.
            if (InXMLTagEnum.IN_XMLSTORY_TAG_AICCLANG.value.equals(qName)) {
                value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_LANG.value);
            } else if (InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTYLE.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_AICPSTYLE.value.equals(qName) ||
                    
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER.value.equals(qName)
                    ) {
                value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);
            }
            textConsumer.accept(driver, value);
            return newElement;
        }
        return null;
    }

    private XmlElement processIdNameElement (String qName, Attributes atts) {
        TriConsumer<T, Integer, String> idNameConsumer = idNameElements.get(qName);
        if (idNameConsumer != null) {
            XmlStringElement newElement = new XmlStringElement(qName);
            newElement.startElement(qName, atts);
            String value = newElement.getValue();
            // The id stays 0 for tags outside the list below, and also when the id attribute is
            // null or empty. A non-numeric id makes Integer.parseInt throw NumberFormatException.
            Integer id = 0;
            // The numbering number and bullet text tags also appear in the text special cases. If
            // they are registered in both maps, the text step runs first and this one is not
            // reached.
            if (InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTSTYLE.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARSTYLE.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERCHARSTYLE.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER.value.equals(qName) ||
                    InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER.value.equals(qName)
                    ) {
                value = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);
                String temp = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_ID.value);
                if ( temp != null && !temp.isEmpty()) {
                    id = Integer.parseInt(temp);
                }
            }
            idNameConsumer.accept(driver, id, value);
            return newElement;
        }
        return null;
    }

    private XmlElement processNameElement (String qName, Attributes atts) {
        BiConsumer<Integer, String> nameConsumer = nameElements.get(qName);
        if (nameConsumer != null) {
            XmlLongElement newElement = new XmlLongElement(qName);
            newElement.startElement(qName, atts);
            Integer value = newElement.getValue();
            String name = atts.getValue(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value);
            nameConsumer.accept(value, name);
            return newElement;
        }
        return null;
    }

    // looks up the end handler by the element's value attribute
    private XmlElement processEndElement (String qName, Attributes atts) {
        // The element is built with the value attribute's name, and its parsed value, not qName,
        // selects the end callback. Several tags with the same value therefore share one callback.
        XmlStringElement newElement = new XmlStringElement(qName, InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value);
        newElement.startElement(qName, atts);
        String value = newElement.getValue();
        Consumer<T>  endConsumer = endElements.get(value);
        if (endConsumer != null) {
            endConsumer.accept(driver);
            return newElement;
        }
        return null;
    }

    /**
     * Exact string match of the tag name against the set filled by putC.
     */
    public boolean isColorElement (String qName) {
        return colorElements.contains(qName);
    }
}
