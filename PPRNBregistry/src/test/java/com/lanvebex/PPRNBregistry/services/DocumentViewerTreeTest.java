/*
 * Covers document extensions and openers, viewer format lookups and the tree's root list. Before
 * each test a fresh TestSession registers adapter PDM with the nested Opener as its document
 * opener, and the session is closed after each test. Viewer formats come from a shipped file until
 * settings list them, after which only the settings lists count. A UID's format is looked up by
 * its type before its Extension parameter, property by property. Tree roots saved in the
 * repository come back sorted by nickname.
 */
package com.lanvebex.PPRNBregistry.services;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRDocumentFileOpenIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.document.PPRDocumentServices;
import com.lanvebex.PPRNBregistry.services.tree.PPRTreeRootList;
import com.lanvebex.PPRNBregistry.services.viewer.PPRViewerServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

/** Document openers and extensions, viewer formats (shipped file and settings), and the tree's root list. */
public class DocumentViewerTreeTest
{
	/** PDM's document opener. */
	public static class Opener implements PPRDocumentFileOpenIF {}

	/**
	 * Recreated for every test by open(), so no state carries over between tests.
	 */
	private TestSession t;
	private CATSession s;

	@BeforeEach
	void open() throws Exception
	{
		t = new TestSession("viewer", true);
		s = t.session;
		// Appends PDM to the install's InstalledAdapters.xml, naming the opener by its binary
		// class name.
		NamingTypeHelpTest.addAdapter(t, "<Adapter name=\"PDM\" documentfileopenmodel=\"" + Opener.class.getName() + "\"/>");
	}

	@AfterEach
	void close() { t.close(); }

	@Test
	void documentsHaveAnExtensionAndTheOpenerTheRegistryNames() throws Exception
	{
		assertEquals("model", PPRDocumentServices.getDocumentExtension("wheel.model"));
		// The extension is everything after the first dot, so "wheel.model.3" gives "model.3".
		assertEquals("model.3", PPRDocumentServices.getDocumentExtension("wheel.model.3"));
		assertEquals("", PPRDocumentServices.getDocumentExtension("README"));
		PPRDocumentFileOpenIF opener = PPRDocumentServices.getDocumentFileOpenModel(s, "PDM");
		assertInstanceOf(Opener.class, opener);
		// The opener is kept per adapter: a second request returns the same instance.
		assertSame(opener, PPRDocumentServices.getDocumentFileOpenModel(s, "PDM"));
		// wec names none: the back-office services' default opener is told its adapter
		PPRDocumentFileOpenIF wec = PPRDocumentServices.getDocumentFileOpenModel(s, "wec");
		assertEquals("com.lanvebex.PPRNPEWSImpl.documentmodel.PPRWSDocumentFileOpenModel", wec.getClass().getName());
		// The field is private, hence setAccessible before reading which adapter the default
		// opener was given.
		java.lang.reflect.Field adapter = wec.getClass().getDeclaredField("adapter");
		adapter.setAccessible(true);
		assertEquals("wec", adapter.get(wec));
		assertSame(wec, PPRDocumentServices.getDocumentFileOpenModel(s, "wec"));
	}

	@Test
	void viewerFormatsComeFromTheShippedFileUntilTheSettingsListThem() throws Exception
	{
		// Shipped lists come back upper-cased and in file order.
		assertEquals(List.of("STL", "STP", "WRL"), PPRViewerServices.getListOfSupported3DExtensions(s));
		assertEquals(List.of("CGM", "TIF"), PPRViewerServices.getListOfSupported2DExtensions(s));
		assertEquals(List.of("PDF", "XLS", "DOC", "PPT", "HTML", "GIF", "TXT"), PPRViewerServices.getListOfSupportedOpenExtensions(s));
		// Extension checks ignore case: "stp", "Tif" and "pdf" all match.
		assertTrue(PPRViewerServices.is3DExtension(s, "stp") && !PPRViewerServices.is3DExtension(s, "cgm"));
		assertTrue(PPRViewerServices.is2DExtension(s, "Tif") && PPRViewerServices.isOpenExtension(s, "pdf"));
		assertTrue(PPRViewerServices.isViewerFormatNative(s, "stl") && !PPRViewerServices.isViewerFormatNative(s, "stp"));
		int stp = PPRViewerServices.getViewerFormatType(s, "stp");
		// A single type value answers several questions: STP is both 3D and assembly, but not 2D.
		assertTrue(PPRViewerServices.isViewerFormatType3D(stp) && PPRViewerServices.isViewerFormatTypeAssembly(stp) && !PPRViewerServices.isViewerFormatType2D(stp));
		assertEquals("Windows", PPRViewerServices.getViewerFormatOS(s, "tif"));
		// STL names no OS, so the shared FORMAT_OS_ALL value is returned.
		assertEquals(PPRViewerServices.FORMAT_OS_ALL, PPRViewerServices.getViewerFormatOS(s, "stl"));
		assertEquals("Converted before viewing", PPRViewerServices.getViewerFormatInfo(s, "STP"));
		Vector list = new Vector(List.of("ZZZ"));
		// With the flag set to true, the shipped 2D formats end up ahead of the entry the list
		// already held.
		PPRViewerServices.addDefaultSupportedExtensions(s, list, PPRViewerServices.FORMAT_TYPE_2D, true);
		assertEquals(List.of("CGM", "TIF", "ZZZ"), list);

		CATSetting setting = new CATSetting(s.getEnv(), true);
		// Once these settings are saved, the 3D and open lists are read from them, upper-cased,
		// and shipped formats missing from them (stp, pdf) no longer match.
		setting.setXML("PPRNavigator", "3DViewerMTSettings", "<ThreeDMT><MimeType value=\"obj\"/><MimeType value=\"stl\"/></ThreeDMT>".getBytes(), 0);
		setting.setXML("PPRNavigator", "OpenCMDMTSettings", "<OpenCMDMT><MimeType value=\"odt\"/></OpenCMDMT>".getBytes(), 0);
		setting.saveRepo("PPRNavigator");
		assertEquals(List.of("OBJ", "STL"), PPRViewerServices.getListOfSupported3DExtensions(s));
		assertEquals(List.of("ODT"), PPRViewerServices.getListOfSupportedOpenExtensions(s));
		assertTrue(PPRViewerServices.is3DExtension(s, "Obj") && !PPRViewerServices.is3DExtension(s, "stp") && !PPRViewerServices.isOpenExtension(s, "pdf"));
	}

	@Test
	void aFormatIsFoundByTheUIDTypeBeforeItsExtension() throws Exception
	{
		PortalUID typed = PortalUID.getPortalUID("PDM", "E", "a", "stl");
		typed.addParameter("Extension", "tif");
		PortalUID document = PortalUID.getPortalUID("PDM", "E", "b", "Document");
		document.addParameter("Extension", "tif");
		// The UID type "stl" decides the 3D result despite the tif extension; a "Document" type
		// matches no format, so its tif extension gives 2D.
		assertEquals(PPRViewerServices.FORMAT_TYPE_3D, PPRViewerServices.getViewerFormatType(s, typed));
		assertEquals(PPRViewerServices.FORMAT_TYPE_2D, PPRViewerServices.getViewerFormatType(s, document));
		// each property on its own: STL names no OS, so the extension's is taken
		assertEquals("Windows", PPRViewerServices.getViewerFormatOS(s, typed));
		assertTrue(PPRViewerServices.isViewerFormatNative(s, document));
		PortalUID step = PortalUID.getPortalUID("PDM", "E", "c", "Document");
		step.addParameter("Extension", "stp");
		assertFalse(PPRViewerServices.isViewerFormatNative(s, step));
		assertEquals("Converted before viewing", PPRViewerServices.getViewerFormatInfo(s, step));
		// Neither the STL type nor the tif extension carries info, so the result is null.
		assertNull(PPRViewerServices.getViewerFormatInfo(s, typed));
	}

	/**
	 * Builds a UID string whose nickname equals its id, so the expected sort order can be written
	 * by name.
	 */
	private static String root(String nickname)
	{
		PortalUID uid = PortalUID.getPortalUID("PDM", "E", nickname, "Part");
		uid.addParameter("Nickname", nickname);
		return uid.toString();
	}

	@Test
	void treeRootsAreKeptSortedByNicknameInTheRepositorysRootList() throws Exception
	{
		Vector roots = new Vector();
		// The repository starts with no roots for "PPRTree".
		PPRTreeRootList.loadTreeRootList(s.getEnv(), "PPRTree", null, roots);
		assertTrue(roots.isEmpty());
		PPRTreeRootList.addTreeRoot(s.getEnv(), "PPRTree", root("Beta"), "tw");
		PPRTreeRootList.addTreeRoot(s.getEnv(), "PPRTree", root("gamma"), "tw");
		PPRTreeRootList.addTreeRoot(s.getEnv(), "PPRTree", root("alpha"), "tw");
		// A root given as a raw UID string with no Nickname is stored as well, and sorts ahead of
		// the named ones.
		PPRTreeRootList.addTreeRoot(s.getEnv(), "PPRTree", "PortalUID:Garden/env/doc-1/File?Extension=txt", "tw");
		PPRTreeRootList.loadTreeRootList(s.getEnv(), "PPRTree", null, roots);
		// The nicknames are ordered ignoring case: alpha, Beta, gamma.
		assertEquals(Arrays.asList("PortalUID:Garden/env/doc-1/File?Extension=txt", root("alpha"), root("Beta"), root("gamma")), roots);
		PPRTreeRootList.removeTreeRoot(s.getEnv(), "PPRTree", root("Beta"));
		// Cleared so the reloaded list is compared on its own.
		roots.clear();
		PPRTreeRootList.loadTreeRootList(s.getEnv(), "PPRTree", null, roots);
		assertEquals(Arrays.asList("PortalUID:Garden/env/doc-1/File?Extension=txt", root("alpha"), root("gamma")), roots);
	}
}
