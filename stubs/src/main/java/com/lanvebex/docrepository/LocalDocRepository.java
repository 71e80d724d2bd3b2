/* Stand-in for the back-office document repository behind WECPersistencyIF, named under the id
   LocalRepository by resources/wec/LocalRepository.settings. Its folder is the environment value
   CATWECRepositoryPath (default target/WECRepository): an uploaded document is the file <uuid>, its
   UID PortalUID:LocalRepository/default/<uuid>/<type>?Nickname=<file name>; declared documents are
   the lines "<declared UID>=<attributes, one a line>" of declared.properties (dropped with the
   document their UID holds). queryDoc returns the declared UIDs of a type among types (null: any)
   whose attributes hold one (SEARCH_AT_LEAST_ONE) or all (SEARCH_AT_LEAST_ALL) of the blank-separated
   words of terms, or terms whole (SEARCH_EXACTLY); null when none. */
package com.lanvebex.docrepository;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.wec.WECException;
import com.lanvebex.PPRNBregistry.wec.WECServices;
import com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyIF;
import com.lanvebex.catjsystem.CATSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

public class LocalDocRepository implements WECPersistencyIF {
	public synchronized PortalUID uploadDoc(CATSession iSession, String iFileName, String iType, byte[] iData) throws WECException {
		String id = UUID.randomUUID().toString();
		try {
			Files.write(Files.createDirectories(root(iSession)).resolve(id), iData);
		} catch (IOException e) {
			throw new WECException(WECException.SAVE_FAILED, e);
		}
		PortalUID uid = PortalUID.getPortalUID("LocalRepository", "default", id, iType);
		uid.addParameter("Nickname", iFileName);
		return uid;
	}

	public synchronized byte[] loadDoc(CATSession iSession, PortalUID iUid) throws WECException {
		try {
			return Files.readAllBytes(file(iSession, iUid, WECException.RESTORE_FAILED));
		} catch (IOException e) {
			throw new WECException(WECException.RESTORE_FAILED, e);
		}
	}

	public synchronized void removeDoc(CATSession iSession, PortalUID iUid) throws WECException {
		Path file = file(iSession, iUid, WECException.DELETE_FAILED);
		Properties declared = declared(iSession);
		declared.keySet().removeIf(k -> iUid.toString().equals(PortalUID.getPortalUID((String)k).getID()));
		try {
			Files.delete(file);
		} catch (IOException e) {
			throw new WECException(WECException.DELETE_FAILED, e);
		}
		store(iSession, declared, WECException.DELETE_FAILED);
	}

	public synchronized void declareDoc(CATSession iSession, String iName, PortalUID iUid, String[] iAttributes) throws WECException {
		Properties declared = declared(iSession);
		declared.setProperty(iUid.toString(), iAttributes == null ? "" : String.join("\n", iAttributes));
		store(iSession, declared, WECException.BOOKMARK_FAILED);
	}

	public synchronized PortalUID[] queryDoc(CATSession iSession, String[] iTypes, String iTerms, int iMode) throws WECException {
		Properties declared = declared(iSession);
		List<String> words = Arrays.asList(iTerms.trim().split("\\s+"));
		Vector<PortalUID> found = new Vector<PortalUID>();
		for (String key : declared.stringPropertyNames()) {
			PortalUID uid = PortalUID.getPortalUID(key);
			List<String> attributes = Arrays.asList(declared.getProperty(key).split("\n"));
			if ((iTypes == null || Arrays.asList(iTypes).contains(uid.getType()))
					&& (iMode == WECServices.SEARCH_EXACTLY ? attributes.contains(iTerms)
						: iMode == WECServices.SEARCH_AT_LEAST_ALL ? attributes.containsAll(words) : !Collections.disjoint(attributes, words)))
				found.add(uid);
		}
		return found.isEmpty() ? null : found.toArray(new PortalUID[0]);
	}

	private static Path root(CATSession iSession) {
		return Paths.get(iSession.getEnv().getValue("CATWECRepositoryPath", "target/WECRepository"));
	}

	/** The file of one of this repository's documents, else a WECException of iReason. */
	private static Path file(CATSession iSession, PortalUID iUid, int iReason) throws WECException {
		String id = iUid == null ? null : iUid.getID();
		Path file = id == null || !id.matches("[0-9a-f-]{36}") ? null : root(iSession).resolve(id);
		if (file == null || !Files.isRegularFile(file)) throw new WECException(iReason);
		return file;
	}

	private static Properties declared(CATSession iSession) throws WECException {
		Properties declared = new Properties();
		Path file = root(iSession).resolve("declared.properties");
		if (Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				declared.load(in);
			} catch (IOException e) {
				throw new WECException(WECException.UNDEFINED, e);
			}
		}
		return declared;
	}

	private static void store(CATSession iSession, Properties iDeclared, int iReason) throws WECException {
		try (OutputStream out = Files.newOutputStream(Files.createDirectories(root(iSession)).resolve("declared.properties"))) {
			iDeclared.store(out, null);
		} catch (IOException e) {
			throw new WECException(iReason, e);
		}
	}
}
