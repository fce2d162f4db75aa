/*
 * Builds an identify_ele block that selects an element by key fields. Each field is rendered by
 * its own FieldDesc one level deeper, and an optional catalog name follows the fields.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description identifying an element by its key fields.
 */
public class ElementDesc extends AbstractDesc {
    
    /************************************************************************/
    /***            Variables                                             ***/
    /************************************************************************/
    private FieldDesc[] fields;	// the fields for the identification

	/**
	 * Stays null unless setCatalog is called, and while it is null no catalog_name tag is written.
	 */
	private String catalog = null;
    
    /************************************************************************/
    /***            Constructor                                           ***/
    /************************************************************************/
    public ElementDesc(FieldDesc[] fields) {
        // fields must not be null, because getScript loops over it unchecked; an empty array gives
        // a block with no field lines.
        this.fields = fields;
    }
    
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

    
    /************************************************************************/
    /***            methods                                               ***/
    /************************************************************************/
    public String getScript(int depth) {

        // The by attribute is always keyfield, whatever fields are given.
        String  script = indent("<identify_ele by=\"keyfield\">", depth) + lineBreak;
        for (int i = 0; i < fields.length; i++) {
            script += fields[i].getScript(depth + 1);
        }
		if (catalog != null) {
			// The catalog name goes through XmlTools.stringToXml and always comes after all
			// fields.
			script += indent("<catalog_name>" + XmlTools.stringToXml(catalog) + "</catalog_name>", depth + 1) + lineBreak;
		}
        script += indent("</identify_ele>", depth) + lineBreak;
        return script;
    }

}
