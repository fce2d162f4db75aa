/*
 * Declares reading and replacing tcz text assignment rows for two key kinds, KomKeyObj and
 * KypKeyObj. Reads accept many keys at once, while each write replaces the rows of one key.
 */
package com.drasalor.lago.lfc.textassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.TczData;

public interface ITextAssignmentDataHandler
{

   public TczData[] getTextAssignments(
         KomKeyObj[] componentKeys)
         throws ComoException;

   public void setTextAssignments(
         KomKeyObj componentKey,
         TczData[] textAssignments)
         throws ComoException;

   public TczData[] getTextAssignments(
         KypKeyObj[] componentTemplateKeys)
         throws ComoException;

   public void setTextAssignments(
         KypKeyObj cmpTemplateKey,
         TczData[] textAssignments)
         throws ComoException;

}
