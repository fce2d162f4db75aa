package com.drasalor.lago.lfc.document;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datahandler.QueryListMap;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for retrieving specific document information from the database.
 */
public class DocumentLoader
{
	private SQLAccess sqlAcc;

	@JUnitSQL(params = { "%KAV%i=(1,2,3)" })
	private static final String SQL_CMD_SELECT_VIRTUAL_DOKKEYS_ORIG = 
			"SELECT dokkeyi, kavkeyi, doksnei FROM "
				+ "( "
				+ "SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok WHERE kavkeyi IN %KAV% "
				+ "AND dokkavkeyi = kavkeyi "
				+ "UNION "
				+ "SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok, dve WHERE kavkeyi IN %KAV% "
				+ "AND dokkatkeyi = kavkatkeyi AND dvedokkeyi = dokkeyi AND dvekvekeyi = kavkeyi "
				+ "AND dokkavkeyi = dvekavkeyi "
				+ ") "
				+ "mainquery "
				+ "ORDER BY doksnei, kavkeyi";

	/**
	 * Each NOT EXISTS is not tied to the outer row, so it tests the whole %KAV% list: level-2 DVE
	 * rows appear only if no key in the list has a level-1 row, and level-1 rows only if none has
	 * a level-2 row.
	 */
	@JUnitSQL(params = { "%KAV%i=(1,2,3)" })
	private static final String SQL_CMD_SELECT_VIRTUAL_DOKKEYS = 
			"SELECT dokkeyi, kavkeyi, doksnei FROM "
				+ "( "
				+ "SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok WHERE kavkeyi IN %KAV% "
				+ "AND dokkavkeyi = kavkeyi "
				+ "UNION "
				+ "SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok, dve WHERE kavkeyi IN %KAV% "
				+ "AND dokkatkeyi = kavkatkeyi AND dvedokkeyi = dokkeyi AND dvekvekeyi = kavkeyi "
				+ "AND dokkavkeyi = dvekavkeyi AND dvelvls = 2 "
				+ " AND NOT EXISTS ( SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok, dve WHERE kavkeyi IN %KAV% "
				+ "AND dokkatkeyi = kavkatkeyi AND dvedokkeyi = dokkeyi AND dvekvekeyi = kavkeyi "
				+ "AND dokkavkeyi = dvekavkeyi AND dvelvls = 1 ) "
				+ "UNION "
				+ "SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok, dve WHERE kavkeyi IN %KAV% "
				+ "AND dokkatkeyi = kavkatkeyi AND dvedokkeyi = dokkeyi AND dvekvekeyi = kavkeyi "
				+ "AND dokkavkeyi = dvekavkeyi AND dvelvls = 1 "
				+ " AND NOT EXISTS ( SELECT dokkeyi, kavkeyi, doksnei FROM kav, dok, dve WHERE kavkeyi IN %KAV% "
				+ "AND dokkatkeyi = kavkatkeyi AND dvedokkeyi = dokkeyi AND dvekvekeyi = kavkeyi "
				+ "AND dokkavkeyi = dvekavkeyi AND dvelvls = 2 ) "
				+ " ) "
				+ "mainquery "
				+ "ORDER BY doksnei, kavkeyi";

	/**
	 * Overlap test on page ranges: a project on pages 10–20 matches documents on 18–25 or 5–10,
	 * but not 21–25.
	 */
	@JUnitSQL(params = { ":1i=1" })
	private static final String SQL_CMD_DOC_FOR_PRO = 
			"SELECT dokkeyi, dokkavkeyi FROM dok, pro WHERE prokeyi = :1 AND prokavkeyi = dokkavkeyi "
			+ " AND doksnei <= prosnli AND doksnli >= prosnei ORDER BY doksnei, doksnli";

	@JUnitSQL(params = { "%DOK%=(12,23,34)" })
	private static final String SQL_CMD_MIN_PAGE = "SELECT MIN(doksnei) FROM dok WHERE dokkeyi IN %DOK%";

	@JUnitSQL(params = { "%A=probezc", "%T=dok", "<PROKEYS>=((1,2),(1,3))" })
	private static final String SELECT_OVERLAPPED_DOCUMENTS =
			"SELECT %A, prokeyi, prokavkeyi\n"
			+ "FROM dok, pro WHERE ( prokeyi, prokavkeyi ) IN <PROKEYS>\n"
			+ "AND dokkavkeyi = prokavkeyi AND doksnei <= prosnli AND doksnli >= prosnei\n"
			+ "ORDER BY doksnei, doksnli";

	@JUnitSQL(params = { "%A=*", "%T=dok", ":1i=1", ":2i=2", ":3i=3" })
	private static final String SELECT_PROJECT_DOCUMENTS =
			"SELECT %A FROM %T\n"
			+ "WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3\n"
			+ "ORDER BY doksnei, doksnli";

	private static final String DOKKEYS_PARAM = "%DOK%";

	public DocumentLoader(SQLAccess acc)
	{
		sqlAcc = acc;
	}

	/**
	 * Retrieves the documents for a project.
	 * 
	 * @see DokKeyObj
	 * 
	 * @param prokeyi
	 * @return a list of documents as DokKeyObj objects
	 * @throws ComoException
	 */
	public DokKeyObj[] getDocuments(int prokeyi) throws ComoException
	{
		final String command = SQL_CMD_DOC_FOR_PRO;
		sqlAcc.compile(command);
		sqlAcc.bind(0, prokeyi);
		sqlAcc.execute();
		List<DokKeyObj> documents = new ArrayList<>();

		while (sqlAcc.fetch())
		{
			DokKeyObj dokKey = new DokKeyObj();
			dokKey.setDokkeyi(sqlAcc.getLongValue(0));
			dokKey.setDokkavkeyi(sqlAcc.getLongValue(1));
			documents.add(dokKey);
		}
		return documents.toArray(new DokKeyObj[documents.size()]);
	}

	public int getFirstDocumentPage(Collection<Integer> dokKeys) throws ComoException
	{
		if (dokKeys.isEmpty())
		{
			return 0;
		}
		String[] inClauses = SqlTools.getInClauses(dokKeys.stream()
			.mapToInt(i->i).toArray());
		// If no chunk returns a row, the result stays Integer.MAX_VALUE. An empty collection
		// returns 0 before any query.
		int firstPage = Integer.MAX_VALUE;
		for (String inClause : inClauses)
		{
			try
			{
				sqlAcc.compile(SQL_CMD_MIN_PAGE.replace(DOKKEYS_PARAM, inClause));
				sqlAcc.execute();
				if (sqlAcc.fetch())
				{
					// Keys are split into several IN clauses, so the overall minimum is taken
					// across the per-chunk minima.
					firstPage = Math.min(firstPage, sqlAcc.getLongValue(0));
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		return firstPage;
	}

	/**
	 * Retrieves the documents for a project.
	 * 
	 * @param proKey the project key
	 * @return array of document key objects
	 * @see DokKeyObj
	 * @throws ComoException
	 */
	public DokKeyObj[] getDocuments(ProKeyObj proKey) throws ComoException
	{
		String command = "SELECT %A FROM dok, pro WHERE prokeyi = :1 AND prokavkeyi = :2 " + "AND dokkavkeyi = prokavkeyi" +
				" AND doksnei <= prosnli AND doksnli >= prosnei " + "ORDER BY doksnei, doksnli ";

		Query<DokKeyObj> query = new Query<>(command, DokKeyObj.class, sqlAcc);
		query.bind(0, proKey.getProkeyi());
		query.bind(1, proKey.getProkavkeyi());
		return query.list().toArray(DokKeyObj[]::new);
	}

	/**
	 * Retrieves the documents overlapping the given projects.
	 * 
	 * @param proKeys the project keys
	 * @return overlapped DokKeyObj mapped to their projects
	 */
	public ListMap<DokKeyObj,ProKeyObj> getDocuments(List<ProKeyObj> proKeys) throws ComoException
	{
		ListMap<DokKeyObj,ProKeyObj> result = new ListMap<>();

		// A document overlapping several projects is returned once for each of them, and results
		// from all chunks are added to the same map.
		String[] inClauses = SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		for (String inClause : inClauses)
		{
			QueryListMap<DokKeyObj,ProKeyObj> query = new QueryListMap<>(DataHandler.parseSQL(new DokKeyObj(),
				SELECT_OVERLAPPED_DOCUMENTS.replace("<PROKEYS>", inClause)), DokKeyObj.class, ProKeyObj.class, sqlAcc);
			result.addAll(query.map());
		}
		return result;
	}

	/**
	 * Loads documents which match a specific project type and lie
	 * within the working page's start/end page interval.
	 * 
	 * @param katkey the project type
	 * @param firstWorkingPageNumber start page number
	 * @param lastWorkingPageNumber end page number
	 * @return matching docs
	 * @throws ComoException
	 */
	public DokKeyObj[] getDocuments(KatKeyObj katkey, int firstWorkingPageNumber, int lastWorkingPageNumber)
			throws ComoException
	{
		Query<DokKeyObj> query = new Query<>(SELECT_PROJECT_DOCUMENTS,
			DokKeyObj.class, sqlAcc);
		query.bind(0, katkey.getKatkeyi());
		// :2 takes the last page and :3 the first, so documents that only partly overlap the
		// interval are included, not just those lying fully inside it. With pages 10–20, a
		// document on 18–25 matches.
		query.bind(1, lastWorkingPageNumber);
		query.bind(2, firstWorkingPageNumber);
		return query.list().toArray(DokKeyObj[]::new);
	}

	/**
	 * Retrieves department information from rasters in the specified document
	 * complete with department adjustments.
	 * 
	 * @param documentKey the document key
	 * @return a list of all departments of the raster
	 * @throws ComoException
	 */
	public List<DepData> getRasterDepartments(DokKeyObj documentKey) throws ComoException
	{
		String command =
				"SELECT DISTINCT %A FROM rfp WHERE rfpraskeyi IN " 
					+	"( SELECT dpgraskeyi FROM dpg WHERE dpgdokkeyi = :1 ) "
					+ "ORDER BY rfprfns";

		command = DataHandler.parseSQL(new RfpData(), command);
		sqlAcc.compile(command);
		sqlAcc.bind(0, documentKey.getDokkeyi());
		sqlAcc.execute();
		List<RfpData> rfpList = new ArrayList<>();
		RfpData row = new RfpData();

		while (DataHandler.fetchRow(row, sqlAcc, null))
		{
			// fetchRow fills the same object on every call, so each row is cloned before it is
			// kept.
			rfpList.add(row.clone());
		}
		// The select must be ended here because loadRfa and the later loaders reuse the same
		// SQLAccess for new statements.
		sqlAcc.endSelect();
		Set<DepKeyObj> depKeys = new HashSet<>();
		List<RfaKeyObj> adjustments = new ArrayList<>();

		for (RfpData r : rfpList)
		{
			List<RfaData> rfpReplacement = loadRfa(sqlAcc, r, documentKey, r.getRfprfns(), false);

			// When an RFP has adjustment rows, only their departments are used and the RFP's own
			// department is skipped.
			if (!rfpReplacement.isEmpty())
			{
				for (RfaData rfa : rfpReplacement)
				{
					depKeys.add(new DepKeyObj(rfa.getRfadepkeyi()));

					// The list keeps first-seen order and holds each adjustment key only once.
					if (!adjustments.contains(rfa.createKeyObj()))
					{
						adjustments.add(rfa.createKeyObj());
					}
				}
			}
			else
			{
				depKeys.add(new DepKeyObj(r.getRfpdepkeyi()));
			}
		}
		DepartmentAssignmentHandler handler = new DepartmentAssignmentHandler(sqlAcc);
		// Departments added through adjustments are merged into the same set, so a department
		// reached twice is loaded once.
		List<OdzData> odzDatas = handler.getAdditionalDepartments(Arrays.asList(TypedKey.createKeys(adjustments.toArray(new RfaKeyObj[0]))));

		for (OdzData o : odzDatas)
		{
			depKeys.add(new DepKeyObj(o.getOdzdepkeyi()));
		}
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		DepData[] depData = loader.loadAll(depKeys.toArray(new DepKeyObj[0]), DepData.class);
		return Arrays.asList(depData);
	}

	/**
	 * Can be used to retrieve adjustments for layout tasks.
	 * 
	 * @param sqlAcc SQLAccess to use for the query.
	 * @param rfp the given {@link RfpData}
	 * @param dokKey the current document key
	 * @param prorfns the project relevance layer
	 * @param matchRfpsnrs determines if rfa.rfasnrs == rfp.rfpsnrs should be
	 *        part of the SQL statement
	 * @return matching RFA rows
	 * @throws ComoException
	 */
	@NonNull public static List<RfaData> loadRfa(SQLAccess sqlAcc, RfpData rfp, DokKeyObj dokKey, short prorfns,
			boolean matchRfpsnrs) throws ComoException
	{
		String command = 
				"SELECT %A FROM rfa WHERE rfadokkeyi = :1 " + "AND rfakavkeyi = :2 AND rfarfns = :3 "
				+ (matchRfpsnrs ? "AND rfasnrs = :4 " : "") + "AND rfarafkeyi = :5";

		command = DataHandler.parseSQL(new RfaData(), command, null, null, false);
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokKey.getDokkeyi());
		sqlAcc.bind(1, dokKey.getDokkavkeyi());
		sqlAcc.bind(2, prorfns);
		// When matchRfpsnrs is false, index 3 is left unbound.
		if (matchRfpsnrs)
		{
			sqlAcc.bind(3, rfp.getRfpsnrs());
		}
		// Bind indices follow the placeholder numbers, so :5 stays at index 4 whether or not :4 is
		// in the statement.
		sqlAcc.bind(4, rfp.getRfprafkeyi());
		sqlAcc.execute();
		List<RfaData> result = new ArrayList<>();
		RfaData rfaData = new RfaData();

		while (DataHandler.fetchRow(rfaData, sqlAcc, null))
		{
			result.add(rfaData.clone());
		}
		sqlAcc.endSelect();
		return result;
	}

	/**
	 * Loads the document row for the given document key.
	 * 
	 * @param dokkeyi
	 * @return the document row, or null if none was found
	 * @throws ComoException 
	 */
	public DokData getDocumentRow(int dokkeyi) throws ComoException
	{
		String command = "SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1 " + "ORDER BY dokkavkeyi";
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokkeyi);
		sqlAcc.execute();
		DokKeyObj dok = null;

		// Only the first row is used; with the ORDER BY that is the lowest dokkavkeyi.
		if (sqlAcc.fetch())
		{
			dok = new DokKeyObj(dokkeyi,sqlAcc.getLongValue(0));
			// The select is ended before DataSetLoader runs a statement on the same SQLAccess.
			sqlAcc.endSelect();
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			return (DokData) loader.load(dok);
		}
		return null;
	}

	public DokKeyObj[] getVirtualDokKeys(KavKeyObj[] kavkeys) throws ComoException
	{
		return getVirtualDokKeysImpl(kavkeys, false);
	}

	public DokKeyObj[] getVirtualDokKeysImpl(KavKeyObj[] kavkeys, boolean newImpl) throws ComoException
	{
		List<DokKeyObj> doks = new ArrayList<>();
		String[] inClauses = SqlTools.getInClauses(kavkeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		// UNION and ORDER BY act within one chunk only, so the combined array is neither globally
		// sorted nor free of duplicates across chunks.
		for (int idx = 0; idx < inClauses.length; idx++)
		{
			String sqlCmd;
			if (newImpl)
			{
				// Because those checks span one IN clause, the rows picked can change with how
				// SqlTools splits the keys into chunks.
				sqlCmd = SQL_CMD_SELECT_VIRTUAL_DOKKEYS.replace("%KAV%", inClauses[idx]);
			}
			else
			{
				sqlCmd = SQL_CMD_SELECT_VIRTUAL_DOKKEYS_ORIG.replace("%KAV%", inClauses[idx]);
			}
			try
			{
				sqlAcc.compile(sqlCmd);
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					DokKeyObj dokKeyObj = new DokKeyObj();
					DataHandler.getRow(dokKeyObj, sqlAcc, 0);
					doks.add(dokKeyObj);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		// duplicates are kept
		return  doks.toArray(new DokKeyObj[doks.size()]);
	}

	/**
	 * Loads doks which are children ( in terms of DVE data ) of queried doks.
	 * 
	 * @see DokKeyObj
	 * @see DokData
	 * 
	 * @param dokkeys "parent" documents
	 * @param sorted the doks must be in the same order as the given dokkeys
	 * @return list of "child" documents
	 * @throws ComoException
	 */
	public DokData[] loadVirtualDoks(DokKeyObj[] dokkeys, boolean sorted) throws ComoException
	{
		List<DokData> dokDataList = new ArrayList<>();
		DokData dokData = new DokData();
		String[] inClauses = SqlTools.getInClauses(dokkeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

		// 1.we load all doks that match 'dokkeys'
		String fldList = DataHandler.parseSQL(dokData, "%I").replace(DokData.FIELDINFO[1].getField(), 
				"dokkavkeyi kavkeyi");
		StringBuilder stringBuilder = new StringBuilder("SELECT ");
		stringBuilder.append(fldList);
		stringBuilder.append("\n FROM dok WHERE ( dokkeyi, dokkavkeyi ) IN %DOK%\n");
		stringBuilder.append(" UNION\n");

		// 2.we load dve-assigned doks
		stringBuilder.append(" SELECT ");
		// In the DVE branch the column in that position is replaced by dvekvekeyi, the key the
		// query matched on, so child rows carry the requested parent key rather than their own.
		stringBuilder.append(fldList.replace(DokData.FIELDINFO[1].getField(), "dvekvekeyi"));
		stringBuilder.append("\n FROM dve, dok WHERE ( dvedokkeyi, dvekvekeyi ) IN %DOK%\n");
		stringBuilder.append(" AND dvelvls = 0 AND dokkeyi = dvedokkeyi AND dokkavkeyi = dvekavkeyi");

		String baseCmd = stringBuilder.toString();

		try
		{
			for (String inClause : inClauses)
			{
				sqlAcc.compile(baseCmd.replace("%DOK%", inClause));
				sqlAcc.execute();
				while (DataHandler.fetchRow(dokData, sqlAcc, null))
				{
					dokDataList.add(dokData);
					// fetchRow fills the object in place, so a fresh DokData is needed after each
					// row is stored.
					dokData = new DokData();
				}
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
		return sortDokKeys(dokkeys, sorted, dokDataList);
	}

	/**
	 * Loads doks which are children ( in terms of DVE data ) of queried doks, only if they are a Head of Content.
	 * 
	 * @see DokKeyObj
	 * @see DokData
	 * 
	 * @param dokkeys "parent" documents
	 * @param sorted the doks must be in the same order as the given dokkeys
	 * @return list of "child" documents
	 * @throws ComoException 
	 */
	public DokData[] loadHeadOfContentDoks(DokKeyObj[] dokkeys, boolean sorted) throws ComoException
	{
		List<DokData> dokDataList = new ArrayList<>();
		DokData dokData = new DokData();
		String[] inClauses = SqlTools.getInClauses(dokkeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));

		// 1.we load all doks that match 'dokkeys'
		String fldList = DataHandler.parseSQL(dokData, "%I").replace(DokData.FIELDINFO[1].getField(), 
				"dokkavkeyi kavkeyi");
		StringBuilder stringBuilder = new StringBuilder("SELECT ");
		stringBuilder.append(fldList);
		stringBuilder.append("\n FROM dok WHERE ( dokkeyi, dokkavkeyi ) IN %DOK%\n");
		stringBuilder.append(" UNION\n");

		// 2.we load dve-assigned doks
		stringBuilder.append(" SELECT ");
		// Unlike loadVirtualDoks, this branch keeps the document's own column in that position.
		stringBuilder.append(fldList);
		stringBuilder.append("\n FROM dve, dok WHERE ( dvedokkeyi, dvekvekeyi ) IN %DOK%\n");
		stringBuilder.append(" AND dvelvls = 0 AND dokkeyi = dvedokkeyi AND dokkavkeyi = dvekavkeyi");

		String baseCmd = stringBuilder.toString();

		try
		{
			for (String inClause : inClauses)
			{
				sqlAcc.compile(baseCmd.replace("%DOK%", inClause));
				sqlAcc.execute();
				while (DataHandler.fetchRow(dokData, sqlAcc, null))
				{
					dokDataList.add(dokData);
					dokData = new DokData();
				}
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
		return sortDokKeys(dokkeys, sorted, dokDataList);
	}

	/**
	 * With sorted set, the first row for each key is moved to the front in key order. Keys [A,B]
	 * and rows [B,X,A] give [A,B,X]. Surplus or unmatched rows keep no defined order behind them.
	 */
	private DokData[] sortDokKeys(DokKeyObj[] dokkeys, boolean sorted, List<DokData> dokDataList)
	{
		DokData[] dokDataArr = dokDataList.toArray(new DokData[dokDataList.size()]);
		if (sorted && dokDataArr.length > 1)
		{
			// 2.1 this order must match the original ordering!
			int destIdx = 0;
			for (int idx = 0; idx < dokkeys.length; idx++)
			{
				// The search starts at destIdx, so rows already put in place are never moved
				// again.
				int srcIdx = findIndexOfMatch(dokkeys[idx], dokDataArr, destIdx);
				if (srcIdx != -1 && srcIdx < dokDataArr.length)
				{
					if (srcIdx != destIdx)
					{
						DokData dokData = dokDataArr[srcIdx];
						dokDataArr[srcIdx] = dokDataArr[destIdx];
						dokDataArr[destIdx] = dokData;
					}
					// destIdx advances only on a match, so a key with no row leaves no gap.
					destIdx++;
				}
			}
		}
		return dokDataArr;
	}

	/*
	 * Returns the index of the first element from startIdx on that is referenced by the key, or -1.
	 */
	private static int findIndexOfMatch(DokKeyObj key, DokData[] arr, int startIdx)
	{
		for (int i = startIdx; i < arr.length; i++)
		{
			if (key.isReferencedDataSet(arr[i]))
			{
				return i;
			}
		}
		return -1;
	}
}
