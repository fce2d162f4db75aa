package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ComponentLoader.
 */
public class ComponentLoader {

	/** The sql acc. */
	private SQLAccess sqlAcc;

	/**
	 * Instantiates a new component loader.
	 * 
	 * @param sqlAcc
	 *            the sql acc
	 */
	public ComponentLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/** The Constant SELECT_ELEMENTS_COMPONENTS_SQL_CMD. */
	@JUnitSQL(params = "$PROKEYS$=(12,32)")
	final private String SELECT_ELEMENTS_COMPONENTS_SQL_CMD = "SELECT komkeyi, komkavkeyi FROM kom WHERE komprokeyi IN $PROKEYS$";

	/**
	 * Gets the components.
	 * 
	 * @param proKeys
	 *            the pro keys
	 * @return the components
	 * @throws ComoException
	 *             the como exception
	 */
	public List<KomKeyObj> getComponents(Integer[] proKeys) throws ComoException {
		List<KomKeyObj> cmpKeys = new ArrayList<KomKeyObj>();
		// The keys may be split into several IN lists. Each one runs as its own query, and the
		// results are concatenated in order.
		String[] proInClauses = SqlTools.getInClauses(proKeys);

		for (String proInClause : proInClauses) {
			// Plain text replacement of the placeholder. The JUnitSQL example shows the expected
			// form, e.g. "(12,32)".
			String sqlCmd = SELECT_ELEMENTS_COMPONENTS_SQL_CMD.replace("$PROKEYS$", proInClause);

			this.sqlAcc.compile(sqlCmd);
			this.sqlAcc.execute();

			while (this.sqlAcc.fetch()) {
				KomKeyObj cmpKey = new KomKeyObj(this.sqlAcc.getLongValue(0),
				        this.sqlAcc.getLongValue(1));
				cmpKeys.add(cmpKey);
			}
			this.sqlAcc.endSelect();
		}
		return cmpKeys;
	}

	/**
	 * Gets the page element components.
	 * 
	 * @param dpgData
	 *            the dpg data
	 * @return the page element components
	 * @throws ComoException
	 *             the como exception
	 */
	public List<KomKeyObj> getPageElementComponents(DpgData dpgData) throws ComoException {
		// %A and %T are filled in by Query for KomKeyObj. The join finds page-kind elements with
		// the same sheet numbers as the document. It returns their components of the document's
		// variant or of variant 0.
		Query<KomKeyObj> query = new Query<KomKeyObj>(
		        "SELECT %A FROM %T, pro, dok "
		                + " WHERE dokkeyi = :1 "
		                + " AND dokkavkeyi = :2 "
		                + " AND dokkavkeyi = prokavkeyi "
		                + " AND prosnei = doksnei "
		                + " AND prosnli = doksnli  "
		                + " AND protyps = :3"
		                + " AND komprokeyi = prokeyi "
		                + " AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)",
		        KomKeyObj.class, this.sqlAcc);

		query.bind(0, dpgData.getDpgdokkeyi());
		query.bind(1, dpgData.getDpgkavkeyi());
		// KIND_PAGE limits the elements to pages.
		query.bind(2, ElementKindEnum.KIND_PAGE.value);

		return query.list();
	}
}
