/*
 * Checks the register a session owns. The manager looked up for a TestSession should be the one
 * the no-argument lookup returns. A token, a connection table and data stored under one adapter
 * name are read back and then removed. Last, an adapter setting is saved and the register is asked
 * for values derived from it.
 */
package com.lanvebex.PPRNBregistry.services.register;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.catjwsinfra.SessionToken;

/** The per-session register: tokens, connection information, data, and adapter information. */
class WSRegisterManagerTest {
	@Test
	void perSessionRegister() throws Exception {
		// Try-with-resources closes the session when the block ends, also when an assertion fails.
		try (TestSession t = new TestSession("reguser", false)) {
			WSRegisterManager register = WSRegisterManager.getRegisterManager(t.session);
			assertSame(register, WSRegisterManager.getRegisterManager());
			SessionToken token = new SessionToken();
			register.registerSessionToken("MyPLM", token);
			Hashtable info = new Hashtable();
			info.put("Server", "plm.example");
			// Only this entry has the value "proxy", and its key is the token's session id. So
			// getLogonProxy("MyPLM") can only return it by using the id of the token registered
			// for MyPLM.
			info.put(token.getSessionId(), "proxy");
			register.registerConnectionInfo("MyPLM", info);
			register.registerTokenBasedConnectionInfo(token, info);
			register.register("MyPLM", "data");
			assertTrue(register.isAdapterStarted("MyPLM"));
			assertEquals("plm.example", register.getConnectionInfo("MyPLM", "Server"));
			assertEquals("proxy", register.getLogonProxy("MyPLM"));
			assertEquals("plm.example", register.getTokenBasedConnectionInfo(token, "Server"));
			assertEquals("data", register.getDatas("MyPLM"));
			// Unregistering by name should clear the started flag, the connection info and the
			// data together. The token-keyed table is removed separately just after.
			register.unregister("MyPLM");
			assertFalse(register.isAdapterStarted("MyPLM"));
			assertNull(register.getConnectionInfo("MyPLM", "Server"));
			assertNull(register.getDatas("MyPLM"));
			register.removeTokenBasedConnectionInfo(token);
			assertNull(register.getTokenBasedConnectionInfo(token, "Server"));

			// the web service is the adapter's WebService setting; the catalog comes from the navigator server
			PPRSettingAdapter setting = PPRSettingAdapter.loadSettingAdapter(t.session, "QueryAdapter");
			setting.setValue("WebService", "MyQueryService");
			setting.saveSettingAdapter(t.session);
			assertEquals("MyQueryService", register.getWebServiceForAdapter(t.session, "QueryAdapter"));
			assertEquals("PPRAccess_WEC", register.getMessageCatalogNameForAdapter(t.session, "wec"));
		}
	}
}
