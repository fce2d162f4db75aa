/*
 * Immutable record of where a component sits: its number, position, width, height, placement
 * status and document key. It is built from raw values, from a KomData record, or empty. For
 * KomData, the fixed-point coordinates are converted to double with Fixed.fixValue2Float and the
 * komplas code is mapped to a status.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

public final class ComponentPlacementInfo {
	private final short komsnrs;
	private final double kompoxi;
	private final double kompoyi;
	private final double komwidi;
	private final double komheii;
	private final ComponentPlacementStatusEnum status;
	private final int komdokkeyi;

	/**
	 * Empty placement has zero geometry and status NotPlacedInvalid, so isNotPlacedStatus returns
	 * true and isPlaced returns false.
	 */
	public ComponentPlacementInfo() {
		this.komsnrs = 0;
		this.kompoxi = 0;
		this.kompoyi = 0;
		this.komwidi = 0;
		this.komheii = 0;
		this.status = ComponentPlacementStatusEnum.NotPlacedInvalid;
		this.komdokkeyi = 0;
	}

	public ComponentPlacementInfo(short komsnrs, double kompoxi, double kompoyi, double komwidi, double komheii, ComponentPlacementStatusEnum status, int komdokkeyi) {
		this.komsnrs = komsnrs;
		this.kompoxi = kompoxi;
		this.kompoyi = kompoyi;
		this.komwidi = komwidi;
		this.komheii = komheii;
		this.status = status;
		this.komdokkeyi = komdokkeyi;
	}

	public ComponentPlacementInfo(KomData component) {
		this.komsnrs = component.getKomsnrs();
		this.kompoxi = Fixed.fixValue2Float(component.getKompoxi());
		this.kompoyi = Fixed.fixValue2Float(component.getKompoyi());
		this.komwidi = Fixed.fixValue2Float(component.getKomwidi());
		this.komheii = Fixed.fixValue2Float(component.getKomheii());
		this.status = ComponentPlacementStatusEnum.getEnum(component.getKomplas());
		this.komdokkeyi = component.getKomdokkeyi();
	}

	public double getKomheii() {
		return komheii;
	}

	public double getKompoxi() {
		return kompoxi;
	}

	public double getKompoyi() {
		return kompoyi;
	}

	public double getKomwidi() {
		return komwidi;
	}

	public ComponentPlacementStatusEnum getStatus() {
		return status;
	}

	/**
	 * True for either not-placed status, valid or invalid. Any other status, Placed included,
	 * gives false.
	 */
	public boolean isNotPlacedStatus() {
		return ComponentPlacementStatusEnum.NotPlacedInvalid.equals(status) || ComponentPlacementStatusEnum.NotPlacedValid.equals(status);
	}

	public short getKomsnrs() {
		return komsnrs;
	}

	public int getKomdokkeyi() {
		return komdokkeyi;
	}
	
	/**
	 * Unlike isNotPlacedStatus, this calls equals on the field. A null status from the value
	 * constructor therefore throws NullPointerException here, while isNotPlacedStatus returns
	 * false for it.
	 */
	public boolean isPlaced() {
		return status.equals(ComponentPlacementStatusEnum.Placed);
	}
}
