/*
 * Checks the icon settings page, which edits the type-to-icon XML stored as
 * PPRNavigator/IconsMTSettings. Two saved entries are loaded into a table. Rows are then added,
 * updated and deleted through the page's fields and toolbar. Edits change only the page's pending
 * setting, and IconsServices keeps answering from the saved table until the option is submitted.
 * The Defaults command empties the table, and submitting then saves an empty Icons element.
 */
package com.lanvebex.PPRNBregistry.icon.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

/** J4: the icon settings page (shipped view IconSettings) edits PPRNavigator/IconsMTSettings. */
class IconSettingsCtrlTest {

	private static String stored(CATSession s) throws Exception {
		// Decodes the saved XML as UTF-8, with an empty byte array standing in when nothing is
		// stored.
		return new String(new CATSetting(s.getEnv(), true).getXML("PPRNavigator", "IconsMTSettings", new byte[0]), StandardCharsets.UTF_8);
	}

	@Test
	void loadsEditsSavesAndReloadsTheTypeToIconTable() throws Exception {
		try (TestSession t = new TestSession("iconuser", false)) {
			CATSetting setting = new CATSetting(t.session.getEnv(), true);
			setting.setXML("PPRNavigator", "IconsMTSettings", "<Icons><Icon name=\"p.gif\" types=\"Part\"/><Icon name=\"m.gif\" types=\"Model\"/></Icons>".getBytes(StandardCharsets.UTF_8), 0);
			setting.saveRepo("PPRNavigator");
			IconSettingsCtrl page = new IconSettingsCtrl(new CATDocumentManager(t.session, "Root"), "icons", "IconSettings");
			page.fireCreate();
			assertEquals("CATTable settings columns=[Icon, Type] rows=[0:[m.gif, Model], 1:[p.gif, Part]]"
					+ " toolbar=[bt_Delete=\"Delete\", bt_Default=\"Defaults\"]", page.settings.treeToString().trim());

			page.qIcon.setText("a.gif");
			page.qType.setText("Assembly");
			// Edit adds a new row from the icon and type fields, which appears as a.gif/Assembly
			// in the saved XML.
			page.tEdit.push();
			// Selecting a row copies its values back into the fields, so the Update that follows
			// rewrites Model's icon to m2.gif.
			page.settings.select("0");
			assertEquals("Model", page.qType.getText());
			page.qIcon.setText("m2.gif");
			page.tUpdate.push();
			page.settings.select("1");
			// After the update, row 1 is the p.gif/Part entry, so Delete removes Part.
			page.settings.fireToolbarCommand("bt_Delete");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Icons><Icon name=\"m2.gif\" types=\"Model\"/><Icon name=\"a.gif\" types=\"Assembly\"/></Icons>",
					new String(page._option.getSetting().getXML("PPRNavigator", "IconsMTSettings", null), StandardCharsets.UTF_8));
			// Before submit, the lookup still returns the saved icon.
			assertEquals("m.gif", IconsServices.getIconName(t.session, "Model", null));

			page._option.submit();
			assertEquals("m2.gif", IconsServices.getIconName(t.session, "Model", null));
			// A lookup key with a path prefix still resolves to the Assembly entry.
			assertEquals("a.gif", IconsServices.getIconName(t.session, "small/CDA/B2/Assembly", null));
			assertNull(IconsServices.getIconName(t.session, "Part", null));

			page.settings.fireToolbarCommand("bt_Default");
			assertEquals(0, page.settings.getKeyModel().getKeyCount());
			page._option.submit();
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Icons></Icons>", stored(t.session));
		}
	}
}
