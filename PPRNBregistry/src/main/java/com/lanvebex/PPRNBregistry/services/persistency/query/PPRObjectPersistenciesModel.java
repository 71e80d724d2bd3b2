package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.attributes.PPRAttributes;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTabRenderingIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.PPRNBregistry.services.persistency.selectunder.PPRPersistencySelectUnder;
import com.lanvebex.PPRNBregistry.services.persistency.selectunder.PPRPersistencySelectUnderManager;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.text.MessageFormat;

/**
 * Provider of object attributes values for "Persistencies" environment
 * (persistent queries and select unders).
 */
public class PPRObjectPersistenciesModel implements PPRObjectModelIF {

    // Tracer
    //-------
    private static CATIMonitor _trace = CATMonitorManager.get( "PPRNBRegistry");

    // States
    //-------
    private CATSession _session        = null;
    /**
     * Both fields may be null. In that case getObject returns null and every attribute value is
     * null.
     */
    private PortalUID  _id             = null;

    // Constructor
    //------------
    /**
     * Constructor
     * @param session contextual session.
     * @param id UID of the object we want the model
     */
    public PPRObjectPersistenciesModel( CATSession session, PortalUID id)
    {
        _session = session;
        _id      = id;
    }

    /**
     * Returns a persistency object from its UID
     * throws CATPPRAccessError
    */
    private Object getObject() throws CATPPRAccessError
    {
        Object obj = null;

        // If the object is not already in the session, construct it.
        //-----------------------------------------------------------
        if(_session != null && _id != null)
        {
            // The cache key uses the persistency ID, so all models built for the same ID in a
            // session share one loaded object.
            obj = _session.getVolatileProperty( "PPRObjectPersistenciesModel.Object."+ _id.getID());
            if (obj == null)
            {
                if( _trace.isTracing(1)) _trace.traceText( "PPRObjectPersistenciesModel.getObject("+_id+")");
                try
                {
                    // Gets the type from the UID.
                    //----------------------------
                    String type = (_id == null) ? null : _id.getType();
                    // Only these two UID types load anything. Any other type leaves obj null,
                    // nothing is cached, and the lookup runs again on each call.
                    if("QUERYPERSIST".equals(type))
                    {
                        obj = getQuery( _session, _id);
                    }
                    else if("SELECTPERSIST".equals(type))
                    {
                        obj = getSelectUnder( _session, _id);
                    }
                }
                // Case of an error
                //-----------------
                catch( CATPPRAccessError er)
                {
                    System.err.println("PPRObjectPersistenciesModel.getObject "+_id+" "+er.getMessage());
                    _trace.traceException("PPRObjectPersistenciesModel.getObject("+_id+")", er);
                    // The error is cached under the object's key before it is rethrown, so later
                    // calls rethrow it instead of retrying.
                    _session.setVolatileProperty( "PPRObjectPersistenciesModel.Object."+_id.getID(), er);
                    throw er;
                }

                // Null results are not cached, whether from an unknown type, an absent server or
                // an unknown ID.
                if(obj != null)
                {
                    // Stores the object as a volatile property of the session.
                    //----------------------------------------------------------
                    _session.setVolatileProperty( "PPRObjectPersistenciesModel.Object."+_id.getID(), obj);
                }
            }
            else if( obj instanceof CATPPRAccessError)
            {
                throw (CATPPRAccessError) obj; // throws the exception !
            }
        }
        return obj;
    }

    /**
     * Returns a persistency query from a persistency UID.
     *
     * @param session
     *            contextual session.
     * @param id
     *            UID of the persistency query.
     * @return persistency query.
     * @throws CATPPRAccessError
     */
    private final static PPRPersistencyQuery getQuery(CATSession session, PortalUID id) throws CATPPRAccessError
    {
        PPRPersistencyQuery persistentQuery = null;
        // If the "CATPPRPersistencyQuery" server is not registered in the session environment,
        // this returns null instead of throwing.
        PPRPersistencyQueryServer server = (PPRPersistencyQueryServer) CATServerManager.getServer(session.getEnv(),
            "CATPPRPersistencyQuery");
        if(server != null)
        {
            PPRPersistencyQueryManager manager = server.getPersistencyQueryManager();
            if(id != null)
            {
                persistentQuery = manager.getPersistencyQuery(session, id.getID());
            }
            if( _trace.isTracing(1)) _trace.traceText( "PPRObjectPersistenciesModel.getQuery persistentQuery=" + persistentQuery);
        }

        return persistentQuery;
    }

    /**
     * Returns a persistency select under from a persistency select under UID.
     *
     * @param session
     *            contextual session.
     * @param id
     *            UID of the persistency select under.
     * @return persistency select under.
     * @throws CATPPRAccessError
     */
    private final static PPRPersistencySelectUnder getSelectUnder(CATSession session, PortalUID id) throws CATPPRAccessError
    {
        PPRPersistencySelectUnder sel = null;
        // The same server lookup as getQuery; an absent server yields null.
        PPRPersistencyQueryServer server = (PPRPersistencyQueryServer) CATServerManager.getServer(session.getEnv(),
            "CATPPRPersistencyQuery");
        if(server != null)
        {
            PPRPersistencySelectUnderManager manager = server.getPersistencySelectUnderManager();
            if(id != null)
            {
                sel = manager.getPersistencySelectUnder(session, id.getID());
            }
            if( _trace.isTracing(1)) _trace.traceText( "PPRObjectPersistenciesModel.getSelectUnder sel=" + sel);
        }

        return sel;
    }

    /**
     * No tab rendering is provided.
     */
    public PPRTabRenderingIF getTabRendering(CATSession session)
    {
        return null;
    }

    /**
     * Returns the object ID.
     */
    public String getObjectID() {
        // With no UID this returns an empty string, never null.
        return (_id == null) ? "" : _id.toString();
    }

    /**
     * Returns the object UID.
     */
    public PortalUID getPortalUID() {
        return _id;
    }

    /**
     * @return true in all cases
     */
    public boolean isObjectValid() {
        // No check is made; the object is reported valid even if it cannot be loaded.
        return true;
    }

    /**
     * Returns the attribute definitions of this object.
     */
    public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String tabName) throws CATPPRAccessError
    {
        // Definitions come from the "QueryAdapter" result model for this UID's environment and
        // type, so _id must be non-null here.
        return PPRQueryServices.getQueryResultModel( session, "QueryAdapter").getAttributesDefinition( session, _id.getEnvironment(), _id.getType(), tabName);
    }

    /**
     * Returns the attribute value of this object, without any formatting.
     */
    public Object getObjectAttributeInternalValue( String attributeName)
    {
        Object value = null;

        // Gets the object question if possible.
        //--------------------------------------
        try
        {
            // Load errors are traced and swallowed; the caller gets null. Attribute names that are
            // not handled also give null.
            Object obj = getObject();

            if(obj instanceof PPRPersistencyQuery)
                value = getPersistencyQueryAttributeValue( (PPRPersistencyQuery)obj, attributeName);

            else if(obj instanceof PPRPersistencySelectUnder)
                value = getPersistencySelectUnderAttributeValue( (PPRPersistencySelectUnder)obj, attributeName);

        }
        catch( CATPPRAccessError er)
        {
            _trace.traceException("PPRObjectPersistenciesModel.getObjectAttributeInternalValue", er);
        }

        return value;
    }

    /**
     * Returns the attribute value of this object, applying format if necessary.
     */
    public Object getObjectAttributeValue( String attributeName)
    {
        Object value = null;

        // Gets the object question if possible.
        //--------------------------------------
        try
        {
            // This produces the same value as getObjectAttributeInternalValue; no extra formatting
            // is applied.
            Object obj = getObject();

            if(obj instanceof PPRPersistencyQuery)
                value = getPersistencyQueryAttributeValue( (PPRPersistencyQuery)obj, attributeName);

            else if(obj instanceof PPRPersistencySelectUnder)
                value = getPersistencySelectUnderAttributeValue( (PPRPersistencySelectUnder)obj, attributeName);

        }
        catch( CATPPRAccessError er)
        {
            _trace.traceException("PPRObjectPersistenciesModel.getObjectAttributeValue", er);
        }

        return value;
    }

    /**
     * Returns the query attribute value of this object
     */
    private Object getPersistencyQueryAttributeValue( PPRPersistencyQuery query, String attributeName) throws CATPPRAccessError
    {
        Object value = null;

        // Only "AttrName" is read from the object itself; every other name is resolved from its
        // criteria.
        if( "AttrName".equals( attributeName))
        {
            // The attribute value is the query name
            //--------------------------------------
            value = query.getQueryName();
        }
        else
        {
            // Other attributes come from the criteria
            //----------------------------------------
            value = getCriteriaAttributeValue( query.getCriteria(), attributeName);
        }
        return value;
    }


    /**
     * Returns the selectUnder attribute value of this object
     */
    private Object getPersistencySelectUnderAttributeValue( PPRPersistencySelectUnder selectUnder, String attributeName) throws CATPPRAccessError
    {
        Object value = null;

        if( "AttrName".equals( attributeName))
        {
            // The attribute value is the selection name
            //------------------------------------------
            value = selectUnder.getSelectionName();
        }
        else
        {
            // Other attributes come from the criteria
            //----------------------------------------
            value = getCriteriaAttributeValue( selectUnder.getCriteria(), attributeName);
        }
        return value;
    }


    /**
     * Returns the object criteria attribute value of this object
     */
    private Object getCriteriaAttributeValue( PPRCriteria criteria, String attributeName) throws CATPPRAccessError
    {
        String value = null;

        // "AttrSource" needs only the adapter NLS name, so the criteria model is looked up only
        // for the other attributes.
        if( "AttrSource".equals( attributeName))
        {
            // Provider of the attribute value
            //--------------------------------
            value = PPRAdapterServices.getAdapterNLSName( _session, criteria.getAdapter());
        }
        else
        {
            // Criteria model of this adapter.
            //--------------------------------
            PPRCriteriaModelIF model = PPRQueryServices.getCriteriaModel( _session, criteria.getAdapter());

            // Unhandled attribute names still fetch the criteria model and then return null.
            if( "AttrEnv".equals( attributeName))
            {
                // Gets the environment list including NLS names.
                //-----------------------------------------------
                PPRNLSStringArrayIF environmentList = model.getEnvironmentList( _session);

                // Gets the environment.
                //----------------------
                value = PPRNLSStringServices.getNLSName( _session, environmentList, criteria.getEnvironment());
            }

            else if( "AttrType".equals( attributeName))
            {
                // Gets the type list including NLS names.
                //-----------------------------------------------
                PPRNLSStringArrayIF typeList = model.getTypeList( _session, criteria.getEnvironment());

                // Gets the type.
                //---------------
                value = PPRNLSStringServices.getNLSName( _session, typeList, criteria.getTypeName());
            }
            else if( "AttrValue".equals( attributeName))
            {
                CATMessageCatalog messageCatalog = _session.getMessageCatalog();

                // Arguments for the local message.
                //---------------------------------
                String[] args = new String[2];

                // Context root labels are joined with ';', so roots "R1" and "R2" give "R1;R2".
                StringBuffer scopes = new StringBuffer("");

                for( int i=0; i<criteria.getNumContexts(); i++)
                {
                    if( i > 0) scopes.append(";");
                    scopes.append( criteria.getContextAt( i).getRootLabel());
                }

                // The second argument is the scope (list of contexts).
                //-----------------------------------------------------
                args[1] = scopes.toString();

                // The first argument is the list of conditions or the query text.
                //----------------------------------------------------------------
                StringBuffer criteriaText = new StringBuffer("");

                // Search type 1 uses the raw search string. Type 2 builds the text with "QUERY"
                // definitions, and any other value uses "EZQUERY".
                switch( criteria.getSearchType())
                {
                // If a query text is available, takes it.
                //----------------------------------------
                case 1:
                    args[0] = criteria.getSearchString();
                    break;

                    // In other case builds a text from the conditions list.
                    //------------------------------------------------------
                default:
                    // Is this criteria corresponds to ezquery or query ?
                    //---------------------------------------------------
                    String queryKind = (criteria.getSearchType() == 2) ? "QUERY" : "EZQUERY";

                    // Gets the attributes definition for this criteria.
                    //--------------------------------------------------
                    PPRAttributesDefinitionIF attributes = model.getAttributesDefinition( _session, criteria.getEnvironment(), criteria.getTypeName(), queryKind);

                    // Builds the question's text from the criteria.
                    //----------------------------------------------
                    String[] cdtnArgs  = null;
                    Object cdtnFormat  = null;

                    // Local message format.
                    //----------------------
                    int numCdtns = criteria.getNumConditions();
                    // The catalog pattern "CdtnValue" in "PPRAccess_Query" must be a String with
                    // slots {0} name, {1} operator and {2} operand. Without a catalog entry, "[{0}
                    // {1} {2}]" is used.
                    cdtnFormat = (messageCatalog == null) ? null : messageCatalog.get("PPRAccess_Query", "CdtnValue");
                    if( cdtnFormat == null) cdtnFormat = "[{0} {1} {2}]";
                    cdtnArgs = new String[3];

                    // Loops on the conditions.
                    //-------------------------
                    int attrIndex = -1;
                    for(int c=0; c<numCdtns; c++)
                    {
                        // Creates the multi operator text if necessary.
                        //----------------------------------------------
                        if( c > 0) criteriaText.append( " "+criteria.getMultiOperator()+" ");

                        // Gets the condition.
                        //--------------------
                        PPRCriteriaCondition cdtn = criteria.getConditionAt( c);

                        // Gets the attribute local name (so search by locale name).
                        //----------------------------------------------------------
                        attrIndex = PPRAttributes.getAttributeIndex( attributes, cdtn.getAttributeName());
                        // Conditions whose attribute is not in the definitions are left out of the
                        // text.
                        if( attrIndex != -1)
                        {
                            cdtnArgs[0] = attributes.getAttributeName( attrIndex).getNLSName( _session);
                            cdtnArgs[1] = cdtn.getOperator();
                            cdtnArgs[2] = cdtn.getOperand();

                            // With the default pattern, attribute "Name", operator "=" and operand
                            // "A" give "[Name = A]". Two such conditions joined by AND read "[Name
                            // = A] AND [Size > 3]".
                            criteriaText.append( MessageFormat.format( (String)cdtnFormat, (Object[])cdtnArgs));
                        }
                    }

                    // Get the criteria as a global text.
                    //-----------------------------------
                    args[0] = criteriaText.toString();
                    break;
                }

                // Creates the final result text.
                //-------------------------------
                if(criteria.getNumContexts() > 0)
                {
                    // With contexts, the default gives, for example, "[Name = A] in R1;R2".
                    Object format = (messageCatalog == null) ? null : messageCatalog.get("PPRAccess_Query", "CritCtxtValue");
                    if( format == null) format = "{0} in {1}";

                    value = MessageFormat.format( (String)format, (Object[])args);
                }
                else // no context
                {
                    Object format = (messageCatalog == null) ? null : messageCatalog.get("PPRAccess_Query", "CritValue");
                    // Without contexts, args[1] is an empty string and only the criteria text is
                    // kept.
                    if( format == null) format = "{0}";

                    value = MessageFormat.format( (String)format, (Object[])args);
                }
            }
        }         
        return value;
    }
}
