package com.lanvebex.PPRNBregistry.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;

/** J2: attribute values as display text, by the session's formats and the shipped catalog. */
class PPRAttrValueUtilsTest {

	private static String value(CATSession s, int type, Object value) { return PPRAttrValueUtils.getAttrStringValue(s, type, value); }

	@Test
	void formatsValuesByTheSessionsStoredFormats() throws Exception {
		try (TestSession t = new TestSession("valuser", false)) {
			CATSetting setting = new CATSetting(t.session.getEnv(), false);
			setting.setString("PPRNavigator", "DateFormat", "dd.MM.yyyy", 0);
			setting.setString("PPRNavigator", "NumberFormat", "0.00", 0);
			setting.saveRepo("PPRNavigator");
			assertEquals("05.03.2024", value(t.session, 10, "2024-03-05"));
			assertEquals(new DecimalFormat("0.00").format(2.5), value(t.session, 4, new Double(2.5)));
			assertEquals("Yes", value(t.session, 3, Boolean.TRUE));
			assertEquals("dd.MM.yyyy", PPRInfoFormatPrefs.getDateFormatPattern(t.session));
			assertEquals("Linux", PPRInfoFormatPrefs.getOSFormatNls("linux", t.session));
			assertEquals("(unset)", PPRInfoFormatPrefs.getUnsetValueNls(t.session));
		}
	}

	@Test
	void eachAttributeType() throws Exception {
		try (TestSession t = new TestSession("valuser", false)) {
			CATSession s = t.session;
			NumberFormat n = new DecimalFormat("#,##0.###");
			assertEquals("", value(s, 10, null));
			// 3 boolean: Boolean or text, "true" in any case
			assertEquals("Yes", value(s, 3, "TRUE"));
			assertEquals("No", value(s, 3, "maybe"));
			// 10 date: Date, "yyyy-MM-dd-HH.mm.ss", "yyyy-MM-dd"; other text gives ""
			assertEquals("2024/03/05 14:30:00", value(s, 10, "2024-03-05-14.30.00"));
			assertEquals("2024/03/05 00:00:00", value(s, 10, "2024-03-05"));
			assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(0)), value(s, 10, new Date(0)));
			assertEquals("", value(s, 10, "05/03/2024"));
			// 1 int, 4 double, 5 float: by the number format; an int that does not parse gives "",
			// a double or float that is not one shows as is
			assertEquals(n.format(1234567), value(s, 1, "1234567"));
			assertEquals("", value(s, 1, "1.5"));
			assertEquals(n.format(1234.5678), value(s, 4, "1234.5678"));
			assertEquals(n.format(2.25), value(s, 5, new Float(2.25f)));
			assertEquals("7", value(s, 5, new Integer(7)));
			// 17 int list, int[] or Integer[], joined by ", "
			assertEquals("1, " + n.format(2000), value(s, 17, new int[] { 1, 2000 }));
			assertEquals("1, " + n.format(2000), value(s, 17, new Integer[] { 1, 2000 }));
			assertEquals("", value(s, 17, "1,2"));
			// any other type: text, String[] joined by ", ", else toString
			assertEquals("a, b", value(s, 0, new String[] { "a", "b" }));
			assertEquals("12", value(s, 0, new StringBuffer("12")));
		}
	}
}
