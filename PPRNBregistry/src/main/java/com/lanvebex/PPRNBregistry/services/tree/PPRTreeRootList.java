package com.lanvebex.PPRNBregistry.services.tree;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATIComparator;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATSortServices;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	classe de gestion de la racine de l'arbre de navigation graphique. 
 */

public class PPRTreeRootList 
  {	
  	private static final String COMPONENT_NAME = "PPRNBRegistry";
	// Nom du setting où seront stockées les références vers des objets
	// pouvant servir de racine de l'arbre de navigation graphique.
	public static final String SETTING_NAME = "RootList";
  	
  	// Arbre de racine vide
	private static final String EMPTY_TREE_ROOT_LIST =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<TreeRoots>" +	
		"</TreeRoots>";
	
	/**
	 * charger la liste des racines de l'arbre à partir de l'environnement
	 * <br><b>In parameter:</b>
	 * <br>environment :
	 * <br>repoName : nom du repository du setting
	 * <br>tree : 
	 * <br>roots : 
	 * <br><b>Return: </b>
	 * <br>pas de valeur de retour
	 */
	public static void loadTreeRootList(
		CATEnvironment environment,
		String repoName,
		Hashtable tree,
		Vector roots)
		throws CATPPRAccessError
	{
		// Loader la liste des noeuds valant pour racine du Tree
		CATXMLNode settingDescriptor = loadTreeRootList(environment, repoName);
		// A null descriptor comes only from null setting content, and roots is then left
		// unchanged.
		if (settingDescriptor != null)
		{
			// Remplir la liste roots avec les uid des racines
			Enumeration itenum = settingDescriptor.getChildren();
			while (itenum.hasMoreElements())
			{
				CATXMLNode oneChild = (CATXMLNode)itenum.nextElement();
				
                String uidString = oneChild.getAttr("Uid", null);
				
				// Children without a Uid attribute are skipped, and a uid already in roots is not
				// added twice, so roots keeps first-seen order without duplicates.
				if (uidString != null && roots != null && roots.indexOf(uidString) == -1)
					roots.addElement(uidString);
			}
		}
	}
	
	/**
	 * charger le contenu du setting "RootList" dans une instance de CATXMLNode.
	 * <br><b>In parameter:</b>
	 * <br>environment 
	 * <br><b>Return: </b>
	 * <br>le noeud XML décrivant la liste des racines
	 */
	private static CATXMLNode loadTreeRootList(
		CATEnvironment environment,
		String repoName)
		throws CATPPRAccessError
	{
		CATXMLNode settingDescriptor = null;
		
		CATSetting setting = new CATSetting(environment, false);
		
		// The empty TreeRoots document is given as the default content. Any failure while reading
		// or parsing is rethrown as load_root_list_error.
		try
		{
			// Loader le contenu du setting RootList sous forme
			// de tableau d'octet.
			byte[] content = setting.getXML(
				repoName,
				SETTING_NAME,
				EMPTY_TREE_ROOT_LIST.getBytes());
			
			if (content!=null)
			{
				String contentString = new String (content);
				
				// Créer la structure arborescente à partir du document XML.
				StringReader reader = new StringReader (contentString);
				settingDescriptor = CATXMLNode.createNode(reader);
			}
		}
		catch (Throwable cause)
		{
			throw new CATPPRAccessError (
				cause,
				COMPONENT_NAME,
				"load_root_list_error");
		}
		
		return settingDescriptor;
	}
	
	/**
	 * sauvegarder la configuration dans un setting 
	 * <br><b>In parameter:</b>
	 * <br>environment 
	 * <br><b>Return: </b>
	 * <br>pas de valeur de retour
	 */
	private static void saveTreeRootList(
		CATEnvironment environment,
		String repoName,
		CATXMLNode settingDescriptor)
		throws CATPPRAccessError
	{
		// Remplir un stream avec le descriptif XML.
		StringWriter writer = new StringWriter();
		
		// Indiquer l'encoding utilisé pour représenter le form XML et
		// ajouter un caractere RC.
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		
		// Any failure from streaming to saving is rethrown as save_root_list_error, so callers see
		// a single error type.
		try{
			settingDescriptor.streamNode(writer, "");
			String xmlDescriptor = writer.toString();
			
			// Sauvegarder le descriptif XML dans un setting.
			byte[] content = xmlDescriptor.getBytes();
			CATSetting setting = new CATSetting(environment, false);
			setting.setXML(repoName,
				SETTING_NAME,
				content, 
				0);
			setting.saveRepo(repoName);
		}
		catch (Throwable cause)
		{
			throw new CATPPRAccessError (
				cause,
				COMPONENT_NAME,
				"save_root_list_error");
		}
	}

	/**
	 * ajouté une nouvelle racine dans l'arbre 
	 * <br><b>In parameter:</b>
	 * <br>environment 
	 * <br>uid 
	 * <br><b>Return: </b>
	 * <br>pas de valeur de retour
	 */
	public static void addTreeRoot(
		CATEnvironment environment,
		String repoName,
		String uid,        
		String tw
	  )
		throws CATPPRAccessError
	{
		// Charger la liste des Tree Roots existantes.
		CATXMLNode settingDescriptor = loadTreeRootList(environment, repoName);
		// No duplicate check is made here, so adding a uid already listed creates a second
		// TreeRoot node. The loader skips the repeat.
		if (settingDescriptor != null)
		{
			// Ajouter un noeud correspondant à la racine.
			CATXMLNode oneChild = new CATXMLNode("TreeRoot");
			oneChild.setAttr("Uid", uid);
			oneChild.setAttr("TW", tw);
			settingDescriptor.addChild(oneChild);
			
			// Sauvegarder le XML modifié
			PPRTreeRootList treeRootList = new PPRTreeRootList();
			// An instance is needed because TreeRootComparator is an inner class of
			// PPRTreeRootList. The sorted list replaces the loaded one before saving.
			settingDescriptor = treeRootList.sortChildren(settingDescriptor);
			saveTreeRootList(environment, repoName, settingDescriptor);
		}
	}
	
	/**
	 * Sort key for a TreeRoot node is the Nickname parameter of its Uid. It is an empty string
	 * when the Uid is absent, cannot be converted, or has no Nickname parameter.
	 */
	private static final String getChildName(CATXMLNode child)
	  {
		  String childName = "" ;
      String uidString = child.getAttr("Uid", null);
		  if ( null != uidString )
	      {
	        PortalUID childUID = PortalUIDServices.convertToUID(uidString);
	        if ( null != childUID )
	   	      {
		          Hashtable parameters = childUID.extractParameters();
		          if ( null != parameters  )
   	            {
	  	            childName = (String) parameters.getOrDefault("Nickname", "");
		          } 
	        }
		  }
		  return childName ;
	  }
	/**
	 * Returns a new TreeRoots node holding the same children ordered by nickname. Attributes of
	 * the old root are not copied.
	 */
	private CATXMLNode sortChildren(CATXMLNode sortable)
	  {
	    CATXMLNode result = null ;
      // Children are copied into an array because the sort works on arrays.
      CATXMLNode[] children = new CATXMLNode[sortable.countChildren()];
      int i=0;
      for(Enumeration enu = sortable.getChildren() ; enu.hasMoreElements() ; i++)
	       children[i] = (CATXMLNode)enu.nextElement();
	    
      TreeRootComparator comparator = new TreeRootComparator() ;
      CATSortServices.sort(children,comparator, true);
 
      result = new CATXMLNode("TreeRoots");
      for(i=0;i<children.length;i++)
	      {
	        result.addChild(children[i]);
	      }
    	return result ;
	  }
	
	/**
	 * supprimé une racine de l'arbre 
	 * <br><b>In parameter:</b>
	 * <br>environment 
	 * <br>uid 
	 * <br><b>Return: </b>
	 * <br>pas de valeur de retour
	 */
	public static void removeTreeRoot(
		CATEnvironment environment,
		String repoName,
		String uid)
		throws CATPPRAccessError
	{
		// Charger la liste des Tree Roots existantes.
		CATXMLNode settingDescriptor = loadTreeRootList(environment, repoName);
		if (settingDescriptor != null)
		{
			// Retirer les noeuds correspondant à l'uid
			Enumeration itenum = settingDescriptor.getChildren();
			while (itenum.hasMoreElements())
			{
				CATXMLNode oneChild = (CATXMLNode)itenum.nextElement();
				
				String uidString = oneChild.getAttr("Uid", null);
  				
				// uid must not be null. Every node with that Uid is removed, and the setting is
				// saved even when nothing matched.
				if (uid.equals(uidString))
				{
					settingDescriptor.removeNode(oneChild);
				}
			}

			// Sauvegarder le XML modifié
			saveTreeRootList(environment, repoName, settingDescriptor);
		}
	}
	
	private class TreeRootComparator implements CATIComparator
	  {
		  private Collator _collator = null ;
		  public TreeRootComparator() 
		    {
		  	  _collator = Collator.getInstance();
		  	  // SECONDARY strength ignores case but still separates accented letters, following
		  	  // the default locale's rules.
		  	  _collator.setStrength(Collator.SECONDARY); // case insensitive
		    }
			public int compare( Object o1 , Object o2 )
			  {
			    String name1 = getChildName((CATXMLNode)o1);
			    String name2 = getChildName((CATXMLNode)o2);
			    return _collator.compare(name1,name2);
			  }
	  }
}
