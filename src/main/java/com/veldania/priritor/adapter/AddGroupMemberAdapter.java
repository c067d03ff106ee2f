/*
 * Lists contacts to add to a group through an ArrayAdapter whose items mix letter headers and
 * contacts, told apart by chat id 0. getView draws one of three rows: a header, a single "nothing
 * found" row, or a contact with check box, avatar and a name that has the search text coloured.
 * The check state comes from the two static maps, which other code fills and which outlive any one
 * adapter. As a SectionIndexer it maps side bar letters to list positions through the alphaIndex
 * map it is given.
 */
package com.veldania.priritor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.special.utils.PullNewManager;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.ContactModelUtil;
import com.veldania.priritor.im.view.AlphaSideBar;
import com.veldania.priritor.im.view.SwipeListView;
import com.zensarix.sdk.im.db.module.Contact;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contact picker's rows: letter headers (a Contact with chat id 0 holding the letter as its
 * comment name) and contacts with a check box. {@link #selected} holds the locked members (already
 * in the group), {@link #getSelected} the ticked ones, both by chat id.
 */
public class AddGroupMemberAdapter extends ArrayAdapter<Contact> implements SectionIndexer {
	/**
	 * Static, so it is shared by every adapter instance. Any key here shows the box ticked and
	 * disabled, whatever its value.
	 */
	public static Map<Long, Boolean> selected = new ConcurrentHashMap<Long, Boolean>();
	/**
	 * Only a TRUE value ticks the box; an absent key or FALSE leaves it clear.
	 */
	public static Map<Long, Boolean> getSelected = new ConcurrentHashMap<Long, Boolean>();

	/**
	 * Maps a letter to its section's first position. It is kept by reference, so later changes by
	 * the caller show through.
	 */
	private final Map<String, Integer> mAlphaIndex;
	private String mKeyWord;
	private boolean mShowNoValue;

	public AddGroupMemberAdapter(SwipeListView listView, Context context, Map<String, Integer> alphaIndex,
			int rightViewWidth) {
		super(context, R.layout.team_contact_item);
		mAlphaIndex = alphaIndex;
	}

	/** The search text to mark in the names; null for none. */
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}

	/** Whether an empty list shows a "nothing found" row. */
	public void setShowNoValue(boolean showNoValue) {
		mShowNoValue = showNoValue;
	}

	public void clearData() {
		clear();
	}

	private boolean isHeader(Contact contact) {
		return contact.getChat_id() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// With no items and mShowNoValue set, one row is reported so getView can draw the "nothing
		// found" text; for example, 0 items with the flag on gives 1.
		return count == 0 && mShowNoValue ? 1 : count;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers and the "nothing found" row can't be clicked. The count test comes first, so
		// getItem is never called on an empty list.
		return super.getCount() > 0 && !isHeader(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.team_contact_item, parent, false);
			holder = new ViewHolder();
			holder.letter = convertView.findViewById(R.id.team_contact_letter);
			holder.row = convertView.findViewById(R.id.team_contact_row);
			holder.checkBox = convertView.findViewById(R.id.team_contact_check);
			holder.avatar = convertView.findViewById(R.id.team_contact_avatar);
			holder.name = convertView.findViewById(R.id.team_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// super.getCount is 0 only when getCount padded the list to the single empty-result row.
		if (super.getCount() == 0) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText("没有找到相关好友");
			// The contact row is hidden because a recycled view may have shown a contact before.
			holder.row.setVisibility(View.GONE);
			return convertView;
		}
		Contact contact = getItem(position);
		if (isHeader(contact)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(contact.getComment_name());
			holder.row.setVisibility(View.GONE);
			return convertView;
		}
		holder.letter.setVisibility(View.GONE);
		holder.row.setVisibility(View.VISIBLE);
		long id = contact.getChat_id();
		// Locked members show ticked, and their box can't be changed.
		boolean locked = selected.containsKey(id);
		holder.checkBox.setChecked(locked || Boolean.TRUE.equals(getSelected.get(id)));
		holder.checkBox.setEnabled(!locked);
		// Resets to the placeholder first, because a recycled row may still hold another contact's
		// picture and an empty avatar loads nothing.
		holder.avatar.setImageResource(R.drawable.team_avatar);
		if (!TextUtils.isEmpty(contact.getAvatar())) {
			ImageLoader.getInstance().displayImage(contact.getAvatar(), holder.avatar);
		}
		String name = ContactModelUtil.getShowName(contact);
		// Only the name is upper-cased, so a match needs mKeyWord already in upper case. For
		// example, name "anna" with key "NN" gives at 1 and colours characters 1 and 2.
		int at = TextUtils.isEmpty(mKeyWord) ? -1 : name.toUpperCase(Locale.CHINA).indexOf(mKeyWord);
		if (at >= 0) {
			SpannableString text = new SpannableString(name);
			text.setSpan(new ForegroundColorSpan(PullNewManager.currentMainColor), at, at + mKeyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(text);
		} else {
			holder.name.setText(name);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// The sections are the side bar letters, so a section index is an index into
		// AlphaSideBar.LETTERS.
		return AlphaSideBar.LETTERS;
	}

	@Override
	public int getPositionForSection(int section) {
		Integer position = mAlphaIndex.get(AlphaSideBar.LETTERS[section]);
		// Returns -1 when alphaIndex has no entry for that letter.
		return position == null ? -1 : position;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public static class ViewHolder {
		/**
		 * Public, unlike the other holder fields, so code outside the package can reach a row's
		 * box through the view's tag.
		 */
		public CheckBox checkBox;
		TextView letter;
		View row;
		ImageView avatar;
		TextView name;
	}
}
