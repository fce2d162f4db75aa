/*
 * Lists page export modes that choose which boxes are shown, coded 0 to 4.
 */
package com.drasalor.lago.model.enums;

public enum PageExportVisibleBoxesMode {

    SHOW_ALL_COMPS(0),
    SHOW_ONLY_LOCAL_COMPS(1),
    SHOW_ONLY_GLOBAL_COMPS(2),
    SHOW_ONLY_BLACK_BOXES(3),
    SHOW_ONLY_COLORED_BOXES(4);

    public final int value;

    PageExportVisibleBoxesMode(int value) {
        this.value = value;
    }

    /**
     * Filled once at class initialization, so getEnum needs no lazy check and makes no fresh
     * values() copy.
     */
    private final static PageExportVisibleBoxesMode[] enums = values();

    public static PageExportVisibleBoxesMode getEnum(int value) {
        PageExportVisibleBoxesMode retval = null;
        for (PageExportVisibleBoxesMode e : enums) {
            if (e.value == value) {
                retval = e;
                break;
            }
        }
        // Null for any code outside 0 to 4.
        return retval;
    }
}
