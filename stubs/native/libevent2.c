/*
 * Stand-in for the native library "event2" (JNI), written for this project. The voice call classes
 * load it before mscore and fizzfinder, but no Java class declares natives of its own in it: the
 * event loop they use (FizzLooper) is in the fizzfinder stand-in. So it only has to exist.
 */
