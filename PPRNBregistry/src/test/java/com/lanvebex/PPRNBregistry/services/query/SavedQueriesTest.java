/*
 * Tests saved queries in three forms: query groups kept in settings, whose default is built from
 * the search widgets of the test's "Parts" adapter; queries and select-under selections stored
 * through the persistency managers; and both exposed as objects of the CATSetting and QueryAdapter
 * adapters. The parts helper extends the shipped registry with adapter "Parts" and a message
 * catalog, and the catalog labels flow into query tags and attribute values. bolts() builds the
 * criteria used for storing and comparing, and comparisons use toString. The persisted rows are
 * deleted at the end of the tests that store them.
 */
package com.lanvebex.PPRNBregistry.services.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributeDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributesDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryServer;
import com.lanvebex.PPRNBregistry.services.persistency.selectunder.PPRPersistencySelectUnder;
import com.lanvebex.PPRNBregistry.services.persistency.selectunder.PPRPersistencySelectUnderManager;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

/** Saved queries: query groups in settings, persisted queries and selections (in-memory H2), and both as objects. */
public class SavedQueriesTest
{
	/** The criteria model of the test's "Parts" adapter. */
	public static class PartsModel implements PPRCriteriaModelIF
	{
		/**
		 * One environment (Prod) and one type (Part). Their labels, Production and Mechanical
		 * part, later appear as the AttrEnv and AttrType values of a persisted query.
		 */
		public PPRNLSStringArrayIF getEnvironmentList(CATSession s) { return list("Prod", "Production"); }
		public PPRNLSStringArrayIF getTypeList(CATSession s, String env) { return list("Part", "Mechanical part"); }
		/**
		 * The attribute labels Part name and Length mm are the names used when a query's
		 * conditions are rendered as AttrValue.
		 */
		public PPRAttributesDefinitionIF getAttributesDefinition(CATSession s, String env, String type, String mode)
		{
			PPRAttributesDefinition d = new PPRAttributesDefinition(2);
			d.add(new PPRAttributeDefinition(new PPRNLSString("Name", "Part name"), 0));
			d.add(new PPRAttributeDefinition(new PPRNLSString("Length", "Length mm"), 0));
			return d;
		}
		/**
		 * Builds an NLS array from two parallel one-element vectors, a name and its label at the
		 * same index.
		 */
		private static PPRNLSStringArrayIF list(String name, String nls)
		{
			Vector n = new Vector(), t = new Vector();
			n.add(name);
			t.add(nls);
			return new PPRNLSStringArray(n, t);
		}
	}

	/** A session on an install folder whose registry adds adapter "Parts", supporting the search widgets. */
	private static TestSession parts(String user) throws Exception
	{
		// Adds adapter Parts with three access widgets. The catalog labels the adapter "Parts
		// library" and only SimpleSearch ("Find parts"). The AdvancedSearch tag is therefore built
		// as "Parts library Advanced search". Properties does not appear in the default query
		// group asserted below.
		TestSession t = new TestSession(user, true);
		String registry = Files.readString(t.install.resolve("resources/InstalledAdapters.xml"));
		t.write("InstalledAdapters.xml", registry.replace("</InstalledAdapters>",
			"<Adapter name=\"Parts\" catalog=\"PPRAccess_Parts\" criteriamodel=\"" + PartsModel.class.getName() + "\">"
			+ "<AccessWidget name=\"SimpleSearch\"/><AccessWidget name=\"AdvancedSearch\"/><AccessWidget name=\"Properties\"/>"
			+ "</Adapter></InstalledAdapters>"));
		t.write("msgcatalog/PPRAccess_Parts.CATNls", "Adapter=Parts library\nWidget.SimpleSearch=Find parts\n");
		return t;
	}

	/**
	 * A new object on each call, so a stored query and a later bolts() can be compared through
	 * toString. It holds one context, Library, and one condition, Name = M8*.
	 */
	private static PPRCriteria bolts()
	{
		PPRCriteria c = new PPRCriteria(2);
		c.setAdapter("Parts");
		c.setEnvironment("Prod");
		c.setTypeName("Part");
		c.addContext(new PPRCriteriaContext("Library"));
		c.addCondition(new PPRCriteriaCondition("Name", "=", "M8*"));
		return c;
	}

	/**
	 * The select-under manager is reached through the server registered as CATPPRPersistencyQuery
	 * for the session's environment; the cast fails if another server type is registered under
	 * that name.
	 */
	private static PPRPersistencySelectUnderManager selectUnders(CATSession s)
	{
		return ((PPRPersistencyQueryServer)CATServerManager.getServer(s.getEnv(), "CATPPRPersistencyQuery")).getPersistencySelectUnderManager();
	}

	/**
	 * Renders each query in group order as tag|adapter|widget.
	 */
	private static String[] tags(PPRSettingQueryGroup g)
	{
		Vector q = g.getQueries();
		String[] tags = new String[q.size()];
		for (int i = 0; i < tags.length; i++) {
			PPRSettingQuery s = (PPRSettingQuery)q.get(i);
			tags[i] = s.getTag() + "|" + s.getAdapter() + "|" + s.getWidget();
		}
		return tags;
	}

	/**
	 * The default group lists SimpleSearch before AdvancedSearch, and the advanced query's UID id
	 * is "2#Parts". Rebuilding the UID from its string finds the same query with its dialog names,
	 * and its criteria carry search type 2 for adapter Parts. A query built from object P-1 with
	 * the value 4 is tagged "Query in P-1" and uses the simple list dialog.
	 */
	@Test
	void defaultQueryGroupIsBuiltFromTheSearchAdaptersAndItsQueriesGiveCriteria() throws Exception
	{
		try (TestSession t = parts("query-group")) {
			PPRSettingQueryGroup group = PPRSettingQueryGroup.loadQueryGroup(t.session, "QueryListSettings");
			assertEquals("Find parts|Parts|SimpleSearch, Parts library Advanced search|Parts|AdvancedSearch", String.join(", ", tags(group)));
			PPRSettingQuery advanced = (PPRSettingQuery)group.getQueries().get(1);
			PortalUID uid = advanced.getPortalUid();
			assertEquals("2#Parts", uid.getID());
			PPRSettingQuery back = PPRSettingQuery.getSettingQuery(t.session, PortalUID.getPortalUID(uid.toString()));
			assertEquals("Parts library Advanced search|AdvancedSearch|PPRIntermediateQuery|PPRQueryResults",
				back.getTag() + "|" + back.getWidget() + "|" + back.getLazyQueryXmlDlg() + "|" + back.getLazyQueryResultsXmlDlg());
			assertTrue(PPRQueryServices.hasSearchCriteria(t.session, uid));
			PPRCriteria c = PPRQueryServices.getSearchCriteria(t.session, uid);
			assertEquals("2 Parts", c.getSearchType() + " " + c.getAdapter());
			assertEquals("PPRSimpleIdCardQuery", ((PPRSettingQuery)group.getQueries().get(0)).getLazyQueryXmlDlg());
			// the legacy list and a "find in" query
			assertEquals(7, PPRSettingQueryGroup.loadDefaultQueryGroup(t.session).getQueries().size());
			PPRSettingQuery findIn = PPRSettingQuery.buildPPRSettingQuery(t.session, PortalUID.getPortalUID("Parts", "Prod", "P-1", "Part"), 4);
			PPRSettingQuery found = PPRSettingQuery.getSettingQuery(t.session, findIn.getPortalUid());
			assertEquals("Query in P-1|PPRSimpleListQuery", found.getTag() + "|" + found.getLazyQueryXmlDlg());
		}
	}

	/**
	 * Two queries are stored, and the listing returns Anchors before bolts although Anchors was
	 * stored second. The listing overload taking true yields entries whose criteria are null.
	 * After the rename and an added condition, reading back by id returns the new name, the
	 * session's user name and the updated criteria. Deleting by object and by id leaves the user's
	 * list empty.
	 */
	@Test
	void persistedQueryIsStoredListedUpdatedReadBackAndDeleted() throws Exception
	{
		try (TestSession t = new TestSession("query-crud", false)) {
			PPRPersistencyQueryManager m = PPRSettingQuery.getPersistencyQueryManager(t.session);
			PPRPersistencyQuery q = new PPRPersistencyQuery(t.session, "Parts", "bolts", bolts(), false);
			PPRPersistencyQuery other = new PPRPersistencyQuery(t.session, "Parts", "Anchors", bolts(), false);
			m.store(q);
			m.store(other);
			Vector list = m.getPersistencyQueryListFor(t.session, "Parts", 2);
			assertEquals("Anchors bolts", ((PPRPersistencyQuery)list.get(0)).getQueryName() + " " + ((PPRPersistencyQuery)list.get(1)).getQueryName());
			assertEquals(bolts().toString(), ((PPRPersistencyQuery)list.get(1)).getCriteria().toString());
			assertEquals(2, m.getPersistencyQueryCountFor(t.session, "Parts", 2));
			assertNull(((PPRPersistencyQuery)m.getPersistencyQueryListFor(t.session, true).get(0)).getCriteria());
			q.setQueryName("Long bolts");
			q.getCriteria().addCondition(new PPRCriteriaCondition("Length", ">", "20"));
			m.update(q);
			PPRPersistencyQuery back = m.getPersistencyQuery(t.session, q.getId());
			assertEquals("Long bolts|Parts|query-crud", back.getQueryName() + "|" + back.getAdapterId() + "|" + back.getUserName());
			assertEquals(q.getCriteria().toString(), back.getCriteria().toString());
			m.delete(q);
			m.delete(other.getId());
			assertEquals(0, m.getPersistencyQueryListFor(t.session).size());
		}
	}

	/**
	 * Replacing the server name with "#" in servers.properties removes the CATPPRPersistencyQuery
	 * entry. Looking up a persisted query UID then gives null instead of throwing.
	 */
	@Test
	void persistedQueryUidWithoutAQueryServerGivesNoQuery() throws Exception
	{
		try (TestSession t = new TestSession("query-noserver", true)) {
			t.write("servers.properties", Files.readString(t.install.resolve("resources/servers.properties")).replace("CATPPRPersistencyQuery", "#"));
			assertNull(PPRSettingQuery.getSettingQuery(t.session, PortalUID.getPortalUID("QueryAdapter", "PersistQuery", "q-1", "QUERYPERSIST")));
		}
	}

	/**
	 * Same lifecycle for a selection: one stored entry is listed and counted, and the new name and
	 * search string survive the update and the read back by id.
	 */
	@Test
	void persistedSelectionIsStoredListedUpdatedReadBackAndDeleted() throws Exception
	{
		try (TestSession t = new TestSession("query-sel", false)) {
			PPRPersistencySelectUnderManager m = selectUnders(t.session);
			PPRPersistencySelectUnder s = new PPRPersistencySelectUnder(t.session, "Parts", "Under bolts", bolts(), false);
			m.store(s);
			assertEquals("Under bolts", ((PPRPersistencySelectUnder)m.getPersistencySelectUnderListFor(t.session, "Parts", 2).get(0)).getSelectionName());
			assertEquals(1, m.getPersistencySelectUnderCountFor(t.session, "Parts", 2));
			s.setSelectionName("Under nuts");
			s.getCriteria().setSearchString("nut");
			m.update(s);
			PPRPersistencySelectUnder back = m.getPersistencySelectUnder(t.session, s.getId());
			assertEquals("Under nuts", back.getSelectionName());
			assertEquals(s.getCriteria().toString(), back.getCriteria().toString());
			m.delete(s);
			assertEquals(0, m.getPersistencySelectUnderListFor(t.session).size());
		}
	}

	/**
	 * The advanced query from the default group, looked up as a CATSetting object, exposes its
	 * tag, the adapter's catalog label and the widget's label as attributes. Its Main attribute
	 * labels are Name, Source and Search form.
	 */
	@Test
	void adminQueryIsAnObjectOfTheCATSettingAdapter() throws Exception
	{
		try (TestSession t = parts("query-admin")) {
			PPRSettingQuery advanced = (PPRSettingQuery)PPRSettingQueryGroup.loadQueryGroup(t.session, "QueryListSettings").getQueries().get(1);
			PPRObjectModelIF o = PPRQueryServices.getQueryResultModel(t.session, "CATSetting").getObject(t.session, advanced.getPortalUid().toString());
			assertEquals("Parts library Advanced search|Parts library|Advanced search",
				o.getObjectAttributeValue("AttrName") + "|" + o.getObjectAttributeValue("AttrSource") + "|" + o.getObjectAttributeValue("AttrWidget"));
			assertEquals("Name Source Search form", labels(t.session, o.getAttributesDefinition(t.session, "Main")));
		}
	}

	/**
	 * AttrValue renders each condition with its attribute label, joins conditions with AND and
	 * appends the context as "in Library". The criteria read back through the query's UID keep
	 * both conditions. The selection is an object of the same QueryAdapter.
	 */
	@Test
	void persistedQueryAndSelectionAreObjectsOfTheQueryAdapter() throws Exception
	{
		try (TestSession t = parts("query-obj")) {
			PPRCriteria c = bolts();
			c.addCondition(new PPRCriteriaCondition("Length", ">", "20"));
			PPRPersistencyQuery q = new PPRPersistencyQuery(t.session, "Parts", "Bolts", c, false);
			PPRPersistencySelectUnder s = new PPRPersistencySelectUnder(t.session, "Parts", "Under bolts", bolts(), false);
			PPRSettingQuery.getPersistencyQueryManager(t.session).store(q);
			selectUnders(t.session).store(s);
			PPRObjectModelIF o = PPRQueryServices.getQueryResultModel(t.session, "QueryAdapter").getObject(t.session, q.getPortalUid().toString());
			StringBuilder values = new StringBuilder();
			for (String a : new String[] { "AttrName", "AttrSource", "AttrEnv", "AttrType", "AttrValue" })
				values.append(o.getObjectAttributeValue(a)).append('|');
			assertEquals("Bolts|Parts library|Production|Mechanical part|[Part name = M8*] AND [Length mm > 20] in Library|", values.toString());
			assertEquals("Name Source Environment Type Condition", labels(t.session, o.getAttributesDefinition(t.session, "Main")));
			assertEquals(2, PPRQueryServices.getSearchCriteria(t.session, q.getPortalUid()).getNumConditions());
			PPRObjectModelIF so = PPRQueryServices.getQueryResultModel(t.session, "QueryAdapter").getObject(t.session, s.getPortalUid().toString());
			assertEquals("Under bolts", so.getObjectAttributeValue("AttrName"));
			PPRSettingQuery.getPersistencyQueryManager(t.session).delete(q);
			selectUnders(t.session).delete(s);
		}
	}

	/**
	 * Joins the attribute labels with single spaces.
	 */
	private static String labels(CATSession s, PPRAttributesDefinitionIF d)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < d.getAttributesCount(); i++)
			b.append(i > 0 ? " " : "").append(d.getAttributeName(i).getNLSName(s));
		return b.toString();
	}

	/**
	 * Ann's query is stored with the last argument true, yet a second user's session sees neither
	 * it nor a count through the same manager object, while Ann still lists it.
	 */
	@Test
	void anotherUsersQueriesAreNotListed() throws Exception
	{
		try (TestSession ann = new TestSession("query-ann", false)) {
			PPRPersistencyQueryManager m = PPRSettingQuery.getPersistencyQueryManager(ann.session);
			PPRPersistencyQuery q = new PPRPersistencyQuery(ann.session, "Parts", "Ann's bolts", bolts(), true);
			m.store(q);
			try (TestSession bob = new TestSession("query-bob", false)) {
				assertEquals(0, m.getPersistencyQueryListFor(bob.session).size());
				assertEquals(0, m.getPersistencyQueryCountFor(bob.session, "Parts", 2));
			}
			assertEquals(1, m.getPersistencyQueryListFor(ann.session).size());
			m.delete(q);
		}
	}

	/**
	 * When nothing is stored, the overload with an explicit CATSetting and false returns null.
	 * After saving, loading returns only the saved query, and the group finds it again by its UID.
	 */
	@Test
	void queryGroupIsSavedAndLoaded() throws Exception
	{
		try (TestSession t = parts("query-save")) {
			assertNull(PPRSettingQueryGroup.loadQueryGroup(t.session, new CATSetting(t.session.getEnv(), true), "QueryListSettings", false));
			PPRSettingQuery mine = new PPRSettingQuery();
			mine.setTag("My bolts");
			mine.setAdapter("Parts");
			mine.setWidget("AdvancedSearch");
			Vector queries = new Vector();
			queries.add(mine);
			PPRSettingQueryGroup.saveQueryGroup(t.session, queries, "QueryListSettings");
			PPRSettingQueryGroup loaded = PPRSettingQueryGroup.loadQueryGroup(t.session, "QueryListSettings");
			assertEquals("My bolts|Parts|AdvancedSearch", String.join(",", tags(loaded)));
			assertEquals("My bolts", loaded.getSettingQuery(mine.getPortalUid()).getTag());
		}
	}

	/**
	 * An unknown id gives null from both managers and from the UID lookups. The QueryAdapter still
	 * returns an object for the UID, but its AttrName is null.
	 */
	@Test
	void anUnknownQueryIdGivesNoQueryNoCriteriaAndNoValues() throws Exception
	{
		try (TestSession t = new TestSession("query-unknown", false)) {
			PortalUID uid = PortalUID.getPortalUID("QueryAdapter", "PersistQuery", "nosuchid", "QUERYPERSIST");
			assertNull(PPRSettingQuery.getPersistencyQueryManager(t.session).getPersistencyQuery(t.session, "nosuchid"));
			assertNull(selectUnders(t.session).getPersistencySelectUnder(t.session, "nosuchid"));
			assertNull(PPRSettingQuery.getSettingQuery(t.session, uid));
			assertNull(PPRQueryServices.getSearchCriteria(t.session, uid));
			assertNull(PPRQueryServices.getQueryResultModel(t.session, "QueryAdapter").getObject(t.session, uid.toString()).getObjectAttributeValue("AttrName"));
		}
	}
}
