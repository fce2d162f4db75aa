package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * The Class ComponentName provided unique name for component by checking DB.
 */
public class ComponentName extends ComponentNameGenerator {

	/** The sql acc. */
	private final SQLAccess sqlAcc;

	/** The elementKey of the components owner element. */
	private final int elementKey;

	/**
	 * Instantiates a new component name.
	 * 
	 * @param sqlAcc
	 *            the sql acc
	 * @param elementKey
	 *            the elementKey
	 */
	public ComponentName(SQLAccess sqlAcc, int elementKey) {
		this.sqlAcc = sqlAcc;
		this.elementKey = elementKey;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.component.ComponentNameGenerator#addComponentNames(ListMap)
	 */
	@Override
	protected void addComponentNames(ListMap<KavKeyObj, String> nameLookUp)
	        throws ComoException {

		// Loads the names of all components of this element, with their catalog variant, into the
		// lookup.
		this.sqlAcc.compile("SELECT kombezc, komkavkeyi FROM kom WHERE komprokeyi = :1");
		this.sqlAcc.bind(0, this.elementKey);

		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			String name = this.sqlAcc.getStringValue(0);
			// The key is read with getLongValue and stored as an int.
			int catalogVariant = this.sqlAcc.getLongValue(1);
			nameLookUp.add(new KavKeyObj(catalogVariant), name);
		}
	}
}
