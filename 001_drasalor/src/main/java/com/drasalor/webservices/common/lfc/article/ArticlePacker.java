/*
 * Converts ArtData rows into ArticleTO transfer objects, keeping row order. fillArticleContext
 * builds one ArticleFieldAccessor over all rows, maps the requested row fields to four groups of
 * ids (article, catalog, article type, element) and asks the accessor for each group's values.
 * Each id is then routed to the matching fill method, which copies one value into one transfer
 * object. Accessor results are read by row position, so they must line up with the input rows.
 * Last, the article and variant keys are copied from the raw rows whatever fields were requested.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.webservices.common.lfc.accessors.article.ArtFieldsMapper;
import com.drasalor.webservices.common.lfc.accessors.article.ArticleFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.article.ArticleFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.articletype.ArticleTypeFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

public class ArticlePacker {
	SQLAccess acc;
	private IMasterAccessor masterAccessor;
	private final VariantGroupsTextHelper helper;
	public ArticlePacker(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor,
			final VariantGroupsTextHelper helper) {
		this.acc = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.helper = helper;
	}

	/**
	 * A null or empty fillFields means every field of ArticleTableRowFieldsEnum; the result has
	 * one object per row, and empty input gives an empty array.
	 */
	public ArticleTO[] fillArticleContext(final ArtData[] datas, ArticleTableRowFieldsEnum[] fillFields)
			throws ComoException {

		// - generate Articles
		ArticleTO[] artArray = new ArticleTO[datas.length];
		for (int i = 0; i < datas.length; i++)
			artArray[i] = new ArticleTO();

		if (fillFields == null || fillFields.length == 0) {
			fillFields = ArticleTableRowFieldsEnum.values();
		}

		// - fill Article data
		ArticleFieldAccessor accessor = new ArticleFieldAccessor(this.acc, datas, this.masterAccessor, helper);

		// The mapper may leave null slots in the id arrays; the loops below skip them.
		ArticleFieldAccessor.ArtFieldId[] artFields = ArtFieldsMapper.getArticleFieldIds(fillFields);

		// One data object per row: index j here belongs to datas[j] and artArray[j].
		ArticleFieldAccessorData[] filledFieldsDatas = accessor.getFields(artFields);

		// The outer loop runs over field ids and the inner one over rows, so each id is applied to
		// every article before the next id.
		for (int i = 0; i < artFields.length; i++) {
			for (int j = 0; j < artArray.length; j++) {
				if (artFields[i] != null) {
					fillArticle(artArray[j], filledFieldsDatas[j], artFields[i]);
				}
			}
		}
		// - fill Catalog data
		ProjectFieldAccessor.CatFieldId[] catFields = ArtFieldsMapper.getCatalogFieldIds(fillFields);

		// The same accessor serves every group; only the kind of ids passed in changes.
		ArticleFieldAccessorData[] filledCatFieldsDatas = accessor.getFields(catFields);

		for (int i = 0; i < catFields.length; i++) {
			for (int j = 0; j < artArray.length; j++) {
				if (catFields[i] != null)
					fillCatalog(artArray[j], filledCatFieldsDatas[j], catFields[i]);
			}
		}

		// - fill ArticleType data
		ArticleTypeFieldAccessor.AtyFieldId[] atyFields = ArtFieldsMapper.getAtyFieldIds(fillFields);
		ArticleFieldAccessorData[] filledAtyFieldsDatas = accessor.getFields(atyFields);
		for (int i = 0; i < atyFields.length; i++) {
			for (int j = 0; j < artArray.length; j++) {
				if (atyFields[i] != null)
					fillArticleType(artArray[j], filledAtyFieldsDatas[j], atyFields[i]);
			}
		}

		// - fill Element data
		ElementFieldAccessor.EleFieldId[] eleFields = ArtFieldsMapper.getEleFieldIds(fillFields);
		ArticleFieldAccessorData[] filledEleFieldsDatas = accessor.getFields(eleFields);
		for (int i = 0; i < eleFields.length; i++) {
			for (int j = 0; j < artArray.length; j++) {
				if (eleFields[i] != null)
					fillElement(artArray[j], filledEleFieldsDatas[j], eleFields[i]);
			}
		}

		// Runs after all groups, so these keys overwrite any values the ARTICLEKEY or VARIANTKEY
		// cases set earlier.
		if (datas.length > 0)
			fillStandardFields(artArray, datas);
		return artArray;
	}

	/**
	 * Assumes artArray has at least as many slots as datas, which fillArticleContext ensures by
	 * sizing it from datas.
	 */
	private void fillStandardFields(ArticleTO[] artArray, final ArtData[] datas) {

		for (int i = 0; i < datas.length; i++) {
			final ArticleTO article = artArray[i];
			article.setArticleKey(datas[i].getArtkeyi());
			article.setVariantKey(datas[i].getArtkavkeyi());
		}
	}

	/**
	 * Fills the field with the given ID from the accessed values into the article transfer object.
	 * 
	 * @param articleTO
	 * @param value
	 * @param fieldId
	 */
	private void fillArticle(final ArticleTO articleTO, final ArticleFieldAccessorData value,
			final ArticleFieldAccessor.ArtFieldId fieldId) {
		// An id with no case here falls to default and leaves the transfer object unchanged.
		switch (fieldId) {
		case USERFIELD1:
			// User field n reads zero-based slot n-1; for example USERFIELD3 reads
			// getUserfield(2).
			articleTO.setUserfield1(value.getUserfield(0));
			break;
		case USERFIELD2:
			articleTO.setUserfield2(value.getUserfield(1));
			break;
		case USERFIELD3:
			articleTO.setUserfield3(value.getUserfield(2));
			break;
		case USERFIELD4:
			articleTO.setUserfield4(value.getUserfield(3));
			break;
		case USERFIELD5:
			articleTO.setUserfield5(value.getUserfield(4));
			break;
		case USERFIELD6:
			articleTO.setUserfield6(value.getUserfield(5));
			break;
		case USERFIELD7:
			articleTO.setUserfield7(value.getUserfield(6));
			break;
		case USERFIELD8:
			articleTO.setUserfield8(value.getUserfield(7));
			break;
		case USERFIELD9:
			articleTO.setUserfield9(value.getUserfield(8));
			break;
		case USERFIELD10:
			articleTO.setUserfield10(value.getUserfield(9));
			break;
		case ARTICLEKEY:
			articleTO.setArticleKey(value.getArticleKey());
			break;
		case ARTICLENAME:
			articleTO.setArticleName(value.getArticleName());
			break;
		case ARTICLENUMBER:
			articleTO.setArticleNumber(value.getArticleNumber());
			break;
		case ARTICLETYPE:
			articleTO.setArticleType(value.getArticleType());
			break;

		case CATALOGKEY:
			articleTO.setCatalogKey(value.getCatalogKey());
			break;
		case CATALOGTYPEKEY:
			articleTO.setCatalogTypeKey(value.getCatalogTypeKey());
			break;
		case CATALOGTYPESTR:
			articleTO.setCatalogTypeStr(value.getCatalogTypeStr());
			break;
		case DELETIONSTATUS:
			// Deletion status carries both the raw value and its display string, so both are set
			// together.
			articleTO.setDeletionStatus(value.getDeletionStatus());
			articleTO.setDeletionStatusStr(value.getDeletionStatusStr());
			break;
		case INFO:
			articleTO.setInfo(value.getInfo());
			break;
		case DEPARTMENT:
			articleTO.setDepartmentId(value.getDepartmentKey());
			break;
		case DEPARTMENTNAME:
			articleTO.setDepartmentName(value.getDepartmentName());
			break;
		case VARIANT_GROUP:
			articleTO.setVariantGroup(value.getVariantGroup());
			break;

		case LASTCHANGE:
			articleTO.setLastChange(value.getLastChange());
			break;

		case ORDERNUMBER:
			articleTO.setOrderNumber(value.getOrderNumber());
			break;

		case VALIDFROMSTR:
			articleTO.setValidFromStr(value.getValidFromStr());
			break;
		case VALIDTOSTR:
			articleTO.setValidToStr(value.getValidToStr());
			break;
		case VALIDFROM:
			articleTO.setValidFrom(value.getValidFrom());
			break;
		case VALIDTO:
			articleTO.setValidTo(value.getValidTo());
			break;

		case VARIANTKEY:
			articleTO.setVariantKey(value.getVariantKey());
			break;
		case VARIANTSTR:
			articleTO.setVariantStr(value.getVariantStr());
			break;
		case VARIANTTYPEKEY:
			articleTO.setVariantTypeKey(value.getVariantTypeKey());
			break;
		
		case ARTICLEID:
			articleTO.setArticleIdStr(value.getArticleIDStr());
			break;
		case AEZNUMS:
			articleTO.setAezNums(value.getAeznums());
			break;
		case AEZTMTC:
			articleTO.setAezTreatmentType(value.getAeztmtc());
			break;
		default:
			break;
		}
	}

	private void fillCatalog(final ArticleTO articleTO, final ArticleFieldAccessorData value, final ProjectFieldAccessor.CatFieldId fieldId) {
		// Only NAME is copied; any other catalog id leaves the object unchanged.
		switch (fieldId) {
		case NAME:
			articleTO.setCatalogName(value.getCatalogName());
			break;
		default:
			break;
		}

	}

	private void fillArticleType(final ArticleTO articleTO, final ArticleFieldAccessorData value,
			final ArticleTypeFieldAccessor.AtyFieldId fieldId) {
		// Only NAME and INAC are copied; INAC is stored as the article type import key.
		switch (fieldId) {
		case NAME:
			articleTO.setArticleTypeName(value.getArticleTypeName());
			break;
		case INAC:
			articleTO.setArticleTypeImportKey(value.getArticleTypeINAC());
			break;
		default:
			break;
		}
	}

	private void fillElement(final ArticleTO articleTO, final ArticleFieldAccessorData value, final ElementFieldAccessor.EleFieldId fieldId) {
		switch (fieldId) {
		case WPFROM:
			// A value is copied only when the accessor marks it as set; otherwise the object's set
			// flag is cleared explicitly.
			if (value.isProsneiSet()) {
				articleTO.setEleWpFrom(value.getProsnei());
			} else {
				articleTO.setEleWpFromSet(false);
			}
			break;
		case WPTO:
			// Same rule as WPFROM, applied to the upper bound.
			if (value.isProsnliSet()) {
				articleTO.setEleWpTo(value.getProsnli());
			} else {
				articleTO.setEleWpToSet(false);
			}
			break;
		default:
			break;
		}
	}
}
