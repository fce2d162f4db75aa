package com.drasalor.lago.lfc.resources.fields;

/**
 * Interface for resolving the names for different field indices
 */
public interface IFieldTranslator {

    /**
     * @param pos     field index
     * @param altName user defined alternative field name
     * @return field name
     */
    public String getFieldName(int pos, String altName);

    /**
     * @param pos field index
     * @return field name
     */
    public String getFieldName(int pos);

    /**
     * Returns the localized name for an internal field name
     *
     * @param internalName internal fields name
     * @return localized field name
     */
    public String getFieldName(String internalName);

    /**
     * Returns the localized name for an internal field name
     *
     * @param internalName internal fields name
     * @param defaultName  default name if locale cannot resolve bundle key
     * @return localized field name
     */
    public String getFieldName(String internalName, String defaultName);

    /**
     * Returns the translated string for a field index, null by default
     *
     * @param pos index of field as getFieldName(...)
     * @return translated string
     */
    public default String getTranslation(int pos) {
        // Implementations without translations per position inherit this null, so callers must
        // handle a null result.
        return null;
    }

}
