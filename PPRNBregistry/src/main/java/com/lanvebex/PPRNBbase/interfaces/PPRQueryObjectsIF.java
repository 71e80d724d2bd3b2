package com.lanvebex.PPRNBbase.interfaces;

/** Marker: A page of query results. */
public interface PPRQueryObjectsIF {
}
