/*
 * Whiteboard data provider that holds the session's user, locale, SID and project-type key, all
 * fixed at construction, and loads datasets by key from the database. load borrows a cursor from
 * the inherited cursor factory, lets DataSetLoader read the dataset, and closes the cursor when
 * done.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.layout.WhiteboardDataProvider;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;

import java.util.Locale;

public class WhiteboardDataProviderImpl  extends AbstractPaladinoContextDataProvider implements WhiteboardDataProvider {
  
  private final LagoUser lagoUser;
  private final KtyKeyObj ktyKey;
  private final Locale locale;
  private final String sid;
  
  public WhiteboardDataProviderImpl(final LagoUser lagoUser, final Locale locale, final String sid, final KtyKeyObj ktyKey) {
    this.lagoUser = lagoUser;
    this.ktyKey=ktyKey;
    this.locale=locale;
    this.sid=sid;
  }
  
  public LagoUser getLagoUser() {
    return lagoUser;
  }

  public KtyKeyObj getKtyKey() {
    return ktyKey;
  }

  public Locale getLocale() {
    return locale;
  }
  
  public String getSid() {
    return sid;
  }

  public String getUserName() {
    return this.lagoUser.getName();
  }

  /**
   * The cast is unchecked: T is whatever the caller assigns to, so asking for a type other than
   * the dataset the key loads fails with ClassCastException at the caller. Try-with-resources
   * closes the cursor even on failure, and a checked ComoException is rethrown wrapped in
   * ComoRuntimeException.
   */
  public <T extends DataSet> T load(DataSetKey key) {
      try (final SQLAccess sqlAcc = getCursorFactory().getCursor()) {
        return (T) new DataSetLoader(sqlAcc).load(key);
      } catch (final ComoException e) {
        throw new ComoRuntimeException(e);
      } 
  }

}
