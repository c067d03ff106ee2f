/*
 * Lets the user create a contact group or edit one: they type a name and manage a grid of member
 * tiles, and a confirm dialog sends the result to ImserviceHelp. onCreate clears the static lists
 * mList and AddTeamMemberActivity.vecIds, then LoadContactsTask reads the contacts off the main
 * thread. It keeps those whose chat ids appear in the group's by2 string and snapshots them as
 * mLastList. refresh adds pseudo-members with ids 1 (add) and 0 (delete) when they are missing,
 * then calls update. update enables the save button only while the name or the member set differs
 * from the snapshot.
 */
package com.veldania.priritor.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.utils.PullNewManager;
import com.zensarix.sdk.BroadcastUtil;
import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.adapter.GroupDetailNewAdapter;
import com.veldania.priritor.im.receiver.IMAddMsgReceiver;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.im.util.IMIntentUtil;
import com.veldania.priritor.im.util.ItemTouchListener;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.Utils;
import com.veldania.priritor.view.YDYCommenDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class IMTeamManagerActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * Null means create mode; titles, dialog text and the save path all branch on it.
	 */
	private Group mGroup;
	private TextView title;
	private ImageButton btnBack;
	public ImserviceHelp service = ImserviceHelp.getInstance();
	private EditText tv_group_manager_describe;
	private RecyclerView mRecyclerView;
	private GroupDetailNewAdapter adapter;// 管理员成员列表
	private YDYCommenDialog dialog;
	private TextView title_group_save;
	/**
	 * Background colour for the save button while it is disabled.
	 */
	private int gray;

	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";

	/**
	 * Static, so it outlives this activity; it holds the real members followed by the tile entries
	 * with ids 1 and 0, and the adapter is given this same list.
	 */
	public static ArrayList<GroupMembers> mList = new ArrayList<GroupMembers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team_manager_layout);
		setWindowImmersiveState();
		initStatusHeight(findView(R.id.state_bar_temp));
		gray = getResources().getColor(R.color.circle_activity_secret_card_divider);
		initView();
		registerReceiver();
		// Both static lists are cleared so ids left by an earlier screen cannot leak in;
		// getManagerList refills vecIds as it rebuilds the member list.
		AddTeamMemberActivity.vecIds.clear();
		mList.clear();
		initListener();
		new LoadContactsTask().execute();
	}

	private void initView() {
		title = findViewById(R.id.title_group_name);
		btnBack = findViewById(R.id.btn_group_back);
		titleBarBgColorConfigure(R.id.rl_layout);
		titleBarTextColorConfigure(title);
		tv_group_manager_describe = (EditText) findView(R.id.tv_group_manager_describe);
		mRecyclerView = (RecyclerView) findView(R.id.rv_im_group_manager_list);
		title_group_save = (TextView) findView(R.id.title_group_save);
		title_group_save.setOnClickListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new GroupDetailNewAdapter(this, mList);
		mRecyclerView.setAdapter(adapter);
		// lastTeamName is set only in edit mode with a non-empty name, so nameHasChange compares
		// against an empty string in create mode.
		mGroup = (Group) this.getIntent().getSerializableExtra(IMTeamManagerActivity.EXTRA_GROUPID);
		if (mGroup == null) {
			title.setText("创建分组");
		} else {
			title.setText("编辑分组");
			String name = mGroup.getGroup_nick_name();
			if (!StringUtils.isEmpty(name)) {
				lastTeamName = name;
				tv_group_manager_describe.setText(name);
				tv_group_manager_describe.setSelection(name.length());
			}
		}

		// Attached after the prefill setText, so filling in the name does not fire update.
		tv_group_manager_describe.addTextChangedListener(mTextWatcher);

	}

	/**
	 * Any entry with id 0 or 1 counts as tiles present, so tiles are added only once. If onResume
	 * runs before the load finishes, mList is empty and only the add tile is added; onPostExecute
	 * then clears it, and with 3 members it ends with 5 entries.
	 */
	private void refresh() {
		boolean hasTiles = false;
		for (GroupMembers contact : mList) {
			if (contact.getMember_id() == 1 || contact.getMember_id() == 0) {
				hasTiles = true;
			}
		}
		if (!hasTiles) {
			mList.addAll(reGetData());
		}
		update();
		adapter.setData(mList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void initListener() {
		btnBack.setOnClickListener(this);
		adapter.addOnClickListener(new ItemTouchListener() {
			@Override
			public void itemOnClick(View view, int position) {
				GroupMembers bean = mList.get(position);
				if (bean.getMember_id() == 0) {
					// More than 2 entries means at least one real member besides the two tiles.
					if (mList.size() > 2) {
						IMDeleteTeamActivity.invoke(IMTeamManagerActivity.this, mGroup);
					} else {
						PririTorToast.showShort(IMTeamManagerActivity.this, "该分组没有成员");
					}
				} else if (bean.getMember_id() == 1) {
					AddTeamMemberActivity.invoke(IMTeamManagerActivity.this, mGroup);
				} else {
					if (!CMainHttp.getInstance().isNetworkAvailable(mContext)) {
						PririTorToast
								.makeText(mContext, mContext.getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Asks the service for this member's details before opening the friend info
					// screen for the same member and group.
					ImserviceHelp.getInstance().getMemberDetail(9,
							bean.getGroup_id(), bean.getMember_id());
					IMIntentUtil.gotoIMFriendInfo(mContext, bean.getMember_id(), bean.getGroup_id(), 2);
				}
			}
		});
	}

	/**
	 * Resolves the ids stored in the group's by2 string against the loaded contacts; the result
	 * follows the order of conList, not of by2. Each match is also added to
	 * AddTeamMemberActivity.vecIds, so vecIds matches the members shown.
	 */
	private List<GroupMembers> getManagerList(List<Contact> conList) {
		List<GroupMembers> list = new ArrayList<GroupMembers>();

		if (mGroup == null) {
			return list;
		}
		if (mGroup.getBy2() == null) {
			return list;
		}
		String[] strs = Utils.strToStrs(mGroup.getBy2());
		if (strs == null) {
			return list;
		}

		HashMap<Long, Long> map = new HashMap<Long, Long>();
		for (String str : strs) {
			long id = -1;
			try {
				id = Long.parseLong(str);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An entry that fails to parse is stored as -1 rather than skipped.
			map.put(id, id);
		}
		for (Contact contact : conList) {
			if (map.containsKey(contact.getChat_id())) {
				AddTeamMemberActivity.vecIds.add(contact.getChat_id());
				GroupMembers member = new GroupMembers();
				member.setMember_id(contact.getChat_id());
				member.setNick_name(contact.getNick_name());
				member.setMember_avatar(contact.getAvatar());
				list.add(member);
			}
		}
		return list;
	}

	/**
	 * Builds the tile entries: the add tile always, and the delete tile only when mList already
	 * holds entries, so a group with no members shows only the add tile.
	 */
	private List<GroupMembers> reGetData() {
		List<GroupMembers> list = new ArrayList<GroupMembers>();
		GroupMembers addTile = new GroupMembers();
		addTile.setMember_id(1);
		addTile.setNick_name("");
		addTile.setIs_owner(0);
		addTile.setBy1("0");
		list.add(addTile);
		if (mList.size() > 0) {
			GroupMembers deleteTile = new GroupMembers();
			deleteTile.setMember_id(0);
			deleteTile.setNick_name("");
			deleteTile.setIs_owner(0);
			deleteTile.setBy1("1");
			list.add(deleteTile);
		}
		return list;
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(BroadcastUtil.ACTION_MSG);
		// Not exported, so only broadcasts from this app reach the receiver.
		ContextCompat.registerReceiver(this, chatMsgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	BroadcastReceiver chatMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("priritor3.5", "onReceive: " + intent.getStringExtra("data"));
			String action = intent.getAction();
			if (BroadcastUtil.ACTION_MSG.equals(action)) {
				// Passes the message to the shared handler, then refresh re-checks the tiles and
				// the save button state.
				IMAddMsgReceiver.onReceive(context, intent);
				refresh();
			}
		}
	};

	/**
	 * group may be null; that opens the screen in create mode.
	 */
	public static void invoke(Context context, Group group) {
		Intent intent = new Intent(context, IMTeamManagerActivity.class);
		intent.putExtra(EXTRA_GROUPID, group);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_back:
			this.finish();
			break;
		case R.id.title_group_save:
			complete();
			break;
		default:
			break;
		}
	}

	/**
	 * Casts the background to GradientDrawable, so the save view's background must be one; its
	 * colour is changed in place.
	 */
	private void update() {
		if (nameHasChange() || memberHasChange()) {
			GradientDrawable myGrad = (GradientDrawable) title_group_save.getBackground();
			title_group_save.setEnabled(true); 
			title_group_save.setTextColor(getResources().getColor(R.color.white));
			myGrad.setColor(PullNewManager.currentMainColor);
		} else {
			GradientDrawable myGrad = (GradientDrawable) title_group_save.getBackground();
			title_group_save.setTextColor(getResources().getColor(R.color.im_group_complete_text));
			myGrad.setColor(gray);
			title_group_save.setEnabled(false);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			update();
		}
	};
	private String lastTeamName = "";
	private ArrayList<GroupMembers> mLastList = null;

	/**
	 * In create mode, more than 2 entries means at least one member was added beyond the two
	 * tiles. In edit mode it compares the sets of non-tile ids both ways: with the snapshot {5,7}
	 * and now {5,8}, id 8 is not in the old map, so it returns true. Before the snapshot exists it
	 * returns false.
	 */
	private boolean memberHasChange() {
		if (mGroup == null) {
			if (mList == null || mList.size() <= 2) {
				return false;
			}
			return true;
		}
		if (mLastList == null) {
			return false;
		}
		HashMap<Long, Long> map = new HashMap<Long, Long>();
		for (GroupMembers members : mLastList) {
			if (members.getMember_id() != 1 && members.getMember_id() != 0) {
				map.put(members.getMember_id(), members.getMember_id());
			}
		}
		HashMap<Long, Long> newMap = new HashMap<Long, Long>();
		for (GroupMembers members : mList) {
			if (members.getMember_id() != 1 && members.getMember_id() != 0) {
				newMap.put(members.getMember_id(), members.getMember_id());
				if (!map.containsKey(members.getMember_id())) {
					return true;
				}
			}
		}
		for (GroupMembers members : mLastList) {
			if (members.getMember_id() != 1 && members.getMember_id() != 0) {
				if (!newMap.containsKey(members.getMember_id())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares the trimmed text: with lastTeamName "A", typing "A " counts as no change, and an
	 * empty name against an empty lastTeamName is also no change.
	 */
	private boolean nameHasChange() {
		String name = tv_group_manager_describe.getText().toString().trim();
		if (StringUtils.isEmpty(lastTeamName) && !StringUtils.isEmpty(name)) {
			return true;
		}
		if (!StringUtils.isEmpty(lastTeamName) && !lastTeamName.equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * A null contact list from the database becomes an empty list, so getManagerList can loop over
	 * it without a null check.
	 */
	public class LoadContactsTask extends AsyncTask<String, Void, List<Contact>> {
		@Override
		protected List<Contact> doInBackground(String... key) {
			List<Contact> contacts = ImserviceHelp.getInstance().db_getContact();
			if (contacts == null) {
				return Collections.emptyList();
			}
			return contacts;
		}

		@Override
		protected void onPostExecute(List<Contact> contacts) {
			mList.clear();
			// getManagerList runs only here, after the clear, so vecIds is rebuilt from the same
			// contacts.
			mList.addAll(0, getManagerList(contacts));
			// The baseline is taken only on the first load, so later loads cannot overwrite it and
			// hide the user's edits.
			if (mLastList == null) {
				mLastList = new ArrayList<GroupMembers>();
				for (GroupMembers members : mList) {
					if (members.getMember_id() != 1 && members.getMember_id() != 0) {
						mLastList.add(members);
					}
				}
			}
			refresh();
		}
	}

	/**
	 * Checks, in order, that the network is up, the name is not empty and it has at most 10 chars
	 * (String.length counts UTF-16 units); it returns after the first failure, before any dialog
	 * is shown.
	 */
	private void complete() {
		if (!CMainHttp.getInstance().isNetworkAvailable(this)) {
			PririTorToast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = tv_group_manager_describe.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			PririTorToast.makeText(mContext, "请输入分组名称", Toast.LENGTH_SHORT).show();
			return;
		}

		if (name.length() > 10) {
			PririTorToast.makeText(mContext, "分组名称最多输入10个字", Toast.LENGTH_SHORT).show();
			return;
		}
		// Dismisses an earlier dialog so repeated taps do not stack them.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new YDYCommenDialog(this, R.layout.ydy_tips_dialog, null);
		dialog.show();
		TextView message = (TextView) dialog.findView(R.id.im_dialog_title);
		Button cancelBtn = (Button) dialog.findView(R.id.im_dialog_cancel);
		Button okBtn = (Button) dialog.findView(R.id.im_dialog_ok);

		if (mGroup == null) {
			message.setText("创建分组？");
		} else {
			message.setText("保存分组信息？");
		}

		cancelBtn.setText("取消");
		okBtn.setText("确定");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the name again when OK is pressed, since the user may have edited it while
				// the dialog was open.
				String finalName = tv_group_manager_describe.getText().toString().trim();
				// 创建分组
				if (mGroup == null) {
					// A new group gets the ids gathered in vecIds as its members.
					ImserviceHelp.getInstance().createTeamOp(20, finalName,
							AddTeamMemberActivity.vecIds);
				} else {
					// Sends the new name, writes vecIds as a JSON array into by2 and saves the
					// group, sends the member list, then saves again with the new nick name. An
					// exception only prints a stack trace, and the success toast below is still
					// shown.
					ImserviceHelp.getInstance().updateTeamNick(23, "" + mGroup.getGroup_id(), finalName);
					try {
						JSONArray jsonArray = new JSONArray();
						for (Long id : AddTeamMemberActivity.vecIds) {
							jsonArray.put(id);
						}
						mGroup.setBy2(jsonArray.toString());
						ImserviceHelp.getInstance().db_updateTeam(mGroup, 1);
						ImserviceHelp.getInstance().addDelTeamOp(27,
								"" + mGroup.getGroup_id(), AddTeamMemberActivity.vecIds);
						mGroup.setGroup_nick_name(finalName);
						ImserviceHelp.getInstance().db_updateTeam(mGroup, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (mGroup == null) {
					PririTorToast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();
				} else {
					PririTorToast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
				}
				// The activity finishes before the dialog is dismissed, and that happens on both
				// the create and the edit path.
				finish();
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	private void unRegisterReceiver() {
		if (chatMsgReceiver != null) {
			unregisterReceiver(chatMsgReceiver);
		}
	}
}
