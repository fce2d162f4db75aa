/*
 * Holds everything needed to insert one newly created component: its main KomData, blob,
 * thumbnail, z-order entries, copy texts and AKZ records. The constructor copies the given lists
 * into its own lists and treats a null list as empty. The getters return those internal lists
 * directly, so changes made through them alter this object. The no-argument constructor and clear
 * leave all references null and all lists empty.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaf data object for a complete created {@link KomData} including {@link BloData}, {@code GkoData}, {@code ThnData} where this is
 * necessary.
 */
public final class NewComponent
{
	KomData component;
	BloData blob;
	ThnData thumbnail;
	/**
	 * The three lists are final and never null; only their contents change.
	 */
	final List<GkoData> zOrder = new ArrayList<>();
	final List<TczData> copyTexts = new ArrayList<>();
	final List<AkzData> akzDatas = new ArrayList<AkzData>();

	public NewComponent( KomData component, BloData blob, List<GkoData> order, ThnData thumbnail, List<TczData> copyTexts, 
			List<AkzData> akzDatas)
	{
		super();
		this.component = component;
		this.blob = blob;
		this.thumbnail = thumbnail;
	
		// A null argument leaves the matching list empty, so callers may pass null for parts they
		// lack.
		if(order != null)
		{
			zOrder.addAll( order);
		}
		if(copyTexts != null)
		{
			this.copyTexts.addAll(copyTexts);
		}
		
		if(akzDatas != null)
		{
			this.akzDatas.addAll(akzDatas);
		}
		
		
	}

	public KomData getKomData()
	{
		return this.component;
	}

	public BloData getBloData()
	{
		return this.blob;
	}

	public List<GkoData> getGkoData()
	{
		return this.zOrder;
	}

	public ThnData getThnData()
	{
		return this.thumbnail;
	}

	public List<TczData> getTczData()
	{
		return this.copyTexts;
	}

	/**
	 * Calls clear, which only resets what field initialisation already set, giving an empty
	 * holder.
	 */
	public NewComponent()
	{
		clear();
	}

	public void clear()
	{
		this.zOrder.clear();
		this.component = null;
		this.blob = null;
		this.thumbnail = null;
		this.copyTexts.clear();
		this.akzDatas.clear();

	}

	/**
	 * Compares all six parts with equals, with lists compared in element order; two holders with
	 * the same copy texts in a different order are not equal.
	 */
	@Override
	public boolean equals( Object obj)
	{
		if ( this == obj) return true;
		if ( obj == null) return false;
		if ( getClass() != obj.getClass()) return false;
		NewComponent other = (NewComponent)obj;
		if ( this.blob == null)
		{
			if ( other.blob != null) return false;
		}
		else if ( !this.blob.equals( other.blob)) return false;
		if ( this.component == null)
		{
			if ( other.component != null) return false;
		}
		else if ( !this.component.equals( other.component)) return false;
		if ( this.thumbnail == null)
		{
			if ( other.thumbnail != null) return false;
		}
		else if ( !this.thumbnail.equals( other.thumbnail)) return false;
		if ( this.zOrder == null)
		{
			if ( other.zOrder != null) return false;
		}
		else if ( !this.zOrder.equals( other.zOrder)) return false;
		if(this.copyTexts == null)
		{
			if(other.copyTexts != null)
			{
				return false;
			}
		}
		else if(!this.copyTexts.equals(other.copyTexts))
		{
			return false;
		}
		
		if(this.akzDatas == null)
		{
			if(other.akzDatas != null)
			{
				return false;
			}
		}
		else if(!this.akzDatas.equals(other.akzDatas))
		{
			return false;
		}
			
		return true;
	}

	
	

	/**
	 * Returns the internal list, not a copy.
	 */
	public List<AkzData> getAkzDatas()
	{
		return akzDatas;
	}
}
