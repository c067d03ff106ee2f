// Stand-in for the Tencent IM SDK (not served): listener for incoming IM messages.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
}
