/*
 * Reads, writes and deletes script assignments kept as osz rows, each pointing to an scc script
 * cascade and owning any number of sco context rows. The getScriptAssignments overloads query osz
 * and sco rows for a context object, group the sco rows by their osz key, resolve the project
 * type's scripts from master data, and match each osz row to a cascade loaded by ScriptCascadeDAO
 * on its scc key. Each resulting ScriptAssignment carries its osz row in its data field. store
 * writes a missing cascade first, then inserts or saves the osz row and brings its sco rows in
 * line with the assignment's context; delete removes rows by key sets chosen per calculator
 * context, and deleteAll clears what hangs off one cascade. All database work goes through the
 * SQLAccess given to the constructor.
 */
package com.drasalor.lago.lfc.scripting2.dao;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.OszKeyObj;
import com.drasalor.lago.model.datasets.SccData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScriptAssignmentDAO {
	
	/**
	 * Used by every Query, DataHandler call and nested DAO built here; delete and deleteAll also
	 * compile, bind and execute statements on it directly, one after another.
	 */
	private final SQLAccess sqlAcc;
	
	/**
	 * The SQL has no parentheses around %KEYS%, so the replacement string from
	 * SqlTools.getInClauses must be a complete parenthesised IN list.
	 */
	@JUnitSQL(params="%KEYS%ia=123,124")
	private final static String SQL_DELETE_SSZ = "DELETE FROM ssz WHERE sszscckeyi IN %KEYS%";
	
	@JUnitSQL(params="%KEYS%ia=123,124")
    private final static String SQL_DELETE_SCC = "DELETE FROM scc WHERE scckeyi IN %KEYS%";
	
	@JUnitSQL(params="%KEYS%ia=123,124")
    private final static String SQL_DELETE_SCO = "DELETE FROM sco WHERE scoobjkeyi IN %KEYS%";
	
	@JUnitSQL(params="%KEYS%ia=123,124")
	private final static String SQL_DELETE_OSZ = "DELETE FROM osz WHERE oszobjkeyi IN %KEYS%";


	/**
	 * Used by delete in the ARTICLE context to list every object key that still has an osz row on
	 * one cascade key.
	 */
	@JUnitSQL(params=":1i=942")
	protected final static String SQL_SELECTS_OSZ_ENTRIES_TO_A_OSZSCCKEYI =
			"SELECT DISTINCT oszobjkeyi " +
					"FROM osz join scc on scckeyi = oszscckeyi " +
					"WHERE oszscckeyi = :1";
	
	/**
	 * Used by delete in the ELEMENTWITHARTICLES context: for one osz object key it returns each
	 * sco object key together with the cascade key of the osz row it hangs on.
	 */
	@JUnitSQL(params=":1i=140981")
	protected final static String SQL_SELECTS_SCOOBJKEYS_TO_A_OSZOBJKEYI =
			"SELECT DISTINCT scoobjkeyi, scckeyi " + 
					"FROM sco join osz on scooszkeyi = oszkeyi join scc on scckeyi = oszscckeyi " +
					"WHERE oszobjkeyi = :1";
	
	/**
	 * The left join to sco combined with the scoobjkeyi is null filter keeps only osz rows of the
	 * element that have no sco rows, which separates plain element assignments from
	 * element-with-articles ones.
	 */
	@JUnitSQL(params={"%A=*", ":1i=126060",":2i=0",":3i=170",":4i=2732"})
	protected final static String SQL_SELECTS_ELEMENT_ASSIGNMENTS =
			"SELECT %A " +
					"FROM osz left join sco on scooszkeyi = oszkeyi left join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
					"WHERE oszobjkeyi = :1 " +
					"AND oszosckeyi = :2 " +
					"AND osztyps = :3 " +
					"AND kavkatkeyi = :4 " +
					"and scoobjkeyi is null";	
	
	/**
	 * Article assignments are osz rows of the article whose variant's kav row belongs to the
	 * project bound at :4; the join condition is repeated in WHERE and does not change the result.
	 */
	@JUnitSQL(params={"%A=*", ":1i=304237",":2i=0",":3i=210",":4i=2732"})
	protected final static String SQL_SELECTS_ARTICLE_ASSIGNMENTS =
			"SELECT %A " +
					"FROM osz join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
					"WHERE oszobjkeyi = :1 " +
					"AND oszosckeyi = :2 " +
					"AND osztyps = :3 " +
					"AND oszvarkeyi = kavkeyi " + 
					"AND kavkatkeyi = :4";	
	
	/**
	 * The inner join to sco keeps only osz rows of the element that have at least one sco row, for
	 * any sco object.
	 */
	@JUnitSQL(params={"%A=*", ":1i=304237",":2i=0",":3i=170",":4i=2732"})
	protected final static String SQL_SELECTS_ELEMENT_WITH_ARTICLES_ASSIGNMENTS_SCC =
			"SELECT %A " +
					"FROM osz join sco on scooszkeyi = oszkeyi join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
					"WHERE oszobjkeyi = :1 " +
					"AND oszosckeyi = :2 " +
					"AND osztyps = :3 " +
					"AND kavkatkeyi = :4";	

	/**
	 * Same as the previous statement but narrowed to sco rows of one article object bound at :5;
	 * the joined rows can be read either as OszData or as ScoData.
	 */
	@JUnitSQL(params={"%A=*", ":1i=304237",":2i=0",":3i=170",":4i=2732",":5i=767268"})
	protected final static String SQL_SELECTS_ELEMENT_WITH_ARTICLES_ASSIGNMENTS_SCO =
			"SELECT %A " +
					"FROM osz join sco on scooszkeyi = oszkeyi join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
					"WHERE oszobjkeyi = :1 " +
					"AND oszosckeyi = :2 " +
					"AND osztyps = :3 " +
					"AND kavkatkeyi = :4 " + 
					"AND scoobjkeyi = :5";	

	public ScriptAssignmentDAO(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * Looks up the scripts of the given project type and delegates to the overload taking a
	 * ScriptAccessor; if master data returns null there, that overload deduces the project type
	 * itself.
	 */
	public List<ScriptAssignment> getScriptAssignments(
			final TypedKey key,
			final KatKeyObj projectKey,
			final KtyKeyObj projectTypeKey)
			throws ComoException {
		return getScriptAssignments(key, projectKey, getMasterData().getScripts(projectTypeKey));
	}

	/**
	 * 
	 * Loads the script assignments for the given calculator context, keeping assignments of "ELEMENT" and "ELEMENTWITHARTICLES" apart.
	 *  
	 * @param calculatorContext - calculatorContext you wish to work within
	 * @param selectedElement - key of the element object, used as context object for ELEMENT and ELEMENTWITHARTICLES
	 * @param selectedArticle - key of the article object, used as context object for ARTICLE and as sco object for ELEMENTWITHARTICLES
	 * @param projectKey - current project's katkey object
	 * @return List<ScriptAssignment> according to the given params
	 * @throws ComoException
	 */
	public List<ScriptAssignment> getScriptAssignments(
			final DataEditDispatcher.CalculatorContext calculatorContext,
			final TypedKey selectedElement,
			final TypedKey selectedArticle,
			final KatKeyObj projectKey) throws ComoException {
		final List<ScriptAssignment> assignments = new ArrayList<>();
		
		TypedKey contextObject = null;
		String oszSQL = null;
		String scoSQL = null;
		
		// assignments retrieved from DB
		
		final List<OszData> oszDataList = new ArrayList<>();
		final List<ScoData> scoDataList = new ArrayList<>();
		
		// Filled only when scoSQL is set, that is for ELEMENTWITHARTICLES; keyed by scooszkeyi so
		// each osz row can find its sco rows through its oszkeyi.
		ListMap<Integer, ScoData> contextLookUp = new ListMap<Integer, ScoData>();
		ScriptAccessor scripts = null;
		
		// A null or unhandled context leaves oszSQL null, so the method returns an empty list
		// without touching the database.
		if(calculatorContext != null) {
			switch (calculatorContext) {
			case ELEMENT:
				oszSQL = SQL_SELECTS_ELEMENT_ASSIGNMENTS;
				contextObject = selectedElement;
				
				break;
			case ARTICLE:
				oszSQL = SQL_SELECTS_ARTICLE_ASSIGNMENTS;
				contextObject = selectedArticle;
				
				break;
			case ELEMENTWITHARTICLES:
				// Both osz and sco rows for this context come from the same statement filtered on
				// the selected article, read once as OszData and once as ScoData.
				oszSQL = SQL_SELECTS_ELEMENT_WITH_ARTICLES_ASSIGNMENTS_SCO;
				scoSQL = SQL_SELECTS_ELEMENT_WITH_ARTICLES_ASSIGNMENTS_SCO;
				contextObject = selectedElement;
				
				break;
			default:
				break;
			}
		}
		
		// query OSZ dependent of the calling calculatorContext
		if(oszSQL != null) {
			final Query<OszData> queryOSZ = new Query<>(oszSQL, OszData.class, this.sqlAcc);
			// Index 0 binds :1, so the order must follow the placeholders; contextObject is
			// dereferenced here, so ELEMENT and ELEMENTWITHARTICLES need a selected element and
			// ARTICLE a selected article.
			queryOSZ.bind(0, contextObject.getObjectKey());
			queryOSZ.bind(1, contextObject.getSecondaryKey());
			queryOSZ.bind(2, contextObject.getType().value);
			// the project key is needed by every context query
			queryOSZ.bind(3, projectKey.getKatkeyi());
			// for ELEMENTWITHARTICLES the article key is bound as sco object at index 4
			if(calculatorContext.equals(DataEditDispatcher.CalculatorContext.ELEMENTWITHARTICLES)) {
				// Fills placeholder :5, so selectedArticle must not be null in this context.
				queryOSZ.bind(4, selectedArticle.getObjectKey());
			} 
			
			oszDataList.addAll(queryOSZ.list());
		}

		// Without osz rows no assignment can be built, so the sco query and all script lookups are
		// skipped and the empty list is returned.
		if(!oszDataList.isEmpty()) {
			// prepare assignments
			
			// query SCO dependent of the calling calculatorContext
			if(scoSQL != null) {
				final Query<ScoData> querySCO = new Query<>(scoSQL, ScoData.class, this.sqlAcc);
				querySCO.bind(0, contextObject.getObjectKey());
				querySCO.bind(1, contextObject.getSecondaryKey());
				querySCO.bind(2, contextObject.getType().value);
				querySCO.bind(3, projectKey.getKatkeyi());
				querySCO.bind(4, selectedArticle.getObjectKey());
				
				scoDataList.addAll(querySCO.list());
				
				for (final ScoData scoData : scoDataList) {
					contextLookUp.put(scoData.getScooszkeyi(), scoData);
				}
			}
						
			// resolve the project type to load its scripts
			final KatData katData = new KatData(projectKey.getKatkeyi());
			// If the project row is not found, no assignment is built and the empty list is
			// returned.
			if(DataHandler.selRow(katData, this.sqlAcc)) {
				
				final KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());
				if(ktyKey != null) {
					// A null result from master data also ends with an empty list.
					scripts = getMasterData().getScripts(ktyKey);
					if(scripts != null) {
						// load scriptCascades
						final ScriptCascadeDAO cascadeDAO = new ScriptCascadeDAO(sqlAcc);
						
						final List<ScriptCascade> scriptCascades = 
								cascadeDAO.getScriptCascades(calculatorContext, contextObject, projectKey, scripts.getScripts());
						
						for (final OszData oszData : oszDataList) {
							
							// find associated cascade
							ScriptCascade scriptCascade = null;
							// Linear search for the cascade whose SccData key equals the osz row's
							// cascade key; the first match wins. Example: an osz row with
							// oszscckeyi 942 pairs with the loaded cascade whose scckeyi is 942.
							for (final ScriptCascade cascade : scriptCascades) {
								final SccData sccData = (SccData) cascade.data;
								if(oszData.getOszscckeyi() == sccData.getScckeyi()) {
									scriptCascade = cascade;
									break;
								}
							}
							
							// An osz row whose cascade is not among the loaded ones is logged and
							// dropped instead of failing the whole load.
							if(scriptCascade == null) {
								// error
								String error = String.format("Script cascade missing for %s: scckeyi=%s", contextObject, oszData.getOszscckeyi());
								Logger.APPLICATION.error(error);
							} else {
								final List<TypedKey> context= new ArrayList<>();
								for (final ScoData scoData : contextLookUp.get(oszData.getOszkeyi())) {
									context.add(typedKeyOf(oszData, scoData));									
								}
								// Each assignment gets a fresh key copy carrying the osz row's
								// variant key; the variable is reassigned, so the next iteration
								// copies this copy and overwrites its variant key again.
								contextObject = new TypedKey(contextObject);
								contextObject.setVarKey(oszData.getOszvarkeyi());
								final ScriptAssignment assignment = new ScriptAssignment(contextObject, oszData.getOszfldc(), scriptCascade, context);
								// Keeping the osz row on the assignment lets store save instead of
								// insert and lets delete find the row's keys.
								assignment.data = oszData;
								assignments.add(assignment);
							}
						}
					} // if scripts != null
				} // if ktyKey != null
			} // if katData found
		} // if oszDataList has entries
		return assignments;
	}
	
	/**
	 * Loads assignments for any object without a calculator context. With a variant key and a
	 * project key, osz and sco rows are limited to variants of that project; otherwise all rows of
	 * the object are read. When scripts is null, the project type comes from the project row or,
	 * failing that, from the first osz row whose scc row exists; with no type found the result is
	 * empty.
	 */
	public List<ScriptAssignment> getScriptAssignments(
			TypedKey contextObject,
			final KatKeyObj projectKey,
			ScriptAccessor scripts)
			throws ComoException {
		
		String oszSQL = null;
		String scoSQL = null;
		
		// assignments retrieved from DB
		final List<OszData> oszDataList = new ArrayList<>();
		final List<ScoData> scoDataList = new ArrayList<>();
		ListMap<Integer, ScoData> contextLookUp = new ListMap<Integer, ScoData>();
		
		if(contextObject.isVarKey() && projectKey != null) {
			oszSQL = "SELECT %A FROM osz, kav WHERE oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 AND oszvarkeyi = kavkeyi AND kavkatkeyi = :4";
			scoSQL = "SELECT %A FROM sco, osz, kav WHERE scooszkeyi = oszkeyi AND oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 AND oszvarkeyi = kavkeyi AND kavkatkeyi = :4";
		} else {
			oszSQL = "SELECT %A FROM osz WHERE oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3";
			scoSQL = "SELECT %A FROM sco, osz WHERE scooszkeyi = oszkeyi AND oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3";
		}
		
		// query OSZ
		if(oszSQL != null) {
			final Query<OszData> queryOSZ = new Query<>(oszSQL, OszData.class, this.sqlAcc);
			queryOSZ.bind(0, contextObject.getObjectKey());
			queryOSZ.bind(1, contextObject.getSecondaryKey());
			queryOSZ.bind(2, contextObject.getType().value);
			// The fourth placeholder exists only in the project-filtered statements, so it is
			// bound under the same condition that chose them.
			if(contextObject.isVarKey() && projectKey != null) {
				queryOSZ.bind(3, projectKey.getKatkeyi());
			}
			List<OszData> tmp = queryOSZ.list();
			oszDataList.addAll(tmp);
		}
		
		// query SCO
		if(scoSQL != null) {
			final Query<ScoData> querySCO = new Query<>(scoSQL, ScoData.class, this.sqlAcc);
			querySCO.bind(0, contextObject.getObjectKey());
			querySCO.bind(1, contextObject.getSecondaryKey());
			querySCO.bind(2, contextObject.getType().value);
			if(contextObject.isVarKey() && projectKey != null) {
				querySCO.bind(3, projectKey.getKatkeyi());
			}
			List<ScoData> tmp = querySCO.list();
			scoDataList.addAll(tmp);
		}
		
		// Groups sco rows by their osz key so each osz row below picks up its own context rows.
		for (final ScoData scoData : scoDataList) {
			contextLookUp.put(scoData.getScooszkeyi(), scoData);
		}
		
		if(scripts == null) {
			// find KtyKeyObj
			KtyKeyObj ktyKey = null;
			if(projectKey != null) {
				final KatData katData = new KatData();
				katData.setKatkeyi(projectKey.getKatkeyi());
				if(DataHandler.selRow(katData, this.sqlAcc)) {
					ktyKey = new KtyKeyObj(katData.getKatktykeyi());
				}
			}
			if(ktyKey == null) {
				// fall back to the project type of the first found script cascade
				for (final OszData oszData : oszDataList) {
					final SccData sccData = new SccData();
					sccData.setScckeyi(oszData.getOszscckeyi());
					// The first osz row whose scc row still exists decides the project type; if
					// none is found, scripts stay null and an empty list is returned.
					if(DataHandler.selRow(sccData, this.sqlAcc)) {
						ktyKey = new KtyKeyObj(sccData.getSccktykeyi());
						break;
					}
				}
			}
			
			if(ktyKey != null) {
				// get scripts
				scripts = getMasterData().getScripts(ktyKey);
			}
		}
		
		// prepare assignments
		final List<ScriptAssignment> assignments = new ArrayList<ScriptAssignment>();
		if(scripts != null) {
			// load scriptCascades
			final ScriptCascadeDAO cascadeDAO = new ScriptCascadeDAO(sqlAcc);
			
			final List<ScriptCascade> scriptCascades = 
					cascadeDAO.getScriptCascades(null, contextObject, projectKey, scripts.getScripts());
			
			for (final OszData oszData : oszDataList) {
				
				// find associated cascade
				ScriptCascade scriptCascade = null;
				for (final ScriptCascade cascade : scriptCascades) {
					final SccData sccData = (SccData) cascade.data;
					if(oszData.getOszscckeyi() == sccData.getScckeyi()) {
						scriptCascade = cascade;
						break;
					}
				}
				
				if(scriptCascade == null) {
					// error
					Logger.APPLICATION.error(String.format("Script cascade missing for %s: scckeyi=%s", contextObject, oszData.getOszscckeyi()));
				} else {
					final List<TypedKey> context = new ArrayList<TypedKey>();
					// Every sco row of this osz row becomes one context key of the assignment.
					for (final ScoData scoData : contextLookUp.get(oszData.getOszkeyi())) {
						context.add(typedKeyOf(oszData, scoData));
					}
					contextObject = new TypedKey(contextObject);
					contextObject.setVarKey(oszData.getOszvarkeyi());
					ScriptAssignment assignment = new ScriptAssignment(contextObject, oszData.getOszfldc(), scriptCascade, context);
					assignment.data = oszData;
					assignments.add(assignment);
				}
			}
		}
		return assignments;
	}
	
	/**
	 * Builds a context key whose object key, secondary key and type come from the sco row, while
	 * the variant key is the owning osz row's. Example: sco object 767268 under an osz row with
	 * variant 5 gives a key with object 767268 and variant 5.
	 */
	private TypedKey typedKeyOf(
			final OszData oszData,
			final ScoData scoData) {
		return new TypedKey(
				scoData.getScoobjkeyi(),
				oszData.getOszvarkeyi(),
				scoData.getScoosckeyi(),
				LagoDbObjType.getEnum(scoData.getScotyps()));
	}
	
	/**
	 * A new accessor bound to this DAO's SQLAccess is requested from the factory instance on every
	 * call.
	 */
	private IMasterDataAccessor getMasterData() {
		return LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
	}

	
	/**
	 * Persists one assignment. A missing osz row is built from the assignment key, and a cascade
	 * without a row is stored first under the project type deduced from the key, because the osz
	 * row needs its scc key. The osz row is inserted when oszkeyi is 0 and saved otherwise, then
	 * its sco rows are reconciled against the assignment's context.
	 */
	public void store(final ScriptAssignment assignment) throws ComoException {
		
		// store OSZ
		OszData oszData = (OszData) assignment.data;
		if(oszData == null) {
			oszData = new OszData();
			oszData.setOszobjkeyi(assignment.getKey().getObjectKey());
			oszData.setOszvarkeyi(assignment.getKey().getVarKey());
			oszData.setOszosckeyi(assignment.getKey().getSecondaryKey());
			oszData.setOsztyps(assignment.getKey().getType().value);
			assignment.data = oszData;
		}
		// A null field keeps whatever oszfldc the row already had.
		if(assignment.getField() != null) {
			oszData.setOszfldc(assignment.getField());
		}
		// store SCC
		ScriptCascade cascade = assignment.getCascade();
		SccData sccData = (SccData) cascade.data;
		// The cascade must be stored before the osz row, since oszscckeyi is read from its SccData
		// afterwards.
		if(sccData == null) {
			// persist cascade
			final ScriptCascadeDAO cascadeDAO = new ScriptCascadeDAO(sqlAcc);
			cascadeDAO.store(cascade, getProjectType(assignment.getKey()));
			sccData = (SccData) cascade.data;
		}
		oszData.setOszscckeyi(sccData.getScckeyi());
		// An oszkeyi of 0 marks a row not yet in the database; the sco rows below take their
		// scooszkeyi from this row after the insert or save.
		if(oszData.getOszkeyi() == 0) {
			DataHandler.insRow(oszData, this.sqlAcc, true);
		} else {
			DataHandler.saveRow(oszData, this.sqlAcc);
		}
		
		final List<ScoData> scoDataListCur = new ArrayList<>();
		for (final TypedKey contextKey : assignment.getContext()) {
			final ScoData scoData = new ScoData();
			scoData.setScooszkeyi(oszData.getOszkeyi());
			scoData.setScoobjkeyi(contextKey.getObjectKey());
			scoData.setScoosckeyi(contextKey.getSecondaryKey());
			scoData.setScotyps(contextKey.getType().value);
			// Duplicate context keys collapse to one sco row; contains compares with
			// ScoData.equals.
			if(  !scoDataListCur.contains(scoData)) {
				scoDataListCur.add(scoData);
			}
		}
		
		final Query<ScoData> querySCO = new Query<>("SELECT %A FROM sco WHERE scooszkeyi = :1", ScoData.class, this.sqlAcc);
		querySCO.bind(0, oszData.getOszkeyi());
		final List<ScoData> scoDataListDB = querySCO.list();
		
		final List<ScoData> scoDataListDel = new ArrayList<>();
		scoDataListDel.addAll(scoDataListDB);
		
		// Set difference by equals, and order matters: the delete list is reduced by the full
		// context list before the context list is reduced by the database list. Example: database
		// rows {A,B} and context rows {B,C} give delete {A} and insert {C}, leaving B untouched.
		scoDataListDel.removeAll(scoDataListCur);
		
		scoDataListCur.removeAll(scoDataListDB);
		
		for (final ScoData scoData : scoDataListDel) {
			DataHandler.delRow(scoData, this.sqlAcc);
		}
		for (final ScoData scoData : scoDataListCur) {
			try {
				// A uniqueness violation means the sco row already exists, so it is ignored; any
				// other failure is rethrown.
				DataHandler.insRow(scoData, this.sqlAcc, false);
			} catch (ComoException e) {
				if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					throw e;
				}
			}
		}
	}

	/**
	 * A null list fails SafeGuard.notNull; assignments are stored in list order and an exception
	 * stops the loop, leaving the rest unstored.
	 */
	public void store(final List<ScriptAssignment> assignments) throws ComoException {
		SafeGuard.notNull(assignments);
		for (final ScriptAssignment assignment : assignments) {
			store(assignment);
		}
	}
	
	/**
	 * Deduces the project type by loading the object behind the key and letting a placeholder
	 * Context, built with the current date and session locale, resolve its kty row; a missing
	 * object raises NO_LONGER_IN_DB and an unresolved type CATALOGTYPE_NOT_FOUND.
	 */
	private KtyKeyObj getProjectType(final TypedKey key) throws ComoException {
		
		final DataSetLoader loader = new DataSetLoader(this.sqlAcc);
		final DataSet data = loader.load(key.createKeyObj());
		if(data == null) {
			throw new ComoException(String.format("Object not found: %s", key), ErrorType.NO_LONGER_IN_DB);
		}
		
		final Context context = new Context(
				new PlaceholderDataProviderCursorFactory(this.sqlAcc),
				this.sqlAcc.getCurrentDate(),
				LagoSession.getCurrent().getLocale());
		context.set(data);
		
		final KtyData ktyData = context.getKty();
		
		if(ktyData == null) {
			throw new ComoException(String.format("Cannot deduce project type from object: %s", key), ErrorType.CATALOGTYPE_NOT_FOUND);
		} 
		
		return ktyData.createKeyObj();
	}
	
	/**
	 * Deletes assignments. It collects the osz row keys, their cascade keys and, outside ELEMENT,
	 * their object keys, plus for ELEMENTWITHARTICLES the sco object keys of each context, or the
	 * assignment key when the context is empty. ARTICLE keeps a cascade unless every object using
	 * it is being deleted; ELEMENTWITHARTICLES keeps an element and its cascades unless all its
	 * sco objects are being deleted. Then ssz and scc, sco, osz by object and finally the
	 * collected osz rows are removed.
	 */
	public void delete(
			final DataEditDispatcher.CalculatorContext calculatorContext,
			final List<ScriptAssignment> assignments) throws ComoException {
		// Null or empty input does nothing.
		if (assignments != null && !assignments.isEmpty()) {
			final Set<Integer> oszObjKeyList = new HashSet<>();
			final Set<Integer> scoObjKeyList = new HashSet<>();
			final Set<Integer> sszSccKeyList = new HashSet<>();
			final Set<OszKeyObj> oszKeysToDelete = new HashSet<>();
			
			assignments.stream().forEach(scriptAssignment -> {
				final OszData oszData = (OszData) scriptAssignment.data;
				if(oszData!=null) {
					oszKeysToDelete.add(oszData.createKeyObj());
					sszSccKeyList.add(oszData.getOszscckeyi());
					// For ELEMENT, osz rows are removed only through their own keys at the end,
					// not by object key.
					if(calculatorContext != DataEditDispatcher.CalculatorContext.ELEMENT) {
						oszObjKeyList.add(oszData.getOszobjkeyi());
					}
				}
				if(calculatorContext == DataEditDispatcher.CalculatorContext.ELEMENTWITHARTICLES) {
					if(!scriptAssignment.getContext().isEmpty()) {
						scriptAssignment.getContext().forEach(article -> {
							scoObjKeyList.add(article.getObjectKey());
						});
					} else {
						scoObjKeyList.add(scriptAssignment.getKey().getObjectKey());
					}
				}
			});
			
			// Example: deleting article assignments for objects {1,2} on cascade 942, where the
			// query finds objects {1,2,3}, keeps cascade 942 because object 3 still uses it.
			if(!sszSccKeyList.isEmpty() && calculatorContext == DataEditDispatcher.CalculatorContext.ARTICLE) {
				final Set<Integer> skippedSccKeys = new HashSet<>();
				
				final Iterator<Integer> sccKeys = sszSccKeyList.iterator();
				while(sccKeys.hasNext()) {
					final Set<Integer> oszObjKeysToSccKey = new HashSet<>();
					
					final Integer scckey = sccKeys.next();
					
					sqlAcc.compile(SQL_SELECTS_OSZ_ENTRIES_TO_A_OSZSCCKEYI);
					sqlAcc.bind(0, scckey);
					sqlAcc.execute();
					
					while (sqlAcc.fetch()) {
						oszObjKeysToSccKey.add(sqlAcc.getLongValue(0));
					}
					sqlAcc.endSelect();
					
					if(!oszObjKeyList.containsAll(oszObjKeysToSccKey)) {
						skippedSccKeys.add(scckey);
					}
				}
				sszSccKeyList.removeAll(skippedSccKeys);
			}
			
			if(!oszObjKeyList.isEmpty() && calculatorContext == DataEditDispatcher.CalculatorContext.ELEMENTWITHARTICLES) {
				final Set<Integer> skippedOszObjKeys = new HashSet<>();
				
				final Iterator<Integer> oszObjKeys = oszObjKeyList.iterator();
				while(oszObjKeys.hasNext()) {
					final Set<Integer> scoObjKeysToOszKey = new HashSet<>();
					final Set<Integer> sccKeyToOszObjKey = new HashSet<>();
					
					final Integer oszObjkey = oszObjKeys.next();
					sqlAcc.compile(SQL_SELECTS_SCOOBJKEYS_TO_A_OSZOBJKEYI);
					sqlAcc.bind(0, oszObjkey);
					sqlAcc.execute();
					
					while (sqlAcc.fetch()) {
						scoObjKeysToOszKey.add(sqlAcc.getLongValue(0));
						sccKeyToOszObjKey.add(sqlAcc.getLongValue(1));
					}
					sqlAcc.endSelect();
					
					// If any sco object of this element is not being deleted, the element is not
					// deleted by object key and none of its cascades are removed.
					if(!scoObjKeyList.containsAll(scoObjKeysToOszKey)) {
						skippedOszObjKeys.add(oszObjkey);
						sszSccKeyList.removeAll(sccKeyToOszObjKey);
					}
				}
				oszObjKeyList.removeAll(skippedOszObjKeys);
			}

			if(!sszSccKeyList.isEmpty()) {
				// One statement pair is issued per IN list returned; ssz rows keyed on the
				// cascades are deleted before the scc rows themselves.
				for(final String sccKeysInClause : SqlTools.getInClauses(sszSccKeyList, new SqlTools.IntegerDescriptor())) {
					// clear assigned scc entries
					sqlAcc.compile(SQL_DELETE_SSZ.replace("%KEYS%", sccKeysInClause));
					sqlAcc.execute();
					
					// clear scc entries
					sqlAcc.compile(SQL_DELETE_SCC.replace("%KEYS%", sccKeysInClause));
					sqlAcc.execute();
				}
			}
			
			if(!scoObjKeyList.isEmpty()) {
				for(final String scoObjKeysInClause : SqlTools.getInClauses(scoObjKeyList, new SqlTools.IntegerDescriptor())) {
					// clear assigned sco entries
					sqlAcc.compile(SQL_DELETE_SCO.replace("%KEYS%", scoObjKeysInClause));
					sqlAcc.execute();
				}
			}

			if(!oszObjKeyList.isEmpty()) {
				for(final String oszObjKeysInClause : SqlTools.getInClauses(oszObjKeyList, new SqlTools.IntegerDescriptor())) {
					// clear osz entries
					sqlAcc.compile(SQL_DELETE_OSZ.replace("%KEYS%", oszObjKeysInClause));
					sqlAcc.execute();
				}
			}
			
			// delete OSZ keys
			if(!oszKeysToDelete.isEmpty()) {
				// Removes the assignments' own osz rows, which also covers ELEMENT, where no
				// delete by object key ran.
				DataSetTools.delRows(this.sqlAcc, new ArrayList<>(oszKeysToDelete));
			}
			
			for (final ScriptAssignment assignment : assignments) {
				// Clearing data makes a later store of the same assignment insert a new osz row
				// instead of saving the deleted one.
				assignment.data = null;
			}
		}
	}
	
	/**
	 * Removes every osz row of one cascade and their sco rows, sco first because its sub-select
	 * finds them through osz; a cascade with null data is ignored and the scc row itself stays.
	 */
	public void deleteAll(final ScriptCascade cascade) throws ComoException {
		// clear SCO
		final SccData sccData = (SccData) cascade.data;
		if (sccData != null) {
			final String sqlUpdate = "DELETE FROM sco WHERE scooszkeyi IN ( SELECT oszkeyi FROM osz WHERE oszscckeyi = :1 )";
			this.sqlAcc.compile(sqlUpdate);
			this.sqlAcc.bind(0, sccData.getScckeyi());
			this.sqlAcc.execute();
			
			// clear Assignments
			final String sqlUpdate2 = "DELETE FROM osz WHERE oszscckeyi = :1";
			this.sqlAcc.compile(sqlUpdate2);
			this.sqlAcc.bind(0, sccData.getScckeyi());
			this.sqlAcc.execute();
		}
	}
	
}
