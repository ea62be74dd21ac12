/*
 * Builds two int tables indexed by enum ordinal: one for CatfishRESTAPI.MessageType and one for
 * Signal. Each listed constant is turned into a fixed case number starting at 1. Code that
 * switches on these enums can look up table[value.ordinal()] and switch on the int. Both tables
 * are filled once, in the static initializer, when the class is first used.
 */
package com.dornebex.fragment;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;

// Ordinal lookup tables for the enum switches in ChatConvListFragment
class ChatConvListFragment$EnumSwitchMaps {
   /**
    * Sized to the number of MessageType constants, so every ordinal is a valid index. Constants
    * not listed below keep the default 0, which matches no case number. For example, if MESSAGE
    * had ordinal 3, slot 3 would hold 11.
    */
   static final int[] SWITCH_MAP_MESSAGE_TYPE = new int[CatfishRESTAPI.MessageType.values().length];
   /**
    * Blank final, assigned inside the static block once the message table has been filled.
    */
   static final int[] SWITCH_MAP_SIGNAL;

   static {
      // Each assignment has its own try. If a named constant is missing from the enum loaded at
      // runtime, the NoSuchFieldError is swallowed, that slot stays 0, and the rest of the table
      // is still filled.
      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTMESSAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTVOICE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PERSONCONTACT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PHOTOSEND_WCOMMENT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.DATASEND_WCOMMENT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.SHARE_SLINK.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.SVG_EMOTICONS.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.STIKER_MESSAGE.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.VIDEO_STREAMING.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.QUOTE.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.MESSAGE.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.PING.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_MESSAGE_TYPE[CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }

      // Sized from Signal.values() and follows the same rule: slot 0 means no case, and cases are
      // numbered 1 to 5.
      SWITCH_MAP_SIGNAL = new int[Signal.values().length];

      try {
         SWITCH_MAP_SIGNAL[Signal.NIC_MESSAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_SIGNAL[Signal.CHAT_BLITZ.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_SIGNAL[Signal.CHAT_BROADCAST.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_SIGNAL[Signal.CHAT_DELIVERY_UPDATE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         SWITCH_MAP_SIGNAL[Signal.CHAT_TYPING.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
