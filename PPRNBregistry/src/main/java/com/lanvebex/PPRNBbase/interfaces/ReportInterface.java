package com.lanvebex.PPRNBbase.interfaces;

/** Marker: A widget that can be reported. */
public interface ReportInterface {
}
