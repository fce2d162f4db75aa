/*
 * Answers document-folder queries for one session: all group entries of a folder's threading tree,
 * all documents of a folder, or the documents of one group, each optionally narrowed by variant.
 * The folder configuration and the group lookup come from the session cache keyed by request id.
 * getDokFolderAllGroups forces a fresh configuration and fills the lookup, so it must run before
 * getDokFolderGroupDoks with the same id, which passes no hierarchy key and reads group paths from
 * that lookup. Every document result goes through filterDokkeysByVariants.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.search.Thr2GroupCriteriaLookup;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DokSearchfolderLoader extends BaseSearchfolderConfigLoader {
	
	private final ExtendableSession session;

	public DokSearchfolderLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, ExtendableSession session ) {
		super(cursorFactory, masterAccessor);
		this.session = session;
	}

	/**
	 * Loads one level of groups below parentThrkey; a null parent means the top level, with level
	 * 0 and an empty criteria path. Registering each loaded value in the lookup under the parent
	 * yields its ThrData. Returns null, not an empty list, when the level has no values.
	 */
	private <KeyType extends DataSetKey> List<ThrData> getGroups(	int requestId,
																	ThrKeyObj parentThrkey, 
																	SearchfolderContentLoader folder, 
																	Thr2GroupCriteriaLookup thr2GroupCriteriaLookup 
																																				) throws ComoException {
		int parentLevel = (null==parentThrkey)
								?0
								:thr2GroupCriteriaLookup.getLevel(parentThrkey);
		List<DataSet> groupCriterias = (null==parentThrkey)
											?new ArrayList<DataSet>()
											:thr2GroupCriteriaLookup.getGroupPath(parentThrkey );
		DataSet[] groupvalues = folder.loadGroupLevel( groupCriterias );
		List<ThrData> groups = null;
		if( (null!=groupvalues)&&(0<groupvalues.length) ) {
			groups =new ArrayList<ThrData>( groupvalues.length );
			for(int i=0; i< groupvalues.length; i++) {
				ThrData thr = thr2GroupCriteriaLookup.add( folder, parentThrkey,parentLevel, groupvalues[i]);
				groups.add(thr);
			}
		}
		return groups;
	}
	
	/**
	 * Returns an empty array when the folder has no threading; otherwise it walks the group tree
	 * depth-first from the top level.
	 */
	public ThrData[] getDokFolderAllGroups(int requestId, HirKeyObj hirkey) throws ComoException {
		SearchfolderContentLoader folder = getFolderConfig(hirkey,true,session,requestId);

		if( !folder.isThreadingDefined() ) return new ThrData[0];
		
		Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(session, requestId);
	
		Set<ThrKeyObj> handled = new HashSet<ThrKeyObj>();
		List<ThrData> all = new ArrayList<ThrData>();
		recursion_getDokFolderAllGroups(handled, all, requestId, null, folder, thr2GroupCriteriaLookup);
		return all.toArray(new ThrData[all.size()]);
	}
	
	/**
	 * Appends a whole level before descending into each of its groups in turn, so top groups A and
	 * B with children A1 and B1 come out as A, B, A1, B1. The handled set skips a group key that
	 * was already expanded, which stops a repeated key from being expanded twice or looping.
	 */
	private void recursion_getDokFolderAllGroups(	Set<ThrKeyObj> handled,
													List<ThrData> collectingList,
													int requestId,
													ThrKeyObj parentThrkey, 
													SearchfolderContentLoader folder, 
													Thr2GroupCriteriaLookup thr2GroupCriteriaLookup ) throws ComoException {
		List<ThrData> current = getGroups( requestId,parentThrkey,folder,thr2GroupCriteriaLookup );
		if( (null!=current) && (!current.isEmpty()) ) {
			collectingList.addAll(current);
			for(int i=0; i< current.size(); i++) {
				ThrData thr = current.get(i);
				ThrKeyObj thrkey = thr.createKeyObj();
				if( handled.contains(thrkey) ) continue;
				handled.add(thrkey);
				recursion_getDokFolderAllGroups(handled,collectingList,requestId, thrkey,folder,thr2GroupCriteriaLookup);
			}
		}
	}
	
	/**
	 * Reuses the configuration cached for this request id, or builds one from hirkey when none is
	 * cached, then loads all of its documents sorted by the DocSortKeySnes field.
	 */
	public DokKeyObj[] getDokFolderAllDoks(int requestId, HirKeyObj hirkey, KavKeyObj[] kavkeys, PavKeyObj pavkey) throws ComoException {
		SearchfolderContentLoader folder = getFolderConfig(hirkey,false,session,requestId);
			SortItemData sortItem = new SortItemData();
			sortItem.setField(DocSortItemDataExt.DocSortKeySnes.value);
			DokKeyObj[] dokkeys =(DokKeyObj[]) folder.loadContent(sortItem);
			dokkeys = filterDokkeysByVariants(dokkeys,kavkeys,pavkey);
	
		return dokkeys;
	}		

	public DokKeyObj[] getDokFolderGroupDoks(int requestId, final ThrKeyObj thrkey, KavKeyObj[] kavkeys, PavKeyObj pavkey) throws ComoException {

		SearchfolderContentLoader folder = getFolderConfig(null,false,session,requestId);
		Thr2GroupCriteriaLookup thr2GroupCriteriaLookup = getThrLookup(session,requestId);
		// This is the criteria path the lookup stored for the group when getDokFolderAllGroups
		// built it.
		List<DataSet> groupsList = thr2GroupCriteriaLookup.getGroupPath(thrkey);

		SortItemData sortItem = new SortItemData();
		sortItem.setField(DocSortItemDataExt.DocSortKeySnes.value); 
		DokKeyObj[] dokkeys = (DokKeyObj[])folder.loadGroupContent( groupsList, sortItem );
		dokkeys = filterDokkeysByVariants(dokkeys,kavkeys,pavkey);
	
		return dokkeys;
	}
	
	private DokKeyObj[] filterDokkeysByVariants(DokKeyObj[] dokkeys, KavKeyObj[] kavkeys, PavKeyObj pavkey) throws ComoException {
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
		// With a variant key, the document keys become an IN clause over (dokkeyi, dokkavkeyi)
		// pairs, which the document filter runs together with pavkey; its result replaces the
		// array.
		if( null!=pavkey ) {
			SearchItemData[] searchItems = new SearchItemData[1];

			InClauseCreator gen = new InClauseCreator( true, "(dokkeyi,dokkavkeyi)" );		
			for(int i=0; i< dokkeys.length; i++) {
				gen.addkey(dokkeys[i].getDokkeyi(),dokkeys[i].getDokkavkeyi());
			}
			searchItems[0] = SearchItemDataExt.create(gen.getClause());
	
			DocumentFilter filter = new DocumentFilter(sqlAccess);
			
			dokkeys =  DocumentFilter.getDokkeys(filter.getDokkeys(null, null, pavkey, searchItems,null));
		}

		// Without a variant list, the documents skip the variant and equivalence steps.
		if( null==kavkeys ) {
			return dokkeys;
		}
		
		Set<Integer> dokkeyis = new HashSet<Integer>();
		Set<KavKeyObj> kavset = new HashSet<KavKeyObj>( Arrays.asList(kavkeys) );
		List<DokKeyObj> doks = new ArrayList<DokKeyObj>(dokkeys.length);
		// One probe key is reused for every lookup; it is only passed to contains and never
		// stored, so changing it on each pass does not disturb the set.
		KavKeyObj dokkavref = new KavKeyObj();
		for(int i=0; i< dokkeys.length; i++ ) {
			dokkavref.setKavkeyi(dokkeys[i].getDokkavkeyi());
			if( kavset.contains(dokkavref) ) {
				doks.add(dokkeys[i]);
				dokkeyis.add(dokkeys[i].getDokkeyi());
			}
		}
		
		

		// Collects the documents whose document number matched none of the wanted variants.
		// Example: keys (10,v1), (10,v2) and (11,v3) with wanted {v2} keep (10,v2), so 10 counts
		// as found and only (11,v3) lands here.
		Set<DokKeyObj> dokkeysRemoved = new HashSet<DokKeyObj>();
		for(int i=0; i< dokkeys.length; i++) {
			Integer dokkeyi = dokkeys[i].getDokkeyi();
			if( !dokkeyis.contains(dokkeyi) )dokkeysRemoved.add(dokkeys[i]);
		}

		if( (null!=dokkeys) && (0<dokkeys.length) ) {
			// The catalog is taken from the first document's variant, and the equivalence accessor
			// for that catalog serves all of the removed documents.
			KavKeyObj kavkey = new KavKeyObj(dokkeys[0].getDokkavkeyi() );
			DataSetLoader dao = new DataSetLoader(sqlAccess);
			KavData kav = (KavData) dao.load( kavkey  );
			if( null!=kav ) {
				KatKeyObj katkey = new KatKeyObj(kav.getKavkatkeyi());
				DocEquivalencyModel dveModel = new DocEquivalencyModel(sqlAccess);
				DocEquivalencyAccessor dveAcc = new DocEquivalencyAccessor(dveModel,katkey,(short)0);
				
				for(Iterator<DokKeyObj> it = dokkeysRemoved.iterator(); it.hasNext(); ) {
					DokKeyObj masterdokkey = it.next();
					// Equivalent documents whose variant key is in the wanted set are added, so in
					// the example (11,v3) can be replaced by an equivalent document in v2.
					DokKeyObj[] eqdokkeys = dveAcc.getEquivalentVariants(masterdokkey);
					for(int i=0; i< eqdokkeys.length; i++) {
						if( kavset.contains( new KavKeyObj(eqdokkeys[i].getDokkavkeyi()) )) doks.add(eqdokkeys[i]);
					}					
				}
			}
		}
		
		return doks.toArray( new DokKeyObj[doks.size()] );
		}
	}
	

}
