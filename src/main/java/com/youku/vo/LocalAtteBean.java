/*
 * Keeps the list of locally stored subscriptions and lets it cross Android process or component
 * boundaries as a Parcelable. Writing and reading follow one fixed layout: a count, then one uid
 * and type pair per entry.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 本地订阅用户bean
 */
public class LocalAtteBean implements Parcelable {

    public ArrayList<LocalSubs> localSubs = new ArrayList<LocalSubs>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only uid and type travel, the two fields the local table fills.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so createFromParcel knows how many uid/type pairs follow. Adding a
        // field means changing both methods in the same order.
        dest.writeInt(localSubs.size());
        for (LocalSubs subs : localSubs) {
            dest.writeInt(subs.uid);
            dest.writeInt(subs.type);
        }
    }

    public static final Creator<LocalAtteBean> CREATOR = new Creator<LocalAtteBean>() {
        @Override
        public LocalAtteBean createFromParcel(Parcel source) {
            LocalAtteBean bean = new LocalAtteBean();
            // A count of zero or less yields an empty list. LocalSubs is a non-static inner class,
            // so each entry must be created through the bean; its unwritten fields come back as
            // null, 0 or false.
            for (int n = source.readInt(); n > 0; n--) {
                LocalSubs subs = bean.new LocalSubs();
                subs.uid = source.readInt();
                subs.type = source.readInt();
                bean.localSubs.add(subs);
            }
            return bean;
        }

        @Override
        public LocalAtteBean[] newArray(int size) {
            return new LocalAtteBean[size];
        }
    };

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
