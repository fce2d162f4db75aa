package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomData;

import java.util.Date;

/**
 * 
 * This class represents a logic to merge all fields of a component from original, edited and
 * persisted version into a final configuration of all these data.
 * 
 */
public class ComponentMerge {

	/** The Constant fields which should be editable by a merge operation */
	private static int[] editableKomFields = { 9, 14, 15, 16, 17, 18, 19, 20, 21, 4, 3, 27, 28, 12, 29, 30, 31,
	        32, 33, 25, 2, 34, 36, 11, 24 };

	/** The edited KomDataSet data. (client version) */
	private KomData editedKomDataSet;

	/** The original KomDataSet data. (version when data was originally read from DB) */
	private KomData originalKomDataSet;

	/** The persisted KomDataSet data. (current DB version) */
	private KomData persistedKomDataSet;

	/** The merged KomDataSet data */
	private KomData mergedKomDataSet;

	/**
	 * Instantiates a new KomDataSet merge. This do nothing in general
	 * 
	 * @param originalKomDataSet
	 *            the original KomDataSet data (if null = new created KomDataSet)
	 * @param editedKomDataSet
	 *            the edited KomDataSet data
	 * @param persistedKomDataSet
	 *            the persisted KomDataSet data (if null = KomDataSet never created by another user)
	 */
	public ComponentMerge(KomData originalKomDataSet, KomData editedKomDataSet, KomData persistedKomDataSet) {
		// mergedKomDataSet stays null until merge() runs.
		this.editedKomDataSet = editedKomDataSet;
		this.originalKomDataSet = originalKomDataSet;
		this.persistedKomDataSet = persistedKomDataSet;
		this.mergedKomDataSet = null;
	}

	/**
	 * 
	 * Factory method to create an instance of a KomDataSetMerge.
	 * 
	 * @param originalComponent
	 *            the original component
	 * @param editedComponent
	 *            the edited component
	 * @param sqlAcc
	 *            the sqlAccess to read the persisted KomDataSet
	 * @return KomDataSetMerge a new instance of this class
	 * @throws ComoException
	 *             throws an exception, if the persisted KomDataSet cannot be read.
	 */
	public static ComponentMerge create(Component originalComponent, Component editedComponent, SQLAccess sqlAcc) throws ComoException {

		// get the current persisted komDataSet
		KomData persistedProDataSet = null;
		// The persisted row is read only when the original is a component; otherwise null is
		// passed. The selRow result is not checked, so a missing row leaves only the two keys set.
		if (originalComponent.isComponent()) {
			persistedProDataSet = new KomData();
			persistedProDataSet.setKomkeyi(originalComponent.getComponentData().getKomkeyi());
			persistedProDataSet.setKomkavkeyi(originalComponent.getComponentData().getKomkavkeyi());
			DataHandler.selRow(persistedProDataSet, sqlAcc);
		}

		return new ComponentMerge(
		        originalComponent.getComponentData(),
		        editedComponent.getComponentData(),
		        persistedProDataSet);
	}

	public void merge() throws ComoException {

		DataSetMerger merger = new DataSetMerger();

		this.mergedKomDataSet = null;

		// With no original there is nothing to merge, and getComponentMerge() returns null.
		if (this.originalKomDataSet != null) {
			// Only the field numbers in editableKomFields are merged from the three versions.
			merger.init(this.editedKomDataSet, this.originalKomDataSet, this.persistedKomDataSet,
			        editableKomFields);
			this.mergedKomDataSet = (KomData) merger.merge();

			// take the version number of the persisted data set
			this.mergedKomDataSet.setKomvnrs(this.persistedKomDataSet.getKomvnrs());
		}
	}

	public KomData getComponentMerge() {
		return this.mergedKomDataSet;
	}

	// TODO: Integrate junit tests
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws ComoException {

		// Three versions that differ only in komdlad; the merged value is printed.
		KomData base = new KomData();
		base.setKomdlad(new Date(113, 8, 16));

		KomData toBeStored = new KomData();
		toBeStored.setKomdlad(new Date(113, 8, 20));

		KomData foundInDb = new KomData();
		foundInDb.setKomdlad(new Date(113, 8, 19));

		ComponentMerge merger = new ComponentMerge(base, toBeStored, foundInDb);
		merger.merge();

		System.out.println(merger.getComponentMerge().getKomdlad());
	}
}
