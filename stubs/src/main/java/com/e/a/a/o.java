// Stand-in for the upload SDK's response info (obfuscated name com.e.a.a.o), written from the app's calls.
package com.e.a.a;

public final class o {

    /** Error text shown to the user when the upload failed; null on success. */
    public final String e;

    /** HTTP status of the upload reply, or -1 when no reply came. */
    public final int statusCode;

    public o(int statusCode, String error) {
        this.statusCode = statusCode;
        this.e = error;
    }

    /** True when the upload was stored. */
    public boolean c() {
        return statusCode == 200 && e == null;
    }
}
