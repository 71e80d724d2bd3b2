package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRTypeBasedHelpURIModelIF;
import com.lanvebex.PPRNBregistry.services.type.PPRTypeServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default implementation for flat URI offseted by type.
 * <p>
 * Topology is available as .XMLHelp files under resources/help/uri.
 * </p>
 * <pre>
 * &lt;!-- 
 * sample resource file:
 * CDA_help.XMLHelp
 * --!>
 * <XMLHelp>
 * <Entry Type="Document" URI="MyDocsHelpURI" Adapter="CDE" />
 * <Entry Type="Container" URI="ContainerHelpURI" />
 * <Entry Type="Features/Models" URI="RepositoryModelHelpURI" />
 * ...
 * </XMLHelp>
 * </pre>
 */

public class PPRTypeBasedHelpURIModelImpl implements PPRTypeBasedHelpURIModelIF {

    /**
     * table for known types help URI's
     */
    protected static Hashtable _helpURITable = null;

    // -------------------------------------------------------------------------
    // Help URI resolution
    // -------------------------------------------------------------------------

    /**
     * see super class
     */
    public String getTypeBasedHelpURI (String adapter, String environment, String type, CATSession session) {

        // The table is static. It is loaded once, on the first call and with that caller's
        // session, and then shared by every instance and session.
        String result;

        // start - first call to this method
        if (_helpURITable == null)
            loadTypeBasedHelpURI(session);

        // key is adapter-type
        String helpKeyName = new StringBuffer(adapter).append('-').append(type).toString();

        // check if res exists in cache
        result = (String) _helpURITable.get(helpKeyName);

        // no res yet: use the parent type
        if (result == null) 
        {
            // Index 0 is the parent adapter, 1 its environment and 2 its type. A null type ends
            // the climb with an empty URI.
            String typeParent[] = PPRTypeServices.parentAdapterEnvType (adapter, environment, type, session);

            // The result, even an empty one, is cached under the child key (e.g. CDE-Document), so
            // later calls skip the parent walk.
            if (typeParent[2] == null) 
                result = "";
            else 
                result = getTypeBasedHelpURI (typeParent[0], typeParent[1], typeParent[2], session);

            // cache final help URI
             _helpURITable.put (helpKeyName, result);
        }

        // Never null: an unresolved type gives an empty string.
        return result;
    }

    // -------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------

    /**
     * Load help URI with configuration information
     */
    public static void loadTypeBasedHelpURI (CATSession session) {

        // The table is replaced before any file is read, so an exception while parsing leaves it
        // partly filled.
        File helpFiles[];

        // start - first call to this method
        _helpURITable = new Hashtable ();

        // locate help files
        helpFiles = CATUtilities.searchFiles (session.getEnv().getValue ("CATInstallPath", null), "resources/help/uri", ".XMLHelp");

        // file list is not empty
        if (helpFiles.length > 0) {
            CATXMLNode root;

            // collect entries from each file
            for (int i = 0; i < helpFiles.length; i++) {

                // parse the xml file
                root = CATXMLNode.createNode (helpFiles[i]);
                // default adapter for the entries of this file
                String globalAdapter = root.getAttr ("Adapter", "ALL");

                // extract description from XML
                for (Enumeration e = root.getChildren (); e.hasMoreElements ();) {
                    CATXMLNode child = (CATXMLNode) e.nextElement ();

                    if (child.tagIs ("Entry")) {
                        String type, helpURI, adapter;

                        type = child.getAttr ("Type", null);
                        helpURI = child.getAttr ("URI", null);
                        // An Entry's Adapter overrides the file's root Adapter, which defaults to
                        // ALL; the sample Container entry is stored as ALL-Container.
                        adapter = child.getAttr ("Adapter", globalAdapter);

                        // Entries lacking Type or URI are skipped silently.
                        if ((type == null) || (helpURI == null) || (adapter == null))
                            continue;

                        // A later file or entry with the same key overwrites an earlier one.
                        String helpKeyName = adapter + '-' + type;

                        // cache help URI
                         _helpURITable.put (helpKeyName, helpURI);
                    }
                }
            }
        }
    }

    static public void reset ()
    {
        // The table is emptied and dropped, so the next lookup reads the files again.
        if (_helpURITable != null)
            _helpURITable.clear ();
        _helpURITable = null;
    }

}
