/*
 * Field description built on a fresh ShoData, publishing the prefix "shovf" and a count of 10
 * under the SHO_USRFLD names.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.lago.lfc.fields.DataSetFields;
import com.drasalor.lago.model.datasets.ShoData;

public class ShopFields extends DataSetFields {
    public static final String SHO_USRFLD_PREFIX = "shovf";
    public static final int SHO_USRFLD_COUNT = 10;

    public ShopFields() {
        super(new ShoData());
    }

}
