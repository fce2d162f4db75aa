/*
 * Names the texts of resource block 19, stored in the XML file given by @CMResource, with enum
 * constants whose @CMText ids run from 1 to 22 without gaps. When the class is initialized, it is
 * handed to CMResourceMgr. getId then combines the block id and text id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/AutomatJobSettingListRes.xml", id = 19)
public enum AutomatJobSettingListResId implements BlockTextId {
	@CMText(id = 1)
    ColumnJseId,
	@CMText(id = 2)
    ColumnJseName,
	@CMText(id = 3)
    ColumnJseType,
	@CMText(id = 4)
    ColumnJseAutomat,
    @CMText(id = 5)    WITH_ORIGINAL_ASSETS,
    @CMText(id = 6)    WITHOUT_ASSETS,
    @CMText(id = 7)    WITHOUT_TIFF_ASSETS,
    @CMText(id = 8)    WITHOUT_TIFF_AND_EPS_ASSETS,
    @CMText(id = 9)    WITH_FPO_ASSETS,
    @CMText(id = 10)    JSELF2I_USE_FOLIO_FOR_FILE_NAME,
    @CMText(id = 11)    JSELF2I_EXPORT_ASSIGNED_ASSETS,
    @CMText(id = 12)    JSELF2I_ALSO_EXPORT_CONTENT_VARIANTS,
    @CMText(id = 13)    Path,
    @CMText(id = 14)    AssetExportMode,
    @CMText(id = 15)    ColumnJsePriority,
    @CMText(id = 16)    JSELF2I_KEEP_ASSET_LINKS,
    @CMText(id = 17)    ToBeNotExportedAssets,
    @CMText(id = 18)    DeletedAssets,
    @CMText(id = 19)    DonotUseAssets,
    @CMText(id = 20)    InvalidAssets,
    @CMText(id = 21)    AutomatINAC,
    @CMText(id = 22)    ExportOnBrokenAssets,
    ;

    static {
        // Called once, after all 22 constants already exist, since Java builds enum constants
        // before later static initializers.
        CMResourceMgr.getInstance().init(AutomatJobSettingListResId.class);
    }
    
    /**
     * ExportOnBrokenAssets has text id 22, which yields (19 << 16) | 22 = 1245184 + 22 = 1245206.
     * Only the annotation value counts, so reordering constants leaves every id unchanged.
     */
    public int getId() {
        int textId = 0;
        try {
	        final CMText annotation = getClass().getField(name()).getAnnotation(CMText.class);
	        textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
        // resource block id in the high 16 bits, text id in the low 16 bits
        return (19 << 16) | (textId & 0xFFFF);
    }
}
