/*
 * Adapts the Excel export data interface to one session. The component and image calls each take a
 * new cursor from the session's cursor factory, build a provider bound to that cursor, and close
 * the statement in a finally block, so no cursor is kept between calls. The story updater needs no
 * cursor here: it creates a placeholder mark updater for the session, loads the element through a
 * DAO manager into the updater's context, and wraps updater and context in a default story
 * updater.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.tools.text.DefaultStoryUpdater;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.msc.proxls.ElementExcelExportDataProvider;
import com.drasalor.msc.proxls.IElementExcelExportDataProvider;
import com.drasalor.msc.proxls.PgComponent;

import java.util.List;

/**
 * IElementExcelExportDataProvider implementation that opens a cursor for the session per call.
 */
public class ElementExcelExportMgr implements IElementExcelExportDataProvider {

  /**
   * Session id used for cursor lookup, for the placeholder updater and for the DAO loader; fixed
   * for the object's lifetime.
   */
  private final String sid;

  public ElementExcelExportMgr(String sid) {
    this.sid = sid;
  }

  /**
   * A new provider per call, because it works on the cursor passed in, which the caller closes as
   * soon as it returns.
   */
  private IElementExcelExportDataProvider getDataProvider(SQLAccess sqc) {

    return new ElementExcelExportDataProvider(sqc);

  }

  @Override
  public List<PgComponent> getComponents(ProKeyObj elementKey) throws ComoException {
    // The cursor is taken before the try, so a failure in getCursor leaves nothing to close.
    SQLAccess sqc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
    try {
      return getDataProvider(sqc).getComponents(elementKey);
    } finally {
      // The return value is computed before this runs, so the list is complete before the
      // statement closes; this also runs when the provider throws.
      DataSourceAccessHandler.closeStatement(sqc);
    }
  }

  @Override
  public List<byte[]> getImages(ProKeyObj elementKey) throws ComoException {
    SQLAccess sqc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
    try {
      return getDataProvider(sqc).getImages(elementKey);
    } finally {
      DataSourceAccessHandler.closeStatement(sqc);
    }
  }

  @Override
  public IStoryUpdater getStoryUpdater(ProKeyObj elementKey) throws ComoException {

    // 1. Create PlaceholderUpdater based on sid
    IPlaceholderMarkUpdater updater = MgrPlaceholders.newMarkUpdater(sid);

    // 2. Enrich context of firstly created updater with pro

    // 2.1. Load element
    DAOMgr loader = new DAOMgr(this.sid);
    // The cast expects the object loaded for an element key to be ProData; any other type throws
    // ClassCastException here.
    ProData pro = (ProData) loader.load(elementKey);

    // 2.2. Enrich
    updater.getContext().setPro(pro);

    // 3. Create story updater that uses placeholder updater and the context
    return new DefaultStoryUpdater(updater, updater.getContext());
  }

}
