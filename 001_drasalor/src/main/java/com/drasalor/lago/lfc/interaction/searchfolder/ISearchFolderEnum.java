/*
 * Package-private contract for search folder enums: a label text id, a stored int value and the
 * constant's position.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Interface for enum values
 *
 */
interface ISearchFolderEnum {

	BlockTextId getBlockTextId();

	int getValue();

	int getOrdinal();
}
