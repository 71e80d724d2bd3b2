/*
 * Tests the registry's object-to-application actions end to end. Settings files written into the
 * test's own install folder name an adapter class (Impl) and, optionally, a controller class
 * (Ctrl); further adapters are added at run time through registerAdapter. Results come back as
 * ActionRepSet cursors, which the helpers flatten into sorted "adapter:rep" strings so that
 * adapter order does not matter. Menu tests fire commands on a table and read what the document
 * manager and the session manager recorded. The registry manager is one object shared by all
 * tests, so each test that registers at run time unregisters in finally.
 */
package com.lanvebex.PPRNBregistry.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRow;
import com.lanvebex.PPRNBregistry.action.interfaces.*;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;

/** O2A actions: settings files and run-time adapters (J1), controllers and launching (J2). */
class O2AActionsTest
{
	/**
	 * Nested classes have binary names of the form Outer$Inner, so T plus a simple name is a class
	 * name the settings files can refer to.
	 */
	static final String T = O2AActionsTest.class.getName() + "$";
	/**
	 * The single object used by the tests. Its ID "42" reappears in the expected outputs, such as
	 * "W1 on 42" and "id=42".
	 */
	static final PortalUID UID = PortalUID.getPortalUID("ADP", "env", "42", "Part");

	/** Reps with null paths; an id "x:tb" is shown in the toolbar only. */
	static ActionRepSet reps(String... pIds)
	{
		// A trailing ":tb" decides where a rep goes. "print:tb" is shown in the toolbar only,
		// while "show" is shown in the context menu only, so location 1 and location 2 never
		// return the same rep.
		ActionRepSet set = new ActionRepSet();
		for (String id : pIds) {
			ActionRep rep = new ActionRep(id, id.toUpperCase(), null);
			rep.setInCtxMenu(!id.endsWith(":tb"));
			rep.setInToolBar(id.endsWith(":tb"));
			set.addActionRep(rep);
		}
		return set;
	}

	public static class SessionAdapter implements ActionAdapterSessionIF {
		public ActionRepSet getActionsOn(CATSession s, PortalUID[] u) { return reps("show", "edit", "print:tb"); }
	}
	public static class CtxAdapter implements PPRContextualActionAdapterIF {
		/**
		 * The rep name carries the selection size, so with the one-UID selection used throughout
		 * the tests it is always "ctx1".
		 */
		public ActionRepSet getActionsOn(CATSession s, PPRWidgetDialogContextIF c, PortalUID[] u) { return reps("ctx" + u.length); }
	}
	public static class ContextAdapter implements ActionAdapterContextIF {
		/**
		 * It returns "context" only when the context passed in carries the current session. The
		 * expected "Context:context" rows therefore show that the registry fills the context from
		 * the calling session.
		 */
		public ActionRepSet getActionsOn(PPRActionContext c, PortalUID[] u) { return reps(c.getSession() == CATSession.getCurrentSession() ? "context" : "nosession"); }
	}
	/** Session controller: "show" gives a message box, anything else stacks a document. */
	public static class SessionCtrl implements ActionControllerSessionIF {
		public ActionCtrlIF getActionController(CATSession s, String pAction, String pScope, PortalUID[] u) {
			// The first branch shows up in the tests as a message box whose second input carries
			// the scope, which is the widget id "W1" when fired from the menu. The second branch
			// shows up as a stacked document whose inputs are joined with '&'.
			return pAction.equals("show") ? new ActionCtrl("Info", 7, 1, null, new String[] { "Title", pScope + " on " + u[0].getID(), "2" })
				: new ActionCtrl("EditDoc", 2, 1, null, new String[] { "id=" + u[0].getID(), "action=" + pAction });
		}
	}
	public static class UrlCtrl implements ActionControllerSessionIF {
		public ActionCtrlIF getActionController(CATSession s, String pAction, String pScope, PortalUID[] u) {
			// The expected URL window is this base URL followed by '?' and the two inputs joined
			// with '&'.
			return new ActionCtrl("http://fuel.example/refuel", 5, 1, null, new String[] { "veh=TRK-101", "litres=80" });
		}
	}
	public static class CtxCtrl implements PPRContextualActionControllerIF {
		public ActionCtrlIF[] getActionController(CATSession s, PPRWidgetDialogContextIF c, String pAction, PortalUID[] u) {
			// It returns a one-element array whose only input is the action name, so a test can
			// see which action reached it.
			return new ActionCtrlIF[] { new ActionCtrl("Ctx", 4, 1, null, new String[] { pAction }) };
		}
	}

	/**
	 * Docs gets a session controller and is the only file marked WPSEnvironmentSupported. Ctx has
	 * no Ctrl, and Context pairs ContextAdapter with UrlCtrl.
	 */
	static TestSession open() throws Exception
	{
		TestSession t = new TestSession("o2a", true);
		t.write("pprregistry/Docs.settings", "Name=Docs\nImpl=" + T + "SessionAdapter\nCtrl=" + T + "SessionCtrl\nWPSEnvironmentSupported=yes\n");
		t.write("pprregistry/Ctx.settings", "Name=Ctx\nImpl=" + T + "CtxAdapter\n");
		t.write("pprregistry/Context.settings", "Name=Context\nImpl=" + T + "ContextAdapter\nCtrl=" + T + "UrlCtrl\n");
		// This file's content ends in an incomplete escape. None of the expected row lists
		// contains a Broken row, so this one bad file must not stop the other files from being
		// read.
		t.write("pprregistry/Broken.settings", "Name=Broken\\u00\n");
		return t;
	}

	/** "adapter:rep" of each row, sorted. */
	static List<String> rows(CATSession s, int pLocation)
	{
		// Location 1 keeps context-menu rows, 2 keeps toolbar rows and 3 keeps both. The test at
		// the end of this file shows these counts.
		return rows(PPRRegistryManager.getPPRRegistryManager().getActionsOn(s, null, new PortalUID[] { UID }, null, null, pLocation));
	}

	static List<String> rows(ActionRepSet set)
	{
		List<String> l = new ArrayList<>();
		// The set is read as a cursor: next() advances it and getRow() returns the current
		// ActionRow.
		while (set.next())
			l.add(((ActionRow)set.getRow()).getAdapterID() + ":" + ((ActionRow)set.getRow()).getRep().getID());
		Collections.sort(l);
		return l;
	}

	@Test
	void collectsActionsOfEverySettingsFileThroughTheActionManager() throws Exception
	{
		try (TestSession t = open()) {
			// The action manager is started for the session before getPPRActionManager is asked
			// for it.
			PPRActionManager.startPPRActionManager(t.session);
			// With location 3, the three working files give five rows, and Broken adds none.
			assertEquals(List.of("Context:context", "Ctx:ctx1", "Docs:edit", "Docs:print:tb", "Docs:show"),
				rows(PPRActionManager.getPPRActionManager(t.session).getExternalActionsList(t.session, new PortalUID[] { UID }, null, "any", 3)));
		}
	}

	@Test
	void menuCommandsLaunchAMessageBoxAndStackADocument() throws Exception
	{
		try (TestSession t = open()) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			CATTable table = new CATTable(root, "table");
			PPRWidgetDialogContextIF widget = new PPRWidgetDialogContextIF() {
				public String getWidgetName() { return "W"; }
				public String getWidgetID() { return "W1"; }
				public String getWidgetProperty(String p) { return null; }
			};
			ActionMenuModel menu = new ActionMenuModel(table, widget);
			// Restricting the model to the context menu is why the toolbar-only "print:tb" item is
			// absent.
			menu.setInToolBar(ActionMenuModel.CTXMENU);
			menu.setObjectUID(UID);
			List<String> items = Collections.list(menu.getItems(null, null));
			// Item ids take the form "_mainset_" + adapter + "_" + rep id.
			assertTrue(items.containsAll(List.of("_mainset_Docs_show", "_mainset_Docs_edit", "_mainset_Ctx_ctx1")), items.toString());
			assertFalse(items.contains("_mainset_Docs_print:tb"));

			table.fireMenuCommand("_mainset_Docs_show");
			table.fireMenuCommand("_mainset_Docs_edit");
			assertArrayEquals(new String[] { "Title", "W1 on 42", "2" }, root.getMessageBoxes().get(0));
			// The controller's two inputs arrive joined into "id=42&action=edit".
			assertArrayEquals(new String[] { "EditDoc", "id=42&action=edit" }, root.getStack().get(0));
			table.fireMenuCommand("_mainset_Context_context");
			assertEquals("http://fuel.example/refuel?veh=TRK-101&litres=80", CATSessionManager.getSessionManager(t.session).getURLWindows().get(0)[1]);
			// no row has a path with '/': a sub-menu request is empty
			assertFalse(menu.getItems("_subset_Tools", null).hasMoreElements());
		}
	}

	@Test
	void locationKeepsContextMenuOrToolbarRowsAndWPModeKeepsOnlyWPFiles() throws Exception
	{
		PPRRegistryManager reg = PPRRegistryManager.getPPRRegistryManager();
		SessionAdapter run = new SessionAdapter();
		try (TestSession t = open()) {
			reg.registerAdapter("O2ATestRun", run, null, null);
			// Location 1: two context rows each from Docs and from the run-time copy of
			// SessionAdapter, plus one each from Ctx and Context.
			assertEquals(List.of("Context:context", "Ctx:ctx1", "Docs:edit", "Docs:show", "O2ATestRun:edit", "O2ATestRun:show"), rows(t.session, 1));
			assertEquals(List.of("Docs:print:tb", "O2ATestRun:print:tb"), rows(t.session, 2));
			// 6 context-menu rows plus 2 toolbar rows gives 8.
			assertEquals(8, rows(t.session, 3).size());
			CATSessionManager.getSessionManager(t.session).setSessionType(2);
			// Session type 2 leaves the toolbar rows unchanged, because they come only from Docs
			// and from the run-time adapter.
			assertEquals(List.of("Docs:print:tb", "O2ATestRun:print:tb"), rows(t.session, 2));
			// Under session type 2, Context and Ctx drop out (8 − 2 = 6). Docs stays because its
			// file is marked WPSEnvironmentSupported, and the run-time adapter stays too.
			assertEquals(6, rows(t.session, 3).size());
		} finally {
			reg.unregisterAdapter(run);
		}
	}

	@Test
	void adaptersRegisteredAtRunTimeComeAndGo() throws Exception
	{
		PPRRegistryManager reg = PPRRegistryManager.getPPRRegistryManager();
		CtxAdapter a = new CtxAdapter(), b = new CtxAdapter();
		try (TestSession t = open()) {
			reg.registerAdapter("O2ATestA", a, null, null);
			// An adapter registered with a scope gets the id "name*scope". Here that is
			// "O2ATestB*sub", and the name alone is not registered.
			reg.registerAdapter("O2ATestB", b, "sub", null);
			assertTrue(reg.isAdapterRegistered("O2ATestA", null) && reg.isAdapterRegistered("O2ATestB", "sub"));
			assertFalse(reg.isAdapterRegistered("O2ATestB", null));
			assertTrue(rows(t.session, 3).containsAll(List.of("O2ATestA:ctx1", "O2ATestB*sub:ctx1")));
			reg.unregisterAdapter(a);
			// Unregistering works either by the adapter object or by the starred id.
			reg.unregisterAdapter("O2ATestB*sub");
			assertFalse(reg.isAdapterRegistered("O2ATestA", null) || reg.isAdapterRegistered("O2ATestB", "sub"));
			assertEquals(List.of("Context:context", "Ctx:ctx1", "Docs:edit", "Docs:print:tb", "Docs:show"), rows(t.session, 3));
		} finally {
			reg.unregisterAdapter(a);
			reg.unregisterAdapter(b);
		}
	}

	@Test
	void controllerComesFromSettingsCtrlFirstThenFromRegisterAdapter() throws Exception
	{
		PPRRegistryManager reg = PPRRegistryManager.getPPRRegistryManager();
		CtxAdapter a = new CtxAdapter();
		try (TestSession t = open()) {
			PortalUID[] uids = { UID };
			reg.registerAdapter("O2ATestRun", a, "x", T + "CtxCtrl");
			// Docs already has a Ctrl in its settings file, so this run-time controller is not the
			// one used for Docs.
			reg.registerAdapter("Docs", a, null, T + "CtxCtrl");
			// A run-time adapter with scope x is addressed as "O2ATestRun*x", and it gets the
			// controller given to registerAdapter.
			ActionCtrlIF[] run = reg.getActionController("O2ATestRun*x", t.session, null, null, "go", uids);
			assertEquals("Ctx", run[0].getID());
			assertEquals("go", run[0].getInputs()[0]);
			// The settings Ctrl wins: the result is SessionCtrl's "EditDoc", not "Ctx".
			assertEquals("EditDoc", reg.getActionController("Docs", t.session, null, null, "edit", uids)[0].getID());
			// Ctx has neither a Ctrl in its settings nor a run-time controller, so the result is
			// null rather than an empty array.
			assertNull(reg.getActionController("Ctx", t.session, null, null, "edit", uids));
		} finally {
			reg.unregisterAdapter(a);
		}
	}
}
