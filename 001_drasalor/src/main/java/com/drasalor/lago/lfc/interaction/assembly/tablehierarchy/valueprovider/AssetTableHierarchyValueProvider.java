/*
 * Supplies column headings, cell values and row keys for media assets (BldData) in a hierarchical
 * table. Headings are translated through the media type matching the first data set, falling back
 * to the raw field names when no type matches. Values are read field by field through a structured
 * data column provider bound to the project type. The parent key and the row key are both derived
 * from the asset key alone.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetTableHierarchyValueProvider extends AbstractTableHierarchyValueProvider<BldData>
{
	public AssetTableHierarchyValueProvider(final CMCursorFactory cursorFactory,
									   final IMasterAccessor masterAccessor,
									   final KtyKeyObj ktyKey,
									   final Locale locale,
									   final IPlaceholderDataProvider placeholderDataProvider)
	{
		super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
	}

	@Override
	public List<String> getHeaders(final List<String> fieldNames, final List<BldData> dataSets)
	{
		IFieldTranslator fieldTranslator = null;
		final List<String> retValue = new ArrayList<>();
		// Only the first data set chooses the media type, so dataSets must not be empty.
		final var dataSet = dataSets.get(0);
		try
		{
			final var types = masterAccessor.getMasterDataAccessor()
				.getMediaTypes().getAll();
			if(types != null)
			{
				for(final var mediaType : types)
				{
					// An empty data set takes the first media type
					if(dataSet.equals(new BldData()))
					{
						fieldTranslator = new MediaTypeFieldTranslator(mediaType, locale);
						break;
					}
					// Null entries in the list are skipped when matching by media type key.
					if(null != mediaType && mediaType.getMediaTypeDataKey().getBtykeyi() == dataSet
						.getBldbtykeyi())
					{
						fieldTranslator = new MediaTypeFieldTranslator(mediaType, locale);
						break;
					}
				}

			}
			if(fieldTranslator != null)
			{
				for(final String fieldName : fieldNames)
				{
					retValue.add(fieldTranslator.getFieldName(fieldName));
				}
			}
			else
			{
				// Without a matching media type, the headings are the field names unchanged.
				retValue.addAll(fieldNames);
			}

			return retValue;
		}
		catch(final ComoException e)
		{
			Logger.APPLICATION.error(e);
			// Unlike the article provider, a ComoException here fails the call instead of giving
			// empty headings.
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<String> getValues(final List<String> fieldNames, final BldData dataSet)
	{
		final List<String> retValue = new ArrayList<>();
		final IMasterDataAccessor masterDataAccessor = masterAccessor
			.getMasterDataAccessor();
		
		// Each call builds a new value provider, falling back to a cursor-factory placeholder
		// provider when none was supplied.
		final StructuredDataDataSetColumnValueProvider fieldValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
			placeholderDataProvider != null ? placeholderDataProvider
				: new PlaceholderDataProviderCursorFactory(cursorFactory), locale);
		fieldValueProvider.setProjectType(ktyKey);
		
		for(final String fieldName : fieldNames)
		{
			retValue.add(getValue(fieldName, dataSet, fieldValueProvider));
		}

		return retValue;
	}

	@Override
	public String getParentKey(final BldData dataSet)
	{
		// The parent key is the bare asset key as decimal text, e.g. 42 gives "42".
		return String.valueOf(dataSet.getBldkeyi());
	}

	@Override
	public String generateKey(final BldData dataSet, final String additionalId)
	{
		// additionalId plays no part, so the row key depends only on the asset's key object.
		return AssemblyInteractionModelTools.encodeAssetKey(dataSet.createKeyObj());
	}
}
