package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.logging.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Scores an entry against the user input over the user's configured quicksearch fields; a higher
 * score means a better match.
 */
class ArticleEntryMatcher {

  private final String[] quicksearchFieldsAvailable;
  private final int quicksearchFieldsOffset;
  private final String[] quicksearchFieldsUserConfig;
  private final String userInputWithCase;
  private final String userInput;
  private final int[] fieldsToRespect;

  ArticleEntryMatcher(final String[] quicksearchFieldsAvailable, final int quicksearchFieldsOffset, final String[] quicksearchFieldsUserConfig, final String userInput) {
    this.quicksearchFieldsAvailable  = quicksearchFieldsAvailable;
    this.quicksearchFieldsOffset     = quicksearchFieldsOffset;
    this.quicksearchFieldsUserConfig = quicksearchFieldsUserConfig;
    this.userInputWithCase           = userInput; // case relevant for 10000 in matches()
    this.userInput                   = userInput.toUpperCase(); // all internal compares are in UPPER CASE
    this.fieldsToRespect             = new int[this.quicksearchFieldsUserConfig.length];

    List<String> fieldsLoaded = Arrays.asList(this.quicksearchFieldsAvailable);
    for (int i = 0; i < this.quicksearchFieldsUserConfig.length; i++) {

      // Config names are lowercased before lookup, so the available field names must be lowercase
      // to be found.
      int index = fieldsLoaded.indexOf(this.quicksearchFieldsUserConfig[i].toLowerCase());
      if (-1 == index) { // fieldname not found
        fieldsToRespect[i] = -1; // mark it with error
        Logger.APPLICATION.error("Quicksearch: user config field '" + this.quicksearchFieldsUserConfig[i] + "' is not a loaded field! Skipped.");
      } else {
        // Turns the position in the available list into the field index within the entry.
        fieldsToRespect[i] = index + this.quicksearchFieldsOffset; // index in quicksearchFieldsAvailable is offsetted
      }
    }
  }

  /**
   * Returns 0 when no field contains the input. Example with 3 configured fields: an exact
   * same-case match in the first field adds 10000 + 3*1000 = 13000; a hit mid-string in the third
   * adds 3*1 = 3.
   */
  int matches(final ArticleEntry entry) {
    int matchingStrength = 0;
    for (int i = 0; i < fieldsToRespect.length; i++) {
      if (-1 != fieldsToRespect[i]) { // ignore fields with error

        String string = entry.getStringField(fieldsToRespect[i]);

        if (null!=string) { // be aware for null-values in entry 
          String stringWithCase = string;
          string = string.toUpperCase();

          int index = string.indexOf(userInput);
          if (-1 != index) { // substring found
  
            int fieldFactor = fieldsToRespect.length - i; // earlier configured fields weigh more
  
            if (0 == index) { // substring found at start
              if (string.length() != userInput.length()) { //but string longer
                matchingStrength += (fieldFactor * 100);
              } else if (!userInputWithCase.equals(stringWithCase)) { // exact match but different case
                matchingStrength += 1000 + (fieldFactor * 100);
              } else { // user input exact matches string
                matchingStrength += 10000 + (fieldFactor * 1000);
              }
            } else { // substring found but not at start
              matchingStrength += (3 * fieldFactor);
            }
          }
        }
      }
    }
    return matchingStrength;
  }
}
