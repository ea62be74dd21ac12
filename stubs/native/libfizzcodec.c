/*
 * Stand-in for the native library "fizzcodec" (JNI), written for this project. The voice call
 * classes load it before fizzvoicecall, but no Java class declares natives of its own in it, and the
 * fizzvoicecall stand-in carries no audio to encode or decode. So it only has to exist.
 */
