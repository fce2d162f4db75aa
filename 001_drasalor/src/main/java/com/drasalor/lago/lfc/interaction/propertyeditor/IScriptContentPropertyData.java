package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface IScriptContentPropertyData extends ITypedPropertyData<String> {

  /**
   * No placeholder items unless overridden. The default is an immutable empty list, so callers
   * must not add to it.
   */
  default List<ScriptContentDataHelper.PlaceholderTreeItem> getPlaceholderItems(){
    return Collections.emptyList();
  }

   /**
    * Supplies the checker used for syntax checks, listing variables and evaluating the script.
    */
   ScriptChecker getSyntaxChecker();

  interface ScriptChecker {
    /**
     * checks the syntax of the script
     * @param script the script we need to check
     * @return errormessage null in case we do not have errors
     */
    String checkScript(String script);


    /** get the variables in order of appearance from the script
     *
     * @param script
     * @return the variable names
     */
    List<String> getVariables(String script);

    /** evaluates the script with the given variable values
     * @return the evaluation result
     */
    String evaluate(String script, Map<String,String> variableValues);
  }
}
