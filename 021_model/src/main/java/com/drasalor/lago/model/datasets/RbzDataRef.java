package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * <h3>Reference Informations of Table <i>Rbz</i><br/>
 * TableInfo for Foreign Key Definitions</h3></p>
 */
public final class RbzDataRef {

    /**
     * Static constants only.
     */
    private RbzDataRef() {
    }
    
    /**
     * Table Reference Information.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
    		new TableRefInfo(RakData.TABLEINFO.getTableInfo(new int[]{ 0
    		}),RbzData.TABLEINFO.getTableInfo(new int[]{ RbzData.RBZ_RBZRAKKEYI_IDX
    		}))
    		,new TableRefInfo(BtyData.TABLEINFO.getTableInfo(new int[]{ 0
    		}),RbzData.TABLEINFO.getTableInfo(new int[]{ RbzData.RBZ_RBZBTYKEYI_IDX
    		}))
    };
  }
