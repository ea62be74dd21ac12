/*
 * Exposes native encode and decode from the cryptob64 library, which is loaded when the single
 * shared instance is built.
 */
package bradera.crypto.util;

public class SecBase64

{	
	SecBase64()
	{
		System.loadLibrary( "cryptob64" );
	}
	
    public static SecBase64 getInstance()
    {
        return SecBase64Holder.INSTANCE;
    }
    
    public native byte[] encode( String plain );    
    public native byte[] decode( String coded );    
}
