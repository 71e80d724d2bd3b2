/*
 * Registers adapter PDM, whose criteria and type models are the nested classes, and adapter
 * Broken, whose name model class does not exist, in a fresh TestSession per test. Object names
 * fall back from the Nickname to the last segment of the id, then to the type's label from the
 * criteria type list. Broken's model lookups throw CATPPRAccessError, while names still come from
 * the UID itself. Parent types climb from the type model up to ALL/Generic/Generic. Help URLs join
 * the CATHelpURL system property, the default locale's language and the help entry of the type or
 * a parent, and icons fall back to the parent type too.
 */
package com.lanvebex.PPRNBregistry.services;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTypeModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.icon.PPRObjectIconServices;
import com.lanvebex.PPRNBregistry.services.implementation.PPRObjectNameModelImpl;
import com.lanvebex.PPRNBregistry.services.implementation.PPRTypeBasedHelpURIModelImpl;
import com.lanvebex.PPRNBregistry.services.naming.PPRObjectNameServices;
import com.lanvebex.PPRNBregistry.services.type.PPRTypeBasedHelpURIServices;
import com.lanvebex.PPRNBregistry.services.type.PPRTypeServices;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSession;

/** Object names, type parents and type-based help on adapter PDM, whose plug-ins are the classes below. */
public class NamingTypeHelpTest
{
	/** PDM's criteria model: one environment E with types Part ("Mechanical part") and Child. */
	public static class Criteria implements PPRCriteriaModelIF
	{
		/**
		 * A single environment, "E".
		 */
		public PPRNLSStringArrayIF getEnvironmentList(CATSession s) { return new PPRNLSStringArray(new String[] { "E" }); }
		public PPRNLSStringArrayIF getTypeList(CATSession s, String env)
		{
			// Ids and labels are parallel vectors, so Part is shown as "Mechanical part" and Child
			// as "Child part".
			return new PPRNLSStringArray(new Vector<>(java.util.List.of("Part", "Child")), new Vector<>(java.util.List.of("Mechanical part", "Child part")));
		}
		public PPRAttributesDefinitionIF getAttributesDefinition(CATSession s, String env, String type, String mode) { return null; }
	}

	/** PDM's types: Child's parent is Parent. */
	public static class Types implements PPRTypeModelIF
	{
		/**
		 * Only Child has a parent here; null stops the type model's chain, and the services then
		 * step on to generic types.
		 */
		public String getParentType(String adapter, String type) { return "Child".equals(type) ? "Parent" : null; }
	}

	/** Adds an adapter entry to the copy of InstalledAdapters.xml in t's own install folder. */
	public static void addAdapter(TestSession t, String entry) throws Exception
	{
		// Starts from the install's shipped registry so the existing adapters stay, and inserts
		// the entry before the closing tag; DocumentViewerTreeTest uses it too.
		String registry = Files.readString(t.install.resolve("resources/InstalledAdapters.xml"));
		t.write("InstalledAdapters.xml", registry.replace("</InstalledAdapters>", entry + "\n</InstalledAdapters>"));
	}

	private TestSession t;
	private CATSession s;

	@BeforeEach
	void open() throws Exception
	{
		t = new TestSession("namer", true);
		s = t.session;
		// Both adapters are added in one write, so the second entry does not overwrite the first.
		addAdapter(t, "<Adapter name=\"PDM\" criteriamodel=\"" + Criteria.class.getName() + "\" typemodel=\"" + Types.class.getName() + "\"/>"
				+ "<Adapter name=\"Broken\" namemodel=\"no.such.NameModel\"/>");
	}

	@AfterEach
	void close() { t.close(); }

	@Test
	void objectNamesComeFromTheNicknameTheIdOrTheAdaptersTypeList() throws Exception
	{
		PortalUID bolt = PortalUID.getPortalUID("PDM", "E", "lib/bolt", "Part");
		// With no Nickname, the name is the id's last segment after "/": "lib/bolt" gives "bolt".
		assertEquals("bolt", PPRObjectNameServices.getObjectName(s, bolt));
		bolt.addParameter("Nickname", "Bolt M8");
		assertEquals("Bolt M8", PPRObjectNameServices.getObjectName(s, bolt));
		// An empty id falls back to the type's label from the criteria type list.
		assertEquals("Mechanical part", PPRObjectNameServices.getObjectName(s, PortalUID.getPortalUID("PDM", "E", "", "Part")));
		assertEquals("Mechanical part", PPRObjectNameServices.getTypeName(s, bolt));
		assertEquals("Mechanical part", PPRObjectNameServices.getListIconTooltip(s, bolt.toString()));
		// Text that is not a PortalUID string gets no tooltip.
		assertNull(PPRObjectNameServices.getListIconTooltip(s, "lib/bolt"));
		assertEquals("Child part", PPRObjectNameServices.getTypeTupleName(s, "PDM/E/Child"));
		// A type tuple resolves with or without its environment part.
		assertEquals("Child part", PPRObjectNameServices.getTypeTupleName(s, "PDM/Child"));
		assertInstanceOf(PPRObjectNameModelImpl.class, PPRObjectNameServices.getObjectNameModel(s, "PDM"));
		// The name model is created once per adapter and then reused.
		assertSame(PPRObjectNameServices.getObjectNameModel(s, "PDM"), PPRObjectNameServices.getObjectNameModel(s, "PDM"));
	}

	@Test
	void aNameModelThatCannotLoadLeavesTheNicknameAndTheRawType() throws Exception
	{
		PortalUID uid = PortalUID.getPortalUID("Broken", "E", "x/y", "Doc");
		uid.addParameter("Nickname", "Mine");
		// The nickname and raw type are used without loading Broken's name model.
		assertEquals("Mine", PPRObjectNameServices.getObjectName(s, uid));
		assertEquals("Doc", PPRObjectNameServices.getTypeName(s, uid));
		CATPPRAccessError first = assertThrows(CATPPRAccessError.class, () -> PPRObjectNameServices.getObjectNameModel(s, "Broken"));
		// The wrapped cause shows that the failure was loading the named class.
		assertInstanceOf(ClassNotFoundException.class, first.getCause());
	}

	@Test
	void typeParentsClimbThroughTheTypeModelToAllGeneric() throws Exception
	{
		assertInstanceOf(Types.class, PPRTypeServices.getPPRTypeModel(s, "PDM"));
		assertThrows(CATPPRAccessError.class, () -> PPRTypeServices.getPPRTypeModel(s, "Broken"));
		assertArrayEquals(new String[] { "PDM", "E", "Parent" }, PPRTypeServices.parentAdapterEnvType("PDM", "E", "Child", s));
		// Broken has no usable type model, so its parent is generic, keeping the adapter name.
		assertArrayEquals(new String[] { "Broken", "Generic", "Generic" }, PPRTypeServices.parentAdapterEnvType("Broken", "E", "Doc", s));
		PortalUID uid = PortalUID.getPortalUID("PDM", "E", "id", "Child");
		StringBuilder chain = new StringBuilder();
		// Each step feeds the previous parent back in until null: Child, then Parent, then PDM's
		// generic type, then the ALL-adapter generic type.
		for (uid = PPRTypeServices.parentPortalUID(uid, s); uid != null; uid = PPRTypeServices.parentPortalUID(uid, s))
			chain.append(uid.getAdapter()).append('/').append(uid.getEnvironment()).append('/').append(uid.getType()).append(' ');
		assertEquals("PDM/E/Parent PDM/Generic/Generic ALL/Generic/Generic ", chain.toString());
	}

	@Test
	void helpURLIsTheShippedGenericPageUnderTheBaseAndLanguage() throws Exception
	{
		// While CATHelpURL is unset, no help URL is produced.
		assertEquals("", PPRTypeBasedHelpURIServices.getTypeBasedHelpURL(s, "PDM", "E", "Part"), "no CATHelpURL, no help");
		System.setProperty("CATHelpURL", "https://help.example/doc/");
		// Reloaded after setting the property, so that the new base is read.
		PPRTypeBasedHelpURIModelImpl.loadTypeBasedHelpURI(s);
		String lang = Locale.getDefault().getLanguage();
		// With no entry for the type, the shipped Generic.htm page is used, under the base and the
		// default locale's language.
		assertEquals("https://help.example/doc/" + lang + "/PPRNavigator/Generic.htm",
				PPRTypeBasedHelpURIServices.getTypeBasedHelpURL(s, PortalUID.getPortalUID("PDM", "E", "id", "Part")));
	}

	@Test
	void helpAndIconsOfATypeWithoutTheirOwnAreItsParentTypes() throws Exception
	{
		t.write("help/uri/PDM.XMLHelp", "<XMLHelp Adapter=\"PDM\"><Entry Type=\"Parent\" URI=\"pdm/parent.htm\"/></XMLHelp>");
		t.write("graphic/icons/small/I_PDM_Parent.gif", "");
		// This base has no trailing slash, yet the result below still has exactly one slash
		// between base and language.
		System.setProperty("CATHelpURL", "https://help.example/doc");
		PPRTypeBasedHelpURIModelImpl.loadTypeBasedHelpURI(s);
		String base = "https://help.example/doc/" + Locale.getDefault().getLanguage() + "/";
		// Child has no entry of its own, so its parent's URI is used, while Part has no parent and
		// falls back to Generic.
		assertEquals(base + "pdm/parent.htm", PPRTypeBasedHelpURIServices.getTypeBasedHelpURL(s, "PDM", "E", "Child"));
		assertEquals(base + "PPRNavigator/Generic.htm", PPRTypeBasedHelpURIServices.getTypeBasedHelpURL(s, "PDM", "E", "Part"));
		// After reset, the same URL is returned for Child.
		PPRTypeBasedHelpURIModelImpl.reset();
		assertEquals(base + "pdm/parent.htm", PPRTypeBasedHelpURIServices.getTypeBasedHelpURL(s, "PDM", "E", "Child"));
		// The icon file written for Parent is what Child shows, since Child has none of its own.
		assertEquals("icons/small/I_PDM_Parent.gif", PPRObjectIconServices.getIconName(s, PortalUID.getPortalUID("PDM", "E", "id", "Child")));
	}
}
