/*
 * Splits a long text into numbered JSON blocks for sending, and rebuilds received blocks into the
 * full text, keeping all files in a "text" folder under the app's external storage directory. A
 * sender builds an instance from the message and its sequence id. The constructor encodes the text
 * as UTF-8 and counts 900-byte blocks. createJSONMessage or createJSONMessageByte then write the
 * whole text to a file named by the sequence and emit one JSON object per block. A receiver passes
 * each incoming block to concateJSONMessage, which tracks progress in a file named by the block's
 * "sequence" and, once every block is in, leaves the full text in that same file for
 * getLongMessage to read.
 */
package com.bradera.service;

import android.os.Environment;
import android.util.SparseArray;

import com.bradera.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongMessageExecutor
{
    private static final String TAG = "LongMessageExecutor";
    /**
     * Resolved once, when the class loads, from the external storage root; every file this class
     * reads or writes sits in its "/text/" subfolder.
     */
    public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera";
    private String mMessage = null;
    /**
     * Number of blocks, computed by the constructor as the UTF-8 byte length divided by
     * charthreshold, rounded up; both block-building loops run this many times.
     */
    private int mTotalBlock = 0;
    private int mBlockNum = 0;
    /**
     * Used both as the "sequence" field of every outgoing block and as the file name of the saved
     * full text.
     */
    private long mSequence = 0;
    /**
     * Block size counted in UTF-8 bytes, not characters; a block can come out a few bytes shorter
     * because its bounds are moved back to a character start.
     */
    private int charthreshold = 900;
    /**
     * UTF-8 encoding of mMessage, made once in the constructor; the block builders slice it and
     * charStart scans it.
     */
    byte[] autf8bytes = null;
    public static final int LONG_MESSAGE_CHAR_PREVIEW = 210;
    
    /**
     * Leaves mMessage and autf8bytes null and the block count at zero, so only methods that do not
     * use the message, such as the static ones and the concate methods, work on such an instance.
     */
    public LongMessageExecutor()
    {
        
    }
    
    public LongMessageExecutor(String message,long seq)
    {
        Log.d(TAG, "LongMessageExecutor:"+seq);
        mMessage = message;
        mSequence = seq;
        
        try
        {
            // Encoding once here lets the block count and every slice work on the same byte array.
            autf8bytes = mMessage.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            Log.e(TAG, "UNSUPORTED ENCODING: SEE LOG!!!");
            e1.printStackTrace();
        }
        
        if (mMessage != null)
        {
            // Example: 2000 bytes give 2000/900 = 2 with 200 left over, so the count rises to 3;
            // exactly 1800 bytes stay at 2, and an empty message gives 0 blocks, so no block is
            // produced.
            mTotalBlock = autf8bytes.length/charthreshold;
            if(autf8bytes.length%charthreshold != 0)
            {
                ++mTotalBlock;
            }
        }
    }
    
    /**
     * delete message that sent or received by saving message id (extension) in 
     * Directory /Android/data/com.bradera/text folder
     * 
     * @param id message id
     */
    public static void deleteLongMessage(long id)
    {
        // Builds the path directly rather than through getTextDirPath, so a delete never creates
        // the directory; a missing file is simply left alone.
        File longmessagefile = new File(mParentPath + "/text/"+String.valueOf(id));
        
        if(longmessagefile.exists())
        {
            longmessagefile.delete();
        }
    }
    
    /**
     * get message that sent or received by saving message id as extension in 
     * Directory /Android/data/com.bradera/text folder
     * 
     * @param id message id
     * 
     * @return String (full message)
     */
    public static String getLongMessage(long id)
    {
        String msg = null;
        try
        {
            // Reads the file named by the id, which holds either a sent text saved by
            // saveSentLongMessageToFile or a received text completed by concateJSONMessage.
            BufferedReader br = new BufferedReader( new FileReader(getTextDirPath()+String.valueOf(id)) );
            String readcontent = null;
            // readLine strips line endings, so lines are rejoined with "\n" and a final trailing
            // newline is lost; a missing or empty file yields null, and a read error returns
            // whatever was joined before it.
            while( (readcontent = br.readLine()) != null )
            {
                if(msg == null)
                {
                    msg = readcontent;
                }
                else
                {
                    msg += "\n" + readcontent;
                }
            }
            br.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return msg;
    }
    
    /**
     * this function can be used to get long message path for received or sent message 
     * as file name is message id (extension); the directory is created if missing.
     * @return String (text path /Android/data/com.bradera/text)
     */
    public static String getTextDirPath()
    {
        File textfiledirpath = new File(mParentPath+"/text/");
        // Called on every lookup so that callers writing files can count on the folder existing;
        // the result is ignored because mkdirs also returns false when the folder is already
        // there.
        textfiledirpath.mkdirs();
        return mParentPath+"/text/";
    }
    
    /**
     * make sure a message file name resolves to a file directly inside the text directory
     * @param name file name taken from the message sequence
     * @throws IOException if the name leads outside the text directory
     */
    private static void checkTextFileName(String name) throws IOException
    {
        // Both paths are made canonical, so ".." parts and symlinks are resolved before comparing.
        // A sequence such as "../x" or "a/b" then has a parent other than the text folder and is
        // rejected; the concate methods catch that IOException and return null.
        File dir = new File(getTextDirPath()).getCanonicalFile();
        File file = new File(dir, name).getCanonicalFile();
        if (!dir.equals(file.getParentFile()))
        {
            throw new IOException("Invalid message sequence: " + name);
        }
    }
    
    /**
     * read and delete message temp file that saved
     * @param sequence message id
     * @param blockNum block number message
     * @return block content, or empty string if the block file is missing
     * @throws IOException
     */
    private String readMessageBlockFile(String sequence,int blockNum) throws IOException
    {
        // Block files are named "<sequence>.<blockNum>", for example "42.3"; a missing one adds an
        // empty string rather than raising an error.
        String message = "";
        
        // read temp file for every messageBlock
        if(new File(getTextDirPath()+sequence+"."+blockNum).exists())
        {
            File fileMessageBlock = new File(getTextDirPath()+sequence+"."+blockNum);
            byte[] FiletoBytes = getBytesFromFile(fileMessageBlock);
            message = new String(FiletoBytes,"UTF-8");
            fileMessageBlock = new File(getTextDirPath()+sequence+"."+blockNum);
            // Deleting after the read means each temp block file is used up by the single
            // reassembly that reads it.
            fileMessageBlock.delete();
        }
        
        return message;
    }
    
    /**
     * this is function to save temp file for every incoming message for long SMS
     * @param message block message
     * @param sequence message id
     * @param blockNum block number
     * @throws IOException
     */
    private void saveToMessageBlockFile(String message,String sequence,int blockNum) throws IOException
    {
        // save temp file for every messageBlock
        FileOutputStream fos = new FileOutputStream(getTextDirPath()+sequence+"."+blockNum);
        // Overwrites any earlier file for the same sequence and block, so a resent block replaces
        // the old text.
        fos.write(message.getBytes("UTF-8"));
        fos.flush();
        fos.close();
    }
    
    /**
     * Reads the whole file into an array sized from file.length(). Because read may return fewer
     * bytes than asked, the loop keeps going until the array is full or read returns -1. A file
     * that ends early raises IOException.
     */
    public static byte[] getBytesFromFile(File file) throws IOException 
    {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();
        
        byte[] bytes = new byte[(int)length];
        int offset = 0;
        int numRead = 0;

        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) 
        {
            offset += numRead;
        }

        if (offset < bytes.length) 
        {
            throw new IOException("Could not completely read file "+file.getName());
        }

        is.close();
        return bytes;
    }
    
    /**
     * Receiving variant that keeps each block's text inside the progress file itself: one line
     * holding a JSON array of {message, block_count, block} entries. A repeated block number
     * returns null and writes nothing. When the array length reaches block_count, the texts are
     * joined in block order, written over the file, the file is deleted and the joined text
     * returned; otherwise the grown array is written back and null is returned.
     */
    public String concateJSONMessage_(String amessageBlock)
    {
        String longmessageconcate = null;
        
        try
        {
            JSONObject jsonobj = new JSONObject(amessageBlock);
            String writeablefilename = jsonobj.getString("sequence");
            checkTextFileName(writeablefilename);
            
            // set buffer for test existing write file
            String sb = null;
            BufferedReader br = null;
            
            // test gets existing messageblock json file 
            if(new File(getTextDirPath()+writeablefilename).exists())
            {
                br = new BufferedReader( new FileReader(getTextDirPath()+writeablefilename) );
                sb = br.readLine();
                br.close();
            }
            
            // object json generator, if file found
            JSONObject jsonobject = new JSONObject();
            JSONArray jsonarray = new JSONArray();
            BufferedWriter bw;
            
            if (sb != null)
            {
                JSONArray jarray = new JSONArray(sb);
                
                boolean hasContain = false;
                for(int jc = 0; jc < jarray.length(); jc++)
                {
                    // A block number already stored counts as a duplicate, so a resent block
                    // cannot be counted twice toward block_count.
                    if (jarray.getJSONObject(jc).getInt("block") == jsonobj.getInt("block")) hasContain = true;
                }
                
                if (hasContain) return null;
                
                for(int j=0; j<jarray.length(); j++)
                {
                    jsonarray.put(jarray.getJSONObject(j));
                }
                
                jsonobject.put("message",jsonobj.getString("message"));
                jsonobject.put("block_count",jsonobj.getInt("block_count"));
                jsonobject.put("block",jsonobj.getInt("block"));
                
                jsonarray.put(jsonobject);
                
                if( jsonarray.length() == jsonobj.getInt("block_count") )
                {
                    // Keying by block number undoes arrival order: blocks that arrive as 2, 3, 1
                    // are read back as 1, 2, 3 by the loop below.
                    SparseArray<String> parseMessage = new SparseArray<String>();

                    for( int i = 0; i < jsonarray.length(); i++ )
                    {
                        Log.d(TAG, "put = " + jsonarray.getJSONObject(i).getString("message"));
                        parseMessage.put(jsonarray.getJSONObject(i).getInt("block"), jsonarray.getJSONObject(i).getString("message"));
                    }
                    
                    int pmsize = parseMessage.size();
                    
                    // Walks keys 1 to size, which matches the stored blocks when they are numbered
                    // from 1 as createJSONMessage numbers them.
                    for(int p=1; p<=pmsize; p++)
                    {
                        Log.d(TAG, "write = " + parseMessage.get(p));
                        
                        if(longmessageconcate == null)
                        {
                            longmessageconcate = parseMessage.get(p);
                        }
                        else
                        {
                            longmessageconcate = longmessageconcate + parseMessage.get(p);
                        }
                    }
                    
                    // write buffer final block
                    File writeablefile = new File(getTextDirPath()+writeablefilename);
                    BufferedWriter finalbw = new BufferedWriter(new FileWriter(writeablefile,false)); //false-not append true-append
                    finalbw.append(longmessageconcate);
                    finalbw.newLine();
                    finalbw.flush();
                    finalbw.close();
                    
                    File deltmp = new File(getTextDirPath()+writeablefilename);
                    deltmp.delete();
                    
                    return longmessageconcate;
                }
                else
                {
                    // write buffer
                    File writeablefile = new File(getTextDirPath()+writeablefilename);
                    bw = new BufferedWriter(new FileWriter(writeablefile,false)); //false-not append true-append
                    bw.append(jsonarray.toString());
                    bw.newLine();
                    bw.flush();
                }
            }
            else
            {
                jsonobject.put("message",jsonobj.getString("message"));
                // The first entry stores block_count and block as strings; org.json's getInt
                // parses numeric strings, so the duplicate check on later calls still compares
                // them as numbers.
                jsonobject.put("block_count",jsonobj.getString("block_count"));
                jsonobject.put("block",jsonobj.getString("block"));
                
                jsonarray.put(jsonobject);
                
                // write buffer
                File writeablefile = new File(getTextDirPath()+writeablefilename);
                bw = new BufferedWriter(new FileWriter(writeablefile,false)); //false-not append true-append
                bw.append(jsonarray.toString());
                bw.newLine();
                bw.flush();
            }
            bw.close();
        }
        catch (JSONException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        
        return longmessageconcate;
    }
    
    /**
     * Receiving variant that writes each block's text to its own temp file "<sequence>.<block>"
     * and keeps only {block_count, block} entries in the progress file named by "sequence".
     * Returns the path of the completed text file once every block is in. Returns null when the
     * block is a duplicate, when more blocks are still awaited, or when parsing or file access
     * fails.
     */
    public String concateJSONMessage(String amessageBlock)
    {
        String longmessageconcate = null;
        String sb = null;
        BufferedReader br = null;
        
        try
        {
            JSONObject jsonobj = new JSONObject(amessageBlock);
            String writeablefilename = jsonobj.getString("sequence");
            checkTextFileName(writeablefilename);
            
            // test gets existing messageblock json file 
            if(new File(getTextDirPath()+writeablefilename).exists())
            {
                br = new BufferedReader( new FileReader(getTextDirPath()+writeablefilename) );
                sb = br.readLine();
                br.close();
            }
            
            // object json generator, if file found
            JSONObject jsonobject = new JSONObject();
            JSONArray jsonarray = new JSONArray();
            BufferedWriter bw;
            
            if (sb != null)
            {
                JSONArray jarray = new JSONArray(sb);
                
                boolean hasContain = false;
                for(int jc = 0; jc < jarray.length(); jc++)
                {
                    if (jarray.getJSONObject(jc).getInt("block") == jsonobj.getInt("block")) hasContain = true;
                }
                
                if (hasContain) return null;
                
                for(int j=0; j<jarray.length(); j++)
                {
                    jsonarray.put(jarray.getJSONObject(j));
                }
                
                // save current message file (block)
                int blockNum = jsonobj.getInt("block");
                // The block text is written before progress is recorded, so the completion step
                // below finds every block, including this one, on disk.
                saveToMessageBlockFile(jsonobj.getString("message"), writeablefilename, blockNum);
                
                jsonobject.put("block_count",jsonobj.getInt("block_count"));
                jsonobject.put("block",blockNum);
                
                jsonarray.put(jsonobject);
                
                // Completion is judged by the number of distinct entries; with block_count 3,
                // whichever different block arrives third triggers the join.
                if( jsonarray.length() == jsonobj.getInt("block_count") )
                {
                    int jarrlen = jsonarray.length();
                    
                    String messagewriter = null;
                    // read temp messageBlock and written to cache file
                    for(int c = 0; c < jarrlen; c++)
                    {
                        // Blocks are read by number, 1 to n, not by arrival order, and each read
                        // deletes its temp file.
                        if(messagewriter == null)
                            messagewriter = readMessageBlockFile(writeablefilename,c+1);
                        else
                            messagewriter = messagewriter + readMessageBlockFile(writeablefilename,c+1);
                    }
                    
                    // Overwrites the progress JSON with the plain joined text, so the same file
                    // name now serves getLongMessage.
                    FileOutputStream fos = new FileOutputStream(getTextDirPath()+writeablefilename);
                    fos.write(messagewriter.getBytes("UTF-8"));
                    fos.flush();
                    fos.close();
                    
                    return getTextDirPath()+writeablefilename;
                }
                else
                {
                    // write buffer
                    File writeablefile = new File(getTextDirPath()+writeablefilename);
                    bw = new BufferedWriter(new FileWriter(writeablefile,false)); //false-not append true-append
                    bw.append(jsonarray.toString());
                    bw.newLine();
                    bw.flush();
                }
            }
            else
            {
                // save current message file (block)
                int blockNum = jsonobj.getInt("block");
                saveToMessageBlockFile(jsonobj.getString("message"), writeablefilename, blockNum);
                
                // A single-block message finishes on its first call: its temp file is read back
                // and deleted, and the full text is written without any progress array.
                if( jsonobj.getInt("block_count") == 1 )
                {
                    String messagewriter = readMessageBlockFile(writeablefilename,blockNum);
                    FileOutputStream fos = new FileOutputStream(getTextDirPath()+writeablefilename);
                    fos.write(messagewriter.getBytes("UTF-8"));
                    fos.flush();
                    fos.close();
                    return getTextDirPath()+writeablefilename;
                }
                
                jsonobject.put("block_count",jsonobj.getString("block_count"));
                jsonobject.put("block",blockNum);
                
                jsonarray.put(jsonobject);
                
                // write buffer
                File writeablefile = new File(getTextDirPath()+writeablefilename);
                bw = new BufferedWriter(new FileWriter(writeablefile,false)); //false-not append true-append
                bw.append(jsonarray.toString());
                bw.newLine();
                bw.flush();
            }
            bw.close();
        }
        catch (JSONException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.d(TAG, ""+e.getMessage());
            e.printStackTrace();
        }
        
        return longmessageconcate;
    }
    
    /**
     * Same split as createJSONMessage, but each list element is the block's JSON text encoded as
     * UTF-8 bytes (a byte[]). The full text is saved to its file first. A block whose JSON or
     * encoding fails is left out of the list, so the list can be shorter than mTotalBlock.
     */
    public ArrayList createJSONMessageByte()
    {
        ArrayList arrResult = new ArrayList();
        
        saveSentLongMessageToFile();
        
        // Block b covers bytes b*900 up to (b+1)*900, each bound moved back to a character start,
        // and the last block runs to the end of the array; with 2000 bytes and three blocks the
        // third runs to byte 1999.
        for(int b = 0,c = 0; b<mTotalBlock; b++,c=b*charthreshold)
        {
            int indexfirst = charStart(b*charthreshold);
            // c equals b*900 here because it is updated after b++, so this block's end and the
            // next block's start come from charStart on the same index; no byte is lost or
            // repeated between blocks.
            int indexlast = charStart(c+charthreshold);
            
            if((b+1)==mTotalBlock)
            {
                indexlast = autf8bytes.length;
            }
            
            byte[] sbtf = new byte[indexlast-indexfirst];
            int sbtfcounter = 0;
            for(int a=indexfirst; a < indexlast; a++,sbtfcounter++)
            {
                sbtf[sbtfcounter] = autf8bytes[a];
            }
            
            JSONObject jo = new JSONObject();

            try
            {
                jo.put("sequence",mSequence);
                jo.put("block",b+1);
                jo.put("block_count",mTotalBlock);
                
                // Because both bounds sit on character starts, each slice decodes to whole
                // characters and never yields replacement characters.
                jo.put("message", new String(sbtf,"UTF-8"));
                
                // The encoded JSON is longer than the 900-byte slice, because it adds field names
                // and escapes quotes and control characters.
                arrResult.add(jo.toString().getBytes("UTF-8"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        
        return arrResult;
    }
    
    /**
     * UTF-8 continuation bytes have the form 10xxxxxx, so (byte & 0xC0) == 0x80 finds them, and
     * stepping back past them lands on the lead byte. Example: "é" is C3 A9; an index on A9 moves
     * back to C3. An index of 0, or one at or past the end, is returned unchanged.
     */
    private int charStart(int index)
    {
        while (index > 0 && index < autf8bytes.length && (autf8bytes[index] & 0xC0) == 0x80)
        {
            index--;
        }
        return index;
    }
    
    /**
     * Returns a list of JSON strings {sequence, block, block_count, message}, with blocks numbered
     * from 1, which are the fields concateJSONMessage reads on the receiving side. The whole text
     * is saved to its file before splitting.
     */
    public ArrayList createJSONMessage()
    {
        ArrayList arrResult = new ArrayList();
        
        // save longmessage to textsmspath
        saveSentLongMessageToFile();
        
        for(int b = 0,c = 0; b<mTotalBlock; b++,c=b*charthreshold)
        {
            // Bounds are built exactly as in createJSONMessageByte, so both methods cut the same
            // text at the same bytes.
            int indexfirst = charStart(b*charthreshold);
            int indexlast = charStart(c+charthreshold);
            
            if((b+1)==mTotalBlock)
            {
                indexlast = autf8bytes.length;
            }
            
            byte[] sbtf = new byte[indexlast-indexfirst];
            int sbtfcounter = 0;
            for(int a=indexfirst; a < indexlast; a++,sbtfcounter++)
            {
                sbtf[sbtfcounter] = autf8bytes[a];
            }
            
            JSONObject jo = new JSONObject();

            try
            {
                jo.put("sequence",mSequence);
                jo.put("block",b+1);
                jo.put("block_count",mTotalBlock);
                
                try
                {
                    jo.put("message", new String(sbtf,"UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    // Falls back to the platform's default charset, so the block is still sent,
                    // though possibly decoded differently.
                    jo.put("message", new String(sbtf));
                    e.printStackTrace();
                }
                
                arrResult.add(jo.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        return arrResult;
    }
    
    /**
     * Writes the complete text to the file named by the sequence, replacing any earlier content.
     * The path is returned even when the write failed, because exceptions are only printed.
     */
    public String saveSentLongMessageToFile()
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(getTextDirPath()+mSequence);
            fos.write(mMessage.getBytes("UTF-8"));
            fos.flush();
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return getTextDirPath()+mSequence;
    }
}
