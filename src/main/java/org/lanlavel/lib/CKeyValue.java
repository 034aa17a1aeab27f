/*
 * Wraps a single string value; CGameConfig stores one per setting.
 */
package org.lanlavel.lib;

public class CKeyValue {
    public String m_StringValue;

    public CKeyValue(String value) {
        m_StringValue = value;
    }
}
