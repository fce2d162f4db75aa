package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an import record.
 */
public class XmlImportRecord extends XmlImportPart
{
    /** String parser */
    private final XmlFormatter parser = new XmlFormatter();

    /** String pool */
    private final StringPool stringPool = new StringPool();

    /** Offset Lookup */
    private final Map<UnkCategoryEnum, Integer> offsetLookUp = new HashMap<UnkCategoryEnum, Integer>();

    /** Record to be imported */
    private List<String> record;

    /** Offset */
    private int offset;

    /**
     * Initializes the record.
     * 
     * @param categoryDef
     *            Category definition
     */
    public void startRecord(final ImportCategoryDef categoryDef)
    {
        setRecord(categoryDef, new ArrayList<String>());
    }

    /**
     * Sets the given (CSV) record.
     * 
     * @param categoryDef
     *            Category Definition
     * @param record
     *            (CSV) record
     */
    public void setRecord(final ImportCategoryDef categoryDef,
            final List<String> record)
    {
        // The offset is computed even when the record is null; a null record is replaced by an
        // empty list.
        this.record = record;
        this.offset = getOffset(categoryDef);
        if (this.record == null)
        {
            this.record = new ArrayList<String>();
        }
    }

    /**
     * Gets the record offset.
     * 
     * @param categoryDef
     *            Category Definition
     * @return Returns the offset.
     */
    private int getOffset(final ImportCategoryDef categoryDef)
    {
        // Offsets are cached by category enum. Every definition with the same category shares the
        // first computed offset, even if its field indices differ.
        Integer nOffset = this.offsetLookUp.get(categoryDef.getCategory());

        if (nOffset == null)
        {
            // The offset is the smallest field index. For indices 5, 3 and 8 it is 3, so field
            // index 3 lands at list position 0.
            int minIndex = -1;
            final int n = categoryDef.getFieldCount();
            for (int i = 0; i < n; i++)
            {
                final ImportFieldDef fieldDef = categoryDef.getField(i);

                // A negative index seeds minIndex but is then replaced by the next field's index.
                if (minIndex < 0)
                {
                    minIndex = fieldDef.getFieldIndex();
                }

                if (fieldDef.getFieldIndex() < minIndex)
                {
                    minIndex = fieldDef.getFieldIndex();
                }
            }
            // Having no fields, or only negative indices, gives an offset of 0.
            nOffset = Math.max(0, minIndex);
            this.offsetLookUp.put(categoryDef.getCategory(), nOffset);
        }
        return nOffset;
    }

    /**
     * Adds the given field definition at the given position.
     * 
     * @param fieldDef
     *            Field definition
     * @param value
     *            field value
     * @throws ParseException 
     */
    public void set(final ImportFieldDef fieldDef,
            final String value) throws ParseException
    {
        String strValue = value;

        // A null value, or a definition without a field, is passed through unconverted.
        if (value != null && fieldDef.getField() != null)
        {
            switch (fieldDef.getField().getType())
            {
                case FIELDTYPE_DATE:
                    // Empty date, date-time and float inputs become the formatted default date or
                    // 0, never an empty string. Empty money input stays empty.
                    Date date = CMDate.getDefaultDate();
                    if (value.length() > 0)
                    {
                        date = this.parser.parseDate(value);
                    }
                    final DateFormat dateFormat = getConfig().getDateFormat();
                    strValue = dateFormat.format(date);
                    break;
                case FIELDTYPE_DATETIME:
                    date = CMDate.getDefaultDate();
                    if (value.length() > 0)
                    {
                        date = this.parser.parseDateTime(value);
                    }
                    final DateFormat dateTimeFormat = getConfig().getDateTimeFormat();
                    strValue = dateTimeFormat.format(date);
                    break;
                case FIELDTYPE_FLOAT:
                    Number num = 0;
                    if (value.length() > 0)
                    {
                        num = this.parser.parseNumeric(value);
                    }
                    final NumberFormat doubleFormat = getConfig().getDoubleFormat();
                    strValue = doubleFormat.format(num);
                    break;
                case FIELDTYPE_MONEY:
                    if (value.length() > 0)
                    {
                        strValue = this.parser.parseMoney(value);
                    }
                    break;
                default:
                    // nothing to do
            }
        }

        set(fieldDef.getFieldIndex(), strValue);
    }

    /**
     * Sets the given field at the given position (offset will be subtracted from index).
     * 
     * @param index
     *            Field index (offset will be removed)
     * @param value
     *            Field value
     */
    public void set(final int index,
            final String value)
    {
        // Indices below the offset give a negative position, and record.set then throws
        // IndexOutOfBoundsException.
        int correctedIndex = index - this.offset;

        // extend list if necessary
        while (correctedIndex >= this.record.size())
        {
            // Gaps are padded with empty strings, so skipped fields read back as "".
            this.record.add("");
        }

        String strValue = value;

        // A null value still pads the list but keeps the existing entry.
        if (strValue != null)
        {
            strValue = this.stringPool.checkOut(strValue);
            this.record.set(correctedIndex, strValue);
        }
    }

    /**
     * Returns the value of the given field definition.
     * 
     * @param fieldDef
     *            Field definition
     * @return value or empty string
     */
    public String get(final ImportFieldDef fieldDef)
    {
        return get(fieldDef.getFieldIndex());
    }

    /**
     * Returns the value at the given position (offset will be subtracted from index).
     * 
     * @param index
     *            Field index (offset will be removed)
     * @return value or an empty string
     */
    public String get(final int index)
    {
        int correctedIndex = index - this.offset;

        String value = "";
        // Positions past the end read as an empty string rather than throwing.
        if (correctedIndex < this.record.size())
        {
            value = this.record.get(correctedIndex);
        }
        return value;
    }

    /**
     * Returns the Record to be imported.
     * 
     * @return the record
     */
    public List<String> getRecord()
    {
        // This is the live list, not a copy, so later set calls change it.
        return this.record;
    }
}
