/*
 * Defines the shared table descriptions for the element filter statements and the getters each
 * concrete statement must supply. Each static TableInfo carries a table name, a join condition
 * text and the table that condition refers back to. So ety, kav, pfl and others hang off pro, and
 * prosta hangs off prowob. Subclasses choose which tables they expose through the abstract
 * getters. getSql_forInnerClause renders the statement without ORDER BY, so ElementFilterSQL can
 * wrap it in parentheses as an aliased subquery.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

public abstract class ElementFilterSQLStatementAbstract extends AbstractFilterSQLStatement {
	static final TableInfo pro = new TableInfo(null, "pro", null, false, null);
	static final TableInfo ety = new TableInfo(null, "ety", "pro.proetykeyi = ety.etykeyi", false, "pro");
	static final TableInfo kav = new TableInfo(null, "kav", "kav.kavkeyi = pro.prokavkeyi", false, "pro");
	static final TableInfo kvt = new TableInfo(null, "kvt", "kvt.kvtkeyi = kav.kavkvtkeyi", false, "kav");
	/**
	 * A wob row with wobvarkeyi 0 matches every variant of its element: for prokeyi 7 and
	 * prokavkeyi 3, rows with wobobjkeyi 7 and wobvarkeyi 3 or 0 both join. The prowob and prosta
	 * names keep these joins apart from dokwob and doksta, which reuse the wob and sta tables.
	 */
	static final TableInfo prowob = new TableInfo("prowob", "wob", "prowob.wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " AND prowob.wobobjkeyi = pro.prokeyi AND (prowob.wobvarkeyi = pro.prokavkeyi OR prowob.wobvarkeyi = 0)", true,"pro");
	static final TableInfo prosta = new TableInfo("prosta", "sta", "prosta.stakeys = prowob.wobstakeys", true, "prowob");
	static final TableInfo kat = new TableInfo(null, "kat", "kat.katkeyi = pro.prokatkeyi", false, "pro");
	/**
	 * Joins documents whose range overlaps the element's range. With prosnei 5, prosnli 10 and a
	 * document spanning 8 to 20, both 10 >= 8 and 5 <= 20 hold, so the row matches; a document
	 * spanning 11 to 20 does not.
	 */
	static final TableInfo dok = new TableInfo(null, "dok", "pro.prokatkeyi = dok.dokkatkeyi AND pro.prokavkeyi = dok.dokkavkeyi AND pro.prosnli >= dok.doksnei AND pro.prosnei <= dok.doksnli", false,"pro");
	static final TableInfo doksta = new TableInfo("doksta", "sta", "doksta.stakeys = dokwob.wobstakeys", true, "dokwob");
	static final TableInfo dokwob = new TableInfo("dokwob", "wob", "dokwob.wobtyps = "+ LagoDbObjType.DBOBJTYPE_DOK.value + " AND dokwob.wobobjkeyi = dok.dokkeyi AND dokwob.wobvarkeyi = dok.dokkavkeyi", true, "dok");
	static final TableInfo dokabp = new TableInfo("dokabp", "abp", "dokabp.abpkeyi = dokwob.wobabpkeyi", true, "dokwob");

	static final TableInfo aez = new TableInfo(null, "aez", "pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", false, "pro");
	/**
	 * Only articles whose artdels equals the Active value are joined.
	 */
	static final TableInfo art = new TableInfo("art", "art ", "aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi AND art.artdels = "+ArticleDeletionStatusEnum.Active.value , false, "aez");
	static final TableInfo artkav = new TableInfo(null, "kav", "kav.kavkeyi = art.artkavkeyi", false, "art");
	static final TableInfo afl = new TableInfo(null, "afl", "art.artkeyi = afl.aflartkeyi AND art.artkavkeyi = afl.aflkavkeyi", true, "art");
	static final TableInfo pfl = new TableInfo(null, "pfl", "pro.prokeyi = pfl.pflobjkeyi AND pro.prokavkeyi = pfl.pflvarkeyi AND pfl.pfltyps = "+ LagoDbObjType.DBOBJTYPE_PRO.value, false, "pro");
	
	final static String fail = "Table not supported ";

	ElementFilterSQLStatementAbstract(boolean isOracle, TableInfo mainTable, String upperFunc) {
		super(isOracle, mainTable, upperFunc);
	}

	/**
	 * returns the sql statement without order by clause, used as sub query.
	 */
	public final String getSql_forInnerClause() throws ComoException {
		// No ORDER BY is written here because the outer query in ElementFilterSQL orders the
		// combined result by prokeyi and prokavkeyi.
		StringBuilder buf = new StringBuilder();
		writeSqlWithoutOrderByClause(buf);
		return buf.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected abstract TableInfo[] getTableInfo();

	protected abstract TableInfo getAfl();

	protected abstract TableInfo getKat();

	protected abstract TableInfo getKvt();

	protected abstract TableInfo getKav() throws ComoException;

	protected abstract TableInfo getArt() throws ComoException;

	protected abstract TableInfo getEty();

	protected abstract TableInfo getPro() throws ComoException;

	protected abstract TableInfo getDok();

	protected abstract TableInfo getPag();

	protected abstract TableInfo getDokWob();

	protected abstract TableInfo getDokAbp();

	protected abstract TableInfo getDokSta();

	protected abstract TableInfo getProWob();

	protected abstract TableInfo getProSta();

	protected abstract TableInfo getPfl();

	public boolean hasContext() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String resolveFieldName(String encodedString) {
		// Both STABEZC codes map to the same sta column name, because the pro and dok status joins
		// reuse the sta table. Any code not listed here is returned unchanged as the column name.
		if(EnumFields.STABEZC_FOR_PRO.encodedString.equals(encodedString)) {
			return StaData.getStaFieldName(3); // staBezc
		}
		if(EnumFields.STABEZC_FOR_DOK.encodedString.equals(encodedString)) {
			return StaData.getStaFieldName(3); // staBezc
		}
		if(EnumFields.ABPBEZC_FOR_DOK.encodedString.equals(encodedString)) {
			return AbpData.getAbpFieldName(3);
		}
		return encodedString;
	}
}
