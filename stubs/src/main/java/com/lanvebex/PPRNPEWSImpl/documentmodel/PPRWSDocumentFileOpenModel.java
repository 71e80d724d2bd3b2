/* Stand-in for the back-office web services' default document opener (loaded by name by
   PPRDocumentServices.getDocumentFileOpenModel when an adapter's registry entry names none): no
   back-office service is here, so it only keeps the adapter that it is told to serve. */
package com.lanvebex.PPRNPEWSImpl.documentmodel;

import com.lanvebex.PPRNBbase.interfaces.PPRDocumentFileOpenIF;

public class PPRWSDocumentFileOpenModel implements PPRDocumentFileOpenIF {
	private String adapter;

	public void setAdapter(String iAdapter) { adapter = iAdapter; }
}
