package com.lanvebex.PPRNBregistry.wec.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.wec.WECException;
import com.lanvebex.catjsystem.CATSession;

/**
 * Interface for WEC persistency delegation.
 */
public interface WECPersistencyIF
{
  /**
   * Uploads a document.
   * @return the reference to the uploaded document
   * @throws WECException
   */
  public PortalUID uploadDoc(CATSession aSession, String fileName, String title, byte[] data) throws WECException;
  /**
   * Load data from the server and return as bytearray.
   * @param aWecUid the reference to the document to be loaded
   * @return  bytearray
   * @throws WECException
   */
  public byte[] loadDoc(CATSession aSession, PortalUID aWecUid) throws WECException;
  /**
   * Removes a document.
   * @param aWecUid the reference to the document to be removed
   * @throws WECException
   */
  public void removeDoc(CATSession aSession, PortalUID aWecUid) throws WECException;
  /**
   * Declares a document.
   * @throws WECException
   */
  public void declareDoc(CATSession session, String name, PortalUID uid, String[] attributes) throws WECException;
  /**
   * Queries documents.
   * @return the references to the found documents
   * @throws WECException
   */
  public PortalUID[] queryDoc(CATSession session, String[] types, String terms, int queryMode) throws WECException;


}
