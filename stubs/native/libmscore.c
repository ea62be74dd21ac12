/*
 * Stand-in for the native library "mscore" (JNI), written for this project. Every voice call class
 * loads it. Its own natives are FizzPVToken's (voice server token check), which only the token
 * constructor of VoiceDialCall uses, and nothing calls that (com.bradera.FizzCall.setToken has no
 * caller; the app dials through com.bradera.base.FizzCall with host and port). So none is written.
 */
