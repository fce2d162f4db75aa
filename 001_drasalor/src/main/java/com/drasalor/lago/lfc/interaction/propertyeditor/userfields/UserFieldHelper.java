/*
 * Builds user-field property tools and property lists for master-data records. The record kind
 * comes either from a dataset or key class, or from the first three letters of a field or table
 * name. That kind selects a user-field definition provider, which is passed to UserfieldsTool2
 * together with the property data factory from IF. The name-based path picks a type key out of the
 * context keys and then calls the class-based path, which checks that the key has the right type.
 * createProperties ties both paths together, and the class keeps no state between calls.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.userfields;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.article.DefaultArticleUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCArticleUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCPropertiesUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.catalog.CatalogUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.document.LFCDocumentUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.documentpage.DocumentPageUserFieldsDefnitionProvider;
import com.drasalor.lago.lfc.interaction.element.DefaultElementUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCElementUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.price.DefaultPriceUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.price.PriceUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultIndexedProperty;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rasterfield.RasterUserFieldsDefinitionProvider;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class UserFieldHelper {
	/**
	 * Never instantiated; every member is static.
	 */
	private UserFieldHelper() {
	}

	/**
	 * Resolves the provider from a field or table name prefix. A name that matches no known prefix
	 * makes the provider passed to UserfieldsTool2 null.
	 */
	public static UserfieldsTool2 getUserFieldsTool(String fieldOrTable,
			IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey,
			Locale locale, IPlaceholderDataProvider placeholderDataProvider,
			List<DataSetKey> typeContextKeys) {
		return UserfieldsTool2.createForGlobalObjects(masterDataAccessor,
				getDataProviderForField(fieldOrTable, masterDataAccessor,
						ktyKey, locale, typeContextKeys), IF.getPropertyDataFactory(),
				locale, placeholderDataProvider);
	}

	/**
	 * Class-keyed variant. A non-null additionalTypeKey must suit the record kind: AtyKeyObj for
	 * articles and prices, EtyKeyObj for elements, FtyKeyObj for properties. Otherwise
	 * IllegalArgumentException is thrown, and a class that matches no branch yields a null
	 * provider.
	 */
	public static <T extends DataSet> UserfieldsTool2<T> getUserFieldsTool(Class<T> clazz,
			IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey,
			Locale locale, IPlaceholderDataProvider placeholderDataProvider,
			DataSetKey additionalTypeKey) {
		return UserfieldsTool2.createForGlobalObjects(masterDataAccessor,
				getDataProviderForField(clazz, masterDataAccessor, ktyKey,
						locale, additionalTypeKey), IF.getPropertyDataFactory(),
				locale, placeholderDataProvider);
	}

	/**
	 * Property records (AflData) get a tool built for article properties instead of global
	 * objects. Its variant type resolver is built from dataLoader. ftyKey is required by the
	 * AflData branch, and atyKey is handed through to the properties provider.
	 */
	public static UserfieldsTool2<AflData> getUserFieldsToolForAfl(
			IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey,
			Locale locale, IPlaceholderDataProvider placeholderDataProvider,
			FtyKeyObj ftyKey, AtyKeyObj atyKey,
			IUncheckedDataSetLoader dataLoader) {
		return UserfieldsTool2.createForArticleProperties(masterDataAccessor,
				getDataProviderForField(AflData.class, masterDataAccessor,
						ktyKey, locale, ftyKey, atyKey), IF.getPropertyDataFactory(),
				locale, UserfieldsTool2.createDefaultVariantTypeResolver(dataLoader,
						AflData.class), placeholderDataProvider);
	}

	/**
	 * Passes a null article type key; only the AflData branch reads that key.
	 */
	private static IUserFieldsDefinitionProvider getDataProviderForField(
			Class<?> clazz, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey, Locale locale, DataSetKey additionalTypeKey) {
		return getDataProviderForField(clazz, masterDataAccessor, ktyKey,
				locale, additionalTypeKey, null);
	}

	/**
	 * Each branch accepts either the data class or its key class. For articles, elements and
	 * prices, a null type key selects a default provider that needs only the locale. A key of the
	 * wrong type throws. Catalogs, variant types, variants, documents, pages and raster fields
	 * ignore additionalTypeKey.
	 */
	private static IUserFieldsDefinitionProvider getDataProviderForField(
			Class<?> clazz, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey, Locale locale, DataSetKey additionalTypeKey,
			AtyKeyObj atyKey) {
		// Stays null when clazz matches none of the branches, and null is then returned.
		IUserFieldsDefinitionProvider dataProvider = null;

		// Article
		if (clazz.equals(ArtData.class) || clazz.equals(ArtKeyObj.class)) {
			if (additionalTypeKey != null) {
				if (!(additionalTypeKey instanceof AtyKeyObj)) {
					throw new IllegalArgumentException(
							"The type key must be an article type key!");
				}
				dataProvider = new LFCArticleUserFieldDefinitionDataProvider(
						masterDataAccessor, ktyKey,
						(AtyKeyObj) additionalTypeKey, locale);
			} else {
				dataProvider = new DefaultArticleUserFieldDefinitionDataProvider(
						locale);
			}

			// Element
		} else if (clazz.equals(ProData.class) || clazz.equals(ProKeyObj.class)) {
			if (additionalTypeKey != null) {
				if (!(additionalTypeKey instanceof EtyKeyObj)) {
					throw new IllegalArgumentException(
							"The type key must be an element type key!");
				}
				dataProvider = new LFCElementUserFieldDefinitionDataProvider(
						masterDataAccessor, ktyKey,
						(EtyKeyObj) additionalTypeKey);
			} else {
				dataProvider = new DefaultElementUserFieldDefinitionDataProvider(
						locale);
			}

			// Catalog
		} else if (clazz.equals(KatData.class) || clazz.equals(KatKeyObj.class)) {
			dataProvider = new CatalogUserFieldsDefinitionProvider(
					masterDataAccessor, ktyKey, locale);
			// CatalogVariantTypes
		} else if (clazz.equals(KvtData.class) || clazz.equals(KvtKeyObj.class)) {
			dataProvider = new CatVarTypesUserFieldsDefinitionProvider(locale,
					masterDataAccessor, ktyKey);
			// Catalog Variants
		} else if (clazz.equals(KavData.class) || clazz.equals(KavKeyObj.class)) {
			dataProvider = new CatalogVariantUserFieldsDefinitionProvider(locale,
					masterDataAccessor, ktyKey);
		} else if (clazz.equals(DokData.class) || clazz.equals(DokKeyObj.class)) {
			dataProvider = new LFCDocumentUserFieldDefinitionDataProvider(
					masterDataAccessor, ktyKey, locale);
		} else if (clazz.equals(DpgData.class) || clazz.equals(DpgKeyObj.class)) {
			dataProvider = new DocumentPageUserFieldsDefnitionProvider(
					masterDataAccessor, ktyKey, locale);
		} else if (clazz.equals(PrsData.class) || clazz.equals(PrsKeyObj.class)) {
			if (additionalTypeKey != null) {
				if (!(additionalTypeKey instanceof AtyKeyObj)) {
					throw new IllegalArgumentException(
							"The type key must be an article type key!");
				}
				dataProvider = new PriceUserFieldsDefinitionDataProvider(
						masterDataAccessor, locale, ktyKey,
						(AtyKeyObj) additionalTypeKey);
			} else {
				dataProvider = new DefaultPriceUserFieldDefinitionDataProvider(
						locale);
			}
		} else if (clazz.equals(RfpData.class) || clazz.equals(RfpKeyObj.class)) {
			dataProvider = new RasterUserFieldsDefinitionProvider(locale,
					masterDataAccessor, ktyKey);
		} else if (clazz.equals(AflData.class) || clazz.equals(AflKeyObj.class)) {
			// Unlike the other branches, AflData has no default provider, so a null key fails here
			// before the instanceof check.
			SafeGuard.notNull(additionalTypeKey,
					"The property type key must not be null!");
			if (!(additionalTypeKey instanceof FtyKeyObj)) {
				throw new IllegalArgumentException(
						"The type key must be a property type key!");
			}
			dataProvider = new LFCPropertiesUserFieldDefinitionDataProvider(
					masterDataAccessor, ktyKey, (FtyKeyObj) additionalTypeKey,
					atyKey, locale);
		}

		return dataProvider;
	}

	/**
	 * Matching ignores case because the name is lowercased first; a name such as "ArtX" becomes
	 * "artx" and maps to ArtData. contextTypeKeys is iterated on the art, pro, prs and fty paths.
	 * When no key of the needed type is found, null is passed on: articles, elements and prices
	 * then fall back to default providers, while "fty" fails the AflData null check.
	 */
	private static IUserFieldsDefinitionProvider getDataProviderForField(
			String fieldOrTable, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey, Locale locale, List<DataSetKey> contextTypeKeys) {
		final String lowerField = fieldOrTable.toLowerCase();
		IUserFieldsDefinitionProvider dataProvider = null;
		if (lowerField.startsWith("art")) {
			AtyKeyObj additionalTypeKey = null;
			// The break keeps the first article type key when several are present.
			for (final DataSetKey dataSetKey : contextTypeKeys) {
				if (dataSetKey instanceof AtyKeyObj) {
					additionalTypeKey = (AtyKeyObj) dataSetKey;
					break;
				}
			}
			dataProvider = getDataProviderForField(ArtData.class, masterDataAccessor,
					ktyKey, locale, additionalTypeKey);
		} else if (lowerField.startsWith("pro")) {
			EtyKeyObj additionalTypeKey = null;
			// Only an element type key is taken here, because the element branch rejects any other
			// key type.
			for (final DataSetKey dataSetKey : contextTypeKeys) {
				if (dataSetKey instanceof EtyKeyObj) {
					additionalTypeKey = (EtyKeyObj) dataSetKey;
					break;
				}
			}
			dataProvider = getDataProviderForField(ProData.class, masterDataAccessor,
					ktyKey, locale, additionalTypeKey);
		} else if (lowerField.startsWith("kat")) {
			// Catalogs, variant types, variants, documents, pages and raster fields take no type
			// key, so contextTypeKeys is not read for them.
			dataProvider = getDataProviderForField(KatData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("kvt")) {
			dataProvider = getDataProviderForField(KvtData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("kav")) {
			dataProvider = getDataProviderForField(KavData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("dok")) {
			dataProvider = getDataProviderForField(DokData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("dpg")) {
			dataProvider = getDataProviderForField(DpgData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("prs")) {
			AtyKeyObj additionalTypeKey = null;
			// Prices use the article type key, like the article path.
			for (final DataSetKey dataSetKey : contextTypeKeys) {
				if (dataSetKey instanceof AtyKeyObj) {
					additionalTypeKey = (AtyKeyObj) dataSetKey;
					break;
				}
			}
			dataProvider = getDataProviderForField(PrsData.class, masterDataAccessor,
					ktyKey, locale, additionalTypeKey);
		} else if (lowerField.startsWith("rfp")) {
			dataProvider = getDataProviderForField(RfpData.class, masterDataAccessor,
					ktyKey, locale, null);
		} else if (lowerField.startsWith("fty")) {
			// "fty" names map to AflData. The FtyKeyObj found here becomes the required property
			// type key, and the article type key stays null on this path.
			FtyKeyObj additionalTypeKey = null;
			for (final DataSetKey dataSetKey : contextTypeKeys) {
				if (dataSetKey instanceof FtyKeyObj) {
					additionalTypeKey = (FtyKeyObj) dataSetKey;
					break;
				}
			}
			dataProvider = getDataProviderForField(AflData.class, masterDataAccessor,
					ktyKey, locale, additionalTypeKey);
		}
		// Null for any name outside the listed prefixes.
		return dataProvider;
	}

	/**
	 * Builds a typed field id only for article, element and price fields, looking the field up
	 * through the data class's find method. Every other prefix, including fty and unknown names,
	 * leaves the id null.
	 */
	public static IDataSetFieldId getPropertyId(String fieldName) {
		final String lowerField = fieldName.toLowerCase();
		IDataSetFieldId propertyId = null;
		if (lowerField.startsWith("art")) {
			propertyId = new DefaultIndexedProperty(fieldName,
					ArtData.findArtField(fieldName), ArtData.class);
		} else if (lowerField.startsWith("pro")) {
			propertyId = new DefaultIndexedProperty(fieldName,
					ProData.findProField(fieldName), ProData.class);
		} else if (lowerField.startsWith("kat")
				|| lowerField.startsWith("kvt")
				|| lowerField.startsWith("kav")
				|| lowerField.startsWith("dok")
				|| lowerField.startsWith("dpg")) {
			// no property id for these tables
		} else if (lowerField.startsWith("prs")) {
			propertyId = new DefaultIndexedProperty(fieldName,
					PrsData.findPrsField(fieldName), PrsData.class);
		} else if (lowerField.startsWith("rfp")) {
			// no property id for raster fields
		}
		// May be null; createProperties passes it on as-is.
		return propertyId;
	}

	/**
	 * For each field, the context datasets are split into those of the field's own table and the
	 * rest. A tool and a property id are built for that field, and every property the tool creates
	 * is collected.
	 */
	public static List<IPropertyData<?>> createProperties(List<String> fieldNames,
			IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, Locale locale,
			IPlaceholderDataProvider placeholderDataProvider, List<DataSet> contextDatas,
			List<DataSetKey> typeContextKeys) {
		List<IPropertyData<?>> propertyList = new ArrayList<>();
		// The input is copied before sorting so the caller's list keeps its order. The output
		// follows String natural order, which is case-sensitive, so uppercase names sort before
		// lowercase ones.
		fieldNames = new ArrayList<>(fieldNames);
		Collections.sort(fieldNames);
		for (String fieldName : fieldNames) {
			// Both lists are rebuilt per field because the split depends on each field's prefix.
			List<DataSet> currentContext = new ArrayList<>();
			List<DataSet> additionalContext = new ArrayList<>();
			for (DataSet context : contextDatas) {
				String tabName = context.getTabName();
				// This match is case-sensitive, unlike the lowercased dispatch. A dataset counts
				// as current context only if the field name starts exactly with its table name,
				// and all other datasets become additional context.
				if (fieldName.startsWith(tabName)) {
					// this is the current context
					currentContext.add(context);
				} else {
					additionalContext.add(context);
				}
			}
			// A new provider and tool are built for every field, so nothing is shared between
			// fields. A null property id is wrapped as a one-element list holding null.
			propertyList.addAll(getUserFieldsTool(fieldName, masterDataAccessor, ktyKey, locale,
					placeholderDataProvider, typeContextKeys).createUserfields(
							Arrays.asList(getPropertyId(fieldName)), currentContext,
							additionalContext));

		}
		// The list is empty when fieldNames is empty.
		return propertyList;
	}
}
