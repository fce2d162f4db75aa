/*
 * Adapts AbstractFilterSQLStatement to the aez table. It supplies the tables that can be joined to
 * aez together with their join conditions; dok is reached through pro, and aty is reached through
 * art. It also builds IN clauses for variant, article, element and document keys, and maps numeric
 * field keys to column names. Callers add fields, orderings and clauses, then read getSql.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.AezSortItemDataExt;

final class AezFilterSQLStatement extends AbstractFilterSQLStatement
{
	// tables that can be joined to aez with their join conditions
	private static TableInfo[] tableInfo = new TableInfo[]{
		new TableInfo(null, "aez", null, false, null),
		new TableInfo(null, "art", "aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi", false, null),
		new TableInfo(null, "pro", "aez.aezprokeyi = pro.prokeyi AND aez.aezkavkeyi = pro.prokavkeyi", false, null),
		new TableInfo(null, "dok", "pro.prokatkeyi = dok.dokkatkeyi AND pro.prosnli >= dok.doksnei AND pro.prosnei <= dok.doksnli", false, "pro"),
		new TableInfo(null, "aty", "art.artatykeyi = aty.atykeyi", true,  "art"), 
		new TableInfo(null, "kav", "aez.aezkavkeyi = kav.kavkeyi", false, null),
		new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav"), 
		new TableInfo(null, "kat", "kav.kavkatkeyi = kat.katkeyi", false, "kav")};
	

	/**
	 * The first tableInfo entry, aez with no join condition, is the base table of every statement.
	 */
	AezFilterSQLStatement(boolean isOracle, String upperFunc) {
		super(isOracle, tableInfo[0], upperFunc);
	}

	@Override
	protected TableInfo[] getTableInfo(){
		return tableInfo;
	}
	
	public final void appendVariantClause(KavKeyObj[] kavkeys) {
		if (null != kavkeys) {
			InClauseCreator gen = new InClauseCreator(true, "aezkavkeyi");

			for (int i = 0; i < kavkeys.length; i++) {
				gen.addkey(kavkeys[i].getKavkeyi());
			}

			super.appendWhereClause(gen.getClause());
		}
	}

	public final void appendArticleClause(ArtKeyObj[] artkeys) {

		if (null != artkeys) {
			// Article keys are matched as (aezartkeyi, aezkavkeyi) pairs, so an article only
			// counts together with its variant.
			InClauseCreator gen = new InClauseCreator(true, "(aezartkeyi, aezkavkeyi)");

			for (int i = 0; i < artkeys.length; i++) {
			gen.addkey(artkeys[i].getArtkeyi(), artkeys[i].getArtkavkeyi());
			}

			super.appendWhereClause(gen.getClause());
		}
	}

	public final void appendElementClause(ProKeyObj[] prokeys) {

		if (null != prokeys) {
			// Element keys are likewise matched as (aezprokeyi, aezkavkeyi) pairs.
			InClauseCreator gen = new InClauseCreator(true, "(aezprokeyi, aezkavkeyi)");

			for (int i = 0; i < prokeys.length; i++) {
			gen.addkey(prokeys[i].getProkeyi(), prokeys[i].getProkavkeyi());
			}

			super.appendWhereClause(gen.getClause());
		}
	}

	public final void appendDocumentClause(int[] dokkeys) {
		if (null != dokkeys) {
			// dokkeyi belongs to dok, which tableInfo reaches only through the pro table.
			InClauseCreator gen = new InClauseCreator(true, "dokkeyi");
			
			for (int i=0; i<dokkeys.length; i++) {
				gen.addkey(dokkeys[i]);
			}
			super.appendWhereClause(gen.getClause());
		}
	}
	
	/**
	 * Key 0 returns null without logging. Keys 6, 7 and 22 name columns of the joined aty, kvt and
	 * kat tables. The listed aez keys are resolved through AezSortItemDataExt. Any other key is
	 * logged and also yields null.
	 */
	String getFieldName(final short fieldKey){
		final String fieldName;
				
		switch (fieldKey) {
			case 0:
				return null;
			case 6:
				fieldName = "atybezc";
				break;
			case 7:
				fieldName = "kvtbezc";
				break;
			case 22:
				fieldName = "katbezc";
				break;
			case 1:  // aezartkeyi
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 23:
			case 24:  // aezprokeyi
			case 25:
			case 26:
			case 42:
			case 44:
			case 45:
			case 47:
			case 48:
			case 49:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 66:
			case 67:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 75:
			case 76:
			case 82:
			case 83:
				fieldName = AezSortItemDataExt.GetSortFieldName(fieldKey);
				break;
			default:
				final String message =
					"Unknown field: " + fieldKey + " in " + this.getClass().getSimpleName();
				Logger.APPLICATION.log(message);
				return null;
		}
		
		return fieldName;
	}
}
