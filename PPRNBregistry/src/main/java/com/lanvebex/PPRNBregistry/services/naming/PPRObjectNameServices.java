package com.lanvebex.PPRNBregistry.services.naming;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectNameModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Hashtable;

/**
 * Class to wrap an object name model and provide services on it with try/catch.<P>
 * @see PPRObjectNameModelIF
 */
public class PPRObjectNameServices {

    // Tracer
    public static CATIMonitor _trace = CATMonitorManager.get( "PPRNBregistry");

    // Utility method to assert session parameter.
    //--------------------------------------------
    private final static void assertSession( CATSession session) throws CATPPRAccessError
    {
        // A missing session fails at once with the "no_session_error" key, and the error is traced
        // before it is thrown so the failure is logged even if the caller swallows it.
        if(session == null) {
            CATPPRAccessError error = new CATPPRAccessError( new Exception( "PPRObjectNameServices.assertSession"), "PPRNBregistry", "no_session_error");
            _trace.traceException("PPRObjectNameServices.assertSession", error);
            throw error;
        }
    }

    // Utility method to assert adapter parameter.
    //--------------------------------------------
    private final static void assertAdapter( String adapter) throws CATPPRAccessError
    {
        // A null adapter would build the cache key "PPRObjectNameServices.ObjectNameModel.null",
        // so it is rejected before any lookup.
        if(adapter == null) {
            CATPPRAccessError error = new CATPPRAccessError( new Exception( "PPRObjectNameServices.assertAdapter"), "PPRNBregistry", "no_adapter_error");
            _trace.traceException("PPRObjectNameServices.assertAdapter", error);
            throw error;
        }
    }

    // Utility method to assert property and class name.
    //--------------------------------------------------
    private final static void assertClassName( String propertyName, String adapter, String className) throws CATPPRAccessError
    {
        if(className == null) {
            CATPPRAccessError error = new CATPPRAccessError( new Exception( "PPRObjectNameServices.assertClassName"), "PPRNBregistry", "no_adapter_info_error");
            // Message parameters are filled in this order: 1 is the adapter, 2 is the property
            // name.
            error.setParameter( 1, adapter);
            error.setParameter( 2, propertyName);
            _trace.traceException("PPRObjectNameServices.assertClassName", error);
            throw error;
        }
    }

    /************************************************************************************/
    /* Services to obtain Naming Model for objects of all kind (work on the WHOLE SESSION) */
    /************************************************************************************/

    /**
     * Returns an object name model for an adapter.
     * @param session contextual session.
     * @param adapter adapter name (e.g. file adapter).
     * @return object name model for the given adapter.
     */
    public final static PPRObjectNameModelIF getObjectNameModel( CATSession session, String adapter) throws CATPPRAccessError
    {
        PPRObjectNameModelIF objNameModel = null;
        assertSession( session);
        assertAdapter( adapter);

        // See if the naming model is already registered in this session.
        //---------------------------------------------------------------
        Object obj = session.getVolatileProperty( "PPRObjectNameServices.ObjectNameModel." + adapter);
        // The session cache holds either a model or the CATPPRAccessError from an earlier failed
        // load; null means this adapter has not been tried yet in this session.
        if (obj == null)
        {
            String key = "namemodel";
            String className = WSRegisterManager.getRegisterManager( session).getImplPropertyForAdapter(session, adapter, key);
            if (_trace.isTracing(1)) _trace.traceText( "PPRObjectNameServices.getObjectNameModel("+adapter+")="+className);

            // Adapters with no "namemodel" entry in the register use the standard implementation,
            // so after this point className is never null.
            if (className == null) {// default to the standard implementation
            	className = "com.lanvebex.PPRNBregistry.services.implementation.PPRObjectNameModelImpl";
                if (_trace.isTracing(1)) _trace.traceText( "PPRObjectNameServices.getObjectNameModel("+adapter+") defaulted to "+className);
            }

            assertClassName( key, adapter, className);
            try
            {
                // The class needs an accessible no-argument constructor. A class that does not
                // implement PPRObjectNameModelIF fails with ClassCastException, which is caught
                // below like a loading failure.
                objNameModel = (PPRObjectNameModelIF) Class.forName(className).newInstance();
            }
            catch( Exception ex)
            {
                System.err.println("PPRObjectNameServices.getObjectNameModel "+ className+" "+ex.getMessage());
                _trace.traceException("PPRObjectNameServices.getObjectNameModel("+adapter+")", ex);

                // Creates an error object.
                //-------------------------
                CATPPRAccessError error = new CATPPRAccessError( ex, "PPRNBregistry", "adapter_info_error");
                error.setParameter( 1, adapter);
                error.setParameter( 2, className);

                // Unable to get the object.
                // Stores the exception as a volatile property of the session to avoid erroneous try later.
                //-----------------------------------------------------------------------------------------
                session.setVolatileProperty( "PPRObjectNameServices.ObjectNameModel."+adapter, error);

                // Throws the exception.
                //----------------------
                throw error;
            }

            // Sets the naming model into a volatile property.
            //------------------------------------------------
            session.setVolatileProperty( "PPRObjectNameServices.ObjectNameModel."+adapter, objNameModel);
        }
        else
        {
            // Try to get the naming model from the volatile property.
            //---------------------------------------------------------
            if (obj instanceof CATPPRAccessError) {
                // A failed load is remembered per session, so every later call for this adapter
                // rethrows the same error object and never retries the load.
                throw (CATPPRAccessError) obj; // throws the exception !
            }
            objNameModel = (PPRObjectNameModelIF)obj;
        }
        return objNameModel;
    }

    /**
     * Returns the object name for a PPR UID in the session.
     * @param session contextual session.
     * @param uid PPR UID.
     * @return object name.
     * @see PPRObjectNameModelIF#getObjectName(CATSession, PortalUID)
     */
    public static String getObjectName( CATSession session, PortalUID uid)
    {
        String objectName = null;

        // Gets the object name model.
        //----------------------------
        if( session == null) session = CATSession.getCurrentSession();
        // Any failure, including a cached load error or a model that throws, falls back to the
        // "Nickname" UID parameter. The result is null when there are no parameters or no
        // nickname.
        PPRObjectNameModelIF objNameModel = null;
        try {
            objNameModel = getObjectNameModel( session, uid.getAdapter());
            objectName = objNameModel.getObjectName( session, uid);
        }
        catch (Exception e)
        {
            // Falls back on the nickname stored in the UID parameters.
            Hashtable hashTuples = uid.extractParameters();
            objectName = (String)(hashTuples == null ? null: hashTuples.get( "Nickname"));
        }

        return objectName;
    }

    /**
     * Returns the type name for a PPR UID in the session.
     * @param session contextual session.
     * @param uid PPR UID.
     * @return type name.
     * @see PPRObjectNameModelIF#getTypeName(CATSession, PortalUID)
     */
    public static String getTypeName( CATSession session, PortalUID uid)
    {
        String typeName = null;

        // Gets the object name model.
        //----------------------------
        if( session == null) session = CATSession.getCurrentSession();
        PPRObjectNameModelIF objNameModel = null;
        try {
            // When no name model is available, the type stored in the UID itself is used.
            objNameModel = getObjectNameModel( session, uid.getAdapter());
            typeName = objNameModel.getTypeName( session, uid);
        }
        catch (Exception e)
        {
            typeName = uid.getType();
        }

        return typeName;
    }

    /*
     * This utility method returns the type name of the object if it is an UID
     */
    public static String getListIconTooltip( CATSession session, String objUrl)
    {
        // Returns null for any string that is not in UID format, without trying a lookup.
        if (PortalUID.isUIDFormat(objUrl))
            return getTypeName(session, PortalUIDServices.convertToUID(objUrl));

        return null;
    }

    /*
     * This utility method returns the type name of the tuple object
     */
    public static String getTypeTupleName( CATSession session, String tupleName)
    {
        // The text before the first '/' and the text after the last '/' are the outer parts;
        // everything between them is the middle part. For example, "A/B/C/D" gives "A", "B/C", "",
        // "D", and "A/C" gives "A", "", "", "C". A leading '/' or no '/' returns null.
        if( tupleName.indexOf('/') > 0 )
        {
            int tupleSep1 = tupleName.indexOf('/');
            int tupleSep2 = tupleName.lastIndexOf('/');
            return getTypeName( session,
                    PortalUID.getPortalUID( tupleName.substring(0, tupleSep1),
                                            tupleSep2 > tupleSep1 ? tupleName.substring( tupleSep1+1, tupleSep2) : "",
                                            "",
                                            tupleName.substring( tupleSep2+1)
                                          ));
        }
        return null;
    }
}
