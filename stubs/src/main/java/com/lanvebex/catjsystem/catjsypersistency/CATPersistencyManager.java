/* Stand-in for the framework's persistency manager and its named connections, handing on to JDBC.
   getConnection(name) returns one object per name (kept for the JVM's life) holding one JDBC
   connection, opened on first use with autocommit. Its URL is the environment value
   "CATPersistencyURL.<name>" (e.g. -DCATPersistencyURL.JSystem=jdbc:h2:file:/path/JSystem), read once
   per name, by default "jdbc:h2:mem:<name>;DB_CLOSE_DELAY=-1": an in-memory H2 database living as long
   as the JVM. On opening it sets H2's collation ENGLISH, so ORDER BY agrees with Collator. Tables are
   created when missing, identifiers quoted; every value is a parameter; a null condition value
   matches NULL. Failures throw IllegalStateException (unchecked). */
package com.lanvebex.catjsystem.catjsypersistency;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATPersistencyManager {
	private static final Hashtable<String, CATPersistencyManager> _connections = new Hashtable<>();

	private final String _name;
	private final String _url;
	private Connection _conn;
	private String _quote;
	private final HashSet<String> _created = new HashSet<>();

	private CATPersistencyManager(String iName) {
		_name = iName;
		_url = new CATEnvironment(iName).getValue("CATPersistencyURL." + iName, "jdbc:h2:mem:" + iName + ";DB_CLOSE_DELAY=-1");
	}

	public static CATPersistencyManager getConnection(String iName) {
		return _connections.computeIfAbsent(iName, CATPersistencyManager::new);
	}

	/** Throws when the database cannot be reached. */
	public synchronized void check() throws SQLException {
		if (!conn().isValid(5)) throw new SQLException("Connection " + _name + " is not usable");
	}

	public synchronized void insert(CATTable iTable, String[] iColumns, Object[][] iRows) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table(iTable)).append(" (");
		for (int i = 0; i < iColumns.length; i++) sql.append(i > 0 ? ", " : "").append(column(iTable, iColumns[i]));
		sql.append(") VALUES (").append("?, ".repeat(iColumns.length - 1)).append("?)");
		try (PreparedStatement ps = conn().prepareStatement(sql.toString())) {
			for (Object[] row : iRows) {
				for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw failure(sql, e);
		}
	}

	/** Deletes the rows whose columns equal all the values. */
	public synchronized void delete(CATTable iTable, String[] iColumns, Object[] iValues) {
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table(iTable));
		ArrayList<Object> params = where(sql, iTable, iColumns, iValues);
		try (PreparedStatement ps = conn().prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw failure(sql, e);
		}
	}

	/** The rows whose condition columns equal all the values, unordered. */
	public CATResultSet select(CATTable iTable, String[] iCondColumns, Object[] iCondValues, String[] iResultColumns) {
		return selectExt(iTable, iCondColumns, null, iCondValues, iResultColumns, false, null, null);
	}

	/** As select, sorted by iSortColumns (each ascending or not). Operator 0 (equality) is the only
	    one; iFlag must be false (its meaning is unknown and no caller sets it). Never null. */
	public synchronized CATResultSet selectExt(CATTable iTable, String[] iCondColumns, int[] iOperators, Object[] iCondValues,
			String[] iResultColumns, boolean iFlag, String[] iSortColumns, boolean[] iAscending) {
		if (iFlag) throw new IllegalArgumentException("selectExt flag not supported");
		for (int i = 0; iOperators != null && i < iOperators.length; i++)
			if (iOperators[i] != 0) throw new IllegalArgumentException("Operator not supported: " + iOperators[i]);
		String table = table(iTable);
		CATColumn[] cols = new CATColumn[iResultColumns.length];
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < cols.length; i++) {
			cols[i] = iTable.column(iResultColumns[i]);
			sql.append(i > 0 ? ", " : "").append(column(iTable, iResultColumns[i]));
		}
		sql.append(" FROM ").append(table);
		ArrayList<Object> params = where(sql, iTable, iCondColumns, iCondValues);
		for (int i = 0; iSortColumns != null && i < iSortColumns.length; i++)
			sql.append(i > 0 ? ", " : " ORDER BY ").append(column(iTable, iSortColumns[i])).append(iAscending[i] ? " ASC" : " DESC");
		try (PreparedStatement ps = conn().prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
			List<Object[]> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[cols.length];
					for (int i = 0; i < cols.length; i++) row[i] = cols[i].read(rs, i + 1);
					rows.add(row);
				}
			}
			return new CATResultSet(iResultColumns.clone(), rows);
		} catch (SQLException e) {
			throw failure(sql, e);
		}
	}

	public String toString() { return "CATPersistencyManager[" + _name + " " + _url + "]"; }

	/** Appends " WHERE c1 = ? AND c2 IS NULL ..." and returns the non-null values to bind, in order. */
	private ArrayList<Object> where(StringBuilder iSql, CATTable iTable, String[] iColumns, Object[] iValues) {
		ArrayList<Object> params = new ArrayList<>();
		for (int i = 0; iColumns != null && i < iColumns.length; i++) {
			iSql.append(i > 0 ? " AND " : " WHERE ").append(column(iTable, iColumns[i]));
			if (iValues[i] == null) iSql.append(" IS NULL");
			else {
				iSql.append(" = ?");
				params.add(iValues[i]);
			}
		}
		return params;
	}

	private String column(CATTable iTable, String iName) { return quote(iTable.column(iName).getName()); }

	private String quote(String iName) { return _quote + iName + _quote; }

	/** Opens the connection if needed, creates the table if this connection has not yet done so,
	    and returns its quoted name. Called first by every operation, so the quote string is known. */
	private String table(CATTable iTable) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		try {
			conn();
			String name = quote(iTable.getName());
			if (_created.contains(iTable.getName())) return name;
			sql.append(name).append(" (");
			CATColumn[] cols = iTable.getColumns();
			for (int i = 0; i < cols.length; i++) sql.append(i > 0 ? ", " : "").append(quote(cols[i].getName())).append(' ').append(cols[i].sqlType());
			try (Statement s = _conn.createStatement()) {
				s.execute(sql.append(')').toString());
			}
			_created.add(iTable.getName());
			return name;
		} catch (SQLException e) {
			throw failure(sql, e);
		}
	}

	private Connection conn() throws SQLException {
		if (_conn == null) {
			Connection c = DriverManager.getConnection(_url);
			try (Statement s = c.createStatement()) {
				s.execute("SET COLLATION ENGLISH");
			} catch (SQLException e) {
				c.close();
				throw e;
			}
			_quote = c.getMetaData().getIdentifierQuoteString();
			_conn = c;
		}
		return _conn;
	}

	private IllegalStateException failure(CharSequence iSql, SQLException e) {
		return new IllegalStateException(_name + ": " + e.getMessage() + " [" + iSql + "]", e);
	}
}
