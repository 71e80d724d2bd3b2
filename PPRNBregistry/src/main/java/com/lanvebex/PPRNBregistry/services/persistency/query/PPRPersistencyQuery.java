package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUUID;
import com.lanvebex.catjsystem.catjsypersistency.CATColumn;
import com.lanvebex.catjsystem.catjsypersistency.CATColumnBlob;
import com.lanvebex.catjsystem.catjsypersistency.CATColumnBoolean;
import com.lanvebex.catjsystem.catjsypersistency.CATColumnInteger;
import com.lanvebex.catjsystem.catjsypersistency.CATColumnString;
import com.lanvebex.catjsystem.catjsypersistency.CATPersistencyManager;
import com.lanvebex.catjsystem.catjsypersistency.CATResultSet;
import com.lanvebex.catjsystem.catjsypersistency.CATTable;

import java.io.StringWriter;
import java.util.Vector;

/**
 * Class : PPRPersistencyQuery
 * <br><b>Role</b> : A persistent query and its storage in the "PPRQuery" table.
 */
// ------------------------------------------------------------------------------------------------

public class PPRPersistencyQuery {

    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------

    // Component name
    private static final String COMPONENT_NAME = "PPRNBRegistry";

    /** save query has to be executed */
    public static final int TO_BE_CREATED = 1;
    /** update query has to be executed */
    public static final int TO_BE_UPDATED = 2;
    /** delete query has to be executed */
    public static final int TO_BE_DELETED = 3;
    /** query has previously been saved */
    public static final int SAVED         = 4;
    /** query has just been deleted */
    public static final int TO_IGNORE     = 5;

    // Table definition
    private static CATTable _staticTable;

    // Table fields
    private static String[] _staticTableFields;

    // -------------------------------------------------
    // Static block
    // -------------------------------------------------

    static {
        // Column order fixes the indexes noted beside each column. PPRPersistencyQueryManager
        // refers to these columns by literal name, so renaming a column here means renaming every
        // string that uses it.
        final CATColumn[] tableColumns = {
        new CATColumnString ("Id", 30),                  // 0
        new CATColumnString ("Username", 30),            // 1
        new CATColumnString ("AdapterID", 30),           // 2
        new CATColumnInteger("Querytype"),               // 3
        new CATColumnBoolean("Shared"),                  // 4
        new CATColumnString ("Queryname", 30),           // 5
        new CATColumnBlob   ("Value")                    // 6
        };

        _staticTable = new CATTable("PPRQuery", tableColumns);

        // Holds the column names in declaration order, so _staticTableFields[5] is "Queryname".
        _staticTableFields = new String[_staticTable.getColumns().length];
        for (int ii = 0; ii < tableColumns.length; ii++) {
            _staticTableFields[ii] = _staticTable.getColumns()[ii].getName();
        }
    }

    // -------------------------------------------------
    // Fields
    // -------------------------------------------------

    // Query Information
    private String      _id          = null;
    private String      _username    = null;
    private String      _adapterId   = null;
    private String      _queryName   = null;
    private PPRCriteria _criteria    = null;
    private boolean     _isShared    = false;
    /**
     * New and loaded queries both start as SAVED. The manager sets SAVED after store or update and
     * TO_IGNORE after delete. The other states are only ever set through setSaveStatus.
     */
    private int         _saveStatus  = SAVED; // Default assumption

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------

    /**
     * Empty constructor
     */
    public PPRPersistencyQuery() {
        // Void
    }

    /**
     * Constructor
     * @parameter CATSession    session
     * @parameter String adapterId
     * @parameter String queryName
     * @parameter PPRCriteria criteria
     * @parameter boolean isShared
     */
    public PPRPersistencyQuery(CATSession session, String adapterId, String queryName, PPRCriteria criteria, boolean isShared) {
        // The session and its user must be non-null. Each construction gets a fresh UUID string as
        // Id, so two queries built from the same arguments get separate rows.
        _username    = session.getUser().getName();
        _id          = (new CATUUID()).toString();
        _adapterId   = adapterId;
        _queryName   = queryName;
        _criteria    = criteria;
        _isShared    = isShared;
    }

    // -------------------------------------------------
    // Public methods
    // -------------------------------------------------

    /**
     * Create and retrieve the PortalUid associated tracked node
     * @return the resolved tracked node PortalUID
     */
     
    public PortalUID getPortalUid() {
        // "" + _id turns a null id into the text "null" rather than failing.
        final PortalUID portalUID = PortalUID.getPortalUID("QueryAdapter",
                                                           "PersistQuery",
                                                           "" + _id,
                                                           "QUERYPERSIST");
        portalUID.addParameter("Nickname", _queryName);
        // Extension is the adapter id, followed by the environment and type name when a criteria
        // is set. Adapter "A1", environment "E" and type "T" give "A1-E-T". With no criteria and
        // no adapter id the parameter is null.
        String extension = _adapterId;
        if (_criteria != null) {
            extension += "-" + _criteria.getEnvironment() + "-" + _criteria.getTypeName();
        }
        portalUID.addParameter("Extension", extension);
        System.err.println("PPRPersistencyQuery portalUid=" + portalUID.toString());
        return portalUID;
    }

    /**
     * Store persistency query in persistent base
     * @param connectionName name of the Persistency connection
     * @exception CATPPRAccessError exception in case of error
     */
    protected void doStore(String connectionName) throws CATPPRAccessError {
        try {
            // Names and values are appended in pairs, so index i of both vectors always refers to
            // the same column. Keep them in step when adding a column.
            final Vector columnNamesVector = new Vector(7);
            final Vector valuesVector      = new Vector(7);
            // ID
            columnNamesVector.addElement("Id");
            valuesVector.addElement(this._id);
            // Username
            columnNamesVector.addElement("Username");
            valuesVector.addElement(this._username);
            // AdapterID
            columnNamesVector.addElement("AdapterID");
            valuesVector.addElement(this._adapterId);
            // QueryType
            columnNamesVector.addElement("Querytype");
            // -1 is stored when there is no criteria (see getQueryType).
            valuesVector.addElement(new Integer(getQueryType()));
            // Shared
            columnNamesVector.addElement("Shared");
            valuesVector.addElement(new Boolean(this._isShared));
            // Queryname
            columnNamesVector.addElement("Queryname");
            valuesVector.addElement(this._queryName);
            // Criteria
            final StringWriter storage = new StringWriter();
            storage.write(PPRCriteria.getXmlApplication().getXml(this._criteria, false));
            // getBytes() uses the platform default charset, and getFromResultSet decodes with new
            // String(bytes), which also uses the default. Both sides must keep the same encoding.
            byte[] criteriaBytes = storage.toString().getBytes();
            columnNamesVector.addElement("Value");
            valuesVector.addElement(criteriaBytes);
            // Insert

            final String[] columnNames = new String[columnNamesVector.size()];
            columnNamesVector.copyInto(columnNames);

            // A single row: one inner array holding the values in column-name order.
            Object[][] insertArray = new Object[1][valuesVector.size()];
            valuesVector.copyInto(insertArray[0]);

            CATPersistencyManager.getConnection(connectionName).insert(_staticTable, columnNames, insertArray);
        }
        catch (Exception e) {
            // Any failure, including serializing the criteria to XML, surfaces as this one error
            // key, with the cause kept.
            throw new CATPPRAccessError(e,
                                        COMPONENT_NAME,
                                        "persist_query_store_error");
        }
    }

    /**
     * Delete persistency query from persistent base
     * @param connectionName name of the Persistency connection
     * @exception CATPPRAccessError exception in case of error
     */
    protected void doDelete(String connectionName) throws CATPPRAccessError {
        doDelete(_id, connectionName);
    }

    /**
     * Delete persistency query with given id from persistent base
     * @param queryId identifier of the query to delete
     * @param connectionName name of the Persistency connection
     * @exception CATPPRAccessError exception in case of error
     */
    protected final static void doDelete(String queryId, String connectionName)
                                    throws CATPPRAccessError {

        try {
            final Vector columnNamesVector = new Vector(1);
            final Vector valuesVector      = new Vector(1);
            // Delete by Query Id
            columnNamesVector.addElement("Id");
            valuesVector.addElement(queryId);

            final String[] columnNames = new String[columnNamesVector.size()];
            columnNamesVector.copyInto(columnNames);

            Object[] values = new Object[valuesVector.size()];
            valuesVector.copyInto(values);

            // Id is the only condition, so every row carrying that Id is removed.
            CATPersistencyManager.getConnection(connectionName).delete(_staticTable, columnNames, values);
        }
        catch (Exception e) {
            throw new CATPPRAccessError(e, COMPONENT_NAME, "persist_query_delete_error");
        }
    }

    /**
     * Update persistency query in persistent base (delete, then store again)
     * @param connectionName name of the Persistency connection
     * @exception CATPPRAccessError exception in case of error
     */
    protected void doUpdate(String connectionName) throws CATPPRAccessError {
        // An update is a delete followed by an insert with the same Id. The old row is read first
        // and put back if doStore throws, so a failed update keeps the saved query.
        final CATResultSet old = CATPersistencyManager.getConnection(connectionName).select(_staticTable, new String[] { "Id" }, new Object[] { _id }, _staticTableFields);
        this.doDelete(connectionName);
        try {
            this.doStore(connectionName);
        }
        catch (CATPPRAccessError e) {
            while (old.next())
                CATPersistencyManager.getConnection(connectionName).insert(_staticTable, _staticTableFields, new Object[][] { old.getRow() });
            throw e;
        }
    }

    /**
     * Manage static table
     * @return the static table
     */
    protected static CATTable getStaticTableDef() {
        // The manager passes this to every select, so all reads and writes go to the same
        // "PPRQuery" table definition.
        return _staticTable;
    }

    /**
     * Retrieve Adapter Id
     * @return the adapter id
     */
    public String getAdapterId() {
        return _adapterId;
    }

    /**
     * Set Adapter Id
     */
    public void setAdapterId(String adapter) {
        _adapterId = adapter;
    }

    /**
     * Set Criteria
     */
    public void setCriteria(PPRCriteria criteria) {
        _criteria = criteria;
    }

    /**
     * Retrieve the id
     * @return the id
     */
    public String getId() {
        return _id;
    }

    /**
     * Set the id
     * @String id Id
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Set the isShared attribute
     * @boolean isShared
     */
    public void setIsShared(boolean isShared) {
        _isShared = isShared;
    }

    /**
     * Set the query object name
     * @String queryName Name of the query
     */
    public void setQueryName(String queryName) {
        _queryName = queryName;
    }

    /**
     * Set the username
     * @String user Username
     */
    public void setUsername(String user) {
        _username = user;
    }
    /**
     * For debug purpose
     *
     */
    public String toString() {
        final StringBuffer buf = new StringBuffer("[");
        buf.append("user:").append(this._username).append(",");
        buf.append("adapter:").append(this._adapterId).append(",");
        buf.append("shared:").append(this._isShared).append(",");
        buf.append("queryname:").append(this._queryName).append(",");
        buf.append("criteria:").append(this._criteria);
        buf.append("]");
        return buf.toString();
    }

    /**
     * Get Criteria
     * @return criteria
     */
    public PPRCriteria getCriteria() {
        return _criteria;
    }
    /**
     * Get query object name
     * @return queryName Name of the query
     */
    public String getQueryName() {
        return _queryName;
    }
    /**
     * Get the queryType type
     * @return the search type of the criteria, or -1 when there is no criteria
     */
    public int getQueryType() {
        // Returns -1 only when criteria is null.
        return ((_criteria == null) ? -1 : _criteria.getSearchType());
    }
    /**
     * Get the username
     * @return user Username
     */
    public String getUserName() {
        return _username;
    }
    /**
     * Get the Save Status
     * @return the save status of the query
     */
    public int getSaveStatus() {
        return _saveStatus;
    }

    /**
     * Set the Save Status
     * @param saveStatus the save status the query
     */
    public void setSaveStatus(int saveStatus) {
        _saveStatus = saveStatus;
    }

}
