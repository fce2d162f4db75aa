package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Encapsulation for the color/black equivalences for an article. Use the order
 * item key as hash key, since this is unique.
 */
public class DokEquivalence implements CMHashable
{
	/**
	 * The document key is the only hash input; both maps start empty.
	 */
	private int dokKey = 0;
	private KeyMapper colorMap = null;
	private KeyMapper blackMap = null;

	/**
	 * Constructor.
	 */
	public DokEquivalence(int dokKey)
	{
		this.dokKey = dokKey;
		this.colorMap = new KeyMapper();
		this.blackMap = new KeyMapper();
	}

	@Override
	public int getCMHash()
	{
		// Same value as hashCode, that is the document key.
		return hashCode();
	}

	@Override
	public int hashCode()
	{
		return dokKey;
	}

	/**
	 * Adds a color map for an equivalency.
	 */
	public void addColorMap(int kavFrom, int kavTo)
	{
		// Color and black maps are separate; a pair added here does not affect mapBlackVariant.
		colorMap.add(kavFrom, kavTo);
	}

	/**
	 * Adds a black map for an equivalency.
	 */
	public void addBlackMap(int kavFrom, int kavTo)
	{
		blackMap.add(kavFrom, kavTo);
	}

	/**
	 * Maps a color variant!
	 */
	public int mapColorVariant(int kavKey)
	{
		Integer mapKey = null;

		// A key without a mapping is returned unchanged, so every key can be passed.
		mapKey = colorMap.map(kavKey);

		if (mapKey != null)
		{
			return mapKey.intValue();
		} else
		{
			return kavKey;
		}
	}

	/**
	 * Maps a black variant!
	 */
	public int mapBlackVariant(int kavKey)
	{
		Integer mapKey = null;

		mapKey = blackMap.map(kavKey);

		if (mapKey != null)
		{
			return mapKey.intValue();
		} else
		{
			return kavKey;
		}
	}
}
