/*
 * Callback carrying a tapped position, the image path list and an activity flag.
 */
package com.telbenex.digitalsignature;

import java.util.ArrayList;

public interface Show_Image_Callback {
    void image_click_callback(int position, ArrayList<String> images, int check_act);
}
