/* Stand-in for the framework's unique id: a random UUID written in base 36 (at most 25
   alphanumeric characters, so it fits the 30-character Id columns). */
package com.lanvebex.catjsystem;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

public class CATUUID {
	private final String _id;

	public CATUUID() {
		UUID uuid = UUID.randomUUID();
		byte[] bits = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		_id = new BigInteger(1, bits).toString(36);
	}

	public String toString() { return _id; }
}
