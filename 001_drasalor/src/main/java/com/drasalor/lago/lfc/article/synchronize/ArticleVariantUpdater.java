/*
 * Copies selected field values from source article rows to their mapped target article rows and
 * writes back only the targets that changed. update(IBidirectionalMap) opens two cursors and hands
 * them to updateArticles, which reads source articles in chunks and looks up each mapped target by
 * key. For each target found, it loads the target's article type and scope info into the fields
 * and scopeInfo fields, which the getFieldDefinition and mayUpdate overrides read, so both must be
 * set before the inherited update call. setUpdatableFields narrows the field list for later runs,
 * and changed target keys are collected in the returned change log.
 */
package com.drasalor.lago.lfc.article.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public final class ArticleVariantUpdater extends AbstractFieldCopier
{
	/**
	 * Default field ids that may be copied; setUpdatableFields can only shrink this set, since it
	 * intersects with it.
	 */
	private static final int[] UPDATABLE_FIELDS = new int[] { 7, 8, 9, 10, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26 };
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor variantInfo;
	AtyKeyObj atyKey;
	/**
	 * Article type of the target currently being copied; it is null until the first target is
	 * found, and getFieldDefinition dereferences it.
	 */
	ArticleType fields;
	/**
	 * Scope info of the target currently being copied; it is null until the first target is found,
	 * and mayUpdate dereferences it.
	 */
	ScopeInfo scopeInfo;
	/**
	 * Starts as UPDATABLE_FIELDS, and each setUpdatableFields call intersects with the current
	 * value, so successive restrictions accumulate.
	 */
	private int[] currUpdateableFields;

	public ArticleVariantUpdater(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo)
	{
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.fields = null;
		this.scopeInfo = null;
		this.atyKey = new AtyKeyObj();
		currUpdateableFields = UPDATABLE_FIELDS;
	}

	/**
	 * Source rows are fetched in IN-clause chunks, while target rows are fetched one key at a time
	 * with a parameterized select compiled once and rebound for each target.
	 */
	private void updateArticles(IBidirectionalMap articleKeys, SQLAccess sourceReader, SQLAccess targetReader, SynchronizeChangeLog changes) throws ComoException
	{
		ArtKeyObj[] sourceArtKeys = (ArtKeyObj[]) articleKeys.valueArray(ArtKeyObj.class);
		// Each string is an IN list of (artkeyi, artkavkeyi) pairs that replaces $IN$ in the
		// source select below.
		String[] inClauses = SqlTools.getInClauses(sourceArtKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
		ArtData curSourceArticle = new ArtData();
		String artSelectCmd = DataHandler.parseSQL(curSourceArticle, "SELECT %A FROM %T", null, null, false);
		String sourceSelectBaseCmd = artSelectCmd + " WHERE (artkeyi,artkavkeyi) IN $IN$";
		String targetSelectBaseCmd = artSelectCmd + " WHERE artkeyi = :1 AND artkavkeyi = :2";
		targetReader.compile(targetSelectBaseCmd);
		for (int i = 0; i < inClauses.length; i++)
		{
			String cmd = StringTools.searchAndReplace(sourceSelectBaseCmd, "$IN$", inClauses[i]);
			// The source cursor is recompiled for every chunk because the statement text changes
			// with each IN list.
			sourceReader.compile(cmd);
			sourceReader.execute();
			while (sourceReader.fetch())
			{
				DataHandler.getRow(curSourceArticle, sourceReader, 0);
				ArtKeyObj curSourceArtKey = new ArtKeyObj(curSourceArticle.getArtkeyi(), curSourceArticle.getArtkavkeyi());
				// One source article can map to several targets, and each target gets its own
				// copy.
				ArtKeyObj[] curTargetArtKeys = (ArtKeyObj[]) articleKeys.keyArray(curSourceArtKey, ArtKeyObj.class);
				for (int j = 0; j < curTargetArtKeys.length; j++)
				{
					ArtData curTargetArticle = new ArtData();
					targetReader.bind(0, curTargetArtKeys[j].getArtkeyi());
					targetReader.bind(1, curTargetArtKeys[j].getArtkavkeyi());
					targetReader.execute();
					// When the target row is missing, found is false and the key is skipped
					// without being logged.
					boolean found = DataHandler.fetchRow(curTargetArticle, targetReader, null);
					// Ends the target select before the next bind, so the same compiled statement
					// can be reused for the next key.
					targetReader.endSelect();
					if (found)
					{
						// The target's article type, not the source's, decides which field
						// definitions and scopes apply.
						AtyKeyObj atyKey = new AtyKeyObj(curTargetArticle.getArtatykeyi());
						KtyKeyObj ctyKey = runtimeData.getCatalogType(atyKey);
						fields = runtimeData.getArticleTypes(ctyKey)
								.getArticleType(atyKey);
						scopeInfo = runtimeData.getArticleScopeInfo(atyKey);
						boolean modified = update(currUpdateableFields
								, curSourceArticle,
								variantInfo.getVariantType(new KavKeyObj(curSourceArticle.getArtkavkeyi()))
								, curTargetArticle
								, variantInfo.getVariantType(new KavKeyObj(curTargetArticle.getArtkavkeyi())));
						if (modified)
						{
							// The change date is set only on modified targets, and the row is
							// written through acc rather than either cursor.
							curTargetArticle.setArtdlad(acc.getCurrentDate());
							DataHandler.updRowVersForce(curTargetArticle, acc, 11);
							// The target key is recorded, not the source key.
							changes.getUpdArtKeys().add(curTargetArtKeys[j]);
						}
					}
				}
			}
		}
	}

	/**
	 * Both cursors are closed in finally even if copying throws; if no target changed, the
	 * returned log holds no updated keys.
	 */
	public SynchronizeChangeLog update(IBidirectionalMap articleKeys) throws ComoException
	{
		SynchronizeChangeLog changes = new SynchronizeChangeLog();
		SQLAccess sourceReader = null, targetReader = null;
		try
		{
			sourceReader = acc.getDb().getCursor();
			targetReader = acc.getDb().getCursor();
			updateArticles(articleKeys, sourceReader, targetReader, changes);
			sourceReader.endSelect();
			targetReader.endSelect();
		}
		finally
		{
			if (sourceReader != null) sourceReader.close();
			if (targetReader != null) targetReader.close();
		}
		return changes;
	}

	@Override
	protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException
	{
		return runtimeData.getMenuAccessor().getMenuItems(menuKey);
	}

	@Override
	protected ILagoField getFieldDefinition(int fieldId) throws ComoException
	{
		return fields.getField(fieldId);
	}

	@Override
	protected boolean mayUpdate(int fieldId) throws ComoException
	{
		// A field with no scope entry, or with variant scope, may be updated; any other scope
		// blocks it.
		FieldScopeEnum scope = scopeInfo.getScope(fieldId);
		return scope == null || scope.equals(FieldScopeEnum.SCOPE_VARIANT);
	}
	
	/**
	 * Schränkt die aktualisierbaren Artikelvariantenfelder auf die übergebenen Felder ein.
	 *
	 * @param updArticleFields
	 * Liste von Artikelfeldern, die aktualisiert werden dürfen
	 */
	public void setUpdatableFields(List<Integer> updArticleFields) {
		// Example: with a current set {7, 8, 9} and updArticleFields [8, 9, 30], the new set is
		// {8, 9}.
		currUpdateableFields = intersect(updArticleFields, currUpdateableFields);
	}

	/**
	 * Bildet die Schnittmenge zwischen den bestehenden updateableFields und den in Parametern übergebenen.
	 * 
	 * @param updFields 
	 * Liste von Artikelfeldern, die aktualisiert werden dürfen
	 * @param currUpdatableFields
	 * bisher aktualisierbare Felder
	 * @return alle Felder, die sowohl in updFields als auch in currUpdatableFields enthalten sind
	 */
	public static int[] intersect(List<Integer> updFields, int[] currUpdatableFields) {
		Integer[] boxedArray = ArrayUtils.toObject(currUpdatableFields);
		HashSet <Integer> interSect = new HashSet<Integer>();
		interSect.addAll(Arrays.asList(boxedArray));
		interSect.retainAll(updFields);
		// The order follows HashSet iteration rather than input order, duplicates collapse, and an
		// empty list yields an empty array.
		currUpdatableFields = interSect.stream().mapToInt(Number::intValue).toArray();
		return currUpdatableFields;
	}
	
}
