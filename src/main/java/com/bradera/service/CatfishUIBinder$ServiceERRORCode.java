package com.bradera.service;

/**
 * NOERROR means success; the other constants each name a failure cause.
 */
public enum CatfishUIBinder$ServiceERRORCode {
        NOERROR,
        SERVICEUNKNOWN,
        MESSAGENULL,
        SERVICEUNHANDLED,
        ALLREADY_A_FRIEND,
        MEMBER_NOT_ADMIN
    };
