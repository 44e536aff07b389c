/*
 * Orders Anima by m_min ascending, by returning a.m_min minus b.m_min.
 */
package com.privalia.animationsouls;

import java.util.Comparator;

public class SortTimeComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs) {
        Anima a = (Anima) lhs;
        Anima b = (Anima) rhs;
        return a.m_min - b.m_min;
    }
};
