package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helper class that takes a list of layout elements or a list of layout pages which is to be processed,
 * and splits it into groups of elements or pages sharing the same basic layout.
 * <p>
 * This builder relies on the layout data model.
 */
@Deprecated
public class LayoutGroupBuilder
{

   /** Group of layout elements.
    */
   public static class LayoutElementGroup {
      private final RafKeyObj layout;

      private final List<ProKeyObj> elements;

      LayoutElementGroup(List<ProKeyObj> elements, RafKeyObj layout) {
         this.elements = elements;
         this.layout = layout;
      }

      /** Returns the elements in the group, ordered by their original occurence.
       */
      public List<ProKeyObj> getElementKeys() {
         return this.elements;
      }

      /** Returns the virtual layout reference of all the elements. */
      public RafKeyObj getLayout() {
         return this.layout;
      }

   }

   /** Organizes the given elements into groups of layout elements.
    */
   public static List<LayoutElementGroup> groupElements(LayoutModel model, List<ProKeyObj> elementKeys) {
      // Elements are bucketed by prorafkeyi first and then by prokeyi. Unboxing a null prorafkeyi
      // in the loop below throws a NullPointerException.
      ListMap<Integer, ProKeyObj> layouts = new ListMap<Integer, ProKeyObj>();
      for (ProKeyObj proKey : elementKeys) {
         LayoutElement element = model.getElement(proKey);
         Integer proRafKey = element.getProrafkeyi();
         layouts.add(proRafKey, proKey);
      }

      List<LayoutElementGroup> groups = new ArrayList<LayoutElementGroup>();
      for (int layoutKey : layouts.keySet()) {
         ListMap<Integer, ProKeyObj> variants = new ListMap<Integer, ProKeyObj>();
         for (ProKeyObj proKey : layouts.get(layoutKey)) {
            variants.add(proKey.getProkeyi(), proKey);
         }
         for (int kav : variants.keySet()) {
            List<ProKeyObj> elements = variants.get(kav);
            // All elements in this bucket share the same prorafkeyi, so the first one supplies the
            // group's layout.
            LayoutElement element = model.getElement(elements.get(0));
            groups.add(new LayoutElementGroup(variants.get(kav), new RafKeyObj(element.getProrafkeyi())));
         }
      }
      return groups;
   }

   /** Group of layout pages.
    */
   public static class LayoutPageGroup {
      private final RasKeyObj layout;

      private final KavKeyObj[] variants;

      private final int[] pages;

      private final int baseKey;

      /**
       * The list must not be empty, since the base key and layout are read from its first entry.
       */
      LayoutPageGroup(List<DpgData> pages) {
         this.baseKey = pages.get(0).getDpgdokkeyi();
         this.layout = new RasKeyObj(pages.get(0).getDpgraskeyi());

         Set<KavKeyObj> kavs = new HashSet<KavKeyObj>();
         Set<Integer> pags = new HashSet<Integer>();
         for (int i = 0; i < pages.size(); i++) {
            DpgData dpg = pages.get(i);
            kavs.add(new KavKeyObj(dpg.getDpgkavkeyi()));
            pags.add(Short.valueOf(dpg.getDpgsnrs()).intValue());
         }

         // Duplicate variants collapse into one entry, and the array follows the set's iteration
         // order, which is unspecified.
         this.variants = kavs.toArray(new KavKeyObj[kavs.size()]);

         this.pages = new int[pags.size()];
         int i = 0;
         for (int page : pags) {
            this.pages[i++] = page;
         }
         // Duplicate page numbers collapse into one entry, and the pages are sorted ascending,
         // e.g. snr 5, 2, 5 gives {2, 5}.
         Arrays.sort(this.pages);
      }

      /** Returns the base document of all the pages.
       */
      public final int getDocBaseKey() {
         return this.baseKey;
      }

      /** Returns the selected pages (working copy, if available), ordered by page (snr). */
      public final int[] getPages() {
         // Returns the internal array, so changes made by a caller affect this group.
         return this.pages;
      }

      /** Returns the selected variants (working copy, if available). */
      public final KavKeyObj[] getVariants() {
         return this.variants;
      }

      /** Returns the virtual layout reference of all the pages. */
      public RasKeyObj getLayout() {
         return this.layout;
      }

   }

   /**
    * Splits the working pages of the given documents into groups. Each group shares one layout
    * (raskeyi) and one document (dokkeyi). A document whose pages use two layouts ends up in two
    * groups.
    */
   public static List<LayoutPageGroup> groupPages(LayoutModel model, List<DokKeyObj> documentKeys) {
      ListMap<Integer, DpgData> layouts = new ListMap<Integer, DpgData>();
      for (DokKeyObj dokKey : documentKeys) {
         LayoutDocument document = model.getDocument(dokKey);
         // The working range is inclusive at both ends. A document whose "from" page is greater
         // than its "to" page adds no pages.
         for (int page = document.getWorkingPageFrom(); page <= document.getWorkingPageTo(); page++) {
            DpgData dpg = document.getPageData(page);
            layouts.add(dpg.getDpgraskeyi(), dpg);
         }
      }

      List<LayoutPageGroup> groups = new ArrayList<LayoutPageGroup>();
      // Unboxing to int throws a NullPointerException if any page has a null raskeyi.
      for (int layoutKey : layouts.keySet()) {
         ListMap<Integer, DpgData> variants = new ListMap<Integer, DpgData>();
         for (DpgData dpg : layouts.get(layoutKey)) {
            variants.add(dpg.getDpgdokkeyi(), dpg);
         }
         // Despite the name, kav holds a document key here. This is why every group's pages share
         // one dokkeyi, the value read as baseKey.
         for (int kav : variants.keySet()) {
            groups.add(new LayoutPageGroup(variants.get(kav)));
         }
      }

      return groups;
   }

   private LayoutGroupBuilder() {
      // has only static members
   }
}
