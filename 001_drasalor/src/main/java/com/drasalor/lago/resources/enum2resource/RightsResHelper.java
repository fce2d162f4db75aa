/*
 * Resolves localized names and descriptions for any enum by building a RightsResId field name from
 * the constant and reading that static field by reflection. Both public methods go through the
 * same private getText.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.RightsResId;

import java.lang.reflect.Field;
import java.util.Locale;

public class RightsResHelper {

    /**
     * The locale is stored rather than a ResourceMgr, so an instance is fetched again on each
     * lookup.
     */
    private final Locale locale;

    public RightsResHelper(Locale locale) {
        this.locale = locale;
    }


    /**
     * The name key combines the enum's class simple name and the constant name. A null enum
     * returns a fixed marker string instead of throwing.
     */
    public String getLocalizedName(Enum<?> rEnum) {
        if (null == rEnum) {
            return "<resource for null>";
        }
        String fieldName = getResourceId(rEnum);
        return getText(fieldName);
    }

    /**
     * Description keys use only the constant name, so equal constant names in different enums
     * share one description.
     */
    public String getLocalizedDescription(Enum<?> rEnum) {
        if (null == rEnum) {
            return "<resource for null>";
        }
        String fieldName = getDescriptionResourceId(rEnum);
        return getText(fieldName);
    }

    /**
     * Reflection reads the public static RightsResId field named fieldName. Field.get ignores its
     * argument for static fields. Any failure, such as no such field or a field of another type,
     * returns the missing-value placeholder for that name.
     */
    private String getText(String fieldName) {
        try {
            Field field = RightsResId.class.getField(fieldName);
            final RightsResId textId = (RightsResId) field.get(fieldName);
            ResourceMgr resourceMgr = ResourceMgr.getInstance(this.locale);
            return resourceMgr.getText(textId);
        } catch (Exception e) {
            return CMResourceFormat.getMissingValue(fieldName);
        }
    }

    /**
     * For example, a constant ADMIN in an enum class Role gives the key Role_ADMIN.
     */
    private static String getResourceId(Enum<?> rEnum) {
        return rEnum.getClass().getSimpleName() + "_" + rEnum.name();
    }


    private static String getDescriptionResourceId(Enum<?> rEnum) {
        return "RightsDescript_" + rEnum.name();
    }

}
