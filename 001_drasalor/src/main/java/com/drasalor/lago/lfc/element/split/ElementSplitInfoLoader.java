/*
 * Runs SQL against the element table to find elements that have split partners under an
 * ElementSplitConfig. Both queries are built by SELECT, which self-joins two copies of the element
 * rows limited to the standard and group kinds. getSplitInfo returns the distinct element keys of
 * the catalog given as projectKey. getSplitElementsOfDocument returns matching rows whose page
 * range overlaps the document. The shared SQLAccess is recompiled on every call.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.List;

public class ElementSplitInfoLoader {

	private final SQLAccess sqlAcc;

	private final ElementSplitConfig config;


	public ElementSplitInfoLoader( final SQLAccess sqlAcc, final ElementSplitConfig config ) {
		this.sqlAcc = sqlAcc;
		this.config = config;
	}

	public IntArray getSplitInfo( final KatKeyObj projectKey ) throws ComoException {
		// Binds :1 and :2 to the standard and group kind values and :3 to the catalog key.
		sqlAcc.compile( SELECT( "DISTINCT( p1.prokeyi )", "pro WHERE prokatkeyi = :3" ) );
		sqlAcc.bind( 0, ElementKindEnum.KIND_STANDARD.value );
		sqlAcc.bind( 1, ElementKindEnum.KIND_GROUP.value );
		sqlAcc.bind( 2, projectKey.getKatkeyi() );
		sqlAcc.execute();
		IntArray result = new IntArray();
		while ( sqlAcc.fetch() ) {
			result.add( sqlAcc.getLongValue( 0 ) );
		}
		return result;
	}

	public List<ElementSplitKey> getSplitElementsOfDocument( final int documentKey ) throws ComoException {
		// No DISTINCT here, so an element yields one row per matching partner; an element with two
		// partners is returned twice.
		sqlAcc.compile( SELECT( "p1.prokeyi, p1.prokavkeyi, p1.PK, p1.SK, p1.prospli", "pro, dok WHERE prokavkeyi = dokkavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND dokkeyi = :3" ) );
		sqlAcc.bind( 0, ElementKindEnum.KIND_STANDARD.value );
		sqlAcc.bind( 1, ElementKindEnum.KIND_GROUP.value );
		sqlAcc.bind( 2, documentKey );
		sqlAcc.execute();
		List<ElementSplitKey> result = new ArrayList<ElementSplitKey>();
		while ( sqlAcc.fetch() ) {
			result.add( new ElementSplitKey( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ),
					sqlAcc.getStringValue( 2 ), sqlAcc.getStringValue( 3 ), sqlAcc.getLongValue( 4 ) ) );
		}
		return result;
	}

	/**
	 * p1 and p2 must be different elements of the same kind. With the default config they must
	 * share a non-zero prospli value. Otherwise the configured primary field values must be equal
	 * and the secondary values must differ, with the field names placed at {1} and {2}.
	 */
	private String SELECT( final String fields, final String fromWhere ) {
		String query = "SELECT {0} FROM " +
				"(SELECT prokeyi, prokavkeyi, protyps, {1} AS PK, {2} AS SK, prospli " +
				"FROM {3} AND protyps in ( :1, :2 ) ) p1," +
				"(SELECT prokeyi, prokavkeyi, protyps, {1} AS PK, {2} AS SK, prospli " +
				"FROM {3} AND protyps in ( :1, :2 ) ) p2 " +
				"WHERE p1.prokeyi <> p2.prokeyi AND p1.protyps = p2.protyps";
		String pk = null;
		String sk = null;
		if ( config.isDefault() ) {
			query += " AND p1.prospli <> 0 AND p1.prospli = p2.prospli";
		} else {
			query += " AND p1.PK = p2.PK AND p1.SK <> p2.SK";
			pk = config.getPrimaryKeyFieldName();
			sk = config.getSecondaryKeyFieldName();
		}
		return CMMessageFormat.format( query, new Object[] { fields, pk, sk, fromWhere } );
	}

}
