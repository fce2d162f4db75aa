/*
 * Specializes the folder writer for index nodes, using catchword ids for folders and product ids
 * for items, always writing the enabled or status attribute, and using no node validator. Whether
 * a node is valid and what extra data it gets both come from the channel lookup built by XmlIndex,
 * which holds only channels chosen for export.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;

import java.io.IOException;
import java.util.List;

public class XmlIndexFolder extends XmlFolder {
	
	private final boolean applyChannelFilter;
	private final ListMap<Integer, Integer> channelLookUp;

	public XmlIndexFolder(XmlIndex parent, List<HirNode> roots, boolean ignoreTimeOfLastExport, boolean applyChannelFilter, ListMap<Integer, Integer> channelLookUp) throws ComoException {
		super(parent, roots, Schema.Id.CWO, Schema.Id.PRO, true, ignoreTimeOfLastExport, null);
		this.applyChannelFilter = applyChannelFilter;
		this.channelLookUp = channelLookUp;
	}

	@Override
	protected boolean isValid(HirNode node) {
		boolean valid = true;
		// With channels on and the filter active, a node with no exported channel is invalid, so
		// it and its whole subtree are skipped.
		if(getConfig().isChannels() && applyChannelFilter) {
			if(channelLookUp.get(node.getId()).isEmpty()) {
				valid = false;
			}
		}
		return valid;
	}

	@Override
	protected void writeAdditionalData(HirNode node) throws IOException, ComoException {
		//write channel information
		if(getConfig().isChannels()) {
			List<Integer> channels = channelLookUp.get(node.getId()); 
			// Skips the element when the node has no exported channel, which happens when channel
			// 0 turned the filter off.
			if (channels.size() > 0) {
				writeChannelAssignments(channels);
			}
		}
	}
	
	private void writeChannelAssignments(List<Integer> channelIds) throws IOException {
		// Writes one ChannelAssignment per entry, in lookup order, inside a single wrapper
		// element.
		getWriter().openElement(Schema.Element.ChannelAssignments);
		for (Integer channelId : channelIds) {
			getWriter().openElement(Schema.Element.ChannelAssignment);
			getWriter().addId(Schema.Attribute.ChannelId, Schema.Id.CHA, channelId);
			getWriter().closeElement(Schema.Element.ChannelAssignment);
		}
		getWriter().closeElement(Schema.Element.ChannelAssignments);
	}

}
