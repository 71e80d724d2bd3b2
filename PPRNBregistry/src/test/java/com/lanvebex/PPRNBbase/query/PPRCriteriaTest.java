/*
 * Writes a PPRCriteria to XML through its XML application and reads it back with readCriteria,
 * checking that every field and the exact XML survive the trip. A second test checks that a null
 * criteria is written as empty text, which reads back as null.
 */
package com.lanvebex.PPRNBbase.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class PPRCriteriaTest {

	@Test
	void criteriaWrittenAndReadBackEqual() {
		PPRCriteria criteria = new PPRCriteria(2);
		criteria.setAdapter("Docs");
		criteria.setEnvironment("PRODUCT");
		criteria.setTypeName("Part");
		criteria.setCaseSensitive(true);
		criteria.setMultiOperator("OR");
		criteria.setSearchString("pump*");
		// The context label holds <, & and a double quote, so this checks that XML escaping keeps
		// the label text unchanged.
		criteria.addContext(new PPRCriteriaContext("Project <X> & \"Y\""));
		criteria.addCondition(new PPRCriteriaCondition("Name", "=", "A*"));
		criteria.addCondition(new PPRCriteriaCondition("Size", ">", "3"));

		String xml = PPRCriteria.getXmlApplication().getXml(criteria, false);
		PPRCriteria read = PPRCriteria.readCriteria(new StringReader(xml));

		assertEquals(2, read.getSearchType());
		assertEquals("Docs/PRODUCT/Part/true/OR", read.getAdapter() + "/" + read.getEnvironment() + "/" + read.getTypeName() + "/" + read.isCaseSensitive() + "/" + read.getMultiOperator());
		assertEquals("pump*", read.getSearchString());
		assertEquals(1, read.getNumContexts());
		assertEquals("Project <X> & \"Y\"", read.getContextAt(0).getRootLabel());
		assertEquals(2, read.getNumConditions());
		PPRCriteriaCondition second = read.getConditionAt(1);
		assertEquals("Size > 3", second.getAttributeName() + " " + second.getOperator() + " " + second.getOperand());
		// Writing the read-back object must give the same XML, so nothing is lost, reordered or
		// added on the way.
		assertEquals(xml, PPRCriteria.getXmlApplication().getXml(read, false));
	}

	@Test
	void noCriteriaStoredAsEmptyTextAndReadBackAsNull() {
		// A null criteria writes "", and readCriteria turns that empty text into null rather than
		// an empty criteria.
		String none = PPRCriteria.getXmlApplication().getXml(null, false);
		assertEquals("", none);
		assertNull(PPRCriteria.readCriteria(new StringReader(none)));
	}
}
