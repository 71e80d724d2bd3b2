package com.lanvebex.PPRNBregistry.icon.registry;

import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBregistry.icon.registry.model.IconsSettingsModel;
import com.lanvebex.PPRNBregistry.icon.registry.toolbar.IconsSettingsToolBar;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATOptionPanel;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Defines an user dialog controller (UIActive object).<br>
 * This component provides management for icon settings user interface defined with the PMV2 descriptor : 
 * :file:`IconSettings.PMV2`
 * 
 */
public class IconSettingsCtrl extends CATUserDialog 
{
	/**
	 * Trace service
	 */
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

	/**
	 * Component name : "IconSettingsCtrl"
	 */
	private final static String COMPONENT_NAME = "IconSettingsCtrl";

	/**
	 * Defines the default constructor of the user dialog.<br>
	 * @param dialog
	 * @param main
	 * @param id
	 */
	public IconSettingsCtrl(CATDialog dialog, String main, String id) 
	{
		super(dialog, main, id);
	}

	/**
	 * the constructor without parameters is mandatory to permit the instantiation of this class by the CATFactory. Never used.
	 */
	public IconSettingsCtrl()
	{
		super();
	}

	/**
	 * Instantiates the CATOptionPanel object (Setting controller).
	 */
	public CATOptionPanel _option;

	/**
	 * Instantiates the CATTable object (Setting controller).
	 */
	public CATTable settings;
	/**
	 * Instantiates the CATTextField object in edition mode.
	 */
	public CATTextField qIcon;
	/**
	 * Instantiates the CATTextField object in edition mode.
	 */
	public CATTextField qType;

	/**
	 * @return the setting tag name
	 */
	public String getSettingsName() { return "IconsMTSettings"; }

	/**
	 * The model used by Settings controller.
	 */
	private IconsSettingsModel _model = null;
	/**
	 * Instantiates the CATButton object in edition mode.
	 */
	public CATButton tEdit;
	/**
	 * Instantiates the CATButton object in edition mode.
	 */
	public CATButton tUpdate;
	/**
	 * Instantiates the CATButton object in edition mode.
	 */
	public CATButton tModify;
	/**
	 * This path to the update of the current element being modified for this model.
	 */
	private String _currentModify = null;
	/**
	 * Hashtable with the type of the objects that will be displayed in the Setting controller table.
	 */
	private Hashtable _type2icon = null;
	/**
	 * Vector of types strings that will be displayed in the Settings controller table.
	 */
	private Vector _types = null;

	/** 
	 * To create a Settings controller object.
	 * @param dialog 
	 * @param notif 
	 * @param data 
	 */
	public void onCreate(CATDialog dialog, CATNotification notif, Object data) 
	{
		onInit(dialog, notif, data); 
	}

	/**
	 * To initialize this Settings controller
	 * @param dialog the CATDialog to be initialized
	 */
	public void onInit(CATDialog dialog, CATNotification notif, Object data) 
	{
		try{
			if (_option.getSetting() == null) { new CATSetting(dialog.getSession().getEnv(), true); }
			_type2icon = new Hashtable();
			_types = new Vector();
			// These containers are kept and reused by onExit for Undo. onDefault fills separate
			// ones, with the flag set to false.
			IconsServices.initializeIconsList(dialog.getSession(), _type2icon, _types, true);
			_model = new IconsSettingsModel( settings, _type2icon, _types, "Icons" );
			settings.setKeyModel(_model);
		}catch(Exception e){
			_trace.traceException("IconSettingsCtrl.onInit", e);
			// Load failures are traced and shown in an error box. The toolbar and its callback are
			// still installed afterwards.
			CATPPRWidgetError err = new CATPPRWidgetError(e, COMPONENT_NAME, "load_adapter_error");
			CATDocumentManager.getDocumentManager(this.settings).errorBox(err,COMPONENT_NAME,2);
		}

		//
		// Creating and assigning tool bar
		//
		settings.setToolbar(new IconsSettingsToolBar());

		// Registering the call back on the events of the tool bar "Save, Delete,Modify,Update".
		this.settings.addCallback(settings.getToolbarNotification(), this, "OnToolBarCommand", null);
	}

	/**
	 * To add a Callback to the Navigator_saveBTN button 
	 * @param dialog the Settings controller caller
	 * @param notif the notification associated with this callback
	 * @param data the context data for this callback
	 */
	public void OnToolBarCommand(CATDialog dialog, CATNotification notif, Object data)
	{
		// The cast holds because this method is only registered, in onInit, on the table's toolbar
		// notification.
		CATMenuNotification menuNotif = (CATMenuNotification)notif;        

		// Save
		if ("bt_Save".equals(menuNotif.getCommand()))
		{
			saveDatas(dialog, notif, data);
		}

		// Delete
		if ("bt_Delete".equals(menuNotif.getCommand()))
		{
			onDelete(dialog, notif, data);
		}

		// Modify
		if ("bt_Modify".equals(menuNotif.getCommand()))
		{
			onModify(dialog, notif, data);
		}

		//Undo
		if ("bt_Undo".equals(menuNotif.getCommand()))
		{
			// Undo puts back the containers loaded in onInit and does not save. onDefault never
			// replaces them, so Undo after Defaults returns to the initial data.
			onExit(dialog, notif, data);
		}

		//Defaults
		if ("bt_Default".equals(menuNotif.getCommand()))
	    {
	      onDefault(dialog, notif, data);
	    }
	}

	/**
	 * To add an action
	 * @param dialog the Settings controller caller
	 * @param notif the notification associated with this callback
	 * @param data the context data for this callback
	 */
	public void addAction(CATDialog dialog, CATNotification notif, Object data)
	{
		// getValues gives null unless both fields hold text, and then nothing is added or saved.
		// The fields are cleared either way.
		if (getValues() != null)
		{
			_model.addRow( getValues() );
			saveDatas(dialog, notif, data);
		}
		qIcon.setText("");
		qType.setText("");
	}

	/**
	 * To add Save callback
	 * @param dialog the dialog to save and validate the row just been edited.
	 * @param notif 
	 * @param data 
	 */
	public void saveDatas(CATDialog dialog, CATNotification notif, Object data)
	{
		// The whole table is serialized on every save, so the stored tag always mirrors all
		// current rows, not just the edited one.
		byte[] datas = _model.getXMLDatas().toString().getBytes(StandardCharsets.UTF_8);
		try {
			CATSetting setrep = null;
			boolean saveasked = false;
			setrep = _option.getSetting();
			if (setrep == null) {
				setrep= new CATSetting(dialog.getSession().getEnv(), true);
				saveasked = true;
			}
			setrep.setXML("PPRNavigator", this.getSettingsName(), datas, 0);
			// Only a setting created here, because the option panel had none, is saved to the
			// repository at once. The panel's own setting gets no explicit save here. In both
			// cases the icon reload waits for the panel's after-submit callback.
			if (saveasked) setrep.saveRepo("PPRNavigator");
			
			/**
			 * Defer the Icons reload after the Apply action on the CATOptionPanel.
			 */
			_option.registerToAfterSubmit("IconsSetting", this, "onAfterSubmit", null);
			
		} catch(Exception e) {
			_trace.traceException("IconSettingsCtrl.saveDatas", e);
			CATPPRWidgetError err = new CATPPRWidgetError(e, COMPONENT_NAME, "save_adapter_error");
			CATDocumentManager.getDocumentManager(this.settings).errorBox(err,COMPONENT_NAME,2);
		}
	}

	/**
	 * To set default when nothing defined.
	 * @param dialog 
	 * @param notif
	 * @param data
	 */
	public void onDefault(CATDialog dialog, CATNotification notif, Object data)
	{
		try{
		    Hashtable type2icon = new Hashtable();
		    Vector types = new Vector();
		    IconsServices.initializeIconsList(dialog.getSession(), type2icon, types, false);
		    
			_model.setDatas(type2icon, types);
			// Defaults are saved at once, like every other toolbar edit except Undo.
			saveDatas(dialog, notif, data);
		}catch(Exception e){
		    _trace.traceException("IconSettingsCtrl.onDefault", e);
			e.printStackTrace();
		}
	}

	/**
	 * To restore the data loaded at initialization.
	 * @param dialog 
	 * @param notif
	 * @param data
	 */
	public void onExit(CATDialog dialog, CATNotification notif, Object data)
	{
		_model.setDatas(_type2icon, _types);
	}

	/**
	 * To delete an action
	 * @param dialog the dialog to delete
	 * @param notif 
	 * @param data 
	 */
	public void onDelete(CATDialog dialog, CATNotification notif, Object data)
	{
		String[] keys = settings.getSelectedKeys();
		if (keys != null && keys.length > 0)
		{
			_model.deleteRows(keys);
			// Keys are row ranks, and ranks shift after removal. So the selection and the row
			// under modification are dropped rather than left pointing at other rows.
			settings.setSelectedKeys(null);
			_currentModify = null;
			saveDatas(dialog, notif, data);
			qIcon.setText("");
			qType.setText("");
		}
	}

	/**
	 * To update datas after row modification.
	 * @param dialog the dialog to update
	 * @param notif 
	 * @param data 
	 */
	public void onUpdate(CATDialog dialog, CATNotification notif, Object data)
	{
		if (_currentModify != null && getValues() != null)
		{
			// _currentModify holds the rank key of the row loaded by onModify. The row is replaced
			// in place, so the other keys stay valid.
			_model.updateRow(getValues(), _currentModify);
			saveDatas(dialog, notif, data);
		}
	}

	/**
	 * Select the row filled with the selected element
	 * @param dialog the dialog of row 
	 * @param notif
	 * @param data
	 */
	public void rowSelected(CATDialog dialog, CATNotification notif, Object data)
	{
		onModify(dialog, notif, data);
		String[] keys = settings.getSelectedKeys();
		// onModify fills the fields only when exactly one row is selected. With no selection
		// returned, an empty one, or several rows selected, the fields and the pending
		// modification are reset.
		if (keys == null || keys.length != 1) 
		{
			qIcon.setText("");
			qType.setText(""); 
			_currentModify = null;
		}
	}

	/**
	 * To modify the selected row
	 * @param dialog the dialog to update
	 * @param notif 
	 * @param data 
	 */
	public void onModify(CATDialog dialog, CATNotification notif, Object data)
	{
		String[] keys = settings.getSelectedKeys();
		if (keys != null && keys.length == 1)
		{
			// For example, key "3" is the fourth row; cells 0 and 1 are its icon and its type.
			_currentModify = keys[0];
			qIcon.setText(_model.getCell(_currentModify,0));
			qType.setText(_model.getCell(_currentModify,1));
		}
	}

	/**
	 * To get the values of the options to test
	 * @return the option
	 */
	protected String[] getValues()
	{
		String[] result = null;
		// An empty icon or an empty type, for example icon "" with a type filled in, yields null,
		// which callers treat as no input.
		if (this.qIcon.getText().length() > 0 && this.qType.getText().length() > 0) {
			result = new String[2];
			result[0] = this.qIcon.getText();
			result[1] = this.qType.getText();
		}
		return result;
	}
	
	/**
	 * This callback reload the Icons when the settings are changed.
	 * @param dialog the Options panel
	 * @param notif
	 * @param data
	 */
	public void onAfterSubmit(CATDialog dialog, CATNotification notif, Object data)
	{
        // reloading Icons
		if (_trace.isTracing(1))
		{
			_trace.traceText("IconSettingsCtrl.onAfterSubmit");
		}
		IconsServices.reloadIconsTable(dialog.getSession(), true);
		// Unregistering here makes each registration trigger a single reload. The next save
		// registers again.
		_option.unRegisterToAfterSubmit("IconsSetting",this, "onAfterSubmit",  null);
	}
	
}
