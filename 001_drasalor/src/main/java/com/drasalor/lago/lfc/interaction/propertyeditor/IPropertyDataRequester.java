package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * Requester for property data of the editor of a structured property,
 * available to dedicated action implementations.
 */
public interface IPropertyDataRequester {

  /**
   * getPropertyData and getHotData throw unless overridden, while hasEditedPropertyData answers
   * true by default.
   */
  default IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx){
    throw new UnsupportedOperationException("Not implemented yet");
  }

  default String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int idx){
    throw new UnsupportedOperationException("Not implemented yet");
  }

  default boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx){
    return true;
  }

}
