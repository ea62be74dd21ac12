/*
 * Builds two static int tables indexed by enum ordinal: one for GlobalSearch.SearchItemType and
 * one for FizzPlayer.MediaPlayerError. Both are filled once, in the static initializer, when the
 * class first loads. Each listed constant maps to a case number starting at 1, and ordinals not
 * listed keep the array default of 0. The tables are sized from values() at run time, so their
 * length matches the enum as loaded.
 */
package com.dornebex.fragment;

import com.bradera.base.FizzPlayer;
import com.bradera.model.GlobalSearch;

// Ordinal lookup tables for switches over these enums.
class HomeFragment$SwitchMaps {
   static final int[] SWITCH_MAP_SEARCH_ITEM_TYPE = new int[GlobalSearch.SearchItemType.values().length];
   static final int[] SWITCH_MAP_MEDIA_PLAYER_ERROR;

   static {
      // Each assignment has its own try. A constant missing from the loaded enum raises
      // NoSuchFieldError, which is swallowed, so only that slot stays 0 while the others still
      // fill.
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.FRIEND.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.CHAT.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.ADDFRIEND.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.GROUP.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.UPDATE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_SEARCH_ITEM_TYPE[GlobalSearch.SearchItemType.HEADER.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      // Created after the search table is filled; for example, ERROR_INTERNAL maps to 3, and any
      // error not listed stays 0.
      SWITCH_MAP_MEDIA_PLAYER_ERROR = new int[FizzPlayer.MediaPlayerError.values().length];
      try {
         SWITCH_MAP_MEDIA_PLAYER_ERROR[FizzPlayer.MediaPlayerError.ERROR_CANNOT_FIND_SONG.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_MEDIA_PLAYER_ERROR[FizzPlayer.MediaPlayerError.ERROR_IO_EXCEPTION.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_MEDIA_PLAYER_ERROR[FizzPlayer.MediaPlayerError.ERROR_INTERNAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_MEDIA_PLAYER_ERROR[FizzPlayer.MediaPlayerError.ERROR_ON_FIZZCALL.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         SWITCH_MAP_MEDIA_PLAYER_ERROR[FizzPlayer.MediaPlayerError.ERROR_ON_PHONECALL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
