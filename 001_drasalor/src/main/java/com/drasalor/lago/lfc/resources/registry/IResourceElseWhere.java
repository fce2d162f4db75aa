package com.drasalor.lago.lfc.resources.registry;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.resources.util.VirtualBlockTextId;

import java.util.Locale;

/**
 * Another source of texts that ResourceMgr asks when its own resources have no text for an id.
 */
public interface IResourceElseWhere {

	/** The text of the id, or null. */
	String get(Locale locale, BlockTextId id);

	/** The text of one slot of the id, or null. */
	String get(Locale locale, VirtualBlockTextId id, int slotidx);

	void clear();
}
