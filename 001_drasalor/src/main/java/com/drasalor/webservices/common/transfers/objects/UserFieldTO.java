/*
 * A property bag describing a field through its name, numeric type, length and scope, a set of
 * boolean flags and menu-related values, each read and written through accessors that only return
 * and assign. Unlike the transfer classes beside it, it implements no interface and defines no key
 * method or toString. Its inherited toString therefore prints only the class name and hash code.
 */
package com.drasalor.webservices.common.transfers.objects;

public class UserFieldTO {

	/**
	 * idx and realDBModelIndex are two separate ints, both defaulting to 0, with no link enforced
	 * between them here.
	 */
	private int idx = 0;
	private int realDBModelIndex = 0;
	private String realDBModelName = "";
	private String name = "";
	private String localizedName = "";
	/**
	 * type, length and scope are raw ints, and their setters accept any value, including zero and
	 * negatives, without checking.
	 */
	private int type = 0;
	private int length = 0;
	private int scope = 0;
	private boolean editable = false;
	private boolean privileged = false;
	private boolean notEmpty = false;
	private boolean placeholder = false;
	/**
	 * Every boolean here starts false, and each is independent: setting restricted_update leaves
	 * restricted_update2 unchanged, and the reverse.
	 */
	private boolean restricted_update = false;
	private boolean restricted_update2 = false;
	private boolean export_for_lagomobile = false;
	private boolean editable_in_translationworkflow = false;
	private boolean text_chunk = false;
	private String pattern = "";
	private String parseExp = "";
	private int menuKey = 0;
	private String menuName = "";
	/**
	 * menuValues is held as one String, and this class neither splits nor parses it.
	 */
	private String menuValues = "";
	/**
	 * Starts at -1 rather than 0, so a result of 0 or more means a caller set it. Being a short,
	 * an int position must be cast on the way in, which keeps only its low 16 bits.
	 */
	private short menuDefaultItemPosNum = -1;
	private boolean fixedField = false;
	private boolean subMenu = false;
	private boolean indexable = false;
	private int genericTypeKey = 0;
	
	/**
	 * These two flags are public as well as having accessors, so code can write them directly
	 * without the setters; both routes change the same field.
	 */
	public boolean createHeadVariantIfDiffers = false;
	public boolean hideDuringExportAllowed = false;

	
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
	
	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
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

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuValues() {
		return menuValues;
	}

	public void setMenuValues(String menuValues) {
		this.menuValues = menuValues;
	}

	public short getMenuDefaultItemPosNum() {
		return menuDefaultItemPosNum;
	}

	public void setMenuDefaultItemPosNum(short menuDefaultItemPosNum) {
		this.menuDefaultItemPosNum = menuDefaultItemPosNum;
	}

	public boolean isText_chunk() {
		return text_chunk;
	}

	public void setText_chunk(boolean text_chunk) {
		this.text_chunk = text_chunk;
	}

	public boolean isFixedField() {
		return fixedField;
	}

	public void setFixedField(boolean fixedField) {
		this.fixedField = fixedField;
	}

	public boolean isSubMenu() {
		return subMenu;
	}

	public void setSubMenu(boolean isSubMenu) {
		this.subMenu = isSubMenu;
	}
	
	public boolean isIndexable() {
		return indexable;
	}

	public void setIndexable(boolean isIndexable) {
		this.indexable = isIndexable;
	}
	
	public int getGenericTypeKey() {
		return genericTypeKey;
	}

	public void setGenericTypeKey(int genericTypeKey) {
		this.genericTypeKey = genericTypeKey;
	}

	public boolean isCreateHeadVariantIfDiffers() {
		return createHeadVariantIfDiffers;
	}

	public void setCreateHeadVariantIfDiffers(boolean createHeadVariantIfDiffers) {
		this.createHeadVariantIfDiffers = createHeadVariantIfDiffers;
	}

	public boolean isHideDuringExportAllowed() {
		return hideDuringExportAllowed;
	}

	public void setHideDuringExportAllowed(boolean hideDuringExportAllowed) {
		this.hideDuringExportAllowed = hideDuringExportAllowed;
	}
}
