/* Stand-in for the framework's web-service out-parameter holder (only a parameter type here). */
package com.lanvebex.catjwsinfra.catjwsitype;

public class ReplicaHolder {
	public Object value;
}
