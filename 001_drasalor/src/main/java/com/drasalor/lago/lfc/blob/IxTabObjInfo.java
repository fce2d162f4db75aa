/*
 * Gathers, for a layout object, which table cells reference which data keys through placeholder
 * marks: articles, price numbers, field types, elements, variants, documents, images, property
 * types and image property types. addReferencedData hands a visitor to the layout object. Each
 * visited placeholder mark whose field is in the filter list adds its cell point under every
 * non-zero key it carries. The maps are never cleared, so repeated calls accumulate, and the
 * getters expose the maps themselves.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.awt.Point;
import java.util.List;

public class IxTabObjInfo {

   /**
    * Each map goes from a key to the cell points that use it; a point is added once per matching
    * filter entry, so duplicate filters give duplicate points.
    */
   private final ListMap<Integer, Point> articles = new ListMap<Integer, Point>();
   private final ListMap<PrsKeyObj, Point_PlaceholderMark> priceNumbers = new ListMap<>();
   private final ListMap<FtyKeyObj, Point> fieldTypes = new  ListMap<>();

   /**
    * Filled with put rather than add, pairing the article key with the cell and its placeholder
    * field.
    */
   private final ListMap<Integer, Point_PlchFieldEnum> point2Object = new ListMap<>();

   private final ListMap<Integer, Point> elements = new ListMap<Integer, Point>();
   private final ListMap<Integer, Point> variants = new ListMap<Integer, Point>();
   private final ListMap<Integer, Point> documents = new ListMap<Integer, Point>();
   private final ListMap<Integer, Point> images = new ListMap<Integer, Point>();
   private final ListMap<Integer, Point> propertyTypes = new ListMap<Integer, Point>();
   private final ListMap<Integer, Point> imagePropTypes = new ListMap<Integer, Point>();

   public class Point_PlchFieldEnum {
      public Point p;
      public PlchFieldEnum field;

      Point_PlchFieldEnum(Point p, PlchFieldEnum field) {
         this.p = p;
         this.field = field;
      }
   }

   public List<Point_PlchFieldEnum> getPointWithPlaceholder(Integer articleKey) {
      return point2Object.get(articleKey);
   }

   public class Point_PlaceholderMark {
      public Point p;
      public IPlaceholderMark mark;

      Point_PlaceholderMark(Point p, IPlaceholderMark mark) {
         this.p = p;
         this.mark = mark;
      }
   }

   private class PlaceholderVisitor implements IxVisitors.MarkVisitor<IPlaceholderMark> {

      final List<PlchFieldEnum> filters;
      final boolean addFieldNamePlaceholders;

      private PlaceholderVisitor(final boolean addFieldNamePlaceholders, final List<PlchFieldEnum> filters) {
         this.addFieldNamePlaceholders = addFieldNamePlaceholders;
         this.filters = filters;
      }

      @Override
      public boolean visit (IPlaceholderMark mark, int x, int y) {
         // Placeholder types whose enum name contains FNAME are skipped unless the caller asked
         // for them.
         if (!addFieldNamePlaceholders && mark.getPlaceholderType().name().contains("FNAME")) return false;

         final int ftyKey = mark.getFieldTypeKey();
         final int artKey = mark.getArticleKey();
         final int priceNo = mark.getPriceNum();

         final int proKey = mark.getProductKey();
         final int propTypeKey = mark.getPropertyTypeKey();
         final int kavKey = mark.getCatalogVariantKey();
         final int dokKey = mark.getDocKey();
         final int bldKey = mark.getImageKey();
         final int imgPropTypeKey = mark.getImgPropTypeKey();

         Point p = new Point(x, y);

         PlchFieldEnum field = mark.getField();

         // A mark is recorded only if its field equals a filter entry, so an empty filter list
         // records nothing.
         for (PlchFieldEnum filter : filters) {
            if (field != filter) continue;


            if (ftyKey != 0)
               fieldTypes.add(new FtyKeyObj(ftyKey), p);

            // Zero means the mark has no such key, so zero keys are never stored.
            if (artKey != 0) {
               articles.add(artKey, p);
               // Price entries need a positive price number, and the key is built from the article
               // key, a 0 and the price number cast to short.
               if (priceNo > 0)
                  priceNumbers.add(new PrsKeyObj(artKey, 0, (short) priceNo), new Point_PlaceholderMark(p, mark));
               point2Object.put(artKey, new Point_PlchFieldEnum(p, field));
            }
            if (proKey != 0) {
               elements.add(proKey, p);
            }
            if (propTypeKey != 0) {
               propertyTypes.add(propTypeKey, p);
            }
            if (kavKey != 0) {
               variants.add(kavKey, p);
            }
            if (dokKey != 0) {
               documents.add(dokKey, p);
            }
            if (bldKey != 0) {
               images.add(bldKey, p);
            }
            if (imgPropTypeKey != 0) {
               imagePropTypes.add(imgPropTypeKey, p);
            }
         }
         // Returns false for every mark.
         return false;
      }
   }

   public void addReferencedData(IxLayObj layObj, List<PlchFieldEnum> fields, boolean addFieldNamePlaceholders) throws ComoException {
      // The visitor writes into this object's maps, so results land here rather than in a return
      // value.
      layObj.accept(new PlaceholderVisitor(addFieldNamePlaceholders, fields), IPlaceholderMark.class, -1, -1);
   }

   /**
    * Looks up by a PrsKeyObj, which the visitor builds with 0 as the middle value.
    */
   public List<Point_PlaceholderMark> getPriceCellList (PrsKeyObj prsKey) {

      return priceNumbers.get(prsKey);
   }

   /**
    * Returns the same map as getFieldTypes.
    */
   public ListMap<FtyKeyObj, Point> getFieldTypeCellList () {
      return fieldTypes;
   }

   public ListMap<Integer, Point> getArticles() {
      return articles;
   }

   public ListMap<PrsKeyObj, Point_PlaceholderMark> getPriceNumbers() {
      return priceNumbers;
   }

   public ListMap<FtyKeyObj, Point> getFieldTypes() {
      return fieldTypes;
   }

   public ListMap<Integer, Point_PlchFieldEnum> getPoint2Object() {
      return point2Object;
   }

   public ListMap<Integer, Point> getElements() {
      return elements;
   }

   public ListMap<Integer, Point> getVariants() {
      return variants;
   }

   public ListMap<Integer, Point> getDocuments() {
      return documents;
   }

   public ListMap<Integer, Point> getImages() {
      return images;
   }

   public ListMap<Integer, Point> getPropertyTypes() {
      return propertyTypes;
   }

   public ListMap<Integer, Point> getImagePropTypes() {
      return imagePropTypes;
   }
}
