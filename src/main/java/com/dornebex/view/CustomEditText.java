/*
 * Compound input field that inflates one layout holding a title, an error label, a forgot label,
 * five edit texts and an eye icon, then reveals only the edit text that a setup method (email, nic
 * name, normal, number, password or phone) makes visible. Each setup method sets the title and
 * hint, may replace input filters, and adds a TextWatcher that forwards every change to the shared
 * OnActionEditTextChange listener and shows or hides the title through setTitleHide. The listener
 * is called without a null check, so it must be set before the user types. The setup methods also
 * rely on the two-argument constructor, the only one that finds the child views.
 */
package com.dornebex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.util.AlbusUtils;
import com.bradera.util.Utils;
import com.dornebex.R;

public class CustomEditText extends LinearLayout
{
    private Context mContext = null;

    EditText mEtValue = null;
    EditText mEtValueNic = null;
    EditText mEtValuePass = null;
    EditText mEtValueEmail = null;
    EditText mEtValueNumber = null;

    ImageView mIvEye = null;

    private LinearLayout mLlEtPanel = null;
    TextView mTvTitle = null;
    private TextView mTvError = null;
    private TextView mTvForgot = null;

    private int mText = TEXT_NORMAL;
    /**
     * Tracks whether the password is currently shown in plain text; it starts false, so the first
     * eye click reveals the text.
     */
    boolean mIsChecked = false;

    /**
     * These three codes select the title colour in setTitleHide, which compares against
     * TEXT_NORMAL first, then TEXT_WARNING, then TEXT_ERROR, and the first match wins.
     */
    public static final int TEXT_NORMAL                                     = 0;
    public static final int TEXT_ERROR                                      = 0;
    public static final int TEXT_WARNING                                    = 0;

    /**
     * One listener shared by every TextWatcher added in the setup methods; each watcher passes its
     * own edit text so the receiver can tell which field changed.
     */
    OnActionEditTextChange actionEdittextChange = null;

    /* Notified whenever the text of the active edit text changes */
    public interface OnActionEditTextChange
    {
        void onTextChanged(EditText et);
    }

    /**
     * Only calls super: nothing is inflated and every view field stays null, so the setup methods
     * need the attrs constructor.
     */
    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.mContext = context;

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this LinearLayout, so the returned
        // view is this object and the lookups below search its children.
        this.mLlEtPanel = (LinearLayout)li.inflate(R.layout.c_view_edittext, this);

        // Runs after inflation because it sets the direction on mLlEtPanel, which is null until
        // the line above assigns it.
        initCorrectDirection();

        this.mTvTitle = (TextView)this.mLlEtPanel.findViewById(R.id.ceT_tv_title);
        this.mTvError = (TextView)this.mLlEtPanel.findViewById(R.id.ceT_tv_error);
        this.mTvForgot = (TextView) this.mLlEtPanel.findViewById(R.id.ceT_tv_forgot);

        this.mEtValue = (EditText)this.mLlEtPanel.findViewById(R.id.ceT_et_value);
        this.mEtValueNic = (EditText)this.mLlEtPanel.findViewById(R.id.ceT_et_nic);
        this.mEtValuePass = (EditText)this.mLlEtPanel.findViewById(R.id.ceT_et_pass);
        this.mEtValueEmail = (EditText)this.mLlEtPanel.findViewById(R.id.ceT_et_email);
        this.mEtValueNumber = (EditText)this.mLlEtPanel.findViewById(R.id.ceT_et_number);

        this.mIvEye = (ImageView)this.mLlEtPanel.findViewById(R.id.ceT_iv_eye);
    }

    /* Initial direction according to device api version */
    private void initCorrectDirection()
    {
        // From KitKat up the direction follows the locale, on Jelly Bean MR1 it is forced
        // left-to-right, and on older versions it is left unchanged.
        if(Utils.hasKitKat())
        {
            this.mLlEtPanel.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        else
        if(Utils.hasJellyBeanMR1())
        {
            this.mLlEtPanel.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    final void setTitleHide(String text)
    {
        setTitleHide(text, TEXT_NORMAL);
    }

    /* Hide title when enter data
    * Default is TEXT_NORMAL
    * */
    private void setTitleHide(String text, int type)
    {
        // Empty text makes the title INVISIBLE rather than GONE, so its space is kept and the
        // field below does not shift when the first character is typed.
        if(text.equals(""))
        {
            this.mTvTitle.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.mTvTitle.setVisibility(View.VISIBLE);

            if(type == TEXT_NORMAL)
                this.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.GREY_LIGHT));
            else
                if(type == TEXT_WARNING)
                    this.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.YELLOW_LIGHT));
                else
                    if(type == TEXT_ERROR)
                        this.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.RED_LIGHT));
        }
    }

    /* Get email text */
    public String getEmailText()
    {
        return this.mEtValueEmail.getText().toString();
    }

    /* Hide error view */
    public void hideErrorView()
    {
        this.mTvError.setVisibility(View.GONE);
    }

    /* Setup for email view */
    public void setEmailInput(String title)
    {
        this.mTvTitle.setText(title);

        this.mEtValueEmail.setHint(title);
        // setFilters replaces any filters set before; LengthFilter(50) drops input past 50
        // characters.
        this.mEtValueEmail.setFilters(new InputFilter[]{new AlbusUtils.AllLower(1),
                new InputFilter.LengthFilter(50)});

        this.mEtValueEmail.setVisibility(View.VISIBLE);

        // addTextChangedListener adds rather than replaces, so calling this setup twice leaves two
        // watchers that each notify the listener.
        this.mEtValueEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                setTitleHide(mEtValueEmail.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                // onTextChanged runs before afterTextChanged, so for empty text the title is first
                // made VISIBLE here and then made INVISIBLE by setTitleHide.
                actionEdittextChange.onTextChanged(mEtValueEmail);

                mTvTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /* Set view error with error text */
    public void setErrorView(String error)
    {
        // While the error is already visible a new message is ignored; hideErrorView must be
        // called first for different text to appear.
        if(this.mTvError.getVisibility() != View.VISIBLE)
        {
            this.mTvError.setVisibility(View.VISIBLE);
            this.mTvError.setText(error);
        }
    }

    /* Set hint for nic name text */
    public void setNicNameHint(String hint)
    {
        this.mEtValueNic.setHint(hint);
    }

    /* Setup for nic name view */
    public void setNicNameInput(String title, final boolean isTitleShow)
    {
        this.mText = 1;

        this.mTvTitle.setText(title);

        this.mEtValueNic.setHint(title);
        this.mEtValueNic.setVisibility(View.VISIBLE);

        // Without a title the text is centred, since the hint alone labels the field.
        if(!isTitleShow)
        {
            this.mEtValueNic.setGravity(Gravity.CENTER);
        }

        this.mEtValueNic.setFilters(new InputFilter[] { new AlbusUtils.AllLower(2),
                new InputFilter.LengthFilter(40) });

        this.mEtValueNic.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                if (isTitleShow)
                {
                    setTitleHide(mEtValueNic.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                actionEdittextChange.onTextChanged(mEtValueNic);

                // With isTitleShow false the title stays INVISIBLE on every change, and
                // afterTextChanged skips setTitleHide, so it never shows.
                mTvTitle.setVisibility(isTitleShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /* Nic name setup text */
    public void setNicNameText(String text)
    {
        this.mEtValueNic.setText(text);
    }

    /* Setup for normal view */
    public void setNormalInput(String title, final boolean isTitleShow, boolean isCapStyle)
    {
        this.mText = 1;

        this.mTvTitle.setText(title);

        this.mEtValue.setHint(title);
        this.mEtValue.setVisibility(View.VISIBLE);

        if(!isTitleShow)
        {
            this.mEtValue.setGravity(Gravity.CENTER);
        }

        if(isCapStyle)
        {
            // Only the cap style sets filters here, and AllCaps upper-cases typed characters;
            // otherwise the edit text keeps whatever filters it already had.
            this.mEtValue.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        }

        this.mEtValue.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                if(isTitleShow)
                {
                    setTitleHide(mEtValue.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                actionEdittextChange.onTextChanged(mEtValue);

                mTvTitle.setVisibility(isTitleShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /* Setup for normal number view */
    public void setNumberInput(String title)
    {
        this.mTvTitle.setText(title);

        this.mEtValueNumber.setHint(title);
        this.mEtValueNumber.setVisibility(View.VISIBLE);

        // Unlike setPhoneNumberInput, no filters are set, so the length is not capped by this
        // method; both methods share mEtValueNumber.
        mEtValueNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                setTitleHide(mEtValueNumber.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                actionEdittextChange.onTextChanged(mEtValueNumber);

                mTvTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /* Set on action edittext change listener */
    public void setOnActionEdittextChangeClickListener (final OnActionEditTextChange actionEdittextChange)
    {
        this.actionEdittextChange = actionEdittextChange;
    }

    /* Setup for password view */
    public void setPassInput(String title)
    {
        this.mTvTitle.setText(title);

        this.mEtValuePass.setHint(title);
        this.mEtValuePass.setVisibility(View.VISIBLE);
        this.mIvEye.setVisibility(View.VISIBLE);

        this.mEtValuePass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                setTitleHide(mEtValuePass.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                actionEdittextChange.onTextChanged(mEtValuePass);

                mTvTitle.setVisibility(View.VISIBLE);
            }
        });

        this.mIvEye.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked means the password is shown, so this click masks it again and shows the
                // hide icon; the flag flips at the end.
                if(mIsChecked)
                {
                    mIvEye.setImageResource(R.drawable.btn_eyehide);
                    mEtValuePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else
                {
                    mIvEye.setImageResource(R.drawable.btn_eyeshow);
                    mEtValuePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Keeps the cursor at the end of the text after the transformation method changes.
                mEtValuePass.setSelection(mEtValuePass.getText().length());
                mIsChecked = !mIsChecked;
            }
        });
    }

    /* Setup for number phone view */
    public void setPhoneNumberInput(String title)
    {
        this.mTvTitle.setText(title);

        this.mEtValueNumber.setHint(title);

        // LengthFilter(11) caps the phone number at 11 characters and replaces any filters set
        // before.
        this.mEtValueNumber.setFilters(new InputFilter[] { new AlbusUtils.AllLower(3),
                new InputFilter.LengthFilter(11) });

        this.mEtValueNumber.setVisibility(View.VISIBLE);

        this.mEtValueNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                setTitleHide(mEtValueNumber.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                actionEdittextChange.onTextChanged(mEtValueNumber);

                mTvTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /* Set text for edit text */
    public void setText(String text)
    {
        this.mText = 1;

        // Writes only to the normal edit text, not the nic, password, email or number fields.
        this.mEtValue.setText(text);
    }
}
