/*
 * Holds a table layout: an ordered list of criteria, each with its own parameter and field list,
 * plus an ordered list of body fields. The layout is read from and written to a tagged binary blob
 * through StructuredBinary. Editing a criterion through setCritParam re-validates the whole
 * matrix, which keeps each criterion's flags and field list consistent. Role methods turn
 * positions into role codes through TableRole and back, numbering horizontal and vertical criteria
 * separately and skipping 0 and TAB_BODY entries. getCodeString and the may/isValid checks
 * summarize the layout for callers.
 */
package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ShortReference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TableMatrix extends StructuredBinary implements Cloneable {
	// TBM_Critdef flags
	public static final int TAB_BODY = -1;
	/**
	 * Single-bit masks tested with &. The low bits are reused by TBDEPF_NEWLINE, TBPARF_REPEAT and
	 * TBPARF_AFTER, so one flags int can carry either meaning depending on where its TBFldParam
	 * sits.
	 */
	public static final int TBCRIT_NEWLINE = 0x01;
	public static final int TBCRIT_REPEAT = 0x02;
	public static final int TBCRIT_AFTER = 0x04;
	public static final int TBCRIT_VERTICAL = 0x10;
	public static final int TBCRIT_SHOW = 0x20;
	public static final int TBCRIT_EXTRALINE = 0x40;
	public static final int TBCRIT_SUBTABLE = 0x80;
	// TBM_Depflags/TC_Fldflags flags
	public static final int TBPARF_REPEAT = 0x02;
	public static final int TBPARF_AFTER = 0x04;
	public static final int TBDEPF_NEWLINE = 0x01;

	// tags for table parameters
	private static final int TBM_Critdef	= 0x37; // structured
	private static final int TBM_Depgroe	= 0x38; // signed long
	private static final int TBM_Sortfld	= 0x39; // signed long
	private static final int TBM_Sortsort	= 0x3a; // signed long
	private static final int TBM_Depsort	= 0x3b; // signed long
	private static final int TBM_Depflags	= 0x3c; // signed long
	private static final int TBM_Autoupd	= 0x3d; // signed short
	/**
	 * readContents throws on tags above this value and skips any other tag it does not handle,
	 * including tags below TBM_Critdef.
	 */
	private static final int TBM_Lasttag	= 0x42;

	/**
	 * One entry of a field list: a field number, its sort field and flag bits. The same type
	 * serves as a criterion's own parameter, as an entry in a criterion's field list and as a body
	 * field.
	 */
	public static class TBFldParam implements Cloneable {
		public int field=0;
		public int sortField=0;
		public int flags=0;



		void clear() {
			this.field = 0;
			this.sortField = 0;
			this.flags = 0;
		}

		public void assign(TBFldParam t) {
			this.field=t.field;
			this.sortField=t.sortField;
			this.flags=t.flags;
		}

		@Override
		public TBFldParam clone()  {
			TBFldParam n = new TBFldParam();
			n.field = this.field;
			n.sortField = this.sortField;
			n.flags = this.flags;
			return n;
		}

		/**
		 * Compares all three ints. Any object that is not a TBFldParam, including null, gives
		 * false.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof TBFldParam)) return false;

			TBFldParam tc = (TBFldParam)o;

			return  (
					tc.field == this.field &&
					tc.sortField == this.sortField &&
					tc.flags == this.flags);
		}
		/**
		 * Joins the names of the set bits with '|' in ascending bit order. For example, 0x22 gives
		 * REPEAT|SHOW and 0 gives 0. Bits without a name here, such as 0x08, add nothing.
		 */
		public static String flagString(int flags) {
			StringBuilder buffer=new StringBuilder();
			boolean had=false;
			if (flags==0) buffer.append('0');
			else {
				if ((flags & 1)!=0) {buffer.append("NEWLINE");had=true;}
				if ((flags & 2)!=0) {if (had) buffer.append('|');buffer.append("REPEAT");had=true;}
				if ((flags & 4)!=0) {if (had) buffer.append('|');buffer.append("AFTER");had=true;}
				if ((flags & 16)!=0) {if (had) buffer.append('|');buffer.append("VERTICAL");had=true;}
				if ((flags & 32)!=0) {if (had) buffer.append('|');buffer.append("SHOW");had=true;}
				if ((flags & 64)!=0) {if (had) buffer.append('|');buffer.append("EXTRALINE");had=true;}
				if ((flags & 128)!=0){if (had) buffer.append('|');buffer.append("SUBTABLE");had=true;}
			}
			return buffer.toString();
		}
		@Override
		public String toString() {
			StringBuilder buffer=new StringBuilder();
			buffer.append("field=");buffer.append(field);
			buffer.append(", sortField=");buffer.append(sortField);
			buffer.append(", flags=");buffer.append(flagString(flags));
			return buffer.toString();
		}

	}

	/**
	 * Column and row counts of a field list. The constructor is private, so instances come only
	 * from TBFieldArr.getDimension.
	 */
	public static class TBDimension {
		private int columns;
		private int rows;

		private TBDimension(int columns,int rows) {
			this.columns=columns;
			this.rows=rows;
		}

		public int getColumns() {
			return columns;
		}

		public int getRows() {
			return rows;
		}


	}

	/**
	 * Ordered field list laid out as a grid: an entry whose flags carry TBDEPF_NEWLINE starts a
	 * new row.
	 */
	private static class TBFieldArr extends ArrayList<TBFldParam> implements Cloneable {
		private static final long serialVersionUID = -5139167902492269112L;

		/**
		 * Deep copy that clones every element, so changing the copy's entries leaves this list
		 * untouched.
		 */
		@Override
		public TBFieldArr clone() {
			TBFieldArr n = new TBFieldArr();

			for(int i = 0 ; i < size();i++) {
				n.add(get(i).clone());
			}

			return n;
		}

		/**
		 * Prints TAB_BODY entries as <body> and shows sortField and flags only when they are
		 * non-zero.
		 */
		@Override
		public String toString() {
			StringBuilder buffer=new StringBuilder();
			for (int i=0;i<size();i++) {
				TBFldParam p=get(i);
				if (i>0) buffer.append("; ");
				int field=p.field;
				if (field== TAB_BODY) buffer.append("<body>");
				else {
					buffer.append("field=");
					buffer.append(field);
					if (p.sortField!=0) {buffer.append(", sortField=");buffer.append(p.sortField);}
					if (p.flags!=0) {
						buffer.append(", ");
						buffer.append(TBFldParam.flagString(p.flags));
					}
				}
			}
			return buffer.toString();
		}

		/**
		 * The first entry always opens row 1, and its NEWLINE flag is ignored. Example: flags [0,
		 * 0, NEWLINE, 0, 0, 0] runs c=1,2 then rows=2 with c=1,2,3,4, giving 4 columns by 2 rows.
		 * An empty list gives 0 by 0.
		 */
		private TBDimension getDimension() {
			TBFldParam fParams;
			int rows=0;
			int cols=0;
			int c=0;

			for (int i=0;i<size();i++) {
				fParams=get(i);
				if (i==0) {rows=1;c=1;}
				else {
					if ((fParams.flags & TBDEPF_NEWLINE)!=0) {rows++;c=1;}
					else c++;
				}
				if (c>cols) cols=c;

			}

			return new TBDimension(cols,rows);
		}

		/**
		 * Positions are zero-based. Unlike getDimension, a NEWLINE flag on entry 0 counts here and
		 * moves that entry to row 1. Example: flags [0, 0, NEWLINE, 0] put entry 2 at (1,0) and
		 * entry 3 at (1,1). Returns -1 when no entry sits at the position.
		 */
		private int getIdxByPos(int row,int col) {
			TBFldParam fParams;
			int r=0;
			int c=0;

			for (int i=0;i<size();i++) {
				fParams=get(i);
				if ((fParams.flags & TBDEPF_NEWLINE)!=0) {r++;c=0;}
				if (r==row && c==col) return i;
				c++;
			}
			return -1;
		}

		/**
		 * Stores the found index, or -1, as a short in id when id is given. Returns the entry's
		 * field, or 0 when there is no entry.
		 */
		private int getFieldByPos(int row,int col,ShortReference id) {
			int r=getIdxByPos(row,col);
			if (id!=null) id.set((short)r);
			return r<0 ? 0 : get(r).field;
		}

		/**
		 * Linear search from start that returns the first index whose field equals field, or -1.
		 */
		private int findField(long field,int start) {
			TBFldParam t;

			for (int i=start;i<size();i++) {
				t=get(i);
				if (t.field==field) return i;
			}
			return -1;
		}

		private IntArray getFields() {
			IntArray r=new IntArray();
			for (int i=0;i<size();i++) r.add(get(i).field);
			return r;
		}

		/**
		 * Reorders the list to match fields and keeps the sort and flags of fields that already
		 * exist. At each position i it takes the first match at or after i and moves it to i; if
		 * there is none, it inserts a new zeroed entry. Entries past fields.size() are then
		 * dropped. Example: [A,B,C] with fields [C,A] becomes [C,A,B], then [C,A].
		 */
		private void setFields(IntArray fields) {
			TBFldParam tbp;
			int i,id;
			int f;
			for (i=0;i<fields.size();i++) {
				f=fields.get(i);
				id=findField(f,i);
				if (id!=i) {
					if (id>=0) tbp=remove(id);
					else {
						tbp=new TBFldParam();
						tbp.field=f;
					}
					if (i>=size()) add(tbp);else add(i,tbp);
				}
			}
			i=size();
			while (i>fields.size()) remove(--i);
		}
	}

	/**
	 * One criterion: param.field is the criterion field, param.sortField its sort and param.flags
	 * its TBCRIT_ bits. critFields holds its field list. It is stored as a nested structure using
	 * the TC_ tags.
	 */
	private static class TableCrit extends StructuredBinary implements Cloneable {
		// tags of table criterion definition
		private static final int TC_Criterium	= (byte)1;
		private static final int TC_Show 		= (byte)2;
		private static final int TC_Vertical 	= (byte)3;
		private static final int TC_Extraline 	= (byte)4;
		private static final int TC_Sortfld 	= (byte)5;
		private static final int TC_Field		= (byte)6;
		private static final int TC_Repeat 		= (byte)7;
		private static final int TC_Flags		= (byte)8;
		private static final int TC_Fldsort		= (byte)9;
		private static final int TC_Fldflags 	= (byte)10;

		/**
		 * Unhandled tags from TC_Criterium to this value are skipped. Tags outside that range make
		 * readContents throw.
		 */
		private static final int TC_Lasttag 	= (byte)15;

		private TBFldParam param=new TBFldParam();
		private TBFieldArr critFields=new TBFieldArr();
		@Override
		protected TableCrit clone() {
			TableCrit n=new TableCrit();
			n.param=this.param.clone();
			n.critFields=this.critFields.clone();
			return n;
		}

		/**
		 * Clears the criterion first, so it is rebuilt only from this blob. The boolean tags OR
		 * single bits into flags, but TC_Flags replaces the whole value, so bits set by tags read
		 * earlier are lost. TC_Fldsort and TC_Fldflags attach to the most recent TC_Field.
		 */
		public void readContents() throws ComoException {
			Tag tag=new Tag();
			TBFldParam fParams=null;
			int bVal;

			clear();
			while (!eof) {
				readTag(tag);
				// readTag sets eof when the data ends, and then there is no value to read.
				if (this.eof) continue;

				switch (tag.tag) {
				case TC_Criterium: param.field=(int)readSignedLongValue();break;
				case TC_Show:
					bVal=readUnsignedCharValue();
					if (bVal!=0) param.flags|=TBCRIT_SHOW;
					break;
				case TC_Vertical:
					bVal=readUnsignedCharValue();
					if (bVal!=0) param.flags|=TBCRIT_VERTICAL;
					break;
				case TC_Extraline:
					bVal=readUnsignedCharValue();
					if (bVal!=0) param.flags|=TBCRIT_EXTRALINE;
					break;
				case TC_Sortfld: param.sortField=(int)readSignedLongValue();break;
				case TC_Field:
					fParams=new TBFldParam();
					fParams.field=(int)readSignedLongValue();
					critFields.add(fParams);
					break;
				case TC_Repeat:
					bVal=readUnsignedCharValue();
					if (bVal!=0) param.flags|=TBCRIT_REPEAT;
					break;
				case TC_Flags: param.flags=(int)readSignedLongValue();break;
				case TC_Fldsort:
					if (fParams!=null) fParams.sortField=(int)readSignedLongValue();
					break;
				case TC_Fldflags:
					if (fParams!=null) fParams.flags=(int)readSignedLongValue();
					break;
				default:
					if (tag.tag<TC_Criterium || tag.tag>TC_Lasttag) throw new ComoException(
							"TableMatrix.TableCrit", ErrorType.INVALID_BLOB_STRUCTURE);
					else skipValue();
				}

			}
		}

		/**
		 * Writes flags once as TC_Flags rather than through the single-bit tags. Each field's sort
		 * and flags go out only when non-zero and directly after their TC_Field, because
		 * readContents attaches them to the last field read.
		 */
		public void writeContents() throws ComoException {
			writeSignedLongValue(TC_Criterium,param.field);
			writeSignedLongValue(TC_Sortfld, param.sortField);
			writeSignedLongValue(TC_Flags,param.flags);
			for (int i=0;i<critFields.size();i++) {
				TBFldParam fParams=critFields.get(i);
				writeSignedLongValue(TC_Field,fParams.field);
				if (fParams.sortField!=0) writeSignedLongValue(TC_Fldsort, fParams.sortField);
				if (fParams.flags!=0) writeSignedLongValue(TC_Fldflags, fParams.flags);
			}
		}

		public void clear() {
			this.param.clear();
			this.critFields.clear();
		}

		/**
		 * Emptiness depends only on the criterion field being 0; a filled field list does not
		 * count.
		 */
		@Override
		public boolean isEmpty() {
			return param.field==0;
		}

		/**
		 * Order-sensitive: the field lists must match entry by entry at the same indexes.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof TableCrit)) return false;

			TableCrit tc = (TableCrit)o;

			if (this.param.equals(tc.param) && this.critFields.size()==tc.critFields.size())  {

				for (int i=0;i<critFields.size();i++) {
					if (!critFields.get(i).equals(tc.critFields.get(i))) return false;
				}
				return true;
			}
			return false;
		}
		private int findField(int field) {
			return critFields.findField(field,0);
		}

		/**
		 * Order of steps: the sort field defaults to the criterion field, and EXTRALINE is dropped
		 * unless VERTICAL is set. With SHOW, the criterion field is put first if missing; without
		 * it, its first occurrence is removed. Then the TAB_BODY marker is removed under
		 * EXTRALINE, else appended if missing. Example: field 7, flags SHOW, empty list gives [7,
		 * -1] with sortField 7.
		 */
		private void validate() {
			if (param.sortField==0) param.sortField=param.field;
			if ((param.flags & TBCRIT_VERTICAL)==0)
				param.flags &=~TBCRIT_EXTRALINE;
			int p=findField(param.field);
			if ((param.flags & TBCRIT_SHOW)!=0) {
				if (p<0) {
					TBFldParam n=new TBFldParam();
					n.field=param.field;
					critFields.add(0,n);
				}
			}else{
				if (p>=0) critFields.remove(p);
			}
			p=findField(-1);

			if ((param.flags & TBCRIT_EXTRALINE)!=0) {
				if (p>=0) critFields.remove(p);
			} else {
				if (p<0) {
					TBFldParam n=new TBFldParam();
					n.field=-1;
					critFields.add(n);
				}
			}
		}

		/**
		 * When the criterion field changes, every entry already holding the new field is removed
		 * first. The first entry holding the old field is then renamed, so it keeps its position.
		 * Example: field 5, list [5,8,-1], new field 8 gives [5,-1], then [8,-1]. validate runs
		 * last, against the new flags.
		 */
		private void setParam(TBFldParam n) {
			int p;
			if (param.field!=n.field) {
				while ((p=findField(n.field))>=0) critFields.remove(p);
				if ((p=findField(param.field))>=0) {
					critFields.get(p).field=n.field;
				}
			}
			param.assign(n);
			validate();
		}
		/**
		 * Re-validates afterwards so the criterion field and TAB_BODY marker are restored or
		 * removed as the flags require.
		 */
		private void setFields(IntArray fields) {
			critFields.setFields(fields);
			validate();
		}

	}

	private boolean autoUpdate=false;
	/**
	 * Criteria in layout order. Their positions feed role numbering and getCodeString.
	 */
	private List <TableCrit> critArr;
	/**
	 * Body fields. A TBDEPF_NEWLINE flag on an entry starts a new row.
	 */
	private TBFieldArr dependArr;

	public TableMatrix() {
		super();
		critArr=new ArrayList<>();
		dependArr=new TBFieldArr();
	}

	/**
	 * Deep copy: each criterion and the body list are cloned.
	 */
	@Override
	protected TableMatrix clone()  {
		TableMatrix n=new TableMatrix();
		n.autoUpdate=this.autoUpdate;
		for (int i = 0 ; i < critArr.size(); i++) {
			n.critArr.add(critArr.get(i).clone());
		}
		n.dependArr=this.dependArr.clone();
		return n;
	}

	/**
	 * TBM_Sortsort sets the sort of the first body entry matching the last TBM_Sortfld, so that
	 * field must already have been read. TBM_Depsort and TBM_Depflags apply to the last
	 * TBM_Depgroe and throw if none came before. Tags above TBM_Lasttag throw; other unhandled
	 * tags are skipped.
	 */
	public void readContents() throws ComoException {
		Tag tag=new Tag();
		int sort = 0;
		int field = 0;
		int i;
		TableCrit o;
		TBFldParam fParams = null;

		clear();
		while (!eof) {
			readTag(tag);
			if (this.eof) continue;

			switch (tag.tag) {
			case TBM_Critdef:
				o=new TableCrit();
				readStructValue(o);
				critArr.add(o);
				break;
			case TBM_Depgroe:
				fParams=new TBFldParam();
				fParams.field=(int) readSignedLongValue();
				dependArr.add(fParams);
				break;
			case TBM_Sortfld:
				field=(int) readSignedLongValue();
				break;
			case TBM_Sortsort:
				sort=(int) readSignedLongValue();
				if (field!=0) {
					i=dependArr.findField(field,0);
					if (i>=0) dependArr.get(i).sortField=sort;
				}
				break;
			case TBM_Depsort:
				if (fParams!=null) fParams.sortField=(int) readSignedLongValue();
				else throw new ComoException("TableMatrix", ErrorType.INVALID_BLOB_STRUCTURE);
				break;
			case TBM_Depflags:
				if (fParams!=null) fParams.flags=(int) readSignedLongValue();
				else throw new ComoException("TableMatrix", ErrorType.INVALID_BLOB_STRUCTURE);
				break;
			case TBM_Autoupd:
				this.autoUpdate=(readSignedShortValue()!=0);
				break;
			default:
				if (tag.tag>TBM_Lasttag) throw new ComoException("TableMatrix", ErrorType.INVALID_BLOB_STRUCTURE);
				skipValue();
			}
		}
	}

	/**
	 * Body sorts are written as TBM_Depsort after their field, never as the Sortfld/Sortsort pair.
	 * Auto-update is always written, as 1 or 0.
	 */
	public void writeContents() throws ComoException {
		int autoUpd=this.autoUpdate ? 1 : 0;

		for(int i=0;i<critArr.size();i++) {
			writeStructValue(TBM_Critdef,critArr.get(i));
		}
		for (int i=0;i<dependArr.size();i++) {
			writeSignedLongValue(TBM_Depgroe, dependArr.get(i).field);
			if (dependArr.get(i).sortField!=0) writeSignedLongValue(TBM_Depsort, dependArr.get(i).sortField);
			if (dependArr.get(i).flags!=0) writeSignedLongValue(TBM_Depflags, dependArr.get(i).flags);
		}
		writeSignedShortValue(TBM_Autoupd,autoUpd);
	}

	public void clear() {
		autoUpdate=false;
		critArr.clear();
		dependArr.clear();

	}

	@Override
	public boolean isEmpty() {
		return critArr.isEmpty();
	}

	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/**
	 * Among vertical criteria, EXTRALINE survives only on a leading run. Once a vertical criterion
	 * lacks it, every later vertical criterion loses it, and horizontal criteria do not break the
	 * run. Example: vertical [E, E, V, E] loses E on the fourth. Each criterion's validate runs
	 * after this, so the TAB_BODY decision sees the final flags.
	 */
	private void validate() {
		int flags;
		boolean newl=true;
		TableCrit t;
		for (int i=0;i<critArr.size();i++) {

			t=critArr.get(i);
			flags=t.param.flags;
			if ((flags & TBCRIT_VERTICAL)!=0) {

				if (newl) newl=(flags & TBCRIT_EXTRALINE)!=0;
				else t.param.flags &=~TBCRIT_EXTRALINE;
			}
			t.validate();
		}
	}

	/**
	 * Compares auto-update and the list sizes first, then both lists in order.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TableMatrix)) return false;

		TableMatrix tb = (TableMatrix)o;

		if (this.autoUpdate!=tb.autoUpdate || this.critArr.size()!=tb.critArr.size() ||
				this.dependArr.size()!=tb.dependArr.size()) return false;
		for (int i=0;i<critArr.size();i++) {
			if (!critArr.get(i).equals(tb.critArr.get(i))) return false;
		}
		for (int i=0;i<dependArr.size();i++) {
			if (!dependArr.get(i).equals(tb.dependArr.get(i))) return false;
		}

		return true;
	}
	/* *************** Criteria *****************/

	public int getCritCount() {
		return critArr.size();
	}
	public int getCriterion(int idx) {
		return critArr.get(idx).param.field;
	}

	/**
	 * Returns a copy, so changes to it take effect only through setCritParam.
	 */
	public TBFldParam getCritParam(int idx) {
		return critArr.get(idx).param.clone();
	}
	/**
	 * idx equal to the count appends a new criterion, and a larger idx throws. The new parameter
	 * goes through setParam, then the whole matrix is re-validated.
	 */
	public void setCritParam(int idx,TBFldParam fParams) {
		if (fParams==null) throw new IllegalArgumentException("fldParam must not be null");
		if (fParams.field==0) throw new IllegalArgumentException("fldParam.field must be set to valid criterion");
		if (idx>critArr.size()) throw new IndexOutOfBoundsException(
				"idx > than number of table matrix criteria");

		TableCrit o;
		if (idx==critArr.size()) {
			o=new TableCrit();
			critArr.add(o);
		} else o=critArr.get(idx);

		o.setParam(fParams);
		validate();
	}
	/**
	 * Truncates the list to idx entries, removing criterion idx and every one after it. idx 0
	 * clears all criteria.
	 */
	public void delCriterion(int idx) {
		if (idx==0) critArr.clear();
		else {
			while (critArr.size()>idx) critArr.remove(critArr.size()-1);
		}
	}
	public int getCritFldCount(int idx) {
		return critArr.get(idx).critFields.size();
	}

	public TBDimension getCritDimension(int critIdx) {
		return critArr.get(critIdx).critFields.getDimension();
	}

	/**
	 * Index of the first entry holding field in the criterion's list, or -1.
	 */
	public int findCritField(int critIdx,int field) {
		TableCrit t=critArr.get(critIdx);
		return t.findField(field);
	}

	public int getCritField(int idx,int fld) {
		return critArr.get(idx).critFields.get(fld).field;
	}

	/**
	 * The criterion number counts criteria up to idx with the same orientation as criterion idx,
	 * kept in k for vertical and j for horizontal. The field number counts non-zero, non-TAB_BODY
	 * entries up to fld. A negative fld gives field number 1. Example: [H, V, H], idx 2, fields
	 * [-1, 4, 9], fld 2 gives createRole(2, 2, false). fld at a TAB_BODY-only prefix gives -1.
	 */
	public int getCritFldRole(int idx,int fld) {
		int r=-1;
		if (idx>=critArr.size() || idx<0) return r;
		short k=0,j=0,l=0;
		boolean isVer=false;
		TableCrit t=null;
		int f=0;


		for (int i=0;i<=idx;i++) {
			t=critArr.get(i);
			if ((t.param.flags & TBCRIT_VERTICAL)!=0) {isVer=true;k++;}
			else {isVer=false;j++;}
		}
		if (fld<0) l=1;
		else if (t!=null && fld<t.critFields.size()) { // TAB_BODY does not count for role
			for (int i=0;i<=fld;i++) {
				f=t.critFields.get(i).field;
				if (f!=TAB_BODY && f!=0) l++;
			}
		}
		if (l>0) {
			if (isVer) j=k;
			r=TableRole.createRole(j, l, isVer);
		}
		return r;
	}

	/**
	 * Inverse of getCritFldRole. It finds the cNum-th criterion with the role's orientation, then
	 * its fNum-th entry that is neither 0 nor TAB_BODY. It returns that field and stores its index
	 * in fIdx, or returns 0 and leaves fIdx at 0.
	 */
	public int role2CritFld(int role,ShortReference fIdx) {
		int ret=0;
		short k=0,j;
		short cNum=TableRole.roleToCriterion(role);
		short fNum=TableRole.roleToField(role);
		boolean vert=TableRole.roleToVertical(role);
		TableCrit p=null;
		if (fIdx!=null) fIdx.set((short)0);
		if (cNum>0 && fNum>0 && cNum<=getCritCount()) {
			int i;
			for (i=0;i<critArr.size();i++) {
				p=critArr.get(i);
				if ((p.param.flags & TBCRIT_VERTICAL)!=0){
					if (vert) k++;
				}else{
					if (!vert) k++;
				}
				if (k==cNum) break;
			}
			// The loop ended without reaching cNum criteria of that orientation.
			if (i>=critArr.size()) p=null;
		}
		if (p!=null && fNum<=p.critFields.size()) {

			j=0;
			for (int i=0;i<p.critFields.size();i++) {
				if (p.critFields.get(i).field!=TAB_BODY && p.critFields.get(i).field!=0) {
					j++;
					if (fNum==j) {
						ret=p.critFields.get(i).field;
						if (fIdx!=null) fIdx.set((short)i);
					}
				}
			}
		}

		return ret;
	}
	public IntArray getCritFields(int idx) {
		return critArr.get(idx).critFields.getFields();
	}

	/**
	 * Only that criterion is re-validated; the matrix-wide EXTRALINE rule in validate does not
	 * run.
	 */
	public void setCritFields(int idx,IntArray l) {
		critArr.get(idx).setFields(l);
	}

	public int getCritFldSort(int idx,int fld) {
		return critArr.get(idx).critFields.get(fld).sortField;
	}

	public int getCritFldFlags(int idx,int fld) {
		return critArr.get(idx).critFields.get(fld).flags;
	}
	/**
	 * Writes the values directly, with no validation.
	 */
	public void setCritFldParam(int idx,int fld,int sortField,int flags) {
		TableCrit p=critArr.get(idx);
		p.critFields.get(fld).sortField=sortField;
		p.critFields.get(fld).flags=flags;
	}

	/* ************** Dependencies (body fields) **************/

	public int getDepCount() {
		return dependArr.size();
	}

	public TBDimension getDepDimension() {
		return dependArr.getDimension();
	}

	public int getDepField(short row,short col,ShortReference idx) {
		return dependArr.getFieldByPos(row,col,idx);
	}

	public int getDepField(int idx) {
		return dependArr.get(idx).field;
	}

	/**
	 * The field number is the count of non-zero fields up to and including idx, so the first body
	 * field gets 1.
	 * A 0 field or an out-of-range idx gives -1.
	 */
	public int getDepRole(int idx) {
		int f=-1;
		if (idx<dependArr.size() && dependArr.get(idx).field!=0) {

			short c=0;
			int i;
			for (i=0;i<=idx;i++) if (dependArr.get(i).field!=0) c++;
			// Criterion number 0 marks a body role; role2DepField requires it.
			f=TableRole.createRole((short)0, c, false);

		}
		return f;
	}


	/**
	 * The position goes through getIdxByPos. An empty position or a 0 field gives -1.
	 */
	public int getDepRole(short row,short col) {
		int f=-1;
		ShortReference idx=new ShortReference();
		if (getDepField(row,col,idx)!=0) f=getDepRole(idx.get());
		return f;
	}

	/**
	 * Walks the body entries, tracking row k and column l, and stops at the fNum-th non-zero
	 * field. As in getDimension, a NEWLINE on entry 0 does not start a row. Example: flags [0,
	 * NEWLINE, 0], fNum 3 gives the third field at row 1, column 1. Not found gives 0 with row and
	 * column 0.
	 */
	public int role2DepField(int role,ShortReference row, ShortReference col) {
		int ret=0;
		short j;
		short k=0;
		short l=0;
		short fNum=TableRole.roleToField(role);

		if (TableRole.roleToCriterion(role)==0 && fNum>0 && fNum<=dependArr.size()) {

			TBFldParam t;
			j=0;

			for (int i=0;i<dependArr.size();i++) {
				if (i>0 && (dependArr.get(i).flags & TBDEPF_NEWLINE)!=0) {k++;l=0;}
				t=dependArr.get(i);
				if (t.field!=0) {
					j++;
					if (fNum==j) {
						ret=t.field;
						break;
					}
				}
				l++;
			}
			if (ret==0) {
				k=0;
				l=0;
			}
		}
		if (row!=null) row.set(k);
		if (col!=null) col.set(l);
		return ret;
	}

	public IntArray getDepFields() {
		return dependArr.getFields();
	}

	public void setDepFields(IntArray l) {
		dependArr.setFields(l);
	}

	public int getDepFldSort(int idx) {
		return dependArr.get(idx).sortField;
	}

	public int getDepFldFlags(int idx) {
		return dependArr.get(idx).flags;
	}
	public void setDepFldParam(int idx,int sortField,int flags) {
		dependArr.get(idx).sortField=sortField;
		dependArr.get(idx).flags=flags;
	}

	/**
	 * True when at least one criterion is horizontal.
	 */
	public boolean mayWrap() {
		for (int i=0;i<critArr.size();i++)
			if ((critArr.get(i).param.flags & TBCRIT_VERTICAL)==0) {
				return true;
			}

		return false;
	}

	/**
	 * False when any horizontal criterion's field list holds a 0 field. Vertical criteria are
	 * ignored, and no criteria gives true.
	 */
	public boolean mayJoin() {
		TBFieldArr l;
		for (int i=0;i<critArr.size();i++) {
			if ((critArr.get(i).param.flags & TBCRIT_VERTICAL)!=0) continue;
			l=critArr.get(i).critFields;
			if (l.findField(0,0)>=0) return false;
		}
		return true;
	}

	/**
	 * Requires every criterion to be vertical without EXTRALINE. A shown criterion before the last
	 * must also repeat, and only the first may be a subtable. The body must be a single row, with
	 * no NEWLINE after entry 0.
	 */
	public boolean mayJoinNoPara() {
		int flags;

		for (int i=0;i<critArr.size();i++) {
			flags=critArr.get(i).param.flags;
			if ((flags & TBCRIT_VERTICAL)==0) return false;
			if ((flags & TBCRIT_EXTRALINE)!=0) return false;
			if (i+1<critArr.size() && (flags & TBCRIT_REPEAT)==0 && (flags & TBCRIT_SHOW)!=0) return false;
			if (i>0 && (flags & TBCRIT_SUBTABLE)!=0) return false;
		}
		for (int i=0;i<dependArr.size();i++) {
			if (i>0 && (dependArr.get(i).flags & TBDEPF_NEWLINE)!=0) return false;
		}

		return true;
	}


	/**
	 * Pass 0 codes horizontal and vertical fields before the TAB_BODY marker, plus every EXTRALINE
	 * field, then adds the body rows. Pass 1 codes fields after the marker. Field numbers count
	 * all non-zero fields, so they continue across the marker. Codes collect in n for horizontal
	 * and m for vertical and are flushed vertical first. Example: one horizontal criterion [5, -1,
	 * 6] with no body gives H1_1D1_0H1_2.
	 */
	public String getCodeString() {
		String n;
		String m;
		StringBuilder buffer= new StringBuilder();
		char c;
		boolean t;

		n="";
		m="";
		short k=0,j=0,l;
		for (short pass=0;pass<2;pass++) {
			k=0;j=0;
			for (int i=0;i<critArr.size();i++) {
				int flags=critArr.get(i).param.flags;
				// A subtable flushes the codes collected so far before its marker S, so they stay
				// ahead of it.
				if ((flags & TBCRIT_SUBTABLE)!=0) {
					buffer.append(m);
					buffer.append(n);
					n=m="";
					buffer.append('S');
				}
				if ((flags & TBCRIT_VERTICAL)==0) {k++;c='H';}
				else {
					j++;
					c=(flags & TBCRIT_EXTRALINE)!=0 ? 'E' : 'V';
				}
				t=(pass==0 || c=='E');
				l=0;
				for (int m1=0;m1<critArr.get(i).critFields.size();m1++) {
					final int f=critArr.get(i).critFields.get(m1).field;
					if (f==TAB_BODY) {
						if (!t) t=true;
						else if (c!='E') break;
					}else if (f!=0){
						l++;
						if (t) {
							StringBuilder o=new StringBuilder();
							if (c=='H') o.append(n);
							else o.append(m);
							o.append(c);
							if (c=='H') o.append(k);
							else o.append(j);
							o.append('_');
							o.append(l);
							if ((flags & TBCRIT_REPEAT)!=0) o.append('r');
							else if ((flags & TBCRIT_AFTER)!=0) o.append('a');
							if (c=='H') n=o.toString();else m=o.toString();
						}
					}
				}
			}
			buffer.append(m);
			buffer.append(n);
			n=m="";
			// Each body row gives D<row>_<non-zero fields>. A NEWLINE on entry 0 adds a leading
			// D1_0.
			if (pass==0) {
				l=0;
				j=1;
				for (int i=0;i<dependArr.size();i++) {
					if ((dependArr.get(i).flags & TBDEPF_NEWLINE)!=0) {
						buffer.append('D');
						buffer.append(j);
						buffer.append('_');
						buffer.append(l);
						j++;l=0;
					}
					if (dependArr.get(i).field!=0) l++;
				}

				buffer.append('D');
				buffer.append(j);
				buffer.append('_');
				buffer.append(l);
			}

		}

		return buffer.toString();
	}

	/**
	 * At least one criterion is required. Without body fields, mixing horizontal and vertical
	 * criteria is invalid.
	 */
	public boolean isValid() {
		boolean h,v;

		if (critArr.isEmpty()) return false;
		if (dependArr.isEmpty()) {

			h=v=false;
			for (int i=0;i<critArr.size();i++) {
				if ((critArr.get(i).param.flags & TBCRIT_VERTICAL)!=0) v=true;
				else h=true;
				if (h&&v) return false;
			}
		}
		return true;
	}

	/**
	 * A positive field is also looked up as -field-2, so 5 also matches -7, within each criterion
	 * after the plain number misses there. Criteria are searched in order, then the body. Returns
	 * -1 when the field appears nowhere.
	 */
	public int getFieldRole(int field) {
		int role=-1;
		int tfield=field,fldIdx = -1;
		if (field>0) tfield=-field-2;

		for (int idx=0;idx<critArr.size();idx++) {
			fldIdx=findCritField(idx,field);
			if (fldIdx<0 && tfield!=field) {
				fldIdx=findCritField(idx,tfield);
			}

			if (fldIdx>=0) {
				return getCritFldRole(idx,fldIdx);
			}
		}
		fldIdx=dependArr.findField(field,0);
		if (fldIdx<0 && tfield!=field)
			fldIdx=dependArr.findField(tfield,0);
		if (fldIdx>=0) {
			role=getDepRole(fldIdx);
		}
		return role;
	}

	/**
	 * Body fields and all sort fields pass through TabMatrixGen decodeField/decodeSort before
	 * addUni. Criterion fields are added as they are, while criterion list entries are decoded.
	 */
	public IntArray getAllFields() {
		IntArray fields=new IntArray();
		fields.clear();
		fields.setSortFlag(true);
		IntArray fldArr;
		fldArr=getDepFields();
		for (int i=0;i<fldArr.size();i++) {
			int n=fldArr.get(i);
			fields.addUni(TabMatrixGen.decodeField(n));
			int f;
			if ((f=getDepFldSort(i))!=0)
				fields.addUni(TabMatrixGen.decodeSort(f));
		}
		for (int i=0;i<getCritCount();i++) {
			fields.addUni(getCriterion(i));
			fldArr=getCritFields(i);
			int f,p;
			if ((p=getCritParam(i).sortField)!=0) fields.addUni(TabMatrixGen.decodeSort(p));
			for (int j=0;j<fldArr.size();j++) {
				int n=fldArr.get(j);
				fields.addUni(TabMatrixGen.decodeField(n));
				if ((f=getCritFldSort(i,j))!=0) {
					fields.addUni(TabMatrixGen.decodeSort(f));
				}
			}
		}
		return fields;
	}

	/**
	 * Passes the live parameter objects to callback, so it may change them in place: first each
	 * criterion's param and list, then the body entries. Every entry is visited, and the result is
	 * true when any call returned true.
	 */
	public boolean accept(Function<TBFldParam,Boolean> callback) {
		boolean r=false;
		for (TableCrit tab:critArr) {

			if (callback.apply(tab.param)) r=true;
			for (TBFldParam tbpar:tab.critFields)
				if (callback.apply(tbpar)) r=true;
		}
		for (TBFldParam tbpar:dependArr)
			if (callback.apply(tbpar)) r=true;
		return r;
	}


}
