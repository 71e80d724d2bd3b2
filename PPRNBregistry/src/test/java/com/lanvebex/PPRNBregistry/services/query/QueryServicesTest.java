/*
 * Tests PPRQueryServices against adapter PDM, whose criteria model, result model and result
 * controller are the nested classes here, and adapter Bare, which declares none. Each test gets a
 * fresh session from the @BeforeEach method, which also registers both adapters; the session is
 * closed after each test. The checks cover per-session model caching, capability questions
 * answered by the models, fallbacks when no model exists, the per-JVM openness flag, and how the
 * advanced filter editor helper climbs the widget tree to a search widget.
 */
package com.lanvebex.PPRNBregistry.services.query;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelCaseSensitiveIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelCountIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRSearchResultsUIControllerIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.interfaces.PPRAccessWidgetIF;
import com.lanvebex.PPRNBregistry.services.NamingTypeHelpTest;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSession;

/** Query models of adapter PDM (the classes below), the capability checks, and the advanced filter editor's helper. */
public class QueryServicesTest
{
	/** Case sensitive and countable for type Part only. */
	public static class Criteria extends NamingTypeHelpTest.Criteria implements PPRCriteriaModelCaseSensitiveIF, PPRCriteriaModelCountIF
	{
		/**
		 * Case sensitivity is reported for type Part in any mode.
		 */
		public boolean isCaseSensitive(CATSession s, String env, String type, String mode) { return "Part".equals(type); }
		/**
		 * Counting needs both type Part and mode LIST.
		 */
		public boolean supportsCount(CATSession s, String env, String type, String mode) { return "Part".equals(type) && "LIST".equals(mode); }
	}

	/** 42 results; an object whose id says "gone" is no longer valid. */
	public static class Results implements PPRQueryResultModelIF
	{
		public PPRAttributesDefinitionIF getAttributesDefinition(CATSession s, String env, String type, String query) { return null; }
		public PPRObjectModelIF getObject(CATSession s, String id)
		{
			// The dynamic proxy answers only isObjectValid: it returns false when the UID's id is
			// "gone". Every other method returns null, which would fail on unboxing for any
			// primitive return type.
			return (PPRObjectModelIF)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PPRObjectModelIF.class },
					(p, m, a) -> m.getName().equals("isObjectValid") ? !PortalUID.getPortalUID(id).getID().equals("gone") : null);
		}
		public PPRQueryObjectsIF getQueryObjects(CATSession s, PPRCriteria c, int start, int count) { return null; }
		/**
		 * A fixed count, so the test can tell the model's answer (42) apart from the fallbacks -1
		 * and 0.
		 */
		public int getQueryObjectsCount(CATSession s, PPRCriteria c) { return 42; }
	}

	/**
	 * Has no members, so it only proves the controller class named in the registry is
	 * instantiated.
	 */
	public static class Controller implements PPRSearchResultsUIControllerIF {}

	/** A search widget holding its criteria. */
	static class Search extends CATFrame implements PPRAccessWidgetIF
	{
		/**
		 * Written by setCriteria and returned by getCriteria; the filter editor helper reaches the
		 * criteria through this widget.
		 */
		PPRCriteria _criteria;
		Search(CATDocumentManager parent) { super(parent, "search"); }
		public void setAdapter(String a) {}
		public void setEnvironment(String e) {}
		public void setType(String t) {}
		public void setCriteria(PPRCriteria c) { _criteria = c; }
		public ActionDescription[] getAccessSupportedActions() { return null; }
		public PPRCriteria getCriteria() { return _criteria; }
	}

	private TestSession t;
	private CATSession s;

	@BeforeEach
	void open() throws Exception
	{
		// A new session per test, so models cached by an earlier test's session are not reused.
		t = new TestSession("searcher", true);
		s = t.session;
		// Only PDM declares models and delobjcheck; Bare has no attributes.
		NamingTypeHelpTest.addAdapter(t, "<Adapter name=\"PDM\" criteriamodel=\"" + Criteria.class.getName() + "\" qryresultmodel=\""
				+ Results.class.getName() + "\" qryresultuicontroller=\"" + Controller.class.getName() + "\" delobjcheck=\"true\"/><Adapter name=\"Bare\"/>");
	}

	@AfterEach
	void close() { t.close(); }

	/**
	 * Criteria for the given adapter and type in environment E.
	 */
	private static PPRCriteria criteria(String adapter, String type)
	{
		PPRCriteria c = new PPRCriteria(2);
		c.setAdapter(adapter);
		c.setEnvironment("E");
		c.setTypeName(type);
		return c;
	}

	/**
	 * getCriteriaModel returns the same instance on a repeated call. setDefaultCaseSensitivity
	 * replaces the criteria's flag with the model's answer: Part goes from false to true, Other
	 * from true to false. When counting is unsupported, the count is -1 and not the model's 42.
	 */
	@Test
	void theAdaptersModelsAreMadeOncePerSessionAndAnswerItsCapabilities() throws Exception
	{
		assertInstanceOf(Criteria.class, PPRQueryServices.getCriteriaModel(s, "PDM"));
		assertSame(PPRQueryServices.getCriteriaModel(s, "PDM"), PPRQueryServices.getCriteriaModel(s, "PDM"));
		assertInstanceOf(Results.class, PPRQueryServices.getQueryResultModel(s, "PDM"));
		assertInstanceOf(Controller.class, PPRQueryServices.getSearchResultsUIController(s, "PDM"));
		PPRCriteria part = criteria("PDM", "Part"), other = criteria("PDM", "Other");
		part.setCaseSensitive(false);
		other.setCaseSensitive(true);
		PPRQueryServices.setDefaultCaseSensitivity(s, part, "EZQUERY");
		PPRQueryServices.setDefaultCaseSensitivity(s, other, "EZQUERY");
		assertTrue(part.isCaseSensitive() && !other.isCaseSensitive());
		assertTrue(PPRQueryServices.supportsCount(s, part) && !PPRQueryServices.supportsCount(s, other));
		assertEquals(42, PPRQueryServices.getQueryObjectsCount(s, part));
		assertEquals(-1, PPRQueryServices.getQueryObjectsCount(s, other));
		assertTrue(PPRQueryServices.isObjectValid(s, PortalUID.getPortalUID("PDM", "E", "here", "Part")));
		assertFalse(PPRQueryServices.isObjectValid(s, PortalUID.getPortalUID("PDM", "E", "gone", "Part")));
	}

	/**
	 * Asking Bare for a criteria or result model throws CATPPRAccessError, with cause message
	 * "PPRQueryServices.assertClassName". A missing controller gives null instead. Without a
	 * model, counting is reported as supported yet yields 0, and an object with id "gone" still
	 * counts as valid because no deleted-object check applies.
	 */
	@Test
	void anAdapterWithoutModelsHasNoCriteriaNoControllerAndNoDeletedCheck() throws Exception
	{
		CATPPRAccessError e = assertThrows(CATPPRAccessError.class, () -> PPRQueryServices.getCriteriaModel(s, "Bare"));
		assertEquals("PPRQueryServices.assertClassName", e.getCause().getMessage());
		assertThrows(CATPPRAccessError.class, () -> PPRQueryServices.getQueryResultModel(s, "Bare"));
		assertNull(PPRQueryServices.getSearchResultsUIController(s, "Bare"));
		assertTrue(PPRQueryServices.supportsCount(s, "Bare", "E", "Part"));
		assertEquals(0, PPRQueryServices.getQueryObjectsCount(s, criteria("Bare", "Part")), "counting supported, but no model");
		CATSession.setCurrentSession(null); // the session asked, not the thread's, is the one used
		assertTrue(PPRQueryServices.isDeletedObjectCheckSupported(s, "PDM"));
		assertFalse(PPRQueryServices.isDeletedObjectCheckSupported(s, "Bare"));
		assertTrue(PPRQueryServices.isObjectValid(s, PortalUID.getPortalUID("Bare", "E", "gone", "Part")));
	}

	/**
	 * The flag is cached in the static field _isOpennessEnabled. Clearing it by reflection before
	 * the test makes the first call read the property. The second call still returns true after
	 * the property became "false", which shows the cached value is kept. Clearing it again in
	 * finally lets later tests read the property afresh.
	 */
	@Test
	void opennessIsReadOncePerJVM() throws Exception
	{
		Field cached = PPRQueryServices.class.getDeclaredField("_isOpennessEnabled");
		cached.setAccessible(true);
		cached.set(null, null);
		try {
			System.setProperty("SearchResultsOpenness", "TRUE");
			assertTrue(PPRQueryServices.isOpennessEnabled(s));
			System.setProperty("SearchResultsOpenness", "false");
			assertTrue(PPRQueryServices.isOpennessEnabled(s));
		} finally {
			cached.set(null, null);
		}
	}

	/**
	 * The editor frame sits under a table, which sits under a results frame, which sits under the
	 * Search widget. The helper climbs these parents to find the criteria and reads and writes the
	 * filter value through the same editor. A table whose ancestors include no search widget gives
	 * null.
	 */
	@Test
	void anAdvancedFilterEditorReachesTheSearchWidgetsCriteriaAndItsTablesFilter() throws Exception
	{
		Search search = new Search(new CATDocumentManager(s, "Root"));
		search.setCriteria(criteria("PDM", "Part"));
		CATFrame editor = new CATFrame(new CATTable(new CATFrame(search, "results"), "table"), "editor");
		assertSame(search.getCriteria(), PPRSearchResultsAdvFilterEditorSupport.getCurrentCriteria(editor));
		PPRSearchResultsAdvFilterEditorSupport.setFilterValue(editor, "bolt*");
		assertEquals("bolt*", PPRSearchResultsAdvFilterEditorSupport.getCurrentFilterValue(editor));
		assertNull(PPRSearchResultsAdvFilterEditorSupport.getCurrentCriteria(new CATTable(new CATDocumentManager(s, "Other"), "alone")));
	}
}
