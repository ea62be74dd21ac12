/*
 * Shows a swipe-dismissable settings screen that lists four languages, marks the current one, and
 * on a tap stores and applies the chosen localization and then restarts the app. onCreateView
 * fills mList, which is the same list object that LanguageAdapter renders, so entries added after
 * the adapter is attached appear once notifyDataSetChanged runs. The list index is the shared key:
 * getRawLocale turns an index into a raw language code, so its cases must follow the order in
 * which the entries are added. The adapter picks one of two row holders from the selected flag,
 * tags each row with its position, and sends clicks back to the fragment through
 * LanguageAdapterInterface. The choice is read from and written to the default SharedPreferences
 * under "bradera_localization".
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.imagespan.SmiledText;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.dornebex.R;

public class SettingLanguageFragment extends SwipeBackFragmentSupportLib
{
    public static final String TAG = SettingLanguageFragment.class.getSimpleName();
    private RecyclerView mRecyclerView = null;
    private LanguageAdapter mAdapter = null;
    /**
     * Passed by reference to the adapter in onCreateView, so the fragment and the adapter see the
     * same entries.
     */
    private List mList = new ArrayList();

    /**
     * One row of the list: lang is the text shown in the language itself, info is a second label,
     * and selected decides which row layout the adapter uses.
     */
    static class LanguageList
    {
        public String lang;
        public String info;
        public boolean selected;

        public LanguageList(String lang, String info, boolean selected)
        {
            this.lang = lang;
            this.info = info;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Maps a list index to a raw language code that follows the order of mList. For example, index
     * 2 gives "ar". Any index outside 0 to 3 falls through the switch and keeps the "en" default.
     */
    static String getRawLocale(int pos)
    {
        String str = "en";
        switch (pos)
        {
            case 0:
                str = "id";
                break;

            case 1:
                str = "en";
                break;

            case 2:
                str = "ar";
                break;

            case 3:
                str = "jv";
                break;

        }

        return str;
    }

    interface LanguageAdapterInterface
    {
        void clickItem(int position);
    }

    /**
     * Renders the shared list, choosing a holder type per row and forwarding row clicks to mIface,
     * which must be set before any row is tapped.
     */
    static class LanguageAdapter extends RecyclerView.Adapter
    {
        private Context mContext;
        private List mList;

        private final static int TYPE_ITEM_LIST = 0;
        private final static int TYPE_ITEM_LIST_SELECTED = 1;

        LanguageAdapterInterface mIface;

        /**
         * Kept as a reference to the owning fragment and not read anywhere in the adapter.
         */
        final SettingLanguageFragment fragment;

        public LanguageAdapter(SettingLanguageFragment frag, Context context, List list)
        {
            super();
            fragment = frag;
            Log.i(SettingLanguageFragment.TAG, "... LanguageAdapter:" + list.size());
            mList = list;
            mContext = context;
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }

        /**
         * A row counts as selected only by its flag, so after onCreateView runs, exactly one row,
         * the one matching the saved localization, gets TYPE_ITEM_LIST_SELECTED.
         */
        @Override
        public int getItemViewType(int position)
        {
            if (((LanguageList) mList.get(position)).selected)
            {
                Log.d(SettingLanguageFragment.TAG, "... getItemViewType TYPE_ITEM_LIST_SELECTED:" + position);
                return TYPE_ITEM_LIST_SELECTED;
            }
            Log.d(SettingLanguageFragment.TAG, "... getItemViewType TYPE_ITEM_LIST:" + position);
            return TYPE_ITEM_LIST;
        }

        /**
         * The holder cast depends on getItemViewType returning the same type that created this
         * holder. The tag written here is the position that the click listeners later read back.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            LanguageList infos = (LanguageList) mList.get(position);
            switch (getItemViewType(position))
            {
                case TYPE_ITEM_LIST:
                {
                    ItemList item = (ItemList) holder;
                    // The last argument is passed to SmiledText unchanged. The same call is made
                    // for selected rows so both layouts render the language name the same way.
                    item.tvLang.setText(SmiledText.getSmiledText(mContext, infos.lang, item.tvLang, 767));
                    item.tvInfo.setText(infos.info);
                    item.root.setTag(position);
                }
                break;

                case TYPE_ITEM_LIST_SELECTED:
                {
                    ItemListSelected item = (ItemListSelected) holder;
                    item.tvLang.setText(SmiledText.getSmiledText(mContext, infos.lang, item.tvLang, 767));
                    item.tvInfo.setText(infos.info);
                    item.root.setTag(position);
                }
                break;
            }
        }

        /**
         * Both types inflate the same layout. They differ only in that the selected holder shows
         * the selection image and in which holder class wraps the view.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType)
        {
            RecyclerView.ViewHolder holder = null;
            ItemList item;
            ItemListSelected itemSelected;
            Context ctx = parent.getContext();

            switch (viewType)
            {
                case TYPE_ITEM_LIST:
                    View viewList = LayoutInflater.from(ctx).inflate(
                            R.layout.main_lang_list_item_list, parent, false);
                    item = new ItemList(this, viewList);
                    holder = item;

                    item.root.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            v.getTag();
                            // The tag is an Integer set in onBindViewHolder and is unboxed here,
                            // so the row must be bound before it can be clicked.
                            mIface.clickItem((int)v.getTag());
                        }
                    });
                    item.tvInfo.setGravity(Gravity.LEFT);
                    item.tvLang.setGravity(Gravity.LEFT);
                    break;

                case TYPE_ITEM_LIST_SELECTED:
                    View viewListSelected = LayoutInflater.from(ctx).inflate(
                            R.layout.main_lang_list_item_list, parent, false);
                    itemSelected = new ItemListSelected(this, viewListSelected);
                    holder = itemSelected;

                    itemSelected.root.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            int pos = (int)v.getTag();
                            mIface.clickItem(pos);
                        }
                    });
                    itemSelected.tvInfo.setGravity(Gravity.LEFT);
                    itemSelected.tvLang.setGravity(Gravity.LEFT);
                    break;
            }
            return holder;
        }

        /**
         * Called by the fragment right after setAdapter and before any rows exist, so mIface is
         * set before the first click.
         */
        public void setAdapterInterface(LanguageAdapterInterface iface) {
            mIface = iface;
        }

        /**
         * Finds the row's root and text views by id. ivSelect is assigned only by
         * ItemListSelected.
         */
        public static class ItemList extends RecyclerView.ViewHolder
        {
            public ImageView ivSelect;
            public TextView tvLang;
            public TextView tvInfo;

            public RelativeLayout root;

            final LanguageAdapter adapter;

            public ItemList(LanguageAdapter adapter, View itemView)
            {
                super(itemView);
                this.adapter = adapter;

                root = (RelativeLayout) itemView.findViewById(R.id.root);
                tvLang = (TextView) itemView.findViewById(R.id.tvLang);
                tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            }

        }

        /**
         * Same row as ItemList, with the selection image looked up and made visible so that the
         * current language stands out.
         */
        public static class ItemListSelected extends ItemList
        {
            final LanguageAdapter adapter;

            public ItemListSelected(LanguageAdapter adapter, View itemView)
            {
                super(adapter, itemView);
                this.adapter = adapter;

                ivSelect = (ImageView) itemView.findViewById(R.id.selection);
                if (ivSelect.getVisibility() != View.VISIBLE)
                    ivSelect.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SettingLanguageFragment()
    {
    }


    /**
     * Builds the fragment with no arguments. Everything it needs is read from preferences in
     * onCreateView.
     */
    public static SettingLanguageFragment newInstance()
    {
        return new SettingLanguageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.setting_language, container, false);
        final SharedPreferences prefs;

        ImageButton back = (ImageButton) v.findViewById(R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setText(getActivity().getString(R.string.setting_language));

        // In a right-to-left layout, when Utils.hasKitKat() is true, the back button gets the
        // mirrored close icon.
        int direction = getResources().getConfiguration().getLayoutDirection();
        if ((Utils.hasKitKat()) && (direction == View.LAYOUT_DIRECTION_RTL)) {
            back.setImageResource(R.drawable.bt_close_right);
        } else
            back.setImageResource(R.drawable.bt_close);

        // Captured as a final local so the click callback below can write the new choice to it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mRecyclerView = (RecyclerView) v.findViewById(R.id.lang_list);
        mAdapter = new LanguageAdapter(SettingLanguageFragment.this, getActivity(), mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Handles a row tap by turning the position into a localization, applying it, saving it
        // and restarting the app.
        mAdapter.setAdapterInterface(new LanguageAdapterInterface()
        {
            @Override
            public void clickItem(int pos)
            {
                Log.d(TAG, "... clickItem:" + pos);
                String localization_cf = null;

                localization_cf = Utils.getCFLocalization(getRawLocale(pos));
                Utils.tryUpdateLocalization(getActivity(), localization_cf);
                // commit writes synchronously, so the new value is stored before restartApp runs
                // on the next line.
                prefs.edit().putString("bradera_localization", localization_cf).commit();

                // restart the app so the new localization is applied everywhere
                AlbusUtils.restartApp(getActivity(), false);
            }
        });

        // en_locale_cf is used only as the getString default, which applies only when the key is
        // missing. That branch is guarded by contains, so the default is not used there.
        String en_locale_raw = "en";

        String en_locale_cf = null;
        en_locale_cf = Utils.getCFLocalization(en_locale_raw);
        String savedLocalization = null;

        // Without a saved value, the device language from Locale.getDefault is used and compared
        // as it is against each entry's converted code in the loop below.
        if (prefs.contains("bradera_localization"))
            savedLocalization = prefs.getString("bradera_localization", en_locale_cf);
        else
            savedLocalization = Locale.getDefault().getLanguage();

        Log.d(TAG, "... saved:" + savedLocalization);
        // The order of these adds must match the cases in getRawLocale: 0 Indonesian, 1 English, 2
        // Arabic, 3 Jawa.
        mList.add(new LanguageList("Bahasa Indonesia", "Indonesian", false));
        mList.add(new LanguageList("English", "English", false));
        mList.add(new LanguageList("العربية", "Arabic", false));
        mList.add(new LanguageList("Boso Jowo  `--alpha`", "Jawa", false));

        // falls back to English when the saved localization isn't in the list
        int locale_saved = 1;
        // The first index whose converted code equals the saved value wins. For example, if the
        // saved value equals Utils.getCFLocalization("ar"), the loop stops at i = 2 and the Arabic
        // row is selected.
        for (int i = 0; i < mList.size(); i++)
        {
            if (Utils.getCFLocalization(getRawLocale(i)).equals(savedLocalization))
            {
                locale_saved = i;
                break;
            }
        }


        ((SettingLanguageFragment.LanguageList)mList.get(locale_saved)).setSelected(true);
        // The rows were added after setAdapter, so this refresh makes the adapter rebind and
        // choose the selected layout for the marked row.
        mAdapter.notifyDataSetChanged();

        // A swipe from the left edge that completes calls finish, which has the same effect as the
        // back button. The position and animation callbacks do nothing.
        return swipeViewInit(v, SwipeBackLayout.DragEdge.LEFT,
                new UIIface.OnSwipeCallback() {
                    @Override
                    public void finish() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onViewPositionChanged(boolean isOpen, float fracionOpen, float leftBound) {

                    }

                    @Override
                    public void onAnimateCompletion(int open, int from) {

                    }
                }, true);
    }

}
