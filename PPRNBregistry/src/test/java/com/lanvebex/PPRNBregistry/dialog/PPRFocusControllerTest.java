package com.lanvebex.PPRNBregistry.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATTabPage;

class PPRFocusControllerTest
{
	/** J8 as the host starts it: one tab per settings file, in index order, titled from its catalog; closing the session drops the tab page. */
	@Test
	void explorerBuildsTabsInIndexOrderAndCloseDropsThem() throws Exception
	{
		CATDocumentManager root;
		PPRFocusController explorer;
		try (TestSession t = new TestSession("alice", true))
		{
			t.write("tabs/parts.settings", "XMLDlg=PartsTab\nindex=1\n");
			t.write("tabs/plants.settings", "XMLDlg=PlantsTab\nindex=0\n");
			t.write("msgcatalog/PartsTab.CATNls", "Tab.Title=Parts\n");
			t.write("msgcatalog/PlantsTab.CATNls", "Tab.Title=Plants\n");
			root = new CATDocumentManager(t.session, "Root");
			explorer = new PPRFocusController(root, "PPREAppsGroup");
			explorer.setSettingsPath("tabs");
			String tree = root.treeToString();
			assertTrue(tree.contains("CATTabPage mainTabPage tabs=[plants=\"Plants\", parts=\"Parts\"]"), tree);
			// the settings path set before the dialog is created: the tab page found at create gets the tabs
			PPRFocusController scripted = new PPRFocusController();
			scripted.setSettingsPath("tabs");
			CATDocumentManager other = new CATDocumentManager(t.session, "Other");
			new CATTabPage(other, "tabPage");
			scripted.onCreate(other, null, null);
			assertTrue(other.treeToString().contains("CATTabPage tabPage tabs=[plants=\"Plants\", parts=\"Parts\"]"), other.treeToString());
		}
		assertNull(explorer.mainTabPage);
		assertEquals("CATDocumentManager Root\n  PPRFocusController PPREAppsGroup\n", root.treeToString());
	}
}
