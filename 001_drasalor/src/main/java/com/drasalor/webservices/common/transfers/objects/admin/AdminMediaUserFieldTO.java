/*
 * Holds one media user field definition in private fields, each behind a getter and setter that
 * implement IAdminUserFieldTO. It also has an indexable flag whose accessors carry no @Override.
 * Accessors only read or write their own field, with no validation or linkage between fields, so
 * values can be set in any order. toString produces a multi-line dump of most fields.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminMediaUserFieldTO implements IAdminUserFieldTO {

    /**
     * String fields start empty, but the setters store null as given, and toString then prints it
     * as null.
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
     * The snake_case flags keep their underscores in the accessor names, and their setters take
     * camelCase parameters, so they assign without this.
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
    /**
     * indexable is the one field here that AdminAssignedPropertyUserFieldTO lacks; that class
     * instead has mandatory, locked and fixed fields that this one does not.
     */
    private boolean indexable = false;

    /**
     * Builds the text by repeated concatenation, starting from an empty string. Every entry begins
     * with a newline, so the result starts with one and ends without one; for example, idx 3 makes
     * the text open with a newline followed by " idx = 3". localizedName, export_for_lagomobile,
     * editable_in_translationworkflow, text_chunk, subMenu and indexable are not printed.
     */
    @Override
    public String toString()
    {
        String ret = "";

        ret += "\n idx = " + idx;
        ret += "\n realDBModelIndex = " + realDBModelIndex;
        ret += "\n realDBModelName = " + realDBModelName;
        ret += "\n name = " + name;
        ret += "\n type = " + type;
        ret += "\n length = " + length;
        ret += "\n scope = " + scope;
        ret += "\n editable = " + editable;
        ret += "\n privileged = " + privileged;
        ret += "\n notEmpty = " + notEmpty;
        ret += "\n placeholder = " + placeholder;
        ret += "\n restricted_update = " + restricted_update;
        ret += "\n restricted_update2 = " + restricted_update2;
        ret += "\n pattern = " + pattern;
        ret += "\n parseExp = " + parseExp;
        ret += "\n menuKey = " + menuKey;
        ret += "\n menuValues = " + menuValues;
        ret += "\n menuName = " + menuName;

        return ret;
    }

    /**
     * idx, realDBModelIndex and realDBModelName are independent, so setting one neither derives
     * nor updates the others.
     */
    @Override
    public int getIdx() {
        return idx;
    }

    @Override
    public void setIdx( int idx ) {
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
     * type, length and scope accept any int, including negatives, since no range check happens
     * here.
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

    @Override
    public void setSubMenu( boolean isSubMenu ) {
        subMenu = isSubMenu;
    }

    public boolean isIndexable() {
        return indexable;
    }

    public void setIndexable( boolean isIndexable ) {
        indexable = isIndexable;
    }
}
