package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description identifying a media, e.g. by its file name
 * ({@link MediaScriptVocabulary#IDENTIFY_ATTR_BY_VALUE_FILENAME}).
 */
public class MediaDesc extends AbstractDesc {

    private String  by;
    private String  text;

    public MediaDesc(String by, String text) {
        this.by = by;
        this.text = text;
    }

    public String getScript(int depth) {
        String  script = "<identify by=\"" + XmlTools.stringToXml(by) + "\">" + XmlTools.stringToXml(text) + "</identify>";
        return indent(script, depth) + lineBreak;
    }

}
