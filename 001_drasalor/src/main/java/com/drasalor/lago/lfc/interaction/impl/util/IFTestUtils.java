/*
 * Builds sample IF components for parameterized tests: layout containers from the layout component
 * factory and one instance of each property data kind from the property data factory, all created
 * from the same id. createParametrizedTestsDataProvider wraps every component in a one-element
 * array, layouts first and property datas after, giving one argument row per test case.
 * TDataLoader supplies a fixed two-column string schema and no rows, and serves as the data source
 * for the structured select entry.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for IF tests: components
 *
 */
public class IFTestUtils {

    /**
     * Each call creates new components; the result comes from Arrays.asList, so it is a fixed-size
     * list of four entries and add or remove throws UnsupportedOperationException.
     */
    public static List<IFComponent> createAllLayoutComponents(String id) {
        ILayoutComponentFactory factory = IF.getLayoutComponentFactory();
        return Arrays.asList(
                factory.createHBox(id),
                factory.createVBox(id),
                factory.createHDividedBox(id),
                factory.createHDividedBox(id)
                );
    }

    public static List<IPropertyData> createAllPropertyDatas(String id) {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        // Every property data below is built from this one property id, so all entries of the
        // returned list share it.
        IPropertyId pId = DefaultPropertyId.valueOf(id);
        
        List<IPropertyData> retval = new ArrayList<>();
        retval.add(factory.createBooleanData(pId));
        // The converter is the identity in both directions, so the combo box data and the
        // user-entered value are the same String.
        retval.add(factory.createComboBoxPropertyData(pId, String.class, new IComboBoxValueConverter<String>() {
            @Override
            public String convertToData(String value) {
                return value;
            }
            @Override
            public String convertToUserEnteredValue(String data) {
                return data;
            }
        }));
        
        // This one meta info instance is passed both to the row accessor and to the light table,
        // so the two refer to the same object.
        StructuredDataInfoTO metaInfo = new StructuredDataInfoTO();
        retval.add(factory.createDoubleData(pId));
        retval.add(factory.createIntegerData(pId));
        retval.add(factory.createLightTablePropertyData(pId, new StructuredRowDataAccessor(metaInfo), metaInfo, "No"));
        retval.add(factory.createListPropertyData(pId));
        retval.add(factory.createLongData(pId));
        retval.add(factory.createMoneyData(pId));
        retval.add(factory.createMultilineTextData(pId));
        retval.add(factory.createObjectData(pId));
        retval.add(factory.createPopupPropertyData(pId, String.class));
        retval.add(factory.createPreviewPropertyData(pId));
        retval.add(factory.createSimpleMessageData(pId, Locale.UK, "No", ISimpleMessageData.MessageStyle.INFO, Arrays.asList(IPEDialog.ButtonId.OK), null, "Hello World"));
        // The table gets its own new StructuredDataInfoTO rather than the instance shared by the
        // light table above.
        retval.add(factory.createTablePropertyData(pId, new StructuredDataInfoTO(), "No"));
        retval.add(factory.createTextData(pId));
        // A new TDataLoader is created on each call, so no loader state is shared between the
        // returned lists.
        retval.add(factory.createStructuredSelectForDataLoader(pId, "No", createTestDataLoader()));
        return retval;
    }

    /**
     * The result holds 20 rows: 4 layout components followed by 16 property datas, in the order
     * their factory methods create them.
     */
    public static Collection<IFComponent[]> createParametrizedTestsDataProvider(String id) {
        Collection<IFComponent[]> retval = new ArrayList<>();
        
        for (IFComponent ifComponent : createAllLayoutComponents(id)) {
            retval.add(new IFComponent[] { ifComponent });
        }

        // Assigning each IPropertyData to an IFComponent variable compiles only because property
        // datas are also IF components.
        for (IFComponent ifComponent : createAllPropertyDatas(id)) {
            retval.add(new IFComponent[] { ifComponent });
        }
        
        return retval;
    }
    
    public static TDataLoader createTestDataLoader() {
        return new TDataLoader();
    }
    
    /**
     * The schema has a name and a value column, both strings; preloadRowDatas, preloadChildren and
     * loadCompleteRowDatas always return empty lists, and setInvalidRowDatas does nothing.
     */
    public static class TDataLoader extends BasicDataLoader<StructuredDataTO> {

        public static final String NAME_COLUMN = "name";
        public static final String VALUE_COLUMN = "value";

        /**
         * Stays null until getInitialSorting creates the default or setInitialSorting stores a
         * key.
         */
        private IDataLoader.SortKey sortKey;
        
        @Override
        public StructuredDataInfo getStructuredDataInfo() {
            // A new info object is built on each call, using the JVM default locale, so the result
            // depends on the environment the test runs in.
            StructuredDataInfo dataInfo = new StructuredDataInfo(Locale.getDefault(), Collections.emptyList(), false);
            dataInfo.addColumn(NAME_COLUMN, FieldTypeEnum.STRING, CommonResourcesResId.None);
            dataInfo.addColumn(VALUE_COLUMN, FieldTypeEnum.STRING, CommonResourcesResId.Property);
            return dataInfo;
        }

        @Override
        public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
            // The accessor is built from a freshly created schema converted to its transfer object
            // form, then wrapped in RowAccessor to fit the IBasicDataLoader interface.
            return new RowAccessor<>(new StructuredRowDataAccessor(getStructuredDataInfo().asTO()));
        }

        @Override
        public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
            return Collections.emptyList();
        }

        @Override
        public List<String> preloadChildren(String rowKey) {
            return Collections.emptyList();
        }

        @Override
        public void setInvalidRowDatas(List<String> rowKeys) {
        }

        @Override
        public List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
            return Collections.emptyList();
        }

        @Override
        public IDataLoader.SortKey getInitialSorting() {
            // Lazily creates the default sort on the name column with false as second argument;
            // after setInitialSorting(null) the next call creates the default again.
            if (sortKey == null) {
                sortKey = new IDataLoader.SortKey(NAME_COLUMN, false);
            }
            return sortKey;
        }

        @Override
        public void setInitialSorting(IDataLoader.SortKey sortKey) {
            this.sortKey = sortKey;
        }
    }
}
