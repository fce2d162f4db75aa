/*
 * Declares the PPZ field ids, each carrying a numeric index, with a reverse lookup from index to
 * constant.
 */
package com.drasalor.webservices.common.lfc.accessors.element;

public class PpzFieldAccessor
{
    public static enum PpzFieldId
    {
        GROUP_ORDER(3);

        public final int idx;

        private PpzFieldId(int idx)
        {
            this.idx = idx;
        }

        private static PpzFieldId[] enums = null;

        /**
         * Linear search of a lazily cached values() array: getEnum(3) returns GROUP_ORDER, and any
         * other index returns null.
         */
        public static PpzFieldId getEnum(int idx)
        {
            if (null == enums)
            {
                enums = PpzFieldId.values();
            }

            for (int i = 0; i < enums.length; i++)
            {
                if (enums[i].idx == idx)
                {
                    return enums[i];
                }
            }

            return null;
        }
    }
}
