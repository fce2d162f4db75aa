/*
 * Writes page allocation results back to the pro table and reports the changed element keys per
 * catalog variant. The update statement is compiled once and then executed per element, binding
 * the first page, last page, raster field number and element key.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.pagegeneration2.model.CashPointElement;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

class ElementsUpdaterImpl {

	private final SQLAccess sqlAcc;
	/**
	 * Parameter :3 feeds three columns. The provnrs counter wraps within 1..32767, so 5 becomes 6
	 * and 32767 becomes 1.
	 */
	private static final String updateEleCmd =
			"UPDATE pro"
					+ " SET prosnei = :1, prosnli = :2, prorfns = :3, pronums = :3, propnrs = :3,"
					+ " provnrs = MOD( provnrs, 32767 ) + 1"
					+ " WHERE prokeyi = :4";

	public ElementsUpdaterImpl( SQLAccess sqlAcc ) {
		super();
		this.sqlAcc = sqlAcc;
	}

	public ProKeyObj[] updateElements( CashPointElement[] elements, KavKeyObj[] kavKey ) throws ComoException {
		List<ProKeyObj> updatedEleKeys = new ArrayList<>();
		updateElementsImpl( elements );
		// Returns the cross product of elements and variants, while each row was updated once per
		// prokey. For example, 3 elements and 2 variants give 6 keys.
		for( int i = 0; i < elements.length; i++ ) {
			for( int j = 0; j < kavKey.length; j++ ) {
				updatedEleKeys.add( new ProKeyObj( elements[i].getProKey(), kavKey[j].getKavkeyi() ) );
			}
		}
		return updatedEleKeys.toArray( new ProKeyObj[updatedEleKeys.size()] );
	}

	private void updateElementsImpl( CashPointElement[] elements ) throws ComoException {
		sqlAcc.compile( updateEleCmd );
		for( int i = 0; i < elements.length; i++ ) {
			sqlAcc.bind( 0, elements[i].getPageRange().getFirstPage() );
			sqlAcc.bind( 1, elements[i].getPageRange().getLastPage() );
			sqlAcc.bind( 2, elements[i].getRasterFieldNumber() );
			sqlAcc.bind( 3, elements[i].getProKey() );
			sqlAcc.execute();
		}
	}
}
