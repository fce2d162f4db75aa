/*
 * Gives each integer key a unique name of the form template#number, kept in allNames. add
 * registers names already in use; rename keeps a caller's template-matching name if no other key
 * holds it, and otherwise asks getName for the next counter value. Once the counter passes
 * maxCounter, getName reuses the lowest unreserved number until none is left. Template matching
 * and duplicate checks ignore case.
 */
package com.drasalor.lago.lfc.imagename.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class Renamer {

	public final static char token = '#';
	private LinkedHashMap<Integer, String> allNames;
	private final String template;
	private int maxCounter;
	private int currentCounter;
	/**
	 * Numbers already taken; findHole consults it once the counter runs past maxCounter.
	 */
	private List<Integer> reservedNumber;
	private final int maxCounterLength;
	private boolean isFull;

	public Renamer(String template, int maxNameLength, int maxCounterLength) {
		SafeGuard.isTrue(maxCounterLength > 2, "Too small counter. Counter = " + maxCounterLength);
		this.isFull = false;
		this.template = template;
		this.maxCounterLength = maxCounterLength;
		initCounters();
		allNames = new LinkedHashMap<Integer, String>();
		reservedNumber = new ArrayList<Integer>();
	}


	private void initCounters() {
		currentCounter = 0;
		// Builds a string of maxCounterLength nines and parses it, so 3 digits give 999; from 10
		// digits on the value exceeds int range and parseInt throws NumberFormatException.
		StringBuilder tmp = new StringBuilder();
		for (int i = 0; i < maxCounterLength; i++) {
			tmp.append(9);
		}
		maxCounter = Integer.parseInt(tmp.toString());
	}

	public String rename(Integer key, String oldName) throws ComoException {
		// A key seen before keeps its stored name, whatever oldName is passed, unless another key
		// now holds the same name.
		if (allNames.get(key) != null) {
			oldName = allNames.get(key);
			boolean isDuplicate = isDuplicate(key, oldName);
			if (isDuplicate) {
				return getName(key);
			} else {
				// Moves a zero counter to 1 so the next getName, which increments before use,
				// issues #2 instead of #1.
				if (currentCounter == 0) {
					currentCounter++;
				}
				allNames.put(key, oldName);
				return oldName;
			}
		}
		ParsedStringContainer parsedOldName = ImageNamingParser.parseName(oldName);
		// Names whose text before the last # differs from the template get a fresh name; with
		// template img, both foo#3 and img#x take this path, since a non-numeric suffix leaves the
		// whole string as text.
		if (!(parsedOldName.getText().equalsIgnoreCase(template))) {
			return getName(key);
		}
		if (parsedOldName.getNumber() == 0) {
			oldName += token + "1";
		}
		boolean isDuplicate = isDuplicate(key, oldName);
		if (isDuplicate) {
			return getName(key);
		} else {
			if (currentCounter == 0) {
				currentCounter++;
			}
			// Raising the counter to the kept number keeps generated names above it: keeping img#5
			// while the counter is 2 sets it to 5, so the next getName issues img#6.
			int number = parsedOldName.getNumber() == 0 ? 1 : parsedOldName.getNumber();
			if (number > currentCounter)
				currentCounter = number;
			if (!reservedNumber.contains(number))
				reservedNumber.add(number);
			allNames.put(key, oldName);
			return oldName;
		}
	}


	private boolean isDuplicate(Integer key, String name) {
		if (allNames.isEmpty())
			return false;
		String tmpName = "";
		Set<Integer> keys = allNames.keySet();
		for (Integer keyTmp : keys) {
			if (keyTmp.equals(key)) {
				continue;
			}
			tmpName = allNames.get(keyTmp);
			if (tmpName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private String getName(Integer key) throws ComoException {
		StringBuilder newName = new StringBuilder(template);
		currentCounter++;
		if (currentCounter == 1) {
			newName.append(token);
			newName.append(currentCounter);
			allNames.put(key, newName.toString());
		} else if (currentCounter <= maxCounter) {
			newName.append(token);
			newName.append(Integer.toString(currentCounter));
			allNames.put(key, newName.toString());

			reservedNumber.add(currentCounter);
		} else {
			int hole = findHole();
			newName.append(token);
			newName.append(Integer.toString(hole));
			allNames.put(key, newName.toString());
			reservedNumber.add(hole);
		}
		return newName.toString();
	}

	/**
	 * Checks 1 up to maxCounter - 1 in order; if all are reserved it sets isFull and throws
	 * CONTAINER_FULL_ERROR, so isFull() turns true only after a failed getName.
	 */
	private int findHole() throws ComoException {
		for (int i = 1; i < maxCounter; i++) {
			Integer hole = i;
			if (!reservedNumber.contains(hole)) {
				return i;
			}
		}
		isFull = true;
		throw new ComoException("any unique name is available for this tempalte", ErrorType.CONTAINER_FULL_ERROR);
	}

	/**
	 * Registers an existing name without renaming; only template-matching names for keys not yet
	 * present are stored, and a bare template name (number 0) is stored but reserves no number.
	 */
	public void add(Integer key, String name) {
		ParsedStringContainer parsedString = ImageNamingParser.parseName(name);


		if (parsedString.getText().equalsIgnoreCase(template) && allNames.get(key) == null) {
			int number = parsedString.getNumber();

			if (number > currentCounter)
				currentCounter = number;

			if (number > 0 && !reservedNumber.contains(number)) {
				reservedNumber.add(number);
			}

			allNames.put(key, name);
		}
	}

	public boolean isFull() {
		return isFull;
	}

	public String getTemplate() {
		return template;
	}
}
