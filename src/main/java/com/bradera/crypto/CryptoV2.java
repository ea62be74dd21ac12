/*
 * Encrypts and decrypts strings and files with AES under keys built from a caller's password. The
 * string methods and the whole-file methods derive a 256-bit key with PBKDF2 over a salt file,
 * then run AES/CBC/PKCS7 through encryptOrDecrypt, by default with an IV read from a second file.
 * Both files are filled with random bytes under DATA_PATH on first use and reused afterwards, so
 * decryption reproduces the encryption key only while the same salt file is present. The
 * cipher-stream file methods instead use a 16-character key from simpleGet16BytesPass with the
 * provider's default "AES" transformation. Strings travel as uppercase hex via toHex and toByte.
 */
package com.bradera.crypto;

import android.os.Environment;

import com.bradera.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoV2 {
    private static final String TAG = CryptoV2.class.getSimpleName();
    /**
     * Must end with a slash because readBytesFromFile and writeToFile append the file name by
     * string concatenation; fileExists instead joins it with the File(parent, child) constructor.
     */
    private static final String DATA_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/com.bradera/";
    /**
     * Name of the file under DATA_PATH that holds the PBKDF2 salt; IV_FILE below plays the same
     * role for the CBC initialization vector.
     */
    public static final String SALT_FILE = "hayinsuhk";
    public static final String IV_FILE = "adninuya";
    /**
     * Sixteen bytes is the AES block size, which an IvParameterSpec for AES/CBC must match.
     */
    private static final int IV_SIZE = 16;
    /**
     * Used both as the derived key length in bytes, giving 32 * 8 = 256 bits, and as the salt
     * length.
     */
    private static final int KEY_SIZE = 32;
    private static final boolean USE_OLD_SHA1PRNG = false;

    /**
     * Returns 40 lowercase hex digits of the SHA-1 of the UTF-8 bytes; adding 0x100 forces three
     * hex digits so substring(1) keeps a leading zero, e.g. byte 0x0A becomes 0x10A, "10a", then
     * "0a".
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String str = null;

        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(text.getBytes("UTF-8"));

        byte[] digest = md.digest();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {

            sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));

        }

        str = sb.toString();
        return str;
    }

    private static final String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The 0x0f masks drop the sign extension of negative bytes, so -1 (0xFF) is written as
        // "FF".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }

    public static String decrypt(String password, String cleartext) {
        return decrypt(password, cleartext, true);
    }

    /**
     * The cleartext argument holds the hex string produced by encrypt; useIv must match the value
     * used when encrypting, and the bytes are turned into text with the platform default charset,
     * as encrypt used getBytes(). Returns null if the text does not fit in memory.
     */
    public static String decrypt(String password, String cleartext, boolean useIv) {
        SecretKey key = deriveKeySecurely(password, KEY_SIZE);
        byte[] result = decryptData(toByte(cleartext), key, useIv);
        String s = null;

        try {
            s = new String(result);
        } catch (java.lang.OutOfMemoryError e) {
            // result stays null when the decrypted text does not fit in memory
        }

        return s;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The raw bytes are used directly as the AES key with the provider's default
        // transformation, so their length must be a valid AES key size.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static byte[] decryptData(byte[] encryptedData, SecretKey key, boolean useIv) {
        return encryptOrDecrypt(encryptedData, key, false, useIv);
    }

    public static boolean decryptFile(String inputFile, String outPutFile, String password) {
        return decryptFile(inputFile, outPutFile, password, true);
    }

    /**
     * Returns false only when the input file is missing; every other failure is rethrown as a
     * RuntimeException. The whole file is read into one array sized by file.length(), and the
     * output file is overwritten.
     */
    public static boolean decryptFile(String inputFile, String outPutFile, String password, boolean useIv) {
        File file = null;
        File outputFile = null;
        try {
            file = new File(inputFile);

            if (!file.exists()) {
                Log.d(TAG, "-- decryptFile FILE Not Found!!!!");
                return false;
            }

            FileInputStream fis = null;

            fis = new FileInputStream(file);

            byte[] buff = new byte[(int) file.length()];

            fis.read(buff);
            fis.close();
            outputFile = new File(outPutFile);

            BufferedOutputStream bos =
                    new BufferedOutputStream(new FileOutputStream(outputFile));

            SecretKey key = deriveKeySecurely(password, KEY_SIZE);
            bos.write(decryptData(buff, key, useIv));
            bos.flush();
            bos.close();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("decryptFile Error File I/O:" + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("decryptFile Error exception:" + e.getMessage(), e);
        }
    }

    /**
     * Must be paired with encryptFileCipherStream, not encryptFile, because the key and
     * transformation differ. The key is the default-charset bytes of a 16-character string, i.e.
     * 16 bytes for single-byte characters. Errors are logged and reported as false rather than
     * thrown.
     */
    public static boolean decryptFileCipherStream(String inputFile, String outPutFile, String password) {
        try {
            String strPassword = simpleGet16BytesPass(password);
            Log.d(TAG, "decryptFileCipherStream:" + password.length() + " " + strPassword.length());

            // inputStream comes from a file, for instance.
            FileInputStream inputStream = new FileInputStream(inputFile);
            FileOutputStream outputStream = new FileOutputStream(outPutFile);

            SecretKeySpec skeySpec = new SecretKeySpec(strPassword.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // decrypt the contents of the inputFile and write the result to outputStream
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);

            // CipherInputStream may return fewer bytes than requested, so only count bytes are
            // written each pass, and -1 marks the end of the decrypted data.
            int BUFF_SIZE = 8;

            byte[] buff = new byte[BUFF_SIZE];
            int count;
            while (true) {
                count = cipherInputStream.read(buff);

                if (count == -1)
                    break;
                else {
                    outputStream.write(buff, 0, count);
                }
            }
            outputStream.flush();
            outputStream.close();
            cipherInputStream.close();
        } catch (FileNotFoundException e) {
            // handle errors here
            Log.e(TAG, "decryptFileCipherStream Error File I/O:" + e.getMessage());
            return false;
        } catch (Exception e) {
            // handle errors here
            Log.e(TAG, "decryptFileCipherStream Error exception:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The same password and salt file always yield the same key, which is what lets decrypt
     * rebuild the key used by encrypt. With keyLength 32 the PBKDF2WithHmacSHA1 output is 256 bits
     * after 100 iterations; any failure is rethrown unchecked.
     */
    private static SecretKey deriveKeySecurely(String password, int keyLength) {
        // Use this to derive the key from the password:
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), retrieveSalt(),
                100, /* iterations */
                keyLength * 8);
        SecretKeySpec keyspec = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey secretKey = factory.generateSecret(keySpec);
            byte[] key = secretKey.getEncoded();
            keyspec = new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            throw new RuntimeException("Deal with exceptions properly!", e);
        }
        return keyspec;
    }

    public static String encrypt(String password, String clearText) {
        return encrypt(password, clearText, true);
    }

    /**
     * With PKCS7 padding the ciphertext is the next multiple of 16 above the input length, so 5
     * bytes give 16 bytes and 32 hex characters, while 16 bytes give 32 bytes and 64 hex
     * characters.
     */
    public static String encrypt(String password, String clearText, boolean useIv) {
        SecretKey key = deriveKeySecurely(password, KEY_SIZE);
        byte[] encrypted = encryptData(clearText.getBytes(), key, useIv);
        return toHex(encrypted);
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] encryptData(byte[] data, SecretKey key, boolean useIv) {
        return encryptOrDecrypt(data, key, true, useIv);
    }

    public static boolean encryptFile(String inputFile, String outPutFile, String password) {
        return encryptFile(inputFile, outPutFile, password, true);
    }

    /**
     * Unlike decryptFile there is no existence check, so a missing input surfaces as a
     * FileNotFoundException wrapped in a RuntimeException.
     */
    public static boolean encryptFile(String inputFile, String outPutFile, String password, boolean useIv) {
        File file = null;
        File outputFile = null;
        try {
            file = new File(inputFile);

            FileInputStream fis = null;

            fis = new FileInputStream(file);

            byte[] buff = new byte[(int) file.length()];

            fis.read(buff);
            fis.close();
            outputFile = new File(outPutFile);

            BufferedOutputStream bos =
                    new BufferedOutputStream(new FileOutputStream(outputFile));

            SecretKey key = deriveKeySecurely(password, KEY_SIZE);

            bos.write(encryptData(buff, key, useIv));
            bos.flush();
            bos.close();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("encryptFile Error File I/O:" + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("encryptFile Error exception:" + e.getMessage(), e);
        }
    }

    /**
     * Reads plain bytes 8 at a time into a CipherOutputStream; closing that stream writes the
     * final padded block and closes the underlying file stream, so the output is complete only
     * after the close.
     */
    public static boolean encryptFileCipherStream(String inputFile, String outputFile, String sPassword) {
        try {
            String strPassword = simpleGet16BytesPass(sPassword);
            Log.d(TAG, "encryptFileCipherStream:" + sPassword.length() + " " + strPassword.length());

            // inputStream comes from a file, for instance.
            FileInputStream inputStream = new FileInputStream(inputFile);
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            SecretKeySpec skeySpec = new SecretKeySpec(strPassword.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // encrypt the contents of the inputFile and write the result to outputStream
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);

            int BUFF_SIZE = 8;

            byte[] buff = new byte[BUFF_SIZE];
            int count;
            while (true) {
                count = inputStream.read(buff);
                if (count == -1)
                    break;
                else {
                    cipherOutputStream.write(buff, 0, count);
                }
            }
            cipherOutputStream.flush();
            cipherOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            // handle errors here
            Log.e(TAG, "encryptFileCipherStream Error File I/O:" + e.getMessage());
            return false;
        } catch (Exception e) {
            // handle errors here
            Log.e(TAG, "encryptFileCipherStream Error exception:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * With useIv true the IV comes from IV_FILE, so every call reuses the same IV while that file
     * exists; with false the cipher is initialized from the key alone. Any
     * GeneralSecurityException, including bad padding from a wrong key on decryption, is rethrown
     * as a RuntimeException.
     */
    private static byte[] encryptOrDecrypt(byte[] data, SecretKey key, boolean encryptMode, boolean useIv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            if (useIv) {
                byte[] iv = CryptoV2.retrieveIv();
                c.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                c.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            }
            byte[] encryptedData = c.doFinal(data);
            return encryptedData;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("This is unconceivable!", e);
        }
    }

    private static boolean fileExists(String fileName) {
        File file = new File(DATA_PATH, fileName);
        return file.exists();
    }

    private static String fromHex(String hex) {
        // Decodes hex to bytes, then to text with the platform default charset.
        return new String(toByte(hex));
    }

    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {

        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // Key bytes come from a SHA1PRNG seeded only by the given seed, so the result depends on
        // that provider's behaviour for a seed.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static void readBytesFromFile(String fileName, byte[] bytes) {
        try (FileInputStream in = new FileInputStream(new File(DATA_PATH + fileName))) {
            int bytesRead = 0;
            // A single read may return fewer bytes than asked, so reading continues until the
            // array is full; a result of 0 or -1 means the file is shorter than the array, e.g. a
            // 10-byte file for a 16-byte IV, and raises an error.
            while (bytesRead < bytes.length) {
                int readResult = in.read(bytes, bytesRead, bytes.length - bytesRead);
                if (readResult <= 0) {
                    throw new RuntimeException("Couldn't read from " + fileName);
                }
                bytesRead += readResult;
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read from " + fileName, e);
        }
    }

    /**
     * The first call for a name generates random bytes and persists them; every later call reads
     * the stored bytes back, keeping salt and IV stable across runs.
     */
    private static void readFromFileOrCreateRandom(String fileName, byte[] bytes) {
        if (fileExists(fileName)) {
            readBytesFromFile(fileName, bytes);
            return;
        }
        new SecureRandom().nextBytes(bytes);
        writeToFile(fileName, bytes);
    }

    private static byte[] retrieveIv() {
        byte[] initializationVector = new byte[IV_SIZE];
        readFromFileOrCreateRandom(IV_FILE, initializationVector);
        return initializationVector;
    }

    private static byte[] retrieveSalt() {
        // The salt has KEY_SIZE bytes, i.e. 32.
        byte[] initializationVector = new byte[KEY_SIZE];
        readFromFileOrCreateRandom(SALT_FILE, initializationVector);
        return initializationVector;
    }

    /**
     * Always yields 16 characters from the password: length 10 "abcdefghij" gives it plus
     * "abcdef"; length 12 keeps the first 10 plus the first 6; length 7 "abcdefg" gives catValue 3
     * and "abcdefg" + "abc" + "abcdef". Passwords shorter than 6 characters throw
     * StringIndexOutOfBoundsException from substring.
     */
    public static String simpleGet16BytesPass(String inputPass) {
        String resultPass = null;

        // builds a 16 character key from the first characters of the password
        if (inputPass.length() == 10) {
            resultPass = "" + inputPass + inputPass.substring(0, 6);
        } else if (inputPass.length() > 10) {
            resultPass = "" + inputPass.substring(0, 10) + inputPass.substring(0, 6);
        } else if (inputPass.length() < 10) {
            int catValue = 10 - inputPass.length();
            resultPass = "" + inputPass + inputPass.substring(0, catValue) + inputPass.substring(0, 6);
        }

        return resultPass;
    }

    /**
     * Takes two hex digits per byte in either case; an odd trailing digit is ignored because len
     * rounds down, byteValue maps e.g. "FF" (255) to -1, and non-hex characters throw
     * NumberFormatException.
     */
    private static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    private static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    private static String toHex(byte[] buf) {
        // A null array encodes as an empty string rather than failing.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * Creates the file under DATA_PATH if needed and overwrites it with data; createNewFile does
     * not create missing directories, so a missing DATA_PATH directory ends in a RuntimeException.
     */
    private static void writeToFile(String fileName, byte[] data) {
        try {
            File file = new File(DATA_PATH + fileName);

            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fout = new FileOutputStream(new File(DATA_PATH + fileName));
            fout.write(data);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't write to " + fileName, e);
        }
    }

}
