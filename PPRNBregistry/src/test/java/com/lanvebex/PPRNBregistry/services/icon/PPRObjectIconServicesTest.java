/*
 * Tests how PPRObjectIconServices turns an object's PortalUID into an icon path under
 * graphic/icons. The install helper replaces the whole adapter registry with three adapters and
 * creates the requested icon files, so a lookup can only find files the test created. Resolution
 * tries the extension, then the type, then parent types from the adapter's type model, and finally
 * an undefined icon or Shortcut.gif.
 */
package com.lanvebex.PPRNBregistry.services.icon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBbase.interfaces.PPRTypeModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.implementation.PPRFileBasedIconModelImpl;
import com.lanvebex.catjsystem.CATSetting;

/** J8: object icons, from (empty) icon files under the test's own <CATInstallPath>/resources/graphic. */
class PPRObjectIconServicesTest {

	/** CDA's type model: a Drawing is a Document. */
	public static class Types implements PPRTypeModelIF {
		/**
		 * Only Drawing has a parent type, Document; every other type has none.
		 */
		public String getParentType(String adapter, String type) { return "Drawing".equals(type) ? "Document" : null; }
	}

	/**
	 * The registry is overwritten rather than extended, so CDA, Vault and "My Docs" are the only
	 * adapters. Icon paths are relative to graphic/icons.
	 */
	private static TestSession install(String... icons) throws Exception {
		TestSession t = new TestSession("iconuser", true);
		t.write("InstalledAdapters.xml", "<InstalledAdapters><Adapter name=\"CDA\" listicon=\"TRUE\" typemodel=\"" + Types.class.getName() + "\"/>"
				+ "<Adapter name=\"Vault\" objecticonprefix=\"V\"/><Adapter name=\"My Docs\"/></InstalledAdapters>");
		for (String icon : icons) t.write("graphic/icons/" + icon, "");
		return t;
	}

	/**
	 * Builds the UID string of an object in environment E with id x1, carrying the extension as
	 * the Extension parameter.
	 */
	private static String icon(TestSession t, String adapter, String type, String extension) {
		PortalUID uid = PortalUID.getPortalUID(adapter, "E", "x1", type);
		uid.addParameter("Extension", extension);
		return PPRObjectIconServices.getIconName(t.session, uid.toString());
	}

	/**
	 * The file prefix is the adapter name, or objecticonprefix when set (V for Vault), with the
	 * space in "My Docs" turned into an underscore. A file in small/ is used where one exists;
	 * Vault's icon exists only at the top level. The model object is cached per adapter.
	 */
	@Test
	void namesTheIconOfAnObjectByItsAdapterPrefixAndType() throws Exception {
		try (TestSession t = install("small/I_CDA_Part.gif", "I_V_Folder.gif", "small/I_My_Docs_Binder.gif")) {
			assertTrue(PPRObjectIconServices.getObjectIconModel(t.session, "CDA") instanceof PPRFileBasedIconModelImpl);
			assertSame(PPRObjectIconServices.getObjectIconModel(t.session, "CDA"), PPRObjectIconServices.getObjectIconModel(t.session, "CDA"));
			assertEquals("icons/small/I_CDA_Part.gif", icon(t, "CDA", "Part", null));
			assertEquals("icons/small/I_CDA_Part.gif", PPRObjectIconServices.getListIconName(t.session, "PortalUID:CDA/E/x2/Part"));
			assertEquals("icons/I_V_Folder.gif", icon(t, "Vault", "Folder", null));
			assertEquals("icons/small/I_My_Docs_Binder.gif", icon(t, "My Docs", "Binder", null));
			assertTrue(PPRObjectIconServices.isListIconSupported(t.session, "CDA"));
			assertFalse(PPRObjectIconServices.isListIconSupported(t.session, "Vault"));
		}
	}

	/**
	 * Extension "doc" maps to I_File_DOC. For "xls" no file exists, so the type's icon is used.
	 * Drawing has no icon of its own and falls back to its parent Document.
	 */
	@Test
	void fallsBackFromTheExtensionToTheTypeAndParentTypes() throws Exception {
		try (TestSession t = install("small/I_CDA_Document.gif", "small/I_File_DOC.gif")) {
			assertEquals("icons/small/I_File_DOC.gif", icon(t, "CDA", "Document", "doc"));
			assertEquals("icons/small/I_CDA_Document.gif", icon(t, "CDA", "Document", "xls"));
			assertEquals("icons/small/I_CDA_Document.gif", icon(t, "CDA", "Drawing", null));
		}
	}

	/**
	 * With no icon files at all, the result is Shortcut.gif. After an IconsMTSettings table naming
	 * Undef.gif for "undefined" is saved and the icons table reloaded, that icon is used instead.
	 */
	@Test
	void endsWithTheUndefinedIconElseShortcut() throws Exception {
		try (TestSession t = install()) {
			assertEquals("Shortcut.gif", icon(t, "CDA", "Part", null));
			CATSetting setting = new CATSetting(t.session.getEnv(), true);
			setting.setXML("PPRNavigator", "IconsMTSettings", "<Icons><Icon name=\"Undef.gif\" types=\"undefined\"/></Icons>".getBytes(StandardCharsets.UTF_8), 0);
			setting.saveRepo("PPRNavigator");
			IconsServices.reloadIconsTable(t.session, true);
			assertEquals("Undef.gif", icon(t, "CDA", "Part", null));
		}
	}
}
