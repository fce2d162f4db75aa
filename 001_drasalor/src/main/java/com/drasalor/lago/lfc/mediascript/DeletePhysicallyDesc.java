/*
 * Wraps one media identification in a delete_physically script block, nesting it one indentation
 * level deeper than the enclosing tags.
 */
package com.drasalor.lago.lfc.mediascript;

/**
 * Script description deleting a media physically.
 */
public class DeletePhysicallyDesc extends AbstractDesc {
    /**
     * Must be set: getScript calls it without a null check.
     */
    private MediaDesc   mediaDesc;
    
    public DeletePhysicallyDesc(MediaDesc mediaDesc) {
        this.mediaDesc = mediaDesc;
    }
    
    public String getScript(int depth) {
        String  script = indent("<delete_physically>", depth) + lineBreak;
        script += mediaDesc.getScript(depth + 1);
        script += indent("</delete_physically>", depth) + lineBreak;
        return script;
    }

}
