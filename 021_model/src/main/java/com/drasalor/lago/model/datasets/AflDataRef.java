/*
 * Declares the table references of afl as a static array, which AflData.getTableRefInfo returns.
 * Each TableRefInfo pairs a column subset of another table, chosen by that table's field indexes,
 * with a subset of afl's key columns chosen through the AflData index constants.
 */
package com.drasalor.lago.model.datasets;

public final class AflDataRef
    {
    /**
     * Five entries, each pairing lists of equal length: ArtData columns 0,1 and AezData columns
     * 2,1 with aflartkeyi and aflkavkeyi, KavData column 0 with aflkavkeyi, FtyData column 0 with
     * aflftykeyi, and AflhData columns 4,5,6 with all three afl key fields. The other tables'
     * columns are given as plain numbers, so reordering fields in those classes changes what these
     * entries select.
     */
    public static final com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO =
        {
            new com.drasalor.common.tools.dataset.TableRefInfo
            (
                ArtData.TABLEINFO.getTableInfo(new int[]
                    {
                    0,
                    1,
                    }),
                AflData.TABLEINFO.getTableInfo(new int[]
                    {
                    AflData.AFL_AFLARTKEYI_IDX, // "aflartkeyi",
                    AflData.AFL_AFLKAVKEYI_IDX,
                    }
                )
            ),
            new com.drasalor.common.tools.dataset.TableRefInfo
            (
                AezData.TABLEINFO.getTableInfo(new int[]
                    {
                    2,
                    1,
                    }),
                AflData.TABLEINFO.getTableInfo(new int[]
                    {
                    AflData.AFL_AFLARTKEYI_IDX, // "aflartkeyi",
                    AflData.AFL_AFLKAVKEYI_IDX,
                    }
                )
            ),
            new com.drasalor.common.tools.dataset.TableRefInfo
            (
                KavData.TABLEINFO.getTableInfo(new int[]
                    {
                    0,
                    }),
                AflData.TABLEINFO.getTableInfo(new int[]
                    {
                    AflData.AFL_AFLKAVKEYI_IDX, // "aflkavkeyi"
                    }
                )
            ),
            new com.drasalor.common.tools.dataset.TableRefInfo
            (
                FtyData.TABLEINFO.getTableInfo(new int[]
                    {
                    0,
                    }),
                AflData.TABLEINFO.getTableInfo(new int[]
                    {
                    AflData.AFL_AFLFTYKEYI_IDX, // "aflftykeyi",
                    }
                )
            ),
            new com.drasalor.common.tools.dataset.TableRefInfo
            (
                AflhData.TABLEINFO.getTableInfo(new int[]
                    {
                    4,
                    5,
                    6,
                    }),
                AflData.TABLEINFO.getTableInfo(new int[]
                    {
                    AflData.AFL_AFLARTKEYI_IDX, // "aflartkeyi",
                    AflData.AFL_AFLKAVKEYI_IDX,
                    AflData.AFL_AFLFTYKEYI_IDX,
                    }
                )
            )																				};

    }
