/*
 * Rebuilds NoticeModel objects from a Parcel and creates sized arrays of them for Android's
 * Parcelable mechanism; the framework methods simply forward to fromParcel and newModelArray.
 */
package com.obdalix.checker;

import android.os.Parcel;
import android.os.Parcelable;

class NoticeModelCreator implements Parcelable.Creator<NoticeModel> {

        public NoticeModel fromParcel(Parcel in) {
            return new NoticeModel(in);
        }

        public NoticeModel[] newModelArray(int size) {
            return new NoticeModel[size];
        }

        @Override
        public NoticeModel createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public NoticeModel[] newArray(int size) {
            return newModelArray(size);
        }

    }
