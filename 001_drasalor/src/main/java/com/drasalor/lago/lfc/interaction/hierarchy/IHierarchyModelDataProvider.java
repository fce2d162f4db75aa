/*
 * Declares the hierarchy data operations on top of the loading inherited from
 * IUncheckedDataSetLoader. Lists of HirData can be added or updated, and a media hierarchy for a
 * key can be exported as strings pushed to a consumer or summarised as a count of files and
 * folders.
 */
package com.drasalor.lago.lfc.interaction.hierarchy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.List;
import java.util.function.Consumer;

public interface IHierarchyModelDataProvider extends IUncheckedDataSetLoader {
	
	@SuppressWarnings("exports")
	public List<HirData> addHierarchies(List<HirData> hierarchyList) throws ComoException;
	 
	@SuppressWarnings("exports")
	public void updateHierarchies(List<HirData> hierarchyList) throws ComoException;
	
	@SuppressWarnings("exports")
	public void exportMediaHierarchy(HirKeyObj hirKey,Consumer<String> consumer);
	
	@SuppressWarnings("exports")
	public MediaHierarchyLog getMediaHierarchyLog(HirKeyObj hirKey);
	
	/**
	 * Immutable pair of counts that getMediaHierarchyLog returns for one hierarchy key.
	 */
	public record MediaHierarchyLog(int fileCount, int folderCount) {}
}
