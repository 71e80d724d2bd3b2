/*
 * Declares how an adapter answers a search described by a PPRCriteria: the attributes of a result
 * list, a page of objects chosen by start and count, a total count, and single objects looked up
 * by their UID string. Each may throw CATPPRAccessError.
 */
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATSession;

/** An adapter's query results: attributes, objects by UID string, pages and counts (-1: unsupported). */
public interface PPRQueryResultModelIF {
	PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String type, String query) throws CATPPRAccessError;
	PPRObjectModelIF getObject(CATSession session, String id) throws CATPPRAccessError;
	PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria criteria, int start, int count) throws CATPPRAccessError;
	int getQueryObjectsCount(CATSession session, PPRCriteria criteria) throws CATPPRAccessError;
}
