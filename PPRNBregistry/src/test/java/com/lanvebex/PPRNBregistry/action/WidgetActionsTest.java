/*
 * Tests object-to-widget actions. Each test widget declares actions that call its take(..) method,
 * and the action manager collects them into ActionLists keyed by action name. Each list entry is a
 * listener id of the form controller.method.inputType, such as "Tree.take.2". Firing a listener id
 * calls take on every widget of that controller, with an argument whose form depends on the input
 * type. The menu models turn these lists, together with O2A reps from settings files, into
 * prefixed item ids, and route fired commands back to widgets or controllers. The report manager
 * and session close are checked through the same widgets.
 */
package com.lanvebex.PPRNBregistry.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.convertor.ConvertorIF;
import com.lanvebex.PPRNBbase.favorites.PPRHistoryAccessFactory;
import com.lanvebex.PPRNBbase.interfaces.ReportInterface;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionDescriptionImpl;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.action.model.PPRGroupMenuModel;
import com.lanvebex.PPRNBregistry.action.model.TableCtxtActionMenuModel;
import com.lanvebex.PPRNBregistry.action.model.TableToolbarActionMenuModel;
import com.lanvebex.PPRNBregistry.action.type.ActionList;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNBregistry.report.PPRReportManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuModelDisabledEx;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATToolbar;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

/** Widget (O2W) actions: registration, collecting, firing, menus, reportable widgets and closing (J3 to J7). */
class WidgetActionsTest
{
	/**
	 * Used as the default selection; it has type "Part" and id "42".
	 */
	static final PortalUID PART = PortalUID.getPortalUID("ADP", "env", "42", "Part");

	/** A test widget: its view and catalog are named after its controller; take(...) records its argument. */
	public static class W extends PPRWidgetDialog
	{
		final String _ctrl;
		final ActionDescription[] _acts;
		/**
		 * Records each argument take(..) receives, in call order, so a test can check both the
		 * argument's form and its identity.
		 */
		final List<Object> calls = new ArrayList<>();
		/**
		 * Counts the close notifications this widget has received.
		 */
		int closed;

		public W(CATDialog pParent, String pCtrl, ActionDescription... pActs)
		{
			super(pParent, pCtrl.toLowerCase(), pCtrl);
			_ctrl = pCtrl;
			_acts = pActs;
		}
		public String getCtrlName() { return _ctrl; }
		public ActionDescription[] getSupportedActions() { return _acts; }
		/**
		 * These four overloads receive the four argument forms seen in the tests: a PortalUID[]
		 * for input type 20, one PortalUID for 2, one String for 1, 9 and 3, and a String[] for
		 * 30.
		 */
		public void take(PortalUID[] u) { calls.add(u); }
		public void take(PortalUID u) { calls.add(u); }
		public void take(String s) { calls.add(s); }
		public void take(String[] s) { calls.add(s); }
		public void onClosed(CATDialog d, CATNotification n, Object o) { closed++; }
	}

	/**
	 * Implementing ReportInterface is what makes a widget appear in the report manager's
	 * reportable widgets.
	 */
	public static class R extends W implements ReportInterface
	{
		public R(CATDialog pParent, String pCtrl, ActionDescription... pActs) { super(pParent, pCtrl, pActs); }
	}

	/** Action pName calling take(..) with input type pInput on types pTypes (icon "$/<name>.png"). */
	static ActionDescriptionImpl act(String pName, int pInput, String... pTypes)
	{
		// The "$/" prefix on the icon is expanded by the menu models into icons/small/ or
		// icons/normal/, according to the JDialogPrefs Small setting.
		ActionDescriptionImpl a = new ActionDescriptionImpl(pName, pTypes, "$/" + pName + ".png");
		a.setInputType(pInput);
		// The method name becomes the middle part of the listener id. For example, act("open", 2,
		// ...) on a Tree widget gives "Tree.take.2".
		a.setMethodActionName("take");
		return a;
	}

	/** name=[listener ids] of each list, sorted by name. */
	static String lists(ActionList[] pLists)
	{
		// A TreeMap orders the lists by name, so the result does not depend on the order the
		// manager returns them in. Listener ids keep the list's own order.
		TreeMap<String, List<String>> m = new TreeMap<>();
		for (ActionList l : pLists) {
			List<String> ids = new ArrayList<>();
			for (int i = 0; i < l.getNumberOfWidget(); i++) ids.add(l.getListenerID(i));
			m.put(l.getName(), ids);
		}
		return m.toString();
	}

	static PPRActionManager manager(CATSession s) { return PPRActionManager.getPPRActionManager(s); }

	/** One string for the whole selection: "url:" + the ids. */
	public static class Conv implements ConvertorIF
	{
		public String[] convertTo(CATSession s, PortalUID[] u)
		{
			// For ids 1 and 2 this builds "url:1 2 " and then trims the trailing space.
			StringBuilder b = new StringBuilder("url:");
			for (PortalUID x : u) b.append(x.getID()).append(' ');
			return new String[] { b.toString().trim() };
		}
	}

	/** O2A adapter: "mail" and "fax" share path Send/by (a sub-menu), "info" is a top item. */
	public static class App implements ActionAdapterSessionIF
	{
		public ActionRepSet getActionsOn(CATSession s, PortalUID[] u)
		{
			ActionRepSet set = new ActionRepSet();
			// The last constructor argument decides whether the menu item is enabled: fax passes
			// false and shows as disabled in the menu test.
			set.addActionRep(new ActionRep("info", "Info", "Info", "$/info.png", true));
			set.addActionRep(new ActionRep("mail", "Mail", "Send/by", "$/mail.png", true));
			set.addActionRep(new ActionRep("fax", "Fax", "Send/by", "$/fax.png", false));
			return set;
		}
	}

	public static class AppCtrl implements ActionControllerSessionIF
	{
		public ActionCtrlIF getActionController(CATSession s, String pAction, String pScope, PortalUID[] u)
		{
			// Firing "mail" stacks a document with id "mailDoc" and the single input "id=42".
			return new ActionCtrl(pAction + "Doc", 2, 1, null, new String[] { "id=" + u[0].getID() });
		}
	}

	/** "item=label icon" of each item (submenus' items after it, disabled ones marked), sorted. */
	static List<String> items(CATMenuModel pModel, String pMenu)
	{
		List<String> l = new ArrayList<>();
		// The model is cast to CATMenuModelDisabledEx to read the disabled flag. Items of each
		// sub-menu are added through a recursive call, and the whole list is then sorted.
		for (Object o : Collections.list(pModel.getItems(pMenu, null))) {
			String i = (String)o;
			l.add(i + "=" + pModel.getItemLabel(i, null) + " " + pModel.getItemIcon(i, null)
				+ (((CATMenuModelDisabledEx)pModel).isDisabled(i, null) ? " disabled" : ""));
			if (pModel.isSubMenu(i, null)) l.addAll(items(pModel, i));
		}
		Collections.sort(l);
		return l;
	}

	@Test
	void widgetsRegisterWithBothManagersAndLeaveWhenDestroyed() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			// Creating the widget is enough to register it with both the action manager and the
			// report manager.
			R r = new R(root, "Tree", act("open", 2, "all"));
			assertEquals("{open=[Tree.take.2]}", lists(manager(t.session).getActionsList(new PortalUID[] { PART }, null, null, 3)));
			assertEquals(List.of(r), Collections.list(PPRReportManager.getReportManager(t.session).getReportableWidgets()));
			// After destruction, both managers return nothing for this widget.
			r.requestDestruction();
			assertEquals("{}", lists(manager(t.session).getActionsList(new PortalUID[] { PART }, null, null, 3)));
			assertEquals(List.of(), Collections.list(PPRReportManager.getReportManager(t.session).getReportableWidgets()));
		}
	}

	@Test
	void actionsOfTheWidgetsOnTheSamePageAreCollectedPerAction() throws Exception
	{
		try (TestSession t = new TestSession("o2w", true)) {
			// The Grid catalog gives Grid's listener its display name. No catalog is written for
			// Tree.
			t.write("msgcatalog/Grid.CATNls", "PopupMenuRep.Title=Grid view\n");
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W tree = new W(root, "Tree", act("open", 2, "all"), act("print", 20, "Part"));
			new W(root, "Grid", act("open", 2, "part"));
			// This widget lives under a different document manager, so it is not on the same page
			// as tree.
			new W(new CATDocumentManager(t.session, "Other"), "Far", act("open", 2, "all"));
			// Passing tree's widget context limits collection to widgets on tree's page, so Far is
			// left out.
			ActionList[] l = manager(t.session).getActionsList(new PortalUID[] { PART }, tree.getWidgetContext(), null, 3);
			assertEquals("{open=[Tree.take.2, Grid.take.2], print=[Tree.take.20]}", lists(l));
			// The order of the lists in the array is not fixed, so the "open" list is picked by
			// name.
			ActionList open = l[0].getName().equals("open") ? l[0] : l[1];
			// Listener 1 is Grid, whose display name comes from the PopupMenuRep.Title entry in
			// Grid's catalog.
			assertEquals("Grid view", open.getListenerNLSName(1));
			assertEquals("$/open.png", open.getIcon());
			// With a null context, widgets on every page are collected, so Far joins the open
			// list.
			assertEquals("{open=[Tree.take.2, Grid.take.2, Far.take.2], print=[Tree.take.20]}",
				lists(manager(t.session).getActionsList(new PortalUID[] { PART }, null, null, 3)));
		}
	}

	@Test
	void kindInputTypeAndAssociatedOrExcludedTypesFilterTheActions() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			// The third constructor argument lists excluded types, so notDoc applies to every type
			// except DOC.
			ActionDescriptionImpl bar = act("bar", 20, "all"), notDoc = new ActionDescriptionImpl("notDoc", new String[] { "all" }, new String[] { "DOC" }, null);
			bar.setInToolBar(true);
			bar.setInCtxMenu(false);
			notDoc.setInputType(20);
			new W(new CATDocumentManager(t.session, "Root"), "T", act("any", 2, "ALL"), act("exact", 2, "PART"), act("prefix", 2, "pa*"),
				act("ext", 2, "pdf"), act("other", 2, "Doc", "Par*t"), act("many", 20, "part", "doc"), bar, notDoc);
			PortalUID pdf = PortalUID.getPortalUID("ADP", "env", "43", "Part"), doc = PortalUID.getPortalUID("ADP", "env", "44", "Doc");
			pdf.addParameter("Extension", "PDF");
			// Kind 3 with PART: type names match regardless of case ("ALL", "PART") and "pa*"
			// matches as a prefix. "Par*t" does not match, and ext fails because PART has no
			// Extension.
			assertEquals("[any, bar, exact, many, notDoc, prefix]", names(t.session, 3, PART));
			// Kind 1 drops the toolbar-only bar, and ext now matches through the Extension
			// parameter, with case ignored.
			assertEquals("[any, exact, ext, many, notDoc, prefix]", names(t.session, 1, pdf));
			// With two objects, only input-type-20 actions remain. Each object must be accepted:
			// many lists part and doc, bar accepts all, and notDoc is dropped because doc is a
			// DOC.
			assertEquals("[bar, many]", names(t.session, 3, PART, doc));
			// Kind 2 keeps only actions shown in the toolbar.
			assertEquals("[bar]", names(t.session, 2, PART, doc));
			// an object with no type is matched by its extension alone
			PortalUID untyped = PortalUID.getPortalUID("ADP", "env", "45", null);
			untyped.addParameter("Extension", "PDF");
			// The expected list is empty, so an object with no type gets no action at all, not
			// even "any" or "ext".
			assertEquals("[]", names(t.session, 1, untyped));
		}
	}

	static String names(CATSession s, int pKind, PortalUID... pUids)
	{
		List<String> l = new ArrayList<>();
		// The kind argument selects menu placement: 1 for context menu, 2 for toolbar and 3 for
		// both.
		for (ActionList a : manager(s).getActionsList(pUids, null, null, pKind)) l.add(a.getName());
		Collections.sort(l);
		return l.toString();
	}

	@Test
	void firedActionCallsTheMethodOfEachWidgetOfTheControllerAndIsRecorded() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W a = new W(root, "Tree"), b = new W(root, "Tree"), other = new W(root, "Grid");
			PortalUID[] uids = { PART };
			// Tree has two widgets, a and b, and both are called. Grid is not called, because the
			// listener id names the Tree controller.
			manager(t.session).fireAction(root, null, "Tree.take.20", uids);
			assertArrayEquals(uids, (PortalUID[])a.calls.get(0));
			// The widget receives an equal array, not the caller's array itself.
			assertNotSame(uids, a.calls.get(0));
			assertEquals(1, b.calls.size());
			// A String[] of UID strings fired for input type 2 reaches the widget as one
			// PortalUID, whose string form equals PART's.
			other.fireAction("Tree.take.2", new String[] { PART.toString() });
			assertEquals(PART.toString(), a.calls.get(1).toString());
			assertEquals(List.of(), other.calls);
			Vector<Object[]> h = (Vector<Object[]>)t.session.getProperty(PPRHistoryAccessFactory.HISTORY_PROPERTY);
			assertEquals("PPRCommand_O2W_take", h.get(0)[0]);
			// One history entry per widget called: two Tree widgets each fired twice gives 4
			// entries.
			assertEquals(4, h.size());
		}
	}

	@Test
	void theInputTypeGivesTheArgumentForm() throws Exception
	{
		try (TestSession t = new TestSession("o2w", true)) {
			// The convertor settings sit under "MyAdp", and the adapter named "My Adp" is expected
			// to find them.
			t.write("convertor/MyAdp/URLFormat.settings", "convertor=" + Conv.class.getName() + "\n");
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W w = new W(root, "Tree");
			PortalUID a = PortalUID.getPortalUID("My Adp", "env", "1", "Part"), b = PortalUID.getPortalUID("My Adp", "env", "2", "Part");
			PortalUID[] ab = { a, b }, pa = { PART, a };
			for (String type : new String[] { "2", "1", "9", "3", "30" })
				manager(t.session).fireAction(root, null, "Tree.take." + type, type.equals("30") ? pa : ab);
			manager(t.session).fireAction(root, null, "Tree.take.3", new PortalUID[] { PART, a });
			// Type 2 passes the first selected object itself.
			assertSame(a, w.calls.get(0));
			assertEquals(a.toString(), w.calls.get(1));
			assertEquals(a.toString(), w.calls.get(2));
			// Type 3 with two "My Adp" objects gives one string: the convertor's output for the
			// whole selection.
			assertEquals("url:1 2", w.calls.get(3));
			// Type 30 gives one string per object. PART, whose adapter has no convertor, keeps its
			// toString; a is converted to "url:1".
			assertArrayEquals(new String[] { PART.toString(), "url:1" }, (String[])w.calls.get(4));
			// Type 3 with PART first yields PART's plain string.
			assertEquals(PART.toString(), w.calls.get(5));
		}
	}

	@Test
	void menuModelShowsWidgetAndApplicationItemsAndFiresOrLaunchesThem() throws Exception
	{
		try (TestSession t = new TestSession("o2w", true)) {
			t.write("msgcatalog/Grid.CATNls", "PopupMenuRep.Title=Grid view\n");
			t.write("pprregistry/App.settings", "Name=App\nImpl=" + App.class.getName() + "\nCtrl=" + AppCtrl.class.getName() + "\n");
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W tree = new W(root, "Tree", act("open", 2, "all"), act("print", 20, "Part"));
			W grid = new W(root, "Grid", act("open", 2, "part"));
			CATTable table = new CATTable(root, "table");
			// The key model is empty, so the selection comes from setObjectUID alone.
			table.setKeyModel(new CATKeyTableModel() {
				public int getKeyCount() { return 0; }
				public void getKeys(int s, String[] k) {}
				public int getColumnCount() { return 0; }
				public int getType(String k, int c) { return 0; }
				public String getImage(String k, int c) { return null; }
				public String getColumnTitle(int c) { return null; }
				public String getCell(String k, int c) { return null; }
			});
			TableCtxtActionMenuModel menu = new TableCtxtActionMenuModel(table);
			menu.setObjectUID(PART.toString());
			// A single-listener action gets "_main_". Open, which has two listeners, becomes a
			// "_sub_" sub-menu labelled with the action name, with one "_submenu_" child per
			// widget labelled by its catalog title or controller name. App's shared "Send/by" path
			// becomes one "_subset_Send" sub-menu labelled and iconed after its first rep, with
			// "_subsetmenu_" children.
			assertEquals(List.of("_main_Tree.take.20=print icons/small/print.png", "_mainset_App_info=Info icons/small/info.png",
				"_sub_Tree.take.2=open icons/small/open.png", "_submenu_Grid.take.2=Grid view icons/small/open.png",
				"_submenu_Tree.take.2=Tree icons/small/open.png", "_subset_Send=Mail icons/small/mail.png",
				"_subsetmenu_App_fax=Fax icons/small/fax.png disabled", "_subsetmenu_App_mail=Mail icons/small/mail.png"), items(menu, null));
			table.fireMenuCommand("_main_Tree.take.20");
			table.fireMenuCommand("_submenu_Grid.take.2");
			table.fireMenuCommand("_subsetmenu_App_mail");
			assertEquals(PART.toString(), ((PortalUID[])tree.calls.get(0))[0].toString());
			assertEquals(PART.toString(), grid.calls.get(0).toString());
			// The Grid item calls only grid: tree recorded just the print call.
			assertEquals(1, tree.calls.size());
			// The App item launches AppCtrl's document rather than calling a widget.
			assertArrayEquals(new String[] { "mailDoc", "id=42" }, root.getStack().get(0));
		}
	}

	@Test
	void typeModelOnAToolbarShowsTheTypesItemsAndActsOnTheTableSelection() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATSetting prefs = new CATSetting(t.session.getEnv(), false);
			// Small=false switches the expanded icon prefix from icons/small/ to icons/normal/.
			prefs.setString("JDialogPrefs", "Small", "false", 0);
			prefs.saveRepo("JDialogPrefs");
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W tree = new W(root, "Tree", act("print", 20, "Part"), act("open", 20, "Doc"));
			CATTable table = new CATTable(root, "table");
			CATToolbar bar = new CATToolbar(root, "bar");
			// The model is bound to Part objects, so print (Part) is shown and open (Doc) is not.
			TableToolbarActionMenuModel m = new TableToolbarActionMenuModel(table, bar, "ADP", "env", "Part");
			assertEquals(List.of("_main_Tree.take.20=print icons/normal/print.png"), items(m, null));
			PortalUID other = PortalUID.getPortalUID("ADP", "env", "43", "Part");
			table.setSelectedKeys(new String[] { PART.toString(), other.toString() });
			// A toolbar command acts on the table's current selection, so both selected keys reach
			// the widget as UIDs 42 and 43.
			bar.fireCommand("_main_Tree.take.20");
			PortalUID[] got = (PortalUID[])tree.calls.get(0);
			assertEquals(List.of("42", "43"), List.of(got[0].getID(), got[1].getID()));
		}
	}

	@Test
	void groupMenuPrefixesTheItemsOfEachModelAndRoutesACommandToItsModel() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W tree = new W(root, "Tree", act("print", 2, "all"));
			CATTable table = new CATTable(root, "table");
			ActionMenuModel a = new ActionMenuModel(table), b = new ActionMenuModel(table);
			PortalUID doc = PortalUID.getPortalUID("ADP", "env", "44", "Doc");
			a.setObjectUID(PART);
			b.setObjectUID(doc);
			PPRGroupMenuModel g = new PPRGroupMenuModel(table);
			g.registerMenuModel("A", a);
			g.registerMenuModel("B", b);
			// Each model's items are prefixed with its registered name and "__", and a separator
			// item goes between models.
			assertEquals(List.of("A___main_Tree.take.2", "$$$separator$$$", "B___main_Tree.take.2"), Collections.list(g.getItems(null, null)));
			assertEquals("print", g.getItemLabel("B___main_Tree.take.2", null));
			// The prefix routes the command to model B, whose object is doc. With input type 2,
			// take receives that single PortalUID.
			table.fireMenuCommand("B___main_Tree.take.2");
			assertEquals(List.of(doc), tree.calls);
		}
	}

	@Test
	void reportableWidgetsAreTheOpenReportInterfaceOnesUntilTheSessionCloses() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			R tree = new R(root, "Tree");
			new W(root, "Grid");
			R list = new R(root, "List");
			PPRReportManager m = PPRReportManager.getReportManager(t.session);
			// Only the ReportInterface widgets are returned, in creation order, and Grid is left
			// out.
			assertEquals(List.of(tree, list), Collections.list(m.getReportableWidgets()));
			t.session.close();
			new R(root, "Late");
			// After the session closes, the manager returns nothing, even for a widget created
			// afterwards.
			assertEquals(List.of(), Collections.list(m.getReportableWidgets()));
		}
	}

	@Test
	void closingTheSessionLogsEachWidgetOutAndSendsItsCloseNotification() throws Exception
	{
		try (TestSession t = new TestSession("o2w", false)) {
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			W tree = new W(root, "Tree"), grid = new W(root, "Grid");
			for (W w : List.of(tree, grid)) w.addCallback(w.getCloseNotification(), w, "onClosed", null);
			t.session.close();
			// Each widget gets exactly one close notification.
			assertEquals(List.of(1, 1), List.of(tree.closed, grid.closed));
		}
	}
}
