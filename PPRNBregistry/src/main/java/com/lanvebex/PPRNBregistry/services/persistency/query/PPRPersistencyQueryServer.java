package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBregistry.services.persistency.selectunder.PPRPersistencySelectUnderManager;
import com.lanvebex.catjsystem.CATServer;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Class    : PPRPersistencyQueryServer
 * <br><b>Role</b> : This class implements a server for PPR queries CRUD operations.
 */
// ------------------------------------------------------------------------------------------------

public class PPRPersistencyQueryServer extends CATServer {

    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------

    // Tracing instance
    private static CATIMonitor _trace = CATMonitorManager.get("PPRNBRegistry");

    // -------------------------------------------------
    // Fields
    // -------------------------------------------------
    private PPRPersistencyQueryManager _persistencyQueryManager = null;
    private PPRPersistencySelectUnderManager _persistencySelectUnderManager = null;
    /**
     * Null when the implementation class cannot be loaded, instantiated or cast. Callers of
     * getPersistencyBookmarkManager must allow for that.
     */
    private PPRPersistencyBookmarkManager _bookmarkManager = null;

    // -------------------------------------------------
    // Public methods
    // -------------------------------------------------

    /**
     * Initialize the server
     */
    public void init(CATEnvironment catEnvironment) {
        // Creation of the persistency query manager
        _persistencyQueryManager = new PPRPersistencyQueryManager();
        // This init tests the connection. A failure there is only traced, and it shows up as
        // errors on later calls.
        _persistencyQueryManager.init(catEnvironment);

        // Creation of the persistency select under manager
        _persistencySelectUnderManager = new PPRPersistencySelectUnderManager();
        _persistencySelectUnderManager.init(catEnvironment);

        // Creation of the persistency bookmark manager
        _bookmarkManager = createBookmarkManager(catEnvironment,"com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.WorkspacePersistencyManagerImpl");
    }

    /**
     * <br><b>Role:</b> Create the bookmark manager by reflection
     * @param catEnvironment environment used to initialize the manager
     * @param className implementation class name
     * @return the initialized manager, or null if it could not be created
     */
    private PPRPersistencyBookmarkManager createBookmarkManager(CATEnvironment catEnvironment, String className) {
        PPRPersistencyBookmarkManager bookmarkManager = null;
        if (_trace.isTracing(1))
            _trace.traceText("PPRPersistencyQueryServer.createBookmarkManager implementation: " + className);
        try
        {
        	// Class.forName plus newInstance needs a public no-argument constructor. Any
        	// exception, including a failed cast, is traced and leaves null.
        	bookmarkManager = (PPRPersistencyBookmarkManager)Class.forName(className).newInstance();
        }
        catch (Exception e )
        {
            _trace.traceException("PPRPersistencyQueryServer.createBookmarkManager className="+className, e);
        	System.err.println("PPRPersistencyQueryServer.createBookmarkManager className="+className+" "+e.getMessage());
        }
        // init is only called on a successfully created instance.
        if (bookmarkManager!=null)
	        bookmarkManager.init(catEnvironment);

        return bookmarkManager;
    }

    /**
     * Destroy the server
     */
    public void destroy() {
        // Only the query manager is released here; the select-under and bookmark managers keep
        // their references.
        _persistencyQueryManager.destroy();
        _persistencyQueryManager = null;
    }

    /**
     * Retrieve the persistency query manager
     * @return the persistency query manager
     */
    public PPRPersistencyQueryManager getPersistencyQueryManager() {
        return _persistencyQueryManager;
    }

    /**
     * Retrieve the persistency select under manager
     * @return the persistency select under manager
     */
    public PPRPersistencySelectUnderManager getPersistencySelectUnderManager() {
        return _persistencySelectUnderManager;
    }

    /**
     * Retrieve the persistency bookmark manager
     * @return the persistency bookmark manager
     */
    public PPRPersistencyBookmarkManager getPersistencyBookmarkManager() {
        return _bookmarkManager;
    }
}
