/*
 * Resolves workflow objects that point at documents into the documents, catalog variants,
 * catalogs, pages, elements, articles and extra field groups tied to them, each result keyed by
 * the workflow object's key. Most lookups substitute added columns (%A) and a join (%T) into a
 * base select, append each IN clause built from the objects' document keys, and run every command
 * in turn through the cursor from AbstractResolver. With equivalences, results also cover variants
 * listed in dve at level 0. These come either from a union inside the select or from a second
 * query that adds the same keys paired with each equivalent variant.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentResolver extends AbstractResolver
{
	/**
	 * Positions of the three key columns that every select here returns first: workflow object
	 * key, document key, document variant key.
	 */
	private static final int		WOBKEY_IDX					= 0;

	private static final int		DOKKEY_IDX					= 1;

	private static final int		KAVKEY_IDX					= 2;

	/**
	 * In the basic selects the first %A column follows the three key columns, so it sits at
	 * position 3.
	 */
	private static final int		OFFSET_BASIC_IDX			= 3;
	/**
	 * Joins each document to the workflow row for that document and variant. %A and %T are
	 * replaced, and an IN clause of (document, variant) tuples is appended after the trailing "IN
	 * ".
	 */
	private static final String	BASIC_SELECT				= "SELECT wobkeyi, dokkeyi, dokkavkeyi, %A FROM dok JOIN wob ON "
																		+ "dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " "
																		+ "JOIN %T WHERE ( dokkeyi, dokkavkeyi ) IN ";

	/**
	 * Matches the workflow row on the document key alone, so every variant of a listed document is
	 * joined. The appended IN clause holds plain document numbers, not tuples.
	 */
	private static final String	BASIC_SELECT_GLOBAL		= "SELECT wobkeyi, dokkeyi, dokkavkeyi, %A FROM dok JOIN wob ON "
																		+ "dokkeyi = wobobjkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " "
																		+ "JOIN %T WHERE ( dokkeyi ) IN ";

	/**
	 * In the equivalence select, %A comes after wobkeyi, dokkeyi, dokkavkeyi, contentkav, doksnei
	 * and doksnli, which puts it at position 6.
	 */
	private static final int		OFFSET_EQUIVALENCE_IDX	= 6;
	/**
	 * Each document yields one row with its own variant as contentkav, plus one row per dve entry
	 * with the equivalent variant as contentkav. A %T join on contentkav therefore reaches the
	 * content of equivalent variants, while dokkavkeyi still reports the head document's variant.
	 */
	private static final String	EQUIVALENCE_SELECT		= "SELECT wobkeyi, dokkeyi, dokkavkeyi, contentkav, doksnei, doksnli, %A FROM "
																		+ "( SELECT wobkeyi, dokkeyi, dokkavkeyi, dokkavkeyi as contentkav, doksnei, doksnli "
																		+ "FROM dok, wob WHERE dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = "
																		+ LagoDbObjType.DBOBJTYPE_DOK.value + " "
																		+ "UNION "
																		+ "SELECT wobkeyi, dokkeyi, dokkavkeyi, dvekvekeyi as contentkav, doksnei, doksnli "
																		+ "FROM dve, dok, wob WHERE dvedokkeyi = wobobjkeyi AND "
																		+ "dvekavkeyi = wobvarkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " AND "
																		+ "dvedokkeyi = dokkeyi AND dvekavkeyi = dokkavkeyi ) tmp1 JOIN %T "
																		+ "WHERE ( dokkeyi, dokkavkeyi ) IN";

	/**
	 * Turns document keys into the tuple lists matched against ( dokkeyi, dokkavkeyi ).
	 */
	private static final SqlTools.IDataDescriptor	DOK_DESC				= new SqlTools.DataSetKeyDescriptor(DokKeyObj.class);

	/**
	 * Group keys per document from department assignments. First, groups reached through page and
	 * rfp rows are taken, minus those reached directly through rfa rows. Groups reached through
	 * odz assignments of type :2 are then added, and so are the direct and odz groups of rfa rows
	 * whose flag value is even. Set operators apply left to right, so the final UNIONs drop
	 * duplicate rows. %DOC% is replaced by each IN clause, :1 is the object type of the obz rows,
	 * and the annotation supplies sample values.
	 */
	@JUnitSQL(params = { ":1i=12", ":2i=5", "%DOC%=((1,2), (1,3))" })
	private static final String	addDepartmentGroups	= "SELECT obzagrkeyi, dokkeyi, dokkavkeyi "
																		+ "FROM dok, dpg, rfp, obz WHERE dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi AND dpgraskeyi = rfpraskeyi "
																		+ "AND rfpdepkeyi = obzobjkeyi AND obztyps = :1 AND ( dokkeyi, dokkavkeyi ) IN  %DOC% "
																		+ "MINUS \n "
																		+ "SELECT obzagrkeyi, dokkeyi, dokkavkeyi "
																		+ "FROM dok, rfa, obz WHERE dokkeyi = rfadokkeyi AND dokkavkeyi = rfakavkeyi AND rfadepkeyi = obzobjkeyi "
																		+ "AND obztyps = :1 AND ( dokkeyi, dokkavkeyi ) IN %DOC% "
																		+ "UNION ALL\n "
																		+ "SELECT obzagrkeyi, dokkeyi, dokkavkeyi "
																		+ "FROM dok, rfa, odz, obz WHERE dokkeyi = rfadokkeyi AND dokkavkeyi = rfakavkeyi AND rfakeyi = odzobjkeyi "
																		+ "AND rfakavkeyi = odzvarkeyi AND odzdepkeyi = obzobjkeyi AND obztyps = :1 AND odztyps = :2 AND "
																		+ "( dokkeyi, dokkavkeyi ) IN %DOC% "
																		+ "UNION\n "
																		+ "SELECT obzagrkeyi, dokkeyi, dokkavkeyi "
																		+ "FROM dok, rfa, obz WHERE dokkeyi = rfadokkeyi AND dokkavkeyi = rfakavkeyi AND rfadepkeyi = obzobjkeyi AND obztyps = :1 AND MOD( rfaflgi, 2 ) = 0  "
																		+ "AND ( dokkeyi, dokkavkeyi ) IN %DOC% "
																		+ "UNION\n "
																		+ "SELECT obzagrkeyi, dokkeyi, dokkavkeyi "
																		+ "FROM dok, rfa, odz, obz WHERE dokkeyi = rfadokkeyi AND dokkavkeyi = rfakavkeyi AND rfakeyi = odzobjkeyi AND rfakavkeyi = odzvarkeyi "
																		+ "AND obzobjkeyi = odzdepkeyi AND obztyps = :1 AND odztyps = :2 AND MOD( rfaflgi, 2 ) = 0 "
																		+ "AND ( dokkeyi, dokkavkeyi ) IN %DOC%";

	public DocumentResolver(SQLAccess sqlAcc)
	{
		// Registers this resolver for document workflow objects.
		super(sqlAcc, LagoDbObjType.DBOBJTYPE_DOK);
	}

	/**
	 * The lookup map links each wob key object to a list of resolved document objects.
	 * @param documents the resolved documents per wob key
	 * @return A list of unique document key objects that are in the lookup map.
	 */
	private static List<DokKeyObj> extractDocuments(ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> documents)
	{
		// A set is used because several workflow keys may resolve to the same document. The
		// returned list follows set order, not input order.
		Set<DokKeyObj> result = new HashSet<DokKeyObj>();

		for (WobKeyObj key : documents.keySet())
		{
			for (ResolvedObject<DokKeyObj> ro : documents.get(key))
			{
				result.add(ro.getMasterObjectKey());
			}
		}

		return new ArrayList<DokKeyObj>(result);
	}

	private static String[] getInClauses(ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> documents)
	{
		// Document keys are rendered as (document, variant) tuples, one array entry per clause
		// string.
		return SqlTools.getInClauses(extractDocuments(documents), DOK_DESC);
	}

	/**
	 * Builds one full command per IN clause. The equivalence template wins over the global one,
	 * and the global template is used only without equivalences. Only that case gets an IN list of
	 * bare document numbers. For example, objects for document 7 with variant 0 and no
	 * equivalences give "( dokkeyi ) IN" followed by a clause holding 7.
	 */
	private static String[] assembleCommmands(ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> documents, String addFields,
			String joinTable, boolean withEquivalence, boolean globalWorkflow)
	{
		String[] inClauses;
		if (!globalWorkflow || withEquivalence)
			inClauses = getInClauses(documents);
		else
			inClauses = SqlTools.getInClauses(extractDocKeys(documents));

		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("%A", addFields);
		tokens.put("%T", joinTable);

		// Each clause is prefixed with the filled template, so the array length equals the number
		// of IN clauses.
		for (int i = 0; i < inClauses.length; i++)
		{
			inClauses[i] = StringTools.replaceAll(	(withEquivalence ? EQUIVALENCE_SELECT : (globalWorkflow ? BASIC_SELECT_GLOBAL : BASIC_SELECT)),
																							tokens)
					+ inClauses[i];
		}
		return inClauses;
	}

	/**
	 * Collects distinct document numbers and drops the variant, matching the single-column IN of
	 * BASIC_SELECT_GLOBAL.
	 */
	private static int[] extractDocKeys(ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> documents)
	{
		Set<Integer> baseKeys = new HashSet<Integer>();

		for (WobKeyObj key : documents.keySet())
		{
			for (ResolvedObject<DokKeyObj> ro : documents.get(key))
			{
				baseKeys.add(ro.getMasterObjectKey().getDokkeyi());
			}
		}

		int[] result = new int[baseKeys.size()];
		int i = 0;
		for (Integer bk : baseKeys)
			result[i++] = bk.intValue();

		return result;
	}

	private String[] assembleCommmands(Collection<WobData> objects, String addFields, String joinTable,
			boolean withEquivalences) throws ComoException
	{
		// Only the first object decides the mode, so all objects in one call are expected to share
		// it. An empty collection counts as not global. The documents are resolved without
		// equivalences because the equivalence select supplies them itself.
		boolean globalWf = (objects.size() > 0) && (objects.iterator().next().getWobvarkeyi() == 0);
		return assembleCommmands(getDocuments(objects, false), addFields, joinTable, withEquivalences, globalWf);
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> getArticles(Collection<WobData> objects,
			boolean withEquivalences) throws ComoException
	{
		// With equivalences, elements are matched against the content variant from the union
		// instead of the document's own variant.
		String kavjoin = "dokkavkeyi";
		if (withEquivalences)
		{
			kavjoin = "contentkav";
		}

		// Elements must be active and overlap the document's doksnei to doksnli range. Articles
		// are then reached through aez and must be active too.
		String[] commands = assembleCommmands(objects, "aezartkeyi",
				"pro ON prokavkeyi = " + kavjoin + " AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = "
						+ ElementDeletionStatusEnum.Active.value + " JOIN aez ON prokavkeyi = aezkavkeyi AND "
						+ "prokeyi = aezprokeyi JOIN art ON artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND " + "artdels = "
						+ ArticleDeletionStatusEnum.Active.value, withEquivalences);
		ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>>();

		for (String command : commands)
		{
			// The shared cursor is recompiled for each command, and its rows are fully read before
			// the next command runs.
			getCursor().compile(command);
			getCursor().execute();

			while (getCursor().fetch())
			{
				// The article key takes its number from the added column and its variant from
				// dokkavkeyi. In equivalence mode this is the head document's variant, not
				// contentkav.
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)), new ResolvedObject<ArtKeyObj>(new ArtKeyObj(
						getCursor().getLongValue(withEquivalences ? OFFSET_EQUIVALENCE_IDX : OFFSET_BASIC_IDX), getCursor()
								.getLongValue(KAVKEY_IDX)), new KavKeyObj(getCursor().getLongValue(KAVKEY_IDX))));
			}
		}

		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> getCatalogVariants(Collection<WobData> objects,
			boolean withEquivalences) throws ComoException
	{
		// Needs no query for the objects themselves: each object resolves to its own variant. The
		// contains checks keep each variant at most once per workflow key.
		ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<KavKeyObj>>();
		Map<DokKeyObj, WobKeyObj> wobLookUp = new HashMap<DokKeyObj, WobKeyObj>();

		for (WobData obj : objects)
		{
			WobKeyObj key = obj.createKeyObj();
			KavKeyObj kavKey = new KavKeyObj(obj.getWobvarkeyi());
			ResolvedObject<KavKeyObj> val = new ResolvedObject<KavKeyObj>(kavKey, kavKey);

			if (!result.contains(key, val))
				result.add(key, val);

			if (withEquivalences)
			{
				// If two objects share a document key, the later one replaces the earlier one, so
				// only the later one receives the equivalent variants.
				wobLookUp.put(new DokKeyObj(obj.getWobobjkeyi(), obj.getWobvarkeyi()), key);
			}
		}

		// The map is non-empty only when equivalences were requested and objects were given.
		if (wobLookUp.size() > 0)
		{
			ListMap<DokKeyObj, KavKeyObj> eqList = getDocumentEquivalences(wobLookUp.keySet());

			for (DokKeyObj headDocKey : eqList.keySet())
			{
				WobKeyObj wobKey = wobLookUp.get(headDocKey);
				for (KavKeyObj eqKavKey : eqList.get(headDocKey))
				{
					ResolvedObject<KavKeyObj> roEqKavKey = new ResolvedObject<KavKeyObj>(eqKavKey, eqKavKey);
					if (!result.contains(wobKey, roEqKavKey))
						result.add(wobKey, roEqKavKey);
				}
			}
		}

		return result;
	}

	private ListMap<DokKeyObj, KavKeyObj> getDocumentEquivalences(Collection<DokKeyObj> documentKeys) throws ComoException
	{
		ListMap<DokKeyObj, KavKeyObj> result = new ListMap<DokKeyObj, KavKeyObj>();
		// Returns each head document key with the variants that dve lists for it at level 0, one
		// query per IN clause.
		String[] inDokClauses = SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
		SQLAccess sqlAcc = getCursor();

		for (String inDokClause : inDokClauses)
		{
			sqlAcc.compile("SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi FROM dve WHERE dvelvls = :1 AND "
					+ "( dvedokkeyi, dvekavkeyi ) IN " + inDokClause);
			// Bind index 0 fills placeholder :1.
			sqlAcc.bind(0, DveLevelEnum.LEVEL_0.value);
			sqlAcc.execute();

			while (sqlAcc.fetch())
			{
				DokKeyObj headDocKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				KavKeyObj eqKavKey = new KavKeyObj(sqlAcc.getLongValue(2));

				result.add(headDocKey, eqKavKey);
			}
		}

		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> getCatalogs(Collection<WobData> objects, boolean withEquivalences)
			throws ComoException
	{
		// Equivalences are ignored here. The catalog is found through the document's dokkatkeyi
		// and taken from the column at position 3.
		String[] commands = assembleCommmands(objects, "katkeyi", "kat ON dokkatkeyi = katkeyi", false);
		ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<KatKeyObj>>();

		for (String command : commands)
		{
			getCursor().compile(command);
			getCursor().execute();

			while (getCursor().fetch())
			{
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)), new ResolvedObject<KatKeyObj>(new KatKeyObj(
						getCursor().getLongValue(OFFSET_BASIC_IDX))));
			}
		}

		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> getDocuments(Collection<WobData> objects,
			boolean withEquivalences) throws ComoException
	{
		// Resolves without a query: each object maps to its own document key with its own variant.
		ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<DokKeyObj>>();
		List<DokKeyObj> documentKeys = new ArrayList<DokKeyObj>();

		for (WobData obj : objects)
		{
			WobKeyObj wobKey = obj.createKeyObj();
			DokKeyObj dokKey = new DokKeyObj(obj.getWobobjkeyi(), obj.getWobvarkeyi());

			result.add(wobKey, new ResolvedObject<DokKeyObj>(dokKey, new KavKeyObj(obj.getWobvarkeyi())));

			if (withEquivalences)
			{
				documentKeys.add(dokKey);
			}
		}

		if (withEquivalences)
		{
			// Each pair added below keeps the head document key but carries an equivalent variant.
			ListMap<DokKeyObj, KavKeyObj> eqList = getDocumentEquivalences(documentKeys);
			ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> temp = new ListMap<WobKeyObj, ResolvedObject<DokKeyObj>>();
			// Additions go to a copy so the map being iterated is not modified during the loop.
			temp.addAll(result);

			for (WobKeyObj wobKey : result.keySet())
			{
				for (ResolvedObject<DokKeyObj> headDocKey : result.get(wobKey))
				{
					for (KavKeyObj eqKavKey : eqList.get(headDocKey.getMasterObjectKey()))
					{
						ResolvedObject<DokKeyObj> eqDocKey = new ResolvedObject<DokKeyObj>(headDocKey.getMasterObjectKey(), eqKavKey);
						// Skips pairs that are already present, so an equivalent variant that
						// equals an existing one is not added twice.
						if (!temp.contains(wobKey, eqDocKey))
							temp.add(wobKey, eqDocKey);
					}
				}
			}

			result = temp;
		}

		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> getElements(Collection<WobData> objects, boolean withEquivalences)
			throws ComoException
	{
		String kavjoin = "dokkavkeyi";
		if (withEquivalences)
		{
			// Equivalence mode joins elements on the content variant, as in getArticles.
			kavjoin = "contentkav";
		}
		// Note: only active elements are resolved
		String[] commands = assembleCommmands(objects, "prokeyi",
				"pro ON prokavkeyi = " + kavjoin + " AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = "
						+ ElementDeletionStatusEnum.Active.value, withEquivalences);
		// Each element key pairs the selected element number with dokkavkeyi, so equivalent
		// content is reported under the head document's variant.
		ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<ProKeyObj>>();

		for (String command : commands)
		{
			getCursor().compile(command);
			getCursor().execute();
			while (getCursor().fetch())
			{
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)), new ResolvedObject<ProKeyObj>(new ProKeyObj(getCursor()
						.getLongValue(withEquivalences ? OFFSET_EQUIVALENCE_IDX : OFFSET_BASIC_IDX), getCursor().getLongValue(KAVKEY_IDX)),
						new KavKeyObj(getCursor().getLongValue(KAVKEY_IDX))));
			}
		}

		return result;
	}
	
	@Override
	public ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> getPages(Collection<WobData> objects, boolean withEquivalences)
			throws ComoException
	{
		// Pages are always read from the document's own variant. Equivalences only add extra
		// variants to the resolved entries afterwards.
		String[] commands = assembleCommmands(objects, "dpgsnrs", "dpg ON dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi", false);
		ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>>();
		Set<DokKeyObj> documentKeys = new HashSet<DokKeyObj>();

		for (String command : commands)
		{
			getCursor().compile(command);
			getCursor().execute();

			while (getCursor().fetch())
			{
				// A page key combines document, variant and the short page number read from
				// position 3.
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)), new ResolvedObject<DpgKeyObj>(new DpgKeyObj(getCursor()
						.getLongValue(DOKKEY_IDX), getCursor().getLongValue(KAVKEY_IDX), getCursor().getShortValue(OFFSET_BASIC_IDX)), new KavKeyObj(
						getCursor().getLongValue(KAVKEY_IDX))));

				if (withEquivalences)
				{
					// Remembers each document that yielded pages, so the equivalence query covers
					// only those documents.
					documentKeys.add(new DokKeyObj(getCursor().getLongValue(DOKKEY_IDX), getCursor().getLongValue(KAVKEY_IDX)));
				}
			}
		}

		if (withEquivalences)
		{
			ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> temp = new ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>>();
			// Works on a copy, as in getDocuments, so the loop over result is not disturbed.
			temp.addAll(result);

			ListMap<DokKeyObj, KavKeyObj> eqList = getDocumentEquivalences(documentKeys);

			for (WobKeyObj wobKey : result.keySet())
			{
				for (ResolvedObject<DpgKeyObj> ro : result.get(wobKey))
				{
					DokKeyObj headDocKey = new DokKeyObj(ro.getMasterObjectKey().getDpgdokkeyi(), ro.getMasterObjectKey()
							.getDpgkavkeyi());

					for (KavKeyObj eqKavKey : eqList.get(headDocKey))
					{
						// The page key is unchanged, and only the resolved variant becomes the
						// equivalent one.
						ResolvedObject<DpgKeyObj> ro2 = new ResolvedObject<DpgKeyObj>(ro.getMasterObjectKey(), eqKavKey);
						if (!temp.contains(wobKey, ro2))
							temp.add(wobKey, ro2);
					}
				}
			}

			result = temp;
		}

		return result;
	}
	

	@Override
	protected ListMap<WobKeyObj, AgrKeyObj> getFieldGroups(Collection<WobData> objects, Set<String> fields,
			boolean withEquivalences) throws ComoException
	{
		ListMap<WobKeyObj, AgrKeyObj> lookUp = super.getFieldGroups(objects, fields, withEquivalences);

		// Department groups are added only when the requested fields include the name returned by
		// RfaData.getRfaFieldName(4).
		if (fields.contains(RfaData.getRfaFieldName(4)))
		{
			addDepartmentGroups(getCursor(), objects, lookUp);
		}

		return lookUp;
	}

	private static void addDepartmentGroups(SQLAccess sqlAcc, Collection<WobData> objects, ListMap<WobKeyObj, AgrKeyObj> lookUp)
			throws ComoException
	{
		// Maps document key to workflow key. Duplicate document keys keep the last object.
		// Equivalences play no part here.
		Map<DokKeyObj, WobKeyObj> wobLookUp = new HashMap<DokKeyObj, WobKeyObj>();

		for (WobData wobData : objects)
		{
			DokKeyObj dokKey = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
			wobLookUp.put(dokKey, wobData.createKeyObj());
		}

		for (String inDOK : SqlTools.getInClauses(wobLookUp.keySet(), new SqlTools.DataSetKeyDescriptor(DokKeyObj.class)))
		{
			sqlAcc.compile(addDepartmentGroups.replace("%DOC%", inDOK));
			// Index 0 sets :1 to the department object type, and index 1 sets :2 to the odz
			// assignment type.
			sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_DEP.value);
			sqlAcc.bind(1, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
			sqlAcc.execute();

			while (sqlAcc.fetch())
			{
				AgrKeyObj agrKey = new AgrKeyObj(sqlAcc.getLongValue(0));
				DokKeyObj dokKey = new DokKeyObj(sqlAcc.getLongValue(1), sqlAcc.getLongValue(2));

				WobKeyObj wobKey = wobLookUp.get(dokKey);
				// A row whose document key has no entry in the lookup is ignored.
				if (wobKey != null)
					lookUp.add(wobKey, agrKey);
			}
		}
	}

}
