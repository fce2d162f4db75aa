/*
 * Gives fixed labels for the columns of the asset file data set, which are looked up by index in
 * the resource texts for one locale. Column names are first turned into indexes through BidData.
 * Columns without a label return an empty string, and the overloads that take a default name
 * replace any empty result with that default. It does not use the text-provider chain of the
 * table-based translators.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaListResId;

import java.util.Locale;

public class AssetFileFieldTranslator implements IFieldTranslator {

    /**
     * Set once, and passed to ResourceMgr on every lookup.
     */
    private Locale locale;
    
    public AssetFileFieldTranslator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getFieldName(int fieldIndex) {

        // The resource manager is fetched anew on every call.
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);

        switch (fieldIndex) {
            case 1:
                return resMgr.getText(MediaListResId.FileType);
            case 2:
                return resMgr.getText(CommonStringsResId.CommonStrings_pixel_width);
            case 3:
                return resMgr.getText(CommonStringsResId.CommonStrings_pixel_height);
            case 4:
                return resMgr.getText(CommonStringsResId.CommonStrings_colorDepth);
            case 5:
                return resMgr.getText(CommonStringsResId.CommonStrings_resolution);
            case 6:
                return resMgr.getText(CommonStringsResId.CommonStrings_filename);
            case 7:
                return resMgr.getText(CommonStringsResId.CommonStrings_filesize);
            case 8:
                return resMgr.getText(CommonStringsResId.CommonStrings_creator);
            case 9:
                return resMgr.getText(CommonStringsResId.CommonStrings_physical_width);
            case 10:
                return resMgr.getText(CommonStringsResId.CommonStrings_physical_height);
            case 11:
                return resMgr.getText(CommonStringsResId.CommonStrings_version);
            case 12:
                // Columns 12 to 14 and 16 to 20 have no label, just like any unlisted index, so
                // callers get their default name instead.
                return "";
            case 13:
                return "";
            case 14:
                return "";
            case 15:
                return resMgr.getText(CommonStringsResId.CommonStrings_colorCorrected);
            case 16:
                return "";
            case 17:
                return "";
            case 18:
                return "";
            case 19:
                return "";
            case 20:
                return "";
            default:
                return "";
        }
    }
    
    /**
     * An empty label is replaced by defaultName; indexes with a text are not.
     */
    public String getFieldName(int fieldIndex, String defaultName) {
        String ret = getFieldName(fieldIndex);
        if(StringTools.isEmpty(ret)) {
            ret = defaultName;
        }
        return ret;
    }

    @Override
    public String getFieldName(String fieldName) {
        // The name is mapped to its index and takes the same switch, so an unmatched name gets
        // whatever the default case returns.
        int idx = BidData.findBidField(fieldName);
        return getFieldName(idx);
    }
    
    public String getFieldName(String fieldName, String defaultName) {
        String ret = getFieldName(fieldName);
        if(StringTools.isEmpty(ret)) {
            ret = defaultName;
        }
        return ret;
    }
}
