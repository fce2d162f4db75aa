/*
 * Writes one identify_art script element that picks out an article by a value and by the kind of
 * identifier named in its by attribute.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description identifying an article.
 */
public class ArticleDesc extends AbstractDesc {
    
    /************************************************************************/
    /***            Variables                                             ***/
    /************************************************************************/
    private String  by;
    /**
     * text is the identifying value; by names how that value is to be read, normally one of the
     * BY_ constants below.
     */
    private String  text;
    
	/**
	 * Accepted values for the by attribute.
	 */
	public final static String BY_ARTNR = "artnr";
	public final static String BY_ORDNR = "ordnr";
	
    /************************************************************************/
    /***            Constructor                                           ***/
    /************************************************************************/
    public ArticleDesc(String by, String text) {
        // by is stored unchecked, so any string ends up in the attribute.
        this.by = by;
        this.text = text;
    }
    
    
    /************************************************************************/
    /***            methods                                               ***/
    /************************************************************************/
    public String getScript(int depth) {
        // Only text goes through XmlTools.stringToXml; by is placed into the attribute unchanged.
        // For example, by "artnr" and text "4711" give <identify_art
        // by="artnr">4711</identify_art>, which is then indented to depth and ends with a line
        // break.
        String  script = "<identify_art by=\"" + by + "\">" + XmlTools.stringToXml(text) + "</identify_art>";
        return indent(script, depth) + lineBreak;
    }
    
    
    /************************************************************************/
    /***            no getter and setter here                             ***/
    /************************************************************************/

}
