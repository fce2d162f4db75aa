package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.hierarchy.IHierarchy;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;

/**
 * The class represents a common text in a hierarchy data model.
 * 
 */
public class CommonText implements IHierarchy {

		/**
		 * The parent of this common text in the tree
		 */
		private CommonText parent = null;

		/**
		 * The children of this common text.
		 */
		private ArrayList<CommonText> children = null;

		/**
		 * The key of this common text's data object.
		 */
		private final HirKeyObj hirKeyObj;

		/**
		 * The data object of this common text.
		 */
		private final HirData hirData;

		/**
		 * Constructs a common text instance.
		 * 
		 * @param hirData The data of this common text
		 */
		public CommonText(HirData hirData) {
			super();
			// This runs before the final fields are set, so children is never null for any
			// instance, even a leaf.
			clear();

			this.hirData = hirData;
			// Fails with a NullPointerException for null data, since the key is built from it at
			// once.
			this.hirKeyObj = hirData.createKeyObj();
		}

		/**
		 * Initializes the object members.
		 */
		private void clear() {
			this.children = new ArrayList<CommonText>();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.drasalor.common.tools.hierarchy.IHierarchy#getParent()
		 */
		public Object getParent() {
			return parent;
		}

		/**
		 * Sets the parent of this common text.
		 * 
		 * @param parent The parent to use
		 */
		void setParent(CommonText parent) {
			// Package-private, so only code in this package links texts. That code must also add
			// this text to the parent's children to keep both sides of the link in step.
			this.parent = parent;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.drasalor.common.tools.hierarchy.IHierarchy#getChildren()
		 */
		public ArrayList<CommonText> getChildren() {
			// Returns the live list, so adding to it changes this tree.
			return children;
		}

		/**
		 * Returns the data of this common text's data object.
		 * 
		 * @return The data object require
		 */
		public HirData getCommonTextData() {
			return hirData;
		}

		/**
		 * Returns the key of this common text's data object.
		 * 
		 * @return The data objects key.
		 */
		public HirKeyObj getCommonTextDataKey() {
			return hirKeyObj;
		}
	}
