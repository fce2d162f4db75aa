/*
 * Runs scope updates across every catalog variant of one catalog. applyForwardScopeForProject
 * first builds the variant key list with the standard variant first. It then makes six passes over
 * that same list, in a fixed order: element fields, element properties, article fields, article
 * properties, price fields and price properties. Each pass streams rows through a read cursor and
 * writes through a separate write cursor, building a fresh scope manager for each row from the
 * ScopeInfo that the master data accessor returns. Checked ComoExceptions are rethrown as
 * ComoRuntimeException, so a failing pass stops the passes after it.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceForwardScope;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.generic.GenericPropertyForwardScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.selectors.AflDataSelector;
import com.drasalor.lago.model.selectors.ArtDataSelector;
import com.drasalor.lago.model.selectors.PflDataSelector;
import com.drasalor.lago.model.selectors.ProDataSelector;
import com.drasalor.lago.model.selectors.PrsDataSelector;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CatalogForwardScopeHelper {
	
	/**
	 * Source of every SQLAccess opened here; each one is closed by its try-with-resources block.
	 */
	private final CMCursorFactory cursorFactory;
	/**
	 * Looks up the ScopeInfo for a type or property key, and is handed to the property scope
	 * managers.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	
	public CatalogForwardScopeHelper(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
	}
	
	/**
	 * The variant list is computed once and passed unchanged to all six passes, so every pass sees
	 * the same variants in the same order.
	 */
	public void applyForwardScopeForProject(KatKeyObj projectKey) {
		List<KavKeyObj> kavKeys = getCatalogVariants(projectKey);
		applyScopingToElementFields(kavKeys);
		applyScopingToElementProperties(kavKeys);
		applyScopingToArticleFields(kavKeys);
		applyScopingToArticleProperties(kavKeys);
		applyScopingToPriceFields(kavKeys);
		applyScopingToPriceProperties(kavKeys);
	}

	/**
	 * Loads all variant keys of the catalog and moves the one named by the catalog's katkavkeyi to
	 * index 0. For example, loaded keys [3, 7, 9] with katkavkeyi 7 become [7, 3, 9]. If
	 * katkavkeyi is 0, the loaded order is kept.
	 */
	private List<KavKeyObj> getCatalogVariants(KatKeyObj katKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<KavKeyObj> kavKeys = Arrays.stream(CatalogVariantLoader.getAllKavKeys(sqlAccess, katKey))
				.collect(Collectors.toList());
			//move standard catalog variant to the top of the list
			KatData katData = (KatData) DataSetTools.getRow(sqlAccess, katKey);
			// The key is removed before it is inserted at the front so it is not listed twice; if
			// it was not in the list, remove changes nothing and add still puts it first.
			if (katData.getKatkavkeyi() != 0) {
				kavKeys.remove(new KavKeyObj(katData.getKatkavkeyi()));
				kavKeys.add(0, new KavKeyObj(katData.getKatkavkeyi()));
			}
			return kavKeys;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToPriceProperties(List<KavKeyObj> kavKeys) {
		// Two cursors are used so the fetch on the read cursor stays open while updates run on the
		// write cursor.
		try (SQLAccess readSqlAccess = cursorFactory.getCursor(); SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			PflDataSelector selector = new PflDataSelector(kavKeys, GenericPropertyOwnerEnum.Price);
			IDataSetFetcher prsPflFetcher = DataSetTools.fetchRows(readSqlAccess, PflData.class, selector, new int[0]);
			// One PflData instance is reused; each fetchRow refills it with the next row, and the
			// loop ends when fetchRow returns false.
			PflData pflData = new PflData();
			while (prsPflFetcher.fetchRow(pflData)) {
				ScopeInfo scopeInfo = masterDataAccessor.getGenericPropertyScopeInfo(
						new PtyKeyObj(pflData.getPflptykeyi()));
				// A new manager is created for each row and initialised with that row's property
				// ScopeInfo before updateAll writes through the write cursor.
				GenericPropertyForwardScope scopeMgr = new GenericPropertyForwardScope(
						GenericPropertyOwnerEnum.Price, masterDataAccessor);
				scopeMgr.init(scopeInfo, new int[] {5});
				scopeMgr.updateAll(writeSqlAccess, pflData, false, true);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToPriceFields(List<KavKeyObj> kavKeys) {
		try (SQLAccess readSqlAccess = cursorFactory.getCursor(); SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			PrsDataSelector selector = new PrsDataSelector(kavKeys);
			IDataSetFetcher prsFetcher = DataSetTools.fetchRows(readSqlAccess, PrsData.class, selector, new int[0]);
			PrsData prsData = new PrsData();
			while (prsFetcher.fetchRow(prsData)) {
				// A third, short-lived cursor loads the article behind each price row; it is
				// closed at the end of every iteration.
				try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
					ArtData artData = (ArtData) DataSetTools.getRow(sqlAccess, new ArtKeyObj(
							prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
					// Price scope is looked up by the article type of the article identified by
					// the price row's article key and variant key.
					ScopeInfo scopeInfo = masterDataAccessor.getPriceScopeInfo(
							new AtyKeyObj(artData.getArtatykeyi()));
					PriceForwardScope scopeMgr = new PriceForwardScope(ScopeSettings.newInstance(writeSqlAccess));
					scopeMgr.init(scopeInfo, null);
					scopeMgr.updateAll(writeSqlAccess, prsData, false, true);
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToArticleProperties(List<KavKeyObj> kavKeys) {
		try (SQLAccess readSqlAccess = cursorFactory.getCursor(); SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			AflDataSelector selector = new AflDataSelector(kavKeys);
			IDataSetFetcher artAflFetcher = DataSetTools.fetchRows(readSqlAccess, AflData.class, selector, new int[0]);
			AflData aflData = new AflData();
			while (artAflFetcher.fetchRow(aflData)) {
				ScopeInfo scopeInfo = masterDataAccessor.getPropertyScopeInfo(
						new FtyKeyObj(aflData.getAflftykeyi()));
				PropertyExistenceScope scopeMgr = new PropertyExistenceScope(masterDataAccessor);
				// Only the scope returned by getScope(3) is applied. Rows where it is null or
				// SCOPE_VARIANT are skipped without any write.
				FieldScopeEnum scope = scopeInfo.getScope(3);
				if (scope != null && scope != FieldScopeEnum.SCOPE_VARIANT) {
					scopeMgr.update(aflData, writeSqlAccess, scope);
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToArticleFields(List<KavKeyObj> kavKeys) {
		try (SQLAccess readSqlAccess = cursorFactory.getCursor();
				SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			ArtDataSelector selector = new ArtDataSelector(kavKeys);
			IDataSetFetcher artFetcher = DataSetTools.fetchRows(readSqlAccess, ArtData.class, selector, new int[0]);
			ArtData artData = new ArtData();
			while (artFetcher.fetchRow(artData)) {
				// Article scope comes from the article type of the fetched row; the manager shares
				// the write cursor through its ScopeSettings.
				ScopeInfo scopeInfo = masterDataAccessor.getArticleScopeInfo(
						new AtyKeyObj(artData.getArtatykeyi()));
				ArticleForwardScope scopeMgr = new ArticleForwardScope(ScopeSettings.newInstance(writeSqlAccess));
				scopeMgr.init(scopeInfo, null);
				scopeMgr.updateAll(writeSqlAccess, artData, false, true);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToElementProperties(List<KavKeyObj> kavKeys) {
		try (SQLAccess readSqlAccess = cursorFactory.getCursor(); SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			PflDataSelector selector = new PflDataSelector(kavKeys, GenericPropertyOwnerEnum.Element);
			IDataSetFetcher proPflFetcher = DataSetTools.fetchRows(readSqlAccess, PflData.class, selector, new int[0]);
			PflData pflData = new PflData();
			while (proPflFetcher.fetchRow(pflData)) {
				ScopeInfo scopeInfo = masterDataAccessor.getGenericPropertyScopeInfo(
						new PtyKeyObj(pflData.getPflptykeyi()));
				GenericPropertyForwardScope scopeMgr = new GenericPropertyForwardScope(
						GenericPropertyOwnerEnum.Element, masterDataAccessor);
				scopeMgr.init(scopeInfo, new int[] {5});
				scopeMgr.updateAll(writeSqlAccess, pflData, false, true);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private void applyScopingToElementFields(List<KavKeyObj> kavKeys) {
		try (SQLAccess readSqlAccess = cursorFactory.getCursor();
				SQLAccess writeSqlAccess = cursorFactory.getCursor()) {
			// Element fields are scoped per element row using the ScopeInfo of its element type.
			IDataSetFetcher proFetcher = DataSetTools.fetchRows(readSqlAccess, ProData.class, new ProDataSelector(kavKeys), new int[0]);
			ProData proData = new ProData();
			while (proFetcher.fetchRow(proData)) {
				ScopeInfo scopeInfo = masterDataAccessor.getElementScopeInfo(
						new EtyKeyObj(proData.getProetykeyi()));
				ElementForwardScope scopeMgr = new ElementForwardScope(ScopeSettings.newInstance(writeSqlAccess));
				scopeMgr.init(scopeInfo, null);
				scopeMgr.updateAll(writeSqlAccess, proData, false, true);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

}
