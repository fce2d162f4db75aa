/*
 * Moves page-placed elements (pro rows keyed by prokeyi and a catalog variant prokavkeyi) to a new
 * page range, or copies them when their variant lies outside the target catalog. The move path
 * expands the input keys through the group relations in ppz and flattens them to base keys. In one
 * transaction it then rewrites the page columns of every variant row, reattaches or unplaces their
 * kom components against dok documents, and deletes ppz relations whose two sides would no longer
 * share pages. After commit the affected groups are renumbered and the reloaded keys are returned;
 * moveAndCopyElements splits candidates into copied and moved sets and runs ElementCopier before
 * the move.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.group.EleGroupArranger;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementPageMover {

	/**
	 * Single access object used by every query and update here, including the transaction opened
	 * in moveElements; statements are compiled and run on it one after another.
	 */
	private SQLAccess sqlAcc;

	public ElementPageMover(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "sqlAcc must not be null");

		this.sqlAcc = sqlAcc;
	}


	/**
	 * Loads every pro row whose prokeyi matches an input key, so each variant of a base key
	 * becomes its own map key. It then optionally widens the set through ppz: bAddMembers follows
	 * groups to their members, and bAddGroups follows members to the groups holding them.
	 */
	private ListMap<ProKeyObj, ProKeyObj> getGroups(ProKeyObj[] proKeys, boolean bAddMembers, boolean bAddGroups) throws ComoException {
		ListMap<ProKeyObj, ProKeyObj> result = new ListMap<ProKeyObj, ProKeyObj>();
		if (proKeys != null) {
			IntArray baseKeys = new IntArray();
			for (ProKeyObj proKey : proKeys) {
				baseKeys.addUni(proKey.getProkeyi());
			}

			// The key list can come back as several IN clauses; each is queried separately and the
			// rows are merged.
			String[] inClauses = SqlTools.getInClauses(baseKeys);
			for (String inClause : inClauses) {
				Query<ProKeyObj> query = new Query<ProKeyObj>(
						"SELECT %A FROM pro WHERE prokeyi IN " + inClause, ProKeyObj.class,
						sqlAcc);
				for (ProKeyObj key : query.list()) {
					result.add(key);
				}
			}
		}

		if (result.size() > 0 && (bAddMembers || bAddGroups)) {

			SqlTools.DataSetKeyDescriptor proKeyDesc =
				new SqlTools.DataSetKeyDescriptor(ProKeyObj.class);

			Set<ProKeyObj> subKeyArr = new HashSet<ProKeyObj>();
			Set<ProKeyObj> grpKeyArr = new HashSet<ProKeyObj>();

			if (bAddGroups) {
				subKeyArr.addAll(result.keySet());
			}

			if (bAddMembers) {
				grpKeyArr.addAll(result.keySet());
			}

			// Clauses are built from the current sets before clearing them, so keys found in this
			// round are queried in the next one; a key is queued only with a new pair, so the loop
			// stops once a round finds nothing new.
			while ((!subKeyArr.isEmpty()) || (!grpKeyArr.isEmpty())) {
				String[] subWhereList = SqlTools.getInClauses(subKeyArr, proKeyDesc);
				subKeyArr.clear();

				String[] grpWhereList = SqlTools.getInClauses(grpKeyArr, proKeyDesc);
				grpKeyArr.clear();

				if (bAddMembers) {
					for (String inClause : grpWhereList) {
						// Matches (group, variant) tuples, so members are found only within their
						// group's catalog variant.
						sqlAcc.compile("SELECT ppzprokeyi, ppzsubkeyi, ppzkavkeyi FROM ppz WHERE ( ppzprokeyi, ppzkavkeyi ) IN " + inClause);
						sqlAcc.execute();
						while (sqlAcc.fetch()) {
							int proKeyi = sqlAcc.getLongValue(0);
							int subKeyi = sqlAcc.getLongValue(1);
							int kavKeyi = sqlAcc.getLongValue(2);

							ProKeyObj grpKey = new ProKeyObj(proKeyi, kavKeyi);
							ProKeyObj subKey = new ProKeyObj(subKeyi, kavKeyi);

							if (!result.contains(grpKey, subKey)) {
								result.add(grpKey, subKey);
								if (bAddGroups) {
									subKeyArr.add(subKey);
								}
							}
						}
					}
				}

				if (bAddGroups) {
					for (String inClause : subWhereList) {
						// Reverse lookup: rows where a known key is the member yield the groups
						// holding it in the same variant.
						sqlAcc.compile("SELECT ppzprokeyi, ppzsubkeyi, ppzkavkeyi FROM ppz WHERE ( ppzsubkeyi, ppzkavkeyi ) IN " + inClause);
						sqlAcc.execute();
						while (sqlAcc.fetch()) {
							int proKeyi = sqlAcc.getLongValue(0);
							int subKeyi = sqlAcc.getLongValue(1);
							int kavKeyi = sqlAcc.getLongValue(2);

							ProKeyObj grpKey = new ProKeyObj(proKeyi, kavKeyi);
							ProKeyObj subKey = new ProKeyObj(subKeyi, kavKeyi);

							if (!result.contains(grpKey, subKey)) {
								result.add(grpKey, subKey);
								if (bAddMembers) {
									grpKeyArr.add(grpKey);
								}
							}
						}
					}
				}
			}

			return result;
		}

		return result;
	}


	/**
	 * Flattens groups and members into prokeyi values, dropping the variant, so callers act on
	 * every variant of each base key.
	 */
	private static IntArray getBaseKeys(ListMap<ProKeyObj, ProKeyObj> groups) {
		IntArray baseKeys = new IntArray();
		for (ProKeyObj key : groups.keySet()) {
			baseKeys.addUni(key.getProkeyi());
			for (ProKeyObj child : groups.get(key)) {
				baseKeys.addUni(child.getProkeyi());
			}
		}
		return baseKeys;
	}


	/**
	 * Builds the closure of groups connected to sourceKeys: a group is taken with all its members
	 * when it is a source key or has a member already searched, and its members then join the
	 * search set. Example: with G1 -> [A] and G2 -> [A, B] and source {B}, G1 is skipped, G2 adds
	 * G2, A, B, the scan restarts, and G1 now matches through A.
	 */
	private static ProKeyObj[] getCopyCandidates(
			ListMap<ProKeyObj, ProKeyObj> groups,
			ProKeyObj[] sourceKeys) {

		Set<ProKeyObj> result = new HashSet<ProKeyObj>();
		Set<ProKeyObj> search = new HashSet<ProKeyObj>(Arrays.asList(sourceKeys));

		List<ProKeyObj> iter = new ArrayList<ProKeyObj>(groups.keySet());
		final int n = iter.size();

		for (int i = 0; i < n; ++i) {
			ProKeyObj key = iter.get(i);
			List<ProKeyObj> children = groups.get(key);

			if (!result.contains(key) && (search.contains(key) || CollectionTools.containsAny(children, search))) {
				result.add(key);
				result.addAll(groups.get(key));

				search.addAll(groups.get(key));

				// Restarting lets earlier, skipped groups match the new members; at index 0 there
				// is no earlier group, so the scan just continues.
				if (i > 0) {
					i = -1;
				}
			}
		}

		return result.toArray(new ProKeyObj[result.size()]);
	}


	private PpzKeyObj[] getPpzDelArr(IntArray proKeyArr, int fromPage, int toPage) throws ComoException {
		// gets the problematic Ppz references, that should be deleted during moving
		// main conflicting situations:
		// case1: a moved group element would no longer share a page with a member that is not moved
		// case2: a moved member would no longer share a page with a group element that is not moved

		String[] whereList = SqlTools.getInClauses(proKeyArr);

		PpzKeyObj ppzKey = new PpzKeyObj();
		List<PpzKeyObj> delList = new ArrayList<PpzKeyObj>();

		String baseCmd = DataHandler.parseSQL(ppzKey, "SELECT %A FROM %T, pro ", null, null, false);

		int idx;
		// main article conflict
		for (idx = 0; idx < whereList.length; idx++) {
			// Joins pro on the member side in the same variant; the NOT clause keeps relations
			// whose member page range does not overlap fromPage..toPage.
			String command = baseCmd + " WHERE ppzprokeyi IN " + whereList[idx] + " AND " +
					"ppzsubkeyi NOT IN " + whereList[idx] + " AND " +
					"ppzsubkeyi = prokeyi and ppzkavkeyi = prokavkeyi AND NOT ( :1 <= pro.prosnli AND :2 >= pro.prosnei )";
			sqlAcc.compile(command);
			sqlAcc.bind(0, fromPage);
			sqlAcc.bind(1, toPage);
			sqlAcc.execute();
			while (DataHandler.fetchRow(ppzKey, sqlAcc, null)) {
				// NOT IN only excludes moved keys of the same chunk, so this drops members that
				// are moved but sit in another chunk.
				if (proKeyArr.find(ppzKey.getPpzsubkeyi()) < 0) {
					// Cloned because ppzKey is the fetch buffer reused for every row.
					delList.add(ppzKey.clone());
				}
			}
		}

		//case 2: member conflict (relations, where the moved article is the member and its group is not visible on the target pages)
		for (idx = 0; idx < whereList.length; idx++) {
			// Appending proGrp aliases the pro table from the base command, so here it is joined
			// on the group side.
			String command = baseCmd + " proGrp  WHERE ppzsubkeyi IN " + whereList[idx] + " AND " +
					"ppzprokeyi NOT IN " + whereList[idx] + " AND " +
					"ppzprokeyi = proGrp.prokeyi AND ppzkavkeyi = proGrp.prokavkeyi  AND " +
					"NOT ( :1 /*proSub.prosnei*/ <= proGrp.prosnli AND :2 /*proSub.prosnli*/ >= proGrp.prosnei ) ";
			sqlAcc.compile(command);
			sqlAcc.bind(0, fromPage);
			sqlAcc.bind(1, toPage);
			sqlAcc.execute();
			while (DataHandler.fetchRow(ppzKey, sqlAcc, null)) {
				// Same cross-chunk check, for the group side.
				if (proKeyArr.find(ppzKey.getPpzprokeyi()) < 0) {
					delList.add(ppzKey.clone());
				}

			}

		}

		return delList.toArray(new PpzKeyObj[delList.size()]);
	}

	/**
	 * Reloads every variant row of the given base keys, cloning the shared fetch buffer per row.
	 */
	private ProKeyObj[] getProVariants(IntArray proArr) throws ComoException {
		String[] whereList = SqlTools.getInClauses(proArr);

		ProKeyObj proKey = new ProKeyObj();
		List<ProKeyObj> proKeyList = new ArrayList<ProKeyObj>();

		String baseCmd = DataHandler.parseSQL(proKey, "SELECT %A FROM %T WHERE prokeyi IN ", null, null, false);
		for (int idx = 0; idx < whereList.length; idx++) {
			sqlAcc.compile(baseCmd + whereList[idx]);
			sqlAcc.execute();

			while (DataHandler.fetchRow(proKey, sqlAcc, null)) {
				proKeyList.add(proKey.clone());
			}
		}

		return proKeyList.toArray(new ProKeyObj[proKeyList.size()]);
	}

	/**
	 * Writes the new range into every variant row of the keys and bumps provnrs by one, with 32767
	 * turning into 1. Any range other than two consecutive pages simply sets prosnei/prosnli to
	 * pageFrom/pageTo.
	 */
	private void movePro(String[] whereList, int pageFrom, int pageTo) throws ComoException {

		if (pageTo - pageFrom != 1) {
			// update
			for (int idx = 0; idx < whereList.length; idx++) {
				sqlAcc.compile("UPDATE pro SET prosnei = :1, prosnli = :2, " +
						"provnrs = MOD( provnrs, 32767 ) + 1 WHERE prokeyi IN " + whereList[idx]);
				sqlAcc.bind(0, pageFrom);
				sqlAcc.bind(1, pageTo);
				sqlAcc.execute();
			}
		} else {
			// For a two-page spread the sides are chosen by parity; pageFrom 7 and pageTo 8 give
			// pageEven 8 and pageOdd 7.
			int pageEven, pageOdd;
			if (pageFrom % 2 == 0) {
				pageEven = pageFrom;
				pageOdd = pageTo;
			} else {
				pageEven = pageTo;
				pageOdd = pageFrom;
			}

			// update
			for (int idx = 0; idx < whereList.length; idx++) {
				// Rows spanning several pages or on no page yet (prosnei 0) get the whole spread;
				// single-page rows are skipped so the next two updates can still read their old
				// page parity.
				sqlAcc.compile("UPDATE pro SET prosnei = :1, prosnli = :2, provnrs = MOD( provnrs, 32767 ) + 1 WHERE prokeyi IN " + whereList[idx] +
						" AND ( prosnei <> prosnli OR prosnei = 0 )");
				sqlAcc.bind(0, pageFrom);
				sqlAcc.bind(1, pageTo);
				sqlAcc.execute();
			}

			// move odd even pages
			for (int idx = 0; idx < whereList.length; idx++) {
				// With the numbers above, a row on 12..12 becomes 8..8; being even afterwards, the
				// odd update below leaves it alone.
				sqlAcc.compile("UPDATE pro SET prosnei = :1, prosnli = :1," +
						" provnrs = MOD( provnrs, 32767 ) + 1 WHERE prokeyi IN " + whereList[idx] +
						" AND prosnei <> 0 AND prosnei = prosnli" +
						" AND MOD( prosnei, 2 ) = 0");
				sqlAcc.bind(0, pageEven);
				sqlAcc.execute();
			}

			// A row on 3..3 becomes 7..7.
			for (int idx = 0; idx < whereList.length; idx++) {
				sqlAcc.compile("UPDATE pro SET prosnei = :1, prosnli = :1," +
						" provnrs = MOD( provnrs, 32767 ) + 1 WHERE prokeyi IN " + whereList[idx] +
						" AND prosnei <> 0 AND prosnei = prosnli" +
						" AND MOD( prosnei, 2 ) <> 0");
				sqlAcc.bind(0, pageOdd);
				sqlAcc.execute();
			}
		}
	}

	/**
	 * Moves exactly the given base keys, without group expansion.
	 */
	public ProKeyObj[] moveElements(
			int[] elementBaseKeys,
			int pageFrom,
			int pageTo,
			boolean completeGroups,
			boolean unplaceComponents
		) throws ComoException {
		IntArray intArr = new IntArray();
		intArr.addAll(elementBaseKeys);

		return moveElements(intArr, pageFrom, pageTo, completeGroups, unplaceComponents);
	}

	/**
	 * Resolves the keys to all their variant rows, adds group members when completeGroups is set,
	 * and moves the resulting base keys.
	 */
	public ProKeyObj[] moveElements(
			ProKeyObj[] proKeys,
			int pageFrom,
			int pageTo,
			boolean completeGroups,
			boolean unplaceComponents)
		throws ComoException
	{
		IntArray proArr = getBaseKeys(getGroups(proKeys, completeGroups, false));

		return moveElements(proArr, pageFrom, pageTo, completeGroups, unplaceComponents);
	}

	/**
	 * Opens, commits and renumbers only when no transaction is active yet; inside an outer
	 * transaction it neither commits nor rolls back and skips renumbering. Returns every variant
	 * row of the moved keys.
	 */
	private ProKeyObj[] moveElements(
			IntArray proArr,
			int pageFrom,
			int pageTo,
			boolean completeGroups,
			boolean unplaceComponents)
		throws ComoException {

		String[] whereList = SqlTools.getInClauses(proArr);

		boolean transFlag = !sqlAcc.isInTransaction();

		// Conflicting relations are read before any update, and only when groups are not moved
		// completely.
		PpzKeyObj[] delList = null;
		if (!completeGroups) {
			delList = getPpzDelArr(proArr, pageFrom, pageTo);
		}

		// Read before the deletions, so reorderGroups sees the old structure and filters out the
		// deleted relations itself.
		ListMap<ProKeyObj, ProKeyObj> groupStructure = loadGroupStructure(proArr);

		Set<Integer> changed = new HashSet<Integer>();
		
		try {
			if (transFlag) sqlAcc.beginWork();

			movePro(whereList, pageFrom, pageTo);


			// coms
			int idx;
			// The first update resets komplas 2 to 0, the second turns komplas 1 into 2 when the
			// component's document no longer overlaps the new pages. Run the other way round, the
			// components just set to 2 would be reset to 0 at once.
			if (unplaceComponents) {

				// update komdokkeyi, always with 0
				for (idx = 0; idx < whereList.length; idx++) {
					sqlAcc.compile("UPDATE kom SET komdokkeyi = 0, komplas = 0, komvnrs = komvnrs + 1 WHERE komprokeyi IN " +
						whereList[idx] + " AND komplas = 2");
					sqlAcc.execute();
				}

				// update komplas, only Selected ( 1 ) coms
				for (idx = 0; idx < whereList.length; idx++) {
					// NOT EXISTS also holds when komdokkeyi matches no document, such as 0, so
					// those components become 2 as well.
					sqlAcc.compile("UPDATE kom SET komdokkeyi = 0, komplas = 2, komvnrs = komvnrs + 1 WHERE komprokeyi IN " +
						whereList[idx] + " AND komplas = 1 AND NOT EXISTS ( SELECT 1 FROM dok WHERE dokkeyi = komdokkeyi AND doksnli >= :1 AND doksnei <= :2 )");
					sqlAcc.bind(0, pageFrom);
					sqlAcc.bind(1, pageTo);
					sqlAcc.execute();
				}

			} else {
				// Runs after movePro, so the element's pages compared here are the new ones; a
				// document qualifies when it is in the element's variant and overlaps them.
				sqlAcc.compile("SELECT DISTINCT dokkeyi FROM dok, pro WHERE prokeyi = :1 AND dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli");

				int dokkeyi, prokeyi;

				KeyMapper docMapper = new KeyMapper();
				for (int prokeyiUntyped : proArr.toArray()) {
					prokeyi = prokeyiUntyped;
					dokkeyi = 0;

					sqlAcc.bind(0, prokeyi);
					sqlAcc.execute();

					// only a single matching document is used; several matches count as none
					while (sqlAcc.fetch()) {
						if (dokkeyi != 0) {
							dokkeyi = 0;
							// endSelect drops the remaining rows once the match is known to be
							// ambiguous.
							sqlAcc.endSelect();
							break;
						}

						dokkeyi = sqlAcc.getLongValue(0);
					}

					if (dokkeyi != 0) {
						docMapper.add(prokeyi, dokkeyi);
					}
				}

				// Compiled once and rebound per key; only components with Placed status move to
				// the single matching document.
				sqlAcc.compile("UPDATE kom SET komdokkeyi = :1, komvnrs = komvnrs + 1 WHERE komprokeyi = :2 AND komplas = :3");
				IntArray unplaceProKeys = new IntArray();
				for (int prokeyiUntyped : proArr.toArray()) {
					prokeyi = prokeyiUntyped;
					Integer dokkeyiUntyped = docMapper.map(prokeyi);

					if (dokkeyiUntyped != null) {
						dokkeyi = dokkeyiUntyped;

						sqlAcc.bind(0, dokkeyi);
						sqlAcc.bind(1, prokeyi);
						sqlAcc.bind(2, ComponentPlacementStatusEnum.Placed.value);
						sqlAcc.execute();
					} else {
						// Keys without exactly one overlapping document are detached below.
						unplaceProKeys.add(prokeyi);
					}
				}

				for (String inClause : SqlTools.getInClauses(unplaceProKeys)) {
					if (unplaceComponents) {
						sqlAcc.compile("UPDATE kom SET komplas = MOD( komplas + 1, 3 ), komdokkeyi = 0 WHERE komprokeyi IN " +
							inClause + " AND komplas <> 0");
					} else {
						sqlAcc.compile("UPDATE kom SET komdokkeyi = 0 WHERE komprokeyi IN " + inClause);
					}
					sqlAcc.execute();
				}
			}

			if (delList != null && delList.length > 0) {

				// Deletes the conflicting relations by their full keys, chunk by chunk.
				String baseCmd = DataHandler.parseSQL(delList[0],
						"DELETE FROM ppz WHERE ( %I ) IN ", null, null, false);

				whereList = SqlTools.getInClauses(delList, new SqlTools.DataSetKeyDescriptor(PpzKeyObj.class));
				for (idx = 0; idx < whereList.length; idx++) {
					sqlAcc.compile(baseCmd + whereList[idx]);
					sqlAcc.execute();
				}
			}
			// Renumbering runs after commit; renumbered member keys join proArr so the caller gets
			// them back too.
			if( transFlag ){
				sqlAcc.commit();
				//transaction finish, now reorder Groups.
				if (delList != null && delList.length > 0) {
					changed = this.reorderGroups(groupStructure, delList);
				}	
				for (Integer i: changed){
					if (!proArr.contains(i)){						
						proArr.add(i);
					}
				}
				// Cleared so the finally block does not roll back committed work.
				transFlag = false;	
			}

		} 
		catch (Throwable t) {
			// ComoException passes through unchanged; anything else is wrapped as
			// OPERATION_UNEXPECTED_ERROR.
			if (t instanceof ComoException) {
				throw (ComoException) t;
			}
			throw new ComoException("Moving of elements to another page failed", ErrorType.OPERATION_UNEXPECTED_ERROR, t);
		} finally {
			if (transFlag) sqlAcc.rollBack();
		}

		return getProVariants(proArr);
	}

	/**
	 * Loads every ppz relation of groups that are among the keys or contain one of them, so a
	 * moved member brings in all siblings of its groups. Each group is keyed per variant, so one
	 * group can appear once per variant.
	 */
	private ListMap<ProKeyObj, ProKeyObj> loadGroupStructure(IntArray prokeys) throws ComoException {
		ListMap<ProKeyObj, ProKeyObj> groups = new ListMap<ProKeyObj, ProKeyObj>();
		String[] whereList = SqlTools.getInClauses(prokeys);
		for (String prokeysList : whereList) {
			String command = "SELECT DISTINCT %A FROM ppz WHERE ppzprokeyi IN ( " +
					"SELECT ppzprokeyi FROM ppz WHERE ppzsubkeyi IN  %PROKEYS% ) " +
					"OR ppzprokeyi IN %PROKEYS% ORDER BY ppzprokeyi, ppzsubkeyi, ppzkavkeyi";

			// Both placeholders get the same chunk before parseSQL resolves %A.
			command = StringTools.searchAndReplace(command, "%PROKEYS%", prokeysList);
			command = DataHandler.parseSQL(new PpzKeyObj(), command, null, null, false);
			sqlAcc.compile(command);

			sqlAcc.execute();

			PpzKeyObj ppzKey = new PpzKeyObj();

			while (DataHandler.fetchRow(ppzKey, sqlAcc, null)) {
				ProKeyObj master = new ProKeyObj(ppzKey.getPpzprokeyi(), ppzKey.getPpzkavkeyi());
				ProKeyObj member = new ProKeyObj(ppzKey.getPpzsubkeyi(), ppzKey.getPpzkavkeyi());
				groups.add(master, member);
				ppzKey = new PpzKeyObj();
			}
		}
		return groups;
	}

	/**
	 * Renumbers the members of each affected group with EleGroupArranger, leaving out relations
	 * deleted by the move, and returns the sub keys of changed relations. Renumbering covers all
	 * variants collected from the group keys, so each group base key is handled once.
	 */
	private Set<Integer> reorderGroups(ListMap<ProKeyObj, ProKeyObj> groups, PpzKeyObj[] deleted) throws ComoException {

		EleGroupArranger ppzArranger = new EleGroupArranger(sqlAcc);
		ProKeyObj[] groupElements = groups.keySet().toArray(new ProKeyObj[groups.keySet().size()]);
		
		// collect the base keys and catalog variants of the group elements
		Set<Integer> groupBaseKeys = new HashSet<Integer>();
		Set<Integer> variants = new HashSet<Integer>();
		for (ProKeyObj g: groupElements){
			groupBaseKeys.add(g.getProkeyi());
			variants.add(g.getProkavkeyi());
		}
		// The variant set becomes an int array for renumberInVariants.
		int[] kavs = new int[variants.size()];
		int k = 0;
		for (Integer v: variants){
			kavs[k] = v;
			k++;
		}
		Set<Integer> addedSubKeys = new HashSet<Integer>();
		Set<Integer> doneGroups = new HashSet<Integer>();
		Set<Integer> changed = new HashSet<Integer>();
		for (int i = 0; i < groupElements.length; i++) {
			// skip groups that have already been handled
			if (!doneGroups.contains(groupElements[i].getProkeyi())) {
				List<ProKeyObj> subKeys = groups.get(groupElements[i]);
				List<PpzKeyObj> ppzChildren = new ArrayList<PpzKeyObj>();
				for (int j = 0; j < subKeys.size(); j++) {
					PpzKeyObj ppzKey = new PpzKeyObj(groupElements[i].getProkeyi(), subKeys.get(j).getProkeyi(), subKeys.get(j).getProkavkeyi());
					// relations deleted by the move are not reordered
					boolean insert = true;
					for (PpzKeyObj d : deleted) {
						if (d.equals(ppzKey)) {
							insert = false;
							break;
						} 
					}
					if (insert) {
						// each member is added only once
						if (!addedSubKeys.contains(subKeys.get(j).getProkeyi())) {
							ppzChildren.add(ppzKey);

							// The set spans all groups, so a member of several groups is
							// renumbered only with the first group handled.
							addedSubKeys.add(subKeys.get(j).getProkeyi());
							// Marked done only when a member was taken, so another variant of an
							// empty group is still tried.
							doneGroups.add(groupElements[i].getProkeyi());

						}
					}
				}
				if (!ppzChildren.isEmpty()) {
					PpzKeyObj[] preSorted = preSort(ppzChildren.toArray(new PpzKeyObj[ppzChildren.size()]));
					// the members are sorted by ppzeidi before renumbering
					PpzData[] changedPpz = ppzArranger.renumberInVariants(preSorted, kavs);
					for (PpzData ppz: changedPpz){
						changed.add(ppz.getPpzsubkeyi());
					}
				}
			}
		}
		return changed;
	}

	/**
	 * Sorts the PpzKeyObj array in ascending order concerning their assigned ppzeidi.
	 * 
	 * @param members PpzKeyObj Array
	 * @return sorted PpzKeyObj array
	 * @throws ComoException
	 */
	private PpzKeyObj[] preSort(PpzKeyObj[] members) throws ComoException {

		// Loads the full PpzData rows, which carry ppzeidi, for the keys.
		DataSetLoader loader = new DataSetLoader(sqlAcc);

		PpzData[] ppzData = loader.loadAll(members, PpzData.class);

		// Arrays.asList is a view of ppzData, so sorting it reorders the array read below.
		Collections.sort(Arrays.asList(ppzData), new PpzComparator());

		PpzKeyObj[] keys = new PpzKeyObj[ppzData.length];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = ppzData[i].createKeyObj();
		}

		return keys;
	}

	/**
	 * 
	 * Comparator implementation to sort PpzData in ascending order concerning their ppzeidi.
	 *
	 */
	class PpzComparator implements Comparator<PpzData> {

		/**
		 * Ascending by ppzeidi; equal values give 0.
		 */
		@Override
		public int compare(PpzData left, PpzData right) {
			if (left.getPpzeidi() < right.getPpzeidi()) {
				return -1;
			}
			if (left.getPpzeidi() > right.getPpzeidi()) {
				return 1;
			}
			if (left.getPpzeidi() == right.getPpzeidi()) {
				return 0;
			}

			return 0;
		}
	}

	/**
	 * Creates a combined move and copy descriptor (just 1 parameter) to move
	 * and copy elements. A param, which is readonly by design and therefore unchangable.
	 *
	 */
	public static class MoveAndCopyElementsParam {
		final ProKeyObj[] originalProKeys;
		/**
		 * Target pages only for elements that are moved rather than copied.
		 */
		final PageRange pageRange;
		final boolean completeGroups;
		final boolean addGroups;
		/**
		 * The first entry decides the target catalog; all entries go to the copier.
		 */
		final KavKeyObj[] kavkeys;
		/**
		 * Caller's settings; copyGroups is changed temporarily and restored.
		 */
		final ElementCopySettings settings;
		/**
		 * When set, the original keys are copied as given, without expansion or catalog check, and
		 * nothing is moved.
		 */
		final boolean copyObligatory;

		public MoveAndCopyElementsParam(
				ProKeyObj[] originalProKeys,
				PageRange pageRange,
				boolean completeGroups,
				boolean addGroups,
				KavKeyObj[] kavkeys,
				ElementCopySettings settings,
				boolean copyObligatory) {
			this.originalProKeys = originalProKeys;
			this.pageRange = pageRange;
			this.completeGroups = completeGroups;
			this.addGroups = addGroups;
			this.kavkeys = kavkeys;
			this.settings = settings;
			this.copyObligatory = copyObligatory;
		}
	}

	/**
	 * Uses the interface of the {@link ElementCopier}, {@link ElementCopySettings}
	 * to find Objects, that don't need to be copied and can be directly moved.
	 * 
	 * @param param a combined Object Descriptor that defines which elements should be 
	 * copied and where.
	 * @return instance of the change log
	 * @throws ComoException
	 */
	public ElementChangeLog moveAndCopyElements(MoveAndCopyElementsParam param)
			throws ComoException {
		// completeGroups adds members, addGroups adds enclosing groups.
		ListMap<ProKeyObj, ProKeyObj> groups = getGroups(param.originalProKeys, param.completeGroups, param.addGroups);

		List<ProKeyObj> uncopiedProKeys = new ArrayList<ProKeyObj>();
		List<ProKeyObj> sourceProKeys = new ArrayList<ProKeyObj>();

		ProKeyObj[] copyCandidates = getCopyCandidates(groups, param.originalProKeys);

		ElementChangeLog changes;

		if (param.copyObligatory) {
			sourceProKeys.addAll(List.of(param.originalProKeys));
		}

		// Otherwise candidates are split by catalog; when none needs copying the log stays empty
		// and only the move below runs.
		if (!param.copyObligatory &&
				(!checkForElementsToCopy(param.kavkeys[0].getKavkeyi(), copyCandidates, uncopiedProKeys, sourceProKeys))) {
			changes = new ElementChangeLog();
		} else {
			ElementCopier copier = new ElementCopier(sqlAcc);

			ProKeyObj[] sourceProKeysArr = sourceProKeys.toArray(new ProKeyObj[sourceProKeys.size()]);

			KeyMapper documentMapper = new KeyMapper();
			// A document mapper is built only when components are copied and stay placed;
			// otherwise an empty one is passed.
			if (param.settings.copyComponents && !param.settings.unplaceComponents) {
				documentMapper = copier.getDocumentMapper(sourceProKeysArr, param.kavkeys, param.settings);
			}

			boolean bCopyGroups = param.settings.copyGroups;

			try {
				// Overridden for this copy only and restored in finally.
				param.settings.copyGroups = param.completeGroups;

				changes = copier.copy(
						sourceProKeysArr,
						param.kavkeys,
						param.settings,
						documentMapper,
						new KeyMapper());
			} finally {
				param.settings.copyGroups = bCopyGroups;
			}
		}

		if (!uncopiedProKeys.isEmpty()) {

			// Candidates already in the target catalog are moved, with completeGroups false so
			// relations losing page overlap are deleted.
			changes.addActivatedProKeys(
					moveElements(
							uncopiedProKeys.toArray(new ProKeyObj[uncopiedProKeys.size()]),
							param.pageRange.getFirstPage(), param.pageRange.getLastPage(),
							false, param.settings.unplaceComponents));
		}

		return changes;
	}

	/**
	 * Reads the variants of the catalog holding kavkeyi; a candidate in one of them goes to
	 * targetProKeys to be moved, others to sourceProKeys to be copied. Example: catalog variants
	 * {10, 11}, kavkeyi 10: variant 11 is moved, variant 20 copied. Returns whether anything must
	 * be copied.
	 */
	private boolean checkForElementsToCopy (int kavkeyi, ProKeyObj[] originalProKeys, List<ProKeyObj> targetProKeys, List<ProKeyObj> sourceProKeys) throws ComoException {

		KavKeyObj tmpkavkey = new KavKeyObj();

		String baseCmd = DataHandler.parseSQL(tmpkavkey, "SELECT %A FROM %T WHERE kavkatkeyi IN (SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1 )", null, null, false);

		sqlAcc.compile(baseCmd);

		sqlAcc.bind(0, kavkeyi);

		sqlAcc.execute();

		HashSet<Integer> targetKavs = new HashSet<Integer>();

		while (DataHandler.fetchRow(tmpkavkey, sqlAcc, null)) {
			targetKavs.add(tmpkavkey.getKavkeyi());
		}

		// No variant found for kavkeyi's catalog aborts with DB_ENTRY_NOT_FOUND.
		if (targetKavs.isEmpty()) throw new ComoException("Error determining target catalog variants", ErrorType.DB_ENTRY_NOT_FOUND);

		for (int i = 0; i < originalProKeys.length; i++) {
			if (!targetKavs.contains(originalProKeys[i].getProkavkeyi())) {
				sourceProKeys.add(originalProKeys[i]);
			} else {
				targetProKeys.add(originalProKeys[i]);
			}
		}

		return !sourceProKeys.isEmpty();
	}
}
