/*
 * Parses a definition once through DefinitionSerializer and exposes only whether it is a plain
 * hierarchy and whether it has threading levels.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

public class FolderMetaInfo {

	private final DefinitionSerializer serializer;

	public FolderMetaInfo(HirDestinationTypeEnum destinationType, String hirdefc) throws ComoException {
		this.serializer = new DefinitionSerializer(destinationType, hirdefc);
	}

	public boolean isJustHierarchy() {
		return this.serializer.isJustHierarchy();
	}

	/**
	 * True when at least one threading level was parsed.
	 */
	public boolean isThreadingGroupsDefined() {
		return 0 < this.serializer.getThreadingCount();
	}
}
