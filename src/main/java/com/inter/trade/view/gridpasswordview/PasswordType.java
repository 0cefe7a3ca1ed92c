/*
 * Lists the input modes that a password view can be switched between.
 */
package com.inter.trade.view.gridpasswordview;

public enum PasswordType {
    NUMBER, TEXT,TEXTVISIBLE,TEXTWEB
}
