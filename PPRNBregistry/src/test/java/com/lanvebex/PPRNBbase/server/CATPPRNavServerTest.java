/*
 * Opens a session before each test and closes it after, and asks the session's WSRegisterManager
 * about the adapter registry shipped with the product. It checks implementation-class lookup per
 * adapter and the access widgets of adapters, filtered by command and context.
 */
package com.lanvebex.PPRNBbase.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;

/** The shipped adapter registry (resources/InstalledAdapters.xml), asked through WSRegisterManager. */
class CATPPRNavServerTest {
	private CATSession _session;
	private WSRegisterManager _manager;

	@BeforeEach
	void open() {
		_session = CATSession.open("navuser");
		_manager = WSRegisterManager.getRegisterManager(_session);
	}

	@AfterEach
	void close() { _session.close(); }

	@Test
	void implementationPropertyOfAShippedAdapter() {
		assertEquals("com.lanvebex.PPRNBregistry.wec.adapter.WECQueryResultModelImpl", _manager.getImplPropertyForAdapter(_session, "wec", "qryresultmodel"));
		// An unknown adapter gives null, not an error.
		assertNull(_manager.getImplPropertyForAdapter(_session, "NoSuchAdapter", "qryresultmodel"));
	}

	@Test
	void accessWidgetsOfAShippedAdapterWithCommandAndContext() {
		assertArrayEquals(new String[] { "Properties" }, _manager.getSupportedAccessWidgets(_session, "CATSetting"));
		// Under command pprPropertiesOpen and context PPRNavigator, the Properties widget is still
		// offered.
		assertArrayEquals(new String[] { "Properties" }, _manager.getSupportedAccessWidgets(_session, "CATSetting", "pprPropertiesOpen", "PPRNavigator"));
		// Under context FindIn, the same command gives an empty array, not null, so callers can
		// use length directly.
		assertEquals(0, _manager.getSupportedAccessWidgets(_session, "CATSetting", "pprPropertiesOpen", "FindIn").length);
		// The map goes from widget name to the command that opens it.
		assertEquals("pprPropertiesOpen", _manager.getSupportedAccessWidgetsWithCommand(_session, "CATSetting").get("Properties"));
		assertTrue(_manager.isWidgetSupported(_session, "QueryAdapter", "pprPropertiesOpen", "Properties", "PersistQuery"));
		// A null command and context do not make an unsupported widget pass.
		assertFalse(_manager.isWidgetSupported(_session, "QueryAdapter", null, "SimpleSearch", null));
		// Exactly three shipped adapters support the Properties widget.
		assertEquals(3, _manager.getAdaptersSupportingAccessWidget(_session, "Properties").getNameCount());
	}
}
