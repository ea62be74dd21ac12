/*
 * Required image sizes for the edit and profile pools; both are 100.
 */
package com.bradera.consts;

public class BraderaImageSize {
    
    public static final float IMAGE_REQUIRE_SIZE_EDIT_POOL = 100.0f;
    
    public static final float IMAGE_REQUIRE_SIZE_PROFILE_POOL = 100.0f;

}
