/*
 * Implements the uniqueness-editing data access by switching on the dataset type. Articles, prices
 * and elements each go to their own key-info reader, updater and uniqueness check. The constructor
 * caches the master data accessor and the locale from the given master accessor. Every write,
 * check and field lookup takes its own cursor from the factory and closes it with
 * try-with-resources before returning.
 */
package com.drasalor.webservices.common.lfc.uniqueness.interaction;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleUniqueness;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeFieldsLoader;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.element.ElementUniqueness;
import com.drasalor.lago.lfc.elementtype.ElementTypeUpdater;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceUniqueness;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypesLoader;
import com.drasalor.webservices.common.lfc.price.PricesLoader;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditUniqueFieldsDbAccLfc implements IEditUniqueFieldsDbAccessor
{
	private final IMasterAccessor	masterAcc;
	private final IMasterDataAccessor masterDataAcc;
	private final Locale locale;
	/**
	 * Hands out a new SQLAccess for each call, and each method closes the cursor it took.
	 */
	private CMCursorFactory	cmcCursorFactory;
	private final RightsChecker rightsChecker;
	
	/**
	 * masterAcc must not be null. Its master data accessor, locale and rights checker are read
	 * once here and kept in fields.
	 */
	public EditUniqueFieldsDbAccLfc( IMasterAccessor masterAcc, CMCursorFactory cmcCursorFactory )
	{
		this.masterAcc = masterAcc;
		this.masterDataAcc = masterAcc.getMasterDataAccessor();
		this.locale = this.masterAcc.getLocale();
		this.cmcCursorFactory = cmcCursorFactory;
		this.rightsChecker = masterAcc.getRightsChecker();
	}

	@Override
	public KeyInfo getUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey ) throws ComoException 
	{
		// This method reads from master data only and never opens a cursor. Any dataset type other
		// than ART, PRS or PRO leaves fields null, so callers get null for those types.
		KeyInfo fields = null;
		switch ( datasetType ) {
		case DBOBJTYPE_ART:
			fields = masterDataAcc.getArticleKeyInfo( catalogTypeKey );
			break;
		case DBOBJTYPE_PRS:
			fields = masterDataAcc.getPriceKeyInfo( catalogTypeKey );
			break;
		case DBOBJTYPE_PRO:
			fields = masterDataAcc.getElementKeyInfo( catalogTypeKey );
			break;
		default:
			break;
		}
		return fields;
	}

	@Override
	public void setUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey, KeyInfo keyInfo ) throws ComoException 
	{
		// Price key info is also written through ArticleTypeUpdater on the same cursor.
		// Unsupported types open and close a cursor without writing anything.
		try ( SQLAccess sqlAcces = cmcCursorFactory.getCursor() )
		{
			switch ( datasetType ) {
			case DBOBJTYPE_ART:
				new ArticleTypeUpdater( sqlAcces, masterDataAcc ).setArticleKeyInfo( catalogTypeKey, keyInfo );
				break;
				case DBOBJTYPE_PRS:
					new ArticleTypeUpdater( sqlAcces, masterDataAcc ).setPriceKeyInfo( catalogTypeKey, keyInfo );
					break;
				case DBOBJTYPE_PRO:
					new ElementTypeUpdater( sqlAcces ).setElementKeyInfo( catalogTypeKey, keyInfo );
					break;
						default:
							break;
			}
		}
	}

	@Override
	public boolean checkUniqueFields( LagoDbObjType datasetType, KtyKeyObj catalogTypeKey, KeyInfo keyInfo ) throws ComoException 
	{
		// The value stays false for unsupported dataset types, so those always report as not
		// unique.
		boolean isUnique = false;
		try ( SQLAccess sqlAccess = cmcCursorFactory.getCursor() ) {
			switch ( datasetType ) {
			case DBOBJTYPE_ART:
				isUnique = ArticleUniqueness.checkKeyInfo(  sqlAccess, catalogTypeKey, keyInfo );
				break;
				case DBOBJTYPE_PRS:
					isUnique = PriceUniqueness.checkKeyInfo( sqlAccess, catalogTypeKey, keyInfo );
					break;
					case DBOBJTYPE_PRO:
						isUnique = ElementUniqueness.checkKeyInfo( sqlAccess, catalogTypeKey, keyInfo );
						break;
						default:
							break;
			}
		}
		return isUnique;
	}

	@Override
	public UserFieldTO[] getElementFields( EtyKeyObj elementTypeKey ) throws ComoException 
	{
		try ( SQLAccess sqlAccess = cmcCursorFactory.getCursor() ) {
			// Locale, rights checker and master data accessor are fetched from masterAcc again
			// here rather than taken from the cached fields.
			ElementTypesLoader loader = new ElementTypesLoader( sqlAccess, masterAcc.getLocale(), masterAcc.getRightsChecker(), masterAcc.getMasterDataAccessor() );
			return loader.getUserFields( elementTypeKey, true, true );
		}
	}

	@Override
	public UserFieldTO[] getArticleFields( AtyKeyObj articleTypeKey ) throws ComoException 
	{
		List<UserFieldTO> fieldList = new ArrayList<UserFieldTO>();
		try ( SQLAccess sqlAccess = cmcCursorFactory.getCursor() ) {
			// The article type is resolved in three steps: first its catalog type, then that
			// catalog's article-type hierarchy, then the ArticleType itself, which the fields
			// loader needs.
			KtyKeyObj catalogTypeKey = masterDataAcc.getCatalogType( articleTypeKey );
			ArticleTypeHierarchyAccessor artAcc = masterDataAcc.getArticleTypes( catalogTypeKey );
			ArticleType articleType = artAcc.getArticleType( articleTypeKey );
		ArticleTypeFieldsLoader loader = new ArticleTypeFieldsLoader( sqlAccess, masterDataAcc, masterAcc.getLocale() );
      fieldList = loader.getFields( articleType, true, true );
		}
		// The conversion runs after the try block, so the cursor is already closed by then. The
		// empty starting list is replaced by the loader's result.
		return fieldList.toArray( new UserFieldTO[fieldList.size()] );
	}

	@Override
	public UserFieldTO[] getPriceFields( AtyKeyObj articleTypeKey ) throws ComoException 
	{
		PricesLoader loader = null;
		try ( SQLAccess sqlAccess = cmcCursorFactory.getCursor() ) {
			// Values are formatted with a DefaultFormatter for the cached locale, and the cursor
			// closes after getUserFields returns.
			loader = new PricesLoader( sqlAccess, masterAcc, new DefaultFormatter( locale ) );
			return loader.getUserFields( articleTypeKey, true, true );
		}
	}

}
