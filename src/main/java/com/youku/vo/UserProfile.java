/*
 * Pairs a status string with a results object that is created eagerly, so it is non-null after
 * construction, as is its items list. Both nested classes are non-static, so creating one needs an
 * enclosing UserProfile.
 */
package com.youku.vo;

import java.util.ArrayList;

public class UserProfile {

    public String status;

    public UserProfileResult results = new UserProfileResult();

    public class UserProfileResult {

        public String userid;

        public String username;

        public String userdesc;

        public String avatar;

        public ArrayList<UserProfileItems> items = new ArrayList<UserProfileItems>();

    }

    public class UserProfileItems {

        public int id;

        public String title;

        public String icon;

        public int link_type;

        public String link_url;

        public int color;

        public int top_count;

        public int bottom_count;
    }
}
