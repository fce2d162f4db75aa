/*
 * Builds the CustomFields XML node by adding one CustomField child per exported user field of a
 * data set and per generic property row. Each value comes from the field's compiled script when it
 * has one. Otherwise it comes from the formatted data column, and when that is empty it falls back
 * to a matching item of the field's menu. For multi-item menus the value is rewritten into its
 * display form, and when XmlExportExpandItems is on the raw items are also added as an Items
 * child. The two separators and that setting are read from the central configuration on first use
 * and then reused.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.config.ExportUserFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.List;

/** collects custom fields and generic fields as XML nodes */
public class XmlCustomFields extends XmlNodeMemory
{

    private final XmlExportWorker parent;
    private final ExportUserFields exportUserFields;

    /**
     * Lazily filled caches: null means the value has not been read from the central configuration
     * yet.
     */
    private String itemSeparator;
    private String dbItemSeparator;
    /**
     * Boxed so that null can mark the setting as not yet read, unlike a primitive that would
     * default to false.
     */
    private Boolean items;

    public XmlCustomFields(XmlExportWorker parent,
                                     ExportUserFields exportUserFields)
    {
        super(Schema.Element.CustomFields, parent.getConfig().getLocale(), parent.getVarKeyMapper());
        this.parent = parent;
        this.exportUserFields = exportUserFields;
    }

    private String getItemSeparator() throws ComoException
    {
        if (itemSeparator == null)
            itemSeparator = MenuTools.getItemSeparator(parent.getCentralConfig());
        return itemSeparator;
    }

    private String getDbItemSeparator() throws ComoException
    {
        if (dbItemSeparator == null)
            dbItemSeparator = MenuTools.getDbItemSeparator(parent.getCentralConfig());
        return dbItemSeparator;
    }

    /**
     * The lookup passes false as its fallback, so item expansion stays off unless the setting is
     * present and enabled.
     */
    private boolean isItems() throws ComoException
    {
        if (items == null)
            items = parent.getCentralConfig().getBooleanValue("LAGO", "Export", "XmlExportExpandItems", false);
        return items;
    }

    /**
     * Visits indices from fromIndex up to but not including toIndex. Each index selects both the
     * field definition and the data column, so fields must cover that range. Fields that are null
     * or unnamed are skipped, as are fields the export user field configuration rejects. Each kept
     * field uses its own flags as menu flags.
     */
    public void addCustomFields(DataSet data, int fromIndex, int toIndex, ILagoField[] fields, KvtKeyObj variantTypeKey) throws ComoException
    {
        for (int i = fromIndex; i < toIndex; i++)
        {
            ILagoField field = fields[i];
            if (field != null && field.getName() != null && !field.getName().isEmpty() && exportUserFields.isExportUserField(field))
            {
                addCustomField(data, i, field, field.getFlags(), variantTypeKey, true);
            }
        }
    }

    // add single custom field
    public String addCustomField(DataSet data, int index, ILagoField field, int menuFlags, KvtKeyObj variantTypeKey, boolean addToCustomFields) throws ComoException {
        String value;
        // A script that is present and not flagged as no-script takes precedence, so the stored
        // column value is ignored for such fields.
        if (field.getCompiledScript() != null && !field.getCompiledScript().isNoScript())
            value = parent.getPlaceholders().evaluateScript(field.getCompiledScript());
        else
        {
            value = FieldFormatter.format(formatter, data, index, field);
            // The menu fallback only runs when formatting produced an empty value and the field is
            // bound to a menu, meaning its menu key is non-zero.
            if (StringTools.isEmpty(value) && field.getMenuKey() != 0) {
                IMenuAccessor menus = parent.getFilter().getMenuAccessor();
                // Without a variant type, nKvtKey stays 0, so only menu items whose own variant
                // type key is 0 can match below.
                int nKvtKey = 0;
                if (variantTypeKey != null)
                    nKvtKey = variantTypeKey.getKvtkeyi();
                MnuKeyObj mnuKey = new MnuKeyObj((short) field.getMenuKey());
                MnuData mnuData = menus.getMenu(mnuKey);
                // Items are only searched when the menu exists and its getMnumnukeys value is 0.
                // Otherwise the empty value is kept.
                if (mnuData != null && mnuData.getMnumnukeys() == 0) {
                    for (MniData mniData : menus.getMenuItems(mnuKey)) {
                        // The first qualifying item wins. Its getMnidfgs must be non-zero, and its
                        // variant type key must be 0 or equal nKvtKey. For example, with nKvtKey
                        // 7, items keyed 0 or 7 qualify and an item keyed 3 is skipped. If none
                        // qualifies, the value stays empty.
                        if (mniData.getMnidfgs() != 0 && (mniData.getMnikvtkeyi() == 0 || mniData.getMnikvtkeyi() == nKvtKey)) {
                            value = mniData.getMniinhc();
                            break;
                        }
                    }
                }
            }
        }
        XmlNodeMemory customField = parent.newXmlNodeMemory(Schema.Element.CustomField);
        customField.addString(Schema.Attribute.Name, field.getName());
        if (MenuTools.isMultiItemMenu(menuFlags))
        {
            // value could contain multiple DB item separators - format including all configured item separators
            if (isItems())
            {
                // Items is built from the raw value split at the DB item separator, before value
                // is replaced by its display form. Each Item therefore carries a stored item
                // value.
                XmlNodeMemory items = parent.newXmlNodeMemory(Schema.Element.Items);
                for (String itemValue : MenuTools.getMenuItemValues(value, getDbItemSeparator()))
                {
                    XmlNodeMemory item = parent.newXmlNodeMemory(Schema.Element.Item);
                    item.addString(Schema.Attribute.Value, itemValue);
                    items.addChild(item);
                }
                customField.addChild(items);
            }
            // value is rewritten using both separators. This display form is what goes into the
            // Value attribute and what the method returns.
            value = MenuTools.getMultiMenuItemDisplayValue(value, getItemSeparator(), getDbItemSeparator());
        }
        customField.addString(Schema.Attribute.Value, value);
        // With addToCustomFields false the node is still built, but only the formatted value
        // reaches the caller; nothing is attached to this node.
        if (addToCustomFields)
            addChild(customField);
        return value;
    }

    public void addGenericFields(List<PflData> pflDataList) throws ComoException {
        for (PflData pflData: pflDataList)
            addGenericField(pflData);
    }

    /**
     * Resolves the row's generic property type through the filter and takes that type's field
     * number 5. The PflData row itself serves as the data set, with column 5 as the value. The
     * row's variant key is mapped to a variant type key for the menu fallback. A missing type is
     * logged and produces no node; a missing field is skipped silently.
     */
    public void addGenericField(PflData pflData) throws ComoException {
        PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
        GenericPropertyTypeAccessor ptyAcc = parent.getFilter().getGenericPropertyTypes();
        GenericPropertyType type = ptyAcc.getPropertyType(ptyKey);
        if (type != null) {
            ILagoField field = type.getField(5);
            if (field != null) {
                KavKeyObj variantKey = new KavKeyObj(pflData.getPflvarkeyi());
                addCustomField(pflData, 5, field, field.getFlags(), parent.getVariantTypeKey(variantKey), true);
            }
        } else
            parent.logMissingData("Generic property type", pflData.getPflptykeyi(), 0);
    }

}
