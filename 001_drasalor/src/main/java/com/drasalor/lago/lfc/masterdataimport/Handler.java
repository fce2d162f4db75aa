/*
 * Shared base for import handlers that turns a typed XML value into the string form stored in a
 * data set field. The field type is given either as the XML field type, which is mapped through
 * LagoMasterDataTransferUtil, or directly as a FieldTypesEnum.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLValue;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

abstract class Handler extends MasterDataImportPart {
    
    void setStringField(DataSet dataSet, int idx, CMXMLFieldType xType, CMXMLValue xValue) {
        FieldTypesEnum type = LagoMasterDataTransferUtil.fromCMXMLFieldType(xType);
        setStringField(dataSet, idx, type, xValue);
    }
    
    void setStringField(DataSet dataSet, int idx, FieldTypesEnum type, CMXMLValue xValue) {
        dataSet.setStringField(idx, "");    // default value, e.g. when type is unknown or value is null
        // Only the value member that matches the type is read. For example, an INTEGER field whose
        // XML value carries only a char value ends up as the empty string, and types without a
        // case keep the empty string too.
        switch (type) {
        case FIELDTYPE_CHAR:
        {
            String xChar = xValue.getCharValue();
            if (xChar != null) {
                dataSet.setStringField(idx, xChar);
            }
            break;
        }
        case FIELDTYPE_DATE:
        {
            // Dates are converted through the calendar's Date value into CMDate's
            // locale-independent date format; date-times use the separate date-time format below.
            XMLGregorianCalendar xDate = xValue.getDateValue();
            if (xDate != null) {
                dataSet.setStringField(idx, CMDate.dateToLocaleIndependentString(xDate.toGregorianCalendar().getTime()));
            }
            break;
        }
        case FIELDTYPE_DATETIME:
        {
            XMLGregorianCalendar xDateTime = xValue.getDateTimeValue();
            if (xDateTime != null) {
                dataSet.setStringField(idx, CMDate.datetimeToLocaleIndependentString(xDateTime.toGregorianCalendar().getTime()));
            }
            break;
        }
        case FIELDTYPE_FLOAT:
        {
            // Numbers are stored in their toString form: a float 2.5 becomes "2.5", and money,
            // held as a BigInteger, becomes its plain digits.
            Double xFloat = xValue.getFloatValue();
            if (xFloat != null) {
                dataSet.setStringField(idx, xFloat.toString());
            }
            break;
        }
        case FIELDTYPE_INTEGER:
        {
            Integer xInteger = xValue.getIntegerValue();
            if (xInteger != null) {
                dataSet.setStringField(idx, xInteger.toString());
            }
            break;
        }
        case FIELDTYPE_MONEY:
        {
            BigInteger xMoney = xValue.getMoneyValue();
            if (xMoney != null) {
                dataSet.setStringField(idx, xMoney.toString());
            }
            break;
        }
        }
    }
}
