package com.drasalor.webservices.common.transfers.objects;

/**
 * Holds one translated text. The object key, object type, language key and database field name
 * describe which field of which object, in which language, the text belongs to. There is no
 * explicit constructor, so all fields start at 0 or "".
 */
public class LagoResourceTO {

    // The database key of the object
    private int objectKey = 0;
    // The type of the object
    private int objectType = 0;
    // The primary key of the language
    private int languageKey = 0;
    // The database field name of the resource
    private String dbFieldName = "";
    //The translated text
    private String translatedText = "";

    public int getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(int objectKey) {
        this.objectKey = objectKey;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(int languageKey) {
        this.languageKey = languageKey;
    }

    public String getDbFieldName() {
        return dbFieldName;
    }

    public void setDbFieldName(String dbFieldName) {
        this.dbFieldName = dbFieldName;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

}
