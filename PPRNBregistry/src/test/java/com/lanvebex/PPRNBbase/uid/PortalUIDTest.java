/*
 * Checks that a PortalUID string survives being nested inside the UID of a find-in query built by
 * PPRSettingQuery, and that list tooltips are given only to strings PortalUID accepts. Each test
 * runs in its own session, which is opened before the test and closed after it.
 */
package com.lanvebex.PPRNBbase.uid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.services.naming.PPRObjectNameServices;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.catjsystem.CATSession;

/** The UID string form, through the registry's find-in queries and list tooltips. */
class PortalUIDTest {
	private CATSession _session;

	@BeforeEach
	void open() { _session = CATSession.open("uiduser"); }

	@AfterEach
	void close() { _session.close(); }

	@Test
	void findInQueryRoundTripsItsParametersAndTheNestedObjectUID() throws Exception {
		// The environment and id hold '/', '?', ';', '=', space and '#', all separators of the
		// string form, so they must be encoded for the fields to come back whole.
		PortalUID object = PortalUID.getPortalUID("CDA", "B/2", "a/b doc#1?x=y;z", "Document Reference");
		object.addParameter("Nickname", "Part 1");
		object.addParameter("Extension", "CATPart");
		String written = PPRSettingQuery.buildPPRSettingQuery(_session, object, 3).getPortalUid().toString();

		PortalUID read = PortalUID.getPortalUID(written);
		// Reading and rewriting the query UID must give the same string.
		assertEquals(written, read.toString());
		PPRSettingQuery query = PPRSettingQuery.getSettingQuery(_session, read);
		assertEquals(written, query.getPortalUid().toString());
		// The query stores the object UID as a string inside its own UID, and convertToUID reads
		// it back with its parameters.
		PortalUID inner = PortalUIDServices.convertToUID(query.getFindInPortalUid());
		assertEquals("CDA|B/2|a/b doc#1?x=y;z|Document Reference|CATPart|Part 1", inner.getAdapter() + "|" + inner.getEnvironment()
				+ "|" + inner.getID() + "|" + inner.getType() + "|" + inner.getExtension() + "|" + inner.extractParameters().get("Nickname"));
	}

	@Test
	void onlyUIDStringsGetAListTooltip() {
		// An unknown adapter still gets a tooltip, since only the string form is checked.
		assertNotNull(PPRObjectNameServices.getListIconTooltip(_session, PortalUID.getPortalUID("NoSuchAdapter", "E", "1", "Model").toString()));
		// These are refused: a URL with PortalUID inside it, a lower-case %2f that encode never
		// writes, and a parameter with no '='.
		for (String notUID : new String[] { null, "My query", "http://host/PortalUID:a/b/c/d", "docs/2024/q1/sales.xls",
				"PortalUID:a/b/c%2fd/Model", "PortalUID:a/b/c/Model?Nickname" })
			assertNull(PPRObjectNameServices.getListIconTooltip(_session, notUID), notUID);
	}
}
