package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectIconModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.type.PPRTypeServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;

import java.util.Hashtable;

/**
 * Default Icon model, based on the registry services.
 */
public class PPRObjectIconModelImpl implements PPRObjectIconModelIF {

	protected String _objIconPrefix = null;

	public PPRObjectIconModelImpl(){

	}

	public void setObjectIconPrefix(final String objIconPrefix){
		_objIconPrefix = objIconPrefix;
	}

	public String getIconName(final CATSession session, final PortalUID objectUid, final int size) {

		String icon = null;

		if (objectUid==null)
			return icon;
		else {

			try {

				String id = null;
				// Size 1 means "small"; any other value means "normal".
				String sizeStr = (size==1)?"small":"normal";

				// Registry key, for example "small/A/E/T" for size 1, adapter A, environment E and
				// type T.
				id = new StringBuffer(sizeStr).append('/').append(objectUid.getAdapter()).append('/')
				.append(objectUid.getEnvironment()).append('/').append(objectUid.getType()).toString();

				if (((icon = IconsServices.getIconName(session, id, null)) == null)) {
					icon = getObjectTypeIconName(session, objectUid, size);
					icon = checkIcon(session, icon, size, null);
				}

				// let's check if there's a file extension
				final String typeIcon = icon;
				Hashtable params = objectUid.extractParameters();

				String ext;
				if ((params != null) && ((ext = (String) params.get("Extension")) != null)) {
					ext = ext.toLowerCase();
					// The key becomes, for example, "small.pdf". The cache call below then stores
					// under this extension key, not the type key.
					id = new StringBuffer(sizeStr).append('.').append(ext).toString();

					if (((icon = IconsServices.getIconName(session, id, null)) == null)) {
						icon = IconsServices.getIconName(session, ext, null);
						if (icon == null)
							icon = getFileExtIconName(session, objectUid, size, ext);
						icon = checkIcon(session, icon, size, typeIcon);
					}
				}

				// still icon null. Setting default icon.
				if (icon == null) {
					// A registry entry "undefined" is tried first, then the built-in
					// "Shortcut.gif".
					icon = IconsServices.getIconName(session, "undefined", null);
					if (icon == null) {
						icon = "Shortcut.gif";

					}
				}
				IconsServices.cacheIconName(session, id, icon);

			} catch (Exception excep) {
				excep.printStackTrace();
				// Any exception returns the default without caching.
				icon = "Shortcut.gif";

			}
		}
		return icon;
	}

	public String getObjectStateBasedIconName(final CATSession session, final PortalUID objectUid, final int size) {

		return getIconName(session,objectUid,size);
	}

	protected String getFileExtIconName(final CATSession session, final PortalUID objectUid, final int size, final String ext) {

		String icon = null;
		try {

			// For "pdf" this gives "$/I_File_PDF.gif".
			icon=  new StringBuffer("$/I_File_").append(ext.toUpperCase()).append(".gif").toString();
		} catch (Exception excep) {
			excep.printStackTrace();
		}

		return icon;
	}

	protected String getObjectTypeIconName(final CATSession session, final PortalUID objectUid, final int size) {

		String icon = null;

		if (objectUid==null)
			return icon;
		else
		{
			try {
				// A set prefix replaces the adapter name in the file name.
				String adapter = _objIconPrefix;
				if (adapter==null){
					adapter = objectUid.getAdapter();
				}

				icon =  new StringBuffer("$/I_").append(adapter).append('_').append(objectUid.getType()).append(".gif").toString();
				// The parent type's icon is resolved first and used if this type's file is absent.
				// A null parent UID ends the recursion.
				icon = checkIcon(session, icon, size, getObjectTypeIconName(session, PPRTypeServices.parentPortalUID(objectUid, session), size) );

			} catch (Exception excep) {
				excep.printStackTrace();
				icon = null;
			}
		}

		return icon;
	}

	/**
	 * A name starting with "$/" is looked up under /resources/graphic/ in CATInstallPath. For
	 * "$/I_X.gif", "icons/small/I_X.gif" (size 1) wins over "icons/I_X.gif", which wins over
	 * parentIcon. Other names come back unchanged if found, otherwise parentIcon. Null stays null.
	 */
	protected static String checkIcon(final CATSession session, final String icon, final int size, final String parentIcon) {

		String ret = icon;
		if (icon == null) {

		} else if (!icon.startsWith("$/")) {
			String file = new StringBuffer().append("/resources/graphic/").append(icon).toString();
			final String catInstallPath = session.getEnv().getValue("CATInstallPath", null);

			if (CATUtilities.searchFile(catInstallPath, file) == null) {
				ret = parentIcon;
			}
		} else {
			String fileName = icon.substring(1);
			final String strSize = (size == 1) ? "small" : "normal";
			String parent = checkIcon(session, "icons" + fileName, size, parentIcon);
			parent = checkIcon(session, "icons/" + strSize + fileName, size, parent);

			ret = parent;
		}
		return ret;
	}

	public String getListIconName(final CATSession session, final PortalUID objectUid) {
		return getIconName(session,objectUid,1);
	}

}
