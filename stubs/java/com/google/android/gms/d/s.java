// Stand-in for an interface of an obfuscated outside library (Google Play services' internal package d),
// which no registry serves: one step that y, ab and ac implement over an input and an output buffer.
package com.google.android.gms.d;

interface s {
    void a(byte[] input, byte[] output);
}
