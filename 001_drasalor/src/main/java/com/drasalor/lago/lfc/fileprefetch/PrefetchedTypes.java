package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.lago.model.datasets.LfsKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers per servlet which content type flags were already prefetched.
 */
final class PrefetchedTypes
{
  private final Map<LfsKeyObj, Integer> typesByServlet = new HashMap<LfsKeyObj, Integer>();

  /**
   * Marks the type flags as prefetched for the servlet.
   */
  void add( LfsKeyObj servletKey, int typeMask )
  {
    typesByServlet.merge( servletKey, typeMask, ( a, b ) -> a | b );
  }

  /**
   * @return true when all flags of the mask were already prefetched for the servlet
   */
  boolean is( LfsKeyObj servletKey, int typeMask )
  {
    final Integer types = typesByServlet.get( servletKey );
    return types != null && ( types & typeMask ) == typeMask;
  }
}
