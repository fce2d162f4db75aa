/*
 * Holds one static array of nine TableRefInfo pairs, each built from two TableInfo values that
 * getTableInfo returns for a one-element field index array. The second value is the same in every
 * pair: index 0 of BtyData's table info. The first value picks a field of another data class. It
 * uses index 1 of Bld, Rbz and Imj, index 3 of Slw, and index 0 of Obz, Bkz, Fdf, Bfz and Bfm.
 */
package com.drasalor.lago.model.datasets;

public final class BtyDataRef {

    /**
     * The array is filled once, when BtyDataRef is first initialised, and reading each TABLEINFO
     * initialises that data class first. Every reader shares the same array object, so a change to
     * any element is seen by all of them.
     */
    public static final com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO = {
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.BldData.TABLEINFO.getTableInfo(new int[]{1}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.ObzData.TABLEINFO.getTableInfo(new int[]{0}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.BkzData.TABLEINFO.getTableInfo(new int[]{0}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.FdfData.TABLEINFO.getTableInfo(new int[]{0}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.BfzData.TABLEINFO.getTableInfo(new int[]{0}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.BfmData.TABLEINFO.getTableInfo(new int[]{0}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.SlwData.TABLEINFO.getTableInfo(new int[]{3}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.RbzData.TABLEINFO.getTableInfo(new int[]{1}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0})),
            new com.drasalor.common.tools.dataset.TableRefInfo(com.drasalor.lago.model.datasets.ImjData.TABLEINFO.getTableInfo(new int[]{1}),com.drasalor.lago.model.datasets.BtyData.TABLEINFO.getTableInfo(new int[]{0}))
    };
    
}
