/*
 * A RelativeLayout that inflates a menu layout with a close icon and seven option rows, each row a
 * LinearLayout holding a TextView label. The attribute constructor gives each row a
 * FragmentMenuClickListener carrying its 1-based position, and gives the close icon one carrying
 * 0. Callers fill the labels with one of the setData overloads, where a null label hides its row.
 * They register a FragmentMenuIface through setFragmentMenuIface, and clicks then reach it as
 * onOptionSelect with the position or as onDismiss. Until an interface is set, every click is
 * dropped.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dornebex.R;

public class FragmentMenu extends RelativeLayout {
    private static final String TAG = "FragmentMenu";

    /**
     * Package-private so the static nested listener can read it at click time. It is read on each
     * click, so replacing it later affects only later clicks, and null makes every click do
     * nothing.
     */
    FragmentMenuIface mMenuIface = null;
    private LinearLayout mLlOpt1 = null;
    private LinearLayout mLlOpt2 = null;
    private LinearLayout mLlOpt3 = null;
    private LinearLayout mLlOpt4 = null;
    private LinearLayout mLlOpt5 = null;
    private LinearLayout mLlOpt6 = null;
    private LinearLayout mLlOpt7 = null;
    private TextView mTvOpt1 = null;
    private TextView mTvOpt2 = null;
    private TextView mTvOpt3 = null;
    private TextView mTvOpt4 = null;
    private TextView mTvOpt5 = null;
    private TextView mTvOpt6 = null;
    private TextView mTvOpt7 = null;

    private Context mContext;

    /**
     * Only calls super: this constructor inflates nothing and wires no listeners, so the row and
     * label fields stay null and only the attribute constructor builds the menu.
     */
    public FragmentMenu(Context context) {
        super(context);
    }

    /**
     * This is the constructor Android's layout inflater calls when the view is declared in XML,
     * and it is the one that builds the whole menu.
     */
    public FragmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout;
        // With this view passed as root, inflate attaches the layout's children under this
        // FragmentMenu and returns the root itself, so the cast holds and each findViewById below
        // searches the freshly inflated children.
        layout = (RelativeLayout) inflater.inflate(R.layout.atab_fragment_menu, this);

        // The close icon gets 0, outside the option range 1..7. Its listener reaches onDismiss
        // through the view-id switch in onClick, so the 0 is never reported.
        layout.findViewById(R.id.iv_close_menu).setOnClickListener(
                new FragmentMenuClickListener(this, 0));

        mLlOpt1 = (LinearLayout) layout.findViewById(R.id.ll_opt_1);
        mTvOpt1 = (TextView) layout.findViewById(R.id.tv_opt_1);
        // Positions are 1-based and this number is exactly what onOptionSelect receives; for
        // example, tapping the third row reports 3.
        mLlOpt1.setOnClickListener(new FragmentMenuClickListener(this, 1));

        mLlOpt2 = (LinearLayout) layout.findViewById(R.id.ll_opt_2);
        mTvOpt2 = (TextView) layout.findViewById(R.id.tv_opt_2);
        mLlOpt2.setOnClickListener(new FragmentMenuClickListener(this, 2));

        mLlOpt3 = (LinearLayout) layout.findViewById(R.id.ll_opt_3);
        mTvOpt3 = (TextView) layout.findViewById(R.id.tv_opt_3);
        mLlOpt3.setOnClickListener(new FragmentMenuClickListener(this, 3));

        mLlOpt4 = (LinearLayout) layout.findViewById(R.id.ll_opt_4);
        mTvOpt4 = (TextView) layout.findViewById(R.id.tv_opt_4);
        mLlOpt4.setOnClickListener(new FragmentMenuClickListener(this, 4));

        mLlOpt5 = (LinearLayout) layout.findViewById(R.id.ll_opt_5);
        mTvOpt5 = (TextView) layout.findViewById(R.id.tv_opt_5);
        mLlOpt5.setOnClickListener(new FragmentMenuClickListener(this, 5));

        mLlOpt6 = (LinearLayout) layout.findViewById(R.id.ll_opt_6);
        mTvOpt6 = (TextView) layout.findViewById(R.id.tv_opt_6);
        mLlOpt6.setOnClickListener(new FragmentMenuClickListener(this, 6));

        mLlOpt7 = (LinearLayout) layout.findViewById(R.id.ll_opt_7);
        mTvOpt7 = (TextView) layout.findViewById(R.id.tv_opt_7);
        mLlOpt7.setOnClickListener(new FragmentMenuClickListener(this, 7));
    }

    /**
     * Each overload sets only the first n rows, and rows after n keep their earlier text and
     * visibility. For example, setData("A", "B") after a seven-label call leaves rows 3 to 7
     * showing their old labels. A null label sets its row GONE, so the rows below it move up.
     */
    public void setData(String opt1) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);
    }

    public void setData(String opt1, String opt2) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);
    }

    public void setData(String opt1, String opt2, String opt3) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);

        mTvOpt3.setText(opt3);
        mLlOpt3.setVisibility(opt3 != null ? View.VISIBLE : View.GONE);
    }

    public void setData(String opt1, String opt2, String opt3, String opt4) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);

        mTvOpt3.setText(opt3);
        mLlOpt3.setVisibility(opt3 != null ? View.VISIBLE : View.GONE);

        mTvOpt4.setText(opt4);
        mLlOpt4.setVisibility(opt4 != null ? View.VISIBLE : View.GONE);
    }

    public void setData(String opt1, String opt2, String opt3, String opt4, String opt5) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);

        mTvOpt3.setText(opt3);
        mLlOpt3.setVisibility(opt3 != null ? View.VISIBLE : View.GONE);

        mTvOpt4.setText(opt4);
        mLlOpt4.setVisibility(opt4 != null ? View.VISIBLE : View.GONE);

        mTvOpt5.setText(opt5);
        mLlOpt5.setVisibility(opt5 != null ? View.VISIBLE : View.GONE);
    }

    public void setData(String opt1, String opt2, String opt3, String opt4, String opt5, String opt6) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);

        mTvOpt3.setText(opt3);
        mLlOpt3.setVisibility(opt3 != null ? View.VISIBLE : View.GONE);

        mTvOpt4.setText(opt4);
        mLlOpt4.setVisibility(opt4 != null ? View.VISIBLE : View.GONE);

        mTvOpt5.setText(opt5);
        mLlOpt5.setVisibility(opt5 != null ? View.VISIBLE : View.GONE);

        mTvOpt6.setText(opt6);
        mLlOpt6.setVisibility(opt6 != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The only overload that sets all seven rows at once, so it is the one that fully resets the
     * menu.
     */
    public void setData(String opt1, String opt2, String opt3, String opt4, String opt5, String opt6, String opt7) {
        mTvOpt1.setText(opt1);
        mLlOpt1.setVisibility(opt1 != null ? View.VISIBLE : View.GONE);

        mTvOpt2.setText(opt2);
        mLlOpt2.setVisibility(opt2 != null ? View.VISIBLE : View.GONE);

        mTvOpt3.setText(opt3);
        mLlOpt3.setVisibility(opt3 != null ? View.VISIBLE : View.GONE);

        mTvOpt4.setText(opt4);
        mLlOpt4.setVisibility(opt4 != null ? View.VISIBLE : View.GONE);

        mTvOpt5.setText(opt5);
        mLlOpt5.setVisibility(opt5 != null ? View.VISIBLE : View.GONE);

        mTvOpt6.setText(opt6);
        mLlOpt6.setVisibility(opt6 != null ? View.VISIBLE : View.GONE);

        mTvOpt7.setText(opt7);
        mLlOpt7.setVisibility(opt7 != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null turns off the callbacks, after which clicks are ignored.
     */
    public void setFragmentMenuIface(FragmentMenuIface iface) {
        mMenuIface = iface;
    }

    /**
     * One instance per clickable view, holding the menu it reports to and the position fixed at
     * construction.
     */
    public static class FragmentMenuClickListener implements View.OnClickListener {
        final FragmentMenu menu;
        private int mId = 0;

        public FragmentMenuClickListener(FragmentMenu fragmentMenu, int id) {
            menu = fragmentMenu;
            mId = id;
        }

        @Override
        public void onClick(View v) {
            // Chooses the callback by the clicked view's resource id, not by mId. A view with any
            // other id does nothing, so this listener only acts when attached to the row or close
            // views inflated above.
            switch (v.getId()) {
                case R.id.ll_opt_1:
                case R.id.ll_opt_2:
                case R.id.ll_opt_3:
                case R.id.ll_opt_4:
                case R.id.ll_opt_5:
                case R.id.ll_opt_6:
                case R.id.ll_opt_7:
                    // The value forwarded is mId, the position given to the constructor, not the
                    // view id.
                    if (menu.mMenuIface != null) {
                        menu.mMenuIface.onOptionSelect(mId);
                    }
                    break;
                case R.id.iv_close_menu:
                    if (menu.mMenuIface != null) {
                        menu.mMenuIface.onDismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Callback contract for the host: onOptionSelect receives a row position from 1 to 7, and
     * onDismiss is sent when the close icon is tapped.
     */
    public interface FragmentMenuIface {

        public void onOptionSelect(int opt);
        public void onDismiss();
    }

}
