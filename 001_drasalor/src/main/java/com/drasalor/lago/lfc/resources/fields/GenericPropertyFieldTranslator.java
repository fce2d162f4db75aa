package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * field name translator for generic property fields. If neither a field name nor a default name is given,
 * the name of the generic property type is used as default name.
 */
public class GenericPropertyFieldTranslator extends AbstractFieldTranslator {

    /**
     * constructor
     *
     * @param genericpropertytype  generic property type
     * @param locale               locale
     * @param readAlternativeNames flag for reading the alternative field names
     */
    public GenericPropertyFieldTranslator(GenericPropertyType genericpropertytype, Locale locale,
                                          boolean readAlternativeNames) {
        // The generic property type is both the fields object and the source of the two keys
        // passed to the superclass.
        super(new PflData(),
                genericpropertytype.getPropertyTypeData().getPtykeyi(),
                LsoObjectTypesEnum.GENERIC_PROPERTY, genericpropertytype,
                genericpropertytype.getPropertyTypeData().getPtyktykeyi(), locale, readAlternativeNames);
    }

    @Override
    public String getFieldName(String altName, String defaultBezc) {
        if (StringTools.isEmpty(altName) && StringTools.isEmpty(defaultBezc)) {
            // The cast relies on getFields() returning the GenericPropertyType handed to super in
            // the constructor. Any other fields object throws ClassCastException.
            defaultBezc = ((GenericPropertyType) getFields()).getName();
        }
        return super.getFieldName(altName, defaultBezc);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        // No position has a resource default, so this translator never supplies a localized
        // default name.
        return null;
    }
}
