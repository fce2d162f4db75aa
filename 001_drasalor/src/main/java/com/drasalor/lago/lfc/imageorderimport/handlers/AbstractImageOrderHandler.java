/*
 * Base class for import handlers that each own one transfer category and turn the current input
 * line's configured fields into lookup keys or data-set values. setCommon must be called first: it
 * stores the shared ImageOrderImportCommon and loads the category's TransferField list, and every
 * later step reads both. The public lifecycle methods startImport, handleKey, handleData and
 * endImport each pass the shared cursor to a protected do* hook and turn a ComoException into a
 * logged error, so one failing handler does not stop the others. fetchKeyList builds a SELECT from
 * the field values to find existing record keys. fillDataSet converts and validates values,
 * reporting failure as null.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportCommon;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractImageOrderHandler {

    /**
     * Shared import state holding the cursor, the current line's values, the error log and the
     * result keys; it is null until setCommon runs.
     */
    private ImageOrderImportCommon common;

    /**
     * Fields configured for this category; getFieldIndex is 1-based, so values are read at index
     * minus one while errors report the 1-based index.
     */
    private List<TransferField> fields;

    public abstract UnkCategoryEnum getCategory();

    /**
     * Subclasses return false to make the handler optional; this changes how setCommon and key
     * lookups treat a missing configuration or missing results.
     */
    protected boolean isRequired() {
        return true;
    }

    protected String getLogName() {
        return TransferBaseConfig.getTableName(getCategory());
    }

    public ImageOrderImportCommon getCommon() {
        return common;
    }

    /**
     * Returns false only when no fields are configured and the handler is optional. A required
     * handler with no fields logs an error but still returns true.
     */
    public boolean setCommon(ImageOrderImportCommon common) {
        this.common = common;
        TransferBaseConfig baseConfig = getConfig().getBaseConfig();
        TransferField[] aFields = baseConfig.getCategoryFields(getCategory());
        fields = Arrays.asList(aFields);
        boolean add = true;
        if (fields.isEmpty()) {
            if (isRequired()) {
                common.logError(getLogName(), 0, "No fields configured.", null);
            } else {
                add = false;
            }
        }
        return add;
    }

    protected ImageOrderImportConfig getConfig() {
        return common.getConfig();
    }

    protected List<TransferField> getFields() {
        return fields;
    }

    /**
     * Errors are logged with line index 0 because they concern the whole handler step, not a
     * single field.
     */
    public void startImport() {
        try {
            doStartImport(common.getCursor());
        } catch (ComoException e) {
            getCommon().logError(getLogName(), 0, "start import failed", e);
        }
    }

    protected void doStartImport(SQLAccess sqlAcc) throws ComoException {
        // default implementation
    }

    public void handleKey() {
        try {
            doHandleKey(common.getCursor());
        } catch (ComoException e) {
            getCommon().logError(getLogName(), 0, "key handling failed", e);
        }
    }

    protected void doHandleKey(SQLAccess sqlAcc) throws ComoException {
        // default implementation
    }

    public void handleData() {
        try {
            doHandleData(common.getCursor());
        } catch (ComoException e) {
            getCommon().logError(getLogName(), 0, "data handling failed", e);
        }
    }

    protected void doHandleData(SQLAccess sqlAcc) throws ComoException {
        // default implementation
    }

    public void endImport() {
        try {
            doEndImport(common.getCursor());
        } catch (ComoException e) {
            getCommon().logError(getLogName(), 0, "end import failed", e);
        }
    }

    protected void doEndImport(SQLAccess sqlAcc) throws ComoException {
        // default implementation
    }

    /**
     * Returns null as soon as any configured field is empty, without querying. Otherwise it
     * returns every distinct key whose row matches all field values. For fields A and B, an empty
     * where and values x and O'N, it builds "SELECT DISTINCT key FROM table WHERE A = 'x' AND B =
     * 'O''N'".
     */
    protected IntArray fetchKeyList(SQLAccess sqlAcc, String keyFieldName, String where) throws ComoException {
        StringBuilder buf = new StringBuilder();
        int n = fields.size();
        for (int i = 0; i < n; i++) {
            TransferField field = fields.get(i);
            String value = getCommon().getValue(field.getFieldIndex() - 1);
            if (StringTools.isEmpty(value)) {
                // if one of the fields is empty, we can't guarantee unique keys
                return null;
            }
            if (i == 0) {
                buf.append("SELECT DISTINCT ");
                buf.append(keyFieldName);
                buf.append(" FROM ");
                // The table name comes from the first field only, so all fields are expected to
                // share that table or be reachable through joins that the where text supplies.
                buf.append(field.getTableName());
                if (StringTools.isEmpty(where)) {
                    buf.append(" WHERE ");
                } else {
                    // A non-empty where is appended directly after the table name and must carry
                    // its own WHERE and a trailing AND, because the first field condition follows
                    // it with no separator.
                    buf.append(where);
                }
            } else {
                buf.append(" AND ");
            }
            buf.append(field.getFullName());
            buf.append(" = ");
            buf.append("'");
            // escape quotes so the value stays a single SQL literal
            buf.append(value.replace("'", "''"));
            buf.append("'");
        }
        sqlAcc.compile(buf.toString());
        sqlAcc.execute();
        IntArray keys = new IntArray();
        while (sqlAcc.fetch()) {
            // The first result column is read as the key, so keyFieldName must be a numeric
            // column.
            keys.add(sqlAcc.getLongValue(0));
        }
        return keys;
    }

    /**
     * Detects failure by comparing the shared line error count before and after filling: any error
     * logged for the current line makes it return null instead of a partly filled data set.
     */
    protected <T extends DataSet> T fillDataSet(T dataSet, IFields fieldDefs) {
        int errorCount = common.getLineErrorCount();
        dataSet = fillDataSet0(dataSet, fieldDefs);
        if (errorCount != common.getLineErrorCount()) {
            dataSet = null;
        }
        return dataSet;
    }

    /**
     * Each field passes through two switches. The first normalizes the raw string according to the
     * field definition's type. The second stores the value with the setter that matches the data
     * set's own column type code.
     */
    private <T extends DataSet> T fillDataSet0(T dataSet, IFields fieldDefs) {
        for (TransferField field : fields) {
            String value = common.getValue(field.getFieldIndex() - 1);
            Date parsedDate = null;
            Number parsedNumber = null;
            // A field whose full name is not a data-set column is logged as an error, which makes
            // fillDataSet return null.
            int idx = dataSet.indexOf(field.getFullName());
            if (idx > -1) {
                // set field value with converted data type, and validate
                ILagoField fieldDef = fieldDefs.getField(idx);
                if (fieldDef != null) {
                    switch (fieldDef.getType()) {
                        case FIELDTYPE_DATE: {
                            Date d = parseDate(value, field.getFieldIndex());
                            if (d == null) {
                                // When parsing fails, the parser has already logged the error, so
                                // the field is skipped. The logged error then makes fillDataSet
                                // discard the whole data set.
                                continue;
                            }
                            parsedDate = d;
                            value = CMDate.dateToLocaleIndependentString(d);
                            break;
                        }
                        case FIELDTYPE_DATETIME: {
                            Date dt = parseDateTime(value, field.getFieldIndex());
                            if (dt == null) {
                                continue;
                            }
                            parsedDate = dt;
                            value = CMDate.datetimeToLocaleIndependentString(dt);
                            break;
                        }
                        case FIELDTYPE_FLOAT: {
                            Number f = parseNumber(value, field.getFieldIndex());
                            if (f == null) {
                                continue;
                            }
                            parsedNumber = f;
                            // The parsed Number is kept in parsedNumber, so column codes 3 and 4
                            // use it directly instead of parsing the normalized string again.
                            value = Float.valueOf(f.floatValue()).toString();
                            break;
                        }
                        case FIELDTYPE_INTEGER: {
                            Number i = parseNumber(value, field.getFieldIndex());
                            if (i == null) {
                                continue;
                            }
                            // The value is truncated: if the configured format reads 12.7 as 12.7,
                            // the stored string becomes "12". An empty value becomes "0".
                            value = Integer.valueOf(i.intValue()).toString();
                            break;
                        }
                        case FIELDTYPE_MONEY:
                            // Money values are only rewritten into the database price form here;
                            // they are not validated in this switch.
                            value = CMPrice.convertToDBPrice(value);
                            break;
                        default:
                            // nothing to do
                            break;
                    }

                }
                switch (dataSet.getFieldType(idx)) {
                    case 1: {
                        Number s = parseNumber(value, field.getFieldIndex());
                        if (s != null) {
                            dataSet.setShortField(idx, s.shortValue());
                        }
                        break;
                    }
                    case 2: {
                        Number i = parseNumber(value, field.getFieldIndex());
                        if (i != null) {
                            dataSet.setLongField(idx, i.intValue());
                        }
                        break;
                    }
                    case 3: {
                        // parsedNumber is set only by the float branch; other definition types
                        // fall back to parsing the normalized string.
                        Number f = parsedNumber != null ? parsedNumber : parseNumber(value, field.getFieldIndex());
                        if (f != null) {
                            dataSet.setFloatField(idx, f.floatValue());
                        }
                        break;
                    }
                    case 4: {
                        Number d = parsedNumber != null ? parsedNumber : parseNumber(value, field.getFieldIndex());
                        if (d != null) {
                            dataSet.setDoubleField(idx, d.doubleValue());
                        }
                        break;
                    }
                    case 5:
                    case 14: {
                        dataSet.setStringField(idx, value);
                        break;
                    }
                    case 6: {
                        // Reusing the Date parsed from the definition step avoids parsing the
                        // locale-independent string with the import's configured format.
                        Date date = parsedDate != null ? parsedDate : parseDate(value, field.getFieldIndex());
                        if (date != null) {
                            dataSet.setDateField(idx, date);
                        }
                        break;
                    }
                    case 7: {
                        // Time columns always parse the value afresh, using the configured
                        // date-time format.
                        Date time = parseTime(value, field.getFieldIndex());
                        if (time != null) {
                            dataSet.setTimeField(idx, time);
                        }
                        break;
                    }
                    case 8: {
                        Date dateTime = parsedDate != null ? parsedDate : parseDateTime(value, field.getFieldIndex());
                        if (dateTime != null) {
                            dataSet.setDateTimeField(idx, dateTime);
                        }
                        break;
                    }
                    case 16: {
                        Number l = parseNumber(value, field.getFieldIndex());
                        if (l != null) {
                            dataSet.setLongLongField(idx, l.longValue());
                        }
                        break;
                    }
                    default: {
                        // Unknown column type codes store the raw or normalized string unchanged.
                        dataSet.setString(idx, value);
                        break;
                    }
                }
            } else {
                common.logError(getLogName(), field.getFieldIndex(), String.format(
                    "No such field: %s",
                    field.getFullName()), null);
            }
        }
        return dataSet;
    }

    /**
     * An empty value gives CMDate's default date rather than an error. An unparsable value is
     * logged and returns null.
     */
    private Date parseDate(String value, int fieldIndex) {
        Date date = null;
        try {
            if (StringTools.isEmpty(value)) {
                date = CMDate.getDefaultDate();
            } else {
                TransferBaseConfig baseConfig = getConfig().getBaseConfig();
                date = baseConfig.getDateFormat().parse(value);
            }
        } catch (ParseException e) {
            getCommon().logError(getLogName(), fieldIndex, String.format("Invalid date format: %s", value), null);
        }
        return date;
    }

    private Date parseTime(String value, int fieldIndex) {
        Date time = null;
        try {
            if (StringTools.isEmpty(value)) {
                time = CMDate.getDefaultDate();
            } else {
                TransferBaseConfig baseConfig = getConfig().getBaseConfig();
                time = baseConfig.getDateTimeFormat().parse(value);
            }
        } catch (ParseException e) {
            getCommon().logError(getLogName(), fieldIndex, String.format("Invalid time format: %s", value), null);
        }
        return time;
    }

    private Date parseDateTime(String value, int fieldIndex) {
        Date dateTime = null;
        try {
            if (StringTools.isEmpty(value)) {
                dateTime = CMDate.getDefaultDate();
            } else {
                TransferBaseConfig baseConfig = getConfig().getBaseConfig();
                dateTime = baseConfig.getDateTimeFormat().parse(value);
            }
        } catch (ParseException e) {
            getCommon().logError(getLogName(), fieldIndex, String.format("Invalid date time format: %s", value), null);
        }
        return dateTime;
    }

    /**
     * An empty value yields 0. Otherwise the value is parsed with the configured double format,
     * and if that fails, a value that ConfigTool.readBool reads as true yields 1. Any other
     * unparsable value is logged and returns null.
     */
    private Number parseNumber(String value, int fieldIndex) {
        Number number = null;
        try {
            if (StringTools.isEmpty(value)) {
                number = 0;
            } else {
                // First attempt to get a number
                try {
                    TransferBaseConfig baseConfig = getConfig().getBaseConfig();
                    number = baseConfig.getDoubleFormat().parse(value);
                }
                // If it fails, check if it is a Boolean value and convert it to number
                catch (ParseException pe) {
                    if (ConfigTool.readBool(value, false)) {
                        number = 1;
                    } else {
                        // Rethrowing sends the failure to the outer catch, so the error is logged
                        // once with the original value.
                        throw pe;
                    }
                }
            }
        } catch (ParseException e) {
            getCommon().logError(getLogName(), fieldIndex, String.format(
                "Invalid number format: %s",
                value), null);
        }
        return number;
    }
}
