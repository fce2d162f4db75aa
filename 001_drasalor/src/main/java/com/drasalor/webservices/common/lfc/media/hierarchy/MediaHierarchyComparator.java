/*
 * Orders media hierarchy folders by their names, handing the two names to the base comparator that
 * was built with the given locale.
 */
package com.drasalor.webservices.common.lfc.media.hierarchy;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.media.MediaHierarchyFolderTO;

import java.util.Locale;

class MediaHierarchyComparator extends BaseComparator<MediaHierarchyFolderTO> {

  public MediaHierarchyComparator(Locale locale) {
    super(locale);
  }

  @Override
  public int compare(MediaHierarchyFolderTO o1, MediaHierarchyFolderTO o2) {
    return super.compare(o1.getName(), o2.getName());
  }
}
