package com.lanvebex.PPRNBbase.convertor;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/**
 * Turns objects into an adapter's own string form (e.g. a URL). Implementations are named by key
 * "convertor" of resources/convertor/&lt;adapter&gt;/URLFormat.settings and need a public no-argument
 * constructor.
 */
public interface ConvertorIF
{
	/** The converted forms (callers use [0]); null or empty for none. */
	String[] convertTo(CATSession session, PortalUID[] uids);
}
