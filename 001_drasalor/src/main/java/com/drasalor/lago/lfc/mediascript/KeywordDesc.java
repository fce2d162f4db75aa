/*
 * Builds a set_keyword block that attaches one keyword to a media. The media identification is
 * written first, then the keyword, then an optional catalog type, each one level deeper.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

/**
 * Script description setting a keyword on a media.
 */
public class KeywordDesc extends AbstractDesc {
    private MediaDesc   mediaDesc;
    private String      keyword;
    /**
     * Null unless setCatalogType is called, and while it is null no catalog_type tag is written.
     */
    private String      catalogType = null;

    public KeywordDesc(MediaDesc mediaDesc, String keyword) {
        this.mediaDesc = mediaDesc;
        this.keyword = keyword;
    }
    
    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }
    
    public String getScript(int depth) {
        String  script = indent("<set_keyword>" + lineBreak, depth);
        // mediaDesc must be set, because it is called without a null check.
        script += mediaDesc.getScript(depth + 1);
        // The keyword goes through XmlTools.stringToXml before it is placed in its tag.
        script += indent("<keyword>" + XmlTools.stringToXml(keyword) + "</keyword>" + lineBreak, depth + 1);
        if (catalogType != null) {
            script += indent("<catalog_type>" + XmlTools.stringToXml(catalogType) + "</catalog_type>" + lineBreak, depth + 1);
        }
        script += indent("</set_keyword>" + lineBreak, depth);
        return script;
    }

}
