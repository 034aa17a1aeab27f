/*
 * Holds a title and a message text as plain public fields.
 */
package org.lanlavel.lib;

public class DialogMessage {
    public String title;
    public String msg;
}
