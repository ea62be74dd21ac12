package com.dornebex.imagespan;

/**
 * A marker or merged range. mType holds a FORMAT_* style, and mTokenType holds a TOKEN_* value or
 * the merged or deleted state.
 */
public class TextFormatter$CFFormatter
{
    int mStart = 0;
    int mEnd = 0;
    int mType = 0;
    int mTokenType = 0;

    /**
     * mTokenType stays 0, so isFinal is true immediately.
     */
    public TextFormatter$CFFormatter(int start, int end, int type)
    {
        mStart = start;
        mEnd = end;
        mType = type;
    }

    public TextFormatter$CFFormatter(int start, int end, int type, int tokenType)
    {
        mStart = start;
        mEnd = end;
        mType = type;
        mTokenType = tokenType;
    }

    public boolean isFinal()
    {
        // 0x800 marks a deleted token, 0x00 a merged (single) one
        if (mTokenType == 0x800) {
            return false;
        } else if (mTokenType == 0x00) {
            return true;
        }
        return false;
    }

    public void markDeleted()
    {
        mTokenType = 0x800;
    }
}
