/*
 * String keys that name reload requests for the user and group photo loaders.
 */
package com.bradera.constant;

public class ConstantModel {
    public static final String RELOAD_USER_PHOTOLOADER = "reload_user_photoloader";
    public static final String RELOAD_GROUP_PHOTOLOADER = "reload_group_photoloader";

}
