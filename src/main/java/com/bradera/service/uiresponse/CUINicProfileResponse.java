/*
 * Delivers a NIC profile outcome to the client according to an action code. It sends the profile
 * object, a picture-complete notice or a not-found notice. The call is made only when the
 * inherited client is non-null and not finished, and no cleaningup() follows.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.ICatfishClientInterface;

public class CUINicProfileResponse extends CUIResponseExecutor {


	private static final String TAG = "CUINicProfileExcecutor";
	public static final int NIC_PROFILE = 1;
	public static final int NIC_PICTURE_COMPLETE = 2;
	public static final int NIC_PROFILE_NOTFOUND =3;
	 
	 
	private CatfishMessageObject mCmo = null;
	/**
	 * Must be one of the three constants above; any other value matches the default case and no
	 * callback runs.
	 */
	private int mKeyAction = 0;
	private ICatfishClientInterface mClientInterface = null;

	public CUINicProfileResponse(ICatfishClientInterface client, CatfishMessageObject cmo, int action){
 		 super(client, cmo);
		 mCmo =  cmo;		 
		 mClientInterface = client;
		 mKeyAction = action; 
  	}

	@Override
	public void run() 	{
		 if ((ifselfclient != null)  &&  !ifselfclient.isFinish() ) {

			 switch (mKeyAction){
			 
			 case NIC_PROFILE:  
					// The callbacks go through mClientInterface, the client given to the
					// constructor, while the guard above checks the inherited ifselfclient.
					mClientInterface.onNicProfile(mCmo);
				break;
			case NIC_PICTURE_COMPLETE:
					mClientInterface.onNicPictureComplete();
				break;
			case NIC_PROFILE_NOTFOUND:
					mClientInterface.onNicProfileNotFound();
				break;
			default:
				break;
			 }
		}
 }  
}
