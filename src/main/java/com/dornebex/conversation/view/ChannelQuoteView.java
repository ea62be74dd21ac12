/*
 * Shows a quoted text with its source line. The attribute constructor inflates the layout and
 * finds the two text views, and the setters write their argument straight into those views.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dornebex.R;

public class ChannelQuoteView extends LinearLayout {
    private LinearLayout mRootLayout;
    private Context mContext;
    public TextView mTvQuoteContent;
    public TextView mTvQuoteSource;

    public ChannelQuoteView(Context context) {
        // Only the superclass and the context are set here, so the text views stay unset and the
        // setters cannot be used.
        super(context);
        mContext = context;
    }
    
    public ChannelQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = (LinearLayout)inflater.inflate(R.layout.channel_quote_message_layout, this);
        mTvQuoteContent = (TextView) mRootLayout.findViewById(R.id.tv_content);
        mTvQuoteSource = (TextView) mRootLayout.findViewById(R.id.tv_source);
    }
    
    public void setQuoteContent(String content) {
        // Text is set exactly as given, with no trimming.
        mTvQuoteContent.setText(content);
    }

    public void setQuoteSource(String source) {
        mTvQuoteSource.setText(source);
    }
}
