package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * The Class ComponentNameGenerator.
 */
public abstract class ComponentNameGenerator {

	/** The list of all known component names. (this list is modified during run) */
	private List<String> allNames;

	/** The list of all known component names grouped by its related catalog variant keyi. */
	private ListMap<KavKeyObj, String> names_catVar;

	/**
	 * Adds the component names to lookup.
	 * 
	 * @param nameLookUp
	 *            the name look up
	 * @throws ComoException
	 *             the como exception
	 */
	protected abstract void addComponentNames(ListMap<KavKeyObj, String> nameLookUp)
	        throws ComoException;

	/**
	 * Inits the.
	 * 
	 * @throws ComoException
	 *             the como exception
	 */
	private void init() throws ComoException {

		// initialize the name lookup lists.
		if (this.allNames == null) {
			// Runs only once per instance, because allNames stays non-null afterwards. Names
			// reserved later are added to these lists by determineName.
			this.allNames = new ArrayList<String>();
			this.names_catVar = new ListMap<KavKeyObj, String>();

			this.addComponentNames(this.names_catVar);

			// fill all known names into the allNames list
			for (KavKeyObj kavKey : this.names_catVar.keySet()) {
				// allNames holds each name once, across all catalog variants.
				for (String name : this.names_catVar.get(kavKey)) {
					if (!this.allNames.contains(name)) {
						this.allNames.add(name);
					}
				}
			}

			// all names related to the none catalog variant (key = 0) must belong to
			// each other catalog variant
			List<String> globalNames = this.names_catVar.get(new KavKeyObj(0));
			if ((globalNames != null) && (globalNames.size() > 0)) {
				Set<KavKeyObj> catVariants = this.names_catVar.keySet();
				for (int i = 0; i < globalNames.size(); i++) {
					String name = globalNames.get(i);
					for (Iterator<KavKeyObj> iterator = catVariants.iterator(); iterator
					        .hasNext();) {
						KavKeyObj key = iterator.next();
						// Names of variant 0 are copied into every other variant's list, but not
						// into their own list again.
						if (key.getKavkeyi() != 0) {
							this.names_catVar.add(key, name);
						}
					}
				}
			}
		}
	}

	/**
	 * Determine name of component. The the stored component name (DB) may have a
	 * suffix _<number>, if the source value has been already used as name.
	 * 
	 * @param varKey
	 *            the variant key
	 * @param sourceName
	 *            the source name
	 * @return the string
	 * @throws ComoException
	 *             the como exception
	 */
	public String determineName(int varKey, String sourceName) throws ComoException {

		this.init();

		// same name must be only unique in one catalog variant
		KavKeyObj kavKey = new KavKeyObj(varKey);
		List<String> oldNames;
		// A name for variant 0 must not clash with any variant, so it is checked against allNames.
		// Other variants only check their own list, which already includes the variant-0 names.
		if (varKey == 0) {
			oldNames = this.allNames;
		} else {
			// A variant with no names yet gives an empty list; its list is then started with the variant-0 names.
			oldNames = this.names_catVar.get(kavKey);
			if (oldNames.isEmpty()) {
				for (String name : this.names_catVar.get(new KavKeyObj(0))) {
					this.names_catVar.add(kavKey, name);
				}
				oldNames = this.names_catVar.get(kavKey);
			}
		}

		String uniqueName = this.getUniqueName(oldNames, sourceName, 1);

		// The result is cut to the length of KomData field 9.
		int maxNameLength = KomData.getKomFieldLength(9);

		if (uniqueName.length() > maxNameLength) {
			uniqueName = uniqueName.substring(0, maxNameLength);
		}

		// add the new name to the relevant name lists
		this.allNames.add(uniqueName);

		// a new name related to the none catalog variant (key = 0) must be added to the lookup list
		// of each
		// other catalog variant
		if (varKey == 0) {
			// add name to all catalog variants
			ListMap<KavKeyObj, String> lookup = this.names_catVar;
			// A variant-0 name goes into every variant list, including the list for key 0.
			for (Iterator<KavKeyObj> iterator = lookup.keySet().iterator(); iterator.hasNext();) {
				KavKeyObj key = iterator.next();
				this.names_catVar.add(key, uniqueName);
			}
			if (this.names_catVar.get(kavKey).isEmpty()) {
				this.names_catVar.add(kavKey, uniqueName);
			}
		} else {
			// add name only to the related catalog variant
			this.names_catVar.add(kavKey, uniqueName);
		}

		return uniqueName;
	}

	/**
	 * This recursive method adds the _\d (d determines a number) suffix to
	 * a source name until a unique name is calculated. The "unique" name is calculated only
	 * against the given known names. For each new name, it runs recursive until no known name has
	 * this name.
	 * 
	 * @param oldNames
	 *            the lookup list
	 * @param sourceName
	 *            the start name
	 * @param nextNumber
	 *            the next number
	 * @return the unique name
	 */
	private String getUniqueName(List<String> oldNames,
	        String sourceName,
	        int nextNumber) {

		boolean isEqual = false;

		// save all incoming variables locally
		List<String> names = oldNames;
		String newName = sourceName;
		int mCounter = nextNumber;
		boolean isFinish = false;

		// A null or empty list returns sourceName unchanged.
		if ((names != null) && !names.isEmpty()) {

			// run through the list of known names backwards
			ListIterator<String> it = names.listIterator(names.size());
			// Example: known names ["A", "A_1"] and source "A" give "A_1". The recursion then hits
			// "A_1", strips "_1" and returns "A_2".
			while (it.hasPrevious()) {
				isEqual = newName.equals(it.previous());

				if (isEqual) {
					// check if the name ends with the previous number suffix
					isFinish = newName.endsWith("_" + (mCounter - 1));

					if (isFinish) {
						// calculate the old ending (e.g. '_8')
						String end = "_" + (mCounter - 1);

						// delete old ending of source name
						newName = newName.substring(0, newName.length() - end.length());
					}

					// add new ending to source name
					newName = newName + "_" + mCounter;
					mCounter++;

					// restart recursive call with the new calculated name and the regarded
					// counter. The lookup list is unchanged.
					newName = this.getUniqueName(names, newName, mCounter);
				}
			}
			return newName;
		} else {
			// the given list is null or empty.
			return newName;
		}
	}
}
