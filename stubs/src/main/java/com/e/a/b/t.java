// Stand-in for the upload SDK's upload options (obfuscated name com.e.a.b.t), written from the app's calls.
package com.e.a.b;

public final class t {

    final o progress;

    /** The app passes (null, null, false, progressHandler, null); only the progress handler is used. */
    public t(Object params, Object mimeType, boolean checkCrc, o progress, Object cancelSignal) {
        this.progress = progress;
    }
}
