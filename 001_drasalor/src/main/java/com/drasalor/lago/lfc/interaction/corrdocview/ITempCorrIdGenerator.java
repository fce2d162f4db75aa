/*
 * Assigns a temporary int correction id to a KorData record.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.lago.model.datasets.KorData;

public abstract interface ITempCorrIdGenerator
{
  public abstract int generateTempCorrId(KorData korData);
}
