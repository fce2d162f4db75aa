package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.Date;

/**
 * Moves an element's components between placement states, and increments komvnrs on every row it
 * changes.
 */
public class ComponentPlacementUpdater {
	private SQLAccess sqlAcc;
	@JUnitSQL(params = { ":1i=1212121", ":2i=12" })
	private final String DEL_GKO = "DELETE FROM gko WHERE ( gkokomkeyi, gkokavkeyi ) IN ( SELECT komkeyi, prokavkeyi FROM pro, kom WHERE komprokeyi = prokeyi AND ( komkavkeyi = 0 OR komkavkeyi = prokavkeyi ) AND prokeyi = :1 AND prokavkeyi = :2 )";
	
	/**
	 * Constructor.
	 * @param sqlAcc Accessor.
	 */
	public ComponentPlacementUpdater(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Updates the placement of the components when the element's prosnei or prosnli has changed.
	 * 
	 * @param oldElement old element data (old since update)
	 * @param newElement new element data (new since update)
	 * @throws ComoException exceptions thrown during DB operations
	 */
	public void updatePlacement(ProData oldElement, ProData newElement) throws ComoException {
		// Only a change of prosnei or prosnli causes a write. Otherwise the method does nothing.
		if (oldElement.getProsnei() != newElement.getProsnei() || oldElement.getProsnli() != newElement.getProsnli()) {
			// count up 'komvnrs', the placement version number, and mark as 'not placed (valid)'
			// every placed component of the element
			// predicate: component is placed
			sqlAcc.compile("UPDATE /*+ INDEX(kom kom_i2) */ kom SET komplas = :1, komdokkeyi = 0, komvnrs = komvnrs + 1 WHERE komplas = :2 AND komprokeyi = :3");
			sqlAcc.bind(0, ComponentPlacementStatusEnum.NotPlacedValid.value);
			sqlAcc.bind(1, ComponentPlacementStatusEnum.Placed.value);
			// Rows are chosen by the key of the new element, and only rows that are currently
			// Placed.
			sqlAcc.bind(2, newElement.getProkeyi());
			sqlAcc.execute();
		}
	}

	/**
	 * Unplaces the all variant instances of the current element placements.
	 * 
	 * @param elementKey element key
	 * @throws ComoException if something goes wrong during DB operations
	 */
	public void unplaceComponents(long elementKey) throws ComoException {
		// Records the accessor's own user in komnlbc.
		unplaceComponents(elementKey, sqlAcc.getUser());
	}

	/**
	 * Unplaces the all variant instances of the current element placements.
	 * 
	 * Does not evaluate the replaced-by relation between the components.
	 *  
	 * @param elementKey element key
	 * @param user user name
	 * @throws ComoException if something goes wrong during DB operations
	 */
	public void unplaceComponents(long elementKey, String user) throws ComoException {
		// The date is read once so that both updates stamp komdlad with the same value.
		final Date date = sqlAcc.getCurrentDate();

		// The components of all variants of the element are handled.
		String command = "UPDATE /*+ INDEX(kom kom_i2) */ kom SET komvnrs = komvnrs + 1, komplas = :1, komdokkeyi = 0, komdlad = :2, komnlbc = :3 WHERE komprokeyi = :4 AND komplas = :5";
		
		// The order matters. NotPlacedValid rows are demoted first, and Placed rows second. If the
		// steps were reversed, rows just moved from Placed would also match the first step. They
		// would end up NotPlacedInvalid with komvnrs raised twice.
		sqlAcc.compile(command);
		sqlAcc.bind( 0, ComponentPlacementStatusEnum.NotPlacedInvalid.value );
		sqlAcc.bind( 1, date );
		sqlAcc.bind( 2, user );
		sqlAcc.bind( 3, elementKey );
		sqlAcc.bind( 4, ComponentPlacementStatusEnum.NotPlacedValid.value );
		sqlAcc.execute();

		// Former Placed rows become NotPlacedValid. Each row matches at most one of the two steps,
		// so komvnrs rises by exactly one.
		sqlAcc.compile(command);
		sqlAcc.bind( 0, ComponentPlacementStatusEnum.NotPlacedValid.value );
		sqlAcc.bind( 1, date );
		sqlAcc.bind( 2, user );
		sqlAcc.bind( 3, elementKey );
		sqlAcc.bind( 4, ComponentPlacementStatusEnum.Placed.value );
		sqlAcc.execute();
	}

	/**
	 * Unplaces the all variant instances of the current element placement.
	 *  
	 * @param elementKey element key
	 * @throws ComoException if something goes wrong during DB operations
	 */
	public void unplaceComponents(final ProKeyObj elementKey) throws ComoException {
		unplaceComponents( elementKey, sqlAcc.getUser() );
	}

	/**
	 * Unplaces the all variant instances of the current element placement.
	 * 
	 * Does not evaluate the replaced-by relation between the components.
	 *  
	 * @param elementKey element key
	 * @param user user name
	 * @throws ComoException if something goes wrong during DB operations
	 */
	public void unplaceComponents(final ProKeyObj elementKey, final String user) throws ComoException {
		final Date date = sqlAcc.getCurrentDate();

		// Only components of the current variant are handled.
		String command = "UPDATE /*+ INDEX(kom kom_i2) */ kom SET komvnrs = komvnrs + 1, komplas = :1, komdokkeyi = 0, komdlad = :2, komnlbc = :3 WHERE komprokeyi = :4 AND komkavkeyi = :5 AND komplas = :6";

		// This uses the same two-step order as the element-wide variant, so no row is demoted
		// twice. It is limited to the given komkavkeyi.
		sqlAcc.compile(command);
		sqlAcc.bind( 0, ComponentPlacementStatusEnum.NotPlacedInvalid.value );
		sqlAcc.bind( 1, date );
		sqlAcc.bind( 2, user );
		sqlAcc.bind( 3, elementKey.getProkeyi() );
		sqlAcc.bind( 4, elementKey.getProkavkeyi() );
		sqlAcc.bind( 5, ComponentPlacementStatusEnum.NotPlacedValid.value );
		sqlAcc.execute();

		sqlAcc.compile(command);
		sqlAcc.bind( 0, ComponentPlacementStatusEnum.NotPlacedValid.value );
		sqlAcc.bind( 1, date );
		sqlAcc.bind( 2, user );
		sqlAcc.bind( 3, elementKey.getProkeyi() );
		sqlAcc.bind( 4, elementKey.getProkavkeyi() );
		sqlAcc.bind( 5, ComponentPlacementStatusEnum.Placed.value );
		sqlAcc.execute();

		// Clean GKO entries that belong to the variant-specific version
		sqlAcc.compile( DEL_GKO );
		// This runs after both updates. It deletes gko rows keyed by (component, element variant)
		// for the element's components whose komkavkeyi is 0 or equals the element's variant.
		sqlAcc.bind( 0, elementKey.getProkeyi() );
		sqlAcc.bind( 1, elementKey.getProkavkeyi() );
		sqlAcc.execute();
	}
}
