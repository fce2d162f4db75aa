/*
 * Turns the field indices of media datasets (BldData) into display names for one media type and
 * locale. The constructors pass a new BldData, the media type's key and the media type itself as
 * field source to AbstractFieldTranslator. doGetDefaultBlockTextId supplies a MediaListResId for
 * each index that has a built-in default, and getMediaTypeName reuses the index-based lookup for
 * field 2.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.MediaListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class MediaTypeFieldTranslator extends AbstractFieldTranslator {

    /**
     * Convenience form that does not read alternative field names.
     */
    public MediaTypeFieldTranslator(MediaType mediatype, Locale locale) {
        this(mediatype, locale, false);
    }

    public MediaTypeFieldTranslator(MediaType mediatype, Locale locale, boolean readAlternativeNames) {
        // The media type serves both as object key source and as field source; 0 is passed where
        // the price and property translators pass the catalog type key of their type data.
        super(new BldData(),
                mediatype.getMediaTypeData().getBtykeyi(),
                LsoObjectTypesEnum.MediaType, mediatype,
                0, locale, readAlternativeNames);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        BlockTextId blockid = null;
        // Only the indices listed below have a default resource; gaps such as 6–8, 10–16, 29–30,
        // 32–33 and 36, and any index above 37, leave blockid null. For example, pos 17 gives
        // Field_Custom1 and pos 26 gives Field_Custom10.
        switch (pos) {
            case 4:
                blockid = MediaListResId.Field_Title;
                break;
            case 5:
                blockid = MediaListResId.Field_Info;
                break;
            case 9:
                blockid = MediaListResId.Field_Creator;
                break;
            case 17:
                blockid = MediaListResId.Field_Custom1;
                break;
            case 18:
                blockid = MediaListResId.Field_Custom2;
                break;
            case 19:
                blockid = MediaListResId.Field_Custom3;
                break;
            case 20:
                blockid = MediaListResId.Field_Custom4;
                break;
            case 21:
                blockid = MediaListResId.Field_Custom5;
                break;
            case 22:
                blockid = MediaListResId.Field_Custom6;
                break;
            case 23:
                blockid = MediaListResId.Field_Custom7;
                break;
            case 24:
                blockid = MediaListResId.Field_Custom8;
                break;
            case 25:
                blockid = MediaListResId.Field_Custom9;
                break;
            case 26:
                blockid = MediaListResId.Field_Custom10;
                break;
            case 27:
                blockid = MediaListResId.DeletionStatus;
                break;
            case 28:
                blockid = MediaListResId.TemporaryFlag;
                break;
            case 31:
                blockid = MediaListResId.UseUntil;
                break;
            case 34:
                blockid = MediaListResId.Hidden;
                break;
            case 35:
                blockid = MediaListResId.ValidFrom;
                break;
            case 37:
                blockid = MediaListResId.BlackWhite;
                break;
            default:
        }
        return blockid;
    }

    public String getMediaTypeName() {
        MediaType mt = (MediaType) this.getFields();
        // Calls the int/String getFieldName for field index 2 and passes the media type's stored
        // name from its MediaTypeData as the altName argument.
        return this.getFieldName(2, mt.getMediaTypeData().getBtybezc());
    }
}
