/*
 * A static helper packs the self user, sponsor, user list and call id into Intent extras, and
 * onCreate reads the sponsor and list back to build one text view. A non-null sponsor selects the
 * incoming text; null selects the outgoing text. Subclasses supply only the call type name placed
 * in that text.
 */
package com.veldania.priritor.trtccalling.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.trtccalling.model.CallUserInfo;

import java.util.ArrayList;

/**
 * A call screen showing the users it was started with: the caller when being called, the
 * callees when calling.
 */
public abstract class BaseCallActivity extends Activity {
    private static final String EXTRA_SELF = "self";
    private static final String EXTRA_SPONSOR = "sponsor";
    private static final String EXTRA_USERS = "users";
    private static final String EXTRA_CALL_ID = "call_id";

    protected static Intent intent(Context context, Class<?> cls, CallUserInfo self, CallUserInfo sponsor,
                                   ArrayList<CallUserInfo> users, String callId) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SELF, self);
        intent.putExtra(EXTRA_SPONSOR, sponsor);
        intent.putExtra(EXTRA_USERS, users);
        intent.putExtra(EXTRA_CALL_ID, callId);
        return intent;
    }

    /** "视频" or "语音". */
    protected abstract String callTypeName();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallUserInfo sponsor = (CallUserInfo) getIntent().getSerializableExtra(EXTRA_SPONSOR);
        ArrayList<CallUserInfo> users = (ArrayList<CallUserInfo>) getIntent().getSerializableExtra(EXTRA_USERS);
        // The separator goes only between entries, so three users give three names with two
        // separators.
        StringBuilder names = new StringBuilder();
        // A missing list leaves names empty, and the text then ends with no names.
        if (users != null) {
            for (CallUserInfo user : users) {
                names.append(names.length() > 0 ? "、" : "").append(user.userName);
            }
        }
        TextView text = new TextView(this);
        // With a sponsor, the text is the sponsor's name and the invitation wording, with the user
        // names on a second line. Without one, it is the calling wording followed by the names.
        text.setText(sponsor != null
                ? sponsor.userName + " 邀请你" + callTypeName() + "通话\n" + names
                : "正在" + callTypeName() + "呼叫: " + names);
        setContentView(text);
    }
}
