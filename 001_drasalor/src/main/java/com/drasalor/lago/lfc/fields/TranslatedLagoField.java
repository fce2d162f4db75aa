package com.drasalor.lago.lfc.fields;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * The Class TranslatedLagoField.
 */
public class TranslatedLagoField implements ILagoField
{

    /** The translated name. Can be the translated field name on server side or the (translated or not translated) column header in the result list. */
    private String           translatedName;

    /** The index of the display column in the result list. */
    private int              fieldIndex;

    /**  Other properties of the field. */
    private ILagoField       field;

    /**
     * Instantiates a new translated field.
     * @param field the table field with its properties like type, menuKey, flags etc.
     * @param translatedName the translated name
     */
    public TranslatedLagoField(ILagoField field, String translatedName)
    {
        // -1 means no display column has been assigned yet.
        this(field, translatedName, -1);
    }

    /**
     * Instantiates a new translated field.
     *
     * @param field the table field with its properties like type, menuKey, flags etc.
     * @param translatedName the translated name
     * @param fieldIndex the index of the display column in the result list
     */
    public TranslatedLagoField(ILagoField field, String translatedName, int fieldIndex)
    {
        super();
        // Every ILagoField getter delegates to field, so it must not be null. Only fieldIndex can
        // change after construction.
        this.field = field;
        this.fieldIndex = fieldIndex;
        this.translatedName = translatedName;
    }


    /**
     * Gets the translated name.
     *
     * @return the translated name
     */
    public String getTranslatedName()
    {
        return translatedName;
    }

    /**
     * Gets the field index.
     *
     * @return the field index
     */
    public int getFieldIndex()
    {
        return fieldIndex;
    }

    /**
     * Sets the field index.
     *
     * @param fieldIndex     The field index
     */
    public void setFieldIndex(int fieldIndex)
    {
        this.fieldIndex = fieldIndex;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getName()
     */
    @Override
    public String getName()
    {
        // Returns the wrapped field's name, not translatedName.
        return field.getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getType()
     */
    @Override
    public FieldTypesEnum getType()
    {
        return field.getType();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getMenuKey()
     */
    @Override
    public int getMenuKey()
    {
        return field.getMenuKey();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getDefaultMenuItemKey()
     */
    @Override
    public int getDefaultMenuItemKey()
    {
        return field.getDefaultMenuItemKey();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getFlags()
     */
    @Override
    public int getFlags()
    {
        return field.getFlags();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getLength()
     */
    @Override
    public short getLength()
    {
        return field.getLength();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.common.tools.fields.IField#getPattern()
     */
    @Override
    public String getPattern()
    {
        return field.getPattern();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.fields.ILagoField#getKey()
     */
    @Override
    public int getKey()
    {
        return field.getKey();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.fields.ILagoField#getDBFieldName()
     */
    @Override
    public String getDBFieldName()
    {
        return field.getDBFieldName();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.fields.ILagoField#getParseExp()
     */
    @Override
    public String getParseExp()
    {
        return field.getParseExp();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CompiledScript getCompiledScript() 
    {
        // The same cached script instance as the wrapped field, so it is shared rather than
        // recompiled.
        return field.getCompiledScript();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public FieldScopeEnum getScope() {
        return field.getScope();
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// super.toString() is Object's identity string, not the wrapped field's
		// "dbFieldName/name". Example: "TranslatedLagoField@hash - translated: Preis, index: 3".
		return super.toString() + " - translated: " + getTranslatedName() + ", index: " + getFieldIndex();
	}

}
