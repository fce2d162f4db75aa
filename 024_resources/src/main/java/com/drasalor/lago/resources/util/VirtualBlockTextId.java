package com.drasalor.lago.resources.util;

/**
 * Interface für Bauteile, die sich technisch über mehrere Nummern erstrecken.
 * Ein solches Bauteil erstreckt sich über die Nummern ab getId() für jeden seiner Plätze.
 *
 */
public interface VirtualBlockTextId extends BlockTextId {

	public int getBundleId();
	
	/**
	 * Anzahl der Plätze des Bündels, für das dieses Bauteil erstellt wurde
	 */
	public int getSlotsCount();
	
	/**
	 * Gibt die ID für den angegebenen Platz zurück (getId() + Platz), oder -1, falls der Platz ungültig ist.
	 */
	public default int getIdForSlot(final int slotNr) {
		// Valid slots are 0 to getSlotsCount()-1. With id 100 and 3 slots, slot 2 gives 102 and
		// slot 3 gives -1. A count of 0 or less makes every slot invalid.
		if (slotNr < 0 || slotNr >= getSlotsCount()) {
			return -1;
		}
		return getId() + slotNr;
	}
	
}
