/*
 * Wraps one media identification in a delete script block, nesting it one indentation level
 * deeper.
 */
package com.drasalor.lago.lfc.mediascript;

/**
 * Script description deleting a media.
 */
public class DeleteDesc extends AbstractDesc {
    /**
     * Must be set: getScript calls it without a null check.
     */
    private MediaDesc   mediaDesc;
    
    public DeleteDesc(MediaDesc mediaDesc) {
        this.mediaDesc = mediaDesc;
    }
    
    public String getScript(int depth) {
        String  script = indent("<delete>", depth) + lineBreak;
        script += mediaDesc.getScript(depth + 1);
        script += indent("</delete>", depth) + lineBreak;
        return script;
    }

}
