/*
 * Orders Anima by m_Favorite, highest first, by returning b's value minus a's.
 */
package com.privalia.animationsouls;

import java.util.Comparator;

public class SortFavoriteComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs) {
        Anima a = (Anima) lhs;
        Anima b = (Anima) rhs;
        return b.m_Favorite - a.m_Favorite;
    }
};
