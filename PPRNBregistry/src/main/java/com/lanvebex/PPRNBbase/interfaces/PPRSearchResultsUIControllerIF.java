package com.lanvebex.PPRNBbase.interfaces;

/** Marker: A controller of a search results view. */
public interface PPRSearchResultsUIControllerIF {
}
