/*
 * Flags the stored record whose id is the executor's mIdRecord with download status "error". The
 * executor posts this to the database thread when a download is cancelled or abandoned.
 */
package com.bradera.service;

class DeleteDownloadFlag implements Runnable
{
    final StatusDataBcastDLoadExecutor outer;

    DeleteDownloadFlag(StatusDataBcastDLoadExecutor action)//constructor
    {
        outer = action;
    }
    @Override
    public void run() {
        CatfishDataStorage dataStorage = new CatfishDataStorage(outer.mService);
        CatfishMessageObject cfo = CatfishMessageObject.obtain();
        cfo.message = outer.mIdRecord;
        dataStorage.setStatusDownloadFlag(cfo,"error");
        cfo.recycle();

    }
}
