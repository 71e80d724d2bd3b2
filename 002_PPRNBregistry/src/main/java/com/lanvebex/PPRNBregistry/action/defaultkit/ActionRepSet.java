package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSet;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;
import java.util.Vector;

public class ActionRepSet implements WSResultSet 
{
	Vector set_lines = null;
	
	Hashtable sub_set = null;
	
	Vector adapterID = null;
	
	int cursor = -1;
	
	public ActionRepSet ()
	{
		set_lines = new Vector();
		
		adapterID = new Vector();		
	}
	
	public void addActionRep(ActionRepIF action_rep)
	{
		addActionRep(null,action_rep);
	}
	
	public void addActionRep(final String adapterID,ActionRepIF action_rep)
	{
		// When the CATJDialogProxy.URL session property is set, an action whose ID is "Create doc"
		// (any case) is skipped: it gets no row and no sub-menu index.
		if ((CATSession.getCurrentSession().getProperty("CATJDialogProxy.URL")==null) || 
			((CATSession.getCurrentSession().getProperty("CATJDialogProxy.URL")!=null) && (!action_rep.getID().equalsIgnoreCase("Create doc"))) )
		{
			set_lines.addElement (new ActionRow(adapterID,action_rep) );
			 
			if (action_rep.getPath()!=null)
			{
				int slash_index = action_rep.getPath().lastIndexOf("/");
		 		
				if (slash_index!=-1)
				{
					String parentPath = action_rep.getPath().substring(0,slash_index);
			 		
					if (sub_set==null)
						sub_set = new Hashtable();
			 		
					if (!sub_set.containsKey(parentPath))
					{
						// Groups rows by the path before the last '/', so "File/New/Doc" is filed
						// under "File/New". Paths without a '/' get a row but no group.
						int [] index_array = new int[1];
						index_array[0] = set_lines.size()-1;	 			
						sub_set.put(parentPath,index_array); 
					}
					else
					{
						int [] index_array = (int [])sub_set.get(parentPath);
						// Grows the array by one so indexes stay in insertion order.
						int [] index_array_tmp = new int[index_array.length+1];
						System.arraycopy(index_array,0,index_array_tmp,0,index_array.length);
			 			
						index_array_tmp[index_array.length] = set_lines.size()-1;
						sub_set.put(parentPath,index_array_tmp);
					}
				}
			} 
		}               
}
	
	public int[] getSubMenuIndex (String parentPath)
	{
		// Returns null for a path with no rows. sub_set is created only once a path containing '/'
		// is added.
		return (int[])sub_set.get(parentPath);
	}
	
	public boolean next() 
	{
		// cursor starts at -1, so the first next() lands on row 0. At the end it returns false and
		// the cursor stays put.
		if (cursor+1 == set_lines.size())
			return false;
		
		cursor++;
		
		return true;
	}
	
	public boolean fetch (int i) 
	{
		if (i>=set_lines.size())
			return false;
		
		cursor = i;
		
		return true;
	}
	
	public Object getRow() 
	{
		return set_lines.elementAt(cursor);
	}
	
	public int getRowCount() 
	{
		return set_lines.size();
	}
	
	public Object getValue(int i) 
	{
		return getStringValue(i);
	}
	
	public String getStringValue(int i) 
	{
		return null;
	}

	public void resetPosition() 
	{
		cursor = -1;
	}
}
