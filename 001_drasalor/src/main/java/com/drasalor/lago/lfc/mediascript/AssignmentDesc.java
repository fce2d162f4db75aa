/*
 * Builds an assign script block that links one media to any number of articles, elements and
 * workgroups. Nested descriptions render themselves one level deeper than the block. Their output
 * is joined in a fixed order: media, articles, elements, workgroups for visibility, then
 * workgroups for editability.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description assigning a media to articles, elements and workgroups.
 */
public class AssignmentDesc extends AbstractDesc {

    /***            Variables                                             ***/
    // configurable
    private MediaDesc           mediaDesc;
    /**
     * Any of the four arrays may be null, in which case its section is left out of the script.
     */
    private ArticleDesc[]       articleDescs;
    private ElementDesc[]       elementDescs;
    private String[]            workgroupsVisibility;
    private String[]            workgroupsEditability;
    
    
    /***            Constructor                                           ***/
    public AssignmentDesc(MediaDesc mediaDesc, ArticleDesc[] articleDescs,
                          ElementDesc[] elementDescs,
                          String[] workgroupsVisibility,
                          String[] workgroupsEditability) {
        this.mediaDesc              = mediaDesc;
        this.articleDescs           = articleDescs;
        this.elementDescs           = elementDescs;
        this.workgroupsVisibility   = workgroupsVisibility;
        this.workgroupsEditability  = workgroupsEditability;
    }
        
    
    /**
     * mediaDesc must be set, because unlike the arrays it is used without a null check.
     */
    public String getScript(int depth) {
        String           script = indent("<assign>", depth) + lineBreak;
        
        // The media identification always comes first inside the block.
        script += mediaDesc.getScript(depth + 1);
        
        if (articleDescs != null) {
            for (int i = 0; i < articleDescs.length; i++) {
                script += articleDescs[i].getScript(depth + 1);
            }
        }
        
        if (elementDescs != null) {
            for (int i = 0; i < elementDescs.length; i++) {
                script += elementDescs[i].getScript(depth + 1);
            }
        }

        if (workgroupsVisibility != null) {
            for (int i = 0; i < workgroupsVisibility.length; i++) {
                // Workgroup names have no description object of their own; each name is passed
                // through XmlTools.stringToXml and written inline one level deeper.
                script += indent("<identify_workgroup_for_visibility>" + XmlTools.stringToXml(workgroupsVisibility[i]) + "</identify_workgroup_for_visibility>" + lineBreak, depth + 1);
            }
        }

        if (workgroupsEditability != null) {
            for (int i = 0; i < workgroupsEditability.length; i++) {
                script += indent("<identify_workgroup_for_editability>" + XmlTools.stringToXml(workgroupsEditability[i]) + "</identify_workgroup_for_editability>" + lineBreak, depth + 1);
            }
        }

        // The closing tag uses the same depth as the opening tag, so at depth 1 both tags sit at
        // level 1 and all content at level 2.
        script += indent("</assign>", depth) + lineBreak;
        return script;
    }

}
