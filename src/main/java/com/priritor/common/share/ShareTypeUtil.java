/*
 * Reads the array from resources on every call; an index past its end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.priritor.common.share;

import com.guimiqunti.R;
import com.veldania.priritor.MainApplication;

/** The app's share and IM names, by index into the share_type_names array (0: IM name). */
public class ShareTypeUtil {

    public static String getStringResourceValue(int index) {
        return MainApplication.getInstance().getResources().getStringArray(R.array.share_type_names)[index];
    }
}
