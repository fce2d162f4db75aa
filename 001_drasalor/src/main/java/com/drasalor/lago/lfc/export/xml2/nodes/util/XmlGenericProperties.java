/*
 * Writes the generic property values of one owner as Property children of a Properties element,
 * one per PflData row. The owner type of each row picks a master type and a configured set of
 * property type keys to export, and an empty set exports all of them. The property type comes from
 * the filter's generic property types, or else from the deleted-data lookup, and supplies the
 * field, name and sort number. Values are formatted, split into Items for multi-item menus and
 * given modified and deleted info. The result is true when either addModifiedInfo or
 * addDeletedInfo returned true.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.DeletedLookUp;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class XmlGenericProperties extends XmlFieldsWorker {
    public XmlGenericProperties(final XmlExportCommon common) {
        super(common, Schema.Element.Properties);
    }

    public void addGenericFields(final List<PflData> pflDataList) throws ComoException {
        // Master key 0 is used when the rows have no master.
        this.addGenericFields(0, pflDataList);
    }

    public void addGenericFields(final int masterKey, final List<PflData> pflDataList) throws ComoException {
        for (final PflData pflData : pflDataList) {
            this.addGenericField(masterKey, pflData);
        }
    }

    public void addGenericField(final PflData pflData) throws ComoException {
        this.addGenericField(0, pflData);
    }

    /**
     * Any other owner type leaves masterType null and the allowed set empty, so the row is
     * exported without a master-specific sort number.
     */
    public boolean addGenericField(final int masterKey, final PflData pflData) throws ComoException {
        Set<Integer> exportPropertyTypes = Collections.<Integer>emptySet();
        GenericPropertyMasterEnum masterType;
        switch (GenericPropertyOwnerEnum.getEnum(pflData.getPfltyps())) {
            case Price: {
                masterType = GenericPropertyMasterEnum.ArticleType;
                exportPropertyTypes = this.getCommon().getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_PRICE);
                break;
            }
            case Element: {
                masterType = GenericPropertyMasterEnum.ElementType;
                exportPropertyTypes = this.getCommon().getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ELEMENT);
                break;
            }
            case Asset: {
                masterType = GenericPropertyMasterEnum.AssetType;
                exportPropertyTypes = this.getCommon().getConfig().getExportPropertyTypes(UnkCategoryEnum.UNKKTG_ASSET);
                break;
            }
            default: {
                masterType = null;
                break;
            }
        }
        boolean modified = false;
        // An empty set places no limit; otherwise only the listed property type keys are written.
        if (exportPropertyTypes.isEmpty() || exportPropertyTypes.contains(pflData.getPflptykeyi())) {
            modified = this.addGenericField0(masterKey, pflData, masterType);
        }
        return modified;
    }

    private boolean addGenericField0(final int masterKey, final PflData pflData, final GenericPropertyMasterEnum masterType) throws ComoException {
        boolean modified = false;
        final PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
        final GenericPropertyTypeAccessor ptyAcc = this.getCommon().getFilter().getGenericPropertyTypes();
        final GenericPropertyType type = ptyAcc.getPropertyType(ptyKey);
        // -1 means no sort number. A known type uses its own ptynums, replaced by the
        // master-specific number when the master type is known. A type found only among deleted
        // data keeps -1, so it gets no Number attribute.
        int sortNumber = -1;
        PtyData ptyData;
        if (type != null) {
            ptyData = type.getPropertyTypeData();
            sortNumber = ptyData.getPtynums();
            if (masterType != null) {
                sortNumber = type.getSortNumber(masterType, masterKey);
            }
        }
        else {
            ptyData = this.getCommon().get(DeletedLookUp.class).getGenericPropertyType(ptyKey);
        }
        if (ptyData != null) {
            ILagoField field;
            if (type != null) {
                field = type.getField(5);
            }
            else {
                // For a deleted type the field is built straight from the stored type row.
                field = new AbstractLagoField(ptyData);
            }
            if (field != null) {
                final XmlNodeMemory xProperty = this.newXmlNodeMemory(Schema.Element.Property);
                final XmlItems xItems = new XmlItems(this.getCommon());
                final KavKeyObj variantKey = new KavKeyObj(pflData.getPflvarkeyi());
                String value = this.format(pflData, 5, field, this.getCommon().get(VarInfo.class).getVariantTypeKey(variantKey), null);
                // Must run before Value is set: for a multi-item menu it adds Items under
                // xProperty and returns the display value that replaces the raw one.
                value = xItems.addAsItemsIfMenu(xProperty, field.getFlags(), value);
                xProperty.addString(Schema.Attribute.Name, field.getName());
                xProperty.addString(Schema.Attribute.Value, value);
                xProperty.addId(Schema.Attribute.PropertyTypeId, Schema.Id.PTY, pflData.getPflptykeyi());
                if (sortNumber > -1) {
                    // The 0-based sort number is written 1-based, so 0 becomes "1". Since the
                    // result is at least 1, addLong always writes it.
                    xProperty.addLong(Schema.Attribute.Number, sortNumber + 1);
                }
                if (this.addModifiedInfo(xProperty, pflData.getPfldlad())) {
                    modified = true;
                }
                if (this.addDeletedInfo(xProperty, pflData)) {
                    modified = true;
                }
                this.addChild(xProperty);
            }
        }
        else {
            // Type data missing everywhere: the miss is logged, nothing is written, and the method
            // returns false.
            this.logMissingData("Generic property type", pflData.getPflptykeyi(), 0);
        }
        return modified;
    }
}
