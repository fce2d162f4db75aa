/*
 * Declares how the asz table refers to the ast table: AszData field index 1 is linked to AstData's
 * key field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AstDataRef {

    public static final TableRefInfo[] TABLEREFINFO = {
            new TableRefInfo(AszData.TABLEINFO.getTableInfo(new int[]{ 1 }),
                    AstData.TABLEINFO.getTableInfo(new int[]{ AstData.AST_ASTKEYI_IDX })),
    };
}
