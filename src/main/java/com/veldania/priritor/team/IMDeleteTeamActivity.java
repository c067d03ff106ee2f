/*
 * Members are picked from the shared static list by id, and the list rows are kept in step with
 * mMembers. Because of that, a tapped row's position is also that member's index. Each tap updates
 * the shared list and vecIds at once.
 */
package com.veldania.priritor.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes members from the group being edited: lists the members of
 * {@link IMTeamManagerActivity#mList} (not the add and delete tiles) and drops a tapped one from it
 * and from the picked ids; the editing screen re-reads the list when it resumes.
 */
public class IMDeleteTeamActivity extends BaseAppCompatActivity {
	private final List<GroupMembers> mMembers = new ArrayList<GroupMembers>();
	private ArrayAdapter<String> mAdapter;

	public static void invoke(Context context, Group group) {
		context.startActivity(new Intent(context, IMDeleteTeamActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		setContentView(listView);
		for (GroupMembers member : IMTeamManagerActivity.mList) {
			// Members with id 0 or 1 get no row; every other member is listed.
			if (member.getMember_id() != 1 && member.getMember_id() != 0) {
				mMembers.add(member);
				mAdapter.add("删除 " + member.getNick_name());
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same position is valid in mMembers and the adapter, because both are only
				// ever changed together.
				GroupMembers member = mMembers.remove(position);
				mAdapter.remove(mAdapter.getItem(position));
				// Removing the member object from the shared list is what the editing screen sees
				// when it re-reads that list.
				IMTeamManagerActivity.mList.remove(member);
				// vecIds holds Longs, so the id is boxed as a Long for remove(Object). An Integer
				// would equal nothing, and an int would call remove(int), which removes by index.
				AddTeamMemberActivity.vecIds.remove(Long.valueOf(member.getMember_id()));
			}
		});
	}
}
