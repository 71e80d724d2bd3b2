/*
 * Keeps a named, iconed list of actions as three index-aligned vectors: an ID string built from
 * control name, method action name and input type, plus a display name and an icon for each entry.
 * The private ID-adding method rejects duplicates and reports whether it added; each public entry
 * point appends the name and icon only on that report, so the three vectors keep the same length.
 * Another list can be merged in by ID, which keeps its names and icons.
 */
package com.lanvebex.PPRNBregistry.action.type;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjsystem.CATTrace;

import java.util.Vector;

/**
 * Liste d'actions : chaque action est identifiee par
 * ctrlName.methodActionName.inputType, avec son nom NLS et son icone.
 */
public class ActionList
{

	private static CATTrace _trace = CATTrace.getTrace("PPRActionManager");

	/**
	 * Created lazily, so each stays null until the first entry; the getters below treat null as
	 * empty.
	 */
	Vector _list = null;
	Vector _nls = null;
	Vector _icons = null;
	String _name;
	String _icon;

	/**
	 * Leaves all three vectors null, so getNumberOfWidget returns 0 until an action is added.
	 */
	public ActionList(String iName, String iIcon)
	{
		_name = iName;
		_icon = iIcon;
	}
	public ActionList(PPRWidgetDialog iWidget, ActionDescription iAct)
	{
		this(iAct.getActionName(), iAct.getIcon());
		_trace.println("ActionListPPRWidgetDialog");
		// Name and icon are appended only when the ID is new, so a duplicate leaves every vector
		// unchanged.
		if(addAction(iWidget.getCtrlName(), iAct.getMethodActionName(), iAct.getInputType()))
		{
			if(_nls==null) _nls = new Vector();
			if(_icons==null) _icons = new Vector();
			_nls.addElement(iWidget.getNLSName());
			_icons.addElement(iAct.getIcon());
		}
	}
	public ActionList(PPRWidgetDialogIF iWidgetIF, ActionDescription iAct)
	{
		this(iAct.getActionName(), iAct.getIcon());
		_trace.println("ActionList PPRWidgetDialogIF");
		if(addAction(iWidgetIF.getCtrlName(), iAct.getMethodActionName(), iAct.getInputType()))
		{
			if(_nls==null) _nls = new Vector();
			if(_icons==null) _icons = new Vector();
			_trace.println("iWidgetIF.getNLSName()="+iWidgetIF.getNLSName());
			_nls.addElement(iWidgetIF.getNLSName());
			_icons.addElement(iAct.getIcon());
		}
	}
	public void addAction(PPRWidgetDialogIF iWidgetIF, ActionDescription iAct)
	{
		if(addAction(iWidgetIF.getCtrlName(), iAct.getMethodActionName(), iAct.getInputType()))
		{
			if(_nls==null) _nls = new Vector();
			if(_icons==null) _icons = new Vector();
			_nls.addElement(iWidgetIF.getNLSName());
			_icons.addElement(iAct.getIcon());
		}
	}
	public void addAction(PPRWidgetDialog iWidget, ActionDescription iAct)
	{
		if(addAction(iWidget.getCtrlName(), iAct.getMethodActionName(), iAct.getInputType()))
		{
			if(_nls==null) _nls = new Vector();
			if(_icons==null) _icons = new Vector();
			_nls.addElement(iWidget.getNLSName());
			_icons.addElement(iAct.getIcon());
		}
	}

	public void addActions(ActionList iList)
	{
		int n = iList.getNumberOfWidget();
		for(int i=0;i<n;i++)
		{
			String nID = iList.getListenerID(i);
			if(_list==null)
				_list = new Vector();
			if(_nls==null)
				_nls = new Vector();
			if(_icons==null)
				_icons = new Vector();
			// Dedup is by ID alone: an incoming entry whose ID already exists is dropped, along
			// with its name and icon.
			if(_list.contains(nID)==false)
			{
				_list.addElement(nID);
				_nls.addElement(iList.getListenerNLSName(i));
				_icons.addElement(iList.getIcon(i));
			}
		}
	}

	public int getNumberOfWidget()
	{
		if(_list==null)
			return 0;
		return _list.size();
	}
	public String getIcon(int iIndex)
	{
		if(_icons==null)
			return null;
		// A null vector gives null, but an index outside 0..size-1 of an existing vector makes
		// elementAt throw ArrayIndexOutOfBoundsException.
		return (String)_icons.elementAt(iIndex);
	}
	public String getListenerNLSName(int iIndex)
	{
		if(_nls==null)
			return null;
		return (String)_nls.elementAt(iIndex);
	}
	/*
	 *  iIndex commence a partir de 0
	 */
	public String getListenerID(int iIndex)
	{
		if(_list==null)
			return null;
		return (String)_list.elementAt(iIndex);
	}
	public String getIcon() { return _icon; }
	public String getName() { return _name; }

	private boolean addAction(String iServiceID, String iMethodActionName, int iInputType)
	{
		if(_list==null)
			_list = new Vector();
		// Example: control "C", method "open" and input type 2 give "C.open.2"; a second add of
		// the same triple returns false.
		String nID = iServiceID+"."+iMethodActionName+"."+iInputType;
		_trace.println("ActionList addAction("+iServiceID+","+iMethodActionName+","+iInputType+")");
		if(_list.contains(nID)==false)
		{
			_list.addElement(nID);
			return true;
		}
		return false;
	}

}
