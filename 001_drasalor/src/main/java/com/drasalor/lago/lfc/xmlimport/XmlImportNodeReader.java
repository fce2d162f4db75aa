package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.CustomField;
import com.drasalor.lago.lfc.export.xml2.schema.CustomFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;

/**
 * Base class for readers that transfer an XML node into an import record.
 *
 * @param <T>
 *            type of the XML node
 */
public abstract class XmlImportNodeReader<T> extends XmlImportPart
{
    /**
     * Parses the given ID.
     * 
     * @param type
     *            type of ID
     * @param xId
     *            ID value
     * @return Parsed ID
     * @throws ValidationException
     *             If given ID is not valid.
     */
    protected int parseId(final Schema.Id type,
            final String xId) throws ValidationException
    {
        // Empty IDs are rejected first, so their error message differs from the one for a wrong
        // prefix.
        if (StringTools.isEmpty(xId))
        {
            throw new ValidationException(String.format(
                    "ID of type %s must not be empty.",
                    type));
        }

        // An ID has the form "<type name>.<number>". For a type named A, "A.17" is accepted and
        // "B.17" or "A17" is rejected. The comparison is case-sensitive.
        if (!xId.startsWith(type.name() + "."))
        {
            throw new ValidationException(String.format(
                    "Attribute is not a valid ID of type %s: %s",
                    type,
                    xId));
        }
        try
        {
            // This skips the type name and the dot, so "A.17" parses to 17. Integer.parseInt
            // accepts a sign, so "A.-5" gives -5. An empty suffix ("A.") or a value outside the
            // int range throws NumberFormatException.
            return Integer.parseInt(xId.substring(type.name().length() + 1));
        }
        catch (NumberFormatException xEx)
        {
            // The NumberFormatException is not attached as the cause, so only this message reaches
            // the caller.
            throw new ValidationException(String.format(
                    "Non numeric ID not allowed for type %s: %s",
                    type,
                    xId));
        }
    }

    /**
     * Get the Lago Field for the given import definition field.
     * 
     * @param fields
     *            source fields
     * @param fieldDef
     *            import definition field.
     * @return matching Lago field, otherwise the field of the definition
     */
    private IField getLagoField(final IFields fields,
            final ImportFieldDef fieldDef)
    {
        // Falls back to the definition's own field when there are no source fields or no match.
        IField field = fieldDef.getField();

        if (field == null || fields == null)
        {
            return field;
        }

        // look up field in source fields
        for (final ILagoField lagoField : fields.getDefinedFields())
        {
            // if field lookup was successful, use new field definition
            if (lagoField.getDBFieldName().equals(field.getName()))
            {
                field = lagoField;
                break;
            }
        }

        return field;
    }

    /**
     * Adds the custom field value.
     * 
     * @param impRecord
     *            Import record
     * @param xCustomFields
     *            Custom fields
     * @param fieldDef
     *            Field Definition
     * @param fields
     *            All fields
     * @throws ParseException 
     */
    protected void addCustomFields(final XmlImportRecord impRecord,
            final CustomFields xCustomFields,
            final ImportFieldDef fieldDef,
            final IFields fields) throws ParseException
    {
        // With no custom fields, the record is left untouched.
        if (xCustomFields != null)
        {
            // The resolved field may be a source field, so its name is the one compared below.
            final IField field = getLagoField(fields, fieldDef);
            if (field == null)
            {
                Logger.APPLICATION.error("LagoField is null for fieldDef: " + fieldDef);
                return;
            }

            // Only the first custom field with a matching name (case-sensitive) is imported.
            // Duplicates after it are ignored.
            for (final CustomField xCustomField : xCustomFields.getCustomField())
            {
                if (xCustomField.getName().equals(field.getName()))
                {
                    impRecord.set(fieldDef, xCustomField.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Fills the record and data.
     * 
     * @param xNode
     *            XML Node to be imported.
     * @param impRecord
     *            Output record.
     * @param importData
     *            Output data.
     * @param categoryDef
     *            Category definition
     */
    public void getData(final T xNode,
            final XmlImportRecord impRecord,
            final XmlImportData importData,
            final ImportCategoryDef categoryDef) throws ValidationException, ParseException, ComoException
    {
        // Without a category definition, only the extension step runs. doGetDataExt runs in every
        // case, after doGetData.
        if (categoryDef != null)
        {
            doGetData(xNode, impRecord, importData, categoryDef);
        }
        doGetDataExt(xNode, importData);
    }

    /**
     * Fills the record and data.
     * 
     * @param xNode
     *            XML Node to be imported.
     * @param impRecord
     *            Output record.
     * @param importData
     *            Output data.
     * @param categoryDef
     *            Category definition
     */
    protected abstract void doGetData(final T xNode,
            final XmlImportRecord impRecord,
            final XmlImportData importData,
            final ImportCategoryDef categoryDef) throws ValidationException, ParseException, ComoException;

    /**
     * Fills the data (only used by subclasses).
     * 
     * @param xNode
     *            XML Node to be imported.
     * @param importData
     *            Output data.
     */
    protected void doGetDataExt(final T xNode,
            final XmlImportData importData) throws ValidationException, ParseException, ComoException
    {
        // empty
    }
}
