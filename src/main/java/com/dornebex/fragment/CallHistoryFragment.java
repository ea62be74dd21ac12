/*
 * Shows the user's call history as a list that folds repeated calls into groups, and lets the user
 * call back, message, block or delete entries and filter them by name. Data comes from the
 * fragment's own Bradera client: onResume starts it, onBraderaStarted calls getAllData, and
 * makeList turns the fetched flat list into mHistoriesOrigin and a grouped mHistories that the
 * adapter displays. The adapter calls back through HistoryAdapterInterface to expand or collapse
 * groups, start a call or open CallHistoryDialog. Search snapshots mHistories and filters it in
 * place, and leaving search restores the snapshot. Activities started with request code 30,
 * call-state events and deletions all reload the list through getAllData.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.adapter.RecyclerCallHistoryListAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.AlertDialogFragment;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.dialog.FragmentMenu.FragmentMenuIface;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.util.UIIface.OnSwipeCallback;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.FizzCall;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaEventCall;
import com.bradera.base.IBradera.IBraderaEventPhoneCall;
import com.bradera.model.HistoryCall;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderCall;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

/**
 * The fragment passes itself as the listener when it builds its Bradera client, so the onBradera*,
 * onUpdateCallState, onVoiceIncomingCall and onPhoneCallStateChanged overrides below are its event
 * entry points.
 */
public class CallHistoryFragment extends SwipeBackFragmentSupportLib implements IBradera, IBraderaEventCall, IBraderaEventPhoneCall {

   public static final String TAG = CallHistoryFragment.class.getSimpleName();
   /**
    * Stays null until onActivityCreated, so every path that calls mAdapter.refresh() assumes that
    * step has already run.
    */
   RecyclerCallHistoryListAdapter mAdapter = null;
   LinearLayout mLlNoCallHistory;

   private Bradera mBradera = null;
   private RecyclerView mRecyclerView;
   private LinearLayout mLlProgress;
   private LinearLayout mLlFailed;
   private RelativeLayout mTopbarMenu;
   private RelativeLayout mTopbarSearch;
   /**
    * Rows on screen: group parents, plus the children of expanded groups inserted right after
    * their parent, or a filtered subset while searching. After it is handed to the adapter it is
    * only changed in place, never reassigned, until onDestroy.
    */
   List mHistories = null;
   /**
    * Full fetched list in its original order; makeList sets each entry's originPos to its index
    * here, and uncollapseList uses that index to find a group's children.
    */
   List mHistoriesOrigin = null;
   /**
    * Copy of mHistories taken when search opens, and the source limitListView restores from; null
    * outside search mode.
    */
   private List mHistoriesSearchHelper = null;
   private boolean mIsUseLoading = true;
   /**
    * Gates the text watcher, so text changes filter the list only between searchMode(true) and
    * searchMode(false).
    */
   boolean mInSearchMode = false;
   private FragmentMenu mRlMenu = null;
   EditText mEtSearch = null;
   private boolean mIsSearchMode = false;
   private HistoryAdapterInterface mHistoryAdapterInterface = null;

   /**
    * Callbacks the list adapter uses to start a call, fold or unfold a group, and open the
    * per-entry options dialog; the implementation is built in onCreateView.
    */
   public interface HistoryAdapterInterface{
      boolean call(String friendId, String name, String status);
      void collapseList(int parentPosition, int childCount);
      void uncollapseList(int position,int originPosition, int childCount);
      boolean showDialog(String friendId, String name, String status, long timeStamp);
   }

   public void setIsUseLoading(boolean aIsUseLoading){ mIsUseLoading = aIsUseLoading; }

   /**
    * Creates fresh, empty lists. It runs inside onCreateView, which comes before
    * onActivityCreated, so mHistories already exists when the adapter is given it.
    */
   private void configViews(View aView){
      mHistories = new ArrayList();
      mHistoriesOrigin = new ArrayList();
      mRecyclerView = (RecyclerView) aView.findViewById(R.id.chathistory_recyclerview);
      mLlProgress = (LinearLayout) aView.findViewById(R.id.ll_progress_chathistory);
      mLlFailed = (LinearLayout) aView.findViewById(R.id.ll_failed);
      mLlNoCallHistory = (LinearLayout) aView.findViewById(R.id.ll_no_call_history);
      mRecyclerView.setHasFixedSize(true);
      // A new pool instance, so this list's recycled views are held apart from other
      // RecyclerViews.
      mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
      mRecyclerView.setLayoutManager(linearLayoutManager);
   }


   /**
    * Factory that creates the fragment and sets the loading flag before it is attached.
    */
   public static CallHistoryFragment newInstance(boolean isUseLoading){
      CallHistoryFragment fragment = new CallHistoryFragment();
      fragment.setIsUseLoading(isUseLoading);
      return  fragment;
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The client is created here, with this fragment as its listener, so that it exists before
      // onResume starts it and onStop finishes it.
      mBradera = new Bradera(getActivity(), this, new SignalBinderCall());
      BraderaMainApp app = (BraderaMainApp)getActivity().getApplication();
      app.trackScreen(15);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View view = inflater.inflate(R.layout.layout_call_history, container, false);
      // From KitKat on the layout follows the locale's direction; from JellyBean MR1 up to KitKat
      // it is forced to left-to-right; older versions skip the call because setLayoutDirection
      // arrived in API 17.
      if(Utils.hasKitKat()){
         view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
      }else if(Utils.hasJellyBeanMR1()){
         view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
      }

      ImageButton btnBack = (ImageButton)view.findViewById(R.id.btn_back);
      btnBack.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            getActivity().onBackPressed();
         }
      });
      ImageButton btnOption = (ImageButton)view.findViewById(R.id.btn_more);
      btnOption.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showMenu(true);
         }
      });
      ImageButton btnSearch = (ImageButton)view.findViewById(R.id.btn_search);
      btnSearch.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            searchMode(true);
         }
      });
      TextView tvTitle = (TextView)view.findViewById(R.id.title);
      tvTitle.setText(getActivity().getString(R.string.menu_call_history));

      Configuration config = getResources().getConfiguration();
      int resBack = R.drawable.ic_back;
      // The mirrored back arrow is used only on KitKat or later with a right-to-left
      // configuration; every other case keeps the standard icon.
      if(Utils.hasKitKat()&&config.getLayoutDirection()== View.LAYOUT_DIRECTION_RTL){
         resBack = R.drawable.ic_back_rtl;
      }
      btnBack.setImageResource(resBack);

      mRlMenu = (FragmentMenu)view.findViewById(R.id.rl_call_history_more);
      mTopbarMenu = (RelativeLayout)view.findViewById(R.id.rl_topbar);
      mTopbarSearch = (RelativeLayout)view.findViewById(R.id.topbar_search);

      // Built before configViews and the adapter, because onActivityCreated hands this object to
      // the adapter.
      mHistoryAdapterInterface = new HistoryAdapterInterface() {
         @Override
         public boolean call(String friendId, String name, String status) {
            // Refuses only when a call instance exists and it is not with this friend; a call
            // already running with the same friend falls through to CallActivity. This is the only
            // path that returns false.
            if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(friendId)){
               Log.v(TAG, "**** Bukan Instance nya");
               AlbusUtils.setToastView(getActivity(),getActivity().getString(R.string.call_active));
               return false;
            }
            // Without a network it shows a toast but still returns true, the same as a successful
            // launch.
            if (AlbusUtils.isNetworkAvailable(getActivity())) {
               Intent callActivity = new Intent(getActivity(), CallActivity.class);
               callActivity.putExtra("friendid", friendId);
               callActivity.putExtra("name", name);
               callActivity.putExtra("status", status);
               callActivity.putExtra("call_type", 0);
               // Request code 30 is what onActivityResult matches to reload the history when the
               // call screen closes.
               startActivityForResult(callActivity, 30);
               return true;
            } else {
               AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.no_connection));
               return true;
            }
         }

         @Override
         public void collapseList(int position, int childCount) {
            HistoryCall p = (HistoryCall)mHistories.get(position);
            p.setCollapsed(true);
            for (int i=1;i<=childCount;i++){
               mHistories.remove(position + 1);
            }
            mAdapter.refresh();
         }

         @Override
         public void uncollapseList(int parentPosition, int originParentPosition, int childCount) {
            HistoryCall p = (HistoryCall)mHistories.get(parentPosition);
            p.setCollapsed(false);
            for (int i=1;i<=childCount;i++){
               HistoryCall k = (HistoryCall)mHistoriesOrigin.get(originParentPosition+i);
               k.setChild(true);
               mHistories.add(parentPosition + 1, k);
            }
            mAdapter.refresh();
         }

         @Override
         public boolean showDialog(final String friendId, final String name, final String status, final long timeStamp) {
            Log.d(TAG, "showDialog:" + friendId + " " + name + " " + timeStamp);
            Bundle dialogBundle = new Bundle();
            dialogBundle.putInt("dialog", 77);
            dialogBundle.putString("friendid", friendId);
            dialogBundle.putString("name", name);
            dialogBundle.putString("status", status);
            dialogBundle.putLong("timestamp", timeStamp);
            AlbusDialog.showDialog(77, new CallHistoryDialog(), getActivity(), dialogBundle, ((AlbusMainActivity) getActivity()).getSupportFragmentManager());
            return true;
         }
      };
      // configViews must come first because it creates the lists and the RecyclerView that the
      // search and menu setup use.
      configViews(view);
      initSearchMenu(view);

      mRlMenu.setData(getActivity().getString(R.string.clear_history_call));
      // The menu holds a single label. Only position 1 clears the history; any selection, and any
      // dismiss, just hides the menu.
      mRlMenu.setFragmentMenuIface(new FragmentMenuIface() {
         @Override
         public void onDismiss() {
            Log.d(TAG, "... onDismiss");
            showMenu(false);
         }

         @Override
         public void onOptionSelect(int aPos) {
            Log.d(TAG, "... onOptionSelect:" + aPos);

            showMenu(false);
            if(aPos == 1){
               clearAllHistoryCall();
            }
         }
      });

      // On swipe-back, the keyboard is dismissed and the back-press interrupt is cleared before
      // onBackPressed, so an open search or menu handler is not left registered when the screen
      // goes back.
      OnSwipeCallback swipeIface = new OnSwipeCallback() {
         @Override
         public void finish() {
            ((AlbusMainActivity)getActivity()).dismissKeyboard(mEtSearch);
            ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
            getActivity().onBackPressed();
         }
         @Override
         public void onViewPositionChanged(boolean toTheRight, float xvel, float yvel) {}
         @Override
         public void onAnimateCompletion(int swipedFlags, int moveSize) {}
      };
      return swipeViewInit(view, SwipeBackLayout.DragEdge.LEFT, swipeIface, true);
   }

   /**
    * While the menu is visible, back presses go to an interrupt that hides it. Hiding the menu
    * clears the interrupt, and each show replaces any earlier registration.
    */
   final void showMenu(boolean aShow){
      Log.d(TAG, "... showMenu:" + aShow);
      if(aShow){
         mRlMenu.setVisibility(View.VISIBLE);
         ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(new UIIface.OnInterruptBackPressed() {
            @Override
            public void interrupt() {
               Log.d(TAG, "... dismissMenu from Back");
               showMenu(false);
            }
         });
      }else{
         mRlMenu.setVisibility(View.GONE);
         ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
      }
   }

   /**
    * The server delete is sent with no callback, and the local lists are cleared at once without
    * waiting for its result.
    */
   public void clearAllHistoryCall() {
      mLlNoCallHistory.setVisibility(View.VISIBLE);
      mBradera.deleteAllCallHistory(null);
      mHistories.clear();
      mHistoriesOrigin.clear();
      mAdapter.refresh();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Created here, after onCreateView has filled mHistories and mHistoryAdapterInterface, both
      // of which the adapter receives.
      mAdapter = new RecyclerCallHistoryListAdapter(getActivity(), mHistories, mHistoryAdapterInterface);
      mRecyclerView.setAdapter(mAdapter);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d(TAG, ">>>>>>>> onActivityResult:" + TAG + ":" + requestCode + " " + resultCode + "--");
      // Only request code 30 reloads, after a 200 ms delay posted on the main activity's handler.
      // Every call and chat launch in this fragment uses code 30.
      if (requestCode == 30) {
         AlbusMainActivity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
               getAllData();
            }
         }, 200);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Started on resume and finished on stop; onBraderaStarted then loads the list.
      mBradera.start();
   }

   @Override
   public void onStop() {
      super.onStop();
      mBradera.finish();
   }


   @Override
   public void onRegisterProgress() {
   }

   @Override
   public void onBraderaStopped() {
   }

   /**
    * Each time the client starts, which happens on every resume, the whole list is fetched again.
    */
   @Override
   public void onBraderaStarted() {
      getAllData();
   }

   @Override
   public boolean onSignalEvent(Signal aSignal) {
      return false;
   }

   /**
    * Any call-state change triggers the same delayed reload; the method always returns true.
    */
   @Override
   public boolean onUpdateCallState(String friendId, int state) {
      Log.d(TAG, "@@@ onUpdateCallState:" + friendId + " " + state);
      AlbusMainActivity.getHandler().postDelayed(new Runnable() {
         @Override
         public void run() {
            getAllData();
         }
      }, 200);
      return true;
   }

   @Override
   public boolean onVoiceIncomingCall(final String friendId, final String name , final String sessionUri) {
      Log.d(TAG, "@@@ onVoiceIncomingCall:" + friendId + " " + name + " " + sessionUri);
      launchCallActivity(sessionUri, name, friendId);
      return true;
   }

   @Override
   public boolean onPhoneCallStateChanged(int state, String number) {
      Log.d(TAG, "@@@ onPhoneCallStateChanged:" + state + " " + number);
      return true;
   }

   /**
    * On data, makeList rebuilds both lists from scratch, then the empty-state view is shown only
    * when no rows remain. onSuccess and onError do nothing, so a failed fetch leaves the current
    * list as it was.
    */
   final void getAllData() {
      mBradera.getCallHistory(new Callback.FetchHistoryCallCallback() {
         @Override
         public void onSuccess() {
         }

         @Override
         public void onData(List data) {
            Log.d(TAG,"-- getCallHistory() onData:" + data.size());
            makeList(data,true);
            mAdapter.refresh();
            mLlNoCallHistory.setVisibility(mHistories.size()>0? View.GONE:View.VISIBLE);
         }

         @Override
         public void onError() {
         }
      });

   }

   /**
    * Deletes one entry, identified by friend id and timestamp. The list reloads only on success;
    * an error is just logged.
    */
   final void deleteCallEntry(final String friendId, final long timestamp){
      mBradera.deleteSingleCallHistory(friendId, timestamp, new Callback.FetchHistoryCallCallback() {
         @Override
         public void onSuccess() {
            getAllData();
            Log.d(TAG,"deleteCallEntry onSuccess");
         }

         @Override
         public void onData(List data) {

         }

         @Override
         public void onError() {
            Log.d(TAG, "deleteCallEntry onError");
         }
      });
   }

   /////////// DIALOG BLOCK USER /////////////////

   public class CallHistoryDialog implements AlbusDialogInterface {

      @Override
      public void onCreateDialog(int dialogId, final DialogFragment dialog, View view, Bundle dialogBundle, final Context context) {
         switch (dialogId) {
            case 77: {
               final String friendId = dialogBundle.getString("friendid");
               final String friendName = dialogBundle.getString("name");
               final String friendStatus = dialogBundle.getString("status");
               // A missing timestamp reads as 0.
               final long timestamp = dialogBundle.getLong("timestamp",0);
               TextView tvName = (TextView)view.findViewById(R.id.tv_contact_name);
               TextView tvCall = (TextView)view.findViewById(R.id.tv_call);
               TextView tvMessage = (TextView)view.findViewById(R.id.tv_message);
               TextView tvBlock = (TextView)view.findViewById(R.id.tv_block);
               TextView tvDelete = (TextView)view.findViewById(R.id.tv_delete);
               // A touch outside the dialog cancels it.
               dialog.getDialog().setCanceledOnTouchOutside(true);
               tvName.setVisibility(View.VISIBLE);
               tvCall.setVisibility(View.VISIBLE);
               tvMessage.setVisibility(View.VISIBLE);
               tvBlock.setVisibility(View.VISIBLE);
               tvDelete.setVisibility(View.VISIBLE);
               // The chooser's title and its two rows, which other cases fill, stay out of this dialog.
               view.findViewById(R.id.tv_name_058e).setVisibility(View.GONE);
               view.findViewById(R.id.tv_chooser1).setVisibility(View.GONE);
               view.findViewById(R.id.tv_chooser2).setVisibility(View.GONE);
               tvName.setText(friendName);
               tvCall.setText(context.getString(R.string.call));
               tvMessage.setText(context.getString(R.string.message));
               tvBlock.setText(context.getString(R.string.block_contact));
               tvDelete.setText(context.getString(R.string.delete));
               tvCall.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     // Same busy-call check as HistoryAdapterInterface.call. The dialog stays open
                     // when the call is refused or there is no network, and it is dismissed only
                     // after CallActivity is launched.
                     if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(friendId)) {
                        Log.v(TAG, "**** Bukan Instance nya");
                        AlbusUtils.setToastView(getActivity(),getActivity().getString(R.string.call_active));
                        return;
                     }
                     if(AlbusUtils.isNetworkAvailable(getActivity())){
                        Intent callActivity = new Intent(getActivity(), CallActivity.class);
                        callActivity.putExtra("friendid", friendId);
                        callActivity.putExtra("name", friendName);
                        callActivity.putExtra("status", friendStatus);
                        callActivity.putExtra("call_type", 0);
                        startActivityForResult(callActivity, 30);
                        dialog.dismiss();
                     }else {
                        AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.no_connection));
                     }
                  }
               });
               tvMessage.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent chat = new Intent(view.getContext(), ChatGroupConvActivity.class);
                     chat.putExtra("page", AlbusModelObject.PAGE_CHAT);
                     chat.putExtra("name", friendName);
                     chat.putExtra("friendid", friendId);
                     // Opening chat also uses request code 30, so returning from it reloads the
                     // history.
                     startActivityForResult(chat, 30);
                     dialog.dismiss();
                  }
               });
               tvBlock.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     // The confirmation bundle carries id 78 and fixed 0 values for sequence and
                     // position. The options dialog is dismissed as the confirmation opens.
                     Bundle dialogBundle = new Bundle();
                     dialogBundle.putInt("dialog", 78);
                     dialogBundle.putString("friendid", friendId);
                     dialogBundle.putString("name", friendName);
                     dialogBundle.putLong("sequence", 0L );
                     dialogBundle.putInt("position", 0 );
                     AlertDialogFragment alertFrag = AlertDialogFragment.newInstance(dialogBundle);
                     alertFrag.setContext(context);
                     alertFrag.setInterface(CallHistoryDialog.this);
                     alertFrag.show(getActivity().getSupportFragmentManager(), "BLOCK FRIEND");
                     dialog.dismiss();
                  }
               });
               tvDelete.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     // The dialog is closed first; the deletion and the reload it triggers run
                     // afterwards.
                     dialog.dismiss();
                     deleteCallEntry(friendId, timestamp);
                  }
               });
            }
            break;
            case 78: {
               final String friendId = dialogBundle.getString("friendid");
               final String friendName = dialogBundle.getString("name");
               TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg_alert_dialog);
               TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_alert_dialog);
               Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_sec);
               Button btnOk = (Button) view.findViewById(R.id.btn_dialog_pri);
               String mTitle = context.getResources().getString(R.string.block_contact_alert_title);
               String mMessage = context.getResources().getString(R.string.block_contact_alert_msg);
               // The literal "[friend_name]" placeholder in the resource text is replaced by the
               // contact's name.
               mMessage = mMessage.replace("[friend_name]", friendName);
               tvTitle.setText(mTitle);
               tvMsg.setText(mMessage);
               tvMsg.setVisibility(View.VISIBLE);
               btnOk.setText(context.getResources().getString(R.string.block_contact));
               btnOk.setAllCaps(true);
               btnOk.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     dialog.dismiss();
                     // Blocking from history always passes a timestamp of 0.
                     blockFriend(friendId, friendName,0);
                  }
               });
               btnCancel.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     dialog.dismiss();
                  }
               });
            }
            break;
            default:
               break;
         }
      }

      @Override
      public void onDismissDialog(int dialogId, DialogFragment dialog, View view, Bundle dialogBundle) {

      }

      @Override
      public void onShowDialog(int dialogId, DialogFragment dialog, View view, Bundle dialogBundle) {

      }

      @Override
      public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {

      }
   }

   /**
    * Sends two requests together without waiting between them: one blocks the friend and one
    * deletes all of that user's call history. The list reloads only after the history delete
    * succeeds, whatever the block result; a successful block shows a toast.
    */
   final void blockFriend(final String friendId, String friendName, long timeStamp) {
      Log.d(TAG,"blockFriend:"+friendId+" "+friendName+" "+timeStamp);
      mBradera.userBlockFriend(friendName, friendId, timeStamp, new Callback() {
         @Override
         public void onSuccess() {
            AlbusUtils.setToastView(getContext(),getResources().getString(R.string.block_contact_alert_title));
         }

         @Override
         public void onError() {
         }
      });

      mBradera.deleteSingleUserCallHistory(friendId,new Callback.FetchHistoryCallCallback() {
         @Override
         public void onData(List data) {
         }
         @Override
         public void onSuccess() {
            getAllData();
            Log.d(TAG,"deleteSingleUserCallHistory onSuccess");
         }
         @Override
         public void onError() {
            Log.d(TAG,"deleteSingleUserCallHistory onError");
         }
      });
   }

   /////////////////////////////// search //////////////
   private void initSearchMenu(View aView){
      mEtSearch = (EditText)aView.findViewById(R.id.et_search_text);
      mEtSearch.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed range, so the keyword is always the
            // full current text.
            String searchText = mEtSearch.getText().toString();
            boolean resetData = false;
            // No inserted characters, or any removed, means text was deleted or replaced, so
            // filtering restarts from the full snapshot.
            if(count==0||before>0){
               resetData = true;
            }
            if(mInSearchMode){
               limitListView(searchText, resetData);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });
      // One listener serves both search-bar buttons, told apart by view id.
      View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch (v.getId()){
               case R.id.btn_back_search:{
                  searchMode(false);
               }
               break;
               case R.id.iv_clear_search_friend:{
                  // Setting "" fires onTextChanged with count 0, which makes resetData true, and
                  // limitListView with an empty keyword restores the full snapshot.
                  mEtSearch.setText("");
                  mEtSearch.requestFocus();
               }
               break;
            }
         }
      };

      ImageButton btnBack = (ImageButton)aView.findViewById(R.id.btn_back_search);
      btnBack.setOnClickListener(clickListener);
      ImageButton ivClearText = (ImageButton)aView.findViewById(R.id.iv_clear_search_friend);
      ivClearText.setOnClickListener(clickListener);

      Configuration config = getResources().getConfiguration();
      int resBack = R.drawable.ic_back;
      if(Utils.hasKitKat()&&config.getLayoutDirection()== View.LAYOUT_DIRECTION_RTL){
         resBack = R.drawable.ic_back_rtl;
      }
      btnBack.setImageResource(resBack);
   }

   /**
    * Requires mHistoriesSearchHelper to be non-null, so it may only run after searchMode(true) and
    * before that snapshot is cleared. Without a reset it narrows the current rows; for example,
    * with a snapshot of "Anna" and "Ben", typing "a" leaves Anna and typing "n" as well keeps
    * Anna; deleting a character restores the snapshot and filters again.
    */
   final void limitListView(String aKeyword, boolean aIsReset){
      Log.d(TAG, " --- limitListView : " + aKeyword + "_" + aIsReset);
      if(aKeyword.length()>0){
         if(aIsReset){
            mHistories.clear();
            mHistories.addAll(mHistoriesSearchHelper);
         }

         List dataHelper = new ArrayList();

         for (Object obj : mHistories) {
            String userName = ((HistoryCall) obj).getName();
            // Matches are case-insensitive substrings of the name; entries with a null or empty
            // name never match.
            if(userName != null && !userName.isEmpty() && userName.toLowerCase().contains(aKeyword.toLowerCase(Locale.US))){
               dataHelper.add(obj);
            }
         }

         mHistories.clear();
         mHistories.addAll(dataHelper);
      }else{
         mHistories.clear();
         mHistories.addAll(mHistoriesSearchHelper);
      }

      mAdapter.refresh();
   }

   /**
    * Switches between the normal top bar and the search bar, and registers or clears the
    * back-press interrupt for the search bar.
    */
   final void searchMode(boolean aIsSearch){
      mIsSearchMode = aIsSearch;
      if(aIsSearch){
         if(mTopbarMenu.getVisibility()!=View.GONE){
            mTopbarMenu.setVisibility(View.GONE);
         }
         if(mTopbarSearch.getVisibility()!= View.VISIBLE){
            mTopbarSearch.setVisibility(View.VISIBLE);
         }
         mInSearchMode = true;

         Log.d(TAG," --- prepareSearch:"+mHistories.size());

         // The snapshot holds the rows currently shown, including any expanded children, and that
         // is what search restores to.
         mHistoriesSearchHelper = new ArrayList();
         mHistoriesSearchHelper.addAll(mHistories);

         ((AlbusMainActivity)getActivity()).showKeyboard(mEtSearch);
         ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(new UIIface.OnInterruptBackPressed() {
            @Override
            public void interrupt() {
               Log.d(TAG,"... dismissMenu from Back");
               searchMode(false);
            }
         });
         mEtSearch.requestFocus();
      }else{
         if(mTopbarMenu.getVisibility()!=View.VISIBLE){
            mTopbarMenu.setVisibility(View.VISIBLE);
         }
         if(mTopbarSearch.getVisibility()!= View.GONE){
            mTopbarSearch.setVisibility(View.GONE);
         }
         mInSearchMode = false;

         Log.d(TAG," --- leaveSearch");

         // The rows are restored before the snapshot is cleared; in the other order limitListView
         // would copy an empty list and leave the screen blank.
         limitListView("",false);
         mHistoriesSearchHelper.clear();
         mHistoriesSearchHelper = null;
         ((AlbusMainActivity)getActivity()).dismissKeyboard(mEtSearch);
         ((AlbusMainActivity)getActivity()).setOnInterruptBackPressed(null);
      }
   }

   /**
    * When aToMOrigin is false, mHistories is simply replaced. When it is true, the input becomes
    * mHistoriesOrigin, and mHistories gets only group parents: a group is a run of consecutive
    * entries with the same id, each within 3600000 of the group's first entry, where the
    * difference is measured from that first entry, not from the previous entry.
    */
   final void makeList(List aList,boolean aToMOrigin){
      if(!aToMOrigin){
         mHistories.clear();
         mHistories.addAll(aList);
      }else{
         mHistoriesOrigin.clear();
         mHistories.clear();

         // Empty input leaves both lists cleared and sets no positions.
         if(aList.size()<=0){
            return;
         }

         mHistoriesOrigin.addAll(aList);
         ((HistoryCall) mHistoriesOrigin.get(0)).setOriginPos(0);
         mHistories.add(mHistoriesOrigin.get(0));

         long startTime = ((HistoryCall) mHistories.get(0)).getTimeStamp();
         String startId = ((HistoryCall) mHistories.get(0)).getId();
         int count = 0;
         for(int i=1;i<mHistoriesOrigin.size();i++){
            boolean isAdded = false;
            ((HistoryCall) mHistoriesOrigin.get(i)).setOriginPos(i);
            long timeStamp=((HistoryCall) mHistoriesOrigin.get(i)).getTimeStamp();
            long timeDiff=startTime-timeStamp;
            String iD=((HistoryCall) mHistoriesOrigin.get(i)).getId();
            //add child
            if(iD!=null&&iD.equals(startId)&&timeDiff<=3600000L){
               isAdded = true;
               count++;
            }

            Log.d(TAG, "DAATA:" + i + " " + startId + " " + iD + " " + startTime + " " + timeDiff + " " + isAdded);

            ////////////////////////// ADD PARENT //////////////////////////////////////////////
            if(!isAdded){
               Log.d(TAG, "DAATA ADD PARENT:" + i + " " + startId + " " + (count));
               ((HistoryCall) mHistories.get(mHistories.size()-1)).setCountTry(count+1);
               mHistories.add(mHistoriesOrigin.get(i));
               startTime = timeStamp;
               startId = iD;
               count = 0;
            }
         }
      }
   }

   /**
    * Applies the same busy-call check as the outgoing paths, then needs a non-empty session id.
    * Incoming calls use call_type 1 with the session URI, while outgoing calls use call_type 0
    * with the status.
    */
   private void launchCallActivity(String sessionId, String userName, String userId){
      if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(userId)) {
         Log.v(TAG, "**** Bukan Instance nya");
         AlbusUtils.setToastView(getActivity(), getActivity().getString(R.string.call_active));
      }else {
         if(sessionId!=null&&!sessionId.isEmpty()){
            Intent callActivity = new Intent(getActivity(), CallActivity.class);
            // Starts the activity in a new task.
            callActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callActivity.putExtra("sessuri", sessionId);
            callActivity.putExtra("call_type", 1);
            callActivity.putExtra("name", userName);
            callActivity.putExtra("friendid", userId);
            startActivityForResult(callActivity, 30);
         }else{
            Log.d(TAG,"!!!! EMPTY CALL URI");
         }
      }
   }

   @Override
   public void onDestroy() {
      // Tears down the client and releases the lists. The snapshot may already be null if search
      // was never opened or was closed, hence the check.
      super.onDestroy();
      mBradera.destroy();

      mHistories.clear();
      mHistories = null;
      mHistoriesOrigin.clear();
      mHistoriesOrigin = null;

      if(mHistoriesSearchHelper!=null){
         mHistoriesSearchHelper.clear();
      }
      mHistoriesSearchHelper = null;
   }
}
