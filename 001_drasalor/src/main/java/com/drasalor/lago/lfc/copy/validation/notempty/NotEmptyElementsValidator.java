/*
 * Finds elements that are missing required user fields, and optionally their articles, and turns
 * any it finds into a denied copy permission. doMayCopy runs the element check and the article
 * check only when the settings enable them, and merges their results. Each check passes the keys
 * through a PermissionChunker, so every chunk is worked on by itself. For one chunk of elements,
 * the code looks up the element types, builds an ElementFilter query with one required-field group
 * per type, limits the query to the chunk's keys, and reports every element it matches. Articles
 * are collected through the aez link and passed to NotEmptyArticlesValidator.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidator;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NotEmptyElementsValidator extends NotEmptyValidator<ProKeyObj> {

	@Override
	protected CopySourcePermission<EmptyItem> doMayCopy( List<ProKeyObj> sourceKeys ) throws ComoException {
		// Starting from a granted permission means that when neither setting is enabled, the copy
		// is allowed without running any query.
		CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();
		if ( getSettings().isElement() ) {
			permission =  permission.merge( doCheckElements( sourceKeys ) );
		}
		if ( getSettings().isArticle() ) {
			permission =  permission.merge( doCheckArticles( sourceKeys ) );
		}
		return permission;
	}

	protected CopySourcePermission<EmptyItem> doCheckElements( List<ProKeyObj> elementKeys ) throws ComoException {
		// Each chunk that the chunker hands to doWork is checked on its own by doCheckElements0,
		// so no single query has to cover the whole key list.
		return doCall( new CopySourceValidator<ProKeyObj, EmptyItem>.PermissionChunker( elementKeys ) {
			@Override
			protected CopySourcePermission<EmptyItem> doWork( List<ProKeyObj> chunk ) throws ComoException {
				return doCheckElements0( chunk );
			}} );
	}

	/**
	 * With type A requiring field x and type B requiring nothing, the query becomes ( ( type=A AND
	 * ( x='' OR x IS NULL ) ) ) AND ( key list ), using the operator codes documented in
	 * NotEmptyValidator. Type B adds nothing to it.
	 */
	private CopySourcePermission<EmptyItem> doCheckElements0( List<ProKeyObj> elementKeys ) throws ComoException {
		CopySourcePermission<EmptyItem> permission =CopySourcePermission.granted();
		List<ElementType> elementTypes = getElementTypes( elementKeys );
		LinkedList<SearchItemData> query = new LinkedList<SearchItemData>();
		for ( ElementType elementType : elementTypes ) {
			// An OR joins the group for this type to the previous group. It is only added when an
			// earlier group exists, and it is removed again below if this type adds nothing.
			if ( query.size() > 0 ) {
				query.add( SearchItemDataExt.create( (short) 51 ) );
			}
			int size = query.size();
			query.add( SearchItemDataExt.create( (short) 8 ) );
			// The first key only supplies the table name, so the chunk must not be empty. Only
			// defined fields whose DB name starts with "provf" are considered, and each group is
			// limited to elements of this type's etykeyi.
			if ( addNotEmptyFields( query, elementType, elementKeys.get( 0 ), "provf" , ProData.getProFieldName( 3 ), elementType.getElementTypeDataKey().getEtykeyi() ) ) {
				query.add( SearchItemDataExt.create( (short) 9 ) );
			} else {
				// This type has no required fields, so the opening bracket added above is taken
				// back.
				query.removeLast();
			}
			// If the size is back to where it was before the bracket, this type added nothing, and
			// the OR added for it is now the last item; removing it keeps the query from ending in
			// a dangling OR. For the first type the query is empty, so nothing is removed.
			if ( query.size() > 0 && size == query.size() ) {
				query.removeLast();
			}
		}
		// If no element type has a required field, no query runs and the chunk stays granted.
		if ( query.size() > 0 ) {
			query.add( SearchItemDataExt.create( (short) 50 ) );
			addLongKeys( query, elementKeys );
			List<ProKeyObj> emptyKeys = getElements( query );
			// Every element the filter returns has at least one required field that is empty or
			// null, and it is reported as an EmptyItem.
			if ( emptyKeys.size() > 0 ) {
				List<EmptyItem> list = EmptyItem.fromPRO( emptyKeys );
				permission = CopySourcePermission.denied( list );
			}

		}
		return permission;
	}

	protected CopySourcePermission<EmptyItem> doCheckArticles( List<ProKeyObj> elementKeys ) throws ComoException {
		return doCall( new CopySourceValidator<ProKeyObj, EmptyItem>.PermissionChunker( elementKeys ) {
			@Override
			protected CopySourcePermission<EmptyItem> doWork( List<ProKeyObj> chunk ) throws ComoException {
				return doCheckArticles0( chunk );
			}} );
	}

	private CopySourcePermission<EmptyItem> doCheckArticles0( List<ProKeyObj> elementKeys ) throws ComoException {
		CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();
		// Articles are found through their aez links to the chunk's elements. The required-field
		// check on them is left to NotEmptyArticlesValidator, which gets this validator's catalog
		// type and cursor factory.
		List<ArtKeyObj> articleKeys = getArticles( elementKeys );
		if ( articleKeys.size() > 0 ) {
			NotEmptyArticlesValidator artval = new NotEmptyArticlesValidator();
			artval.setCatalogTypeKey( getCatalogTypeKey() );
			artval.setCursorFactory( getCursorFactory() );
			permission = artval.doCheckArticles( articleKeys );
		}
		return permission;
	}

	/**
	 * Only the prokeyi part of each key is used to find element types, and the set removes
	 * duplicates before the IN clauses are built. An ety key that the master-data hierarchy cannot
	 * resolve is skipped, so elements of that type are never checked.
	 */
	private List<ElementType> getElementTypes( List<ProKeyObj> elementKeys ) throws ComoException {
		Set<Integer> baseKeys = new HashSet<Integer>(  );
		for( ProKeyObj proKey : elementKeys ) {
			baseKeys.add( proKey.getProkeyi() );
		}
		Set<EtyKeyObj> etyKeys  = new HashSet<EtyKeyObj>(  );
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			for ( String inProKey : SqlTools.getInClauses( baseKeys, new SqlTools.IntegerDescriptor() ) ) {
				sqlAcc.compile( "SELECT DISTINCT proetykeyi FROM pro WHERE prokeyi IN " + inProKey);
				sqlAcc.execute();
				while ( sqlAcc.fetch() ) {
					int nEtyKey = sqlAcc.getLongValue( 0 );
					etyKeys.add( new EtyKeyObj( nEtyKey ) );
				}
			}
		}
		List<ElementType> elementTypes = new ArrayList<ElementType>(  );
		ElementTypeHierarchyAccessor elementTypeLookUp = getMasterData().getElementTypes( getCatalogTypeKey() );
		for ( EtyKeyObj etyKey : etyKeys ) {
			ElementType elementType = elementTypeLookUp.getElementType( etyKey );
			if ( elementType != null ) {
				elementTypes.add( elementType );
			}
		}
		return elementTypes;
	}

	private List<ProKeyObj> getElements( List<SearchItemData> query ) throws ComoException {
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			ElementFilter filter = new ElementFilter( sqlAcc );
			SearchfilterData[] result = filter.getEleKeys( null, null, query.toArray( new SearchItemData[query.size()] ), false, new SortItemData[0], false, false );
			List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
			for ( SearchfilterData item : result ) {
				// Each result row is turned back into an element key built from its key and its
				// kav key.
				ProKeyObj elementKey = new ProKeyObj( item.getKey(), item.getKavkey() );
				elements.add( elementKey );
			}
			return elements;
		}
	}

	private List<ArtKeyObj> getArticles( List<ProKeyObj> elementKeys ) throws ComoException {
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			// The list starts as the immutable empty list. It is replaced by a query result until
			// one is non-empty, so addAll is only called on lists returned by query.list().
			List<ArtKeyObj> articleKeys = Collections.emptyList();
			for ( String inPro : SqlTools.getInClauses( elementKeys, new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) ) ) {
				// An article matches when an aez row links it, with the same kav key, to one of
				// the chunk's (prokeyi, kavkeyi) pairs.
				Query<ArtKeyObj> query = new Query<ArtKeyObj>( "SELECT %A FROM art, aez WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN " + inPro, ArtKeyObj.class, sqlAcc );
				if ( articleKeys.isEmpty() ) {
					articleKeys = query.list();
				} else {
					articleKeys.addAll( query.list() );
				}
			}
			return articleKeys;
		}
	}
}
