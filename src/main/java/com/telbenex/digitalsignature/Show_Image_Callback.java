package com.telbenex.digitalsignature;

import java.util.ArrayList;

/**
 * Receives a tap on an image together with the full list of image paths.
 */
public interface Show_Image_Callback {
    void image_click_callback(int id_num, ArrayList<String> images, int img_num);
}
