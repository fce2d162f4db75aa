package com.drasalor.lago.lfc.mediascript;

/**
 * Script description updating an existing media. The media to update is identified by its media description.
 */
public class UpdateDesc extends AbstractDesc {

    private MediaDesc   mediaDesc;

    /**
     * mediaDesc must not be null, because getScript always writes it inside update.
     */
    public UpdateDesc(MediaDesc mediaDesc) {
        this.mediaDesc = mediaDesc;
    }

    public String getScript(int depth) {
        String  script = indent("<update>", depth) + lineBreak;
        script += mediaDesc.getScript(depth + 1);
        script += indent("</update>", depth) + lineBreak;
        return script;
    }

}
