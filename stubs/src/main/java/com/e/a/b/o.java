// Stand-in for the upload SDK's progress handler (obfuscated name com.e.a.b.o), written from the app's calls.
package com.e.a.b;

public interface o {
    /** Progress of the upload of key, from 0 to 1; called on the upload thread. */
    void a(String key, double percent);
}
