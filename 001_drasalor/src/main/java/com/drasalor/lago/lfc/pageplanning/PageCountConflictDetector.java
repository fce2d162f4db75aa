/*
 * Checks page counts against two kinds of rules. The constructor reads an editorial rule string
 * from central configuration, only for the matching customer, into pairs of page-count threshold
 * and minimum editorial count, which checkEditorialPageRules applies. checkPrintingPlantRules
 * wraps a printer record's spec string in a DruSpescChecker that tests a page count against a
 * maximum and lists of allowed counts.
 */
package com.drasalor.lago.lfc.pageplanning;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.DruData;

public class PageCountConflictDetector {

	static public class DruSpescChecker
	{
		final int drumufs;
		final int[] ruleSetFull;
		final int[] ruleSetHalf;

		DruSpescChecker(DruData drudata)
		{
			// Without a spec string every page count passes: drumufs 0 disables the maximum and
			// null rule sets accept anything.
			if (null == drudata || null == drudata.getDrusspc() || 0 == drudata.getDrusspc().length()) {
				drumufs = 0;
				ruleSetFull = null;
				ruleSetHalf = null;
				return;
			}

			drumufs = drudata.getDrumufs();
			
			// Spec format is a full-size list, a colon, then a half-size list, each
			// comma-separated; e.g. "8,16:4,8" gives full {8,16} and half {4,8}, and parts after
			// the second are ignored.
			String[] parts = drudata.getDrusspc().split(":");
			if (null == parts || 0 == parts.length || (1 == parts.length && null == parts[0])){
				ruleSetFull = null;
				ruleSetHalf = null;
			}
			else if (1 == parts.length) {
				ruleSetFull = read(parts[0]);
				ruleSetHalf = null;
			}
			else {
				ruleSetFull = read(parts[0]);
				ruleSetHalf = read(parts[1]);
			}
		}
		
		private static int[] read(String druspescPart) {
			if (null == druspescPart || 0 == druspescPart.length()) return null;
			String[] rules = druspescPart.split(",");
			if (null == rules)  return null;
			
			int[] ruleSet = new int[rules.length];
			for (int i = 0; i < rules.length; i++) {
				try{
					ruleSet[i] = Integer.parseInt(rules[i]);
				}
				catch (Throwable t) {
					// An unparsable entry becomes -1, so it can only match a page count of -1.
					ruleSet[i] = -1;
				}
			}
			
			return ruleSet;
		}
		
		public final boolean isValid(int pageCount, boolean halfSized) {
			// A positive drumufs caps the count before any list is checked, e.g. drumufs 32
			// rejects 40 even if 40 is listed.
			if (0 < drumufs && pageCount > drumufs) return false;
			
			int[] ruleSet = halfSized ? ruleSetHalf : ruleSetFull;
			if (null == ruleSet) return true;
			for (int i = 0; i < ruleSet.length; i++) {
				if (pageCount == ruleSet[i]) return true;
			}
			return false;
		}
	}
	
	private final int [][] editorialPagesRuleSet;
	
	public PageCountConflictDetector(String customer, IAccessor centralConfigAccessor) throws ComoException
	{	
		if (null == customer || !CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(customer)) {
			editorialPagesRuleSet = null;
			return;
		}

		String editorialRule = centralConfigAccessor.getValue("LAGO", "Pageplanning", "EditorialRule");
		if (null == editorialRule || 0 == editorialRule.length()) {
			editorialPagesRuleSet = null; 
		}
		else {
			// Expected format is threshold:minimum pairs separated by semicolons, e.g. "8:1;16:2";
			// a pair with non-numeric parts is stored as null and skipped later, while a pair
			// without exactly two parts fails through SafeGuard.
			String[] rules = editorialRule.split(";");
			editorialPagesRuleSet = new int[rules.length][];
			for (int i = 0; i < rules.length; i++) {
				String[] rule = rules[i].split(":");
				if (null != rule && 2 == rule.length) {
					editorialPagesRuleSet[i] = new int[2];
					try {
						editorialPagesRuleSet[i][0] = Integer.parseInt(rule[0]);
						editorialPagesRuleSet[i][1] = Integer.parseInt(rule[1]);
					}
					catch (Throwable t) {
						editorialPagesRuleSet[i] = null;
					}
				}
				else {
					SafeGuard.fail("Error in central config entry for pageplanning");
				}
			}
		}
	}

	public boolean checkEditorialPageRules(int editorialPageCount, int pageCount)
	{
		if (null == editorialPagesRuleSet) return true;
		
		int minEdCount = -1;
		// Takes the minimum of the first pair whose threshold is at least pageCount, or of the
		// last usable pair if none is, so thresholds should ascend; e.g. with "8:1;16:2",
		// pageCount 12 and pageCount 20 both need 2 editorials.
		for (int i = 0; i < editorialPagesRuleSet.length; i++) {
			// entries that could not be parsed are ignored
			if (null == editorialPagesRuleSet[i]) continue;
			minEdCount = editorialPagesRuleSet[i][1];
			if (pageCount <= editorialPagesRuleSet[i][0]) break;
		}

		// no minimum editorial count required
		if (minEdCount <= 0) return true;
		return minEdCount <= editorialPageCount;
	}

	public static DruSpescChecker checkPrintingPlantRules(DruData drudata)
	{
		return new DruSpescChecker(drudata);
	}
	
}
