/*
 * Checks the date and number format option page against a fresh TestSession per case, closed by
 * try-with-resources. The page lists three date patterns with the first selected and "#,##0.###"
 * as the number pattern. Choosing a pattern only rewrites its sample label, and nothing reaches
 * the PPRNavigator repository until the option is submitted. A pattern that does not parse shows
 * an error text and is not stored, so the last valid choice is what gets saved.
 */
package com.lanvebex.PPRNBregistry.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATSetting;

/** J1: the date and number format option page (shipped view and catalog). */
class PPRAdmInfoFormatPrefsTest {

	/**
	 * The view "PPRAdmInfoFormatPrefs" must name PPRAdmInfoFormatPrefs as its controller, or the
	 * cast throws; fireCreate runs first so the combos and labels the tests read are in place.
	 */
	private static PPRAdmInfoFormatPrefs open(TestSession t) {
		CATUserDialog page = new CATUserDialog(new CATDocumentManager(t.session, "Root"), "formats", "PPRAdmInfoFormatPrefs");
		page.fireCreate();
		return (PPRAdmInfoFormatPrefs) page.getController();
	}

	/**
	 * Reads the saved value with a null default, so null means no value has been stored for that
	 * key.
	 */
	private static String stored(TestSession t, String key) throws Exception {
		return new CATSetting(t.session.getEnv(), false).getString("PPRNavigator", key, null);
	}

	@Test
	void listsFormatsShowsSamplesAndStoresTheChoiceOnApply() throws Exception {
		try (TestSession t = new TestSession("fmtuser", false)) {
			PPRAdmInfoFormatPrefs page = open(t);
			assertArrayEquals(new String[] { "yyyy/MM/dd HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd" }, page._cbDate.getItems());
			assertEquals(0, page._cbDate.getSelectionIndex());
			assertEquals("#,##0.###", page._cbNumber.getSelection());

			page._cbDate.select("yyyy-MM-dd");
			// The sample is today's date in the chosen pattern, so only its shape is matched.
			assertTrue(page._lblDateSample.getTitle().matches("Date only: \\d{4}-\\d\\d-\\d\\d"), page._lblDateSample.getTitle());
			page._cbNumber.select("0.00");
			assertEquals("Two decimals: " + new java.text.DecimalFormat("0.00").format(1024.5), page._lblNumberSample.getTitle());
			// Selecting alone stores nothing.
			assertEquals(null, stored(t, "DateFormat"));

			page._option.submit();
			assertEquals("yyyy-MM-dd", stored(t, "DateFormat"));
			assertEquals("0.00", PPRInfoFormatPrefs.getNumberFormatPattern(t.session));
		}
	}

	@Test
	void aBadPatternShowsTheErrorAndKeepsTheStoredOne() throws Exception {
		try (TestSession t = new TestSession("fmtuser", false)) {
			PPRAdmInfoFormatPrefs page = open(t);
			page._cbDate.select("dd/MM/yyyy HH:mm");
			// SimpleDateFormat has no pattern letter Q, so this pattern is rejected, and "#.#.#"
			// below is rejected by DecimalFormat for its repeated decimal point.
			page._cbDate.select("yyyy QQ");
			assertEquals("Invalid date format", page._lblDateSample.getTitle());
			page._cbNumber.select("#.#.#");
			assertEquals("Invalid number format", page._lblNumberSample.getTitle());
			page._option.submit();
			// The valid date pattern chosen before the bad one is saved, while the number format
			// was never valid and stays unset.
			assertEquals("dd/MM/yyyy HH:mm", stored(t, "DateFormat"));
			assertEquals(null, stored(t, "NumberFormat"));
		}
	}
}
