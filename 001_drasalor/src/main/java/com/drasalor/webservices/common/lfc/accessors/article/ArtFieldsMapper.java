/*
 * Translates article table row field identifiers into the field id enums of four accessors:
 * article, project (catalog), article type and element. A static initializer fills one lookup map
 * per accessor once, when the class loads; after that the maps are only read. Each public method
 * walks the input array in order and looks each identifier up in its own map. An identifier
 * missing from that map yields null at its position instead of being skipped, so results keep the
 * input order and length. The article type method is the exception: it appends INAC as one extra
 * entry.
 */
package com.drasalor.webservices.common.lfc.accessors.article;

import com.drasalor.webservices.common.lfc.accessors.articletype.ArticleTypeFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtFieldsMapper
{
	/**
	 * Holds most of the mappings; the other three maps each hold only one or two entries, so an
	 * identifier normally resolves in just one of the four maps.
	 */
	private static Map<ArticleTableRowFieldsEnum, ArticleFieldAccessor.ArtFieldId> artFieldsMap = null;
	private static Map<ArticleTableRowFieldsEnum, ProjectFieldAccessor.CatFieldId> katFieldsMap = null;
	private static Map<ArticleTableRowFieldsEnum, ArticleTypeFieldAccessor.AtyFieldId> atyFieldsMap = null;
	private static Map<ArticleTableRowFieldsEnum, ElementFieldAccessor.EleFieldId> eleFieldsMap = null;

	/**
	 * Runs once before any public method can be called. A new row field gives a non-null result
	 * only after an entry for it is added here.
	 */
	static
	{
		artFieldsMap = new HashMap<ArticleTableRowFieldsEnum, ArticleFieldAccessor.ArtFieldId>();

		// Example: ArtSortKeykey resolves to ARTICLEKEY through getArticleFieldIds and to null
		// through the other three methods.
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeykey, ArticleFieldAccessor.ArtFieldId.ARTICLEKEY);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeykavkeyi, ArticleFieldAccessor.ArtFieldId.VARIANTSTR);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyName, ArticleFieldAccessor.ArtFieldId.ARTICLENAME);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyCatalogType,
				ArticleFieldAccessor.ArtFieldId.CATALOGTYPESTR);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyCatalogTypeKey,
				ArticleFieldAccessor.ArtFieldId.CATALOGTYPEKEY);
		// The catalog key resolves through the article accessor; only the catalog name goes
		// through the project accessor.
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyCatalogKey, ArticleFieldAccessor.ArtFieldId.CATALOGKEY);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyArticleType, ArticleFieldAccessor.ArtFieldId.ARTICLETYPE);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield1, ArticleFieldAccessor.ArtFieldId.USERFIELD1);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield2, ArticleFieldAccessor.ArtFieldId.USERFIELD2);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield3, ArticleFieldAccessor.ArtFieldId.USERFIELD3);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield4, ArticleFieldAccessor.ArtFieldId.USERFIELD4);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield5, ArticleFieldAccessor.ArtFieldId.USERFIELD5);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield6, ArticleFieldAccessor.ArtFieldId.USERFIELD6);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield7, ArticleFieldAccessor.ArtFieldId.USERFIELD7);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield8, ArticleFieldAccessor.ArtFieldId.USERFIELD8);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield9, ArticleFieldAccessor.ArtFieldId.USERFIELD9);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyUserfield10, ArticleFieldAccessor.ArtFieldId.USERFIELD10);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyInfo, ArticleFieldAccessor.ArtFieldId.INFO);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyArticleNumber, ArticleFieldAccessor.ArtFieldId.ARTICLENUMBER);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyOrderNumber, ArticleFieldAccessor.ArtFieldId.ORDERNUMBER);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyLastChange, ArticleFieldAccessor.ArtFieldId.LASTCHANGE);
		artFieldsMap
				.put(ArticleTableRowFieldsEnum.ArtSortKeyDeletionStatus, ArticleFieldAccessor.ArtFieldId.DELETIONSTATUS);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyValidFrom, ArticleFieldAccessor.ArtFieldId.VALIDFROM);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyValidTo, ArticleFieldAccessor.ArtFieldId.VALIDTO);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyValidFromStr, ArticleFieldAccessor.ArtFieldId.VALIDFROMSTR);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyValidToStr, ArticleFieldAccessor.ArtFieldId.VALIDTOSTR);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyVariantTypeKey,
				ArticleFieldAccessor.ArtFieldId.VARIANTTYPEKEY);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyID, ArticleFieldAccessor.ArtFieldId.ARTICLEID);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyDepartmentName,
				ArticleFieldAccessor.ArtFieldId.DEPARTMENTNAME);
		// The department key maps to DEPARTMENT, while DEPARTMENTNAME belongs to
		// ArtSortKeyDepartmentName.
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyDepartmentKey, ArticleFieldAccessor.ArtFieldId.DEPARTMENT);
		artFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyVariantGroup,
				ArticleFieldAccessor.ArtFieldId.VARIANT_GROUP);

		// Single entry, so getCatalogFieldIds returns NAME only where the input holds
		// ArtSortKeyCatalogName.
		katFieldsMap = new HashMap<ArticleTableRowFieldsEnum, ProjectFieldAccessor.CatFieldId>();
		katFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyCatalogName, ProjectFieldAccessor.CatFieldId.NAME);

		atyFieldsMap = new HashMap<ArticleTableRowFieldsEnum, ArticleTypeFieldAccessor.AtyFieldId>();
		// The article type name resolves here, while the numeric article type maps to ARTICLETYPE
		// in the article map.
		atyFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyArticleTypeName, ArticleTypeFieldAccessor.AtyFieldId.NAME);

		eleFieldsMap = new HashMap<ArticleTableRowFieldsEnum, ElementFieldAccessor.EleFieldId>();
		// WPFrom and WPTo are the only identifiers that resolve through the element accessor.
		eleFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyWPFrom, ElementFieldAccessor.EleFieldId.WPFROM);
		eleFieldsMap.put(ArticleTableRowFieldsEnum.ArtSortKeyWPTo, ElementFieldAccessor.EleFieldId.WPTO);

	}

	/**
	 * Returns null for an identifier without an entry, including a null element, since HashMap
	 * accepts a null key.
	 */
	private static ArticleFieldAccessor.ArtFieldId getArtFieldId(ArticleTableRowFieldsEnum id)
	{
		return artFieldsMap.get(id);
	}

	private static ProjectFieldAccessor.CatFieldId getKatFieldId(ArticleTableRowFieldsEnum id)
	{
		return katFieldsMap.get(id);
	}

	private static ArticleTypeFieldAccessor.AtyFieldId getAtyFieldId(ArticleTableRowFieldsEnum id)
	{
		return atyFieldsMap.get(id);
	}

	private static ElementFieldAccessor.EleFieldId getEleFieldId(ArticleTableRowFieldsEnum id)
	{
		return eleFieldsMap.get(id);
	}

	/**
	 * The result has the same length and order as ids. Example: {ArtSortKeyName,
	 * ArtSortKeyCatalogName} gives {ARTICLENAME, null}. A null ids array throws
	 * NullPointerException at ids.length.
	 */
	public static ArticleFieldAccessor.ArtFieldId[] getArticleFieldIds(ArticleTableRowFieldsEnum[] ids)
	{
		List<ArticleFieldAccessor.ArtFieldId> fields = new ArrayList<ArticleFieldAccessor.ArtFieldId>();

		for (int i = 0; i < ids.length; i++)
		{
			ArticleFieldAccessor.ArtFieldId tempId = getArtFieldId(ids[i]);

			fields.add(tempId);
		}

		return fields.toArray(new ArticleFieldAccessor.ArtFieldId[fields.size()]);
	}

	/**
	 * Same positional mapping against the catalog map. Example: {ArtSortKeyCatalogName,
	 * ArtSortKeyName} gives {NAME, null}.
	 */
	public static ProjectFieldAccessor.CatFieldId[] getCatalogFieldIds(ArticleTableRowFieldsEnum[] ids)
	{
		List<ProjectFieldAccessor.CatFieldId> fields = new ArrayList<ProjectFieldAccessor.CatFieldId>();

		for (int i = 0; i < ids.length; i++)
		{
			ProjectFieldAccessor.CatFieldId tempId = getKatFieldId(ids[i]);

			fields.add(tempId);
		}

		return fields.toArray(new ProjectFieldAccessor.CatFieldId[fields.size()]);
	}

	/**
	 * The result is one entry longer than ids because INAC is appended. Example:
	 * {ArtSortKeyArticleTypeName} gives {NAME, INAC}, and an empty input gives {INAC}.
	 */
	public static ArticleTypeFieldAccessor.AtyFieldId[] getAtyFieldIds(ArticleTableRowFieldsEnum[] ids)
	{
		ArticleTypeFieldAccessor.AtyFieldId tempId = null;
		List<ArticleTypeFieldAccessor.AtyFieldId> fields = new ArrayList<ArticleTypeFieldAccessor.AtyFieldId>();

		for (int i = 0; i < ids.length; i++)
		{
			tempId = getAtyFieldId(ids[i]);

			fields.add(tempId);
		}

		// Added after the loop whatever the input holds, so INAC is always the last element, even
		// if it already appears earlier.
		fields.add(ArticleTypeFieldAccessor.AtyFieldId.INAC);

		return fields.toArray(new ArticleTypeFieldAccessor.AtyFieldId[fields.size()]);
	}

	/**
	 * Positional mapping against the element map. Example: {ArtSortKeyWPTo, ArtSortKeyName} gives
	 * {WPTO, null}.
	 */
	public static ElementFieldAccessor.EleFieldId[] getEleFieldIds(ArticleTableRowFieldsEnum[] ids)
	{
		ElementFieldAccessor.EleFieldId tempId = null;
		List<ElementFieldAccessor.EleFieldId> fields = new ArrayList<ElementFieldAccessor.EleFieldId>();

		for (int i = 0; i < ids.length; i++)
		{
			tempId = getEleFieldId(ids[i]);

			fields.add(tempId);
		}

		return fields.toArray(new ElementFieldAccessor.EleFieldId[fields.size()]);
	}

}
