/*
 * Builds a two-level keyword tree for a tree table: one global root plus one root per asset type,
 * each expanded lazily into keyword rows read through the cursor factory. preloadRowDatas creates
 * the roots. preloadChildren loads the keywords under a root on first request and caches them.
 * loadCompleteRowDatas answers only from the nodes remembered along the way. Because loadedMap and
 * childrenKeys are shared state, preloadChildren and loadCompleteRowDatas can only find nodes that
 * earlier calls created, while the row accessor reads cells by column position and takes row and
 * parent keys straight from each node.
 */
package com.drasalor.lago.views.mam.keywords;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.asset.models.KeywordsTreeBuilder;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AssetTypeKeywordsDataLoader extends BasicDataLoader<StructuredDataTO> {
	private final CMCursorFactory cursorFactory;
	private final List<String> rootNodes = new ArrayList<>();
	private final KtyKeyObj ktyKey;

	/* loaded data */
	protected final Map<String, List<String>> childrenKeys = new LinkedHashMap<>();
	/**
	 * Holds every node this loader has created, keyed by real key, in insertion order; nothing
	 * here removes entries, so nodes from earlier loads stay resolvable.
	 */
	protected final Map<String, StructuredDataTO> loadedMap = new LinkedHashMap<>();

	private final IMasterAccessor masterAccessor;
	private final Locale locale;

	private IDataLoader.SortKey initialSortKey;
	private final LanKeyObj userLanguage;

	public AssetTypeKeywordsDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj ktyKey, LanKeyObj userLanguage)
	{
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.locale = masterAccessor.getLocale();
		this.ktyKey = ktyKey;
		this.userLanguage = userLanguage;
		// The default sorting is the NAME column with the flag false, until setInitialSorting
		// replaces it.
		this.initialSortKey = new IDataLoader.SortKey(KeywordsTreeBuilder.KeywordTreeColumn.NAME.name(),
				false);
	}

	void rememberNode(StructuredDataTO node)
	{
		loadedMap.put(node.getRealKey(), node);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true, false);
		retval.addColumn(KeywordsTreeBuilder.KeywordTreeColumn.NAME.name(), FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
		retval.addColumn(KeywordsTreeBuilder.KeywordTreeColumn.MARKING.name(), FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_flags);
		return retval;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor()
	{
		return new IBasicDataLoader.IRowAccessor<StructuredDataTO>() {

			@Override
			public String getValue(String columnId, StructuredDataTO rowObject)
			{
				SafeGuard.notNull(columnId);
				SafeGuard.notNull(rowObject);
				SafeGuard.notEmptyArray(rowObject.getColumnData());
				// The column id is mapped to its slot in the node's column data, so the value
				// comes from the array position that KeywordTreeColumn assigns to that name.
				int columIndex = KeywordsTreeBuilder.KeywordTreeColumn.getIndexByName(columnId);
				SafeGuard.greaterOrEqual(rowObject.getColumnData().length, columIndex);
				return rowObject.getColumnData()[columIndex];
			}

			@Override
			public DateFormat getDateFormat()
			{
				// Formats dates as year, month and day joined by dashes, in the loader's locale; a
				// new formatter is returned on each call.
				return new SimpleDateFormat("yyyy-MM-dd", locale);
			}

			@Override
			public boolean mayHaveChildren(StructuredDataTO rowObject)
			{
				return rowObject.mayHaveChildren();
			}

			@Override
			public String getRowKey(StructuredDataTO rowObject)
			{
				return rowObject.getRealKey();
			}

			@Override
			public String getParentRowKey(StructuredDataTO rowObject)
			{
				return rowObject.getParentKey();
			}
		};
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sortKey)
	{
		// Clearing the root list and the child cache makes each preload start fresh, so children
		// are fetched again on the next expand; loadedMap is not cleared and keeps the older
		// nodes.
		rootNodes.clear();
		childrenKeys.clear();

		// create global node
		StructuredDataTO globalNode = KeywordsTreeBuilder.createRootNode(KeywordsTreeBuilder.KeywordSet.GLOBAL, "",
				locale);
		// The global root is added first, so it comes before every asset type root in the returned
		// order.
		rootNodes.add(globalNode.getRealKey());
		rememberNode(globalNode);

		List<MediaTypeTO> assetTypes = loadAllAssetTypes();
		for (MediaTypeTO mediaTypeTO : assetTypes)
		{
			StructuredDataTO assetTypeNode = KeywordsTreeBuilder.createRootNode(KeywordsTreeBuilder.KeywordSet.ASSETTYPE
					, mediaTypeTO.name, locale);
			// Suffixing the media type key keeps each asset type root distinct; for example, media
			// type key 7 turns the builder's key K into "K_7". preloadChildren later recognises
			// these roots by the ASSETTYPE prefix of the real key and by the MediaTypeTO
			// attachment set on the next line.
			String key = assetTypeNode.getKey() + "_" + mediaTypeTO.key;
			assetTypeNode.setKey(key);
			assetTypeNode.setAttachment(mediaTypeTO);
			rootNodes.add(assetTypeNode.getRealKey());
			rememberNode(assetTypeNode);
		}
		// The returned list is the field itself, which the next call clears and refills.
		return rootNodes;
	}

	private List<MediaTypeTO> loadAllAssetTypes()
	{
		// The cursor is closed when the media type loader returns, and a ComoException is rethrown
		// wrapped in ComoRuntimeException, because this method declares no checked exception.
		try(SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return new MediaTypesLoader(sqlAccess, locale, masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor())
				.getMediaTypes();
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<String> preloadChildren(String rowKey)
	{
		ArrayList<String> keys = new ArrayList<>();
		final StructuredDataTO parent = loadedMap.get(rowKey);

		// A second expand of the same row returns the cached key list without opening a cursor.
		if (childrenKeys.get(rowKey) != null) return childrenKeys.get(rowKey);

		// load children of the global or asset type node
		if (parent != null && KeywordsTreeBuilder.KeywordSet.GLOBAL.name().equals(parent.getRealKey()))
		{
			// Global keywords are requested with asset type key 0, and every keyword returned
			// becomes a child of the global root.
			List<SlwData> keywords = loadKeywords(new BtyKeyObj(0));
			for (SlwData slwData : keywords)
			{
				StructuredDataTO child = KeywordsTreeBuilder
					.creatKeywordNode(KeywordsTreeBuilder.KeywordSet.GLOBAL, slwData);
				child.setParentKey(rowKey);
				child.setAttachment(slwData);
				keys.add(child.getRealKey());
				rememberNode(child);
			}
			childrenKeys.put(rowKey, keys);
		} else if (parent != null && parent.getRealKey().startsWith(KeywordsTreeBuilder.KeywordSet.ASSETTYPE.name())
				&& parent.getAttachment() instanceof MediaTypeTO assetType)
		{
			// Keywords are loaded with the key of the MediaTypeTO that preloadRowDatas attached to
			// this root.
			List<SlwData> keywords = loadKeywords(new BtyKeyObj(assetType.key));
			for (SlwData slwData : keywords)
			{
				// keep only keywords assigned to exactly this asset type
				if (slwData.getSlwbtykeyi() == assetType.key)
				{
					StructuredDataTO child = KeywordsTreeBuilder
						.creatKeywordNode(KeywordsTreeBuilder.KeywordSet.ASSETTYPE, slwData);
					child.setParentKey(rowKey);
					child.setAttachment(slwData);
					keys.add(child.getRealKey());
					rememberNode(child);
				}
			}
			childrenKeys.put(rowKey, keys);
		}

		// Only the two recognised root kinds cache their children; any other key, or one not yet
		// in loadedMap, yields an empty list that is not cached.
		return keys;
	}

	private List<SlwData> loadKeywords(BtyKeyObj assetTypeKey)
	{
		try(SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			KeywordFilter loader = new KeywordFilter(sqlAccess);
			// The filter's array result is wrapped as a fixed-size list, and the cursor is closed
			// when the method returns.
			return Arrays.asList(loader.filterMediaKeywords(ktyKey, assetTypeKey, userLanguage, true));
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public final List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys)
	{
		ArrayList<StructuredDataTO> loaded = new ArrayList<>();
		for (String key : rowKeys)
		{
			// Keys that this loader never created are skipped, so the result can be shorter than
			// rowKeys; the order follows rowKeys.
			StructuredDataTO node = loadedMap.get(key);
			if (node != null)
			{
				loaded.add(node);
			}
		}
		return loaded;
	}

	@Override
	public void setInvalidRowDatas(List<String> rowKeys)
	{
	}

	@Override
	public IDataLoader.SortKey getInitialSorting()
	{
		return this.initialSortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey)
	{
		// Replaces the default set in the constructor; preloadRowDatas receives its sort key as a
		// parameter and does not read this field.
		this.initialSortKey = sortKey;
	}

}
