/*
 * Answers placeholder data requests from the export's shared XmlExportCommon state instead of
 * querying directly. Single and list loads go through its loader, assignment and group lookups use
 * its ArticleAssignments and GroupElements, and catalog variants come from its VarInfo. The
 * inherited delegate, the common object's own placeholder data provider, is called when common is
 * null or a cached variant does not belong to the requested catalog. Cluster assignments, document
 * pages and raster departments always yield an empty list.
 */
package com.drasalor.lago.lfc.export.xml2.common.placeholders;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.common.data.GroupElements;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.placeholder.dataprovider.DelegatingPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collections;
import java.util.List;

public class XmlPlaceholderDataProvider extends DelegatingPlaceholderDataProvider
{
	/**
	 * Source of the loader and of the cached ArticleAssignments, GroupElements and VarInfo
	 * structures.
	 */
	private final XmlExportCommon common;

	public XmlPlaceholderDataProvider(XmlExportCommon common)
	{
		// The delegate used by every super call below is the provider held by common.
		super(common.getPlaceholderDataProvider());
		this.common = common;
	}

	@Override
	public <TKey extends DataSetKey, TData extends DataSet> TData load(TKey key) throws ComoException
	{
		return common.getLoader().load(key);
	}
	
	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load( List<TKey> keys ) throws ComoException
	{
		// The double cast through a wildcard list adapts loadSorted's DataSet list to the caller's
		// TData; the element type is not checked here.
		return (List<TData>) (List<? extends DataSet>) common.getLoader().loadSorted(keys, DataSet.class);	
	}	

	@Override
	public AezData[] getAssignedElements(ArtKeyObj artKey) throws ComoException
	{
		AezData[] result;

		if (common != null) {
			ArticleAssignments aa = common.get(ArticleAssignments.class);
			// Only keys come from the cached assignments; the datasets themselves are then loaded
			// in one loadAll call.
			List<AezKeyObj> keys = aa.getAssignedElements(artKey);
			List<AezData> list = common.getLoader().loadAll(keys, AezData.class);
			result = list.toArray(new AezData[list.size()]);
		}
		else {
			result = super.getAssignedElements(artKey);
		}

		return result;
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] prokeys, boolean hideDeleted) throws ComoException
	{
		AezData[] result;

		// Parameter hideDeleted is only passed on in the fallback branch
		
		if (common != null) {
			ArticleAssignments aa = common.get(ArticleAssignments.class);
			// Keys are looked up for all given elements together, and one array of assignment
			// datasets is returned.
			List<AezKeyObj> keys = aa.getAssignedArticles(prokeys);
			List<AezData> list = common.getLoader().loadAll(keys, AezData.class);
			result = list.toArray(new AezData[list.size()]);
		}
		else {
			result = super.getAssignedArticles(prokeys, hideDeleted);
		}

		return result;
	}

	@Override
	public ProKeyObj getSubElement(ProKeyObj proKey, int groupId) throws ComoException
	{
		ProKeyObj subElement;

		if (common != null) {
			GroupElements groups = common.get(GroupElements.class);
			List<ProKeyObj> list = groups.getGroup(proKey);
			// An index past the group's end yields a key with id 0 and the element's own variant
			// key: with three group members, groupId 3 gives new ProKeyObj(0, prokavkeyi).
			if (groupId < list.size()) {
				subElement = list.get(groupId);
			}
			else {
				subElement = new ProKeyObj(0, proKey.getProkavkeyi());
			}
		}
		else {
			subElement = super.getSubElement(proKey, groupId);
		}

		return subElement;
	}

	@Override
	public ProKeyObj[] getSubElements(ProKeyObj proKey) throws ComoException
	{
		ProKeyObj[] subElements;

		if (common != null) {
			GroupElements groups = common.get(GroupElements.class);
			List<ProKeyObj> list = groups.getGroup(proKey);
			// An empty group gives an empty array.
			subElements = list.toArray(new ProKeyObj[list.size()]);
		}
		else {
			subElements = super.getSubElements(proKey);
		}

		return subElements;
	}

	@Override
	public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException
	{
		// The cached lookup uses only kvtKey, so the result must still be checked against katKey:
		// a variant whose catalog key is 7, asked for with catalog key 5, goes to the delegate.
		KavData kavData = common.get(VarInfo.class).getCatalogVariant(kvtKey);

		// verify if kavData belongs to katKey
		if (kavData == null || kavData.getKavkatkeyi() != katKey.getKatkeyi()) {
			// Fall back to the delegate
			kavData = super.getCatalogVariant(katKey, kvtKey);
		}

		return kavData;
	}

	@Override
	public List<CltData> getClusterAssignments(TypedKey typedKey) throws ComoException
	{
		// Collections.emptyList is immutable, so callers must not add to the returned lists.
		return Collections.emptyList();
	}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException
	{
		return Collections.emptyList();
	}

	@Override
	public List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException
	{
		return Collections.emptyList();
	}
}
