package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Abstract contract for bookmark storage; subclasses supply every operation and share the
 * "PPRNBRegistry" tracer declared here. The create methods return the new bookmark's UID and
 * report a refused request by throwing CATPPRAccessError. Bookmarks can go either to a location
 * path or to an admin folder, and an admin folder's content can be cleared through
 * deleteAdminFolderContent.
 */
public abstract class PPRPersistencyBookmarkManager {

    // Tracer.
    //--------
    protected static CATIMonitor _trace = CATMonitorManager.get( "PPRNBRegistry");

    /**
     * Initializes the bookmark manager.
     */
    public abstract void init( CATEnvironment environment);

    /**
     * Destroys the bookmark manager.
     */
    public abstract void destroy();

    /**
     * Returns true if the user is authorized to bookmark objects of the given category.
     * @param session contextual session
     * @param categoryId the category of object to bookmark
     */
    public abstract boolean isAuthorizedToBookmark( CATSession session, String categoryId) throws CATPPRAccessError;

    /**
     * Creates a bookmark for this UID and name with location (optional).
     *
     * @param session contextual session
     * @param uid to bookmark
     * @param name to store the bookmark with
     * @param locationPath location of the bookmark in a folder hierarchy
     * @return the PortalUID of the created bookmark if OK
     * @throws CATPPRAccessError if not allowed
     */
    public abstract PortalUID createBookmark( CATSession session, PortalUID uid, String name, String locationPath) throws CATPPRAccessError;

    /*
     * Deletes the content of an admin folder.
     *
     * @param session contextual session
     * @param adminFolderPath admin folder path
     */
    public abstract void deleteAdminFolderContent( CATSession session, String adminFolderPath) throws CATPPRAccessError;

    /**
     * Creates a bookmark for this UID under the provided admin folder path and with the provided name.
     *
     * @param session contextual session
     * @param uid to bookmark
     * @param name to store the bookmark with
     * @param adminFolderPath admin folder path
     * @return the PortalUID of the created bookmark if OK
     * @throws CATPPRAccessError if not allowed
     */
    public abstract PortalUID createBookmarkInAdminFolder( CATSession session, PortalUID uid, String name, String adminFolderPath) throws CATPPRAccessError;

}
