/*
 * Base for shop group DAOs that holds their shared SQLAccess and builds a new ShopGroupHelper on
 * it for each call.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;

/**
 * Common methods for ShopGroup DAOs.
 */
abstract class AbstractShopGroupDAO {

	protected final SQLAccess sqlAcc;

	public AbstractShopGroupDAO(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	protected ShopGroupHelper getShopGroupHelper() {
		return new ShopGroupHelper(sqlAcc);
	}

}
