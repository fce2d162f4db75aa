/*
 * Checks projects by collecting the documents, elements and articles that belong to them, then
 * handing each non-empty set to the validator for that kind. The checks run in the order
 * documents, elements, articles, each only when the settings enable it, and their results are
 * merged. Every delegate validator gets this validator's catalog type key and cursor factory
 * before it is called.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collections;
import java.util.List;

public class NotEmptyProjectsValidator extends NotEmptyValidator<KatKeyObj> {

	@Override
	protected CopySourcePermission<EmptyItem> doMayCopy( List<KatKeyObj> sourceKeys ) throws ComoException {
		CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();
		if ( getSettings().isDocument() ) {
			permission = permission.merge( doCheckDocuments( sourceKeys ) );
		}
		if ( getSettings().isElement() ) {
			permission = permission.merge( doCheckElements( sourceKeys ) );
		}
		if ( getSettings().isArticle() ) {
			permission =  permission.merge( doCheckArticles( sourceKeys ) );
		}
		return permission;
	}

	protected CopySourcePermission<EmptyItem> doCheckDocuments( List<KatKeyObj> projectKeys ) throws ComoException {
		// Documents are gathered one IN clause at a time. As with the other collectors, an empty
		// result keeps the list replaceable, and later results are appended.
		List<DokKeyObj> documentKeys = Collections.emptyList();
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			for ( String inKatKey : SqlTools.getInClauses( projectKeys, new SqlTools.DataSetKeyDescriptor( KatKeyObj.class ) ) ) {
				Query<DokKeyObj> query = new Query<DokKeyObj>( "SELECT %A FROM dok WHERE dokkatkeyi IN " +  inKatKey, DokKeyObj.class, sqlAcc );
			if ( documentKeys.isEmpty() ) {
				documentKeys = query.list();
			} else {
				documentKeys.addAll( query.list() );
			}}
		}
		// With no documents there is nothing to check, so no delegate validator is created.
		if ( documentKeys.isEmpty() ) return CopySourcePermission.granted();
		NotEmptyDocumentsValidator val = new NotEmptyDocumentsValidator();
		val.setCatalogTypeKey( getCatalogTypeKey() );
		val.setCursorFactory( getCursorFactory() );
		return val.doCheckDocuments( documentKeys );
	}

	protected CopySourcePermission<EmptyItem> doCheckElements( List<KatKeyObj> projectKeys ) throws ComoException {
		List<ProKeyObj> elementKeys = Collections.emptyList();
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			for ( String inKatKey : SqlTools.getInClauses( projectKeys, new SqlTools.DataSetKeyDescriptor( KatKeyObj.class ) ) ) {
				// Selects every element whose project key is in the current IN clause, whatever
				// its kav key.
				Query<ProKeyObj> query = new Query<ProKeyObj>( "SELECT %A FROM pro WHERE prokatkeyi IN " +  inKatKey, ProKeyObj.class, sqlAcc );
			if ( elementKeys.isEmpty() ) {
				elementKeys = query.list();
			} else {
				elementKeys.addAll( query.list() );
			}}
		}
		if ( elementKeys.isEmpty() ) return CopySourcePermission.granted();
		NotEmptyElementsValidator val = new NotEmptyElementsValidator();
		val.setCatalogTypeKey( getCatalogTypeKey() );
		val.setCursorFactory( getCursorFactory() );
		// Calling doCheckElements directly skips the element validator's doMayCopy, so the
		// articles of these elements are not checked through it. Articles are covered by
		// doCheckArticles in this class.
		return val.doCheckElements( elementKeys );
	}

	protected CopySourcePermission<EmptyItem> doCheckArticles( List<KatKeyObj> projectKeys ) throws ComoException {
		List<ArtKeyObj> articleKeys = Collections.emptyList();
		try( SQLAccess sqlAcc = getCursorFactory().getCursor() ) {
			for ( String inKatKey : SqlTools.getInClauses( projectKeys, new SqlTools.DataSetKeyDescriptor( KatKeyObj.class ) ) ) {
				// An article belongs to a project when its kav row has that project's key.
				Query<ArtKeyObj> query = new Query<ArtKeyObj>( "SELECT %A FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi IN " + inKatKey, ArtKeyObj.class, sqlAcc );
				if ( articleKeys.isEmpty() ) {
					articleKeys = query.list();
				} else {
					articleKeys.addAll( query.list() );
				}
			}
		}
		if ( articleKeys.isEmpty() ) return CopySourcePermission.granted();
		NotEmptyArticlesValidator val = new NotEmptyArticlesValidator();
		val.setCatalogTypeKey( getCatalogTypeKey() );
		val.setCursorFactory( getCursorFactory() );
		return val.doCheckArticles( articleKeys );
	}
}
