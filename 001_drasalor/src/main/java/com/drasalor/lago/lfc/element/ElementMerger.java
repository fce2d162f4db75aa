/*
 * Performs a three-way merge of an element's edited, original and database-persisted data,
 * optionally together with its description data. `create` reads the current persisted rows using
 * the original's keys and passes all six data sets to the full constructor. `merge` feeds each
 * triple to one `DataSetMerger`, restricted to the matching editable field list. The getters
 * return the merged results, which stay null until `merge` runs or when that part is absent.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;

public class ElementMerger
{
	/**
	 * Field numbers handed to `DataSetMerger.init` as the editable set for element data;
	 * description data uses only field 3.
	 */
	private static int[] editableProFields = {3, 5, 6, 7, 9, 10, 11, 13, 15, 16, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 39, 40, 43, 44, 45, 46, 47, 49, 50, 51};
	private static int[] editableBloFields = {3};

	private ProData editedProDataSet;
	private ProData originalProDataSet;
	private ProData persistedProDataSet;
	private ProData mergedProDataSet;

	private BloData editedBloDataSet;
	private BloData originalBloDataSet;
	private BloData persistedBloDataSet;
	private BloData mergedBloDataSet;

	/**
	 * Leaves all description fields null, so `merge` skips the description part and
	 * `getMergedDescription` returns null.
	 */
	public ElementMerger(ProData editedProDataSet,
	                     ProData originalProDataSet,
	                     ProData persistedProDataSet)
	{
		this.editedProDataSet = editedProDataSet;
		this.originalProDataSet = originalProDataSet;
		this.persistedProDataSet = persistedProDataSet;

		this.mergedProDataSet = null;

		this.editedBloDataSet = null;
		this.originalBloDataSet = null;
		this.persistedBloDataSet = null;
		this.mergedBloDataSet = null;
	}

	public ElementMerger(ProData editedProDataSet,
	                     ProData originalProDataSet,
	                     ProData persistedProDataSet,
	                     BloData editedBloDataSet,
	                     BloData originalBloDataSet,
	                     BloData persistedBloDataSet)
	{
		this.editedProDataSet = editedProDataSet;
		this.originalProDataSet = originalProDataSet;
		this.persistedProDataSet = persistedProDataSet;

		this.mergedProDataSet = null;

		this.editedBloDataSet = editedBloDataSet;
		this.originalBloDataSet = originalBloDataSet;
		this.persistedBloDataSet = persistedBloDataSet;

		this.mergedBloDataSet = null;
	}

	public static ElementMerger create(Element originalElement,
	                                   Element editedElement,
	                                   SQLAccess sqlAcc) throws ComoException
	{
		ProData persistedProDataSet = null;
		BloData persistedBloDataSet = null;

		// The persisted element is re-read by the original's key pair, so the merge compares
		// against the current database row; without an element it stays null.
		if(originalElement.isElement())
		{
			persistedProDataSet = new ProData();
			persistedProDataSet.setProkeyi(originalElement.getElementData().getProkeyi());
			persistedProDataSet.setProkavkeyi(originalElement.getElementData().getProkavkeyi());
			DataHandler.selRow(persistedProDataSet, sqlAcc);
		}

		if(originalElement.isDescription())
		{
			persistedBloDataSet = ElementDescription.load(sqlAcc,
			                                              originalElement.getDescriptionData().getBloobjkeyi(),
			                                              originalElement.getDescriptionData().getBlokavkeyi());

			// With no stored description, the edited description is used as the persisted state.
			if(persistedBloDataSet == null)
				persistedBloDataSet = new BloData(editedElement.getDescriptionData());
		}

		return new ElementMerger(editedElement.getElementData(), originalElement.getElementData(), persistedProDataSet, editedElement.getDescriptionData(), originalElement.getDescriptionData(), persistedBloDataSet);
	}

	public void merge() throws ComoException
	{
		DataSetMerger merger = new DataSetMerger();

		// Reset first so a repeated call cannot return results from an earlier merge.
		mergedProDataSet = null;
		mergedBloDataSet = null;

		// `persistedProDataSet` is dereferenced below, so callers must supply it whenever original
		// element data is set.
		if(originalProDataSet != null)
		{
			merger.init(editedProDataSet, originalProDataSet, persistedProDataSet, editableProFields);
			mergedProDataSet = (ProData)merger.merge();

			// restore provnrs
			mergedProDataSet.setProvnrs(persistedProDataSet.getProvnrs());
		}

		// The description merge is keyed on the edited data set, not the original as for elements.
		if(editedBloDataSet != null)
		{
			// The same merger instance is re-initialised for the description triple after the
			// element merge.
			merger.init(editedBloDataSet, originalBloDataSet, persistedBloDataSet, editableBloFields);
			mergedBloDataSet = (BloData)merger.merge();
		}
	}

	public ProData getMergedElement()
	{
		return mergedProDataSet;
	}

	public BloData getMergedDescription()
	{
		return mergedBloDataSet;
	}
}
