/*
 * Tests how AdapterServices checks and starts adapters before telling a calling dialog OK or KO by
 * method name. Before each test, settings give MyPLM a logon step document and mark MyAuto as
 * self-starting. Adapters without such a step are handled at once. A request that needs MyPLM
 * stacks its logon step and waits. logonStep plays that step: it registers MyPLM's session token
 * on success, then sends the process-step notification that lets the waiting request finish. Each
 * test gets a fresh session, closed afterwards.
 */
package com.lanvebex.PPRNBregistry.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.controler.PPRProcessStepNotification;
import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjwsinfra.SessionToken;

/** Adapter start-up: self-starting adapters at once, waiting ones after their logon step. */
class AdapterServicesTest {
	/** The dialog asking for the adapters; it receives the OK/KO calls. */
	public static class Caller extends CATDialog {
		final Vector<String> calls = new Vector<>();
		public Caller(CATDialog pParent) { super(pParent, "Caller"); }
		/**
		 * The String[] overloads answer requests made with adapter ids; the PortalUID[] ones
		 * answer requests made with objects.
		 */
		public void ok(String[] pIds) { calls.add("ok " + Arrays.toString(pIds)); }
		public void ko(String[] pIds, CATPPRCtrlError pError) { calls.add("ko " + pError.getMessage()); }
		public void ok(PortalUID[] pUids) { calls.add("ok " + pUids.length); }
		public void ko(PortalUID[] pUids, CATPPRCtrlError pError) { calls.add("ko " + pUids.length + " " + pError.getMessage()); }
	}

	private TestSession t;
	private CATDocumentManager root;
	private Caller caller;
	private WSRegisterManager register;

	@BeforeEach
	void open() throws Exception {
		t = new TestSession("startuser", false);
		root = new CATDocumentManager(t.session, "Root");
		caller = new Caller(new CATDocumentManager(root, "Page"));
		register = WSRegisterManager.getRegisterManager(t.session);
		// InitStep names the document stacked to start the adapter; "auto" marks MyAuto as
		// starting on its own.
		initStep("MyPLM", "MyLogon");
		initStep("MyAuto", "auto");
	}

	@AfterEach
	void close() { t.close(); }

	private void initStep(String pAdapter, String pStep) throws Exception {
		PPRSettingAdapter setting = PPRSettingAdapter.loadSettingAdapter(t.session, pAdapter);
		setting.setValue("InitStep", pStep);
		setting.saveSettingAdapter(t.session);
	}

	/** The logon step of MyPLM: registers its token when it succeeds, then tells the session hookup. */
	private void logonStep(boolean pOk) {
		// A failed step registers no token, so the waiting request sees MyPLM still not started.
		if (pOk) register.registerSessionToken("MyPLM", new SessionToken());
		CATHookup.getHookup(t.session).sendNotification(new PPRProcessStepNotification(root));
	}

	private PortalUID[] uids(String... pAdapters) {
		PortalUID[] uids = new PortalUID[pAdapters.length];
		// Each UID gets id "id" plus its index, so duplicate adapter names still give distinct
		// objects.
		for (int i = 0; i < uids.length; i++) uids[i] = PortalUID.getPortalUID(pAdapters[i], "env", "id" + i, "Type");
		return uids;
	}

	@Test
	void checkAndInitSelfStartingAdapters() throws Exception {
		assertTrue(new AdapterServices().checkAndInitAdapters(caller, new String[] { "wec", "CATSetting", "wec", "MyAuto" }, "ok", "ko"));
		// The ids come back as given, duplicates included, and MyAuto is started without anything
		// being stacked.
		assertEquals("[ok [wec, CATSetting, wec, MyAuto]]", caller.calls.toString());
		assertNotNull(register.getSessionToken("MyAuto"));
		// checkAdapters only checks: a waiting adapter is not started and nothing is called
		assertTrue(new AdapterServices().checkAdapters(caller, new String[] { "wec", "CATSetting" }));
		// MyPLM is not started yet, so the check fails without stacking its step or calling the
		// dialog.
		assertFalse(new AdapterServices().checkAdapters(caller, new String[] { "wec", "MyPLM" }));
		assertEquals(0, root.getStack().size());
		assertEquals(1, caller.calls.size());
	}

	@Test
	void waitingAdapterOkAfterItsLogonStep() throws Exception {
		new AdapterServices().checkAndInitAdapters(caller, uids("CATSetting", "MyPLM", "wec", "MyPLM"), caller, "ok", "ko");
		assertEquals("MyLogon", root.getStack().get(0)[0]);
		assertTrue(caller.calls.isEmpty());
		// wec is not started until the logon step completes.
		assertNull(register.getSessionToken("wec"));
		logonStep(true);
		// One OK for all four UIDs, even though MyPLM appears twice.
		assertEquals("[ok 4]", caller.calls.toString());
		assertNotNull(register.getSessionToken("wec"));
		logonStep(true);
		// The waiting request is answered only once; a second step notification calls nothing.
		assertEquals(1, caller.calls.size());
	}

	@Test
	void waitingAdapterKoWhenItsLogonStepFails() throws Exception {
		new AdapterServices().checkAndInitAdapters(caller, uids("MyPLM"), caller, "ok", "ko");
		logonStep(false);
		assertEquals("[ko 1 The adapter MyPLM could not be started.]", caller.calls.toString());
		assertFalse(register.isAdapterStarted("MyPLM"));
		// a new request stacks the logon step again
		new AdapterServices().checkAndInitAdapters(caller, uids("MyPLM"), caller, "ok", "ko");
		// The failed request did not start MyPLM, so the next request stacks the logon step a
		// second time.
		assertEquals(2, root.getStack().size());
	}

	@Test
	void adapterWithoutLogonStepIsKoAtOnce() throws Exception {
		new AdapterServices().checkAndInitAdapters(caller, uids("NoStep"), caller, "ok", "ko");
		// An adapter with no InitStep is answered KO at once, without stacking anything.
		assertTrue(caller.calls.get(0).startsWith("ko 1 NoStep Initalization failed."), caller.calls.toString());
		assertEquals(0, root.getStack().size());
	}
}
