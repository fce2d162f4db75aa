package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description of a single numbered field.
 */
public class FieldDesc extends AbstractDesc {
    
    /************************************************************************/
    /***            Variables                                             ***/
    /************************************************************************/
    private int     num;	// the number of the field
    /**
     * Written escaped. num is an int, so it goes into the attribute without escaping.
     */
    private String  text;	// the content of the field
    
    /************************************************************************/
    /***            Constructor                                           ***/
    /************************************************************************/
    public FieldDesc(int num, String text) {
        this.num = num;
        this.text = text;
    }
    
    /************************************************************************/
    /***            methods                                               ***/
    /************************************************************************/
    /* no sub descriptions, so implement getScript directly */
    public String getScript(int depth) {
        // For example, num 3 and text "a<b" are written as field num="3" with the text escaped by
        // XmlTools.stringToXml.
        String  script = "<field num=\"" + num + "\">" + XmlTools.stringToXml(text) + "</field>";
        return indent(script, depth) + lineBreak;
    }
    
    
    /************************************************************************/
    /***            no getter and setter here                             ***/
    /************************************************************************/

}
