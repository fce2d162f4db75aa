/*
 * Holds one catalog variant user field definition for the admin editor as twenty-three mutable
 * values, each with a getter and a setter. The accessors only pass values through, so the object
 * keeps no rule between its type, length, pattern and menu settings. It shares its field list with
 * the other catalog user field classes, such as AdminCatalogVariantTypeUserFieldTO.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

/**
 * User field definition for the admin user field editor.
 */
public class AdminCatalogVariantUserFieldTO implements IAdminUserFieldTO {

	/**
	 * idx and realDBModelIndex default to 0 and are set separately; neither is derived from the
	 * other.
	 */
	private int idx = 0;
	private int realDBModelIndex = 0;
	/**
	 * The String fields start as "" so a fresh object never returns null, yet each setter stores
	 * null if given null.
	 */
	private String realDBModelName = "";
	private String name = "";
	/**
	 * type, length and scope are stored as given with no range check, so a length of -1 is
	 * returned as -1.
	 */
	private int type = 0;
	private int length = 0;
	private int scope = 0;
	/**
	 * The booleans all begin false and are independent of each other; enabling restricted_update
	 * does not enable restricted_update2.
	 */
	private boolean editable = false;
	private boolean privileged = false;
	private boolean notEmpty = false;
	private boolean placeholder = false;
	/**
	 * Accessors keep the underscored field names, as in setText_chunk, so code that builds method
	 * names from property names must use that spelling.
	 */
	private boolean restricted_update = false;
	private boolean restricted_update2 = false;
	private boolean export_for_lagomobile = false;
	private boolean editable_in_translationworkflow = false;
	private boolean text_chunk = false;
	/**
	 * pattern and parseExp are plain text; nothing compiles or checks them.
	 */
	private String pattern = "";
	private String parseExp = "";
	/**
	 * menuKey, menuValues and menuName are independent values; changing the key does not refresh
	 * the name or the values.
	 */
	private int menuKey = 0;
	private String menuValues = "";
	private String menuName = "";
	private String localizedName = "";
	/**
	 * subMenu is a separate flag and is not derived from any menu field.
	 */
	private boolean subMenu = false;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getRealDBModelIndex() {
		return realDBModelIndex;
	}

	public void setRealDBModelIndex(int realDBModelIndex) {
		this.realDBModelIndex = realDBModelIndex;
	}

	public String getRealDBModelName() {
		return realDBModelName;
	}

	public void setRealDBModelName(String realDBModelName) {
		this.realDBModelName = realDBModelName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isPrivileged() {
		return privileged;
	}

	public void setPrivileged(boolean privileged) {
		this.privileged = privileged;
	}

	public boolean isNotEmpty() {
		return notEmpty;
	}

	public void setNotEmpty(boolean notEmpty) {
		this.notEmpty = notEmpty;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	public boolean isRestricted_update() {
		return restricted_update;
	}

	public void setRestricted_update(boolean restricted_update) {
		this.restricted_update = restricted_update;
	}

	public boolean isRestricted_update2() {
		return restricted_update2;
	}

	public void setRestricted_update2(boolean restricted_update2) {
		this.restricted_update2 = restricted_update2;
	}

	public boolean isExport_for_lagomobile() {
		return export_for_lagomobile;
	}

	public void setExport_for_lagomobile(boolean export_for_lagomobile) {
		this.export_for_lagomobile = export_for_lagomobile;
	}

	public boolean isEditable_in_translationworkflow() {
		return editable_in_translationworkflow;
	}

	public void setEditable_in_translationworkflow(boolean editable_in_translationworkflow) {
		this.editable_in_translationworkflow = editable_in_translationworkflow;
	}

	public boolean isText_chunk() {
		return text_chunk;
	}

	public void setText_chunk(boolean text_chunk) {
		this.text_chunk = text_chunk;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getParseExp() {
		return parseExp;
	}

	public void setParseExp(String parseExp) {
		this.parseExp = parseExp;
	}

	public int getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(int menuKey) {
		this.menuKey = menuKey;
	}

	public String getMenuValues() {
		return menuValues;
	}

	public void setMenuValues(String menuValues) {
		this.menuValues = menuValues;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public boolean isSubMenu() {
		return subMenu;
	}

	public void setSubMenu(boolean subMenu) {
		this.subMenu = subMenu;
	}
}
