/*
 * Writes the catchword index. Catchword nodes from the filter are cloned and their variant-type
 * keys are replaced by catalog variant keys. Channel assignments for the nodes are gathered into a
 * lookup, and article catchword assignments are expanded into element assignments. The nodes and
 * assignments are built into an index hierarchy and handed to an XmlIndexFolder. For each sorted
 * catalog variant, one IndexVariant element is written holding every root that setCurrentNode
 * accepts, so setCurrentNode must run before each write.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.ArticleAssignments;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XmlIndex extends XmlNodeDirect {

	public XmlIndex(XmlCatalog parent) {
		super(parent, Schema.Element.Index);
	}

	@Override
	protected void doWriteContents() throws IOException, ComoException {
		getMonitor().beginTask(XmlExportTask.INDEX.message);
		exportIndex();
		getMonitor().endTask();
	}
	
	private void exportIndex() throws IOException, ComoException {
		List<CwoData> nodes = getFilter().getCatchwordNodes();
		int n = nodes.size();
		//replace KVTs by KAVs on copies of the nodes
		for (int i = 0; i < n; i++) {
			CwoData node = nodes.get(i).clone();
			KavData variant = getCatalogVariant(new KvtKeyObj(node.getCwokvtkeyi()));
			if(variant != null) {
				node.setCwokvtkeyi(variant.getKavkeyi());
			} else {
				getLogger().error("Unknown variant type found, KVT=" + node.getCwokvtkeyi());
				// A node whose variant type has no catalog variant gets -1, so no catalog variant
				// key should match it later.
				node.setCwokvtkeyi(-1);
			}
			nodes.set(i, node);
		}
		boolean applyChannelFilter = true;
		// Channel 0 disables the channel filter, so index folders are not rejected for lacking a
		// channel.
		if (isExportChannel(0)) {
			//channel 0 selected, apply no filter
			applyChannelFilter = false;
		}
		ListMap<Integer, Integer> channelLookUp = new ListMap<Integer, Integer>();
		Set<TypedKey> cwoKeys = new HashSet<TypedKey>();
		for (CwoData cwoData : nodes) {
			TypedKey typedKey = TypedKey.createKey(cwoData.createKeyObj());
			// Zeroing the variant key lets nodes that differ only by variant collapse into one set
			// entry, so each catchword is queried once.
			typedKey.setVarKey(0);
			cwoKeys.add(typedKey);
		}
		for(ChzData chzData:getFilter().getChannelAssignments(new ArrayList<TypedKey>(cwoKeys))) {
			if(isExportChannel(chzData.getChzchakeyi())) {
				// Only channels chosen for export go into the lookup, and XmlIndexFolder relies on
				// this when filtering and writing channels.
				channelLookUp.add(chzData.getChzobjkeyi(), chzData.getChzchakeyi());
			}
		}
		
		getMonitor().setItemCount(nodes.size());
		ArticleAssignments aezCache = ArticleAssignments.get(this);
		Set<CozData> items = new HashSet<CozData>();
		for (CozData cozData : getFilter().getCatchwordItems()) {
			switch (CatchwordAssignmentTypeEnum.valueOf(cozData.getCoztyps())) {
			case ELEMENT:
				items.add(cozData);
				break;
			case ARTICLE:
				//create index item of type ELEMENT for each element the article has been assigned to
				for (AezKeyObj aezKey : aezCache.getAssignedElements(cozData.getCozobjkeyi())) {
					// Each element the article is assigned to gets its own copy, so the items set
					// holds one ELEMENT entry per element and variant.
					cozData = new CozData(cozData);
					cozData.setCozobjkeyi(aezKey.getAezprokeyi());
					cozData.setCozkavkeyi(aezKey.getAezkavkeyi());
					cozData.setCoztyps(CatchwordAssignmentTypeEnum.ELEMENT.value);
					items.add(cozData);
				}
				break;
			default:
				break;
			}
		}
		// With diff export off for the index, time of last export is ignored and every folder's
		// items and children are written in full.
		XmlFolder xmlFolder = new XmlIndexFolder(this, HirBuilder.buildIndex(nodes, new ArrayList<CozData>(items)), !getConfig().isIndexDiffExport(), applyChannelFilter, channelLookUp);
		int[] ids = xmlFolder.getIds();
		if (ids.length > 0) {
			for (KavData variant : getSortedVariants()) {
				getWriter().openElement(Schema.Element.IndexVariant);
				getWriter().addId(Schema.Attribute.VariantId, Schema.Id.KAV, variant.getKavkeyi());
				for (int indexId : ids) {
					// False when no root has this id and variant, or when the channel filter
					// rejects it; only accepted roots are written and counted.
					if (xmlFolder.setCurrentNode(indexId, variant.getKavkeyi())) {
						xmlFolder.write();
						getMonitor().worked(1);
					}
				}
				getWriter().closeElement(Schema.Element.IndexVariant);
			}
		}	
	}

}
