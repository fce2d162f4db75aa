/*
 * Declares an empty TableRefInfo array, listing no table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class RfahDataRef
{
   public static final TableRefInfo[] TABLEREFINFO =
   {
   };

};
