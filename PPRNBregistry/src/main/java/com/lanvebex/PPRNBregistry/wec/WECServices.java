package com.lanvebex.PPRNBregistry.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyFactory;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * The WECServices API provides convinient methods to :
 * <UL>
 * <LI>save a WEC to the Portal</LI>
 * <LI>save and bookmark a WEC to the Portal</LI>
 * <LI>restore a WEC from the Portal</LI>
 * <LI>delete a WEC previously saved</LI>
 * <LI>query the Portal to retrieve WEC previously saved</LI>
 * </UL>
 */
public class WECServices
{
	//---------------------------------------------------------------------------------------------
	// CONSTANTS.
	//---------------------------------------------------------------------------------------------
	/**
	 * Use this token if you want to make queries matching one or more keywords (but not all of them !).
	 */
	public final static int SEARCH_AT_LEAST_ONE = 0;
	/**
	 * Use this token if you want to make queries matching all keywords (but may be others).
	 */
	public final static int SEARCH_AT_LEAST_ALL = 1;
	/**
	 * Use this token if you want to make queries matching exactly all presented tokens, no more, no less.
	 */
	public final static int SEARCH_EXACTLY = 2;

	/**
	 * The XML file header.
	 */
	private final static String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n";

	//---------------------------------------------------------------------------------------------
	// STATIC METHODS.
	//---------------------------------------------------------------------------------------------
    /**
     * Save the specified container to the Portal. This method actually saves the XML description of the WEC.
     * 
     * @param session the CATSession
     * @param w the Workbench Encapsulated Container to store
     * @exception WECException reporting at least, and in such case, the type of error which has occurred
     * @return the PortalUID corresponding to the XML document that was just stored,
     */
	public static PortalUID saveWEC(CATSession session, WEC w) throws WECException
	{
		return saveWEC(session, w, false);
	}

    /**
     * Save the specified container to the Portal and bookmark it in the database. This method is actually invoking
     * the {@link com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyFactory#declareDoc}. Look at
     * this method description for more informations about potential Portal access errors.
     * 
     * @param session the CATSession
     * @param w the Workbench Encapsulated Container to store and bookmark
     * @exception WECException reporting at least, and in such case, the type of error which has occurred
     * @return the PortalUID corresponding to the XML document that was just stored,
     * or <code>null</code> if the storage has failed.
     */
	public static PortalUID saveAndBookmarkWEC(CATSession session, WEC w) throws WECException
	{
		return saveWEC(session, w, true);
	}

    /**
     * Restore a previously saved WEC. The PortalUID must be related to the "wec" adapter. 
     * This method provides access to WEC container
     * independly to any Workbench session, contrary to other services (the {@link #saveWEC} methods).
     * 
     * @param session the CATSession
     * @param id the PortalUID of the WEC to restore
     * @exception WECException describing any unexpected problem having occured.
     * @return the CATWEC restored from the Portal, null if no File associated to PortalUID
     */
	public static WEC restoreWEC(CATSession session, PortalUID id) throws WECException
	{
		// Only ids of the "wec" adapter are handled. Any other id, or one without an inner id,
		// returns null without reaching the Portal.
		if (id == null || !WEC.ADAPTER_NAME.equals(id.getAdapter()) || id.getID() == null)
			return null;

		// The wec id carries the string of the stored XML document's PortalUID, as built in
		// saveWEC, so it is parsed back to address that document directly.
		PortalUID pid = PortalUID.getPortalUID(id.getID());
		byte[] bytes = WECPersistencyFactory.getWECPersistency(session).loadDoc(session, pid);
		if (bytes == null)
			return null;

		WEC w = null;
		Reader reader = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		try {
			// Must match the UTF-8 encoding that saveWEC writes and declares in XML_HEADER.
			reader = new InputStreamReader(bais, "UTF8");
		} catch(UnsupportedEncodingException e) {
			// cannot occur !
			throw new WECException(WECException.INVALID_FORMAT, e);
		}
		CATXMLNode node = CATXMLNode.createNode(reader);

	// Create the WEC from the Node considering the good version to use is always the latest
		if (node != null) {
			w = WEC.importFromXMLDocument(node);
		}
		return w;
	}

    /**
     * Delete a previously saved WEC Container. Use this method with care as the container will be permanently
     * deleted. If the container contain linked files, they are also destroyed. Only, The PortalUID id must be 
     * related to the {@link com.lanvebex.PPRNBregistry.wec.WEC#ADAPTER_NAME} adapter,
     * 
     * @param session the CATSession
     * @param id the PortalUID of the docuement to remove
     * @exception WECException describing any unexpected problem having occured.
     */
	public static void deleteWEC(CATSession session, PortalUID id) throws WECException
	{
		if (id == null || !WEC.ADAPTER_NAME.equals(id.getAdapter()) || id.getID() == null)
			return;

		PortalUID pid = PortalUID.getPortalUID(id.getID());

		if (pid == null)
			return;

		// The container is restored only to learn its linked specification and result documents.
		// Without it, cleanup would have no ids to remove.
		WEC w = restoreWEC(session, id);

		if (w == null)
			return;

		// Linked documents are removed before the XML document itself, so if cleanup throws, the
		// container remains and can still be restored.
		w.cleanup(session);
		WECPersistencyFactory.getWECPersistency(session).removeDoc(session, pid);
	}

	/**
	 * Execute a query on the Portal. These registered documents must have been bookmarked to be used for queries.
     * 
     * @param session the CATSession
     * @param product a String array representing the CATProduct used to implement the current service.
     * @param query a query destining to the Vault database represented as a String
     * @param queryMode specifies how to apply the provided <code>query</code> to WEC metadata.<ul>
     * <li>{@link #SEARCH_AT_LEAST_ONE}, the query keywords specified as parameter here are split, and a search is done on a list of free keywords : results matched on one of the keywords are returned,</li>
     * <li>{@link #SEARCH_AT_LEAST_ALL}, the query keywords specified as parameter here are split, and a search is done on a list of free keywords : results matched on several keywords are returned,</li>
     * <li>{@link #SEARCH_EXACTLY}, the query string is used as a specific pattern as is, no processing are done to handle the search map. For example : <br>"component1 component2 (component3 OR component4)" query match exactly the same string. The results will be result matching one of more of the argument.</li></ul>
     * @return an array of PortalUID identifying the found WECs or null if there is no result.
     * @exception WECException indicating any error which occured during the query process.
	 */
	public static PortalUID[] queryWEC(CATSession session, String[] product, String query, int queryMode) throws WECException
	{
		return WECPersistencyFactory.getWECPersistency(session).queryDoc(session, product, query, queryMode);
	}

	//---------------------------------------------------------------------------------------------
	// PRIVATE METHODS.
	//---------------------------------------------------------------------------------------------
    /**
     * Save the WEC to the Portal, and bookmark it if wanted.
     * 
     * @param session the CATSession
     * @param w the Workbench Encapsulated Container to store
     * @param andBookmark indicates if the added Portal document must be registered in the database.
     * @exception WECException describing any unexpected problem having occured.
     * @return the PortalUID corresponding to the XML document that was just stored,
     */
	private static PortalUID saveWEC(CATSession session, WEC w, boolean andBookmark) throws WECException
	{
		// A null container is neither exported nor uploaded.
		if (w == null) return null;

		CATXMLNode node = WEC.exportToXMLDocument(session, w);
		Writer writer = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = null;
		
		try {
			// The writer is flushed and closed before toByteArray; otherwise characters still
			// buffered in the writer would be missing from the uploaded bytes.
			writer = new OutputStreamWriter(baos, "UTF8");
			// The header declares UTF-8 to match the writer's encoding, which restoreWEC also uses
			// to read it back.
			writer.write(XML_HEADER);
			node.streamNode(writer);
			writer.write("\r\n"); 
			writer.flush();
			writer.close();
			baos.close();
			bytes = baos.toByteArray();
		} catch(IOException e) {
			// cannot happen !
			throw new WECException(WECException.INVALID_FORMAT, e);
		}
		// upload the XML document to persistency layer.
		PortalUID res = WECPersistencyFactory.getWECPersistency(session).uploadDoc(session, w.getName(), w.getType(), bytes);

		// The stored document's id string is embedded in a "wec" adapter PortalUID together with
		// the type and a Nickname parameter holding the name. restoreWEC and deleteWEC parse
		// getID() back to reach that document.
		PortalUID portalUIDForSvc = null;
		if (res != null) {
			portalUIDForSvc = PortalUID.getPortalUID(WEC.ADAPTER_NAME, "default", res.toString(), w.getType());
			portalUIDForSvc.addParameter("Nickname", w.getName());
		}
		// bookmark the document if requested.
		if (portalUIDForSvc != null && andBookmark) {
			// Bookmarking happens only after a successful upload. A null upload result returns
			// null and declares nothing.
			WECPersistencyFactory.getWECPersistency(session).declareDoc(session, w.getName(), portalUIDForSvc, w.getMetadata());
		}
		return portalUIDForSvc;
	}

}
