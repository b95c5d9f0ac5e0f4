/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel. The private constructor leaves CREATOR as the only way to get
 * instances outside the class.
 */
package com.mivorio.dev660523.app835816;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
    @Override
    public final AudioItem createFromParcel(Parcel source) {
      return new AudioItem();
    }

    @Override
    public final AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };

  private AudioItem() {
  }
}
