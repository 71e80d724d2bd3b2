package com.lanvebex.PPRNBbase.attributes;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;

public class PPRAttributes
{
	/** The index of the attribute whose internal name is name, or -1 (also for null defs or name). */
	public static int getAttributeIndex(PPRAttributesDefinitionIF defs, String name)
	{
		for (int i = 0; defs != null && name != null && i < defs.getAttributesCount(); i++)
			if (name.equals(defs.getAttributeName(i).getInternalName())) return i;
		return -1;
	}
}
