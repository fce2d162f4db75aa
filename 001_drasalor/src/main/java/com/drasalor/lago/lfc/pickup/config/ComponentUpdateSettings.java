package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;

import java.util.ArrayList;
import java.util.List;

/**
 * Component update settings.
 */
public final class ComponentUpdateSettings
{
  /**
   * Tags identify each flag in the serialized stream. They must stay unique and unchanged, because
   * deserialize maps entries back to fields by tag.
   */
  private static final int updateCmpsTag = 1;
  private static final int updateCoreTextOnlyTag = 2;
  private static final int removeCoreTextFormattingTag = 3;
  
  /**
   * All flags start as false. deserialize leaves a flag at its current value when its tag is
   * absent from the stream.
   */
  private boolean updateCmps = false;
  private boolean updateCoreTextOnly = false;
  private boolean removeCoreTextFormatting = false;
  
  /**
   * Determines if the core text formatting should be removed.
   * 
   * @return the remove core text formatting flag
   */
  public boolean isRemoveCoreTextFormatting()
  {
    return removeCoreTextFormatting;
  }

  /**
   * Sets a value indicating if the core text formatting should be removed.
   * 
   * @param removeCoreTextFormatting the remove core text formatting value to set
   */
  public void setRemoveCoreTextFormatting(boolean removeCoreTextFormatting)
  {
    this.removeCoreTextFormatting = removeCoreTextFormatting;
  }

  /**
   * Determines if components should be updated.
   * 
   * @return the update components flag
   */
  public boolean isUpdateCmps()
  {
    return updateCmps;
  }

  /**
   * Sets a value indicating if components should be updated.
   * 
   * @param updateCmps the update components value to set
   */
  public void setUpdateCmps(boolean updateCmps)
  {
    this.updateCmps = updateCmps;
  }

  /**
   * Determines if only the core text of components should be updated.
   * 
   * @return the update core text only flag
   */
  public boolean isUpdateCoreTextOnly()
  {
    return updateCoreTextOnly;
  }

  /**
   * Sets the update core text only flag.
   * 
   * @param updateCoreTextOnly the update core text only flag value to set
   */
  public void setUpdateCoreTextOnly(boolean updateCoreTextOnly)
  {
    this.updateCoreTextOnly = updateCoreTextOnly;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    buf.append("Update components: ");
    buf.append(updateCmps);
    buf.append('\n');
    buf.append("Update core text only: ");
    buf.append(updateCoreTextOnly);
    buf.append('\n');
    buf.append("Remove core text formatting: ");
    buf.append(removeCoreTextFormatting);
    return buf.toString();
  }
  
  /**
   * Serializes the settings.
   * 
   * @return stream
   */
  public List<AbstractDataSet> serialize()
  {
    // Writes one tag/value entry per flag through SerializationBuddy, in a fixed order. The reader
    // matches by tag, so the order does not matter when reading.
    List<AbstractDataSet> stream = new ArrayList<>();

    SerializationBuddy.writeBoolean(stream, updateCmpsTag, updateCmps);
    SerializationBuddy.writeBoolean(stream, updateCoreTextOnlyTag, updateCoreTextOnly);
    SerializationBuddy.writeBoolean(stream, removeCoreTextFormattingTag, removeCoreTextFormatting);
    
    return stream;
  }
  
  /**
   * Deserialize the data.
   * 
   * @param stream the stream
   * @throws ComoException if something goes wrong
   */
  public void deserialize(List<AbstractDataSet> stream) throws ComoException
  {
    SerializationBuddy.TagValuePair data = new SerializationBuddy.TagValuePair();

    // Advances two list entries per iteration, one per tag/value pair read at index i. An empty
    // stream leaves all flags unchanged.
    for (int i = 0; i < stream.size(); i += 2)
    {
      boolean found = SerializationBuddy.readTagValuePair(stream, i, data);
      // Reading stops at the first index where no pair is found, and any later entries are
      // ignored.
      if (!found)
      {
        // no more data, stop the loop
        break;
      }

      switch (data.tag)
      {
        case updateCmpsTag:
          // If a tag occurs more than once, the last occurrence wins.
          this.updateCmps = SerializationBuddy.dataSetToBoolean(data.data);
          break;
          
        case updateCoreTextOnlyTag:
          this.updateCoreTextOnly = SerializationBuddy.dataSetToBoolean(data.data);
          break;

        case removeCoreTextFormattingTag:
          this.removeCoreTextFormatting = SerializationBuddy.dataSetToBoolean(data.data);
          break;
            
        // Unknown tags are skipped, so a stream with additional tags still loads the three known
        // flags.
        default:
          break;
      }
    }
  }
}
