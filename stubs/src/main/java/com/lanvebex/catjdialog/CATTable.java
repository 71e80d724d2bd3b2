/* Stand-in for the framework's table: rows from a CATKeyTableModel, selected keys (null until
   set), a toolbar model and a context-menu model whose commands it sends ("toolbar", "menu"),
   and the filter value of its advanced filter editor. */
package com.lanvebex.catjdialog;

import java.util.Arrays;

public class CATTable extends CATDialog implements CATIMenuProvider, CATIToolbarHolder {
	private CATKeyTableModel _model;
	private String[] _selected;
	private CATMenuModel _toolbar;
	private CATMenuModel _menu;
	private String _filter;

	public CATTable(CATDialog iParent, String iName) { super(iParent, iName); }

	/** The table around an advanced filter editor: the nearest CATTable from iEditor up, or null. */
	public static CATDialog advEditorGetTable(CATDialog iEditor) {
		for (CATDialog d = iEditor; d != null; d = d.getParent()) if (d instanceof CATTable) return d;
		return null;
	}

	public static String advEditorGetCurFilterValue(CATDialog iEditor) {
		CATTable t = (CATTable) advEditorGetTable(iEditor);
		return t == null ? null : t._filter;
	}

	public static void advEditorSetFilterValue(CATDialog iEditor, String iValue) {
		CATTable t = (CATTable) advEditorGetTable(iEditor);
		if (t != null) t._filter = iValue;
	}

	public CATKeyTableModel getKeyModel() { return _model; }

	public void setKeyModel(CATKeyTableModel iModel) { _model = iModel; }

	public String[] getSelectedKeys() { return _selected; }

	public void setSelectedKeys(String[] iKeys) { _selected = iKeys; }

	/** Selects iKeys and sends "select". */
	public void select(String... iKeys) {
		setSelectedKeys(iKeys);
		fire("select");
	}

	public void setToolbar(CATMenuModel iModel) { _toolbar = iModel; }

	public CATMenuModel getToolbar() { return _toolbar; }

	public void setMenuModel(CATMenuModel iModel) { _menu = iModel; }

	public CATMenuModel getMenuModel() { return _menu; }

	public CATNotification getToolbarNotification() { return getNotification("toolbar"); }

	public CATMenuNotification getMenuNotification() { return (CATMenuNotification) getNotification("menu"); }

	public CATNotification getNotification(String iEvent) {
		if (iEvent.equals("toolbar")) return new CATToolbarCommandNotification(iEvent);
		if (iEvent.equals("menu")) return new CATMenuNotification(iEvent);
		return super.getNotification(iEvent);
	}

	/** A push on the toolbar's button iCommand. */
	public void fireToolbarCommand(String iCommand) { sendCommand("toolbar", iCommand); }

	/** A choice of iCommand in the context menu. */
	public void fireMenuCommand(String iCommand) { sendCommand("menu", iCommand); }

	String treeText() {
		StringBuilder b = new StringBuilder();
		if (_model != null) {
			b.append(" columns=[");
			for (int c = 0; c < _model.getColumnCount(); c++) b.append(c > 0 ? ", " : "").append(_model.getColumnTitle(c));
			String[] keys = new String[_model.getKeyCount()];
			_model.getKeys(0, keys);
			b.append("] rows=[");
			for (int r = 0; r < keys.length; r++) {
				b.append(r > 0 ? ", " : "").append(keys[r]).append(":[");
				for (int c = 0; c < _model.getColumnCount(); c++)
					b.append(c > 0 ? ", " : "").append(_model.getType(keys[r], c) == 1 ? _model.getImage(keys[r], c) : _model.getCell(keys[r], c));
				b.append(']');
			}
			b.append(']');
		}
		if (_selected != null) b.append(" selected=").append(Arrays.toString(_selected));
		if (_toolbar != null) b.append(" toolbar=").append(menuText(_toolbar, this, null));
		if (_menu != null) b.append(" menu=").append(menuText(_menu, this, null));
		return b.toString();
	}
}
