/*
 * Finds the localized label for a FieldTypesEnum by name, with no explicit switch: each type is
 * looked up as the EnumsResourcesResId constant of the same name.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public final class FieldTypesEnum2Resource {

    private FieldTypesEnum2Resource() {
    }

    public static String getText(final Locale locale, final FieldTypesEnum type) {
        String result = "";
        if (locale != null && type != null) {
            try {
                // Adding a FieldTypesEnum constant needs a matching EnumsResourcesResId constant.
                // Without one, valueOf throws and the catch leaves the result as "".
                final BlockTextId resId = EnumsResourcesResId.valueOf(type.name());
                result = ResourceMgr.getInstance(locale).getText(resId);
            } catch (final IllegalArgumentException e) {
                // nop. return empty string (default result)
            }
        }
        return result;
    }
}
