/*
 * Resolves workflow objects that point at elements (pro rows) into related articles, catalogs,
 * documents and pages by running SQL built from a shared template. getElements turns each WobData
 * straight into an element key with its variant, without a database read. The assembleCommmands
 * overloads feed those keys to SqlTools to build IN lists and put the filled template in front of
 * each list. Each query method runs every generated statement on the cursor from getCursor, takes
 * the workflow object key from column WOBKEY_IDX and its result columns from OFFSET_IDX onward.
 * getCatalogVariants needs no query and maps each object to its own variant key.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementResolver extends AbstractResolver
{
	/**
	 * The %A token becomes the extra columns, the first read back at OFFSET_IDX. The %T token becomes the
	 * join target. The statement ends in IN, so a generated IN clause list must be appended to
	 * complete it. Rows match on the pair of element key and variant key.
	 */
	private static final String BASIC_SELECT = "SELECT wobkeyi, prokeyi, prokavkeyi, %A" + 
	                                           " FROM pro" + 
	                                           " JOIN wob ON prokeyi = wobobjkeyi " + 
	                                           "AND prokavkeyi = wobvarkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + 
	                                           " AND prodels = " + ElementDeletionStatusEnum.Active.value + 
	                                           " JOIN %T" + 
	                                           " WHERE ( prokeyi, prokavkeyi ) IN ";
	
	/**
	 * Unlike BASIC_SELECT, the wob join ignores the variant key and the IN list compares prokeyi
	 * alone, so one base key matches active pro rows of any variant.
	 */
	private static final String BASIC_SELECT_GLOBAL = "SELECT wobkeyi, prokeyi, prokavkeyi, %A" + 
	                                                  " FROM pro" + 
	                                                  " JOIN wob ON prokeyi = wobobjkeyi " +                                                                               
	                                                  "AND wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + 
	                                                  " AND prodels = " + ElementDeletionStatusEnum.Active.value + 
	                                                  " JOIN %T" + 
													  " WHERE ( prokeyi ) IN ";
	
	/**
	 * The three fixed columns wobkeyi, prokeyi and prokavkeyi take indexes 0 to 2, so the first %A
	 * column is at 3 and a second one, as in getPages, is at 4.
	 */
	private static final int OFFSET_IDX = 3;

	/**
	 * Column of wobkeyi, the key under which every fetched row is grouped in the result.
	 */
	private static final int WOBKEY_IDX = 0;
	private static final int DOKKEY_IDX = 1;
	/**
	 * Column of prokavkeyi, used as the variant part of the article, document and page keys built
	 * from each row.
	 */
	private static final int KAVKEY_IDX = 2;

	/**
	 * Lets SqlTools build IN lists from ProKeyObj keys, matching the (prokeyi, prokavkeyi) pair
	 * compared in BASIC_SELECT.
	 */
	private static final SqlTools.IDataDescriptor PRO_DESC = new SqlTools.DataSetKeyDescriptor(ProKeyObj.class);

	public ElementResolver(SQLAccess sqlAcc) {
		// Passes the database access and the element object type to the superclass.
		super(sqlAcc, LagoDbObjType.DBOBJTYPE_PRO);
	}

	/**
	 * Collects master element keys into a set, so an element shared by several workflow objects is
	 * listed once; the returned order follows the HashSet and is unspecified.
	 */
	private static List<ProKeyObj> extractElements(ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> elements)
	{
		Set<ProKeyObj> result = new HashSet<ProKeyObj>();
		
		for (WobKeyObj key : elements.keySet()) {
			for (ResolvedObject<ProKeyObj> ro : elements.get(key)) {
				result.add(ro.getMasterObjectKey());
			}
		}
		return new ArrayList<ProKeyObj>(result);
	}
	
	/**
	 * Keeps only the base element key for the global template; for example, keys (7, 1) and (7, 2)
	 * yield the single value 7.
	 */
	private static int[] extractEleKeys(ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> elements)
	{
		Set<Integer> baseKeys = new HashSet<Integer>();

		for (WobKeyObj key : elements.keySet()) {
			for (ResolvedObject<ProKeyObj> ro : elements.get(key)) {
				baseKeys.add(ro.getMasterObjectKey().getProkeyi());
			}
		}
		
		int[] result = new int[baseKeys.size()];
		int i = 0;
		for (Integer value : baseKeys) {
			result[i++] = value;
		}
		
		return result;
	}

	private static String[] getInClauses(ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> elements)
	{
		return SqlTools.getInClauses(extractElements(elements), PRO_DESC);
	}

	/**
	 * Builds one complete statement per IN list that SqlTools returns, overwriting each entry of
	 * that array with template plus list, so callers must run every entry and combine the rows.
	 */
	private static String[] assembleCommmands(ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> elements,
      												  String addFields,
			                                          String joinTable,
			                                          boolean globalWorkflow)
	{
		String[] inClauses;
		if (!globalWorkflow) {
			inClauses = getInClauses(elements);
		} else {
			inClauses = SqlTools.getInClauses(extractEleKeys(elements));
		}

		Map<String, String> tokens = new HashMap<String, String>();
		
		tokens.put("%A", addFields);
		tokens.put("%T", joinTable);
		
		for (int i = 0; i < inClauses.length; ++i) {
			// The template must match the IN list shape: BASIC_SELECT takes key pairs and
			// BASIC_SELECT_GLOBAL takes single base keys.
			inClauses[i] = StringTools.replaceAll(globalWorkflow ? BASIC_SELECT_GLOBAL : BASIC_SELECT, tokens) + inClauses[i];
		}
		
		return inClauses;
	}

	/**
	 * A variant key of 0 on the first object marks a global workflow,
	 * which matches elements by their base key only.
	 */
	private String[] assembleCommmands(Collection<WobData> objects, String addFields, String joinTable, boolean withEquivalences) {
		// Only the first object is inspected, so the whole collection is treated as global or not
		// by that one object; an empty collection yields false.
		boolean globalWf = (objects.size() > 0 && objects.iterator().next().getWobvarkeyi() == 0);
		return assembleCommmands(getElements(objects, withEquivalences), addFields, joinTable, globalWf);
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> getArticles(Collection<WobData> objects, boolean withEquivalences) throws ComoException
	{
		// Of the query methods here, only getArticles checks objects for emptiness before building
		// statements.
		SafeGuard.notEmptyCollection(objects);

		// aez is joined on both element key and variant, art on the same variant; the article key
		// is built from aezartkeyi at OFFSET_IDX and the element variant at KAVKEY_IDX.
		String[] commands = assembleCommmands(objects, "aezartkeyi", 
		                                      "aez ON prokavkeyi = aezkavkeyi AND prokeyi = aezprokeyi JOIN art " +
		                                      "ON artkeyi = aezartkeyi " + 
		                                      "AND artkavkeyi = aezkavkeyi " + 
		                                      "AND artdels = " + ArticleDeletionStatusEnum.Active.value, withEquivalences);

		ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<ArtKeyObj>>();
		// The statements run one after another on the same cursor, each compiled and executed
		// before its rows are fetched; rows from all of them go into one result keyed by wobkeyi.
		for (String command : commands) {
			getCursor().compile(command);
			getCursor().execute();
						
			while (getCursor().fetch()) {
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)),
				           new ResolvedObject<ArtKeyObj>(new ArtKeyObj(getCursor().getLongValue(OFFSET_IDX),
				                                                                     getCursor().getLongValue(KAVKEY_IDX))));
			}
		}

		return result;
	}

	/**
	 * No query is run: each object's own variant key is used as is, withEquivalences is ignored,
	 * and a global object yields a variant key of 0.
	 */
	@Override
	public ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> getCatalogVariants(Collection<WobData> objects, boolean withEquivalences)
	{
		ListMap<WobKeyObj, ResolvedObject<KavKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<KavKeyObj>>();
		for (WobData obj : objects) {
			result.add(obj.createKeyObj(), new ResolvedObject<KavKeyObj>(new KavKeyObj(obj.getWobvarkeyi())));
		}
		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> getCatalogs(Collection<WobData> objects, boolean withEquivalences) throws ComoException
	{
		// The catalog is reached through the element's prokatkeyi; only katkeyi is read back.
		String[] commands = assembleCommmands(objects, "katkeyi", 
		                                      "kat ON prokatkeyi = katkeyi", withEquivalences);
				
		ListMap<WobKeyObj, ResolvedObject<KatKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<KatKeyObj>>();
		for (String command : commands) {
			getCursor().compile(command);
			getCursor().execute();
									
			while (getCursor().fetch()) {
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)),
				           new ResolvedObject<KatKeyObj>(new KatKeyObj(getCursor().getLongValue(OFFSET_IDX))));
			}
		}

		return result;
	}


	@Override
	public ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> getDocuments(Collection<WobData> objects, boolean withEquivalences) throws ComoException
	{
		// A document matches when it has the element's variant and its range doksnei to doksnli
		// overlaps the element's prosnei to prosnli; for example, element 10 to 20 and document 15
		// to 30 overlap since 20 >= 15 and 10 <= 30.
		String[] commands = assembleCommmands(objects, "dokkeyi", "dok ON " + 
		                                                          "prokavkeyi = dokkavkeyi " + 
		                                                          "AND prosnli >= doksnei " + 
		                                                          "AND prosnei <= doksnli", withEquivalences);

		ListMap<WobKeyObj, ResolvedObject<DokKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<DokKeyObj>>();
		for (String command : commands) {
			getCursor().compile(command);
			getCursor().execute();
						
			while (getCursor().fetch()) {
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)),
				           new ResolvedObject<DokKeyObj>(new DokKeyObj(getCursor().getLongValue(OFFSET_IDX),
				                                                                     getCursor().getLongValue(KAVKEY_IDX))));
			}
		}

		return result;
	}

	/**
	 * The element key comes from the object's wobobjkeyi and wobvarkeyi; withEquivalences is
	 * ignored, and this result also feeds assembleCommmands.
	 */
	@Override
	public ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> getElements(Collection<WobData> objects, boolean withEquivalences)
	{
		ListMap<WobKeyObj, ResolvedObject<ProKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<ProKeyObj>>();
		for (WobData obj : objects) {
			result.add(obj.createKeyObj(), new ResolvedObject<ProKeyObj>(new ProKeyObj(obj.getWobobjkeyi(), obj.getWobvarkeyi())));
		}
		return result;
	}

	@Override
	public ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> getPages(Collection<WobData> objects, boolean withEquivalences) throws ComoException
	{
		// Extends the document join to dpg, so two extra columns come back: dpgsnrs at OFFSET_IDX
		// and dokkeyi at OFFSET_IDX + 1.
		String[] commands = assembleCommmands(objects, "dpgsnrs, dokkeyi", "dok ON " + 
		                                                          "prokavkeyi = dokkavkeyi " + 
		                                                          "AND prosnli >= doksnei " + 
		                                                          "AND prosnei <= doksnli " + 
				                                                  "JOIN dpg ON dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi", withEquivalences);

		ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>> result = new ListMap<WobKeyObj, ResolvedObject<DpgKeyObj>>();
		for (String command : commands) {
			getCursor().compile(command);
			getCursor().execute();
									
			while (getCursor().fetch()) {
				// DpgKeyObj takes dokkeyi, the element variant and dpgsnrs read as a short, in
				// that order.
				result.add(new WobKeyObj(getCursor().getLongValue(WOBKEY_IDX)), 
				           new ResolvedObject<DpgKeyObj>(new DpgKeyObj(getCursor().getLongValue(OFFSET_IDX + 1),
				                                                                 getCursor().getLongValue(KAVKEY_IDX),
				                                                                 getCursor().getShortValue(OFFSET_IDX))));
			}	
		}

		return result;
	}
}
