package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 本地订阅用户bean
 */
public class LocalAtteBean implements Parcelable {

    /**
     * Starts empty rather than null, so callers can iterate without a null check.
     */
    public ArrayList<LocalSubs> localSubs = new ArrayList<LocalSubs>();

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public class LocalSubs {
        public int uid;
        public boolean isVuser;
        public String uploadcount;
        public String title;
        public long time;
        public int type;
        public String unic;
        public String upic;
        public String uname;
    }
}
