/*
 * Renders three attributes of a stub object into a frame through PPRAttrLayoutUtils and checks the
 * widgets and grid constraints it builds. The session install first registers adapter CDA and an
 * AttrTitle catalog entry "{0} :", which gives each label its " :" suffix, and the object's UID
 * selects the default PPRObjectLayoutImpl. Plain text becomes a CATLongText. A value holding a
 * PortalUID string becomes a CATLink titled by that UID's Nickname and shown with Shortcut.gif,
 * and a URL becomes a CATLiveLabel keyed by the address. Following the link stores the target UIDs
 * as a volatile session property and pushes a properties-open entry on the root's stack.
 */
package com.lanvebex.PPRNBregistry.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTabRenderingIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributeDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributesDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.implementation.PPRObjectLayoutImpl;
import com.lanvebex.PPRNBregistry.services.layout.PPRObjectLayoutServices;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLink;
import com.lanvebex.catjdialog.CATLiveLabel;
import com.lanvebex.catjdialog.CATLongText;
import com.lanvebex.catjsystem.CATSession;

/** J3: an object's attributes rendered into a frame through the default object layout. */
class PPRAttrLayoutUtilsTest {

	/** An object of adapter CDA whose attribute values are held in a table. */
	static class Part implements PPRObjectModelIF {
		/**
		 * Both value getters read this one table, so internal and display values are the same
		 * object.
		 */
		final Hashtable values = new Hashtable();
		/**
		 * Returns null because the definitions are handed to renderAttrsInFrame directly.
		 */
		public PPRAttributesDefinitionIF getAttributesDefinition(CATSession s, String tab) { return null; }
		public Object getObjectAttributeInternalValue(String name) { return values.get(name); }
		public Object getObjectAttributeValue(String name) { return values.get(name); }
		public boolean isObjectValid() { return true; }
		public String getObjectID() { return "p1"; }
		/**
		 * Adapter CDA must match the adapter written to InstalledAdapters.xml, since the layout is
		 * looked up by this UID.
		 */
		public PortalUID getPortalUID() { return PortalUID.getPortalUID("CDA", "B2", "p1", "Part"); }
		public PPRTabRenderingIF getTabRendering(CATSession s) { return null; }
	}

	@Test
	void rendersLabelsAndValuesInAGridWithALinkToAReferencedObject() throws Exception {
		try (TestSession t = new TestSession("layuser", true)) {
			t.write("InstalledAdapters.xml", "<InstalledAdapters><Adapter name=\"CDA\" listicon=\"TRUE\"/></InstalledAdapters>");
			t.write("msgcatalog/PPRAttributesCriteriaView.CATNls", "AttrTitle={0} :");
			PortalUID owner = PortalUID.getPortalUID("CDA", "B2", "u7", "User");
			owner.addParameter("Nickname", "Ann");
			Part part = new Part();
			part.values.put("Name", "Bolt");
			part.values.put("Owner", owner.toString());
			part.values.put("Site", "http://example.com/bolt");
			PPRAttributesDefinition defs = new PPRAttributesDefinition(3);
			// Definitions keep the order they are added in, which sets the child names: the first
			// value is named "Value" with no index, later ones "Value1" and "Value2", while labels
			// are "Label0" to "Label2".
			defs.add(new PPRAttributeDefinition(new PPRNLSString("Name", "Name"), 0));
			// The assertions below show Owner rendered as a link and Site, defined with 11,
			// rendered as a live label.
			defs.add(new PPRAttributeDefinition(new PPRNLSString("Owner", "Owned by"), 32));
			defs.add(new PPRAttributeDefinition(new PPRNLSString("Site", "Site"), 11));
			CATDocumentManager root = new CATDocumentManager(t.session, "Root");
			CATFrame frame = new CATFrame(root, "attrs");

			PPRAttrLayoutUtils.renderAttrsInFrame(t.session, part, defs, frame);

			assertTrue(PPRObjectLayoutServices.getObjectLayout(t.session, part.getPortalUID()) instanceof PPRObjectLayoutImpl);
			assertEquals("Name :", frame.getChild("Label0").getTitle());
			assertEquals("Bolt", ((CATLongText) frame.getChild("Value")).getTitle());
			assertEquals("Owned by :", frame.getChild("Label1").getTitle());
			assertEquals("GC(2,0,1,1,1,0)", frame.getConstraints(frame.getChild("Label1")).toString());
			CATLink link = (CATLink) frame.getChild("Value1");
			assertEquals("GC(3,0,1,1,1,1)", frame.getConstraints(link).toString());
			assertEquals("Ann", link.getTitle());
			assertEquals("Shortcut.gif", link.getImage());
			// The live label keeps the URL as its key rather than as its title.
			assertEquals("http://example.com/bolt", ((CATLiveLabel) frame.getChild("Value2")).getKey());
			assertEquals("GC(1,1,1,1,1,1)", frame.getConstraints(frame.getChild("Value2")).toString());
			assertEquals(1, frame.getColumnResizable(3));

			// navigate acts on the owner UID taken from the link's value.
			link.navigate();
			// The stored UIDs are an array, and the owner's UID comes first.
			assertEquals(owner.toString(), ((PortalUID[]) t.session.getVolatileProperty("PortalUIDs"))[0].toString());
			// The first stack entry names the command "pprPropertiesOpen" and the volatile
			// property it reads.
			assertArrayEquals(new String[] { "pprPropertiesOpen", "PortalUIDs" }, root.getStack().get(0));
		}
	}
}
