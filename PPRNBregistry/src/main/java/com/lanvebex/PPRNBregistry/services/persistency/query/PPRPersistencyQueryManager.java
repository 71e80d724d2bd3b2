package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsypersistency.CATPersistencyManager;
import com.lanvebex.catjsystem.catjsypersistency.CATResultSet;

import java.io.StringReader;
import java.text.Collator;
import java.util.Vector;

/**
 * Class    : PPRPersistencyQueryManager
 * <br><b>Role</b> : This class implements CRUD operations on PPR queries.
 */
// ------------------------------------------------------------------------------------------------

public class PPRPersistencyQueryManager {

    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------

    // Component name
    private static final String COMPONENT_NAME = "PPRNBRegistry";
    // Tracing instance
    private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

    /**
     * Set to true only by testConnectionDriver after check() succeeds. destroy clears it, after
     * which every public operation throws.
     */
    private boolean _valid = false ;
    private String _connectionName ;

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------

    /**
     * Constructor
     */
    protected PPRPersistencyQueryManager() {
        _trace.traceText("Initilializing PPRPersistencyQueryManager...");
        _valid = false;
    }

    // -------------------------------------------------
    // Public methods
    // -------------------------------------------------

    /**
     * Called by the JSystem framework to initialize the instance
     */
    public void init(CATEnvironment env) {
        _trace.traceText("init "+env.getName());
        // The connection name must be set before the driver test, which uses it.
        initConnectionName(env);
        testConnectionDriver();
    }

    /**
     * Called by the JSystem framework to free all allocated resources
     */
    public void destroy() {
        _trace.traceText("destroy");
        _valid=false;
    }


    // -------------------------------------------------
    // Protected methods
    // -------------------------------------------------

    /**
     * <br><b>Role:</b> Initialize the connection name
     */
    private void initConnectionName(CATEnvironment env){
        // The name is fixed whatever the environment; env is not read.
        try {

            // Fixed connection name
            _connectionName = "JSystem" ;
        }
        catch ( Exception ex ){
            _trace.traceException("initConnectionName failed :", ex);
        }
    }

    private void testConnectionDriver(){
        _trace.traceText("testConnectionDriver connectionName:"+_connectionName);
        // Check if the driver is well instantiated and usable
        try {
            // Any exception from getConnection or check leaves the manager invalid instead of
            // failing init.
            CATPersistencyManager.getConnection(_connectionName).check();
            _valid=true;
        }
        catch ( Exception ex ){
            _valid=false;
            _trace.traceException("testConnectionDriver failed for connectionName:"+_connectionName, ex);
        }
    }

    // -------------------------------------------------
    // Internal methods
    // -------------------------------------------------

    private boolean isConnectionValid() throws CATPPRAccessError {
        // Never returns false: it returns true or throws. The callers' if blocks are therefore
        // skipped only by the exception. The error's first parameter is the connection name, or
        // "Null" when it was never set.
        if (!_valid) {
            final CATPPRAccessError error = new CATPPRAccessError(null, COMPONENT_NAME, "persist_query_conn_error");
            if (_connectionName==null) {
                error.setParameter(1, "Null");
            } else {
                error.setParameter(1, _connectionName);
            }
            throw error;
        }

        return _valid;
    }

    /**
     * Store the PersistencyQuery into persistent base
     * @parameter PPRPersistencyQuery the persistent query to be stored
     * @exception CATPPRAccessError in case of error
     */
    public void store(PPRPersistencyQuery persistencyQuery) throws CATPPRAccessError {
        _trace.traceText("PPRPersistencyQueryManager.store("+persistencyQuery+")");
        if ( isConnectionValid() ) {
            // The status changes only after doStore returns. On error the previous status stays.
            persistencyQuery.doStore(_connectionName);
            persistencyQuery.setSaveStatus(PPRPersistencyQuery.SAVED);
            _trace.traceText("PPRPersistencyQueryManager.store("+persistencyQuery+") done!");
        }
    }

    /**
     * Delete the PersistencyQuery from persistent base
     * @parameter PPRPersistencyQuery the persistent query to be deleted
     * @exception CATPPRAccessError in case of error
     */
    public void delete(PPRPersistencyQuery persistencyQuery) throws CATPPRAccessError {
        _trace.traceText("PPRPersistencyQueryManager.delete("+persistencyQuery+")");
        if ( isConnectionValid() ) {
            persistencyQuery.doDelete(_connectionName);
            // TO_IGNORE marks the in-memory object as deleted from the base.
            persistencyQuery.setSaveStatus(PPRPersistencyQuery.TO_IGNORE);
            _trace.traceText("PPRPersistencyQueryManager.delete("+persistencyQuery.getId()+") done!");
        }
    }

    /**
     * Delete the PersistencyQuery from persistent base
     * @parameter String the persistent query id to be deleted
     * @exception CATPPRAccessError in case of error
     */
    public void delete(String persistencyQueryId) throws CATPPRAccessError {
        _trace.traceText("PPRPersistencyQueryManager.delete("+persistencyQueryId+")");
        if ( isConnectionValid() ) {
            // Deletes by id only; no object's save status is changed.
            PPRPersistencyQuery.doDelete(persistencyQueryId, _connectionName);
            _trace.traceText("PPRPersistencyQueryManager.delete("+persistencyQueryId+") done!");
        }
    }

    /**
     * Update the PersistencyQuery into persistent base
     * @parameter PPRPersistencyQuery the persistent query to be updated
     * @exception CATPPRAccessError in case of error
     */
    public void update(PPRPersistencyQuery persistencyQuery) throws CATPPRAccessError {
        _trace.traceText("PPRPersistencyQueryManager.update("+persistencyQuery+")");
        if ( isConnectionValid() ) {
            persistencyQuery.doUpdate(_connectionName);
            persistencyQuery.setSaveStatus(PPRPersistencyQuery.SAVED);
            _trace.traceText("PPRPersistencyQueryManager.update("+persistencyQuery+") done!");
        }
    }

    /**
     * Create PPRPersistencyQuery from ResultSet
     */
    private PPRPersistencyQuery getFromResultSet(CATResultSet rs, int resultField) {
        final PPRPersistencyQuery persistencyQuery = new PPRPersistencyQuery();

        // resultField encodes two things. 10 or more means the Value column was not selected. The
        // remainder after subtracting 10 tells whether AdapterID was selected (0) or not (1). For
        // example, 11 means no Value and no AdapterID.
        if (resultField<10) {
            // ------------------
            // Complete query found (value included)
            // ------------------
            final byte[] criteriaBytes = rs.getBytes("Value");
            // Decodes with the platform default charset, matching the encoding in doStore.
            final PPRCriteria criteria = PPRCriteria.readCriteria(new StringReader(new String(criteriaBytes)));
            persistencyQuery.setCriteria(criteria);
        } else {
            // ------------------
            // minimum query found (no value)
            // ------------------
            resultField -= 10;
        }

        // Positions follow the rfields order built by the select methods, not the table column
        // order.
        final Object[] queryElementList	 	 = rs.getRow() ;
        persistencyQuery.setId((String)queryElementList[0]);
        persistencyQuery.setUsername((String)queryElementList[1]);

        // resultField 0: the row includes the AdapterID column,
        // otherwise the AdapterID column was not selected
        switch (resultField) {
           // With AdapterID the row is Id, Username, AdapterID, Shared, Queryname, so Queryname is
           // at 4. Without it, Shared moves to 2 and Queryname to 3.
           case 0:
              // ----------------------
              // Row with AdapterID
              // ----------------------
              persistencyQuery.setAdapterId((String)queryElementList[2]);
              persistencyQuery.setQueryName((String)queryElementList[4]);
              break;
           default:
              // ----------------------
              // Row without AdapterID
              // ----------------------
              persistencyQuery.setQueryName((String)queryElementList[3]);
              break;
        }

        persistencyQuery.setSaveStatus(PPRPersistencyQuery.SAVED);
        if (_trace.isTracing(1))
            _trace.traceText("PPRPersistencyQueryManager getFromResultSet persistencyQuery="+persistencyQuery);

        return persistencyQuery;
    }

    /**
     * Get persistency queries for a given user and given kind of query (queryType) and given adapterId
     * @parameter user
     * @parameter adapterId
     * @parameter queryType  (PPRCriteria.TYPE_QUERY or PPRCriteria.TYPE_SELECTUNDER)
     * @return a vector of PPRPersistencyQuery
     * @exception CATPPRAccessError in case of error
     */
    public Vector getPersistencyQueryListFor(CATSession session, String adapterId, int queryType) throws CATPPRAccessError {
        // The private overload returns a Vector here because resultIsCount is false.
        return (Vector)getPersistencyQueryListFor(session,adapterId,new Integer(queryType), false, false);
    }

    /**
     * Get persistency queries count for a given user and given kind of query (queryType) and given adapterId
     * @parameter user
     * @parameter adapterId
     * @parameter queryType  (PPRCriteria.TYPE_QUERY or PPRCriteria.TYPE_SELECTUNDER)
     * @return an integer count of PPRPersistencyQuery
     * @exception CATPPRAccessError in case of error
     */
    public int getPersistencyQueryCountFor(CATSession session, String adapterId, int queryType) throws CATPPRAccessError {
        // The cast to Integer holds because resultIsCount is true.
        return ((Integer)getPersistencyQueryListFor(session,adapterId,new Integer(queryType), true, false)).intValue();
    }

    /**
     * Get persistency queries for a given user and for all kinds of query (queryType) and for all adapterId
     * @return a vector of PPRPersistencyQuery
     * @exception CATPPRAccessError in case of error
     */
    public Vector getPersistencyQueryListFor(CATSession session) throws CATPPRAccessError{
        // A null adapterId makes queryType ignored as well, so only the user name filters.
        return (Vector)getPersistencyQueryListFor(session,null,null, false, false);
    }

    /**
     * Get persistency queries for a given user and for all kinds of query (queryType) and for all adapterId
     * @return a vector of PPRPersistencyQuery
     * @exception CATPPRAccessError in case of error
     */
    public Vector getPersistencyQueryListFor(CATSession session, boolean resultNotIncluded) throws CATPPRAccessError{
        // resultNotIncluded true skips the Value column, so criteria stay null in the returned
        // queries.
        return (Vector)getPersistencyQueryListFor(session,null,null, false, resultNotIncluded);
    }

    /**
     * Get persistency queries for a given user and given kind of query (queryType) and given adapterId
     * @parameter user
     * @parameter adapterId
     * @parameter queryType  (PPRCriteria.TYPE_QUERY or PPRCriteria.TYPE_SELECTUNDER)
     * @return a vector of PPRPersistencyQuery or an Integer count of queries found for the parameters given
     * @exception CATPPRAccessError in case of error
     */
    private Object getPersistencyQueryListFor(CATSession session, String adapterId, Integer queryType, boolean resultIsCount, boolean resultNotIncluded) throws CATPPRAccessError {
        // The result type depends on resultIsCount, and the public overloads cast it accordingly.
        Object result = resultIsCount ? (new Integer(0)) : (new Vector());
        if (isConnectionValid()) {
            final String user = session.getUser().getName();

            _trace.traceText("getPersistencyQueryListFor user:"+user+",adapterId:"+adapterId+",queryType:"+queryType);

            // ------------------------------
            // Prepare Fields and Values that
            // will be used for selection
            // ------------------------------
            int dataFormat = resultNotIncluded ? 10 : 0;
            // fields, operators and values are parallel arrays of the same length; index i of each
            // describes one condition.
            String[] fields = null;
            int[] operators = null;
            Object[] values = null;
            // Without an adapter id only the user name filters, and queryType is not used.
            if (adapterId==null) {
                fields = new String[1];
                fields[0] = "Username";
                operators = new int[1];
                operators[0] = 0;
                values = new Object[1];
                values[0] = user;
            } else {
                // dataFormat becomes 1 or 11: with the adapter filter, AdapterID is not among the
                // returned columns.
                dataFormat++;
                fields = new String[3];
                fields[0] = "Username";
                fields[1] = "AdapterID";
                fields[2] = "Querytype";
                operators = new int[3];
                operators[0] = 0;
                operators[1] = 0;
                operators[2] = 0;
                values = new Object[3];
                values[0] = user;
                values[1] = adapterId;
                values[2] = queryType;
            }

            // ------------------------------
            // Prepare Fields that
            // will be returned depending on
            // the result type and format
            // ------------------------------
            String[] rfields = null;
            String[] sortfields = null;
            boolean[] sortascending = null;
            // A count needs only one column and no ordering.
            if (resultIsCount) {
                rfields = new String[1];
                rfields[0] = "Id";
                sortfields = new String[0];
                sortascending = new boolean[0];
            } else {
                sortfields = new String[1];
                sortfields[0] = "Queryname";
                sortascending = new boolean[1];
                sortascending[0] = true;
                // The column order here must match the indexes read in getFromResultSet. Value
                // comes last, so dropping it leaves the other positions unchanged.
                if (adapterId==null) {
                    rfields = resultNotIncluded ? new String[5] : new String[6];
                    rfields[0] = "Id";
                    rfields[1] = "Username";
                    rfields[2] = "AdapterID";
                    rfields[3] = "Shared";
                    rfields[4] = "Queryname";
                    if (!resultNotIncluded) {
                        rfields[5] = "Value";
                    }
                } else {
                    // The adapter filter leaves AdapterID out of the row; the caller restores it
                    // from the parameter after mapping.
                    rfields = resultNotIncluded ? new String[4] : new String[5];
                    rfields[0] = "Id";
                    rfields[1] = "Username";
                    rfields[2] = "Shared";
                    rfields[3] = "Queryname";
                    if (!resultNotIncluded) {
                        rfields[4] = "Value";
                    }
                }
            }

            // ------------------------------
            // Execute SQL Query
            // ------------------------------
            CATResultSet rs = null;
            // by default the ordering is done by the persistence provider;
            // when the provider cannot, the queries are sorted here with a collator
            Collator collator = null;
            // A null result means the provider cannot select with sorting. The fallback select has
            // no sort, and the collator then orders the queries by name as they are added.
            rs = CATPersistencyManager.getConnection(_connectionName).selectExt(PPRPersistencyQuery.getStaticTableDef(), fields, operators, values, rfields, false, sortfields, sortascending);
            if (rs==null) {
                _trace.traceText("selectExt not supported by "+CATPersistencyManager.getConnection(_connectionName));
                collator = Collator.getInstance();
                rs = CATPersistencyManager.getConnection(_connectionName).select(PPRPersistencyQuery.getStaticTableDef(), fields, values, rfields);
            }
            _trace.traceText("getPersistencyQueryListFor rs.getCount()="+rs.getCount());

            // ------------------------------
            // MAP QUERIES TO RESULT
            // ------------------------------
            if (resultIsCount) {
                // Only the row count is used; no row is read before the set is closed.
                result = (new Integer(rs.getCount()));
            } else {
                PPRPersistencyQuery q = null;
                final Vector v = (Vector)result;
                while (rs.next()) {
                    q = getFromResultSet(rs,dataFormat);
                    if (adapterId!=null) {
                        // Restores the adapter id that was not selected in the row.
                        q.setAdapterId(adapterId);
                    }
                    addQuery(v,q,collator);
                }
            }

            // close rs
            rs.close();
        }

        return result;
    }

    /**
     * Insertion keeps v sorted by query name under the collator. q goes before the first element
     * that compares greater, so equal names keep their arrival order. For example, [A, C] plus B
     * gives [A, B, C]. Without a collator rows keep provider order. Each insert scans the list, so
     * cost grows with the square of the row count.
     */
    private void addQuery(Vector v, PPRPersistencyQuery q, Collator collator) {
        if (collator!=null) {
            PPRPersistencyQuery next = null;
            int index = -1;
            for (int ii=0;ii<v.size();ii++) {
                next = (PPRPersistencyQuery)v.elementAt(ii);
                int compareValue = collator.compare(next.getQueryName(),q.getQueryName());
                if (compareValue>0) {
                    index = ii;
                    break;
                }
            }
            if (index==-1) {
                v.addElement(q);
            } else {
                v.insertElementAt(q, index);
            }
        } else {
            v.addElement(q);
        }
    }

    /**
     * Get persistency query for given id
     * @parameter String queryId
     * @return PPRPersistencyQuery
     * @exception CATPPRAccessError in case of error
     */
    public PPRPersistencyQuery getPersistencyQuery(CATSession session, String queryId) throws CATPPRAccessError {
        // Returns null when no row has the id. With several rows, the last one read wins. This
        // uses plain select, with no sort.
        PPRPersistencyQuery q = null;
        if (isConnectionValid()) {
            String[] fields = new String[1];
            fields[0] = "Id";
            Object[] values = new Object[1];
            values[0] = queryId;

            // Same column order as the full list with no adapter filter, so getFromResultSet reads
            // it with format 0.
            String[] rfields = new String[6];
            rfields[0] = "Id";
            rfields[1] = "Username";
            rfields[2] = "AdapterID";
            rfields[3] = "Shared";
            rfields[4] = "Queryname";
            rfields[5] = "Value";

            // -------------------------------
            // EXECUTE SQL query
            // -------------------------------
            final CATResultSet rs = CATPersistencyManager.getConnection(_connectionName).select(PPRPersistencyQuery.getStaticTableDef(), fields, values, rfields);
            _trace.traceText("getPersistencyQueryListFor rs.getCount()="+rs.getCount());

            // ------------------------------
            // MAP QUERIES TO RESULT
            // ------------------------------
            while (rs.next()) {
                q = getFromResultSet(rs,0);
            }

            // close rs
            rs.close();
        }

        return q;
    }

    /**
     * A null array prints as "{}", and null elements print as "null".
     */
    private final static String toString(Object[] objArray) {
        StringBuffer buf = new StringBuffer("{");
        if (objArray!=null) {
            for (int ii=0;ii<objArray.length;ii++) {
                if (ii>0) {
                    buf.append(", ");
                }
                buf.append(""+objArray[ii]);
            }
        }
        buf.append("}");
        return buf.toString();
    }

}
