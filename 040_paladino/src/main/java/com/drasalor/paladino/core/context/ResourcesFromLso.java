/*
 * Supplies texts to ResourceMgr from LAGO resources loaded through a cursor factory: both lookups
 * turn a block text id into a resource id and a text id, then ask a TextProvider for the MsgWeb
 * text of that pair.
 */
package com.drasalor.paladino.core.context;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.resources.LagoResourcesLoader;
import com.drasalor.lago.lfc.resources.registry.IResourceElseWhere;
import com.drasalor.lago.lfc.resources.registry.LagoTextId;
import com.drasalor.lago.lfc.resources.registry.TextProvider;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.resources.util.VirtualBlockTextId;

import java.util.EnumSet;
import java.util.Locale;

public class ResourcesFromLso implements IResourceElseWhere {

    private final TextProvider provider;

    public ResourcesFromLso(final CMCursorFactory cursorFactory) {
        // The provider is limited to the nine LSO object types listed; clear resets it.
        this.provider = new TextProvider(new LagoResourcesLoader(cursorFactory),
                EnumSet.of(LsoObjectTypesEnum.MsgApplication, LsoObjectTypesEnum.MsgWeb, LsoObjectTypesEnum.CatalogType,
                        LsoObjectTypesEnum.ArticleType, LsoObjectTypesEnum.ElementType, LsoObjectTypesEnum.MediaType,
                        LsoObjectTypesEnum.PropertyType, LsoObjectTypesEnum.CatalogVariantType, LsoObjectTypesEnum.Global));
    }

    @Override
    public String get(Locale locale, BlockTextId id) {
        String text = null;
        // Only enum-based ids are looked up; any other id yields null.
        if (id instanceof Enum) {
            // resource id from the high bits, text id from the low bits
            int resourceId = (id.getId() >> 16) & 0x7fff;
            // Both halves are masked to 15 bits, e.g. id 0x00030005 gives resource id 3 and text
            // id 5; the text id is then passed as its decimal string.
            int textId = (id.getId() & 0x7fff);
            final LagoTextId textResId = new LagoTextId(resourceId, LsoObjectTypesEnum.MsgWeb, Integer.toString(textId));
            text = this.provider.get(locale, textResId, false);
        }
        return text;
    }

    @Override
    public String get(Locale locale, VirtualBlockTextId id, int slotidx) {
        String text = null;
        if (id instanceof Enum) {
            int resourceId = id.getBundleId();
            int textId = id.getIdForSlot(slotidx);
            // A slot id of -1 means the slot has no text, so null is returned.
            if (textId != -1) {
                final LagoTextId textResId = new LagoTextId(resourceId, LsoObjectTypesEnum.MsgWeb, Integer.toString(textId));
                text = this.provider.get(locale, textResId, false);
            }
        }
        return text;
    }

    @Override
    public void clear() {
        this.provider.reset();
    }
}
