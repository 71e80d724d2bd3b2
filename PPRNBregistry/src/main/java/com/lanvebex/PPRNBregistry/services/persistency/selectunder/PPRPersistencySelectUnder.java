/*
 * Holds one saved search selection: a row of the PPRSelectUnder table with its id, owner, adapter,
 * criteria type, shared flag, name and criteria. A static block builds the table definition once,
 * and every instance reads and writes through it. doStore turns the criteria into XML bytes and
 * inserts one row, doDelete removes rows by Id, and doUpdate deletes then re-inserts. _saveStatus
 * records the pending action, which PPRPersistencySelectUnderManager sets after each call.
 */
package com.lanvebex.PPRNBregistry.services.persistency.selectunder;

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
import com.lanvebex.catjsystem.catjsypersistency.CATTable;

import java.io.StringWriter;
import java.util.Vector;

public class PPRPersistencySelectUnder
{
	private static final String		COMPONENT_NAME	= "PPRNBRegistry";
	/**
	 * Shared by all instances; the column names here must match the literal field names used in
	 * doStore, doDelete and the manager's queries.
	 */
	private static CATTable 		_staticTable;
    private static String[]			_staticTableFields;
	
	/**
	 * Codes kept in _saveStatus; the manager sets SAVED after store or update and TO_IGNORE after
	 * delete.
	 */
	public final static int TO_BE_CREATED = 1;
	public final static int TO_BE_UPDATED = 2;
	public final static int TO_BE_DELETED = 3;
	public final static int SAVED = 4;
	public final static int TO_IGNORE = 5;
	
	static {
		CATColumn[] columns = new CATColumn[7];
		columns[0] = new CATColumnString("Id", 30);
		columns[1] = new CATColumnString("Username", 30);
		columns[2] = new CATColumnString("AdapterID", 30);
		columns[3] = new CATColumnInteger("CriterType");
		columns[4] = new CATColumnBoolean("Shared");
		columns[5] = new CATColumnString("Selname", 30);
		columns[6] = new CATColumnBlob("Value");
		_staticTable = new CATTable("PPRSelectUnder", columns);
		// Filled in column order, so _staticTableFields[i] is the name of column i.
		_staticTableFields = new String[_staticTable.getColumns().length];
		for (int i=0; i<columns.length; i++) {
			_staticTableFields[i] = _staticTable.getColumns()[i].getName();
		}
	}

	
	
	private String _id = null;
	private String _username = null;
	private String _adapterId = null;
	private String _selectionName = null;
	private PPRCriteria _criteria = null;
	private boolean _isShared = false;
	/**
	 * Both new and loaded objects start as SAVED until a caller changes the status.
	 */
	private int _saveStatus = SAVED;

	/**
	 * Constructor.
	 */
	public PPRPersistencySelectUnder() {}

	/**
	 * Takes the owner from the session user and generates a fresh UUID as the row key, so each
	 * object built this way is a new row.
	 */
	public PPRPersistencySelectUnder(CATSession session, 
									String adapterId, 
									String selectionName, 
									PPRCriteria criteria, 
									boolean isShared) 
	{
		//get current user
		String username = session.getUser().getName();
		_username = username;
		
		// generate id
		_id = (new CATUUID()).toString();
		//adapter id
		_adapterId = adapterId;
		_selectionName = selectionName;
		_criteria = criteria;
		_isShared = isShared;
	}
	
	public PortalUID getPortalUid() {
		// build portal
		PortalUID portalUID = PortalUID.getPortalUID("QueryAdapter","PersistSelectUnder", ""+_id, "SELECTPERSIST");
		portalUID.addParameter("Nickname", _selectionName);
		return portalUID;
	}

	/**
	 * Builds parallel name and value lists, one entry per column in matching order, then inserts a
	 * single row; any exception is wrapped with the key persist_query_store_error.
	 */
	protected void doStore(String connectionName) throws CATPPRAccessError {
		try {
			Vector fieldsV = new Vector(7); // max size
			Vector valuesV = new Vector(7); // max size

			// Id 
			fieldsV.addElement("Id");
			valuesV.addElement(_id);

			// Username
			fieldsV.addElement("Username");
			valuesV.addElement(_username);

			// Adapter ID 
			fieldsV.addElement("AdapterID");
			valuesV.addElement(_adapterId);

			// CriterType 
			fieldsV.addElement("CriterType");
			// getCriteriaType gives -1 when no criteria is set, and that value is what gets
			// stored.
			valuesV.addElement(new Integer(getCriteriaType()));
			
			// Shared 
			fieldsV.addElement("Shared");
			valuesV.addElement(new Boolean(_isShared));			

			// Name 
			fieldsV.addElement("Selname");
			valuesV.addElement(_selectionName);

			// Criteria 
			StringWriter writer = new StringWriter();
			// The criteria is stored as XML text encoded with the platform default charset; the
			// manager decodes it with new String(bytes), so both sides depend on the same default.
			writer.write(PPRCriteria.getXmlApplication().getXml(_criteria, false));
			byte[] datas = writer.toString().getBytes();
			fieldsV.addElement("Value");
			valuesV.addElement(datas);

			String[] fields = new String[fieldsV.size()];
			fieldsV.copyInto(fields);
			
			// insert takes an array of rows; here it holds exactly one row, whose values are in
			// the same order as fields.
			Object[][] values = new Object[1][valuesV.size()];
			valuesV.copyInto(values[0]);

			//insert
			CATPersistencyManager.getConnection(connectionName).insert(_staticTable, fields, values);
		} catch (Exception e) {
			throw new CATPPRAccessError(e, COMPONENT_NAME, "persist_query_store_error");
		}
	}
	
	protected void doDelete(String connectionName) throws CATPPRAccessError {
		//delete it
		doDelete(_id, connectionName);
	}
	
	/**
	 * Static so the manager can delete by id without loading the object first; every row whose Id
	 * equals id is removed.
	 */
	protected final static void doDelete(String id, String connectionName) throws CATPPRAccessError {
		try {
			Vector valuesNamesV = new Vector(1); // max size
			Vector valuesV = new Vector(1); // max size

			// Id 
			valuesNamesV.addElement("Id");
			valuesV.addElement(id);

			String[] valuesNames = new String[valuesNamesV.size()];
			valuesNamesV.copyInto(valuesNames);
			
			Object[] values = new Object[valuesV.size()];
			valuesV.copyInto(values);
			
			//delete
			CATPersistencyManager.getConnection(connectionName).delete(_staticTable, valuesNames, values);
		} catch (Exception e) {
			// Any failure, including one from getConnection, surfaces as CATPPRAccessError with
			// key persist_query_delete_error.
			throw new CATPPRAccessError(e, COMPONENT_NAME, "persist_query_delete_error");
		}
	}
	
	/**
	 * Update is a delete of the row with _id followed by a full insert, so the row keeps the same
	 * id and _id must be set before calling.
	 */
	protected void doUpdate(String connectionName) throws CATPPRAccessError {
		//delete it
		doDelete(connectionName);
		//store it
		doStore(connectionName);
	}

	/**
	 * The manager passes this definition to its select calls.
	 */
	protected static CATTable getStaticTableDef() {
		return _staticTable;
	}
	
	/** return the adapterId */
	public String getAdapterId() {
		return _adapterId;
	}
	/** set the adapterId */
	public void setAdapterId(String adapterId) {
		_adapterId = adapterId;
	}

	/** set the criteria */
	public void setCriteria(PPRCriteria criteria) {
		_criteria = criteria;
	}

	/** get the id */
	public String getId() {
		return _id;
	}

	/** set the id */
	public void setId(String id) {
		_id = id;
	}

	/** set the is shared */
	public void setIsShared(boolean isShared) {
		_isShared = isShared;
	}

	/** set the Selection Name */
	public void setSelectionName(String name) {
		_selectionName = name;
	}
	/** set the user name */
	public void setUsername(String username) {
		_username = username;
	}

	/**
	 * Leaves out the id; the manager uses this text in its trace lines.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("[");
		buf.append("user:"+_username+",");
		buf.append("adapter:"+_adapterId+",");
		buf.append("shared:"+_isShared+",");
		buf.append("name:"+_selectionName+",");
		buf.append("criteria:"+_criteria);
		buf.append("]");
		return buf.toString();
	}

	public PPRCriteria getCriteria() {
		return _criteria;
	}

	/** return the Selection Name */
	public String getSelectionName() {
		return _selectionName;
	}
	
	public int getCriteriaType() {
		// A null criteria maps to -1; otherwise the criteria's search type is returned.
		return (_criteria == null ? -1 : _criteria.getSearchType());
	}

	/** return the user name */
	public String getUserName() {
		return _username;		
	}

	/** return the status (store/update/remove) */
	public int getSaveStatus() {
		return _saveStatus;
	}
	
	/** update the status (store/update/remove) */
	public void setSaveStatus(int saveStatus) {
		_saveStatus = saveStatus;
	}
}
