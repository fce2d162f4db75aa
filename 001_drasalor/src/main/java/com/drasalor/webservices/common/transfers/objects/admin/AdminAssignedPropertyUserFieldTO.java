/*
 * Holds one user field definition in private fields, each behind a getter and setter pair, and
 * implements IAdminUserFieldTO. Every accessor only reads or writes its own field and none
 * validates, converts or links values, so callers can fill the object in any order. It repeats the
 * fields of AdminMediaUserFieldTO from idx to subMenu and adds mandatory, propertyKey, locked and
 * five fixed fields, each held both as an int and as a String. equals and hashCode are not
 * overridden, so two instances with the same values are still unequal.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminAssignedPropertyUserFieldTO implements IAdminUserFieldTO {

    /**
     * String fields start as empty strings, but the setters store their argument as given, so a
     * null passed in comes back as null from the getter.
     */
    private int idx = 0;
    private int realDBModelIndex = 0;
    private String realDBModelName = "";
    private String name = "";
    private String localizedName = "";
    private int type = 0;
    private int length = 0;
    private int scope = 0;
    private boolean editable = false;
    private boolean privileged = false;
    private boolean notEmpty = false;
    private boolean placeholder = false;
    /**
     * The snake_case flags keep their underscores in the accessor names, such as
     * isRestricted_update, while the setter parameters are camelCase, which is why those setters
     * can assign without this.
     */
    private boolean restricted_update = false;
    private boolean restricted_update2 = false;
    private boolean export_for_lagomobile = false;
    private boolean editable_in_translationworkflow = false;
    private boolean text_chunk = false;
    private String pattern = "";
    private String parseExp = "";
    private int menuKey = 0;
    private String menuValues = "";
    private String menuName = "";
    private boolean subMenu = false;
    
    private boolean mandatory = false;
    
    private int propertyKey = 0;
    
    private boolean locked = false;

    /**
     * Each fixedFieldN int has a separate fixedFieldNStr string, and nothing here keeps the pair
     * in step, so setting one leaves the other as it was.
     */
    private int fixedField1 = 0;
    private int fixedField2 = 0;
    private int fixedField3 = 0;
    private int fixedField4 = 0;
    private int fixedField5 = 0;
    
    private String fixedField1Str = "";
    private String fixedField2Str = "";
    private String fixedField3Str = "";
    private String fixedField4Str = "";
    private String fixedField5Str = "";

    @Override
    public int getIdx() {
        return idx;
    }

    @Override
    public void setIdx(int idx) {
        this.idx = idx;
    }

    @Override
    public int getRealDBModelIndex() {
        return realDBModelIndex;
    }

    @Override
    public void setRealDBModelIndex( int realDBModelIndex ) {
        this.realDBModelIndex = realDBModelIndex;
    }

    @Override
    public String getRealDBModelName() {
        return realDBModelName;
    }

    @Override
    public void setRealDBModelName( String realDBModelName ) {
        this.realDBModelName = realDBModelName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * localizedName is kept apart from name, so setting either one leaves the other unchanged.
     */
    @Override
    public String getLocalizedName(){
        return localizedName;
    }

    @Override
    public void setLocalizedName( String localizedName ){
        this.localizedName = localizedName;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * type, length and scope accept any int, negative values included, since no range check
     * happens here.
     */
    @Override
    public void setType( int type ) {
        this.type = type;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength( int length ) {
        this.length = length;
    }

    @Override
    public int getScope() {
        return scope;
    }

    @Override
    public void setScope( int scope ) {
        this.scope = scope;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable( boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isPrivileged() {
        return privileged;
    }

    @Override
    public void setPrivileged( boolean privileged) {
        this.privileged = privileged;
    }

    @Override
    public boolean isNotEmpty() {
        return notEmpty;
    }

    @Override
    public void setNotEmpty( boolean notEmpty ) {
        this.notEmpty = notEmpty;
    }

    @Override
    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public void setPlaceholder( boolean placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean isRestricted_update() {
        return restricted_update;
    }

    @Override
    public void setRestricted_update( boolean restrictedUpdate) {
        restricted_update = restrictedUpdate;
    }

    @Override
    public boolean isRestricted_update2() {
        return restricted_update2;
    }

    @Override
    public void setRestricted_update2( boolean restrictedUpdate2) {
        restricted_update2 = restrictedUpdate2;
    }

    @Override
    public boolean isExport_for_lagomobile() {
        return export_for_lagomobile;
    }

    @Override
    public void setExport_for_lagomobile( boolean exportForLagomobile) {
        export_for_lagomobile = exportForLagomobile;
    }

    @Override
    public boolean isEditable_in_translationworkflow() {
        return editable_in_translationworkflow;
    }

    @Override
    public void setEditable_in_translationworkflow( boolean editableInTranslationworkflow) {
        editable_in_translationworkflow = editableInTranslationworkflow;
    }
    
    @Override
    public String getPattern() {
        return pattern;
    }

    /**
     * pattern and parseExp are stored as plain strings; nothing here compiles or checks them, so
     * an invalid expression is accepted unchanged.
     */
    @Override
    public void setPattern( String pattern ) {
        this.pattern = pattern;
    }

    @Override
    public String getParseExp() {
        return parseExp;
    }

    @Override
    public void setParseExp( String parseExp ) {
        this.parseExp = parseExp;
    }

    @Override
    public int getMenuKey() {
        return menuKey;
    }

    @Override
    public void setMenuKey( int menuKey ) {
        this.menuKey = menuKey;
    }

    @Override
    public String getMenuValues() {
        return menuValues;
    }

    /**
     * menuValues is one String that is never split here, and it is not tied to menuKey or
     * menuName.
     */
    @Override
    public void setMenuValues( String menuValues ) {
        this.menuValues = menuValues;
    }

    @Override
    public String getMenuName() {
        return menuName;
    }

    @Override
    public void setMenuName( String menuName ) {
        this.menuName = menuName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory( boolean mandatory ) {
        this.mandatory = mandatory;
    }
    
    public int getPropertyKey() {
        return propertyKey;
    }
    
    public void setPropertyKey(int propKey) {
        propertyKey = propKey;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked( boolean locked ) {
        this.locked = locked;
    }

    public int getFixedField1() {
        return fixedField1;
    }

    public void setFixedField1( int fixedField1 ) {
        this.fixedField1 = fixedField1;
    }

    public int getFixedField2() {
        return fixedField2;
    }

    public void setFixedField2( int fixedField2 ) {
        this.fixedField2 = fixedField2;
    }

    public int getFixedField3() {
        return fixedField3;
    }

    public void setFixedField3( int fixedField3 ) {
        this.fixedField3 = fixedField3;
    }

    public int getFixedField4() {
        return fixedField4;
    }

    public void setFixedField4( int fixedField4 ) {
        this.fixedField4 = fixedField4;
    }

    public int getFixedField5() {
        return fixedField5;
    }

    public void setFixedField5( int fixedField5 ) {
        this.fixedField5 = fixedField5;
    }
    
    public String getFixedField1Str() {
        return fixedField1Str;
    }

    /**
     * The parameter named fixedField1 shadows the int field of the same name, so inside this
     * method bare fixedField1 means the string argument and the int field is left untouched.
     */
    public void setFixedField1Str( String fixedField1 ) {
        this.fixedField1Str = fixedField1;
    }

    public String getFixedField2Str() {
        return fixedField2Str;
    }

    /**
     * The same shadowing as in setFixedField1Str applies: the string argument is stored, not the
     * int fixedField2 field.
     */
    public void setFixedField2Str( String fixedField2 ) {
        this.fixedField2Str = fixedField2;
    }

    public String getFixedField3Str() {
        return fixedField3Str;
    }

    /**
     * The parameter shadows the int fixedField3 field, so the string argument is what gets stored.
     */
    public void setFixedField3Str( String fixedField3 ) {
        this.fixedField3Str = fixedField3;
    }

    public String getFixedField4Str() {
        return fixedField4Str;
    }

    /**
     * The parameter shadows the int fixedField4 field, so the string argument is what gets stored.
     */
    public void setFixedField4Str( String fixedField4 ) {
        this.fixedField4Str = fixedField4;
    }

    public String getFixedField5Str() {
        return fixedField5Str;
    }

    /**
     * The parameter shadows the int fixedField5 field, so the string argument is what gets stored.
     */
    public void setFixedField5Str( String fixedField5 ) {
        this.fixedField5Str = fixedField5;
    }

    @Override
    public boolean isText_chunk() {
        return text_chunk;
    }

    @Override
    public void setText_chunk(boolean textChunk) {
        this.text_chunk = textChunk;
    }

    @Override
    public boolean isSubMenu() {
        return subMenu;
    }

    /**
     * Despite its is-prefix, isSubMenu is just the boolean value, and it is stored in subMenu
     * unchanged.
     */
    @Override
    public void setSubMenu( boolean isSubMenu ) {
        subMenu = isSubMenu;
    }
}
