// Stand-in for the Tencent TRTC SDK's statistics (the SDK is not served): the fields the app reads.
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {
    public long sendBytes;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int videoBitrate;
    }
}
