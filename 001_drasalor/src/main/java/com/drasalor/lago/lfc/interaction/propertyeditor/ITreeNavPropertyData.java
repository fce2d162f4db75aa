/*
 * Declares property data shown as tree navigation laid out in columns, each column holding its
 * items and a selected index, with an accessor that supplies root items and the children of a
 * given item.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface ITreeNavPropertyData<T extends ITreeNavItem> extends IPropertyData<T> {
   
   public interface ITreeNavItemAccessor<T> {
      List<T> getRootItems();
      List<T> getChildren(T parentItem);
   }
   
   public interface ITreeNavColumn<T> {
      public List<T> getItems();
      public T getSelectedItem();
      public int getSelectedIndex();
      public void setSelectedIndex(int selectedIdx);
   }
   
   List<ITreeNavColumn<T>> getContent();
   
   void selectItem(int colIdx, int idx);

   int getSelectedColumnIndex();

   int getSelectedItemIndex();
   
   void refresh();
   
   
   
}
