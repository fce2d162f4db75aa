/*
 * Orders folio names so that "standard", "default" and "par défaut" (in any letter case) come
 * first, names without digits come before names with digits, and ties use natural string order;
 * descending reverses only the last two rules.
 */
package com.drasalor.webservices.common.lfc.pagina;

import java.util.Comparator;
import java.util.List;

public class FolioComparator implements Comparator<String> {

	private final boolean descending;

	private static final List<String> SPECIAL_NAMES = List.of("standard", "default", "par défaut");

	public FolioComparator(boolean descending){
		this.descending = descending;
	}
	@Override
	public int compare(String o1, String o2) {

		// The special-name check runs before the descending flag is read, so those names lead in
		// both directions.
		if(SPECIAL_NAMES.contains(o1.toLowerCase())){
			return -1;
		} else if(SPECIAL_NAMES.contains(o2.toLowerCase())){
			return 1;
		}

		boolean o1HasDigit = containsDigit(o1);
		boolean o2HasDigit = containsDigit(o2);

		if(o1HasDigit && !o2HasDigit){
			return descending ? -1 : 1;
		} else if(!o1HasDigit && o2HasDigit){
			return descending ? 1 : -1;
		} else {
			return descending ? o2.compareTo(o1) : o1.compareTo(o2);
		}
	}

	private boolean containsDigit(String o1) {
		return o1.chars().anyMatch(Character::isDigit);
	}
}
