package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;

/**
 * Builder class for catalogtypes. Filling catalog type context and hierarchies.
 *
 */
public class CatalogTypesHierarchyBuilder {

    /**
     * Constructor.
     */
    public CatalogTypesHierarchyBuilder() {
        super();
    }

    /**
     * Creates the root entries of the catalog types hierarchy. Each entrie has context, but no hierarchy information.
     * After retrieving the CatalogType, one need to call {@link #fillCatalogType(ICatalogTypeDataProvider, CatalogType)} to create the structural Information.
     * for an given element.
     *
     * @param dataProvider Access class for retrieving data from database or other data providers.
     * @return An array containing the Catalog Type context information of all Catalog Types.
     * @throws ComoException If an error occurred in the data provider.
     */
    public CatalogType[] loadCatalogTypesRoot(ICatalogTypeDataProvider dataProvider) throws ComoException {
        // Returns null, not an empty array, when the provider yields no key array.
        CatalogType[] types = null;
        KtyKeyObj[] ktyKeys = null;
        KtyData[] ktyDatas = null;

        ktyKeys = dataProvider.getAllCtyKeys();
        if (ktyKeys != null) {
            ktyDatas = dataProvider.getCtys(ktyKeys);
            // The array length follows the returned data sets, not the number of keys.
            types = new CatalogType[ktyDatas.length];
            for (int i = 0; i < ktyDatas.length; i++) {
                types[i] = new CatalogType(ktyDatas[i]);
            }
            // Fetches field definitions and property types for all types with two provider calls,
            // instead of one call per type.
            loadFields(dataProvider, types);
        }
        return types;
    }

    /**
     * Fill a single catalog type with analyzed field definition information. Basically the call is a lot more expensive
     * than using the array build variant.
     *
     * @param dataProvider Access class for retrieving data from database or other data providers.
     * @param type The target catalog type of this operation.
     * @throws ComoException If an error occurred in the data provider.
     */
    public void fillCatalogType(ICatalogTypeDataProvider dataProvider, CatalogType type) throws ComoException {
        FdfData[] fdfDatas = null;

        // Passes no property types, so the type's property types are set to an empty array.
        fdfDatas = dataProvider.getCatalogTypeFieldDefs(type.getCatalogTypeDataKey());
        loadFieldsImpl(type, fdfDatas, null);
    }

    private void loadFields(ICatalogTypeDataProvider dataProvider, CatalogType[] types) throws ComoException {
        FdfData[] fdfDatas = null;
        FtyData[] ftyDatas = null;

        fdfDatas = dataProvider.getCatalogTypesFieldDefs();
        ftyDatas = dataProvider.getFtysForAllCatTypes();

        for (int i = 0; types != null && i < types.length; i++) {
            loadFieldsImpl(types[i], fdfDatas, ftyDatas);
        }
    }

    private void loadFieldsImpl(CatalogType type, FdfData[] fdfDatas, FtyData[] ftyDatas) {
        String fieldName = null;
        // Field definitions and property types are matched to this type by comparing against its
        // KTY key.
        int catTypeKey = type.getCatalogTypeDataKey().getKtykeyi();
        FieldArray docArr = new FieldArray(new DokData());
        FieldArray katArr = new FieldArray(new KatData());
        FieldArray kavArr = new FieldArray(new KavData());
        FieldArray kvtArr = new FieldArray(new KvtData());
        FieldArray dpgArr = new FieldArray(new DpgData());
        FieldArray shoArr = new FieldArray(new ShoData());
        FieldArray rfpArr = new FieldArray(new RfpData());
        FieldArray aezArr = new FieldArray(new AezData());
        ArrayList<FtyKeyObj> propertyArr = new ArrayList<>();
        int i;

        for (i = 0; fdfDatas != null && i < fdfDatas.length; i++) {
            if (fdfDatas[i].getFdfobjkeyi() == catTypeKey) {
                fieldName = fdfDatas[i].getFdffldc();
                // Routing is by column-name prefix across two separate chains. A definition whose
                // name matches none of the prefixes is ignored.
                if (fieldName.startsWith("dokvf")) {
                    docArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("kavvf")) {
                    kavArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                }
                if (fieldName.startsWith("kvtvf")) {
                    kvtArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("katpf")) {
                    katArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("dpgvf")) {
                    dpgArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("shovf")) {
                    shoArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("rfpvf")) {
                    rfpArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                } else if (fieldName.startsWith("aeztmtc")) {
                    aezArr.add(new AbstractLagoField(fdfDatas[i], catTypeKey));
                }
            }
        }

        // The field lists are rebuilt on every call from the definitions passed in, then handed to
        // the type.
        type.getDocumentFields().setFields(docArr.getFields());
        type.getCatalogFields().setFields(katArr.getFields());
        type.getCatalogVariantFields().setFields(kavArr.getFields());
        type.getCatalogVariantTypeFields().setFields(kvtArr.getFields());
        type.getPageFields().setFields(dpgArr.getFields());
        type.getShopFields().setFields(shoArr.getFields());
        type.getRasterFields().setFields(rfpArr.getFields());
        type.getAezFields().setFields(aezArr.getFields());

        for (i = 0; ftyDatas != null && i < ftyDatas.length; i++) {
            // A property type belongs to this type when its getFtyktykeyi equals the catalog type key.
            if (ftyDatas[i].getFtyktykeyi() == catTypeKey) {
                propertyArr.add(ftyDatas[i].createKeyObj());
            }
        }

        // This is an empty array, never null, when nothing matches.
        FtyKeyObj[] tempArr = new FtyKeyObj[propertyArr.size()];
        propertyArr.toArray(tempArr);
        type.setPropertyTypes(tempArr);
    }

}
