package com.lanvebex.PPRNBbase.interfaces;

/** Marker: A document opener of an adapter. */
public interface PPRDocumentFileOpenIF {
}
