package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class allows to create property type structures based on database data. <br/>
 * Before using <code>{@link PropertyTypesBuilder}</code>, you must instantiate <code>{@link IPropertyTypeDataProvider}</code>.<br/>
 */
public class PropertyTypesBuilder {
    private final KtyKeyObj ktyKey;

    //
    //............................... Constructor ............................
    //

    /**
     * Creates a new instance of <code>{@link PropertyTypesBuilder}</code>.
     *
     * @param  ktyKey  properties catalog type key.
     */
    public PropertyTypesBuilder(KtyKeyObj ktyKey){
        // A null catalog type key is rejected at construction, so loadPropertyTypes never has to
        // check it.
        SafeGuard.notNull(ktyKey, "Catalog type key object must not be null");
        this.ktyKey = ktyKey;
    }

    //
    //............................... Methods ........................
    //
    /**
     * Loads all property types of the catalog type with their fields and links them to their parents and children.
     *
     * @param dataProvider property type data provider
     * @return the loaded property types, an empty array if there are none
     * @throws ComoException if a database error occurs;
     */
    public PropertyType[] loadPropertyTypes(IPropertyTypeDataProvider dataProvider) throws ComoException {
        // Maps ftykeyi to its PropertyType. If two rows share a key, the later one wins.
        Map<Integer, PropertyType> lookUp = new HashMap<Integer, PropertyType>();
        FtyData[] ftyDatas = dataProvider.getFtysForCatType(ktyKey);

        PropertyType[] types;

        // A null or empty result yields an empty array, and no field query is made.
        if (null != ftyDatas && 0 < ftyDatas.length) {
            types = new PropertyType[ftyDatas.length];

            for (int i = 0; i < ftyDatas.length; i++) {
                types[i] = new PropertyType(ftyDatas[i]);
                lookUp.put(ftyDatas[i].getFtykeyi(), types[i]);
            }

            loadFields(dataProvider, types);

        } else {
            types = new PropertyType[0];
        }

        for (PropertyType type : types) {
            int nParent = type.getPropertyTypeData().getFtyftykeyi();

            // Parent key 0 marks a root. A parent outside the loaded set leaves parent null and
            // the type unlinked.
            if (nParent != 0) {
                type.parent = lookUp.get(nParent);

                if (type.parent != null) {
                    // The first child replaces the empty list with a new ArrayList; later children
                    // append to it.
                    if (type.parent.children.isEmpty()) {
                        type.parent.children = new ArrayList<PropertyType>();
                    }

                    type.parent.children.add(type);
                }
            }
        }

        // Children lists are wrapped only after all links are set, because the linking loop still
        // needs to add to them. Types without children keep their empty list.
        for (PropertyType type : types) {
            if (type.children.size() > 0) {
                type.children = Collections.unmodifiableList(type.children);
            }
        }

        return types;
    }

    /**
     * Reads all property type fields and it's parameters from database and adds it to
     * given property type fields array.
     *
     * @param dataProvider property type data provider
     * @param types array of <code>PropertyType</code> for which to load fields
     * @throws ComoException if a database error occurs
     */
    private void loadFields(IPropertyTypeDataProvider dataProvider, PropertyType[] types) throws ComoException {
        FdfData[] fdfDatas = null;
        FieldArray tempArr = null;
        FtyKeyObj[] ftyKeys = null;

        // A null array means nothing to load.
        if (types == null) {
            return;
        }

        ftyKeys = new FtyKeyObj[types.length];

        for (int i = 0; i < types.length; i++) {
            ftyKeys[i] = types[i].getPropertyTypeDataKey();
        }

        // One bulk fetch for all types. Rows are then assigned to each type by matching
        // fdfobjkeyi.
        fdfDatas = dataProvider.getFdfsForFtys(ftyKeys);

        for (int i = 0; i < types.length; i++) {
            PropertyType type = types[i];

            // Each type gets a fresh array, so fields never leak between types.
            tempArr = new FieldArray(new AflData());

            // dummy fields at positions 2 and 3
            tempArr.set(2, new AbstractLagoField(type.getPropertyTypeData(), 2));
            tempArr.set(3, new AbstractLagoField(type.getPropertyTypeData(), 3));

            for (int j = 0; fdfDatas != null && j < fdfDatas.length; j++) {
                if (fdfDatas[j].getFdfobjkeyi() == type.getPropertyTypeDataKey().getFtykeyi()) {
                    // The clone takes this type's ftyscos, so fdfDatas itself is not modified.
                    FdfData fdfClone = fdfDatas[j].clone();

                    fdfClone.setFdfscos(type.getPropertyTypeData().getFtyscos());
                    AbstractLagoField fld = new AbstractLagoField(fdfClone, ktyKey.getKtykeyi());

                    addToPropArray(tempArr, fld);
                }
            }
            type.setFields(tempArr.getFields());
        }
    }

    /**
     * Adds a field to the internal field array.
     *
     * @param arr     field array
     * @param fld     field which has to be added
     */
    public static void addToPropArray(FieldArray arr, AbstractLagoField fld) {
        // Places a field into slot 7 to 11 by its DB name, either "ftyvfNc" or the AflData field
        // name (6+N). A name under the "ftyvfNc" form fills its slot only if the slot is empty,
        // while the AflData name always overwrites. For example, if "ftyvf2c" comes after AflData
        // field name 8, slot 8 keeps the earlier field; in the reverse order, the later one
        // replaces it. Any other name is ignored.
        boolean mayAdd = true;

        if (!fld.getDBFieldName().equals("ftyvf1c") && !fld.getDBFieldName().equals(AflData.getAflFieldName(7))) {

            if (!fld.getDBFieldName().equals("ftyvf2c") && !fld.getDBFieldName().equals(AflData.getAflFieldName(8))) {

                if (!fld.getDBFieldName().equals("ftyvf3c") && !fld.getDBFieldName().equals(AflData.getAflFieldName(9))) {

                    if (!fld.getDBFieldName().equals("ftyvf4c") && !fld.getDBFieldName().equals(AflData.getAflFieldName(10))) {

                        if (fld.getDBFieldName().equals("ftyvf5c") || fld.getDBFieldName().equals(AflData.getAflFieldName(11))) {

                            if (fld.getDBFieldName().equals("ftyvf5c")) {
                                mayAdd = !arr.exist(11);
                            }
                            if (mayAdd) {

                                arr.set(11, fld);
                            }
                        }
                    } else {

                        if (fld.getDBFieldName().equals("ftyvf4c")) {
                            mayAdd = !arr.exist(10);
                        }

                        if (mayAdd) {
                            arr.set(10, fld);
                        }
                    }
                } else {
                    if (fld.getDBFieldName().equals("ftyvf3c")) {
                        mayAdd = !arr.exist(9);
                    }

                    if (mayAdd) {
                        arr.set(9, fld);
                    }
                }
            } else {
                if (fld.getDBFieldName().equals("ftyvf2c")) {
                    mayAdd = !arr.exist(8);
                }

                if (mayAdd) {
                    arr.set(8, fld);
                }
            }
        } else {
            if (fld.getDBFieldName().equals("ftyvf1c")) {
                mayAdd = !arr.exist(7);
            }

            if (mayAdd) {
                arr.set(7, fld);
            }
        }
    }
}
