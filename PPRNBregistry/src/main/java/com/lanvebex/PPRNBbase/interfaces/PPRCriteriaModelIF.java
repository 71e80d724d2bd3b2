/*
 * Declares the search model an adapter supplies: its environments, the types within one
 * environment, and the attribute definitions for an environment, type and mode. Each lookup may
 * throw CATPPRAccessError.
 */
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

/** An adapter's search model: its environments, types and searchable attributes. */
public interface PPRCriteriaModelIF {
	PPRNLSStringArrayIF getEnvironmentList(CATSession session) throws CATPPRAccessError;
	PPRNLSStringArrayIF getTypeList(CATSession session, String environment) throws CATPPRAccessError;
	PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String type, String mode) throws CATPPRAccessError;
}
