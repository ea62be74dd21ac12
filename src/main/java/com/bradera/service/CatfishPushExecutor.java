/*
 * Keeps one long-lived TCP push connection to a server. It subscribes with the user PIN, then
 * alternates between skipping an HTTP-style header and reading one-byte commands. Each known
 * notification byte triggers a CatfishService fetch call and an accept reply, and a NOOP byte is
 * echoed back as a ping. Any other byte sends the reader back to header skipping. Other threads
 * stop or recycle the connection through the synchronized abort and restart methods, which share
 * mAbort and mSocket with run. When the connection ends, run closes the socket, and unless aborted
 * it clears the executor flags and reposts itself after a delay.
 */
package com.bradera.service;

import com.bradera.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CatfishPushExecutor implements Runnable {

	private static final String TAG = "CatfishPushExecutor";

	/**
	 * Set by other threads and polled by the read loops in run and consumeHeader, so it must stay
	 * volatile. Once the socket is closed, the loops see it after their blocked read returns or
	 * throws.
	 */
	private volatile boolean mAbort;
	
	public volatile String  mUserpin;
	
	/**
	 * Replaced on every run and set back to null in run's finally block. While it is null,
	 * abortPUSHChannel and restartPUSHChannel do nothing to the socket.
	 */
	public Socket mSocket;
		
	// SUBSCRIPTION constants
	private static final byte NOOP_COMMAND = 0x00;
	
	/**
	 * Sent as the first body byte of the subscribe request, followed by the PIN length byte and
	 * the PIN.
	 */
	private static final byte SUBSCRIBE_COMMAND = 0x01;
	
	/**
	 * Sent back after each handled notification (0x04 to 0x08), but not after NOOP or 0x02.
	 */
	private static final byte ACCEPT_NOTIFY_NEW_MESSAGE = 0x03;
	
	// Incoming Push messages
	private static final byte NOTIFY_NEW_MESSAGE  = 0x02;	
	
	/**
	 * Each of the codes 0x04 to 0x08 maps to its own CatfishService fetch call in run's switch.
	 */
	private static final byte NOTIFY_MBOX_CONTROLS  = 0x04;	
	private static final byte NOTIFY_MBOX_MESSAGE  = 0x05;	
	private static final byte NOTIFY_MBOX_STATUSCOMM  = 0x06;	
	private static final byte NOTIFY_MBOX_CONFERENCE  = 0x07;	
	private static final byte NOTIFY_MBOX_LOWPRIO  = 0x08;	
	
	/**
	 * Delay passed to activatePushChannel when a connection ends without an abort.
	 */
	private static final long DELAYEDPUSH  = 10000;	 // in ms

	private static final int MAXTRIES  = 3;
	
	private static final int MAXCONSUMEHEADERTIME = 600000;

	/**
	 * Written by buildCommand and sent once per connection. It is static, so every instance shares
	 * the last command built, and it is null when no PIN is available.
	 */
	public static volatile String mSubcribeCommand;
	
	public CatfishPushExecutor() {
		mAbort = false;
		mSocket = null;
		mUserpin = null; 
	}

	/**
	 * Reads one byte at a time until it has seen two line feeds in a row, where only carriage
	 * returns may sit between them. It also stops on end of stream or abort, so a caller can
	 * return without a full header.
	 */
	private void consumeHeader (InputStream inReader, byte []incomingbuf) throws IOException {
		// CONSUME IN BUFFER (we need 2 CR/LF)
		int cont = 0;
		int charsread;
		int charconsumed;

		  Log.d(TAG,"---PUSH Channel (CONSUME HEADER): Consuming...---");
		  while(	(cont < 2) 
				&& ((charsread=inReader.read(incomingbuf, 0, 1))>=0) 
				&& !mAbort 
			   ) {
			  	if (charsread==0) {
			  		Log.d(TAG,"---PUSH Channel (CONSUME HEADER): NO DATA: CONTINUE---");
			  		continue; // no data to consume.try to catch next character
			  	}
			  			  	
			  	charconsumed = incomingbuf[0];
			  	
			  	// For "ab\r\n\r\n": a and b keep the count at 0, each \r leaves it alone, and the
			  	// first \n makes it 1. The second \n makes it 2, which ends the loop.
			  	if (charconsumed==10) { // significative character
			  		cont++;
			  	}
			  	else if (charconsumed==13) { // do not reset consumecntr for CRs
			  	}
			  	else { // reset '\n' counter
			  		cont = 0;
			  	}
		      	
		      } 
		  Log.d(TAG,"---PUSH Channel (CONSUME HEADER): Done.---");

	}

	
	  /**
	   * Frames a single byte as the body of a minimal GET request. The path is the current time in
	   * milliseconds, and the Content-Length of 1 matches the one signal byte written after the
	   * blank line.
	   */
	  private void sendSignal (byte signal, OutputStream out) throws IOException {
			StringBuilder request = new StringBuilder();
		    request.append("GET /").append(System.currentTimeMillis()).append(" HTTP/1.1\r\n");
		    request.append("Content-Length: ").append(1).append("\r\n\r\n");
		    
		    String httpcommand= request.toString();
		    out.write(httpcommand.getBytes());
		    out.write(signal);
		    out.flush();
	  }

	  public synchronized void abortPUSHChannel ()
	  {
		  // The flag is set before the socket is closed, so the reader thread already sees the
		  // abort when its blocked read fails. The flag is set even when there is no socket.
		  mAbort = true;
		    if (mSocket==null) {
		    	return;
		    }

	    	try {
	    		mSocket.shutdownOutput();
			}
	    	catch (IOException ioe) {
			}

	    	try {
	    		mSocket.shutdownInput();
			}
	    	catch (IOException ioe) {
			}

             try {
					mSocket.close();
				}
		    	catch (IOException ioe) {
				}
	  }

	  
	/**
	 * Returns false and clears the shared command when CatfishService has no PIN, and run then
	 * reschedules instead of connecting.
	 */
	public boolean buildCommand () {
		// Send the authentication info based on the user CATFISH PIN

		byte[] cmd = new byte[2];
		
		mUserpin = CatfishService.getUserPIN();
		
		if (mUserpin==null) {
			mSubcribeCommand = null;
			return false;
		}
		cmd[0] = SUBSCRIBE_COMMAND;
		
		// PIN length as a single byte
		cmd[1] = Integer.valueOf(mUserpin.length()).byteValue();
		
		// Content-Length counts the two command bytes plus the PIN. For PIN "1234" it is 6, and
		// the body is 0x01, 0x04, then "1234".
		mSubcribeCommand = "GET /" + System.currentTimeMillis() + " HTTP/1.1\r\n" + "Content-Length: " + (mUserpin.length() + 2) + "\r\n\r\n";
  
		// Both bytes go into a String here and back to bytes in run, each time through the
		// platform default charset.
		mSubcribeCommand += new String(cmd);
		mSubcribeCommand += mUserpin;
		return true;
	}

	/**
	 * Clears the abort flag and forgets the socket without closing it.
	 */
	public synchronized void resetPUSHChannel ()
	{
	  mAbort = false;
	  mSocket = null;
	}

	/**
	 * Clears abort before closing the socket. The reader then fails or ends, and run's finally
	 * block takes the restart path with DELAYEDPUSH. Returns false when there is no socket,
	 * otherwise whether the executor is still marked running.
	 */
	public synchronized boolean restartPUSHChannel ()
	{
		mAbort = false;
        if (mSocket==null) {
        	return false;
        }

    	try {
    		mSocket.shutdownOutput();
		}
    	catch (IOException ioe) {
		}

    	try {
    		mSocket.shutdownInput();
		}
    	catch (IOException ioe) {
		}

        try {
				mSocket.close();
			}
	    	catch (IOException ioe) {
			}
        
		return CatfishServiceConnState.isPushExecutorRunning();
	}

	/**
	 * Refuses to start while another executor is marked running. It marks itself running only
	 * after a command is built, and the finally block always clears both flags.
	 */
	public void run() {
		CatfishServiceConnState.setExecutorPosted(false);
		if (CatfishServiceConnState.isPushExecutorRunning()) {
			Log.d(TAG,"---PUSH Channel is allready active---");
			return;
		}
		
		if (buildCommand()==false) {
			Log.e(TAG,"--- FAIL TO REBUILD COMMAND: ABORT ---");
	        Log.d(TAG,"--- from !buildCommand() schedulePushChannel ---");
	        CatfishService.schedulePushChannel(); // queue next attempt
	        return;
		}
		
		CatfishServiceConnState.setExecutorRunning(true);
		
		mSocket = new Socket();

		// Cache the server name and push port used by this connection
		
		String cfpushserverhostport_cached_pushhost = CatfishService.getPushHost();
		int    cfpushserverhostport_cached_pushport = CatfishService.getPushPort();

		Log.d(TAG,"---PUSH Start:" + cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport);
		
		try {
				mSocket.setReuseAddress(true);
				mSocket.setKeepAlive(true);
				mSocket.setTcpNoDelay(true);
				// The read timeout is the service's push delay plus 480000 ms. If no byte arrives
				// within that time, a timeout exception goes to the catch block and a reschedule.
				mSocket.setSoTimeout(((int)CatfishService.getPushChannelDelay()) + 480000);
				// The connect attempt gives up after 60000 ms. The host and port were copied into
				// locals so the log lines name this connection's endpoint.
				mSocket.connect(new InetSocketAddress(cfpushserverhostport_cached_pushhost, cfpushserverhostport_cached_pushport), 60000);
	        
				 Log.d(TAG,"---PUSH Channel: ACTIVE---:"+mSocket.isConnected());
  	 		
	 			InputStream inReader = mSocket.getInputStream();
	 			OutputStream out = mSocket.getOutputStream();

	 	        byte []incomingbuf = new byte[1024];
	 	        
				int charsread;

				Log.d(TAG,"Send subscribe request");
				   
				out.write(mSubcribeCommand.getBytes());
			    out.flush();
			   
		        // Each pass skips one header, then handles command bytes until a non-command byte.
		        // That byte restarts the pass, while end of stream or abort leaves the loop.
		        consumeLoop: while (true) {
		        	
		        	consumeHeader(inReader,incomingbuf);
		        	
		        	 // CONSUME IN BUFFER INSTRUCTIONS until a non command or end of stream
		       	     while(((charsread=inReader.read(incomingbuf, 0, 1))>=0) && !mAbort) {
		       	    	if (mAbort) {
		       	    		Log.d(TAG,"---PUSH Channel:" + cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": ABORT...ABORT!!!---");
		       	            break;
		       	    	}
		       	    	if (charsread==0) {
		       	    		Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NO DATA: CONTINUE---");
		       	    		continue; // no data to consume.try to catch next character
		       	    	}
		       	    	
		       	    	
		       	    	switch (incomingbuf[0]) {
		      		    	 case NOOP_COMMAND:

				       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NOOP ---");
				      			 Log.d(TAG,"Send ping");
				      			 // A NOOP from the server is answered with NOOP, which keeps the
				      			 // channel alive in both directions.
				      			 sendSignal(NOOP_COMMAND,out);
				           		 
			      			  continue;
			      			  
		      			  
		      			  // Consumed with no service call and no accept reply.
		      			  case NOTIFY_NEW_MESSAGE: // not supported: ignored
		      			  
		      			  continue;
		      			  
		      			  // Each notification case first signals the service, then replies with
		      			  // the accept byte, and stays in the command loop.
		      			  case NOTIFY_MBOX_CONTROLS: 
		      				  
				       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NEW CONTROL MESSAGE ---");
				        			CatfishService.pushSignalToGetControlMessages();
				        		 
						       	 Log.d(TAG,"Send Accept Signal");
						      	 sendSignal(ACCEPT_NOTIFY_NEW_MESSAGE,out);
				           		 
			      			  continue;
		      			  		      			  
		      			  case NOTIFY_MBOX_MESSAGE:
		      				  
				       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": Signal the service: NEW MESSAGE ---");
				        			CatfishService.pushSignalToGetMessages();

						       	 Log.d(TAG,"Send Accept Signal");
						      	 sendSignal(ACCEPT_NOTIFY_NEW_MESSAGE,out);
				           		 
			      			  continue;
				      			 
		      			  case NOTIFY_MBOX_STATUSCOMM:
			       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NEW STATUS COMMENT ---");
			        			CatfishService.pushSignalToGetStatusComment();

					       	 Log.d(TAG,"Send Accept Signal");
					      	 sendSignal(ACCEPT_NOTIFY_NEW_MESSAGE,out);
			           		 
		      			  continue;
			      			 
		      			  
		      			  case NOTIFY_MBOX_CONFERENCE:
			       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NEW POOL MESSAGE ---");
			        			CatfishService.pushSignalToGetConference();

					       	 Log.d(TAG,"Send Accept Signal");
					      	 sendSignal(ACCEPT_NOTIFY_NEW_MESSAGE,out);
			           		 
		      			  continue;
				       	    	 
		      			  case NOTIFY_MBOX_LOWPRIO: 
			       	    	 Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NEW LOWPRIO MESSAGE ---");
			        		CatfishService.pushSignalToGetLowPrio();

					       	 Log.d(TAG,"Send Accept Signal");
					      	 sendSignal(ACCEPT_NOTIFY_NEW_MESSAGE,out);
					           		 
			      		 continue;
		      			  
		      			// Breaking only the switch falls through to the consumeLoop restart below.
		      			default:
		      				
			       	    	Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": NON COMMAND ---");
			      	    	break;
		       	    	}
		       	      
		      		Log.d(TAG,"Non Command --> Go to consume header state");
		      		if (mAbort) {
		      			Log.d(TAG,"---PUSH Channel: ABORT...ABORT!!!---");
		      			break;
		      		}
		       	  	continue consumeLoop; // to consumeheader 
		       	  	
		          } // END INCOMMING COMMSNDS WHILE
	    
	           	  // Reaching this point means read returned end of stream or abort was set, so the
	           	  // connection is left either way.
	           	  if (!mAbort) {
  		   				Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ": DROP (GRACEFULLY)---");
	           	  }
	   	  
	           	  break;
		        }
		        
		      }
		      catch(Exception e)
		      { 
		    	// I/O failures, including read timeouts and refused connects, queue a new attempt
		    	// here, and the finally block below still runs.
		    	Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ":" + e.toString());
		        Log.d(TAG,"--- from e schedulePushChannel ---");
		        CatfishService.schedulePushChannel(); // queue next attempt
		      }
		      catch(Error err)
		      { 
		    	// Errors are caught as well, so the executor flags are still cleared and a new
		    	// attempt is queued.
		    	Log.d(TAG,"---PUSH Channel:"+cfpushserverhostport_cached_pushhost + ":" + cfpushserverhostport_cached_pushport + ":" + err.toString());
		        Log.d(TAG,"--- from err schedulePushChannel ---");
		        CatfishService.schedulePushChannel(); // queue next attempt
		      }
		      finally {
		    	Log.d(TAG,"---PUSH finally");
		    	  // Synchronized with abort and restart so they never shut down the socket while
		    	  // it is being closed and set to null.
		    	  synchronized (this) { // guard against concurrent abort/restart of the socket
	    			  try {
	    				  mSocket.shutdownOutput();
	    			  }
	    			  catch (IOException ioe) {
	    			  }

	    			  try {
	    				  mSocket.shutdownInput();
		    		  }
	    			  catch (IOException ioe) {
	    			  }

	    			  try {
	    				  mSocket.close();
		    		  }
	    			  catch (IOException ioe) {
	    				  Log.e(TAG,"---PUSH Channel: fail to close socket: " + ioe.toString());
	    			  }
	    			  catch (Error err) {
	    				  Log.e(TAG,"---PUSH Channel: fail to close socket: " + err.toString());
		    		  }
	    			  mSocket = null;
		    	  }
		    	  // The abort flag decides the outcome: without it, the executor reposts itself
		    	  // after DELAYEDPUSH, and with it only the flags are cleared.
		    	  if (!mAbort) {
		    		   // Restart the push if it dies
		    		   Log.d(TAG,"---PUSH Channel: Restarting... ---");
		    		   CatfishServiceConnState.setExecutorPosted(false);
		    		   CatfishServiceConnState.setExecutorRunning(false);
		    		   CatfishService.activatePushChannel(DELAYEDPUSH);
		    	  }
		    	  else {
			        	Log.d(TAG,"---PUSH Channel: Aborting... ---");
			        	CatfishServiceConnState.setExecutorPosted(false);
			       	   	CatfishServiceConnState.setExecutorRunning(false);
		    	  }
		    	  Log.d(TAG,"---PUSH Channel: Exit---");
		        }
	}
}
