/*
 * Tests for stored adapter settings (PPRSettingAdapter), the group of enabled adapters
 * (PPRSettingAdapterGroup), adapter display names from message catalogs (PPRAdapterServices), and
 * functionality flags from the adapter registry (PPRAdapterModelSetting). Each test opens its own
 * TestSession under a distinct user name in try-with-resources, so the session is closed even when
 * an assertion fails. Every check writes through one object and then reads back through a freshly
 * loaded one, so passing values only in memory would not satisfy it.
 */
package com.lanvebex.PPRNBregistry.services.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.setting.model.PPRAdapterModelSetting;
import com.lanvebex.catjsystem.CATSetting;

/** Adapter settings, the adapter group, adapter names and functionalities. */
class PPRAdapterServicesTest {
	/**
	 * A setting keeps its value and its default apart: after the save, Repository reads
	 * SharedRepository while its default stays LocalRepository. The parameter string "Host=h1
	 * Mode=fast" is split into named parameters.
	 */
	@Test
	void adapterSettingsReadBackAfterSave() throws Exception {
		try (TestSession t = new TestSession("setuser", false)) {
			PPRSettingAdapter wec = PPRSettingAdapter.loadSettingAdapter(t.session, "wec");
			wec.setValue("Repository", "SharedRepository");
			wec.setParameters("Host=h1 Mode=fast");
			wec.setOS("Linux");
			wec.setPort("8080");
			wec.setServer("srv");
			wec.saveSettingAdapter(t.session);
			PPRSettingAdapter back = PPRSettingAdapter.loadSettingAdapter(t.session, "wec");
			assertEquals("SharedRepository", back.getValue("Repository"));
			assertEquals("LocalRepository", back.getDefaultValue("Repository"));
			assertEquals("h1", back.getParameterValue("Host"));
			assertEquals("Linux 8080 srv", back.getOS() + " " + back.getPort() + " " + back.getServer());
			List<String> names = List.of(back.getParameterNameList());
			// The count of 3 is Repository plus Host and Mode from the parameter string; OS, port
			// and server do not add to it, although the dump below lists Port.
			assertEquals(3, back.getParameterCount());
			assertTrue(names.containsAll(List.of("Repository", "Host", "Mode")));
			String dump = back.dumpSettings("\n");
			// Each dump entry has the form [name]=[value=[v],default=[d]] followed by the given
			// separator, and a missing default prints as null. The dump is passed as the failure
			// message so a mismatch shows the whole text.
			assertTrue(dump.contains("[Repository]=[value=[SharedRepository],default=[LocalRepository]]\n") && dump.contains("[Port]=[value=[8080],default=[null]]\n"), dump);
		}
	}

	/**
	 * Checks the order in which the explicit-CATSetting overloads pick their source: stored values
	 * with the right root element, otherwise the server layout, otherwise nothing.
	 */
	@Test
	void settingsLayoutFallback() throws Exception {
		try (TestSession t = new TestSession("layoutuser", false)) {
			CATSetting setting = new CATSetting(t.session.getEnv(), true);
			// nothing stored: the layout of the navigator server
			assertEquals("LocalRepository", PPRSettingAdapter.loadSettingAdapter(t.session, "wec", setting).getValue("Repository"));
			// stored XML of another root: the layout again
			setting.setXML("PPRNavigator", "wec", "<Other><Setting name=\"Repository\" value=\"X\"/></Other>".getBytes(StandardCharsets.UTF_8), 0);
			assertEquals("LocalRepository", PPRSettingAdapter.loadSettingAdapter(t.session, "wec", setting).getValue("Repository"));
			// With the root element SettingsValues, the same Setting element as before is accepted
			// and its value X overrides the layout default.
			setting.setXML("PPRNavigator", "wec", "<SettingsValues><Setting name=\"Repository\" value=\"X\"/></SettingsValues>".getBytes(StandardCharsets.UTF_8), 0);
			assertEquals("X", PPRSettingAdapter.loadSettingAdapter(t.session, "wec", setting).getValue("Repository"));
			// only the defaults asked for: the layout, not the stored values
			assertEquals("LocalRepository", PPRSettingAdapter.loadSettingAdapter(t.session, "wec", setting, true).getValue("Repository"));
			// no layout either: empty settings
			assertNull(PPRSettingAdapter.loadSettingAdapter(t.session, "CATSetting", setting).getValue("InitStep"));
		}
	}

	/**
	 * With nothing saved, the adapter list is empty rather than null. Repeating an adapter does
	 * not add it twice, a false status removes it, and the kept adapters come back in the order
	 * they were first added: wec, QueryAdapter.
	 */
	@Test
	void adapterGroupSavedAndLoaded() throws Exception {
		try (TestSession t = new TestSession("groupuser", false)) {
			assertEquals(0, PPRSettingAdapterGroup.loadAdapterGroup(new CATSetting(t.session.getEnv(), true)).getAdapterList().length);
			PPRSettingAdapterGroup group = PPRSettingAdapterGroup.createEmptyGroup();
			group.setAdapterStatus("wec", true);
			group.setAdapterStatus("CATSetting", true);
			group.setAdapterStatus("QueryAdapter", true);
			group.setAdapterStatus("wec", true);
			group.setAdapterStatus("CATSetting", false);
			// Saving and loading use separate CATSetting instances, so the reload has to read what
			// the save stored.
			group.saveAdapterGroup(new CATSetting(t.session.getEnv(), true), true);
			PPRSettingAdapterGroup back = PPRSettingAdapterGroup.loadAdapterGroup(new CATSetting(t.session.getEnv(), true));
			assertArrayEquals(new String[] { "wec", "QueryAdapter" }, back.getAdapterList());
			assertTrue(back.isAdapterInGroup("QueryAdapter"));
			assertFalse(back.isAdapterInGroup("CATSetting"));
		}
	}

	/**
	 * Adapter names are resolved through each adapter's message catalog. A lookup that finds no
	 * label returns the raw name instead of null, both for widgets and for unknown adapters.
	 */
	@Test
	void adapterNamesFromTheirCatalogs() throws Exception {
		try (TestSession t = new TestSession("nameuser", false)) {
			List<Object> adapters = Collections.list(PPRAdapterServices.getAdapterList(t.session));
			assertTrue(adapters.containsAll(List.of("CATSetting", "QueryAdapter", "wec")), adapters.toString());
			PPRNLSStringArrayIF nls = PPRAdapterServices.getAdapterNLSList(t.session);
			// The NLS list has one entry per adapter returned by getAdapterList.
			assertEquals(adapters.size(), nls.getNameCount());
			assertEquals("Saved queries", nls.getNLSName(t.session, "QueryAdapter"));
			assertEquals("Service containers", PPRAdapterServices.getAdapterName(t.session, "wec").getNLSName(t.session));
			assertEquals("PPRAccess_CATSetting", PPRAdapterServices.getMessageCatalogNameForAdapter(t.session, "CATSetting"));
			assertEquals("Object properties", PPRAdapterServices.getWidgetNLSNameForAdapter(t.session, "CATSetting", "Properties"));
			// no label: the raw name
			assertEquals("Tree", PPRAdapterServices.getWidgetNLSNameForAdapter(t.session, "CATSetting", "Tree"));
			assertEquals("NoSuchAdapter", PPRAdapterServices.getAdapterNLSName(t.session, "NoSuchAdapter"));
		}
	}

	/**
	 * The shipped registry is copied and two adapters are inserted before its closing tag. The
	 * checks show that "yes" counts as supported and "False" does not, so the value is not limited
	 * to TRUE. Under the shipped registry, wec is expected to lack LISTEXPORT.
	 */
	@Test
	void functionalitySupportedUnlessDeclaredFalse() throws Exception {
		try (TestSession t = new TestSession("funcuser", true)) {
			String registry = Files.readString(t.install.resolve("resources/InstalledAdapters.xml"));
			t.write("InstalledAdapters.xml", registry.replace("</InstalledAdapters>",
					"<Adapter name=\"MyPLM\" listexport=\"yes\"/><Adapter name=\"MyOld\" listexport=\"False\"/></InstalledAdapters>"));
			assertTrue(PPRAdapterModelSetting.isFonctionalitySupported(t.session, "MyPLM", PPRAdapterModelSetting.LISTEXPORT));
			assertFalse(PPRAdapterModelSetting.isFonctionalitySupported(t.session, "MyOld", PPRAdapterModelSetting.LISTEXPORT));
			assertFalse(PPRAdapterModelSetting.isFonctionalitySupported(t.session, "wec", PPRAdapterModelSetting.LISTEXPORT));
		}
	}
}
