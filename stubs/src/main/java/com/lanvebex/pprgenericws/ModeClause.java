/* Stand-in for the framework's web-service mode clause (only a parameter type here). */
package com.lanvebex.pprgenericws;

public class ModeClause {
}
