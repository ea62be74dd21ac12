/*
 * Declares one compile-time flag constant, ENABLED, fixed at true.
 */
package bradera.crypto;

public final class CryptoConfig
{	
	public static final boolean ENABLED = true;
}
