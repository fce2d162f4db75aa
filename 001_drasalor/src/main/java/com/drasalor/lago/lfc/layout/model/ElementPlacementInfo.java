package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

/**
 * Contains all position information about an {@link BaseLayoutElement}.
 * <p>
 * Additionally, a flag is available that states if the element is placed on the sheet at all.
 * Such an {@link ElementPlacementInfo} will return <tt>0</tt> for the remaining values.
 */
public final class ElementPlacementInfo {

	/**
	 * All fields are final, so an instance never changes after construction.
	 */
	private final short                      prosnrs;
	private final double                     propoxi;
	private final double                     propoyi;
	private final double                     prowidi;
	private final double                     proheii;
	private final ElementPlacementStatusEnum status;

	/**
	 * Describes an unplaced element: sheet 0, every position and size 0.0, and status
	 * NotPlacedInvalid.
	 */
	public ElementPlacementInfo() {
		this.prosnrs = 0;
		this.propoxi = 0.0;
		this.propoyi = 0.0;
		this.prowidi = 0.0;
		this.proheii = 0.0;
		this.status = ElementPlacementStatusEnum.NotPlacedInvalid;
	}

	/**
	 * Constructs from the given parameters
	 *
	 * @param prosnrs
	 *            The sheet number
	 * @param propoxi
	 *            The x-Position in mm
	 * @param propoyi
	 *            The y-Position in mm
	 * @param prowidi
	 *            The width in mm
	 * @param proheii
	 *            The height in mm
	 * @param status
	 *            The {@link ElementPlacementStatusEnum} for this instance
	 *
	 */
	public ElementPlacementInfo(short prosnrs, double propoxi, double propoyi, double prowidi, double proheii, ElementPlacementStatusEnum status) {
		super();
		this.prosnrs = prosnrs;
		this.propoxi = propoxi;
		this.propoyi = propoyi;
		this.prowidi = prowidi;
		this.proheii = proheii;
		this.status = status;
	}

	/**
	 * Reads the stored placement of the element. Status and coordinates are copied as they are,
	 * even when the element is not placed.
	 */
	public ElementPlacementInfo(final ProData element) {
		super();
		this.prosnrs= element.getProsnrs();
		// Stored positions and sizes are fixed-point values, converted to double here; the other
		// three dimensions are converted the same way.
		this.propoxi=Fixed.fixValue2Float(element.getPropoxi());
		this.propoyi=Fixed.fixValue2Float(element.getPropoyi());
		this.prowidi=Fixed.fixValue2Float(element.getProwidi());
		this.proheii=Fixed.fixValue2Float(element.getProheii());
		// The status comes from the element's propfgs value.
		this.status = ElementPlacementStatusEnum.getEnum(element.getPropfgs());
	}

	/** Returns the height of the element
	 */
	public double getProheii() {
		return proheii;
	}

	/** Returns the x-position on the sheet
	 * @return
	 * 		the x-position (in mm). The position is omitted if the element is not placed in the layout
	 */
	public double getPropoxi() {
		return propoxi;
	}

	/** Returns the y-position on the sheet
	 * @return
	 * 		the y-position (in mm). The position is omitted if the element is not placed in the layout
	 */
	public double getPropoyi() {
		return propoyi;
	}

	/**
	 * @return the width of the element
	 */
	public double getProwidi() {
		return prowidi;
	}

	/**
	 * Returns the {@link ElementPlacementStatusEnum} for this element.
	 * @return
	 * 		The placement status for the referenced {@link BaseLayoutElement}
	 */
	public ElementPlacementStatusEnum getStatus() {
		return this.status;
	}

	/** Returns the sheet number
	 * @return sheet number, or <code>0</code> if the element is not placed on a sheet
	 */
	public short getProsnrs() {
		return prosnrs;
	}
}
