/*
 * getData sends one request with the signed-in user, the group, the org alias and the page flag.
 * onHttpResponse reads the body in two parts: the scalar fields go to mView, and the member names
 * go to a fresh adapter on mRecyclerView. Each response replaces the adapter, so the list shows
 * only the latest answer. The start and error callbacks do nothing, so a failed request leaves the
 * view and the list as they were.
 */
package com.priritor.business.presenters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.priritor.im.util.ImChangeView;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a chat group is bound to a business network, from the back end ("business/groupSns"):
 * the binding and the group's settings go to the view's isBindSns, and the network's members
 * (body "list", each with a "name") fill the horizontal list.
 */
public class BusinessSnsPresenter implements IVolleyResponse {
    /**
     * The id given to the request; onHttpResponse does not filter responses by it.
     */
    private static final int REQUEST_GROUP_SNS = 230001;
    private final Context mContext;
    private final ImChangeView mView;
    private final RecyclerView mRecyclerView;
    private final long mGroupId;
    private final boolean mFromBusinessPage;
    private final String mOrgAlias;

    public BusinessSnsPresenter(Context context, ImChangeView view, RecyclerView recyclerView, long groupId,
                                boolean fromBusinessPage, String orgAlias) {
        mContext = context;
        mView = view;
        mRecyclerView = recyclerView;
        mGroupId = groupId;
        mFromBusinessPage = fromBusinessPage;
        mOrgAlias = orgAlias;
    }

    public void getData() {
        CMainHttp.getInstance().doRequest(new IRequest(REQUEST_GROUP_SNS, this) {
            {
                put("userid", SYUserManager.getInstance().getUserId());
                put("group_id", mGroupId);
                put("org_alias", mOrgAlias);
                // Sent as 1 or 0 rather than as a boolean.
                put("from_business_page", mFromBusinessPage ? 1 : 0);
            }

            @Override
            public String getPath() {
                return "business/groupSns";
            }
        });
    }

    @Override
    public void onHttpStart(IRequest request) {
    }

    @Override
    public void onHttpResponse(IRequest request) {
        JsonObject body = ((HttpJsonResponse) request.getResponse()).getBody();
        // With no body, neither the view nor the list is touched.
        if (body == null) {
            return;
        }
        // A missing bundleStatus reads as 0. Every other field goes through str, so absent or JSON
        // null values arrive as empty strings. Example: {"bundleStatus":1,"role":null} gives
        // isBindSns(1, "", "", "", "", "", "").
        mView.isBindSns(body.has("bundleStatus") ? body.get("bundleStatus").getAsInt() : 0, str(body, "open_invite"),
                str(body, "open_check"), str(body, "entry_condtion"), str(body, "org_alias"),
                str(body, "alias_name"), str(body, "role"));
        final List<String> names = new ArrayList<String>();
        // A missing or non-array list yields no names, yet the adapter is still replaced and shows
        // nothing. Items that are not objects are skipped, and an object without a name shows an
        // empty row.
        JsonArray list = body.has("list") && body.get("list").isJsonArray() ? body.getAsJsonArray("list") : new JsonArray();
        for (JsonElement item : list) {
            if (item.isJsonObject()) names.add(str(item.getAsJsonObject(), "name"));
        }
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(mContext);
                // setPadding takes pixels, not dp.
                view.setPadding(16, 8, 16, 8);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    @Override
    public void onHttpError(IRequest request) {
    }

    /**
     * Returns an empty string for a missing key or a JSON null; any other primitive comes back as
     * its text, e.g. 3 becomes "3".
     */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
