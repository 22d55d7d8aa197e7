/*
 * Package-private static int flags, each starting at 1 or 2. None is final, so any class in the
 * package can reassign them.
 */
package com.telbenex.digitalsignature;

public class All_Consts {
    // Ad display flags

    static int sign_maker_save = 1;

    static int sigs_btn_ad = 1;

    static int sign_maker_pen_change = 1;
    static int top_to_sig_maker = 1;

    static int frm_btn_ad = 2;

    static int form_sign_save = 2;


}
