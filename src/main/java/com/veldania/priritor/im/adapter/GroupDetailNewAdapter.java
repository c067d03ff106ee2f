/*
 * Binds a list of group member rows to team_member_item cells. Real members are drawn with their
 * avatar and nickname, and the two sentinel entries are drawn as the add and delete tiles. Every
 * tap goes to a single ItemTouchListener with the tapped adapter position, so the caller looks
 * that position up in its own list to tell a member from a tile. The list belongs to the caller:
 * setData swaps the reference and redraws everything.
 */
package com.veldania.priritor.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.ItemTouchListener;
import com.zensarix.sdk.im.db.module.GroupMembers;

import java.util.List;

/**
 * The member grid of a contact group: each member's avatar and name, then the add tile (member id 1)
 * and the delete tile (member id 0).
 */
public class GroupDetailNewAdapter extends RecyclerView.Adapter<GroupDetailNewAdapter.Holder> {
	private final Context mContext;
	/**
	 * Held by reference and not copied. It may be null, which shows an empty grid (see
	 * getItemCount).
	 */
	private List<GroupMembers> mList;
	private ItemTouchListener mListener;

	public GroupDetailNewAdapter(Context context, List<GroupMembers> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<GroupMembers> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addOnClickListener(ItemTouchListener listener) {
		mListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.team_member_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		GroupMembers member = mList.get(position);
		// The ids 1 and 0 are checked before anything else, so any entry carrying either id is
		// drawn as a tile whatever its name.
		if (member.getMember_id() == 1) {
			holder.avatar.setImageResource(R.drawable.team_add_tile);
			holder.name.setText("添加");
		} else if (member.getMember_id() == 0) {
			holder.avatar.setImageResource(R.drawable.team_del_tile);
			holder.name.setText("删除");
		} else {
			// The placeholder is set first because holders are recycled: a member with no avatar
			// URL would otherwise keep the previous row's picture.
			holder.avatar.setImageResource(R.drawable.team_avatar);
			if (!TextUtils.isEmpty(member.getMember_avatar())) {
				ImageLoader.getInstance().displayImage(member.getMember_avatar(), holder.avatar);
			}
			holder.name.setText(member.getNick_name());
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, not captured at bind time, so rows inserted
				// or removed since binding don't send a stale index. NO_POSITION means the row is
				// being removed, and the click is dropped.
				int pos = holder.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION) {
					mListener.itemOnClick(v, pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return mList == null ? 0 : mList.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView avatar;
		final TextView name;

		Holder(View view) {
			super(view);
			avatar = view.findViewById(R.id.team_member_avatar);
			name = view.findViewById(R.id.team_member_name);
		}
	}
}
