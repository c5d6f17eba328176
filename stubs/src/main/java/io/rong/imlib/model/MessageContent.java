// Stand-in for the Rong Cloud IMLib message body base class (io.rong.imlib.model.MessageContent).
// Bodies are Parcelable so they can travel in intents; only LocationMessage is sent that way.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
