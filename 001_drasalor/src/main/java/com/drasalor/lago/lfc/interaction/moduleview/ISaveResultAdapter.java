/*
 * Turns a raw save result into a typed list and derives extra transfer objects.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

public interface ISaveResultAdapter<T> {

    List<T> adaptResult(Object result);

    List<ITransferObject> getAdditionalInfos(List<T> result);

}
