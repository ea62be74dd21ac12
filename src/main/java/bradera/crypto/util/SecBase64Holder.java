/*
 * Holds the single SecBase64 instance, created when this class is first initialized.
 */
package bradera.crypto.util;

class SecBase64Holder 

{
    static final SecBase64 INSTANCE = new SecBase64();
    
    private SecBase64Holder() 
    {
    	
    }
    
}
