/*
 * Read-only holder of the user center reply, split into user_info with the profile strings and
 * stat_info with two counts. Its field names follow the reply's keys.
 */
package com.priritor.special.models;

/**
 * A user's home page as the user center (100017) sends it: the profile and the counts.
 */
public class OrgUserCenterInfo {
    private UserInfo user_info;
    private StatInfo stat_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public StatInfo getStat_info() {
        return stat_info;
    }

    public static class UserInfo {
        /**
         * Every profile field, age included, is kept as a string exactly as received.
         */
        private String bgImageUrl, imageUrl, userName, userid, signature, sex, age, province, city;

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserid() {
            return userid;
        }

        public String getSignature() {
            return signature;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }

    public static class StatInfo {
        /**
         * The counts are ints, so a count that is never filled reads as 0 rather than null.
         */
        private int create_video_num;
        private int praise_num;

        public int getCreate_video_num() {
            return create_video_num;
        }

        public int getPraise_num() {
            return praise_num;
        }
    }
}
