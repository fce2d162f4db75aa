/*
 * Resolves the display label of a data-set column by trying several sources in a fixed order and
 * keeping the first text that is not reported missing. The order is: texts keyed by the master
 * object, texts keyed by the catalog type, the name the user gave the matching field, a default
 * block text chosen by the subclass, and finally the caller's default. The constructor builds an
 * ordered locale fallback list once, and every text-provider lookup walks that list. Subclasses
 * map column indexes to default block texts, and they may mark columns as static or replace the
 * per-object lookup.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.resources.registry.LagoTextId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.resources.registry.TextProvider;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base class for field name translators of table based objects.
 */
public abstract class AbstractFieldTranslator implements IFieldTranslator {

    private final DataSet table;
    private final int masterKey;
    private final int catalogTypeKey;
    private final IFields fields;
    private final LsoObjectTypesEnum masterType;
    /**
     * Ordered locale fallback list: the requested locale first, then shorter forms of it, then
     * English; getResourceMgr uses only element 0.
     */
    private final List<Locale> locales;
    /**
     * Forwarded to the text provider by getObjectFieldText, but getTranslation does not pass it.
     */
    private final boolean alt;
    /**
     * Given to TextProvider.getInstance on each lookup; it is null when the seven-argument
     * constructor is used.
     */
    private IFieldsResourcesAccessor resourceAccessor;

    AbstractFieldTranslator(DataSet table, int masterKey, LsoObjectTypesEnum masterType, IFields fields, int catalogTypeKey, Locale locale, boolean alt) {
        this(table, masterKey, masterType, fields, catalogTypeKey, locale, alt, null);
    }

    AbstractFieldTranslator(DataSet table, int masterKey, LsoObjectTypesEnum masterType, IFields fields, int catalogTypeKey,
            Locale locale, boolean alt, IFieldsResourcesAccessor resourceAccessor) {

        this.table = table;
        this.masterKey = masterKey;
        this.masterType = masterType;
        this.fields = fields;
        this.catalogTypeKey = catalogTypeKey;
        this.locales = new ArrayList<Locale>();
        this.alt = alt;
        this.resourceAccessor = resourceAccessor;

        // Must run after the list is created; a null locale fails here at getVariant.
        addLocales(locale);
    }

    /**
     * Example: de_CH_POSIX gives [de_CH_POSIX, de_CH, de, en], and de_CH gives [de_CH, en].
     * Shorter forms are added only when a variant is present.
     */
    private void addLocales(Locale locale) {

        locales.add(locale);
        if (locale.getVariant().length() > 0) {
            locales.add(new Locale(locale.getLanguage(), locale.getCountry(), ""));
            if (locale.getCountry().length() > 0) {
                locales.add(new Locale(locale.getLanguage(), "", ""));

            }
        }
        // Compared as a whole locale, so en_US still gets en appended, while en itself is not
        // added twice.
        if(!locale.equals(Locale.ENGLISH)) {
            locales.add(Locale.ENGLISH);
        }
    }
    
    public IFields getFields() {
        return fields;
    }

    public String getFieldName(int fieldIndex) {
        // The index is turned into the table's column name, and the name-based lookup below does
        // the rest.
        return getFieldName(table.getFieldName(fieldIndex));
    }

    public String getFieldName(int fieldIndex, String defaultName) {
        return getFieldName(table.getFieldName(fieldIndex), defaultName);
    }

    /**
     * When nothing is found, returns the CMResourceFormat missing marker built from fieldName
     * instead of null.
     */
    public String getFieldName(String fieldName) {
        String t9n = getFieldName(fieldName, null);
        return t9n != null ? t9n : CMResourceFormat.getMissingValue(fieldName);
    }

    /**
     * Hook; returning false lets every column use a user-defined field name.
     */
    protected boolean isStaticField(int fieldIndex) {
        return false;
    }

    /**
     * Each step after the first runs only while CMResourceFormat.isMissingValue still reports the
     * current text as missing.
     */
    public String getFieldName(String fieldName, String defaultName) {
        String t9n = null;

        //text provider lookup by object type and id
        if (masterKey != 0) {
            // A masterKey of 0 skips this object-level lookup entirely.
            LagoTextId textId = new LagoTextId(masterKey, masterType, fieldName);
            t9n = getObjectFieldText(textId, defaultName, fieldName);
        }

        //text provider lookup by catalog type and id
        if (CMResourceFormat.isMissingValue(t9n)) {
            LagoTextId textId = new LagoTextId(catalogTypeKey, LsoObjectTypesEnum.CatalogType, fieldName);
            t9n = getObjectFieldText(textId, defaultName, fieldName);
        }

        //look if user defined a name using LagoField object
        if (CMResourceFormat.isMissingValue(t9n) && fieldName.startsWith(table.getTabName())) {
            // This one index drives the static check, the user-field lookup and the default block
            // lookup.
            int fieldIndex = table.findField(fieldName);
            if (!isStaticField(fieldIndex)) {
                ILagoField field = null;
                // Some subclasses pass null for fields, and in that case no user-defined name is
                // available.
                if (fields != null) {
                    field = fields.getField(fieldIndex);
                }
                if (field != null) {
                    t9n = field.getName();
                }
            }
            //no user defined name, return default name
            if (CMResourceFormat.isMissingValue(t9n)) {
                // Reached for static columns as well, so they still get their default block text.
                BlockTextId blockId = doGetDefaultBlockTextId(fieldIndex);
                if (blockId != null) {
                    t9n = getResourceMgr().getText(blockId);
                }
            }
        }

        if (CMResourceFormat.isMissingValue(t9n)) {
            // This is the last fallback, and it may itself be null.
            t9n = defaultName;
        }
        return t9n;
    }

    private ResourceMgr getResourceMgr() {
        // Reads block texts only in the requested locale, without the fallback chain.
        return ResourceMgr.getInstance(locales.get(0));
    }

    /**
     * Returns the first non-null provider result, trying locales in order, or null when every
     * locale yields null.
     */
    protected String getObjectFieldText(LagoTextId textId, String defaultName) {
        TextProvider provider = TextProvider.getInstance(resourceAccessor);

        for (Locale locale : locales) {
            String value = provider.get(locale, textId, alt, defaultName);
            if (value != null) {
                return value;
            }
        }

        return null;
    }
    
    /**
     * Hook that also receives the column name; the base version ignores it and looks up the given
     * id.
     */
    protected String getObjectFieldText(LagoTextId textId, String defaultName, String fieldName) {
        return getObjectFieldText(textId, defaultName);
    }

    /**
     * Uses only the master key and type: no catalog-type fallback, no alt flag and no default
     * name, and it returns null when nothing is found.
     */
    public String getTranslation(int fieldIndex) {
        TextProvider provider = TextProvider.getInstance(resourceAccessor);

        for (Locale locale : locales) {
            String fieldName = table.getFieldName(fieldIndex);
            LagoTextId textId = new LagoTextId(masterKey, masterType, fieldName);
            String value = provider.get(locale, textId, fieldName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the default label id for a column index, or null when the column has none.
     */
    protected abstract BlockTextId doGetDefaultBlockTextId(int fieldIndex);
}
