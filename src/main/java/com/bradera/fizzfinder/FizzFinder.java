/*
 * Wraps a native finder held by FizzFinderManager as two descriptors: a sync one for register,
 * bind, renewal and URI calls, and an async one that shares its socket. Each request method builds
 * a runnable and posts it to a private background HandlerThread. There the runnable calls the
 * manager and, for async operations, dispatches the FizzLooper. Replies and errors come back
 * through asyncCallBackHandler, asyncSignalCallBackHandler and asyncCallBackErrorHandler, which
 * route them with executeRunnable to the listener for that operation. Listeners and
 * mOperationSession are package-visible state that those callback runnables read.
 */
package com.bradera.fizzfinder;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.bradera.fizzcore.FizzFinderSession;
import com.bradera.fizzcore.FizzLooper;
import com.bradera.fizzcore.FizzSocketDescriptor;

public class FizzFinder {
	private static final String TAG = "FizzFinder";

	
	// ***********************************************************
	// Reply Events to caller/callee
	public static final int SIG_CALLWAIT	= 0x0300;
	public static final int SIG_CALL		= 0x0301;
	public static final int SIG_DISCONN		= 0x0302;
	
	// Final Response no session EventCode
	public static final int FIZZFINDER_OK 		= 0;
	/**
	 * These are negative local codes. The bind and register callbacks treat any result of 0 or
	 * above as success and anything below as an error.
	 */
	public static final int FIZZFINDER_ERROR 	= -1;
	public static final int FIZZFINDER_TIMEOUT 	= -2;
	public static final int FIZZFINDER_INPROGRESS = -3;
	public static final int FIZZFINDER_INVRESPONS = -4;		// Unexpected response
	public static final int FIZZFINDER_FATALERROR = -5;	
	public static final int FIZZFINDER_CANCELED = -6;	
	
	// Response errCode
	public static final int RESPONSE_INTERNALERROR 	= -256;
	public static final int RESPONSE_REJECT 		= -257;
	public static final int RESPONSE_NOTFOUND 		= -259;
	public static final int RESPONSE_UNAVAILABLE 	= -260;
	public static final int RESPONSE_BUSY 			= -261;
	
	// Finalize errCode returned from remote peer
	public static final int RESPONSE_ACCEPT 		= 0x0200;
	public static final int RESPONSE_FOUND 			= 0x0201;
	public static final int RESPONSE_WAIT 			= 0x0202;
	public static final int RESPONSE_DISCONNECTED 	= 0x0203;
	
	// Async-mode operation codes
	public static final int OP_REGISTER 			= 0x0100;
	public static final int OP_BIND 				= 0x0101;
	public static final int OP_FIND 				= 0x0102;
	public static final int OP_RENEW 				= 0x0103;
	public static final int OP_DIAL 				= 0x0104;
	public static final int OP_ACCEPTDIAL 			= 0x0105;
	public static final int OP_ACCEPTCALL 			= 0x0106;
	public static final int OP_WAITSIGNAL 			= 0x0107;
	public static final int OP_REQDISCONN 			= 0x0108;

	
	/**
	 * Built with the no-argument constructor, so it has no handler and every request method on it
	 * returns -1.
	 */
	public static final FizzFinder NULL_FIZZFINDER = new FizzFinder();
	
	/**
	 * Created when the class initialises, on that thread's Looper; Handler() throws if that thread
	 * has none. Every finder posts its callbacks here.
	 */
	private static final Handler mHandler = new Handler();
	
	private FizzFinderManager mManager = null;
	private String mRemoteAddress = null;
	private int mRemotePort = 0;
	/**
	 * The sync descriptor, also read directly by RegisterCallSign and BindDataLink.
	 */
	long mFFDescriptor = 0; // FizzDscriptor 
	long mAsynchDescriptor = 0;
	private int mAsyncTimeout = 0;
	private int mAsyncWaitSignalTimeout = 0;
	
	// AsyncHandler properties
	private volatile Handler mAsyncHandler = null;
	private volatile Looper mAsynchLooper = null;
	/**
	 * The thread that built the finder. executeRunnable runs callbacks inline only on this thread.
	 */
	private Thread mThisThread = Thread.currentThread();
	
	// FizzLooper associated to this Asynch connection
	private FizzLooper mFizzLooper = null;
	
	// session asynch operation Support
	public FizzFinderSession mOperationSession = FizzFinderSession.NULL_SESSION;
	
	/**
	 * The callback runnables read these listeners at run time. A null listener is only logged, and
	 * the event is then dropped or falls back to mAsynchOpListener.
	 */
	OnGenericAsynchOpListener mAsynchOpListener = null;
	OnDialingListener mDialingListener = null;
	OnAcceptDialListener mAcceptDialListener = null;
	OnAcceptCallListener mAcceptCallListener = null;
	OnDisconnectListener mDisconnectListener = null;

	

	// *************************************************************************
	// Constructor
	//
	public FizzFinder() {
		mRemoteAddress = null;
		mRemotePort = 0;
		mFFDescriptor = 0;
		mAsynchDescriptor = 0;
		mAsyncTimeout = 0;
		mAsyncWaitSignalTimeout = 0;
		mAsyncHandler = null;
		mAsynchLooper = null;
		mFizzLooper = null;
		mOperationSession = FizzFinderSession.NULL_SESSION;
	}

	public FizzFinder(Uri uri, FizzLooper FizzLooper, int asyncTimeout, int asyncWaitSignalTimeout) 
	{ 
		// Only the URI's host and port are used; getPort gives -1 when the URI has no port.
		constructFizzFinder(uri.getHost(), uri.getPort(), FizzLooper, asyncTimeout, asyncWaitSignalTimeout);
	}
	
	public FizzFinder(String remoteAddress, int remotePort, FizzLooper FizzLooper, int asyncTimeout, int asyncWaitSignalTimeout) 
	{ 
		constructFizzFinder(remoteAddress, remotePort, FizzLooper, asyncTimeout, asyncWaitSignalTimeout);
	}
	
	private void constructFizzFinder(String remoteAddress, int remotePort, FizzLooper FizzLooper, int asyncTimeout, int asyncWaitSignalTimeout) 
	{
		// The operation thread is started before any native object is created.
		prepareAsynchThread();
		
		mRemoteAddress = remoteAddress;
		mRemotePort = remotePort;
		mManager = FizzFinderManager.getInstance();
		mFFDescriptor = mManager.createFizzFinder(mRemoteAddress, mRemotePort, asyncTimeout);
		int fd = mManager.getFizzFinderFD(mFFDescriptor);
		mAsyncTimeout = asyncTimeout;
		mAsyncWaitSignalTimeout = asyncWaitSignalTimeout;
		
		// Create Asynch version of FizzConnection
		// @IMPROANT: AsynchSocket share same file descriptor with its sync descriptor (mFFDescriptor)
		//            Note that, if multi-thread operation required further works needed.
		mAsynchDescriptor = mManager.asyncFizzFinderCreate(mRemoteAddress, mRemotePort, fd, mAsyncTimeout, mAsyncWaitSignalTimeout);
		
		// add and run associated Fizzlooper here
		// @NOTICE: FizzLooper.refCopy() MUST be called before registering fizzLooper to C++ library model
		mFizzLooper = FizzLooper.refCopy();
		if ( mAsynchDescriptor != 0 && mFizzLooper != null)
			mManager.asyncFizzFinderSetBase(mAsynchDescriptor, mFizzLooper.getDescriptor());

		// register manager
		mManager.registerFizzFinder(this);			
	}
	

	/**
	 * Runs r immediately on the constructing thread. From any other thread, r is posted to the
	 * shared static handler, with this finder as its token.
	 */
	final void executeRunnable(Runnable r) 
	{
		if (Thread.currentThread() != mThisThread) 
		{
			// Posting at uptimeMillis() runs the callback as soon as the shared looper reaches it.
			// The this token lets destroy remove only this finder's posts.
			mHandler.postAtTime(r, this, SystemClock.uptimeMillis());
		} 
		else 
		{
			r.run();
		} 
	}
	
	
	// *************************************************************************
	// finalization and destruction 
	private void finalizeAsynchThread() 
	{
		if (mAsynchLooper != null)
			mAsynchLooper.quit();
		// Precondition: mAsyncHandler is non-null, as set by prepareAsynchThread.
		mAsyncHandler.removeCallbacksAndMessages(null);
		mAsynchLooper = null;
		mAsyncHandler = null;
	}
	
	private void prepareAsynchThread() 
	{
		// new thread and Handler
		HandlerThread thread = new HandlerThread("FizzFinder_Thread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		// HandlerThread.getLooper blocks until the new thread has created its Looper, so the
		// Handler below always has one.
		mAsynchLooper = thread.getLooper(); 
		mAsyncHandler = new Handler(mAsynchLooper);
	}
	
	/**
	 * After this, every request method returns -1, because finalizeAsynchThread leaves
	 * mAsyncHandler null.
	 */
	public void destroy() 
	{
		// The operation thread is stopped first, and waited for, so no queued or running runnable
		// reaches the descriptors released below.
		Looper asynchLooper = mAsynchLooper;
		// The looper is kept in a local first because this call nulls mAsynchLooper, and the join
		// below still needs its thread.
		finalizeAsynchThread();
		if (mFizzLooper != null)
			mFizzLooper.stop();
		// If the operation thread joined itself it would wait forever, so that case skips the
		// join.
		if (asynchLooper != null && asynchLooper.getThread() != Thread.currentThread())
		{
			try {
				asynchLooper.getThread().join();
			} catch (InterruptedException e) {
				// The interrupt flag is restored so that callers still see it.
				Thread.currentThread().interrupt();
			}
		}
		// Only this finder's callbacks: the handler is shared by every finder in the process.
		mHandler.removeCallbacksAndMessages(this);
		mManager.unRegisterFizzFinder(this);
		
		if (mFizzLooper != null)
    	{
			mFizzLooper.stop();
			mFizzLooper.destroy();			
    	}
		mFizzLooper = null;
		
		// The async descriptor is destroyed before the sync descriptor whose socket it shares.
		if ( mAsynchDescriptor != 0)
    		mManager.asyncFizzFinderDestroy(mAsynchDescriptor);
    	mAsynchDescriptor = 0;
		
    	if ( mFFDescriptor != 0)
    		mManager.destroyFizzFinder(mFFDescriptor);
    	mFFDescriptor = 0;
    	mAsyncTimeout = 0;
    	mRemoteAddress = null;
    	mRemotePort = 0;
    	mOperationSession = null;
	}
	
	
    // *************************************************************************
 	// In response Async Response error Handling
 	public void asyncCallBackErrorHandler(long sessionId, int op, int error) {
 		// The Async* runnables call this from the operation thread when a native start call
 		// returns nonzero, so executeRunnable posts to the shared handler.
 		executeRunnable(new AsyncCallBackErrorRunnable(this, sessionId, op, error));
 	}
	 			
 	// In response Async Reply Handling
 	public void asyncCallBackHandler(long sessionId, int op, int result) {
 		// This is a reply with no signal sender, so the callback reports NULL_SESSION as the peer.
 		executeRunnable(new AsyncCallBackRunnable(this, sessionId, op, result));
 	}
	 			
 	// In response Async Reply Handling
 	public void asyncSignalCallBackHandler(long sessionId, long signalSenderId, int op, int result) {
 		// A nonzero sender id makes the callback build a peer session from that id.
 		executeRunnable(new AsyncCallBackRunnable(this, sessionId, signalSenderId, op, result));
 	}
	 		
	    
    // *************************************************************************
	// Async Operations for FizzFinder
 	//
    public void setAsynchOpListener(OnGenericAsynchOpListener listener)
    {
    	mAsynchOpListener = listener;
    }
	
	public String getAsychResponseCallsign()
	{ 
		// Used as the peer callsign in dial and accept-dial callbacks.
		return mManager.asyncGetResponseCallsign(mAsynchDescriptor);
	}
	
	// getter for C++ library
	public long getAsynchDescriptor()
	{
		return mAsynchDescriptor;
	}
	
	public FizzLooper getLooper() {
		return mFizzLooper;
	}
	
	
    // *************************************************************************
	// dialing op for caller
 	//
    public void setDialingListener(OnDialingListener listener)
    {
    	mDialingListener = listener;
    }
	
	public int dialingCallSign(FizzFinderSession operationSession, String targetCallSign)
	{
		// check order is important
		if ( mAsyncHandler == null ) return -1;
		// A null target returns -1 before any runnable is built or the operation session changes.
		if ( targetCallSign == null ) return -1;
		
		// Building the runnable stores operationSession in mOperationSession right away, on the
		// calling thread, not when the runnable runs.
		AsyncDialing dial = new AsyncDialing(this, mFizzLooper, operationSession, targetCallSign);
		// A return of 0 only means the request was queued; the outcome arrives through the dialing
		// listener.
		mAsyncHandler.post(dial);
		return 0;
	}
	
	public void setAcceptDialListener(OnAcceptDialListener listener)
    {
    	mAcceptDialListener = listener;
    }
	
	public int acceptDialing(FizzFinderSession operationSession, FizzFinderSession callerSession)
	{
		// check order is important
		if ( mAsyncHandler == null ) return -1;
		
		AsyncAcceptDialing dial = new AsyncAcceptDialing(this, mFizzLooper, operationSession, callerSession);
		mAsyncHandler.post(dial);
		return 0;
	}
	
	public void setAcceptCallListener(OnAcceptCallListener listener)
    {
    	mAcceptCallListener = listener;
    }
	
	public int acceptCall(FizzFinderSession operationSession, FizzFinderSession callerSession)
	{
		if ( mAsyncHandler == null ) return -1;
		// The shared looper is stopped before queuing. AsyncAcceptCall dispatches it again after
		// its native call succeeds.
		mFizzLooper.stop();
		
		AsyncAcceptCall call= new AsyncAcceptCall(this, mFizzLooper, operationSession, callerSession);
		mAsyncHandler.post(call);
		return 0;
	}
	
	// Waits for signalFrom callerSession
	public int waitForSignal(FizzFinderSession operationSession, int timeout)
	{
		// The timeout is passed to the manager as given, separately from the constructor's
		// asyncWaitSignalTimeout.
		if ( mAsyncHandler == null ) return -1;
		
		AsyncWaitForSignal ws = new AsyncWaitForSignal(this, mFizzLooper, operationSession, timeout);
		mAsyncHandler.post(ws);
		return 0;
	}
	
	public void setDisconnectListener(OnDisconnectListener listener)
    {
    	mDisconnectListener = listener;
    }
	
	public int disconnectCall(FizzFinderSession operationSession, FizzFinderSession callerSession)
	{
		if ( mAsyncHandler == null ) return -1;
		// Same stop-then-queue order as acceptCall.
		mFizzLooper.stop();
		
		AsyncDisconnectCall call = new AsyncDisconnectCall(this, mFizzLooper, operationSession, callerSession);
		mAsyncHandler.post(call);
		return 0;
	}

	
    // *************************************************************************
	// Helper Functions
 	//
	public boolean reConnect() 
	{
		boolean result = mManager.reConnect(mFFDescriptor);
		if ( result == false ) return false;
		
		// update for re-connection
		int fd = mManager.getFizzFinderFD(mFFDescriptor);
		// The fd is fetched again after reconnecting and handed to the async descriptor, which
		// keeps both descriptors on the same socket.
		mManager.asyncFizzFinderSetFD(mAsynchDescriptor, fd);  
		return true;
	}
	
	public int getRenewalTime() 
	{
		// Also used as the expiry time of peer and registration sessions built in the callbacks.
		return mManager.getRenewalTime(mFFDescriptor);
	}
	
	public String getSessionUriString()
	{
		return mManager.getSessionUriString(mFFDescriptor);
	}
	
	public String getUristringBasePath()
	{
		// AsyncCallBackRunnable joins this with a sender id to form a peer session path.
		return mManager.getUriStringBasePath(mFFDescriptor);
	}
	
	
    // *************************************************************************
	// Sync mode request Operations
	public int resgisterCallSign(String callSign, OnRegisterCallSignListener listener) {
		// Registration runs on the operation thread, and the listener hears back through
		// RegisterCallSignCallback.
		if ( mAsyncHandler == null ) return -1;
		RegisterCallSign rcs = new RegisterCallSign(this, callSign, listener);
		mAsyncHandler.post(rcs);
		return 0;
	}
	
	public int bindDataLink(FizzFinderSession session, FizzSocketDescriptor sd, OnBindDataLinkListener listener) {
		if ( mAsyncHandler == null ) return -1;
		BindDataLink bdl = new BindDataLink(this, session, sd, listener);
		mAsyncHandler.post(bdl);
		return 0;
	}
	
}
