/*
 * Pairs a requested URL with its target ImageView, so later steps can check whether the view still
 * wants that URL.
 */
package com.dornebex.media;

import android.widget.ImageView;

class PhotoToLoad
{
    public String url;
    public ImageView imageView;
    final UrlImageLoader loader;
    public PhotoToLoad(UrlImageLoader loader,String u, ImageView i){
    	url=u; 
        imageView=i;
        
        this.loader=loader;
    }
}
