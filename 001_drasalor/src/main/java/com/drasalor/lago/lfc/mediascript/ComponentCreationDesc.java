/*
 * Builds a create_component script block for one media. The constructor sets the media, the
 * identifying elements and the output mode. Optional setters then add a template or a category, or
 * mark the component local, before getScript renders everything in a fixed order with each part
 * one level deeper.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description creating a component from a media.
 */
public class ComponentCreationDesc extends AbstractDesc {

    /***            Constants                                             ***/
    public final static int     MODE_PRINT = 1;
    /**
     * MODE_PRINT_INTERNET equals MODE_PRINT plus MODE_INTERNET, but getScript tests the mode
     * against each constant with equality, not as bit flags.
     */
    public final static int     MODE_INTERNET = 2;
    public final static int     MODE_PRINT_INTERNET = 3;

    
    /***            Variables                                             ***/
    // configurable
    private MediaDesc           mediaDesc;
    private ElementDesc[]       elementDescs;
    /**
     * Fields left at their defaults add nothing to the script: a null template or category is
     * skipped, and global true writes no tag.
     */
    private String              template    = null;
    private String              category    = null;
    private int                 mode        = MODE_PRINT;
    /**
     * A component is global unless setLocal is called, and nothing sets it back to global.
     */
    private boolean             global      = true;
    
    
    /***            Constructor                                           ***/
    public ComponentCreationDesc(MediaDesc mediaDesc,
                                 ElementDesc[] elementDescs,
                                 int mode) {
        // mode is stored unchecked; a value other than the three constants writes neither the
        // print tag nor the internet tag.
        this.mediaDesc              = mediaDesc;
        this.elementDescs           = elementDescs;
        this.mode                   = mode;
    }
    
    
    /***            Getter & Setter                                       ***/
    public void setTemplate(String template) {
        this.template = template;
    }
    
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    
    public void setLocal() {
        this.global = false;
    }
    
    
    /***            Methods                                               ***/
    public String getScript(int depth) {
        
        // The block opens with the media identification and then the optional element
        // identifications, both rendered one level deeper.
        String           script = indent("<create_component>", depth) + lineBreak;
        
        script += mediaDesc.getScript(depth + 1);
        
        if (elementDescs != null) {
            for (int i = 0; i < elementDescs.length; i++) {
                script += elementDescs[i].getScript(depth + 1);
            }
        }
        
        if (template != null) {
            script += indent("<component_template>" + XmlTools.stringToXml(template) + "</component_template>" + lineBreak, depth + 1);
        }
        
        if (category != null) {
            script += indent("<component_category>" + XmlTools.stringToXml(category) + "</component_category>" + lineBreak, depth + 1);
        }
        
        // Mode 1 or 3 writes the print tag, and mode 2 or 3 writes the internet tag, so mode 3
        // writes both, print first.
        if (mode == MODE_PRINT || mode == MODE_PRINT_INTERNET) {
            script += indent("<print_component/>" + lineBreak, depth + 1);
        }
        
        if (mode == MODE_INTERNET || mode == MODE_PRINT_INTERNET) {
            script += indent("<internet_component/>" + lineBreak, depth + 1);
        }
        
        // Only the local case is written; a global component is the unmarked default.
        if (global == false) {
            script += indent("<local_component/>" + lineBreak, depth + 1);
        }
        
        script += indent("</create_component>", depth) + lineBreak;
        return script;
        
    }

}
