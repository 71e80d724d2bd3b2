package com.lanvebex.PPRNBbase.interfaces;

/** Marker: The rendering of an object's tab. */
public interface PPRTabRenderingIF {
}
