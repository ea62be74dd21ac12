package com.bradera.service;

/**
 * The per-friend steps, in the order the executor chains them.
 */
enum CatfishUIBinder$RestoreFriendsServiceOP {
        RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE,
        RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY,
        RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE
    };
