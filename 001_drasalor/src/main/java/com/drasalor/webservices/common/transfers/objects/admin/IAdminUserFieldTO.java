/*
 * Declares paired getters and setters for a user field's properties as the GUI sees them. These
 * cover its own index, the index and name of the database model column behind it, display and
 * localized names, type, length and scope. They also cover a set of boolean flags, a pattern and
 * parse expression, and menu key, values and name. Every property has both accessors, so an
 * implementation is a mutable holder that needs no particular call order.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

/**
 * Interface to provide internal field values for presentation logic to the GUI
 *
 */
public interface IAdminUserFieldTO {

    int getIdx();

    void setIdx(int uidx);

    /**
     * Kept apart from getIdx, so the field's own index and the database model column index are set
     * and read independently.
     */
    int getRealDBModelIndex();

    void setRealDBModelIndex(int uidx);

    String getRealDBModelName();

    void setRealDBModelName(String name);

    String getName();

    void setName(String s);

    int getType();

    void setType(int t);

    int getLength();

    void setLength(int l);

    int getScope();

    void setScope(int s);

    boolean isEditable();

    void setEditable(boolean b);

    boolean isPrivileged();

    void setPrivileged(boolean b);

    boolean isNotEmpty();

    void setNotEmpty(boolean b);

    boolean isPlaceholder();

    void setPlaceholder(boolean b);

    boolean isRestricted_update();

    void setRestricted_update(boolean b);

    boolean isRestricted_update2();

    void setRestricted_update2(boolean b);

    boolean isExport_for_lagomobile();

    void setExport_for_lagomobile(boolean b);

    boolean isEditable_in_translationworkflow();

    void setEditable_in_translationworkflow(boolean b);

    boolean isText_chunk();

    void setText_chunk(boolean b);

    String getPattern();

    void setPattern(String s);

    String getParseExp();

    void setParseExp(String s);

    /**
     * The menu appears as a numeric key, a values string and a name; nothing here ties the three
     * together.
     */
    int getMenuKey();

    void setMenuKey(int i);

    String getMenuValues();

    void setMenuValues(String menuValues);

    String getMenuName();

    void setMenuName(String menuName);

    String getLocalizedName();

    void setLocalizedName(String name);

    boolean isSubMenu();

    public void setSubMenu(boolean isSubMenu);
}
