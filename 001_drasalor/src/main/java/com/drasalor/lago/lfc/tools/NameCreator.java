package com.drasalor.lago.lfc.tools;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With this class, variants can be renamed to have a unique name within a catalog.
 * 
 */
public class NameCreator {

  /**
   * Calculate a new name for a variant (kav) based on the old name and the set of blocked names.
   * It is ensured, that the returned name does not occur in the set of blocked names.
   * The returned name is limited to maxLength characters.
   * 
   * @param blockedNames
   *          the set of blocked names
   * @param nameProposal
   *          the old name of the kav
   * @param suffix
   *          the suffix, to be used in creating the returned name
   * @param maxLength
   *          the maximum length of the returned name
   * @return a new name based on the old name and the set of blocked names
   */
  public static String calculateNewName(final Collection<String> blockedNames, final String nameProposal,
      final String suffix, final int maxLength) {
    // The proposal is returned unchanged when blockedNames is null, or when it is neither blocked
    // nor longer than maxLength.
    if (blockedNames != null && (blockedNames.contains(nameProposal) || nameProposal.length() > maxLength)) {
      // The suffix is inserted into the regex as is, so regex characters in it act as pattern
      // syntax. Example with suffix "_copy": "Foo_copy2" gives base "Foo" and counter 3, so the
      // first try is "Foo_copy3".
      Pattern p = Pattern.compile(String.format("^(.*)%s(\\d*)$", suffix));
      Matcher m = p.matcher(nameProposal);
      int suffixCounter = 0;
      String baseName = nameProposal;
      if (m.matches()) {
        baseName = m.group(1);
        if (m.group(2).length() > 0) {
          suffixCounter = Integer.parseInt(m.group(2)) + 1;
        }
      }
      String proposal = null;
      // Counter 0 means the bare suffix. The loop runs until a name is not blocked.
      for (int i = suffixCounter;; i++) {
        String nextSuffix = nextSuffix(suffix, i);
        // The base is cut so that base plus suffix fits maxLength, and the cut base is kept for
        // later rounds.
        if (baseName.length() + nextSuffix.length() > maxLength) {
          baseName = trimToFit(baseName, maxLength, nextSuffix);
        }
        proposal = String.format("%s%s", baseName, nextSuffix);
        if (!blockedNames.contains(proposal)) {
          break;
        }
      }
      return proposal;
    }
    return nameProposal;
  }

  private static String nextSuffix(final String suffix, final int i) {
    return i == 0 ? suffix : String.format("%s%d", suffix, i);
  }

  private static String trimToFit(final String name, final int maxLength, final String suffix) {
    return name.substring(0, maxLength - suffix.length());
  }

}
