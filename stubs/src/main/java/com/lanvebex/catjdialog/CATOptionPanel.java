/* Stand-in for the framework's option (settings) panel: the setting its page edits (a new
   CATSetting on the session's environment, made when first asked with a session), the settings
   repository it saves (view attribute "repository"), and the after-submit callbacks, one per key
   (registering a key again replaces it). submit() is the page's Apply: it saves the repository,
   then calls each after-submit callback (over a copy) with the panel as sender. */
package com.lanvebex.catjdialog;

import java.util.Objects;
import java.util.Vector;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

public class CATOptionPanel extends CATDialog {
	private CATSetting _setting;
	private String _repository;
	private final Vector<Object[]> _afterSubmit = new Vector<>();

	public CATOptionPanel(CATDialog iParent, String iName) { super(iParent, iName); }

	public CATSetting getSetting() {
		CATSession session = session();
		if (_setting == null && session != null) _setting = new CATSetting(session.getEnv(), false);
		return _setting;
	}

	public void setSetting(CATSetting iSetting) { _setting = iSetting; }

	public void setRepository(String iRepository) { _repository = iRepository; }

	public String getRepository() { return _repository; }

	public void registerToAfterSubmit(String iKey, Object iListener, String iMethod, Object iData) {
		for (Object[] r : _afterSubmit.toArray(new Object[0][])) if (r[0].equals(iKey)) _afterSubmit.remove(r);
		_afterSubmit.add(new Object[] { iKey, iListener, iMethod, iData });
	}

	public void unRegisterToAfterSubmit(String iKey, Object iListener, String iMethod, Object iData) {
		for (Object[] r : _afterSubmit.toArray(new Object[0][]))
			if (r[0].equals(iKey) && r[1] == iListener && Objects.equals(r[2], iMethod) && Objects.equals(r[3], iData)) _afterSubmit.remove(r);
	}

	/** Apply: saves the repository of the setting, then runs the after-submit callbacks. */
	public void submit() throws CATSettingException {
		CATUserDialog.flushCreates();
		if (_setting != null && _repository != null) _setting.saveRepo(_repository);
		CATNotification n = getNotification("afterSubmit");
		for (Object[] r : _afterSubmit.toArray(new Object[0][])) CATCallbacks.invoke(r[1], (String) r[2], this, n, r[3]);
	}

	String treeText() { return _repository == null ? "" : " repository=" + _repository; }
}
