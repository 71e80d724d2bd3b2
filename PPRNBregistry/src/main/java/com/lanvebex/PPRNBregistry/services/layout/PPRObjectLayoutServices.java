/*
 * Resolves, per session and adapter, the object that implements the layout interface. The
 * adapter's "objectlayout" class name is read from the register manager, and a default
 * implementation is used when none is registered. The class is then instantiated by reflection.
 * The result is stored as a volatile session property keyed by adapter, and that includes the
 * access error when instantiation fails. Later calls in the same session therefore reuse the
 * instance or rethrow the same error without loading the class again. The UID overload falls back
 * to the current session and turns any failure into null.
 */
package com.lanvebex.PPRNBregistry.services.layout;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectLayoutIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/** 
 * Utility class object layout service.
 */

public class PPRObjectLayoutServices {

    /**
     * Shared monitor for all static methods here; trace level 1 enables the class name messages in
     * getObjectLayout.
     */
    public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry"); 

    // -------------------------------------------------------------------------
    // Private Registry
    // -------------------------------------------------------------------------

    private static final void assertSession (CATSession session) throws CATPPRAccessError {

        // A null session would otherwise fail later at the volatile property lookup; the error is
        // traced before it is thrown.
        if (session == null) {

            CATPPRAccessError exc = new CATPPRAccessError(
                new Exception("PPRObjectLayoutServices.assertSession"), 
                    "PPRNBregistry",
                    "no_session_error");

            _trace.traceException ("PPRObjectLayoutServices.assertSession", exc);

            throw exc;

        }

    }

    // -------------------------------------------------------------------------

    private static final void assertAdapter (String adapter) throws CATPPRAccessError {

        // A null adapter is rejected here because it would otherwise build the cache key
        // "...ObjectLayout.null" and pass null to the register manager.
        if (adapter == null) {

            CATPPRAccessError exc = new CATPPRAccessError(
                new Exception("PPRObjectLayoutServices.assertAdapter"), 
                    "PPRNBregistry",
                    "no_adapter_error");

            _trace.traceException ("PPRObjectLayoutServices.assertAdapter", exc);

            throw exc;

        }

    }

    // -------------------------------------------------------------------------

    private static final void assertClassName (String propertyName, String adapter, String className) throws CATPPRAccessError {

        if (className == null) {

            CATPPRAccessError exc = new CATPPRAccessError(
                new Exception("PPRObjectLayoutServices.assertClassName"), 
                    "PPRNBregistry",
                    "no_adapter_info_error");

            exc.setParameter(1, adapter);
            exc.setParameter(2, propertyName);

            _trace.traceException ("PPRObjectLayoutServices.assertClassName", exc);

            throw exc;

        }

    }

    // -------------------------------------------------------------------------
    // Layout resolution
    // -------------------------------------------------------------------------

    /**
     * Returns the layout associated to the given adapter.
     * 
     * @param session current session
     * @param adapter requested adapter
     */
    public static final PPRObjectLayoutIF getObjectLayout (CATSession session, String adapter) throws CATPPRAccessError {

        PPRObjectLayoutIF storedLayout = null;

        CATPPRAccessError exc;

        //check session
        assertSession(session);

        //check adapter
        assertAdapter(adapter);

        // check cache
        Object layout = session.getVolatileProperty("PPRObjectLayoutServices.ObjectLayout." + adapter);

        // Null means nothing is cached yet for this adapter in this session; otherwise the
        // property holds either a layout or a previously cached CATPPRAccessError.
        if (layout == null) {

            String classname =
                WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter (session, adapter, "objectlayout");

            if (_trace.isTracing(1))
                _trace.traceText ("PPRObjectLayoutServices.getObjectLayout("+adapter+")="+classname);

            // No "objectlayout" entry is registered for the adapter, so the generic implementation
            // class is used.
            if (classname==null) {
                classname="com.lanvebex.PPRNBregistry.services.implementation.PPRObjectLayoutImpl"; 
                if (_trace.isTracing(1))
                    _trace.traceText ("PPRObjectLayoutServices.getObjectLayout("+adapter+") defaulted to "+classname);
            }

            //retrieve layout
            try {

                // extract the class
                storedLayout = (PPRObjectLayoutIF)Class.forName (classname).newInstance ();

            } catch (Exception e) {

                // The failure is reported both on standard error and through the monitor, since
                // callers of the UID overload never see the exception.
                System.err.println("PPRObjectLayoutServices.getObjectLayout "+classname+" "+e.getMessage());

                _trace.traceException ("PPRObjectLayoutServices.getObjectLayout("+adapter+")", e);

                exc = new CATPPRAccessError(
                    e, 
                        "PPRNBregistry",
                        "adapter_info_error");

                // Parameter 1 carries the adapter and parameter 2 the class name that could not be
                // instantiated.
                exc.setParameter(1, adapter);
                exc.setParameter(2, classname);

                // cache the failure as well
                session.setVolatileProperty("PPRObjectLayoutServices.ObjectLayout." + adapter, exc);

                // The error is cached before it is thrown, so every later call for this adapter in
                // this session fails at once without retrying Class.forName.
                throw exc;

            }

            // cache the layout
            session.setVolatileProperty ("PPRObjectLayoutServices.ObjectLayout." + adapter, storedLayout);

        } else {

            // A cached failure is rethrown as the same exception instance each time.
            if (layout instanceof CATPPRAccessError)
                throw (CATPPRAccessError)layout;

            storedLayout = (PPRObjectLayoutIF)layout;

        }

        return storedLayout;
    }

    /**
     * Returns the layout associated to the adapter of the given UID, or null on failure.
     * 
     * @param session current session
     * @param uid object uid
     */
    public static PPRObjectLayoutIF getObjectLayout (CATSession session, PortalUID uid) {

        PPRObjectLayoutIF result = null;

        // can be null
        if (session == null)
            session = CATSession.getCurrentSession();

        // check layout
        try {
            // A null uid raises NullPointerException here; that, like any access error, is caught
            // and yields null.
            result = getObjectLayout (session, uid.getAdapter ());
        } catch (Exception exc) {
            result = null;
        }

        return result;
    }

}
