package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;

import java.util.Comparator;

public final class CmpNumberComparator implements Comparator<LayoutComponent> {
	/**
	 * Vergleicht zwei Komponenten nach ihrer Komponentennummer
	 */
	@Override
	public int compare(final LayoutComponent lhs, final LayoutComponent rhs) {
		/*
		 * Realisiert das Vergleichen über die Komponentennummern.
		 */
		short komnums0 = lhs.getKomnums();
		short komnums1 = rhs.getKomnums();
		// Sorts ascending by component number; equal numbers yield 0.
		if (komnums0 < komnums1)
			return -1;
		if (komnums0 > komnums1)
			return 1;
		return 0;
	}
}
