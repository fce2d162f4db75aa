/*
 * Copies chosen fields from a source dataset to a target and reports whether the target changed.
 * Subclasses supply menu items and field definitions. Each field must pass both mayUpdate checks.
 * A menu field whose variant types differ is translated to the target variant's entry at the same
 * menu position; any other field is copied directly.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

public abstract class AbstractFieldCopier {
    /**
     * Reused by the single-field update so it can call the array version without allocating; every
     * such call on this instance writes the same slot.
     */
    private final int[] fieldBuf = new int[1];

    protected abstract MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException;

    protected abstract ILagoField getFieldDefinition(int fieldId) throws ComoException;

    protected boolean mayUpdate(int field) throws ComoException {
        return true;
    }

    protected boolean mayUpdate(int field, ILagoField fieldDef) throws ComoException {
        // A field without a definition counts as updatable; otherwise its flags must mark it
        // editable.
        return fieldDef == null || LagoFieldFlags.isEditable(fieldDef.getFlags());
    }

    protected AbstractFieldCopier() {
    }

    protected boolean update(int[] fields, AbstractDataSet source, KvtKeyObj sourceVariantType, AbstractDataSet target,
            KvtKeyObj targetVariantType) throws ComoException {
        boolean modified = false;

        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            if (!mayUpdate(field)) continue;

            ILagoField fieldDef = getFieldDefinition(field);
            if (!mayUpdate(field, fieldDef)) continue;

            // Menu texts are variant-specific, so they are copied verbatim only when both variant
            // type keys match. Example: source variant type 1 holds X as item number 3; item 3 of
            // variant type 2 is Y, so the target gets Y.
            if (fieldDef != null && fieldDef.getMenuKey() != 0
                    && sourceVariantType.getKvtkeyi() != targetVariantType.getKvtkeyi()) {
                // Müssen bei unterschiedlichen Varianten übersetzt werden
                String sourceValue = source.getString(field);
                String targetValue = target.getString(field);
                String translatedValue = translateMenuItem(sourceValue, sourceVariantType, targetVariantType,
                        new MnuKeyObj((short) fieldDef.getMenuKey()));

                // A null translation or an unchanged value leaves the target untouched and does
                // not count as a modification.
                if (translatedValue != null && !targetValue.equals(translatedValue)) {
                    modified = true;
                    target.setStringField(field, translatedValue);
                }
            } else {
                // The boolean FieldCopier returns here is what marks the target as modified.
                if (FieldCopier.copyField(field, source, target)) {
                    modified = true;
                }
            }
        }

        return modified;
    }

    protected boolean update(int field, AbstractDataSet source, KvtKeyObj sourceVariantType, AbstractDataSet target,
            KvtKeyObj targetVariantType) throws ComoException {
        fieldBuf[0] = field;
        return update(fieldBuf, source, sourceVariantType, target, targetVariantType);
    }

    private String translateMenuItem(String sourceContent, KvtKeyObj sourceVariantType, KvtKeyObj targetVariantType,
            MnuKeyObj menuKey) throws ComoException {
        if (menuKey == null) return null;

        if (sourceContent.isEmpty()) return sourceContent;

        MniData[] menu = getMenuItems(menuKey);
        if (menu.length == 0) return null; // ungültiges Menü

        // A first item with variant type key 0 makes the whole menu variant-independent, so the
        // text is kept.
        if (menu[0].getMnikvtkeyi() == 0) return sourceContent; // Menü ist variantenunabhängig

        // Stays -1 if no item of the source variant carries this text; the second loop then only
        // matches an item numbered -1.
        short itemPos = -1;
        for (int i = 0; i < menu.length; i++) {
            MniData item = menu[i];
            if (item.getMnikvtkeyi() == sourceVariantType.getKvtkeyi() && item.getMniinhc().equals(sourceContent)) {
                itemPos = item.getMninums();
                break;
            }
        }

        for (int i = 0; i < menu.length; i++) {
            MniData item = menu[i];
            if (item.getMninums() == itemPos && item.getMnikvtkeyi() == targetVariantType.getKvtkeyi())
                return item.getMniinhc();
        }

        return null;
    }
}
