/*
 * Finds the configured folder paths whose second and third levels match codes taken from an
 * 8-character number, and rejects input that is null or has the wrong length.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.common.tools.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AcgNumberHierarchyPathsSolver implements HierarchyPathsSolver {

	private String rootNode;
	private List<List<String>> paths;

	public AcgNumberHierarchyPathsSolver(String rootNode, List<List<String>> paths) {
		this.rootNode = rootNode;
		this.paths = paths;
	}

	@Override
	public List<List<String>> getPaths(String acgNumber) {
		if (acgNumber == null) {
			Logger.APPLICATION.error("Null in the path folder value");
			return new ArrayList<>();
		} else if (acgNumber.length() !=8){
			Logger.APPLICATION.error("Wrong format in the ACG Number value: " + acgNumber);
			return new ArrayList<>();

		}
		String secondLevelHierarchy = acgNumber.substring(0,4);
		String thirdLevelHierarchy = acgNumber.substring(4,6);

		List<List<String>> pathsMatchingTheFolder = new ArrayList<>();
		for (List<String> eachPath: paths){
			// Only paths of exactly three levels whose first level equals the root node can match;
			// any other depth is skipped.
			if (eachPath.size() == 3 &&
					rootNode.equals(eachPath.get(0)) &&
					eachPath.get(1).contains("("+ secondLevelHierarchy +")") &&
					eachPath.get(2).contains("("+ thirdLevelHierarchy +")")
			) {
				pathsMatchingTheFolder.add(eachPath);
			}
		}
		return pathsMatchingTheFolder;
	}

}
