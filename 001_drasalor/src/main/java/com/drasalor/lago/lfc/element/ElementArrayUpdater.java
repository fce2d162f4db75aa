/*
 * Updates a batch of elements by pairing each edited element with its original and writing each
 * pair through one ElementPersistence that shares a single SQL access and master-data accessor.
 * setElements must be called first. update then groups the pairs by the original's element key and
 * hands each group to updateImpl. Within a group, every pair but the last is written with no
 * scopes, with component placement kept and with squinch data retained. Only the last pair applies
 * all scopes, uses the configured placement flag and erases squinch data. The check flags given to
 * the constructor decide whether scope and key information are looked up at all.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.chunker.ChunkData;
import com.drasalor.common.tools.misc.chunker.Chunker;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.ElementPersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableElement;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Iterator;
import java.util.Set;

public class ElementArrayUpdater {

	/**
	 * Parallel to editedElements: index i of both arrays forms one original/edited pair, and
	 * setElements enforces this by requiring equal lengths.
	 */
	private Element [] originalElements;
	private Element [] editedElements;
	private SQLAccess sqlAcc;
	private IMasterDataAccessor masterDataCache;
	private boolean noScopingCheck;
	private boolean noUniquenessCheck;
	private boolean keepComponentPlacement;
	private final PersistableElement persistableElement;
	private final ElementPersistence persistence;

	/**
	 * noVersionCheck is not kept as a field; it only switches the shared PersistableElement into
	 * forced updates, so every update made by this instance skips version checking when it is
	 * true.
	 */
	public ElementArrayUpdater(SQLAccess sqlAcc, boolean noScopingCheck, boolean noUniquenessCheck, boolean noVersionCheck, boolean keepComponentPlacement ) {
		this.sqlAcc = sqlAcc;
		this.noScopingCheck = noScopingCheck;
		this.noUniquenessCheck = noUniquenessCheck;
		this.keepComponentPlacement = keepComponentPlacement;
		this.masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
		this.persistableElement = new PersistableElement(this.sqlAcc);
		this.persistence = new ElementPersistence(this.sqlAcc, masterDataCache, persistableElement);
		persistableElement.setForceUpdate( noVersionCheck );
	}

	//BEGIN GETTERS AND SETTERS

	public void setElements ( Element[] originalElements, Element[] editedElements ){
		// Two null arrays are accepted and make update a no-op; one null array and one non-null
		// array fail the guard.
		SafeGuard.isTrue(originalElements != null && editedElements != null || originalElements == null && editedElements == null, "Elements must be both null or not null" );
		if (originalElements != null && editedElements != null) {
			SafeGuard.isTrue(editedElements.length == originalElements.length, "The amount of edited elements and original elements must be the same");
		}
		this.originalElements = originalElements;
		this.editedElements = editedElements;
	}

	//END GETTERS AND SETTERS

	public void update() throws ComoException {
		if (editedElements == null || originalElements == null) {
			return;
		}

		Chunker <Integer, Element> chunker = new Chunker <Integer, Element>();
		ChunkData[] chunkDatas = null;
		Set<Integer> keys = null;

		// Pairs are keyed by the original's element key, so several variants of the same element
		// land in one chunk and are written together by one updateImpl call.
		for(int i=0; i < editedElements.length; i++) {
			chunker.add(originalElements[i].getElementData().getProkeyi(),
							new ChunkData(new Element[]{editedElements[i],originalElements[i]}));
		}
		
		keys = chunker.getChunkIds();
		Iterator<Integer> i = keys.iterator();

		while(i.hasNext()){
			Integer key = i.next();
			Element[] editEles = null;
			Element[] origEles = null;
			chunkDatas = chunker.getChunkDatas(key);
			editEles = new Element[chunkDatas.length];
			origEles = new Element[chunkDatas.length];
			for(int j = 0; j < chunkDatas.length; j++) {
				// Each ChunkData holds the edited element at index 0 and the original at index 1,
				// matching the order used when the pairs were added above.
				editEles[j]=(Element)chunkDatas[j].getObjects()[0];
				origEles[j]=(Element)chunkDatas[j].getObjects()[1];
			}
			updateImpl(editEles, origEles);
		}
	}

	private void updateImpl(Element [] editElements, Element [] origElements) throws ComoException {

		if (editElements == null || editElements.length == 0 || origElements == null || origElements.length == 0) {
			return;
		}

		// Scope and key information come from the first original only, so every element in a group
		// is treated as sharing that entity type.
		EtyKeyObj etyKey = new EtyKeyObj(origElements[0].getElementData().getProetykeyi());
		ScopeInfo scopeInfo = null;

		if (!noScopingCheck) {
			// A page element with entity type key 0 uses the fixed page scope instead of a
			// master-data lookup.
			if (etyKey.getEtykeyi() == 0 && origElements[0].getElementData().getProtyps() == ElementKindEnum.KIND_PAGE.value) {
				scopeInfo = ElementScope.getPageElementScopeInfo();
			} else {
				scopeInfo = masterDataCache.getElementScopeInfo(etyKey);
			}
		}

		KeyInfo keyInfo = null;

		if (!noUniquenessCheck) {
			if (etyKey.getEtykeyi() == 0 && origElements[0].getElementData().getProtyps() == ElementKindEnum.KIND_PAGE.value) {
				keyInfo = new KeyInfo(0);
			} else {
				keyInfo = masterDataCache.getElementKeyInfo(etyKey);
			}
		}

		FieldScopeEnum[] scopes = null;

		// When scoping checks are off, scopes stays null just like scopeInfo, and both reach
		// persistence.update as null.
		if (!noScopingCheck) {
			scopes = ElementScope.noScope;
		}

		int last = editElements.length - 1;

		// These defaults apply to every pair but the last; the last iteration overrides them, and
		// the next call resets them here.
		persistableElement.setKeepComponentPlacement(true);
		persistableElement.setEraseSquinchData(false);
		
		for (int i = 0; i < editElements.length; i++) {
			
			// on the last iteration apply all scopes and erase the squinch data
			if (i == last) {
				if (!noScopingCheck) {
					scopes = ElementScope.allScopes;
				}
				persistableElement.setKeepComponentPlacement(keepComponentPlacement);
				persistableElement.setEraseSquinchData(true);
			}
			
			Element edited = editElements[i];
			Element original = origElements[i];

			persistence.update(edited.getElementData(), edited.getDescriptionData(), original.getElementData(), original.getDescriptionData(), scopeInfo, scopes, keyInfo);

		}
	}
}
