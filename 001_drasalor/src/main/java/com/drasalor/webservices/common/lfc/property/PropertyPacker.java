/*
 * Builds one PropertyTO transfer object per AflData record, filling only the requested columns.
 * fillPropertyContext turns the requested row-field constants into accessor field ids through
 * PropertyFieldsMapper. It then asks a single PropertyFieldAccessor, built over all records at
 * once, for their values. Finally it copies each requested field from the j-th accessor result
 * into the j-th transfer object through the switch in fillProperty, so outputs line up by index
 * with the input records.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.webservices.common.lfc.accessors.property.PropertyFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.property.PropertyFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.property.PropertyFieldsMapper;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;

import java.util.Locale;

public class PropertyPacker {

    /**
     * Database access passed on to the PropertyFieldAccessor created in each fillPropertyContext
     * call.
     */
    SQLAccess acc;
    private final Locale locale;
    private IMasterDataAccessor masterAccessor;

    public PropertyPacker ( SQLAccess sqlAccess, Locale locale, IMasterDataAccessor masterAccessor ) {
        this.acc = sqlAccess;
        this.locale = locale;
        this.masterAccessor = masterAccessor;
    }


    /**
     * Returns an array with exactly datas.length elements in input order; a null or empty
     * fillFields means every column is filled. The loop pairs accessor result j with record j, so
     * the accessor must return at least one data object per record.
     */
    public PropertyTO [] fillPropertyContext ( AflData[] datas, PropertyTableRowFieldsEnum [] fillFields )
            throws ComoException {

        // Every slot is created up front, so each record gets a non-null transfer object even when
        // no field case writes to it; an empty datas yields an empty array.
        PropertyTO [] propertyArray = new PropertyTO [ datas.length ];
        for (int i = 0; i < datas.length; i++ )
            propertyArray[i] = new PropertyTO();

        // Falling back to values() hands the mapper every constant, including PropSortKeyNone, so
        // the caller gets all columns.
        if ( fillFields == null || fillFields.length == 0 )
            fillFields = PropertyTableRowFieldsEnum.values();

        // One accessor serves all records, so the field values are loaded in one batch rather than
        // once per record.
        PropertyFieldAccessor accessor = new PropertyFieldAccessor(acc, locale, datas, masterAccessor);
        PropertyFieldAccessor.PropertyFieldId [] aflFields = PropertyFieldsMapper.getPropertyFieldIds ( fillFields );
        PropertyFieldAccessorData [] filledFieldsDatas = accessor.getFields ( aflFields );

        // Fields form the outer loop and records the inner one; since each case calls a different
        // setter, the order only affects timing, not the result.
        for ( int i = 0; i < aflFields.length; i ++ )
            for ( int j = 0; j < propertyArray.length; j ++ )
                fillProperty ( propertyArray[j], filledFieldsDatas[j], aflFields[i] );

        return propertyArray;
    }


    /**
     * Copies the single column named by fieldId from the accessor data into the transfer object;
     * ids with no case here leave the object untouched because the switch has no default.
     */
    private void fillProperty ( PropertyTO propertyTO, PropertyFieldAccessorData value, PropertyFieldAccessor.PropertyFieldId fieldId ) {
        switch ( fieldId ) {
            case ARTICLEKEY:
                propertyTO.setArticleKey ( value.getArticleKey() );
                break;

            case VARIANTKEY:
                propertyTO.setVariantKey ( value.getVariantKey() );

                break;
            case FIELDTYPEKEY:
                propertyTO.setFieldTypeKey ( value.getFieldTypeKey() );
                break;

            case FIELDTYPENAME:
                propertyTO.setFieldTypeName( value.getFieldTypeName() );
                break;

            case DEPARTMENT:
                propertyTO.setDepartment  ( value.getDepartmentName() );
                break;

            case FIELDCONTENT:
                propertyTO.setFieldContent ( value.getFieldContent() );
                break;

            case SORTNUMBER:
                propertyTO.setSortNumber( value.getSortNumber() );
                break;

            case FIELDINFO:
                propertyTO.setFieldInfo( value.getFieldInfo() );
                break;

            // The user-field getter is zero-based, so USERFIELD1 reads index 0 and USERFIELD5
            // reads index 4.
            case USERFIELD1:
                propertyTO.setUserField1 ( value.getUserfield(0) );
                break;

            case USERFIELD2:
                propertyTO.setUserField2 ( value.getUserfield(1) );
                break;

            case USERFIELD3:
                propertyTO.setUserField3 ( value.getUserfield(2) );
                break;

            case USERFIELD4:
                propertyTO.setUserField4 ( value.getUserfield(3) );
                break;

            case USERFIELD5:
                propertyTO.setUserField5( value.getUserfield(4) );
                break;

            case LASTCHANGE:
                propertyTO.setLastChange ( value.getLastChange() );
                break;

            case ARTICLENAME:
                propertyTO.setArticleName ( value.getArticleName() );
                break;

            case ARTICLENUMBER:
                propertyTO.setArticleNumber( value.getArticleNumber() );
                break;

            case FIELDSCOPE:
                propertyTO.setFieldScope ( value.getFieldScope() );
                break;

            case ORDERNUMBER:
               propertyTO.setOrderNumber ( value.getOrderNumber() );
                break;

            case VARIANTSTR:
                propertyTO.setVariantName( value.getVariantName() );
                break;

            case CATEGORY:
                propertyTO.setCategory( value.getCategory() );
                break;
            // Last case, so the missing break has no effect.
            case NOTEMPTY:
                propertyTO.setNotEmpty( value.getNotEmpty() );
        }
    }
}
