package com.bradera.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUrlCache {
	
	private File mCacheDir;
	private String mStickerFileName;
	private boolean mNoSticker=true;
	
	/**
	 * The cache goes to Bradera/TempImages on external storage when it is mounted, otherwise to the
	 * app's internal cache dir.
	 */
	public FileUrlCache(Context context){
		//Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String catDirPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Bradera";
			mCacheDir=new File(catDirPath,"TempImages");
		} else {
			mCacheDir=context.getCacheDir();
		}
		
        if(!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
	}

	/**
	 * Sticker mode: one directory per stickerId. The .nomedia file keeps the media scanner from
	 * indexing it, and a failure to create that file is only printed.
	 */
	public FileUrlCache(Context context,String stickerId,String stickerFileName){
		mNoSticker=false;
		mCacheDir=new File(CatfishPhotoStorage.getStickerStorageDir(context)+"/"+stickerId);	// We request to create dir
        if(!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }

        try {
        	File noMedia=new File(CatfishPhotoStorage.getStickerStorageDir(context)+"/"+stickerId,".nomedia");
    		if (!noMedia.exists()) {
    			noMedia.createNewFile();
    		}
        }
        catch(IOException ex) {
        	ex.printStackTrace();
        }
        
		mStickerFileName=stickerFileName+".png";
		
	}

	
	/**
	 * Default mode names the file after url.hashCode(). The name can be negative, two URLs can
	 * share one file, and a null url throws. Sticker mode ignores url and always returns the same
	 * file.
	 */
	public File getFile(String url){
        //I identify images by hashcode.
        String filename;
        if (mNoSticker) {
        	filename=String.valueOf(url.hashCode());
        } else {
        	// Ignore all the input, just take sticker file name
        	filename=mStickerFileName;
        }
        
        File f = new File(mCacheDir, filename);
        return f;
        
    }
    
    /**
     * Deletes only direct children. Non-empty subdirectories stay.
     */
    public void clear(){
        File[] files=mCacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }

}
