/*
 * Assigns default calculator scripts to the variants of a project's articles or elements, then
 * runs them. It reads a field name from the global central configuration, selects the project row,
 * splits that field's text into script names, and resolves the names through the script accessor
 * for the row's type key. Each path then loads the existing script assignments and skips any
 * variant that already has one of the chosen scripts. For every remaining variant it stores one
 * assignment, with all chosen scripts in a single cascade, and hands those assignments to the
 * evaluator.
 */
package com.drasalor.lago.lfc.interaction.layout.calculator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider.ScriptEvalResult;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.scripting2.ScriptEvaluator;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentDAO;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CalcAssignmentTool {
	private final IMasterDataAccessor masterDataAcc;
	private final SQLAccess sqlAcc;
	/**
	 * Starts as null, is filled by getCalcNameSeparator on the first split, and is reused by every
	 * later call on this instance.
	 */
	private String prjCalcNameSeparator = null;
	
	public CalcAssignmentTool(final IMasterDataAccessor masterDataAcc, final SQLAccess sqlAcc) {
		this.masterDataAcc = masterDataAcc;
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Returns success with an empty set if the config value is empty or no listed name resolves to
	 * a script. Returns an error result if the project row cannot be selected. Otherwise it
	 * returns the key set from the evaluator.
	 */
	public ScriptEvalResult assignProjectCalculatorsToArticles(final KatKeyObj prjKey, final int baseArtKey,
			final List<KavKeyObj> prjVarKeys) throws ComoException {
		SafeGuard.notEmptyCollection(prjVarKeys, "Missing project variant keys.");
		// The config value names a field on the project row; that field, not the config entry,
		// holds the calculator names.
		String fieldName = this.masterDataAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "Calculators", "DefaultCalculators");
		ScriptEvalResult result;
		if (fieldName.isEmpty()) {
			result = ScriptEvalResult.success(Collections.emptySet());
		} else {
			List<String> calcNames = new ArrayList<>();
			KtyKeyObj prjTypeKey = null;
			if (!fieldName.isEmpty()) {
				KatData prj = new KatData();
				prj.setKatkeyi(prjKey.getKatkeyi());
				if (DataHandler.selRow(prj, sqlAcc)) {
		            prjTypeKey = new KtyKeyObj(prj.getKatktykeyi());
					// String.split takes a regular expression, so the separator acts as a pattern;
					// with a separator ";" a field value "A;B" yields names A and B, and trailing
					// empty pieces are dropped.
					calcNames.addAll(Arrays.asList(prj.getStringField(prj.findField(fieldName)).split(this.getCalcNameSeparator())));
				}
			}
			// prjTypeKey is still null only when selRow returned false, so this error branch
			// covers a project row that was not found.
			if (prjTypeKey != null) {
				ScriptAccessor calculators = this.masterDataAcc.getScripts(prjTypeKey);
				List<Script> calculatorsToAssign = null;
				if (!calcNames.isEmpty()) {
					// Names the accessor does not know map to null and are filtered out, so
					// unknown names are skipped silently while the configured order of the rest is
					// kept.
					calculatorsToAssign = calcNames.stream().map(name -> calculators.getScript(name))
							.filter(calc -> calc != null).collect(Collectors.toList());
				}
				if (calculatorsToAssign != null && !calculatorsToAssign.isEmpty()) {
					result = this.assignCalculatorsToArticlesImpl(prjKey, calculators, calculatorsToAssign, baseArtKey, prjVarKeys);
				} else {
					result = ScriptEvalResult.success(Collections.emptySet());
				}
			} else {
				result = ScriptEvalResult.error(new ComoException("Project key is null", ErrorType.ACCESS_VIOLATION));
			}
		}
		return result;
	}

	private ScriptEvalResult assignCalculatorsToArticlesImpl(final KatKeyObj prjKey, final ScriptAccessor calculators,
			final List<Script> calculatorsToAssign, final int baseArtKey, final List<KavKeyObj> prjVarKeys)
					throws ComoException {
		// Only the first variant key goes into this lookup key; the filter below still compares
		// each returned assignment against every variant's own key.
		TypedKey key = new TypedKey(baseArtKey, prjVarKeys.get(0).getKavkeyi(), LagoDbObjType.DBOBJTYPE_ART);
		List<ScriptAssignment> allAssignments = new ScriptAssignmentDAO(this.sqlAcc).getScriptAssignments(key, prjKey, calculators);
		List<ArtKeyObj> artKeysToProceed = new ArrayList<>();
		for (KavKeyObj prjVarKey : prjVarKeys) {
			TypedKey tmpKey = new TypedKey(baseArtKey, prjVarKey.getKavkeyi(), LagoDbObjType.DBOBJTYPE_ART);
			// only variants that have none of the calculators assigned yet are processed
			long count = allAssignments.stream().filter(assignment -> {
				// A variant is skipped if any assignment on its key contains at least one chosen
				// script; with chosen A and B and an existing cascade of B and C, that variant
				// gets nothing new, not even A.
				return assignment.getKey().equals(tmpKey) && assignment.getCascade().getScripts().stream().anyMatch(calculatorsToAssign::contains);
			}).count();
			if (count == 0) {
				artKeysToProceed.add(new ArtKeyObj(baseArtKey, prjVarKey.getKavkeyi()));
			}
		}
		// All variants still to process share this one cascade, built from the chosen scripts in
		// list order.
		ScriptCascade cascade = ScriptCascade.of(calculatorsToAssign);
		List<ScriptAssignment> assignments = new ArrayList<>();
		artKeysToProceed.forEach((artKey) -> {
			assignments.add(new ScriptAssignment(
					new TypedKey(artKey.getArtkeyi(), artKey.getArtkavkeyi(), LagoDbObjType.DBOBJTYPE_ART), "", cascade));
		});
		ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(this.sqlAcc);
		// Assignments are stored before evaluation; if every variant was skipped, an empty list is
		// stored and evaluated, and the result is whatever evaluator.store returns for it.
		scriptAssignmentDAO.store(assignments);
		ScriptEvaluator evaluator = new ScriptEvaluator(this.sqlAcc);				
		Set<TypedKey> evaluationResult = evaluator.store(assignments);
		return ScriptEvalResult.success(evaluationResult);
	}
 
	/**
	 * Follows the article path step for step, but reads the DefaultElementCalculators config entry
	 * and builds DBOBJTYPE_PRO keys from baseProKey.
	 */
	public ScriptEvalResult assignProjectCalculatorsToElements(final KatKeyObj katKey, final int baseProKey,
			final List<KavKeyObj> kavKeys) throws ComoException {
		SafeGuard.notEmptyCollection(kavKeys, "Missing project variant keys.");
		String fieldName = this.masterDataAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "Calculators", "DefaultElementCalculators");
		ScriptEvalResult result;
		if (fieldName.isEmpty()) {
			result = ScriptEvalResult.success(Collections.EMPTY_SET);
		} else {
			List<String> calcNames = new ArrayList<>();
			KtyKeyObj ktyKey = null;
			
			KatData kat = new KatData();
			kat.setKatkeyi(katKey.getKatkeyi());
			if (DataHandler.selRow(kat, sqlAcc)) {
				ktyKey = new KtyKeyObj(kat.getKatktykeyi());
				calcNames.addAll(Arrays.asList(kat.getStringField(kat.findField(fieldName)).split(this.getCalcNameSeparator())));
			}
			if (ktyKey != null) {
				ScriptAccessor calculators = this.masterDataAcc.getScripts(ktyKey);
				List<Script> calculatorsToAssign = null;
				if (!calcNames.isEmpty()) {
					calculatorsToAssign = calcNames.stream().map(name -> calculators.getScript(name))
							.filter(calc -> calc != null).collect(Collectors.toList());
				}
				if (calculatorsToAssign != null && !calculatorsToAssign.isEmpty()) {
					result = assignCalculatorsToElementsImpl(katKey, calculators, calculatorsToAssign, baseProKey, kavKeys);
				} else {
					result = ScriptEvalResult.success(Collections.EMPTY_SET);
				}
			} else {
				result = ScriptEvalResult.error(new ComoException("Project key is null", ErrorType.ACCESS_VIOLATION));
			}
		}
		return result;
	}

	private ScriptEvalResult assignCalculatorsToElementsImpl(final KatKeyObj prjKey, final ScriptAccessor calculators,
			final List<Script> calculatorsToAssign, final int baseProKey, final List<KavKeyObj> prjVarKeys)
					throws ComoException {
		// As in the article path, only the first variant key shapes the lookup; the loop below
		// checks each variant against the returned assignments.
		TypedKey key = new TypedKey(baseProKey, prjVarKeys.get(0).getKavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
		List<ScriptAssignment> allAssignments = new ScriptAssignmentDAO(this.sqlAcc).getScriptAssignments(key, prjKey, calculators);
		List<ProKeyObj> proKeysToProceed = new ArrayList<>();
		for (KavKeyObj prjVarKey : prjVarKeys) {
			TypedKey tmpKey = new TypedKey(baseProKey, prjVarKey.getKavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
			// only variants that have none of the calculators assigned yet are processed
			long count = allAssignments.stream().filter(assignment -> {
				return assignment.getKey().equals(tmpKey) && assignment.getCascade().getScripts().stream().anyMatch(calculatorsToAssign::contains);
			}).count();
			if (count == 0) {
				proKeysToProceed.add(new ProKeyObj(baseProKey, prjVarKey.getKavkeyi()));
			}
		}
		ScriptCascade cascade = ScriptCascade.of(calculatorsToAssign);
		List<ScriptAssignment> assignments = new ArrayList<>();
		proKeysToProceed.forEach((proKey) -> {
			assignments.add(new ScriptAssignment(
					new TypedKey(proKey.getProkeyi(), proKey.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO), "", cascade));
		});
		ScriptAssignmentDAO scriptAssignmentDAO = new ScriptAssignmentDAO(this.sqlAcc);
		scriptAssignmentDAO.store(assignments);
		ScriptEvaluator evaluator = new ScriptEvaluator(this.sqlAcc);				
		Set<TypedKey> evaluationResult = evaluator.store(assignments);
		return ScriptEvalResult.success(evaluationResult);
	}

	/**
	 * MenuTools is consulted only on the first call, so a separator changed later in the
	 * configuration is not picked up by an existing instance.
	 */
	private String getCalcNameSeparator() throws ComoException {
		if (this.prjCalcNameSeparator == null) {
			this.prjCalcNameSeparator = MenuTools.getDbItemSeparator(masterDataAcc.getGlobalCentralConfigAccessor());
		}
		return this.prjCalcNameSeparator;
	}
}
