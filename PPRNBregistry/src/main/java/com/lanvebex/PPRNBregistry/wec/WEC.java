package com.lanvebex.PPRNBregistry.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyFactory;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Workbench Encapsulated Container, this is the container for portal service. A WEC contains two byte arrays : 
 * <UL>
 * <LI>a specifications byte array, filled by inputs parameter of the service.</LI>
 * <LI>a result byte array, filled by service result of the service.</LI>
 * </UL>
 * When saved, small byte array ( size up to {@link com.lanvebex.PPRNBregistry.wec.WEC#MAX_SIZE_FOR_INTERNAL}
 * bytes) are inserted inside the XML file corresponding to the WEC itself. In that case, the Portalid id :<BR>
 * <CODE>id=wec:default:identifiant:portaltype:Nickname=nomdudoc</CODE><BR>
 * If byte arrays are bigger, they are stored in a separated document with the Portal. In that case, the Portal id 
 * will first point on the wec document, than containing references to result and specification of the document,
 * as <code>Content</code> elements with <code>storage="external"</code>.
 */
public class WEC
{
	//---------------------------------------------------------------------------------------------
	// CONSTANTS.
	//---------------------------------------------------------------------------------------------
	/**
	 * The size constant
	 */
	public final static int MAX_SIZE_FOR_INTERNAL = 1024;

	/**
	 * Reference the PortalAdapter associated
	 */
	public final static String ADAPTER_NAME = "wec";

	/**
	 * Appended to the service type to form the mimetype of a separate specifications document,
	 * e.g. type "svc" gives "svc.wec-specifications".
	 */
	private final static String SPECIFICATIONS_MIMETYPE = "wec-specifications";

	/**
	 * Appended to the service type for a separate results document, e.g. "svc.wec-results".
	 */
	private final static String RESULTS_MIMETYPE = "wec-results";
	
	//---------------------------------------------------------------------------------------------
	// INSTANCE MEMBERS.
	//---------------------------------------------------------------------------------------------
	/*
	 * The type of this container, declared at creation and which cannot be modified.
	 */
	private String type;		

    /*
     * The name of the container, as a string.
     */
	private String name;		

    /*
     * The description of the container, as a string.
     */
	private String description; 

    /*
     * An array of strings used as metadata associated to the container.
     */
	private String[] metadata;

	private PortalUID specID;   		// The PortalUID of specifications, if the field is stored to a separate document.
	private byte[] specStorage;  		// The array of bytes representing the specifications (saved inside the XML file or separatly, 
	        					 		// in a specifications file).
	private boolean needSpecCommit = false;  // True when the specifications have been set and not yet committed.

	private PortalUID resultID;    		// The PortalUID of results, if the field is stored to a separate document.
	private byte[] resultStorage;  		// The array of bytes representing the result (saved inside the XML file or separatly, 
	        					   		// in a results file).
	private boolean needResultCommit = false;  // True when the results have been set and not yet committed.

	//---------------------------------------------------------------------------------------------
	// CONSTRUCTOR.
	//---------------------------------------------------------------------------------------------
	/**
	 * Create a new WEC of the given type.
	 * 
	 * @param t the type of the implemented service, specified a priori
	 * @exception WECException if the type parameter is null or empty
	 */
	public WEC(String t) throws WECException 
	{
		// The type is fixed here and has no setter, so every WEC holds a non-empty type. This
		// check also makes importFromXMLDocument reject a document without a type attribute.
		if (t != null && t.length() > 0) type = t;
		else throw new WECException(WECException.INVALID_TYPE);
	}

	/**
	 * Return the service type, passed as a parameter of the public constructor.
	 * @return a String representing the type of the implemented service
	 */
	public String getType() {
		return type;
	}

	//---------------------------------------------------------------------------------------------
	// METHODS.
	//---------------------------------------------------------------------------------------------
	/**
	 * Set the name of the container.
	 * 
	 * @param s the new name
	 */
	public void setName(String s) {
		name = s;
	}

	/**
	 * Get the name of the container.
	 * @return a String containing the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the description of the container.
	 * 
	 * @param s the new description to set
	 */
	public void setDescription(String s) {
		description = s;
	}

	/**
	 * Set metadata of the container.
	 * 
	 * @param md the String array used as a metadata
	 */
	public void setMetadata(String[] md) {
		// The caller's array itself is stored, so later changes to it are seen on export.
		metadata = md;
	}

	/**
	 * Get the description of the container.
	 * @return description as a String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Get metadata of the container.
	 * 
	 * @return metadata as a String array
	 */
	public String[] getMetadata() {
		return metadata;
	}

    /**
     * Set the specifications byte array.
     * 
     * @param session  the CATSession
     * @param arrayOfSpecs the specifications stored as a byte array
     * @exception WECException containing a reason code.
     */
	public void setSpecifications(CATSession session, byte[] arrayOfSpecs) throws WECException
	{
		// Nothing is uploaded here. The array is kept as given, not copied, and commit sends it to
		// the Portal only if it is longer than MAX_SIZE_FOR_INTERNAL. A null array sets the flag,
		// but commit then uploads nothing.
		specStorage = arrayOfSpecs;
		needSpecCommit = true;
	}

	/**
	 * Set the results byte array.
	 * 
	 * @param session  the CATSession
	 * @param arrayOfResults the results stored as a byte array
	 * @exception WECException containing a reason code.
	 */
	public void setResults(CATSession session, byte[] arrayOfResults) throws WECException
	{
		// Same deferred handling as setSpecifications: the upload, if any, happens in commit.
		resultStorage = arrayOfResults;
		needResultCommit = true;
	}

	
	/**
	 * Get the specifications byte array.
	 * 
	 * @param session  the CATSession
	 * @exception WECException containing a reason code.
	 * @return the byte array containing the specifications
	 */
	public byte[] getSpecifications(CATSession session) throws WECException
	{
		// Lazy load: an externally stored array is fetched on first access and then cached in
		// specStorage, so later calls do not reach the Portal. Returns null when neither bytes nor
		// an id are known.
		if (specStorage == null && specID != null) {
			specStorage = WECPersistencyFactory.getWECPersistency(session).loadDoc(session, specID);
		}
		return specStorage;
	}

	/**
	 * Get the results byte array, may be large and uploaded, it doesn't matter at this point!
	 * 
	 * @param session  the CATSession
	 * @exception WECException containing a reason code.
	 * @return the byte array containing the results
	 */
	public byte[] getResults(CATSession session) throws WECException
	{
		// Same lazy, cached load as getSpecifications, keyed on resultID.
		if (resultStorage == null && resultID != null) {
			resultStorage = WECPersistencyFactory.getWECPersistency(session).loadDoc(session, resultID);
		}
		return resultStorage;
	}

	/**
	 * Commit the current Specification and Result document to the Portal, if size is big
	 * 
	 * @param session  the CATSession
	 * @exception WECException describing any unexpected problem having occured.
	 */
	void commit(CATSession session) throws WECException
	{
	// 1/ Upload Specification if big
		if (needSpecCommit && specStorage != null && (specStorage.length > MAX_SIZE_FOR_INTERNAL || specID != null)) {

			// Only arrays strictly longer than MAX_SIZE_FOR_INTERNAL are uploaded: 1024 bytes stay
			// inline, 1025 bytes are uploaded. The previous external document is removed first, also
			// when a small array replaces it, and a failed removal is ignored so it cannot block the new upload.
			if (specID != null) { // delete the previous file
				try {
					WECPersistencyFactory.getWECPersistency(session).removeDoc(session, specID);
				} catch(WECException e) {
				}
			}
			// upload the byte array as a separate document
			specID = specStorage.length <= MAX_SIZE_FOR_INTERNAL ? null : WECPersistencyFactory.getWECPersistency(session).uploadDoc(session, getName() + "_SPECS", getType() + "." + SPECIFICATIONS_MIMETYPE, specStorage);
		}
		// The flag is cleared even when nothing was uploaded, because an array at or below the
		// limit is inlined by exportToXMLDocument instead.
		needSpecCommit = false;
	 // 2/ Upload results if big
		 if (needResultCommit && resultStorage != null && (resultStorage.length > MAX_SIZE_FOR_INTERNAL || resultID != null)) {

			 if (resultID != null) {
				 try {// delete the previous file
					 WECPersistencyFactory.getWECPersistency(session).removeDoc(session, resultID);
				 } catch(WECException e) {
				 }
			 }
			 // upload the byte array as a separate document
			 resultID = resultStorage.length <= MAX_SIZE_FOR_INTERNAL ? null : WECPersistencyFactory.getWECPersistency(session).uploadDoc(session, getName() + "_RESULTS", getType() + "." + RESULTS_MIMETYPE, resultStorage);
		 }
		 needResultCommit = false;
	 }

    /**
     * Export the specified container to a XML document, saved as a Nerle+ XML Node. The
     * generated node corresponds to the description of the container; byte arrays stored
     * as separate documents are referenced instead of inlined.
     * 
     * @param session  the CATSession
     * @param wec the Workbench Encapsulated Container to export
     * @return the newly created CATXMLNode representing the Workbench Encapsulated Container
     * @exception WECException indicating any error which occured during the export process.
     */
	static CATXMLNode exportToXMLDocument(CATSession session, WEC wec) throws WECException
	{
		// First, commit to ensure byte array is stored on Portal if necessary.
		wec.commit(session);
		// commit has already run at this point, so specID and resultID reflect any upload made
		// just now. The Content elements below depend on that order.
		CATXMLNode node = new CATXMLNode("WEC");
		node.setAttr("type", wec.type);

	// 1/ Save name
		if (wec.name != null) {
			node.setAttr("name", wec.name);
		}
	// 2/ Save parameters
		 CATXMLNode prmNode = new CATXMLNode("Parameters");

	 // 2.a/ Save Description
		 if (wec.description != null) {
			 CATXMLNode sNode = new CATXMLNode("Description");
			 sNode.setContent(wec.description);
			 prmNode.addChild(sNode);
		 }
	 // 2.b/ Save Metadata
		 if (wec.metadata != null) {
			 CATXMLNode metaNode = new CATXMLNode("Metadata");
         
			 // One Meta element per entry, in array order. An empty array still yields an empty
			 // Metadata element.
			 for (int i=0;i<wec.metadata.length;i++) {
				 CATXMLNode mNode = new CATXMLNode("Meta");
				 mNode.setContent(wec.metadata[i]);
				 metaNode.addChild(mNode);
			 }
			 prmNode.addChild(metaNode);
		 }
		 // Add Parameters to the XML Node
		 node.addChild(prmNode);

		// 3/ Save Specifications
		 if (wec.specStorage != null || wec.specID != null) {
			 CATXMLNode sNode = new CATXMLNode("Content");
			 sNode.setAttr("id", "specification");

		   // 3.a/ External storage
			if (wec.specID != null) {
				sNode.setAttr("storage", "external");
				// An id takes precedence over in-memory bytes. When specID is set only its string
				// is written, and the bytes are not inlined.
				sNode.setContent(wec.specID.toString());
			}
			// 3.b/ Internal storage
			else {
				sNode.setAttr("storage", "internal");
				// Internal arrays are Base64-encoded so arbitrary bytes fit in XML text, and
				// importFromXMLDocument decodes them back.
				sNode.setContent(CATBase64Utils.encode(wec.specStorage));
			}
			node.addChild(sNode);
		 }

		 // 4/ Save Results
		 if (wec.resultStorage != null || wec.resultID != null) {
			 CATXMLNode sNode = new CATXMLNode("Content");
			 sNode.setAttr("id", "result");

			// 4.a/ External storage
			 if (wec.resultID != null) {
				 // As for specifications, an id wins over inline bytes.
				 sNode.setAttr("storage", "external");
				 sNode.setContent(wec.resultID.toString());
			 }
			// 4.b/ Internal storage
			 else {
				 sNode.setAttr("storage", "internal");
				 sNode.setContent(CATBase64Utils.encode(wec.resultStorage));
			 }
			 node.addChild(sNode);
		 }
		 return node;
	 }


    /**
     * Import the specified container from a XML document. The finally created WEC 
     * corresponds to the description of the container.
     * 
     * @param node the CATXMLNode to import
     * @return the newly created Workbench Encapsulated Container, or <code>null</code>
     * @exception WECException indicating any error which occured during the import process.
     */
	static WEC importFromXMLDocument(CATXMLNode node) throws WECException
	{
		WEC wec = null;
		// A null node or any tag other than WEC yields null rather than an exception.
		if (node != null && node.tagIs("WEC"))
		{
			// A missing or empty type attribute makes the constructor throw INVALID_TYPE.
			wec = new WEC(node.getAttributeValue("type"));
			wec.name = node.getAttributeValue("name");
			Enumeration children = node.getChildren();

			// Children other than Parameters and Content are ignored. If a tag repeats, the later
			// element overwrites the earlier value.
			while (children.hasMoreElements())
			{
				CATXMLNode curNode = (CATXMLNode) children.nextElement();
				String tag = curNode.getTag();
                
				// 1/ Retrieve Parameters
				if (tag.equals("Parameters"))
				{
				// 1.a/ parsing parameters
					Enumeration prmChildren = curNode.getChildren();
					while (prmChildren.hasMoreElements())
					{
						CATXMLNode prmNode = (CATXMLNode) prmChildren.nextElement();

					// 1.b/ Retrieve Description
						if (prmNode.tagIs("Description")) {
							wec.description = prmNode.getContent();
						}
					// 1.c/ Retrieve Metadata
						else if (prmNode.tagIs("Metadata")) {
							Enumeration metaChildren = prmNode.getChildren();
							Vector vec = new Vector();
							while (metaChildren.hasMoreElements()) {
								CATXMLNode metaNode = (CATXMLNode) metaChildren.nextElement();
								if (metaNode.tagIs("Meta")) {
									vec.addElement(metaNode.getContent());
								}
							}
							// Only Meta children count, so a Metadata element with none gives a
							// zero-length array, not null.
							wec.metadata = new String[vec.size()];
							vec.copyInto(wec.metadata);
						}
					}
				}
			// 2/ Retrieve byte arrays : Content
				else if (tag.equals("Content")) {
					String contentId = curNode.getAttributeValue("id");
					String storage = curNode.getAttributeValue("storage");

				// 2.a/ Specifications or results
					if ("specification".equals(contentId) || "result".equals(contentId)) {
						// Test if content is stored as an internal buffer
						if ("internal".equals(storage)) {
							// Content with an unknown id or storage value, or with no text, is
							// skipped and leaves the field unchanged.
							String content = curNode.getContent();
							if (content != null) {
								if("specification".equals(contentId)) {
									wec.specStorage = CATBase64Utils.decode(content);
								} else {
									wec.resultStorage = CATBase64Utils.decode(content);
								}
							}
						}
						// Test if content is stored as an external file
						else if ("external".equals(storage)) {
							String content = curNode.getContent();
							if (content != null) {
								if("specification".equals(contentId)) {
									// Only the id is restored here. The bytes are fetched later,
									// on the first getSpecifications or getResults call.
									wec.specID = PortalUID.getPortalUID(content);
								} else {
									wec.resultID = PortalUID.getPortalUID(content);
								}
							}
						}
					}
				}
			}
		}
		return wec;
	}

    /**
     * Delete all document linked to the container (Results and Specifications).
     * 
     * @param session the CATSession
     * @exception WECException describing any unexpected problem having occured
     */
	void cleanup(CATSession session) throws WECException
	{
		// Linked documents are removed before their ids are cleared. If a removal throws, the
		// exception propagates and any remaining id stays set. The in-memory arrays are dropped
		// even when nothing was stored externally.
		if (specID != null || resultID != null) {
			if (specID != null) {
				WECPersistencyFactory.getWECPersistency(session).removeDoc(session, specID);
			}
			specID = null;
			if (resultID != null) {
				WECPersistencyFactory.getWECPersistency(session).removeDoc(session, resultID);
			}
			resultID = null;
		}
		specStorage = null;
		resultStorage = null;
	}
}
