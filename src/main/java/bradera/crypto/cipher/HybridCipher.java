/*
 * Encrypts a payload under a fresh random AES session key, wraps that key with an RSA public key
 * parsed from a packed Base64 blob, and emits one URL-safe Base64 packet. encryptBytes draws the
 * session key and IV, gets the key from loadPublicKey, and writes a 12-byte header, the
 * RSA-wrapped key, the IV and the AES-CBC body. decrypt relies on the same instance's state: it
 * runs only after encryptBytes has set keyReady, and it uses whatever session key the latest
 * encryptBytes call left. The parsed modulus, exponent and public key are static, so every
 * instance shares them.
 */
package bradera.crypto.cipher;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import bradera.crypto.util.CryptoLog;

public class HybridCipher
{
	public static final String TAG = "CryptoAPI";

	 /**
	  * Parsed from publicKeyData on first use and cached statically; while both are non-null, the
	  * blob is not parsed again.
	  */
	 private static BigInteger modulus;
	 private static BigInteger exponent;
	 /**
	  * Read from the bradera.serverkey system property, or the built-in value if unset; the layout
	  * is a 4-byte length and modulus bytes, then a 4-byte length and exponent bytes.
	  */
	 private static String publicKeyData = System.getProperty("bradera.serverkey", "AAAAgJLPbKBPKeh6xP6iB_fa4400H0CfjMpZhlqaeK9mTOopghGzVOJXuDOCiW6GGHtrdCVePR6o58AdbQvsSevM_VlaPKiBBf0xQPB2l0QA3W_6jAnljGvpQOAaiYJANwtedFt7es4ZsRKZkj85gV5eIcq_ioVigHf474xYNe3_QX4hAAAAAwEAAQ==");
		
	/**
	 * Rebuilt from modulus and exponent whenever it is null; loadPublicKey nulls it after
	 * re-parsing so the key matches the new values.
	 */
	private static PublicKey publicKey;
	
	
	/**
	 * Byte length of the RSA-wrapped key in the packet; RSA output is as long as the modulus, so
	 * this layout fits a 1024-bit modulus.
	 */
	private static final int RSA_KEY_SIZE = 128;
	private static final int AES_KEY_LENGTH = 16;
	private static final int IV_LENGTH = AES_KEY_LENGTH;
	private static final int BLOCK_LENGTH = AES_KEY_LENGTH;
	
	private static final int PROTOCOL_VERSION = 2;
	/**
	 * The only packet type decrypt accepts.
	 */
	private static final int PACKET_TYPE_DATA = 3;
	
	/**
	 * Overwritten by every encryptBytes call and read by decrypt, so decryption uses the key from
	 * the most recent encryption on this instance.
	 */
	private byte[] sessionKey = new byte[AES_KEY_LENGTH];
	/**
	 * Gate for decrypt: set true before the RSA step, and set false again if encryptBytes catches
	 * a failure.
	 */
	private boolean keyReady = false;
	
    
	// Builds the RSA public key from the packed modulus and exponent
	private boolean loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// Parsing runs only when a component is missing; otherwise control goes straight to the
		// key check below.
		if ((modulus == null) || (exponent == null))
		{
			byte[] publicKeyPack = android.util.Base64.decode(publicKeyData, android.util.Base64.URL_SAFE);
				
			if (publicKeyPack == null) {
				return false;
			}
			if (publicKeyPack.length <= 0) {
				return false;
			}

			// ByteBuffer defaults to big-endian, so both length prefixes are read as big-endian
			// ints.
			ByteBuffer buffer = ByteBuffer.wrap(publicKeyPack);

			int privateExpSize = buffer.getInt();

			if (privateExpSize <= 0) {
				return false;
			}

			byte[] privateExpBytes = new byte[privateExpSize];
			// If a declared length exceeds the bytes left, get throws BufferUnderflowException,
			// which this method does not catch.
			buffer.get(privateExpBytes);

			int publicExpSize = buffer.getInt();

			if (publicExpSize <= 0) {
				return false;
			}

			byte[] publicExpBytes = new byte[publicExpSize];
			buffer.get(publicExpBytes);

			// The modulus bytes are read as an unsigned magnitude (signum 1), so a leading byte of
			// 0x80 or more stays positive; the exponent uses the signed two's-complement
			// constructor.
			modulus = new BigInteger(1, privateExpBytes);
			exponent = new BigInteger(publicExpBytes);

			publicKey = null;
		}
		if (publicKey == null)
		{
			RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
		}
				
		return true;
	}

	public String encryptText( final String decryptedData )
	{
		try
		{

			// The UTF-8 bytes go to encryptBytes, so an empty string also yields null; a null
			// string throws NullPointerException from getBytes.
			return encryptBytes( decryptedData.getBytes( "UTF-8" ) );
		}
		catch( UnsupportedEncodingException e )
		{
			CryptoLog.error( "CryptoAPI", "UnsupportedEncodingException = " + e.getMessage() );
			return null;
		}

	}

		
	public String encryptBytes( final byte[] decryptedData )
	{
		// Null and empty input return before any state changes, so sessionKey and keyReady keep
		// their earlier values.
		if ( decryptedData == null )
			return null;
		
		if ( decryptedData.length == 0 )
			return null;
		
		try
		{
			// PKCS5 padding always adds 1 to 16 bytes, so the body is exactly ((n/16)+1)*16 bytes;
			// add 128 for the wrapped key, 4 for two shorts, 8 for two ints and 16 for the IV. For
			// n = 20 that gives 32 + 128 + 4 + 8 + 16 = 188 bytes, and the length field holds 176.
			int encryptedSize = ((decryptedData.length  / BLOCK_LENGTH) + 1) * BLOCK_LENGTH + RSA_KEY_SIZE + (2 * 2) + (2 * 4) + IV_LENGTH;
			byte[] encrypted = new byte[encryptedSize];
			
			ByteBuffer packet = ByteBuffer.wrap(encrypted);
			SecureRandom rand = new SecureRandom();
			
			// A new key on every call; it stays in sessionKey so decrypt can use it later.
			rand.nextBytes(sessionKey);
			
			keyReady = true;
			
			byte[] ivBytes = new byte[IV_LENGTH];
			rand.nextBytes(ivBytes);
			
			// Builds the cached static public key, or reuses it, before the RSA cipher needs it.
			loadPublicKey();
			
			Cipher c = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, publicKey );
			// PKCS#1 v1.5 wrap of the 16-byte session key; the output length equals the modulus
			// length in bytes.
			byte[] newKey = c.doFinal(sessionKey);
			
			packet.putShort((short)1);            // protocol version
    		packet.putShort((short)2);            // message type
    		
    		packet.putInt( encryptedSize - 12 );   // size of the packet after the 12-byte header
    		// Original plaintext length n, before padding.
    		packet.putInt(decryptedData.length);
    		packet.put(newKey);
    		packet.put(ivBytes);
    		
    		//Prepare sharedsecret
    		SecretKeySpec sKS = new SecretKeySpec( sessionKey, "AES");
    		Cipher cAES = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
  		
    		IvParameterSpec ivSpec = new IvParameterSpec( ivBytes );
    		cAES.init(Cipher.ENCRYPT_MODE, sKS, ivSpec);
    		// CBC uses the same random IV written into the packet; the output exactly fills the
    		// bytes left over by the size computed above.
    		byte[] packetMessage = cAES.doFinal(decryptedData);
    		packet.put( packetMessage );
    		
    		// URL-safe alphabet with no line breaks; Base64 output is ASCII, so building the
    		// String with the default charset keeps it intact.
    		byte[] encoded = android.util.Base64.encode( encrypted, 0, encrypted.length, android.util.Base64.NO_WRAP | Base64.URL_SAFE );
    		
    		
    		return new String(encoded, 0, encoded.length );
		}
		catch( NoSuchAlgorithmException nsae )
		{
			CryptoLog.error( "CryptoAPI", "NoSuchAlgorithmException error = " + nsae.getMessage() );
		}
		catch( InvalidKeySpecException ikse )
		{
			CryptoLog.error( "CryptoAPI", "InvalidKeySpecException error = " + ikse.getMessage() );
		}
		catch( IllegalBlockSizeException ibse )
		{
			CryptoLog.error( "CryptoAPI", "IllegalBlockSizeException error = " + ibse.getMessage() );
		}
		catch( NoSuchPaddingException nspe )
		{
			CryptoLog.error( "CryptoAPI", "NoSuchPaddingException error = " + nspe.getMessage() );
		}
		catch( BadPaddingException bpe )
		{
			CryptoLog.error( "CryptoAPI", "BadPaddingException error = " + bpe.getMessage() );
		}
		catch( InvalidKeyException ike )
		{
			CryptoLog.error( "CryptoAPI", "InvalidKeyException error = " + ike.getMessage() );
		}
		catch( InvalidAlgorithmParameterException iape )
		{
			CryptoLog.error( "CryptoAPI", "InvalidAlgorithmParameterException error = " + iape.getMessage() );
		}
		// Reached only through a caught exception; keyReady goes false so decrypt refuses to run.
		keyReady = false;
		return null;
	}

	
	public byte[] decrypt( final String encryptedData )
	{
		if ( encryptedData == null )
			return null;
		
		try
		{
			if ( encryptedData.length() == 0 )
				return null;
			
			// Needs an earlier encryptBytes on this instance; the session key from that call is
			// the only key material used below.
			if ( !keyReady )
			{
				CryptoLog.error( "CryptoAPI", "Fatal error, KEYC is not valid. is it correct object?" );
				return null;
			}
			
			CryptoLog.verbose( "CryptoAPI", "Cipherdata = " + encryptedData );				
			
			
			// Base64.decode throws IllegalArgumentException on malformed input, which is caught
			// below.
			byte[] parseEncryptedData = Base64.decode(encryptedData.getBytes("UTF-8"), android.util.Base64.NO_WRAP
					| Base64.URL_SAFE );
			
			ByteBuffer packet = ByteBuffer.wrap(parseEncryptedData);
			
			// Same 12-byte header that encryptBytes writes; only packetType is checked, and the
			// other three reads just move the position forward.
			short protocolVer = packet.getShort();
			short packetType = packet.getShort();
    		int encPacketLength = packet.getInt();
    		int lenDecrypt = packet.getInt();

    		if ( packetType != PACKET_TYPE_DATA )
    		{
    			CryptoLog.error( "CryptoAPI", "Receive invalid packet type" );
    			return null;
    		}
    		
    		// A packet shorter than 12 + 128 + 16 = 156 bytes makes these reads throw
    		// BufferUnderflowException, which is caught below.
    		byte[] keyEnCBytes = new byte[RSA_KEY_SIZE];
    		packet.get(keyEnCBytes);
    		
    		byte[] iv = new byte[IV_LENGTH];
    		packet.get(iv);
    		
			SecretKeySpec sKS = new SecretKeySpec( sessionKey, "AES" );
			// The 128-byte key block is AES-CBC decrypted with the session key and the packet's
			// IV; 128 is eight 16-byte blocks, so NoPadding accepts it.
			Cipher cRSA = Cipher.getInstance( "AES/CBC/NoPadding");
  		
    		IvParameterSpec ivSpec = new IvParameterSpec( iv );
    		cRSA.init(Cipher.DECRYPT_MODE, sKS, ivSpec);
    		byte[] aesKey = cRSA.doFinal(keyEnCBytes);
    		
    		
    		CryptoLog.verbose( "CryptoAPI", "AESKEY: " + new String( aesKey, 0, HybridCipher.AES_KEY_LENGTH ) );    			
    		
    		// Only the first 16 decrypted bytes become the body key.
    		SecretKeySpec keySpec = new SecretKeySpec( aesKey, 0, HybridCipher.AES_KEY_LENGTH, "AES" );
    		Cipher cAES = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
    		
    		
    		// The body is decrypted with the same IV as the key block.
    		cAES.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

    		// Everything after the IV is the body; a length that is not a multiple of 16 fails in
    		// doFinal with IllegalBlockSizeException, and bad padding fails with
    		// BadPaddingException.
    		int encryptedAESBytesSize = parseEncryptedData.length - packet.position();
    		byte[] buffer = new byte[encryptedAESBytesSize];
    		packet.get(buffer);
    		((Buffer) packet).clear();
    		
    		byte[] decodedData = cAES.doFinal(buffer);
    		
    		return decodedData;
		}
		catch( IOException ioe )
		{
			// This catch also covers the UnsupportedEncodingException that getBytes can throw.
			CryptoLog.error( "CryptoAPI", "IOException error = " + ioe.getMessage() );
		}
		catch( BufferUnderflowException bue )
		{
			CryptoLog.error( "CryptoAPI", "BufferUnderflowException error = " + bue.getMessage() );
		}
		catch( IllegalArgumentException iae )
		{
			CryptoLog.error( "CryptoAPI", "IllegalArgumentException error = " + iae.getMessage() );
		}
		catch( NoSuchAlgorithmException nsae )
		{
			CryptoLog.error( "CryptoAPI", "NoSuchAlgorithmException error = " + nsae.getMessage() );
		}
		
		catch( NoSuchPaddingException nspe )
		{
			CryptoLog.error( "CryptoAPI", "NoSuchPaddingException error = " + nspe.getMessage() );
		}
		catch( InvalidKeyException ike )
		{
			CryptoLog.error( "CryptoAPI", "InvalidKeyException error = " + ike.getMessage() );
		}
		
		
		catch( IllegalBlockSizeException ibse )
		{
			CryptoLog.error( "CryptoAPI", "IllegalBlockSizeException error = " + ibse.getMessage() );
		}
		
		catch( BadPaddingException bpe )
		{
			CryptoLog.error( "CryptoAPI", "BadPaddingException error = " + bpe.getMessage() );
		}
		
		
		catch( InvalidAlgorithmParameterException iape )
		{
			CryptoLog.error( "CryptoAPI", "InvalidAlgorithmParameterException error = " + iape.getMessage() );
		}
		
		// Every caught failure ends here with null, and keyReady is left unchanged.
		return null;
	}	
}
