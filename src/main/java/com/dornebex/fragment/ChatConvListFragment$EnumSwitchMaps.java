package com.dornebex.fragment;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.signal.Signal;

// Ordinal lookup tables for the enum switches in ChatConvListFragment
class ChatConvListFragment$EnumSwitchMaps {
   static final int[] $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType = new int[CatfishRESTAPI.MessageType.values().length];
   static final int[] $SwitchMap$com$bradera$signal$Signal;

   static {
      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTMESSAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTVOICE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.PERSONCONTACT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.PHOTOSEND_WCOMMENT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.DATASEND_WCOMMENT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.SHARE_SLINK.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.SVG_EMOTICONS.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.STIKER_MESSAGE.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.VIDEO_STREAMING.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.QUOTE.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.MESSAGE.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.PING.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$service$CatfishRESTAPI$MessageType[CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$com$bradera$signal$Signal = new int[Signal.values().length];

      try {
         $SwitchMap$com$bradera$signal$Signal[Signal.NIC_MESSAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$signal$Signal[Signal.CHAT_BLITZ.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$signal$Signal[Signal.CHAT_BROADCAST.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$signal$Signal[Signal.CHAT_DELIVERY_UPDATE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$bradera$signal$Signal[Signal.CHAT_TYPING.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
   }
}
