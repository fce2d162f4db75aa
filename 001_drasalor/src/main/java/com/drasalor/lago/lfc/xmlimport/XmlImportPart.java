package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLBoolean;
import com.drasalor.lago.lfc.export.xml2.schema.CustomField;
import com.drasalor.lago.lfc.export.xml2.schema.CustomFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class for all importer parts.
 */
public abstract class XmlImportPart
{
    /** Importer Configuration */
    private XmlImportConfig config;

    /** Import logger */
    private AbstractImportLogger logger;

    /**
     * Returns the importer Configuration.
     * 
     * @return the config
     */
    public XmlImportConfig getConfig()
    {
        return config;
    }

    /**
     * Sets the importer configuration.
     * 
     * @param config
     *            the config to set
     */
    public void setConfig(final XmlImportConfig config)
    {
        this.config = config;
    }

    /**
     * @return the logger
     */
    public AbstractImportLogger getLogger()
    {
        return logger;
    }

    /**
     * @param logger
     *            the logger to set
     */
    public void setLogger(final AbstractImportLogger logger)
    {
        this.logger = logger;
    }

    /**
     * Write error message to log file.
     * 
     * @param message
     *            message
     * @param ex
     *            exception to log
     * @param args
     *            arguments
     */
    protected void logError(final String message,
            final Throwable ex,
            final Object... args)
    {
        // The message is a format string, so a literal percent sign must be written as "%%". A
        // logger must be set before this is called.
        this.logger.logError(String.format(message, args), getClass().getSimpleName(), ex);
    }

    /**
     * Write error message to log file.
     * 
     * @param message
     *            message
     * @param args
     *            arguments
     */
    protected void logError(final String message,
            final Object... args)
    {
        logError(message, null, args);
    }

    /**
     * Adds the deletion field to import record.
     * 
     * @param impRecord
     *            Import record
     * @param categoryDef
     *            Category definition
     * @param xDeleted
     *            deletion flag
     */
    protected void addDelField(final XmlImportRecord impRecord,
            final ImportCategoryDef categoryDef,
            final CMXMLBoolean xDeleted)
    {
        if (hasValidDelField(categoryDef))
        {
            // The flag defaults to the false string. Only an explicit TRUE marks the record
            // deleted; a null or any other flag writes false.
            String value = ConfigTool.getString(false);
            if (CMXMLBoolean.TRUE.equals(xDeleted))
            {
                value = ConfigTool.getString(true);
            }

            impRecord.set(categoryDef.getDelField(), value);
        }
    }

    /**
     * Use field as deletion field?
     * 
     * @param categoryDef
     *            Category definition
     * @return true if a deletion field with explicit deletion mode is defined
     */
    protected boolean hasValidDelField(final ImportCategoryDef categoryDef)
    {
        boolean valid = false;

        // A negative deletion field index means no deletion field is configured, and nothing is
        // logged.
        if (categoryDef.getDelField() > -1)
        {
            if (categoryDef.getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT)
            {
                valid = true;
            }
            else
            {
                // Every other deletion mode is logged on each call and leaves the deletion field
                // unset.
                logError("Deletion mode not supported: %s", categoryDef.getDelMode());
            }
        }
        return valid;
    }

    /**
     * Appends the given custom field as user property.
     * 
     * @param buf
     *            String buffer
     * @param xCustomField
     *            XML
     */
    protected void appendAsProperty(final StringBuilder buf,
            final CustomField xCustomField) throws ComoException
    {
        // Writes name, assign char, value, separator. With '=' and ';' configured, two fields give
        // "a=1;b=2;", always with a trailing separator.
        buf.append(xCustomField.getName());
        buf.append(this.getConfig().getListAssignChar());
        buf.append(xCustomField.getValue());
        buf.append(this.getConfig().getListSeparatorChar());
    }

    /**
     * Adds all custom fields to a generic property field.
     * 
     * @param impRecord
     *            Import record
     * @param fieldDef
     *            Field Definition
     * @param xCustomFields
     *            Custom fields
     * @param definedUserFields
     *            Field Definition
     * @throws ParseException 
     */
    protected void addGenericPropertyField(final XmlImportRecord impRecord,
            final ImportFieldDef fieldDef,
            final CustomFields xCustomFields,
            final IFields definedUserFields) throws ParseException, ComoException
    {
        // Custom fields whose names belong to defined user fields are left out of the property
        // string. The names are compared exactly.
        final Set<String> lookUp = new HashSet<String>();
        if (definedUserFields != null)
        {
            for (final ILagoField field : definedUserFields.getDefinedFields())
            {
                lookUp.add(field.getName());
            }
        }

        // With no custom fields, the record is left untouched, as in addCustomFields. If every
        // field is filtered out, an empty string is set.
        if (xCustomFields == null)
        {
            return;
        }
        final StringBuilder buf = new StringBuilder();
        for (final CustomField xCustomField : xCustomFields.getCustomField())
        {
            final String name = xCustomField.getName();
            if (!lookUp.contains(name))
            {
                appendAsProperty(buf, xCustomField);
            }
        }

        // set property field
        impRecord.set(fieldDef, buf.toString());
    }

    /**
     * Initialize part.
     * 
     * @param part
     *            part to be initialized
     * @return initialized part
     */
    protected <T extends XmlImportPart> T init(final T part)
    {
        // Child parts share this part's config and logger. The same instance is returned so
        // creation and init can be chained.
        part.setConfig(config);
        part.setLogger(logger);
        return part;
    }
}
