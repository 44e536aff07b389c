/*
 * Serializable holder of four int fields and one long, with no behavior.
 */
package com.privalia.animationsouls;

import java.io.Serializable;

public class RecordData implements Serializable
{
    public int m_AID;
    public int m_Part;
    public int m_isRecord;
    public long m_time;
    public int m_AAID;
}
