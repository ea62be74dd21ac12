/*
 * Holds static, process-wide picker state. This state is a list of folders, each a GalleryItem
 * wrapping its pictures, and an ordered list of selections stored as (folder index, picture index)
 * pairs. Selections point into mFolderList by position only. So getItemsUri, getCompleteItemsUri
 * and updateCaption resolve them correctly only while the folder list keeps the same folders and
 * pictures in the same order. Toggling goes through checkSelection, then addPicture or
 * removePicture. The selection list keeps the order in which pictures were picked, and get reports
 * that order as a rank.
 */
package com.dornebex.gallery;

import android.support.annotation.Nullable;

import com.bradera.model.GalleryItem;
import com.bradera.model.PictureSend;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class GallerySelectState {
    private static final String TAG=GallerySelectState.class.getSimpleName();
    /**
     * One selected picture, held as two indexes: the folder's position in mFolderList and the
     * picture's position in that folder's picture list.
     */
    private static class StatePair{
        public int FolderPosition;
        public int PicturePosition;
        public StatePair(int folderPosition,int picturePosition){
            FolderPosition=folderPosition;
            PicturePosition=picturePosition;
        }
    }

    /**
     * Raw list of StatePair in selection order; every method here casts its elements back to
     * StatePair.
     */
    private static ArrayList mSelectedItems=new ArrayList();
    public static ArrayList<GalleryItem> mFolderList=new ArrayList<GalleryItem>();

    public static void addList(String name,ArrayList pictures){
        GalleryItem folder=new GalleryItem(name,pictures);
        if(!mFolderList.contains(folder)){
            // Logs the size before the add, so the first folder added logs 0.
            Log.d(TAG,"!!! addList success, size:"+mFolderList.size());
            mFolderList.add(folder);
        }else {
            Log.d(TAG,"!!! addList failed");
        }
    }

    public static int folderSize(){
        return mFolderList.size();
    }

    public static void addPicture(int folderPosition,int picturePosition){
        StatePair picture=new StatePair(folderPosition,picturePosition);
        if(!mSelectedItems.contains(picture)){
            Log.d(TAG,"!!! addPicture success, size:"+mSelectedItems.size());
            mSelectedItems.add(picture);
        }else {
            Log.d(TAG,"!!! addPicture failed");
        }
    }

    public static void removePicture(int folderPosition, int picturePosition){
        Iterator it = mSelectedItems.iterator();
        // Iterator.remove lets matching entries be dropped mid-loop; every matching pair is
        // removed, not only the first.
        while (it.hasNext()) {
            StatePair item=(StatePair)it.next();
            if (item.FolderPosition==folderPosition && item.PicturePosition==picturePosition) {
                it.remove();
            }
        }
    }

    /**
     * Drops every selection of one folder; selections in other folders keep their indexes, since
     * no folder position is shifted.
     */
    public static void resetFolder(int folderPosition){
        Iterator it = mSelectedItems.iterator();
        while (it.hasNext()) {
            StatePair item=(StatePair)it.next();
            if (item.FolderPosition==folderPosition) {
                it.remove();
            }
        }
    }

    public static void updateCaption(int folderPosition, int picturePosition, String captionTo){
        // Throws IndexOutOfBoundsException when either position is out of range; the new caption
        // is what getCompleteItemsUri later reads.
        mFolderList.get(folderPosition).getPictures().get(picturePosition).setCaption(captionTo);
    }

    public static void reset(){
        // Clearing before replacing also empties the old list objects, so a caller still holding
        // the public mFolderList reference sees it empty. define skips this step and leaves old
        // references full, while redefine clears but keeps the same objects.
        clearSelections();
        clearList();
        mSelectedItems=null;
        mFolderList=null;
        mSelectedItems=new ArrayList();
        mFolderList=new ArrayList<GalleryItem>();
    }

    public static void define(){
        mSelectedItems=null;
        mFolderList=null;
        mSelectedItems=new ArrayList();
        mFolderList=new ArrayList<GalleryItem>();
    }

    public static void redefine(){
        mSelectedItems.clear();
        mFolderList.clear();
    }

    public static void clearSelections(){
        mSelectedItems.clear();
    }

    public static void clearList(){
        mFolderList.clear();
    }

    public static int getSelectedItemSize(){
        return mSelectedItems.size();
    }

    @Nullable
    public static GalleryItem getFolderItem(int folderPosition){
        // Null only for an empty folder list; with folders present, an out-of-range position still
        // throws.
        if(mFolderList.size()>0) {
            return mFolderList.get(folderPosition);
        }
        return null;
    }

    public static int getPictureSize(int folderPosition){
        return mFolderList.get(folderPosition).getPictures().size();
    }

    public static boolean checkSelection(int idxPosition,int picturePosition){
        boolean found=false;
        // Scans the whole list with no early exit; the result is true when any pair matches.
        for(Object _picture:mSelectedItems){
            StatePair picture=(StatePair)_picture;
            if(picture.FolderPosition==idxPosition && picture.PicturePosition==picturePosition)
                found=true;
        }
        return found;
    }

    public static void toggleSelection(int idxPosition,int picturePosition){
        // Adds only when no matching pair exists, so toggling never stores the same pair twice.
        if(!checkSelection(idxPosition,picturePosition))
            GallerySelectState.addPicture(idxPosition,picturePosition);
        else GallerySelectState.removePicture(idxPosition,picturePosition);
    }

    public static void toggleAll(ArrayList list){
        // Indexes come from the passed list but are toggled against mSelectedItems, so they name
        // the same pictures only if the list matches mFolderList in order. Every picture flips:
        // with (0,0) selected and (0,1) not, (0,0) is removed and (0,1) is appended at the end.
        for(int i=0;i<list.size();i++){
            GalleryItem folder=(GalleryItem) list.get(i);
            ArrayList pictures=folder.getPictures();
            for(int j=0;j<pictures.size();j++){
                toggleSelection(i,j);
            }
        }
    }

    public static void toggleAllList(){
        // Same flip as toggleAll, but over mFolderList itself.
        for(int i=0;i<mFolderList.size();i++){
            GalleryItem folder=mFolderList.get(i);
            ArrayList pictures=folder.getPictures();
            for(int j=0;j<pictures.size();j++){
                toggleSelection(i,j);
            }
        }
    }

    public static int get(int idxPosition,int picturePosition){
        // Returns the 0-based rank of the pair in selection order, or -1 when it is absent: after
        // selecting (1,2) then (0,5), get(0,5) returns 1.
        int pos=0;
        for (Object _selectedPicture:mSelectedItems){
            StatePair selectedPicture=(StatePair)_selectedPicture;
            if(selectedPicture.FolderPosition==idxPosition && selectedPicture.PicturePosition==picturePosition)
                return pos;
            pos++;
        }
        return -1;
    }

    public static ArrayList getItemsUri(){
        ArrayList uri=new ArrayList();
        // Directories come out in selection order; a selection whose indexes no longer fit
        // mFolderList throws IndexOutOfBoundsException.
        for(Object _picture:mSelectedItems){
            StatePair picture=(StatePair)_picture;
            String url=mFolderList.get(picture.FolderPosition).getPictures().get(picture.PicturePosition).getDirectory();
            uri.add(url);
        }
        return uri;
    }

    public static ArrayList getCompleteItemsUri(){
        ArrayList completeUri=new ArrayList();
        // Same walk as getItemsUri, pairing each directory with its current caption in a
        // PictureSend.
        for(Object _picture:mSelectedItems){
            StatePair picture=(StatePair)_picture;
            String url=mFolderList.get(picture.FolderPosition).getPictures().get(picture.PicturePosition).getDirectory();
            String caption=mFolderList.get(picture.FolderPosition).getPictures().get(picture.PicturePosition).getCaption();
            completeUri.add(new PictureSend(url,caption));
        }
        return completeUri;
    }
}
