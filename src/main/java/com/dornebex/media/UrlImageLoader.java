/*
 * Loads images for ImageViews from URLs through a memory cache, a file cache and the network.
 * DisplayImage records which URL each view wants and shows a cached bitmap at once; otherwise it
 * queues a PhotosLoader on a five-thread pool. The PhotosLoader calls getBitmap, which tries the
 * cache file and then downloads into it. Before touching a view, the worker and BitmapDisplayer
 * both check imageViewReused against mImageViews, so recycled views never get stale images. HTTPS
 * connections accept the platform's trusted certificates plus one embedded certificate.
 */
package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bradera.media.FileUrlCache;
import com.bradera.media.ImageReScaler;
import com.bradera.util.FileUtils;
import com.bradera.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import com.dornebex.R;

public class UrlImageLoader{
	      /**
	       * Filled by PhotosLoader on worker threads and read by DisplayImage on the UI thread.
	       */
	      MemoryUrlCache mMemoryCache = new MemoryUrlCache();
	      private FileUrlCache mFileCache;
	      /**
	       * Maps each view to the URL last requested for it. Weak keys let discarded views be
	       * collected, and the synchronized wrapper covers UI-thread writes and worker-thread
	       * reads.
	       */
	      private Map mImageViews =
                  Collections.synchronizedMap(new WeakHashMap());
	      private ExecutorService mExecutorService;
	      private boolean mbIsUseHttps;
	      
	      
	      /**
	       * One placeholder shared by every view; each DisplayImage call overwrites it, so the
	       * latest caller's resource wins.
	       */
	      int mStub_id = R.drawable.jai_album_loading;
	       
	    static final String TAG = UrlImageLoader.class.getSimpleName();
	    /**
	     * A PEM certificate that checkServerTrusted and DO_NOT_VERIFY accept as the peer's leaf
	     * certificate, on top of the default checks.
	     */
	    private static final String server_cert_v2 = "-----BEGIN CERTIFICATE-----\nMIICVTCCAb4CCQCfnJ2gkVu2oDANBgkqhkiG9w0BAQUFADBvMQswCQYDVQQGEwJJ\nRDETMBEGA1UECAwKSmF3YSBUaW11cjERMA8GA1UEBwwIU3VyYWJheWExJzAlBgNV\nBAoMHlBULiBEdW5pYWNhdGZpc2ggS3JlYXRpZiBNZWRpYTEPMA0GA1UEAwwGQ2F0\nZml6MB4XDTE0MDEyNzEzNDc0N1oXDTQzMDQyNTEzNDc0N1owbzELMAkGA1UEBhMC\nSUQxEzARBgNVBAgMCkphd2EgVGltdXIxETAPBgNVBAcMCFN1cmFiYXlhMScwJQYD\nVQQKDB5QVC4gRHVuaWFjYXRmaXNoIEtyZWF0aWYgTWVkaWExDzANBgNVBAMMBkNh\ndGZpejCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAuJ/IGpw7SHlSA9xZPL85\nJqX5SxAYNm97h9tcve8R2OaqrKQF3eq5U8PFUHRyQSkXj/VFwGGx4GRXyiv27wPl\nUvkZC5vUOl5/gq9csyJ/ep5zoceaejoqlyHVUwurz2XbSWS1XvrpmMV8iry4xWXL\nEDekoRgJqsZIBeGiMkjQCm8CAwEAATANBgkqhkiG9w0BAQUFAAOBgQBVl9NcCEXw\nJtqwpMbGyUQbf7VtKVTuI9y4B7LWMjUtpo14H7hXIjzI/MwZsXO+kZ2RrZi0aBSe\nXBGeAkCqs4iZ21uuESmJmuKfWDEqJY06k4WMHq5vmbr5MlgX2b8C6C9ooFdFe4Hd\nI8jgwTLDjymgvdoziiQ2qAfqIO9cR9Gh6g==\n-----END CERTIFICATE-----\n";
	    
	    
	    
	    /**
	     * A trust manager that delegates to the platform default, except that a server chain whose
	     * first certificate equals the embedded one is accepted directly.
	     */
	    private static final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {


	    	
	    	 @Override
			 public void checkClientTrusted(
	                 java.security.cert.X509Certificate[] chain,
	                 String authType) throws CertificateException {
	             defaultTrustManager().checkClientTrusted(chain, authType);
	         }

	         @Override
			 public void checkServerTrusted(
	                 java.security.cert.X509Certificate[] chain,
	                 String authType) throws CertificateException {
	             // Only the leaf certificate, chain[0], is compared; a null or empty chain goes
	             // straight to the default manager.
	             if (chain != null && chain.length > 0 && isServerCertificate(chain[0])) {
	                 return;
	             }
	             defaultTrustManager().checkServerTrusted(chain, authType);
	         }

	         @Override
			 public java.security.cert.X509Certificate[] getAcceptedIssuers() {
	             try {
	                 // If no default manager can be built, it reports no accepted issuers instead
	                 // of throwing.
	                 return defaultTrustManager().getAcceptedIssuers();
	             } catch (CertificateException e) {
	                 return new X509Certificate[0];
	             }
	         }
	    }
	    };

	    /**
	     * Builds a fresh default trust manager on every call. Initialising with a null KeyStore
	     * loads the system trust store. Setup errors are wrapped in CertificateException, so the
	     * trust-manager methods can rethrow them under their own signatures.
	     */
	    private static X509TrustManager defaultTrustManager() throws CertificateException {
	        try {
	            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
	                    TrustManagerFactory.getDefaultAlgorithm());
	            tmf.init((KeyStore) null);
	            for (TrustManager tm : tmf.getTrustManagers()) {
	                if (tm instanceof X509TrustManager) {
	                    return (X509TrustManager) tm;
	                }
	            }
	        } catch (GeneralSecurityException e) {
	            throw new CertificateException(e);
	        }
	        throw new CertificateException("No X509TrustManager available");
	    }

	    /**
	     * Parses the embedded PEM on each call. Any parse or encoding failure gives false, so the
	     * certificate simply counts as not matching.
	     */
	    private static boolean isServerCertificate(Certificate cert) {
	        try {
	            Certificate serverCert = CertificateFactory.getInstance("X.509").generateCertificate(
	                    new ByteArrayInputStream(server_cert_v2.getBytes("US-ASCII")));
	            return serverCert.equals(cert);
	        } catch (Exception e) {
	            return false;
	        }
	    }
	   
	    /**
	     * Accepts a host if the default verifier does, or if the peer's leaf certificate is the
	     * embedded one; an unverified peer is rejected.
	     */
	    public final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

	    @Override
		public boolean verify(String hostname, SSLSession session) {
	      if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
	          return true;
	      }
	      try {
	          Certificate[] peer = session.getPeerCertificates();
	          return peer != null && peer.length > 0 && isServerCertificate(peer[0]);
	      } catch (SSLPeerUnverifiedException e) {
	          return false;
	      }
	    }

	 		};
	 		
	     public UrlImageLoader(Context context,String basecachedir,String cachedir,boolean isUseHttps){
	    	
	    	 mFileCache = new FileUrlCache(context,basecachedir,cachedir);
	         // Up to five downloads run at once; further requests wait in the executor's queue.
	         mExecutorService =  Executors.newFixedThreadPool(5);
	         mbIsUseHttps = isUseHttps;
	    }
	    
	    public UrlImageLoader(Context context, boolean isUseHttps) {
	        // Same setup, with FileUrlCache choosing its own cache location.
	        mFileCache = new FileUrlCache(context);
	        mExecutorService = Executors.newFixedThreadPool(5);
	        mbIsUseHttps = isUseHttps;
	        
	    }
	    /**
	     * Decodes in two passes to limit memory. The first pass reads only the dimensions, and the
	     * second decodes with a sample size, e.g. 4 turns a 1440x1080 image into 360x270. Returns
	     * null if the file is absent, unreadable or not an image.
	     */
	    private Bitmap decodeFile(File f){
	 		 Bitmap b = null;
	 		    try 
	 		    { 
	 		        //Decode image size only
	 		        BitmapFactory.Options o = new BitmapFactory.Options();
	 		        // With inJustDecodeBounds, only outWidth and outHeight are filled and no
	 		        // pixels are allocated; the stream is then spent, so it is reopened below.
	 		        o.inJustDecodeBounds = true;
	 		        FileInputStream fis = new FileInputStream(f);
	 		        try {
	 		            BitmapFactory.decodeStream(fis, null, o);
	 		        } finally {
	 		            fis.close();
	 		        }
	 		        
	 		        // Target longest side handed to ImageReScaler when it picks the sample size.
	 		        int IMAGE_MAX_SIZE=360;
	 		        
	 		        int scale = ImageReScaler.calculateSampleSize(o.outWidth, o.outHeight, IMAGE_MAX_SIZE);
	 		        //Decode with inSampleSize
	 		        BitmapFactory.Options o2 = new BitmapFactory.Options();
	 		        o2.inSampleSize = scale;
	 		        o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
	 		        o2.inDither = true;
	 		        o2.inPreferQualityOverSpeed = true;
	 		        fis = new FileInputStream(f);
	 		        try {
	 		            b = BitmapFactory.decodeStream(fis, null, o2);
	 		        } finally {
	 		            fis.close();
	 		        }
	 		    } catch (FileNotFoundException e) {
	 		        // not cached yet
	 		    } catch (IOException e) {
	 		        Log.e(TAG, e.getMessage(), e);
	 		    }
	 		    return b;
	 	}
	 	/**
	 	 * Called from PhotosLoader on a worker thread. A cache-file hit is returned directly;
	 	 * otherwise the response is saved to the same file and decoded from it, so downloads get
	 	 * the same downsampling. Any failure returns null.
	 	 */
	 	final Bitmap getBitmap(String url){
	 		
	 		File f = mFileCache.getFile(url);
	 		Bitmap b = decodeFile(f);
	         if(b!=null){
	         	return b;
	         }
	         //not cached, download it
	         try {
	             Bitmap bitmap = null;
	             URL imageUrl = new URL(url);
	             HttpURLConnection conn =null;
	             // The custom socket factory and hostname verifier apply only to this connection
	             // and must be set before getInputStream connects.
	             if(mbIsUseHttps){
	            	 HttpsURLConnection httpsconn = (HttpsURLConnection)
	                         imageUrl.openConnection();
	            	 conn = (HttpURLConnection)httpsconn;
	            	  trustAllHosts(httpsconn);
	            	  httpsconn.getHostnameVerifier();
	            	  httpsconn.setHostnameVerifier(DO_NOT_VERIFY);
	            	 }else{
	            	 conn = (HttpURLConnection)imageUrl.openConnection();
	            	 }
	             conn.setConnectTimeout(30000);
	             conn.setReadTimeout(30000);
	             conn.setInstanceFollowRedirects(true);
	             InputStream is = conn.getInputStream();
	             // Overwrites the cache file for this URL, so the next call finds it through
	             // decodeFile.
	             OutputStream os = new FileOutputStream(f);
	             FileUtils.CopyStream(is, os);
	             os.close();
	             bitmap = decodeFile(f);
	            
	             return bitmap;
	         } catch (Exception ex){
	           ex.printStackTrace();
	           Log.d(TAG,"error photoloader = "+ex.getMessage());
	           return null;
	         }
	 	}
	 	 private void queuePhoto(String url, ImageView imageView)
       {
           PhotoToLoad p = new PhotoToLoad(this,url, imageView);
           // Runs in the pool; the caller has already put the view-to-URL binding in mImageViews.
           mExecutorService.submit(new PhotosLoader(this,p));
       }
	 	 //this is codes to set up trust for the image hosts
	   
	    public static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
	            // Returns the connection's previous factory; if setup fails, the error is logged
	            // and the connection keeps that factory.
	            SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
	            try {
	                SSLContext sc = SSLContext.getInstance("TLS");
	                sc.init(null, trustAllCerts, new SecureRandom());
	                SSLSocketFactory newFactory = sc.getSocketFactory();
	                connection.setSSLSocketFactory(newFactory);
	            } catch (Exception e) {
	                    Log.e(TAG, e.getMessage(), e);
	            }
	            return oldFactory;
	    } 
	 	   
 public void  DisplayImage(String url, int loader, ImageView imageView)
    {
	
        mStub_id = loader;
        // Must come before the lookup and queueing, so any older task for this view sees the new
        // URL and drops its result.
        mImageViews.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(bitmap);
        else
        {	
	  	  queuePhoto(url, imageView);
	      // The placeholder stays until BitmapDisplayer replaces it.
	      imageView.setImageResource(loader);
        }
    }
 
 public void clearCache() {

     mMemoryCache.clear();
     mFileCache.clear();

 }
  /**
   * True when the view's current URL is absent or differs. Example: a view asks for A, then B; the
   * A task finds tag B and discards its bitmap.
   */
  boolean imageViewReused(PhotoToLoad photoToLoad)
    {
        String tag = (String)mImageViews.get(photoToLoad.imageView);
        if(tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
}
