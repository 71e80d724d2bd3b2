package com.lanvebex.PPRNBbase.interfaces;

/** An ordered list of attribute definitions (name, type code, translatable value). */
public interface PPRAttributesDefinitionIF {
	int getAttributesCount();
	PPRNLSStringIF getAttributeName(int i);
	int getAttributeType(int i);
	boolean isAttributeValueTranslatable(int i);
}
