/*
 * ElementTool writes element transfer objects as element rows and copies or moves elements into
 * target variants and onto a document's page range, checking the user's rights first. saveElements
 * turns each ElementTO into a ProData, inserts the new ones through ElementCreator and updates the
 * existing ones through ElementUpdater, collecting every written key in the shared changedElements
 * list. copy checks create rights, resolves source keys to concrete variants and drops page-kind
 * rows. It then either hands a same-prokatkeyi move to changeElementPageRange, or copies through
 * ElementEquivalencyHandler or ElementCopier and places the results on the target document's
 * pages. changeElementPageRange reads the document's page range, checks move rights, and either
 * moves the elements or moves and copies them.
 */
package com.drasalor.webservices.common.lfc.element.dataloader;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementCreator;
import com.drasalor.lago.lfc.element.ElementEquivalencyHandler;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.ElementPageMover;
import com.drasalor.lago.lfc.element.ElementUpdater;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.tools.ElementTOHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElementTool
{
	private final DataSetLoader loader;
	/**
	 * Only added to, never cleared here, so keys accumulate over successive saveElements calls on
	 * one instance; getChangedElements hands out this same live list.
	 */
	private final List<ProKeyObj> changedElements = new ArrayList<>();
	private final SQLAccess sqlAcc;
	private final Locale locale;
	private final RightsChecker rightsChecker;
	private final IAccessor centralConfigAcc;
	/**
	 * Cache for loadElement, keyed by the key exactly as requested, so a key with variant 0 and
	 * its resolved variant key are cached as separate entries.
	 */
	private Map<ProKeyObj, ProData> mapProKeys = new HashMap<ProKeyObj, ProData>();


	public ElementTool(SQLAccess sqlAcc, Locale locale, final IMasterAccessor masterAccessor, IAccessor centralConfigAcc)
	{
		this.loader = new DataSetLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
		this.locale = locale;
		rightsChecker = masterAccessor.getRightsChecker();
		this.centralConfigAcc = centralConfigAcc;
	}

	public List<ProKeyObj> getChangedElements()
	{
		return changedElements;
	}

	/**
	 * Appends one check digit, the sum of each decimal digit times its 1-based position, mod 10;
	 * for key 123 that is 1*1 + 2*2 + 3*3 = 14, digit 4, result "1234".
	 */
	public static String calcChecksum(int key) {
		String aBuf;

		aBuf = String.valueOf(key);

		int checksum = 0;

		for (int i = 0; i < aBuf.length(); i += 1) {
			char c = aBuf.charAt(i);
			int cval = Character.getNumericValue(c);
			checksum += cval * (i + 1);
		}

		checksum = checksum % 10;

		return "" + key + checksum;
	}

	/**
	 * Element key 0 marks a new element; any other key is looked up by element key plus variant
	 * key among the rows loaded in one batch.
	 */
	public List<ProKeyObj> saveElements(List<Object> elements) throws ComoException {
		
		List<ElementTO> elementTOs = new ArrayList<>();
		
		Map<ProData,ProData> oldNewProMap = new HashMap<>();
		List<ProData> newProDatas = new ArrayList<>();
		
		List<ProKeyObj> existingElements = new ArrayList<>();
		
		// Objects that are not ElementTO are ignored, and only non-zero keys go into the batch
		// load.
		for (Object o : elements) {
			if(o instanceof ElementTO elementTO) {			
				elementTOs.add(elementTO);
				if(elementTO.getElementKey() != 0) {
					ProKeyObj existingPro = new ProKeyObj(elementTO.getElementKey(), elementTO.getVariantKey());
					existingElements.add(existingPro);
				}				
			}
		}
		
		ProData[] existingProData = loader.loadSorted(existingElements.toArray(ProKeyObj[]::new), ProData.class);
		List<ProData> existingElementData = Arrays.stream(existingProData).filter(ProData.class::isInstance).map(ProData.class::cast).toList();
		
		for (ElementTO elementTO : elementTOs) {
			
			ProData proData = null;
			
			if(elementTO.getElementKey() != 0) {
				for(ProData loaded : existingElementData) {
					// Both keys must match, because one element key can have rows for several
					// variants.
					if ( loaded.getProkeyi() == elementTO.getElementKey() && loaded.getProkavkeyi() ==  elementTO.getVariantKey()) {
						proData = loaded;
						break;
	                }
				}
			} else {
				proData = new ProData();
			}
			
			// An existing key with no loaded row ends the method at once, returning
			// changedElements without inserting or updating anything for this call.
			if (proData == null) {
				return changedElements;
			}
			
			// Conversion works on a clone so the loaded row stays unchanged and can serve as the
			// before state for the update; a null result skips this element.
			ProData changedProData = ElementTOHelper.convertElementTO2ProData(proData.clone(), elementTO);
			
			if (changedProData == null) {
				continue;
			}
			
			if (elementTO.getElementKey() == 0) {
				newProDatas.add(changedProData);
			}
			else {
				oldNewProMap.put(proData, changedProData);
			}
			
		}
		
		// Holds the key of the last inserted row; every new element after the first is given that
		// key before its insert, so the first insert's key is preset on the rest.
		int probaseKey = 0;
		
		for (ProData newElement : newProDatas) {
			
			if(probaseKey != 0) {
				newElement.setProkeyi(probaseKey);
			}
			
			BloData description = null;
			ScopeInfo scopeInfo = null;
			KeyInfo keyInfo = null;
			ElementCreator elementCreator = new ElementCreator(sqlAcc, newElement, description, scopeInfo, keyInfo);
			elementCreator.insert();
			// The stored key is read back and written into the data so createKeyObj reports the
			// key actually written.
			probaseKey = elementCreator.getStoredElementKey().getProkeyi();
			newElement.setProkeyi(probaseKey);
			
			changedElements.add(newElement.createKeyObj());
		}
		
		if (oldNewProMap.size() > 0 ) {
			ScopeInfo scopeInfo = null;
			KeyInfo keyInfo = null;
			// A single updater is reused for every entry, each update limited to the global field
			// scope.
			ElementUpdater elementUpdater = new ElementUpdater( sqlAcc, scopeInfo, keyInfo );
			FieldScopeEnum[] fieldScopes = new FieldScopeEnum[]{FieldScopeEnum.SCOPE_GLOBAL};
			
			for (Map.Entry<ProData, ProData> entry : oldNewProMap.entrySet()) {
				
				ProData originalElement = entry.getKey();
				ProData editedElement = entry.getValue();
				
				Element origElement = new Element();
				origElement.setElement(originalElement);
				
				Element editElement = new Element();
				editElement.setElement(editedElement);
				
				elementUpdater.setElement(origElement, editElement, fieldScopes);
				
				elementUpdater.update();
				
				// The original row's key is recorded; it has the same element and variant key as
				// the edited clone.
				changedElements.add(originalElement.createKeyObj());
			}
		}
		
		return changedElements;
	}

	/**
	 * Changes the settings object passed in: page bounds, sourceElementKeys and possibly
	 * targetVariants are overwritten and later read by the copier and mover.
	 */
	public List<ProKeyObj> copy(SQLAccess sqlAccess, ElementCopySettings elementCopySettingsCopy) throws ComoException {
	
		if( elementCopySettingsCopy.resetWorkpage) {
			elementCopySettingsCopy.pageFrom = 0;
			elementCopySettingsCopy.pageTo = 0;
		}
		
		ElementRightsChecker eleRightsChecker = rightsChecker.createElementRightsChecker();
		
		// Element create rights must hold overall and for each target variant; article rights are
		// checked only with copyMissingArticles, and component rights only when copyComponents is
		// also set.
		boolean may = eleRightsChecker.mayCreateElement();
		if ( may )
		{
			for ( KavKeyObj targetKav : elementCopySettingsCopy.targetVariants ) {
				may = eleRightsChecker.mayCreateElement( targetKav, false );
				if ( !may )
					break;
			}
		}
		if ( may && elementCopySettingsCopy.copyMissingArticles )
		{
			ArticleRightsChecker artRightsChecker = rightsChecker.createArticleRightsChecker();
			may = artRightsChecker.mayCreateArticle();
			if ( may )
			{
				for ( KavKeyObj targetKav : elementCopySettingsCopy.targetVariants )
				{
					may = artRightsChecker.mayCreateArticle( targetKav, false );
					if ( !may )
						break;
				}
			}
			if ( may && elementCopySettingsCopy.copyComponents )
			{
				ComponentRightsChecker compRightsChecker = rightsChecker.createComponentRightsChecker();
				may = compRightsChecker.mayCreateComponent();
			}
		}
		if ( !may ){
			Logger.APPLICATION.log( "User does not have permission to create elements." );
			throw ErrorsFactory.createException( ErrorId.PERMISSION_DENIED, locale );
		}

		List<ProKeyObj> tempSourceElements = new ArrayList<>();
		ElementLoader eleLoader = new ElementLoader( sqlAccess );
		// A key with variant 0 is resolved through getElementRow to one concrete variant row; keys
		// that already carry a variant are added only once.
		for ( ProKeyObj sourceElementKey : elementCopySettingsCopy.sourceElementKeys )
		{
			if(sourceElementKey.getProkavkeyi() != 0) {
				if(!tempSourceElements.contains(sourceElementKey)) {
					tempSourceElements.add(sourceElementKey);
				}
			}
			else {
				ProData proVariant = eleLoader.getElementRow( sourceElementKey.getProkeyi() );
				tempSourceElements.add( proVariant.createKeyObj() );
			}
					
		}
		
		elementCopySettingsCopy.sourceElementKeys = tempSourceElements.toArray( new ProKeyObj[ tempSourceElements.size() ] );

		ProData[] sourceEleData = loader.loadAll( elementCopySettingsCopy.sourceElementKeys, ProData.class );
		
		tempSourceElements = new ArrayList<>();
		// Page-kind elements are removed from the sources, so they are never copied or moved.
		for(ProData s : sourceEleData) {
			if((s.getProtyps() != ElementKindEnum.KIND_PAGE.value)) {
				tempSourceElements.add(s.createKeyObj());
			}
		}
		
		elementCopySettingsCopy.sourceElementKeys = tempSourceElements.toArray( new ProKeyObj[ tempSourceElements.size() ] );
		
		// A move-only request onto a document compares the first loaded source row's prokatkeyi
		// with the first target variant's kavkatkeyi; when they match, the distinct element keys
		// are moved and that result returned without copying.
		if( ( elementCopySettingsCopy.targetDokKeyi > 0 && elementCopySettingsCopy.onlyMoveAndDontCopyElement ) ) {
			int katkeyi = sourceEleData[0].getProkatkeyi();
			KavData targetKav = (KavData) loader.load( elementCopySettingsCopy.targetVariants[0] );
			int targeKatkeyi = targetKav.getKavkatkeyi();
			if( katkeyi == targeKatkeyi ) {	
				List<Integer> moveProkeyis = new ArrayList<>();
				for(ProKeyObj e : elementCopySettingsCopy.sourceElementKeys) {
					if(! moveProkeyis.contains(e.getProkeyi())) {
						moveProkeyis.add(e.getProkeyi());
					}							
				}	
				int[] elementkeyis = new int[moveProkeyis.size()];
				for(int i=0; i< elementkeyis.length; i++) {
					elementkeyis[i] = moveProkeyis.get(i);
				}
				return changeElementPageRange(sqlAccess, elementkeyis, elementCopySettingsCopy.targetDokKeyi,
						elementCopySettingsCopy);
			}
		}
		
		// Skipped only when both resetWorkpage and onlyMoveAndDontCopyElement are set; with the
		// config flag, the targets become the document's existing variants.
		if( ( elementCopySettingsCopy.targetDokKeyi > 0 && !(elementCopySettingsCopy.resetWorkpage && elementCopySettingsCopy.onlyMoveAndDontCopyElement) ) ) {
			// If enabled in the central configuration, restrict element creation/move by variant.
			boolean restrictVariants = this.centralConfigAcc.getBooleanValue( "LAGO", "Elements", "RestrictedElementCreation", false );
			if( restrictVariants ) {
				// get variant key set
				List<KavKeyObj> targetKavList = DocumentVariantsLoader.getExistingDocumentVariants( sqlAccess, elementCopySettingsCopy.targetDokKeyi );
				// check if a variant key arrived, do nothing if not
				if( targetKavList == null || targetKavList.isEmpty() ) {
					// The target document has no variants, so nothing is copied and an empty list
					// is returned.
					return Collections.emptyList();
				}
				elementCopySettingsCopy.targetVariants = targetKavList.toArray( new KavKeyObj[ 0 ] );
			}
		}
		
		ElementChangeLog changes;
		if ( elementCopySettingsCopy.magicGroupStructure ) {			
			ElementEquivalencyHandler tool = new ElementEquivalencyHandler( sqlAccess );
			changes = tool.copy( elementCopySettingsCopy.sourceElementKeys,
				elementCopySettingsCopy.targetVariants, elementCopySettingsCopy, elementCopySettingsCopy.copyGroups,
				elementCopySettingsCopy.addGroups, true, false );
		} else {
			ElementCopier copier = new ElementCopier( sqlAccess );
			changes = copier.copy( elementCopySettingsCopy.sourceElementKeys, elementCopySettingsCopy.targetVariants, elementCopySettingsCopy );
		}
		
		List<ProKeyObj> result = new ArrayList<>();
		// For each new-key pair the map value is added before its key, then activated and changed
		// keys follow.
		changes.getNewProKeys().entrySet().forEach( e -> {
			result.add( e.getValue() );
			result.add( e.getKey() );
		} );
		result.addAll( changes.getActivatedProKeys() );
		result.addAll( changes.getChangedProKeys() );
			
		List<ProKeyObj> eleResult = new ArrayList<>();
		
		// Keeps positive keys whose element key is not among the sources, so the result holds only
		// copies, whatever their variant.
		for(ProKeyObj proKeyObj : result) {
			if(proKeyObj.getProkeyi() > 0 && !isContained(proKeyObj, elementCopySettingsCopy.sourceElementKeys)) {
				eleResult.add(proKeyObj);
			}
		}

		// Copies are placed on the target document's pages unless resetWorkpage was set; the list
		// returned by the move is not used here.
		if( elementCopySettingsCopy.targetDokKeyi > 0 && !elementCopySettingsCopy.resetWorkpage ) {
			List<Integer> moveProkeyis = new ArrayList<>();
			for(ProKeyObj e : eleResult) {
				if(! moveProkeyis.contains(e.getProkeyi())) {
					moveProkeyis.add(e.getProkeyi());
				}							
			}
			int[] elementkeyis = new int[moveProkeyis.size()];
			for(int i=0; i< elementkeyis.length; i++) {
				elementkeyis[i] = moveProkeyis.get(i);
			}
			changeElementPageRange(sqlAccess, elementkeyis, elementCopySettingsCopy.targetDokKeyi, elementCopySettingsCopy);
		}
		
		return eleResult;
	}

	/**
	 * With variant 0 the element row is found by element key alone, otherwise the exact variant is
	 * loaded; either result is cached under the requested key.
	 */
	private ProData loadElement( ProKeyObj proKeyObj ) throws ComoException
	{
		ProData result = mapProKeys.get( proKeyObj );
		if( null == result ) {
			if( 0 == proKeyObj.getProkavkeyi() ) {
				ElementLoader eleLoader = new ElementLoader( sqlAcc );
				result = eleLoader.getElementRow( proKeyObj.getProkeyi() );
				mapProKeys.put( proKeyObj, result );
			} else {
				result = (ProData) loader.load( proKeyObj );
				mapProKeys.put( proKeyObj, result );
			}
		}
		return result;
	}
	
	/**
	 * Returns the components of the element for its own variant plus those stored with variant 0.
	 */
	private List<KomData> loadCmps( ProData p ) throws ComoException
	{
		String c = "SELECT %A FROM kom WHERE komprokeyi = :1 AND ( komkavkeyi = :2 OR komkavkeyi = 0 )";
		c = DataHandler.parseSQL( new KomData(), c, null, null, false );
		sqlAcc.compile( c );
		sqlAcc.bind( 0, p.getProkeyi() );
		sqlAcc.bind( 1, p.getProkavkeyi() );
		sqlAcc.execute();
		KomData k = new KomData();
		List< KomData > result = new ArrayList< KomData >(); 
		while( DataHandler.fetchRow( k, sqlAcc, null ) ) {
			// The fetch refills the same KomData on every row, so each row is cloned before it is
			// stored.
			result.add( k.clone() );
		}
		return result;
	}

	/**
	 * A null or empty key array returns an empty list without reading the document.
	 */
	public List<ProKeyObj> changeElementPageRange( SQLAccess sqlAcc, int[] elementkeyis, int dokkeyi, ElementCopySettings settings ) throws ComoException
	{
		if ( ( elementkeyis != null ) && ( elementkeyis.length >= 1 ) )
		{
			// These stay -1 when the document row is not found, and are then passed to the rights
			// check and the mover.
			int doksnei = -1;
			int doksnli = -1;
			int katkeyi = -1;
			List<KavKeyObj> targetVariants = new ArrayList<KavKeyObj>();
			
			String command = "SELECT doksnei, doksnli, dokkatkeyi, dokkavkeyi FROM dok WHERE dokkeyi = :1 ";
			sqlAcc.compile( command );
			sqlAcc.bind( 0, dokkeyi );
			sqlAcc.execute();				
			if ( sqlAcc.fetch() )
			{
				doksnei = sqlAcc.getLongValue( 0 );
				doksnli = sqlAcc.getLongValue( 1 );
				katkeyi	= sqlAcc.getLongValue( 2 );
				targetVariants.add( new KavKeyObj( sqlAcc.getLongValue( 3 ) ) );
			}
			// The select is ended before sqlAcc is handed to the loader and mover.
			sqlAcc.endSelect();
			
			ElementLoader eleLoader = new ElementLoader( sqlAcc );
			List<ProKeyObj> allEleKeys = new ArrayList<ProKeyObj>();
			// Rights are checked for every variant of each element, not only for the variants
			// given.
			for ( int i = 0; i < elementkeyis.length; i++ ) {
				ProKeyObj[] allVars = eleLoader.getAllElementVariants( elementkeyis[i] );
				allEleKeys.addAll( Arrays.asList( allVars ) );
			}
	
			boolean mayMove = rightsChecker.createElementRightsChecker().mayMoveElements( allEleKeys.toArray( new ProKeyObj[allEleKeys.size()] ), 
				new KatKeyObj( katkeyi ), 
				doksnei, 
				doksnli).isGranted();
			if ( !mayMove ){			
				Logger.APPLICATION.log( "User does not have permission to move elements." );
				throw ErrorsFactory.createException( ErrorId.PERMISSION_DENIED, locale );
			}
			
			ElementPageMover mover = new ElementPageMover( sqlAcc );
			
			boolean copyNeccessary = false;
			// Only the first variant's row decides: a prokatkeyi different from the document's
			// forces a move with copy.
			ProData proData = (ProData) loader.load( allEleKeys.get( 0 ) );
			if (proData.getProkatkeyi() != katkeyi) 
			{
				copyNeccessary = true;
			}
			
			// Set in both branches, so the caller's settings object keeps this flag afterwards.
			settings.allocateNewElementKeys = true;

			if ( !copyNeccessary )
			{
				ProKeyObj[] changed = mover.moveElements(elementkeyis, doksnei, doksnli, false, settings.unplaceComponents);
				return Arrays.asList(changed);
			} else
			{
				List<ProKeyObj> changed = new ArrayList<ProKeyObj>();

				// settings.copyGroups is passed for both group parameters, and the document's
				// variant is the only copy target.
				ElementPageMover.MoveAndCopyElementsParam param = new ElementPageMover.MoveAndCopyElementsParam( allEleKeys.toArray( new ProKeyObj[ 0 ] ), new PageRange( doksnei, doksnli ), settings.copyGroups, settings.copyGroups, targetVariants.toArray( new KavKeyObj[ 0 ] ), settings, true );
				
				ElementChangeLog changes = mover.moveAndCopyElements( param );

				List<ProKeyObj> copiedElements = new ArrayList<ProKeyObj>();
				// Every changed key is returned; positive keys other than the moved element keys
				// are collected once and then placed on the page range by the second move.
				for ( ProKeyObj p : changes.getChangedProKeys() ) {
					for ( int i = 0; i < elementkeyis.length; i++ ) {
						if ( ( p.getProkeyi() != elementkeyis[i] ) && ( p.getProkeyi() > 0 ) )
						{
							if ( !copiedElements.contains( p ) )
							{
								copiedElements.add( p );
							}
						}
					}
					changed.add( p );
				}

				mover.moveElements( copiedElements.toArray( new ProKeyObj[ 0 ] ), doksnei, doksnli, settings.copyGroups, settings.unplaceComponents );

				return changed;
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * Compares element keys only, so any variant of a source element counts as contained.
	 */
	private boolean isContained(ProKeyObj proKey, ProKeyObj[] sourceElements) {
		for(ProKeyObj p:sourceElements) {
			if(p.getProkeyi() == proKey.getProkeyi()) {
				return true;
			}
		}
		return false;
	}

}
