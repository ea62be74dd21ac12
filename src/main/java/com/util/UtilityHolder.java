/*
 * Final class whose private constructor blocks all instantiation; declares nothing else.
 */
package com.util;

public final class UtilityHolder
{
    private UtilityHolder()
    {
    }

}
