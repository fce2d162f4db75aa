/*
 * Splits and merges catalog elements across variants by working on pro rows, where rows that share
 * a prospli value (the primary key) form one group. Each public method first resolves the
 * element's catalog and primary key with getElementInfo, then loads the group with getElements and
 * narrows it to the requested variants with getVariants. splitElement copies the element's rows in
 * those variants into new elements, may merge a new element into the other requested variants,
 * erases the old rows and rewrites prospli. mergeElement synchronizes an element into other
 * variants and erases the rows it replaces. All database work runs through one SQLAccess, which is
 * also handed to the copier, eraser and synchronizer.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.synchronize.ElementSynchronizer;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ElementSplitter2 implements IElementSplitter {

	/**
	 * Shared by every instance: copies get fresh element keys and carry groups, and they run
	 * without unplacing components, without raster-field checks and without clearing default
	 * fields.
	 */
	private static final ElementCopySettings copySettings;
	
	/**
	 * Tells the synchronizer in mergeElement to add missing components and elements and to update
	 * existing ones.
	 */
	private static final SynchronizeData syncSettings;

	static {
		copySettings = new ElementCopySettings(CopyMode.STRAIGHT);
		copySettings.allocateNewElementKeys = true;
		copySettings.copyGroups = true;
		copySettings.unplaceComponents = false;
		copySettings.checkRasterFieldConsistency = false;
		copySettings.mayClearDefaultFields = false;
		copySettings.elementClearFields = null;
		
		syncSettings = new SynchronizeData();
		syncSettings.setAddMissingComponents((short)1);
		syncSettings.setAddMissingElements((short)1);
		syncSettings.setUpdateExistingComponents((short)1);
		syncSettings.setUpdateExistingElements((short)1);
	}
	
	/**
	 * setCompositeKey replaces $k$ with an IN clause and binds :1 to the new prospli value, so
	 * every listed element key joins one group; rows that already hold the value are left alone.
	 */
	@JUnitSQL(
		params={
			":1i=12",
			"$k$=(1,2,3)"
		}
	)
	private static final String UPDATE_PRO_SPLI = 
			"UPDATE pro SET prospli = :1 "
		+ 	"WHERE prospli != :1 AND prokeyi IN $k$ AND prospli != :1";
	
	/**
	 * Points an element's own rows at itself; getElementInfo uses it when it finds no single
	 * primary key.
	 */
	@JUnitSQL(
		params=":1i=12"
	)
	private static final String UPDATE_PROSPLI = 
			"UPDATE pro SET prospli = :1 "
		+	"WHERE prokeyi = :1 AND prospli != :1";
	
	/**
	 * More than one row back means the element's rows disagree on catalog or prospli.
	 */
	@JUnitSQL(
		params=":1i=12"
	)
	private static final String SELECT_PROKATKEY_PROSPLI = 
			"SELECT DISTINCT prokatkeyi, prospli FROM pro WHERE prokeyi = :1";

	/**
	 * One statement handle is used for each query in turn; the code calls endSelect whenever it
	 * leaves a fetch loop early.
	 */
	private final SQLAccess sqlAcc;

	private final ElementCopier copier;
	
	private final PhysicalElementEraser eraser;
	
	private final ElementSynchronizer synchronizer;
	
	public ElementSplitter2(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.copier = new ElementCopier(sqlAcc);
		this.eraser = new PhysicalElementEraser(sqlAcc);
		this.synchronizer = new ElementSynchronizer(sqlAcc);
	}
	
	/**
	 * Loads every row in the catalog that is the primary element or points to it through prospli.
	 * Example: primary 10 with rows (10,A), (11,B) and (12,A) throws, because variant A appears
	 * twice; the select is ended before the throw so the shared handle is not left open.
	 */
	private List<ProKeyObj> getElements(int primaryKey, int catalogKey, ElementSplitConfig config) throws ComoException {
		this.sqlAcc.compile("SELECT prokeyi, prokavkeyi  FROM pro WHERE prokatkeyi = :1 AND ( prokeyi = :2 OR prospli = :2 )");
		this.sqlAcc.bind(0, catalogKey);
		this.sqlAcc.bind(1, primaryKey);
		this.sqlAcc.execute();
		IntArray variants = new IntArray();
		List<ProKeyObj> list = new ArrayList<ProKeyObj>();
		while (this.sqlAcc.fetch()) {
			ProKeyObj key = new ProKeyObj();
			DataHandler.getRow(key, this.sqlAcc, 0);
			if (variants.contains(key.getProkavkeyi())) {
				this.sqlAcc.endSelect();
				throw new ComoException(
					"Duplicate element in variant: " + key.getProkavkeyi(),
					ErrorType.ELEMENT_SPLIT_DUPLICATE_VARIANT
				);
			}
			list.add(key);
			variants.add(key.getProkavkeyi());
		}
		return list;
	}
	
	/**
	 * Returns {catalogKey, primaryKey}. If the element has no rows, has rows with differing
	 * catalog or prospli, or has a prospli of 0, it becomes its own primary key and its rows are
	 * updated to match. In that case catalogKey stays 0 when there were no rows and otherwise
	 * holds the first row's value.
	 */
	private int[] getElementInfo(int elementKey) throws ComoException {
		this.sqlAcc.compile(SELECT_PROKATKEY_PROSPLI);
		this.sqlAcc.bind(0, elementKey);
		this.sqlAcc.execute();
		int catalogKey = 0;
		int primaryKey = 0;
		while (this.sqlAcc.fetch()) {
			if (primaryKey != 0) {
				this.sqlAcc.endSelect();
				primaryKey = 0;
				break;
			}
			catalogKey = this.sqlAcc.getLongValue(0);
			primaryKey = this.sqlAcc.getLongValue(1);
		}
		if (primaryKey == 0) {
			primaryKey = elementKey;
			this.sqlAcc.compile(UPDATE_PROSPLI);
			this.sqlAcc.bind(0, elementKey);
			this.sqlAcc.execute();
		}
		return new int[] {catalogKey, primaryKey};
	}
	
	/**
	 * Result order follows variantKeys, and a variant key passed twice adds its rows twice.
	 */
	private static List<ProKeyObj> getVariants(List<ProKeyObj> elements, KavKeyObj[] variantKeys) {
		List<ProKeyObj> list = new ArrayList<ProKeyObj>();
		for (KavKeyObj variantKey : variantKeys) {
			for (ProKeyObj key : elements) {
				if (variantKey.getKavkeyi() == key.getProkavkeyi()) {
					list.add(key);
				}
			}
		}
		return list;
	}
	
	/**
	 * A split is needed when an element key picked by the requested variants is also used by a
	 * group row outside them. Example: rows (10,A), (10,B), (11,C) with variants [A] give true,
	 * because (10,B) shares key 10; [A,B] gives false, and a single-row group is always false.
	 */
	@Override
	public boolean isSplitElementRequired(
			int elementKey, 
			KavKeyObj[] variantKeys,
			ElementSplitConfig config
	) throws ComoException {
		int[] elementInfo = getElementInfo(elementKey);
		int catalogKey = elementInfo[0];
		int primaryKey = elementInfo[1];
		List<ProKeyObj> elements = getElements(primaryKey, catalogKey, config);
		List<ProKeyObj> sourceProKeys = ElementSplitter2.getVariants(elements, variantKeys);
		boolean splitNecessary = false;
		if (elements.size() > 1) {
			Set<Integer> sourceBaseProKeys = new HashSet<Integer>();
			for (ProKeyObj proKey : sourceProKeys) {
				sourceBaseProKeys.add(proKey.getProkeyi());
			}
			for (ProKeyObj proKey : elements) {
				if (
					sourceBaseProKeys.contains(proKey.getProkeyi()) 
					&& !sourceProKeys.contains(proKey)
				) {
					// split necessary
					splitNecessary = true;
					break;
				}
			}
		}
		return splitNecessary;
	}
	
	/**
	 * Repeats the check of isSplitElementRequired and returns an empty log when no split is
	 * needed.
	 */
	@Override
	public ElementSplitChangeLog splitElement(
			int elementKey, 
			KavKeyObj[] variantKeys,
			ElementSplitConfig config
	) throws ComoException {
		int[] elementInfo = getElementInfo(elementKey);
		int catalogKey = elementInfo[0];
		int primaryKey = elementInfo[1];
		List<ProKeyObj> elements = getElements(primaryKey, catalogKey, config);
		List<ProKeyObj> sourceProKeys = ElementSplitter2.getVariants(elements, variantKeys);
		boolean splitNecessary = false;
		if (elements.size() > 1) {
			Set<Integer> sourceBaseProKeys = new HashSet<Integer>();
			for (ProKeyObj proKey : sourceProKeys) {
				sourceBaseProKeys.add(proKey.getProkeyi());
			}
			for (ProKeyObj proKey : elements) {
				if (
					sourceBaseProKeys.contains(proKey.getProkeyi()) 
					&& !sourceProKeys.contains(proKey)
				) {
					// split necessary
					splitNecessary = true;
					break;
				}
			}
		}
		if (!splitNecessary) {
			return new ElementSplitChangeLog();
		}
		// Selected rows of elementKey itself become copy sources, while rows of other element keys
		// only contribute their variants as merge targets. primaryKeys gathers each distinct
		// element key for the later prospli update.
		IntArray primaryKeys = new IntArray();
		List<ProKeyObj> baseProKeys = new ArrayList<>();
		List<KavKeyObj> baseKavKeys = new ArrayList<>();
		List<KavKeyObj> foreignKavKeys = new ArrayList<>();
		for (ProKeyObj sourceProKey : sourceProKeys) {
			KavKeyObj variantKey = new KavKeyObj(sourceProKey.getProkavkeyi());
			if (sourceProKey.getProkeyi() == elementKey) {
				baseProKeys.add(sourceProKey);
				baseKavKeys.add(variantKey);
			}
			else {
				foreignKavKeys.add(variantKey);
			}
			primaryKeys.addUni(sourceProKey.getProkeyi());
		}
		// Maps each document of the element's variants whose page range overlaps the element's
		// pages to itself; the copier receives this mapping.
		KeyMapper documentKeyMapper = new KeyMapper();
		this.sqlAcc.compile(
			"SELECT DISTINCT dokkeyi FROM dok, pro "
		+	"WHERE dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli" // TODO: Ohne Seitenzahlen?
		+	" AND prokeyi = :1"
		);
		this.sqlAcc.bind(0, elementKey);
		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			int documentKey = this.sqlAcc.getLongValue(0);
			documentKeyMapper.add(documentKey, documentKey);
		}
		ElementSplitChangeLog changeLog = new ElementSplitChangeLog();
		// Copies the base rows into their own variants under new element keys, as set by
		// copySettings.
		ElementChangeLog copy = this.copier.copy(
			baseProKeys.toArray(new ProKeyObj[baseProKeys.size()]), 
			baseKavKeys.toArray(new KavKeyObj[baseKavKeys.size()]), 
			copySettings, 
			documentKeyMapper, 
			null
		);
		// -> log
		changeLog.addCreated(copy.getNewComponentKeys().keyList());
		changeLog.addCreated(copy.getNewArtKeys().keyList());
		changeLog.addCreated(copy.getNewProKeys().keyList());
		changeLog.addModified(copy.getChangedProKeys());
		// New elements read back from the log join the group's key set.
		ProKeyObj[] newElementKeys = changeLog.getNewElements();
		for (ProKeyObj newElementKey : newElementKeys) {
			primaryKeys.addUni(newElementKey.getProkeyi());
		}
		boolean setCompositeKey = true;
		// prospli must be set before mergeElement, because mergeElement resolves the first new
		// element's primary key through getElementInfo. The old base rows are erased first, and
		// setCompositeKey is skipped below unless the merge adds further element keys.
		if (foreignKavKeys.size() > 0 && newElementKeys.length > 0) {
			// merge
			this.setCompositeKey(primaryKeys.getArray(), primaryKey);
			setCompositeKey = false;
			this.eraser.erase(baseProKeys, false);
			// -> log
			changeLog.addDeleted(baseProKeys);
			changeLog.addAll(
				this.mergeElement(
					newElementKeys[0], 
					foreignKavKeys.toArray(new KavKeyObj[foreignKavKeys.size()]), 
					config
				)
			);
			// Now also includes elements created by the merge.
			newElementKeys = changeLog.getNewElements();
		}
		if (newElementKeys.length > 0) {
			for (ProKeyObj newElementKey : newElementKeys) {
				// addUni returns true only for a key not yet in the set, which means prospli must
				// be written again.
				if (primaryKeys.addUni(newElementKey.getProkeyi())) {
					setCompositeKey = true;
				}
			}
			if (setCompositeKey) {
				this.setCompositeKey(primaryKeys.getArray(), primaryKey);
			}
			// Every selected row not already erased is removed; rows erased in the merge branch
			// are skipped.
			List<ProKeyObj> delKeys = new ArrayList<ProKeyObj>();
			for (ProKeyObj key : sourceProKeys) {
				if (!changeLog.getDeleted().contains(key)) {
					delKeys.add(key);
				}
			}
			if (delKeys.size() > 0) {
				// The eraser's returned list, not the requested one, is what gets logged.
				delKeys = this.eraser.erase(delKeys, false);
				// -> log
				changeLog.addDeleted(delKeys);
			}
		}
		// Every group row that was not erased is reported as modified.
		List<ProKeyObj> modifiedElements = new ArrayList<>(elements);
		modifiedElements.removeAll(changeLog.getDeleted(ProKeyObj.class));
		changeLog.addModified(modifiedElements);
		return changeLog;
	}
	
	/**
	 * Runs one UPDATE per IN clause from SqlTools, each binding primaryKey; passing 0 takes the
	 * keys out of any group.
	 */
	private void setCompositeKey(int[] elementKeys, int primaryKey) throws ComoException {
		for (String clause : SqlTools.getInClauses(elementKeys)) {
			clause = StringTools.searchAndReplace(UPDATE_PRO_SPLI, "$k$", clause);
			this.sqlAcc.compile(clause);
			this.sqlAcc.bind(0, primaryKey);
			this.sqlAcc.execute();
		}
	}
	
	/**
	 * True when any group row in the requested variants lies in a variant other than the element's
	 * own. Example: element (10,A) with variants [A] gives false, and [A,B] gives true if the
	 * group has a row in B.
	 */
	@Override
	public boolean isMergeElementRequired(
			ProKeyObj elementKey, 
			KavKeyObj[] variantKeys,
			ElementSplitConfig config
	) throws ComoException {
		int[] elementInfo = getElementInfo(elementKey.getProkeyi());
		int catalogKey = elementInfo[0];
		int primaryKey = elementInfo[1];
		List<ProKeyObj> elements = getElements(primaryKey, catalogKey, config);
		List<ProKeyObj> targetProKeys = ElementSplitter2.getVariants(elements, variantKeys);
		List<KavKeyObj> kavKeyArr = new ArrayList<>();
		Iterator<ProKeyObj> proIter = targetProKeys.iterator();
		while (proIter.hasNext()) {
			ProKeyObj proKey = proIter.next();
			if (proKey.getProkavkeyi() == elementKey.getProkavkeyi()) {
				proIter.remove();
				continue;
			}
			kavKeyArr.add(new KavKeyObj(proKey.getProkavkeyi()));
		}
		return !kavKeyArr.isEmpty();
	}

	/**
	 * Returns an empty log when the requested variants match no group rows or only the element's
	 * own variant.
	 */
	@Override
	public ElementSplitChangeLog mergeElement(
			ProKeyObj elementKey, 
			KavKeyObj[] variantKeys,
			ElementSplitConfig config
	) throws ComoException {
		int[] elementInfo = getElementInfo(elementKey.getProkeyi());
		int catalogKey = elementInfo[0];
		int primaryKey = elementInfo[1];
		List<ProKeyObj> elements = getElements(primaryKey, catalogKey, config);
		List<ProKeyObj> targetProKeys = ElementSplitter2.getVariants(elements, variantKeys);
		List<KavKeyObj> kavKeyArr = new ArrayList<>();
		// Drops the element's own variant so it is not synchronized onto itself; kavKeyArr keeps
		// one key per remaining row.
		Iterator<ProKeyObj> proIter = targetProKeys.iterator();
		while (proIter.hasNext()) {
			ProKeyObj proKey = proIter.next();
			if (proKey.getProkavkeyi() == elementKey.getProkavkeyi()) {
				proIter.remove();
				continue;
			}
			kavKeyArr.add(new KavKeyObj(proKey.getProkavkeyi()));
		}
		if (kavKeyArr.isEmpty()) {
			return new ElementSplitChangeLog();
		}
		variantKeys = kavKeyArr.toArray(new KavKeyObj[kavKeyArr.size()]);
		SynchronizeChangeLog log = this.synchronizer.synchronize(
			new ProKeyObj[] {elementKey},
			variantKeys,
			syncSettings
		);
		// -> log
		ElementSplitChangeLog changes = new ElementSplitChangeLog();
		changes.addCreated(new ArrayList(log.getNewKeys()));
		changes.addModified(new ArrayList(log.getUpdKeys()));
		changes.addDeleted(new ArrayList(log.getDelKeys()));
		List<ProKeyObj> delKeys = new ArrayList<>();
		// Rows of other element keys in the target variants are erased and dropped from the group;
		// rows of the same element key stay.
		for (ProKeyObj targetProKey : targetProKeys) {
			if (targetProKey.getProkeyi() != elementKey.getProkeyi()) {
				delKeys.add(targetProKey);
				elements.remove(targetProKey);
			}
		}
		if (delKeys.size() > 0) {
			delKeys = this.eraser.erase(delKeys, false);
			// -> log
			changes.addDeleted(delKeys);
		}
		IntArray baseKeys = new IntArray();
		for (ProKeyObj proKey : elements) {
			baseKeys.addUni(proKey.getProkeyi());
		}
		// With one element key left, the group dissolves and its prospli is reset to 0; otherwise
		// the primary element's rows are pointed at primaryKey again. Example: group {10, 11}
		// merging 11 away leaves {10}, so 10 gets prospli 0.
		if (baseKeys.size() == 1) {
			this.setCompositeKey(baseKeys.getArray(), 0);
		}
		else {
			this.setCompositeKey(new int[] {primaryKey}, primaryKey);
		}
		List<ProKeyObj> modifiedElements = new ArrayList<>(elements);
		modifiedElements.removeAll(changes.getDeleted(ProKeyObj.class));
		changes.addModified(modifiedElements);
		return changes;
	}

}
