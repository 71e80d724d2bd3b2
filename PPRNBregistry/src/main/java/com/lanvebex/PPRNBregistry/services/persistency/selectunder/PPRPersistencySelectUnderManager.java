package com.lanvebex.PPRNBregistry.services.persistency.selectunder;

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
 * Loads and saves PPRPersistencySelectUnder rows over one named connection. Every public operation
 * throws persist_query_conn_error until init has checked the connection successfully, and again
 * after destroy.
 */
public class PPRPersistencySelectUnderManager
{

	private static final String 		COMPONENT_NAME	= "PPRNBRegistry";
	static private CATIMonitor 		_trace			= CATMonitorManager.get(COMPONENT_NAME);
	
	private boolean					_valid; 
	private String					_connectionName;
     
	
	public PPRPersistencySelectUnderManager() {
		_trace.traceText("Initilializing PPRPersistencySelectUnderManager...");
		_valid = false;
	}

	/**
	 * Must run before any other call. The connection name does not depend on env, which is only
	 * traced.
	 */
	public void init(CATEnvironment env) {
		_trace.traceText("init "+env.getName());
		initConnectionName(env);
		testConnectionDriver();
	}
	
	public void destroy() {
		_trace.traceText("destroy");
		_valid = false;
	}

	private void initConnectionName(CATEnvironment env) {
		try {
			_connectionName = "JSystem";
		}
		catch (Exception e) {
			_trace.traceException("initConnectionName failed :", e);
		}
	}

	/**
	 * _valid reflects only this single check made during init; a connection lost later is not
	 * noticed here.
	 */
	private void testConnectionDriver() {
		_trace.traceText("testConnectionDriver connectionName:"+_connectionName);
		try {
			CATPersistencyManager.getConnection(_connectionName).check();
			_valid = true;	
		}
		catch (Exception e) {
			_valid = false;
			_trace.traceException("testConnectionDriver failed for connectionName:"+_connectionName, e);
		}
	}

	/**
	 * Never returns false: it either throws or returns true, so the callers' if blocks always run
	 * once past it.
	 */
	private boolean isConnectionValid() throws CATPPRAccessError {
		if (!_valid) {
			CATPPRAccessError exp = new CATPPRAccessError(null, COMPONENT_NAME, 
												"persist_query_conn_error");

			if (_connectionName == null) {
				exp.setParameter(1, "Null");
			}
			else {
				exp.setParameter(1, _connectionName);
			}

			throw exp;
		}

		return _valid;
	}

		
	public void store(PPRPersistencySelectUnder selectUnder) throws CATPPRAccessError {
		_trace.traceText("PPRPersistencySelectUnderManager.store("+selectUnder+")");
		if (isConnectionValid()) {
			// The status becomes SAVED only if doStore did not throw.
			selectUnder.doStore(_connectionName);
			//update status
			selectUnder.setSaveStatus(PPRPersistencySelectUnder.SAVED);
			_trace.traceText("PPRPersistencySelectUnderManager.store("+selectUnder+") done!");
		}
	}

	public void delete(PPRPersistencySelectUnder selectUnder) throws CATPPRAccessError {
		_trace.traceText("PPRPersistencySelectUnderManager.delete("+selectUnder+")");
		if (isConnectionValid()) {
			selectUnder.doDelete(_connectionName);
			//update status
			selectUnder.setSaveStatus(PPRPersistencySelectUnder.TO_IGNORE);
			_trace.traceText("PPRPersistencySelectUnderManager.delete("+selectUnder.getId()+") done!");		
		}
	}

	public void delete(String selectUnderId) throws CATPPRAccessError {
		_trace.traceText("PPRPersistencySelectUnderManager.delete("+selectUnderId+")");
		if (isConnectionValid()) {
			// Deletes by id only; no in-memory object's status is changed.
			PPRPersistencySelectUnder.doDelete(selectUnderId, _connectionName);
			_trace.traceText("PPRPersistencySelectUnderManager.delete("+selectUnderId+") done!");		
		}
	}

	public void update(PPRPersistencySelectUnder selectUnder) throws CATPPRAccessError {
		_trace.traceText("PPRPersistencySelectUnderManager.update("+selectUnder+")");
		if (isConnectionValid()) {
			// The status becomes SAVED only if both the delete and the store succeed. A failing
			// store leaves the row deleted and the status unchanged.
			selectUnder.doUpdate(_connectionName);
			//update status
			selectUnder.setSaveStatus(PPRPersistencySelectUnder.SAVED);
			_trace.traceText("PPRPersistencySelectUnderManager.update("+selectUnder+") done!");
		}
	}

	/**
	 * shift encodes which fields the select fetched: +10 when Value was left out (onlyAttributes),
	 * +1 when AdapterID was left out because it was a condition. Row indexes follow the select
	 * field list, not the table columns. Example: an adapter id with criteria gives shift 1 and
	 * fields Id, Username, Shared, Selname, Value, so Selname is row[3].
	 */
	private PPRPersistencySelectUnder getFromResultSet(CATResultSet rs, int shift) {
		PPRPersistencySelectUnder selectUnder = new PPRPersistencySelectUnder();

		//get criteria
		if (shift < 10) {
			// Value exists only when shift is below 10; after 10 is removed, the remainder picks
			// the layout below.
			byte[] datas = rs.getBytes("Value");
			// Decoded with the platform default charset, matching the encoding in doStore.
			selectUnder.setCriteria(PPRCriteria.readCriteria(new StringReader(new String(datas))));
		} 
		else {
			shift-=10;
		}

		// load struct
		Object[] row = rs.getRow();
		selectUnder.setId((String)row[0]);
		selectUnder.setUsername((String)row[1]);

		switch(shift) {
			// select, adapterID, name
			case 0:
				// Layout is Id, Username, AdapterID, Shared, Selname.
				selectUnder.setAdapterId((String)row[2]);
				selectUnder.setSelectionName((String)row[4]);
			break;
			// select, name
			default:
				// Layout without AdapterID is Id, Username, Shared, Selname; the caller fills in
				// the adapter id.
				selectUnder.setSelectionName((String)row[3]);
			break;
		}

		//selection is already stored
		selectUnder.setSaveStatus(PPRPersistencySelectUnder.SAVED);

		if (_trace.isTracing(1)) {
			_trace.traceText("PPRPersistencySelectUnderManager getFromResultSet sel="+selectUnder);
		}
		
		return selectUnder;
	}

	/**
	  * Retrieves the selections stored in the database for the session user,
	  * the passed adapter id and criteria type, ordered by selection name.
	  * If none exists then an empty Vector is returned.
	  * @return Vector of PPRPersistencySelectUnder
	  * @exception CATPPRAccessError
	  */	
	public Vector getPersistencySelectUnderListFor(CATSession session, String adapterId, int criteriaType) throws CATPPRAccessError {
		return (Vector)getPersistencySelectUnderListFor(session, adapterId, new Integer(criteriaType), false, false);
	}

	/**
	  * Counts the selections stored in the database for the session user,
	  * the passed adapter id and criteria type.
	  * @return number of stored selections
	  * @exception CATPPRAccessError
	  */	
	public int getPersistencySelectUnderCountFor(CATSession session, String adapterId, int criteriaType) throws CATPPRAccessError {
		return ((Integer)getPersistencySelectUnderListFor(session, adapterId, new Integer(criteriaType), true, false)).intValue();
	}

	/**
	  * Retrieves all selections stored in the database for the session user,
	  * ordered by selection name. If none exists then an empty Vector is returned.
	  * @return Vector of PPRPersistencySelectUnder
	  * @exception CATPPRAccessError
	  */
	public Vector getPersistencySelectUnderListFor(CATSession session) throws CATPPRAccessError {
		return (Vector)getPersistencySelectUnderListFor(session, null, null, false, false);
	}

	/**
	  * Retrieves all selections stored in the database for the session user,
	  * ordered by selection name. If none exists then an empty Vector is returned.
	  * @param onlyAttributes if true the criteria are not loaded
	  * @return Vector of PPRPersistencySelectUnder
	  * @exception CATPPRAccessError
	  */
	public Vector getPersistencySelectUnderListFor(CATSession session, boolean onlyAttributes) throws CATPPRAccessError {
		return (Vector)getPersistencySelectUnderListFor(session, null, null, false, onlyAttributes);
	}

	/**
	  * Queries the selections stored in the database for the session user.
	  * If adapterId is not null, only the selections of that adapter and criteria type are kept.
	  * @param onlyCount if true an Integer count is returned instead of a Vector
	  * @param onlyAttributes if true the criteria are not loaded
	  * @return Integer count or Vector of PPRPersistencySelectUnder
	  * @exception CATPPRAccessError
	  */	
	private Object getPersistencySelectUnderListFor(CATSession session, 
											String adapterId, 
											Integer type, 
											boolean onlyCount, 
											boolean onlyAttributes) 
	throws CATPPRAccessError {
		// initialize out list
		Object results = (onlyCount ? new Integer(0) : new Vector());
		
		if (isConnectionValid()) {
			
			// helper
				String[] fields = null;
				String[] orderFields = null;
				boolean[] orderDirections = null;
				
		    //get current user
			String username = session.getUser().getName();
	
		    _trace.traceText("getPersistencySelectUnderListFor user:"+username+
			    		 	 ",adapterId:"+adapterId+
							 ",criteriaType:"+type);

			// Must stay consistent with the field lists below and with the cases in
			// getFromResultSet. Changing one without the others misreads the row columns.
			int shift=(onlyAttributes?10:0);
			
			// build the argument list
				// condition fields
				String[] conditionNames = null;
				int[] conditionTypes = null;
				Object[] conditionValues = null;
				// build criterea
				if (adapterId == null) {
					// User: username
					conditionNames = new String[1];
					conditionNames[0] = "Username";
					// conditionTypes
					conditionTypes = new int[1];
					conditionTypes[0] = 0;
					// conditionValues
					conditionValues = new Object[1];
					// User name
					conditionValues[0] = username;
				}
				else {
					//in that case shift
					shift+=1;

					// With an adapter, AdapterID is a condition and is not selected back.
					conditionNames = new String[3];
					// User: username && adapter && criteria type
					conditionNames[0] = "Username";
					conditionNames[1] = "AdapterID";
					conditionNames[2] = "CriterType";
					// conditionTypes
					conditionTypes = new int[3];
					conditionTypes[0] = 0;
					conditionTypes[1] = 0;
					conditionTypes[2] = 0;
	
					conditionValues = new Object[3];
					// User name
					conditionValues[0] = username;
					// Adapter Id
					conditionValues[1] = adapterId;
					// selection criteria type
					conditionValues[2] = type;
				}

				// select ... fields => order is important !! see shift values
				if (onlyCount) {
					// select fields
					fields = new String[1];
					fields[0] = "Id";
					
					// no order
					orderFields = new String[0];
					orderDirections = new boolean[0];
				}
				else {
					// order by Selname ASCENDING
					orderFields = new String[1];
					orderFields[0] = "Selname";
					orderDirections = new boolean[1];
					orderDirections[0] = true;
		
					// The order of these fields is what the shift cases index into.
					if (adapterId == null) {
						// select fields
						fields = new String[(onlyAttributes ? 5 : 6)];
						
						fields[0] = "Id";
						fields[1] = "Username";
						fields[2] = "AdapterID";
						fields[3] = "Shared";
						fields[4] = "Selname";
						if (!onlyAttributes)
							fields[5] = "Value";
					}
					else {
						// select fields
						fields = new String[(onlyAttributes ? 4 : 5)];
						
						fields[0] = "Id";
						fields[1] = "Username";
						fields[2] = "Shared";
						fields[3] = "Selname";
						if (!onlyAttributes)
							fields[4] = "Value";
					}
				}

				Collator myCollator = null;
				// SELECT query 			
				CATResultSet rs = CATPersistencyManager.getConnection(_connectionName).selectExt(
					PPRPersistencySelectUnder.getStaticTableDef(),		// table definition
					conditionNames, 									// condition field
					conditionTypes, 									// condition types
					conditionValues, 									// condition values
					fields, 											// select fields
					false,
					orderFields,
					orderDirections
				);

				// null means the connection does not support selectExt. Falls back to a plain
				// select with no ordering, and sorts with a collator while inserting.
				if (rs == null) {
					_trace.traceText("selectExt not supported by "+CATPersistencyManager.getConnection(_connectionName) );
					// no ordering from the database, sort while inserting
					myCollator = Collator.getInstance();

					// SELECT query 			
					rs = CATPersistencyManager.getConnection(_connectionName).select(
						PPRPersistencySelectUnder.getStaticTableDef(),		// table definition
						conditionNames, 									// condition field
						conditionValues, 									// condition values
						fields 												// select fields
					);
				}
			
			_trace.traceText("getPersistencySelectUnderListFor rs.getCount()="+rs.getCount());

			if (onlyCount) {
				// The count is the result set size; only Id is selected for it.
				results = new Integer(rs.getCount());
			}
			else {
				Vector selUnderList = (Vector) results;
				
				while (rs.next()) {			
					PPRPersistencySelectUnder selectUnder = getFromResultSet(rs, shift);
					//adapter id is not selected in that case
					if (adapterId != null) {
						// Restores the adapter id, since that column was not selected in this
						// case.
						selectUnder.setAdapterId(adapterId);
					}
					addSelectUnder(selUnderList, selectUnder, myCollator);
				}
			}

			rs.close();
		}// end if valid

		return results;
	}

	/**
	 * Insertion sort by selection name using the default-locale Collator. A new entry goes before
	 * the first entry that compares greater, so equal names keep their arrival order. Example:
	 * with "a","c" in the list, "b" is inserted at index 1. Without a collator the database order
	 * is kept.
	 */
	private void addSelectUnder(Vector selUnderList, PPRPersistencySelectUnder selectUnder, Collator myCollator) {
		if (myCollator != null) {
			int insertIdx = -1;
			for (int i=0; i<selUnderList.size(); i++) {
				String name = ((PPRPersistencySelectUnder)selUnderList.elementAt(i)).getSelectionName();
				if (myCollator.compare(name, selectUnder.getSelectionName()) > 0) {
					insertIdx = i;
					break;
				}
			}
			if (insertIdx == -1)
				selUnderList.addElement(selectUnder);
			else
				selUnderList.insertElementAt(selectUnder, insertIdx);
		}
		else
			selUnderList.addElement(selectUnder);
	}
	
	/**
	  * Retrieves the selection stored in the database with the passed id.
	  * @return the PPRPersistencySelectUnder, or null if none exists
	  * @exception CATPPRAccessError
	  */
	public PPRPersistencySelectUnder getPersistencySelectUnder(CATSession session, String id) throws CATPPRAccessError {
		// session is not used; the lookup is by id alone, across all users.
		PPRPersistencySelectUnder selUnder = null;
		
		if (isConnectionValid()) {
			// build the argument list
				// condition fields
				String[] conditionNames = new String[1];
				// id
				conditionNames[0] = "Id";
				// conditionValues
				Object[] conditionValues = new Object[1];
				// id
				conditionValues[0] = id;

				String[] fields = new String[6];
				fields[0] = "Id";
				fields[1] = "Username";
				fields[2] = "AdapterID";
				fields[3] = "Shared";
				fields[4] = "Selname";
				fields[5] = "Value";

				// SELECT query 			
				CATResultSet rs = CATPersistencyManager.getConnection(_connectionName).select(
					PPRPersistencySelectUnder.getStaticTableDef(),	// table definition
					conditionNames, 								// condition field
					conditionValues, 								// condition values
					fields 											// select fields
				);

			_trace.traceText("getPersistencySelectUnder rs.getCount()="+rs.getCount());

			// If several rows share the id, the last one read is returned; null when there are
			// none.
			while (rs.next()) {			
				selUnder = getFromResultSet(rs, 0);
			}

			rs.close();
		}// end if valid

		return selUnder;
	}

	/**
	 * A null array renders as "{}" and null elements as "null".
	 */
	private final static String toString(Object[] array) {
		StringBuffer buff = new StringBuffer("{");
		if (array != null) {
			for (int i=0; i<array.length; i++) {
				if (i > 0) {
					buff.append(", ");
				}
				buff.append(array[i]+"");
			}
		}
		buff.append("}");
		return buff.toString();
	}
}
