/*
 * Shows one asset import log row as a read-only property editor form. The constructor rejects null
 * arguments and an empty column id list, then only stores them. Fields are added only when init
 * runs: one multiline text field per column id, in list order, each filled from the row accessor
 * for the held item and placed in the general fields group. The MESSAGE column gets a taller box,
 * and a change to any field asks for no other property to be submitted.
 */
package com.drasalor.lago.views.monitor.logging;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AssetImportLogModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
    
    /**
     * Fetched once when the class loads and shared by every instance to create the text fields.
     */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    private final Locale locale;
    private final StructuredDataInfo structuredDataInfo;
    private final StructuredDataTO item;
    private final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor; 
    /**
     * Decides which fields init creates and in what order; it is checked to be non-empty, so the
     * form always has at least one field.
     */
    private final List<String> columnIds;

    public AssetImportLogModel(Locale locale, StructuredDataInfo structuredDataInfo, StructuredDataTO item, IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor, List<String> columnIds) {
        super();
        SafeGuard.notNull(locale, "locale may not be 'null'!");
        SafeGuard.notNull(structuredDataInfo, "structured data info may not be 'null'!");
        SafeGuard.notNull(item, "item may not be 'null'!");
        SafeGuard.notNull(rowAccessor, "row accessor may not be 'null'!");
        SafeGuard.notNull(columnIds, "column ids may not be 'null'!");
        // An empty list would pass the null check but leave init with no field to build, so it is
        // rejected here.
        SafeGuard.notEmptyCollection(columnIds, "column ids may not be 'empty'!");
        this.locale = locale;
        this.structuredDataInfo = structuredDataInfo;
        this.item = item;
        this.rowAccessor = rowAccessor;
        this.columnIds = columnIds;
    }

    @Override
    public void init() {
        // Added before the loop, which then puts each text field into the general fields group.
        addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
        String multiLineCtrlId =  AssetImportLogsColumnEnum.MESSAGE.getId();
        for (String id : columnIds) {
            ITypedPropertyData<String> textCtrl;
            // Both branches create the same multiline control; only the message column also gets a
            // fixed height of 140 and has light-way display turned off.
            if (multiLineCtrlId.equals(id)) {
                int multiLineCtrlHeight = 140;
                textCtrl = FACTORY.createMultilineTextData(DefaultPropertyId.valueOf(id));
                textCtrl.setNeverLightWay(true);
                textCtrl.setHeight(multiLineCtrlHeight);
            } else {
                textCtrl = FACTORY.createMultilineTextData(DefaultPropertyId.valueOf(id));
            }
            // The accessor reads the cell for this column id from the single item the model was
            // built for.
            textCtrl.setValue(rowAccessor.getValue(id, item));
            textCtrl.setReadOnly(true);
            IColumn column = structuredDataInfo.getColumn(id);
            // A column id unknown to the structured data info gives null here, and that field then
            // gets no default name from this code.
            if (column != null) {
                textCtrl.setDefaultName(structuredDataInfo.getColumnName(column));
            }
            addToGroup("ID_GENERAL_FIELDS_GROUP", textCtrl);
        }
    }
    
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Returns no properties, so a change to any field submits nothing further; every field is
        // read-only in any case.
        return Collections.emptyList();
    }
    
    @Override
    public List<IPropertyId> getAllProperties() {
        // Copies the parent's list into a new ArrayList, so callers can change the returned list
        // without changing the model's own list.
        return new ArrayList<>(super.getAllProperties());
    }
}
