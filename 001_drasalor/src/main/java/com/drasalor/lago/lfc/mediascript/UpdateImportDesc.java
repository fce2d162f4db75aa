/*
 * Wraps an update description and an import description into a single update_import script block.
 */
package com.drasalor.lago.lfc.mediascript;

public class UpdateImportDesc extends AbstractDesc {

    private UpdateDesc upd;
    private ImportDesc imp;

    public UpdateImportDesc(UpdateDesc upd, ImportDesc imp) {
        this.upd = upd;
        this.imp = imp;
    }

    @Override
    public String getScript(int tab) {

        String script = indent("<update_import>", tab) + lineBreak;
        // Update renders before import, and both render at tab + 1 so they nest inside the
        // wrapping tags.
        script += upd.getScript(tab + 1);
        script += imp.getScript(tab + 1);
        script += indent("</update_import>", tab) + lineBreak;
        return script;
    }
}
