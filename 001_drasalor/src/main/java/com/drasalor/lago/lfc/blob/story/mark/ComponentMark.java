/*
 * Mark of type KOMMARK holding three integer keys for a component, a product and a catalog
 * variant. Its Ix content is those three longs in that fixed order, read by readFields and written
 * by writeFields, so both must stay in step. A mark with all three keys zero counts as empty,
 * which is also the state that clear leaves.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

class ComponentMark extends AbstractMark implements IComponentMark
{
	int	componentKey;
	int	productKey;
	int	catalogVariantKey;

	ComponentMark(int startPosition, int length)
	{
		super(startPosition, length);

		// Starts with all keys at zero, so a freshly built mark reports isEmpty until its content
		// is read.
		clear();
	}

	@Override
	public void clear()
	{
		componentKey = 0;
		productKey = 0;
		catalogVariantKey = 0;
	}

	@Override
	public boolean isEmpty()
	{
		return componentKey == 0 && productKey == 0 && catalogVariantKey == 0;
	}

	@Override
	public MarkTypeEnum getMarkType()
	{
		return MarkTypeEnum.KOMMARK;
	}

	@Override
	public int getType()
	{
		return MarkTypeEnum.KOMMARK.getValue();
	}

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("[componentKey = ").append(componentKey);
		buffer.append(", productKey = ").append(productKey);
		buffer.append(", catalogVariantKey = ").append(catalogVariantKey);
		return buffer.toString();
	}

	@Override
	protected void readFields(short version, IxReader content) throws ComoException
	{
		try
		{
			componentKey = content.readLong();
			productKey = content.readLong();
			catalogVariantKey = content.readLong();
		}
		catch (Exception e)
		{
			// A short or broken buffer surfaces here as CANNOT_PARSE_MARK, and setContent wraps it
			// once more.
			throw new ComoException("Cannot set content of component mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	protected short writeFields(IxWriter content) throws ComoException
	{
		try
		{
			content.writeLong(componentKey);
			content.writeLong(productKey);
			content.writeLong(catalogVariantKey);

			// The short 1 is what getContent passes back to its caller.
			return 1;
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot get content of component mark", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	public int getCatalogVariantKey()
	{
		return catalogVariantKey;
	}

	@Override
	public int getComponentKey()
	{
		return componentKey;
	}

	@Override
	public int getProductKey()
	{
		return productKey;
	}
}
