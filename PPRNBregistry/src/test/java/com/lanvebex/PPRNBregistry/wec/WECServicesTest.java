/*
 * Runs WECServices end to end against a repository rooted in a new temporary directory for each
 * test. Containers built by the wec helper are saved, sometimes also bookmarked, and then read
 * back as stored XML or restored. They are also queried by metadata words and deleted. Each test
 * opens its own TestSession and sets the repository path before it runs, and closes the session
 * afterwards. Counting repository files shows how many documents a save or delete leaves behind.
 */
package com.lanvebex.PPRNBregistry.wec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.TestSession;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyFactory;
import com.lanvebex.catjsystem.CATSession;

/** WEC documents saved, restored, queried and deleted through the shipped LocalRepository. */
class WECServicesTest
{
	private TestSession t;
	private CATSession s;

	@BeforeEach
	void open() throws Exception
	{
		t = new TestSession("wecuser", false);
		s = t.session;
		// The path is a JVM-wide system property, so every test starts with an empty directory.
		// Tests running in parallel in one JVM would overwrite each other's path.
		System.setProperty("CATWECRepositoryPath", Files.createTempDirectory("wecrepo").toString());
	}

	@AfterEach
	void close() { t.close(); }

	/**
	 * Builds a container whose description is "about <name>", which later assertions check.
	 * Specifications and results may be null and are set through the session.
	 */
	private WEC wec(String type, String name, byte[] specs, byte[] results, String... meta) throws Exception
	{
		WEC w = new WEC(type);
		w.setName(name);
		w.setDescription("about " + name);
		w.setMetadata(meta);
		w.setSpecifications(s, specs);
		w.setResults(s, results);
		return w;
	}

	/** The XML document a wec UID stands for, as stored. */
	private String stored(PortalUID id) throws Exception
	{
		// Rebuilds the UID from its id string before loading. The stored bytes are decoded as
		// UTF-8 so they can be checked with substrings and regexes.
		return new String(WECPersistencyFactory.getWECPersistency(s).loadDoc(s, PortalUID.getPortalUID(id.getID())), StandardCharsets.UTF_8);
	}

	@Test
	void saveStoresTheContainerAsXMLUnderAWecUID() throws Exception
	{
		PortalUID id = WECServices.saveWEC(s, wec("svc", "first", "in".getBytes(), null, "alpha"));
		assertEquals("wec", id.getAdapter());
		assertEquals("svc", id.getType());
		assertEquals("first", id.extractParameters().get("Nickname"));
		String xml = stored(id);
		assertTrue(xml.contains("<WEC") && xml.contains("first") && xml.contains("<Description>about first</Description>")
				&& xml.contains("<Meta>alpha</Meta>"), xml);
		// A plain save should not make the container findable. queryWEC returns null, not an empty
		// array, when nothing matches.
		assertNull(WECServices.queryWEC(s, new String[] { "svc" }, "alpha", WECServices.SEARCH_AT_LEAST_ONE), "saved, not bookmarked");
	}

	@Test
	void restoreGivesBackALargeSpecification() throws Exception
	{
		// 5000 bytes is far above the 1024-byte inline limit checked below, so this content is
		// stored apart. (byte)i cycles through all 256 byte values.
		byte[] specs = new byte[5000];
		for (int i = 0; i < specs.length; i++) specs[i] = (byte)i;
		PortalUID id = WECServices.saveWEC(s, wec("svc", "big", specs, "done".getBytes(), "m1", "m2"));
		// Passes the UID through its string form, as a caller holding only the text would.
		WEC w = WECServices.restoreWEC(s, PortalUID.getPortalUID(id.toString()));
		assertEquals("svc", w.getType());
		assertEquals("big", w.getName());
		assertEquals("about big", w.getDescription());
		assertArrayEquals(new String[] { "m1", "m2" }, w.getMetadata());
		assertArrayEquals(specs, w.getSpecifications(s));
		assertArrayEquals("done".getBytes(), w.getResults(s));
	}

	@Test
	void queryFindsBookmarkedContainersByMetadata() throws Exception
	{
		PortalUID ab = WECServices.saveAndBookmarkWEC(s, wec("svc", "ab", null, null, "alpha", "beta"));
		PortalUID bg = WECServices.saveAndBookmarkWEC(s, wec("svc", "bg", null, null, "beta", "gamma"));
		WECServices.saveAndBookmarkWEC(s, wec("other", "og", null, null, "gamma"));
		String[] svc = { "svc" };
		// The containers are ab {alpha, beta} and bg {beta, gamma} of type svc, and og {gamma} of
		// type other. Restricting to svc leaves only bg for "gamma". "alpha gamma" with
		// at-least-one matches ab and bg, which makes 2. With at-least-all, only ab carries both
		// "beta" and "alpha", and word order does not matter.
		assertEquals(Arrays.asList(bg.toString()), names(WECServices.queryWEC(s, svc, "gamma", WECServices.SEARCH_AT_LEAST_ONE)));
		assertEquals(2, WECServices.queryWEC(s, svc, "alpha gamma", WECServices.SEARCH_AT_LEAST_ONE).length);
		assertEquals(Arrays.asList(ab.toString()), names(WECServices.queryWEC(s, svc, "beta alpha", WECServices.SEARCH_AT_LEAST_ALL)));
		// With SEARCH_EXACTLY the whole string must match as one metadata value. "alpha beta" is
		// no single word of any container, so the result is null, while "alpha" matches ab alone.
		assertNull(WECServices.queryWEC(s, svc, "alpha beta", WECServices.SEARCH_EXACTLY));
		WEC found = WECServices.restoreWEC(s, WECServices.queryWEC(s, svc, "alpha", WECServices.SEARCH_EXACTLY)[0]);
		assertEquals("ab", found.getName());
	}

	private static java.util.List<String> names(PortalUID[] ids)
	{
		return Arrays.stream(ids).map(PortalUID::toString).toList();
	}

	@Test
	void deleteRemovesTheContainerItsDocumentsAndItsBookmark() throws Exception
	{
		PortalUID id = WECServices.saveAndBookmarkWEC(s, wec("svc", "gone", new byte[2000], new byte[3000], "delta"));
		// Both contents exceed 1024 bytes, so three documents are expected: the container plus its
		// two external contents.
		assertEquals(3, docs());
		WECServices.deleteWEC(s, id);
		assertEquals(0, docs());
		// Null types searches without a type filter. The metadata word still finds nothing, so the
		// bookmark must be gone too.
		assertNull(WECServices.queryWEC(s, null, "delta", WECServices.SEARCH_AT_LEAST_ONE));
	}

	@Test
	void aSmallContentReplacesALargeOneAndItsDocument() throws Exception
	{
		WEC w = wec("svc", "shrunk", new byte[5000], new byte[4000]);
		WECServices.saveWEC(s, w);
		w.setSpecifications(s, "small-spec".getBytes());
		w.setResults(s, "small-result".getBytes());
		WEC back = WECServices.restoreWEC(s, WECServices.saveWEC(s, w));
		assertArrayEquals("small-spec".getBytes(), back.getSpecifications(s));
		assertArrayEquals("small-result".getBytes(), back.getResults(s));
		// After the second save with small contents, only two documents should remain. So the
		// external documents from the large contents must have been removed.
		assertEquals(2, docs(), "the two containers' documents alone");
	}

	private long docs() throws Exception
	{
		try (var files = Files.list(java.nio.file.Paths.get(System.getProperty("CATWECRepositoryPath")))) {
			// Leaving out declared.properties makes the count the number of stored documents
			// alone.
			return files.filter(f -> !f.getFileName().toString().equals("declared.properties")).count();
		}
	}

	@Test
	void aDeletedContainerFailsToRestoreAndIsNoValidObject() throws Exception
	{
		PortalUID id = WECServices.saveWEC(s, wec("svc", "obj", null, null));
		// The "wec" query model should expose a saved container as a valid object whose Name and
		// Description match the container.
		PPRObjectModelIF object = PPRQueryServices.getQueryResultModel(s, "wec").getObject(s, id.toString());
		assertTrue(object.isObjectValid());
		assertEquals("obj", object.getObjectAttributeValue("Name"));
		assertEquals("about obj", object.getObjectAttributeValue("Description"));
		WECServices.deleteWEC(s, id);
		// Restoring a deleted UID should throw a WECException with reason RESTORE_FAILED, not
		// return null.
		WECException e = assertThrows(WECException.class, () -> WECServices.restoreWEC(s, id));
		assertEquals(WECException.RESTORE_FAILED, e.getReasonCode());
		assertFalse(PPRQueryServices.getQueryResultModel(s, "wec").getObject(s, id.toString()).isObjectValid());
	}

	@Test
	void contentUpTo1024BytesIsInlinedAndLargerIsStoredApart() throws Exception
	{
		// 1024 bytes is the largest content expected inline, and 1025 the smallest expected to be
		// stored apart. The large array keeps its default zero bytes.
		byte[] small = new byte[1024], large = new byte[1025];
		Arrays.fill(small, (byte)'s');
		PortalUID id = WECServices.saveWEC(s, wec("svc", "sizes", small, large));
		String xml = stored(id);
		// (?s) lets "." match line breaks, so the pattern can span the whole multi-line XML. The
		// specification's content sits inside the Content element, while the result's element
		// holds a PortalUID reference instead.
		assertTrue(xml.matches("(?s).*<Content id=\"specification\" storage=\"internal\">c3Nz.*"), xml);
		assertTrue(xml.matches("(?s).*<Content id=\"result\" storage=\"external\">PortalUID:.*"), xml);
		WEC w = WECServices.restoreWEC(s, id);
		assertArrayEquals(small, w.getSpecifications(s));
		assertArrayEquals(large, w.getResults(s));
	}
}
