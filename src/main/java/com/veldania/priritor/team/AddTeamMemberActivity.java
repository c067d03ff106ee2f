/*
 * Lets the user pick contacts to add to a team and writes the chosen set back into
 * IMTeamManagerActivity.mList when the finish button is tapped. A LoadContactsTask fetches
 * contacts from the cached HTTP list, the local database or a pinyin search, then a pool thread
 * groups them under letter header rows and posts every adapter change to the UI thread. Chosen
 * contacts are kept in three lists that run parallel by position: vecStr (avatars for the
 * horizontal strip), vecIds (chat ids) and selMembers (contacts). The static maps
 * AddGroupMemberAdapter.selected (locked rows) and getSelected (toggled rows) outlive the
 * activity, so cancel and onDestroy clear them. A NOTIFY message, sent after each load, refreshes
 * the button and both adapters and dismisses the progress dialog.
 */
package com.veldania.priritor.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.SnsContactBean;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.zensarix.sdk.BroadcastUtil;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.helper.PingYinUtil;
import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.adapter.AddGroupMemberAdapter;
import com.veldania.priritor.im.ac.NewGroupDetailsActivity;
import com.veldania.priritor.im.adapter.IconHorizontalAdapter;
import com.veldania.priritor.im.dialog.ImInviteDialog;
import com.veldania.priritor.im.dialog.ImProgressMsgDialog;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.im.util.ContactModelUtil;
import com.veldania.priritor.im.util.DensityUtil;
import com.veldania.priritor.im.util.ImUtils;
import com.veldania.priritor.im.view.AlphaSideBar;
import com.veldania.priritor.im.view.SwipeListView;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.utils.LogDebugUtil;
import com.veldania.priritor.utils.SYInputMethodManager;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.ThreadPoolUtil;
import com.veldania.priritor.view.YDYCommenDialog;
import com.veldania.priritor.ydypt.utils.ColorConfigureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class AddTeamMemberActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private RecyclerView horizontalListView;
	private SwipeListView swipeListView;
	private Map<String, Integer> alphaIndex;
	private TextView txtOverlay;
	private AlphaSideBar alphaBar;
	private ImInviteDialog.Builder sharebuilder;
	private TextView tvConfirmInvite;
	private AddGroupMemberAdapter adapter;
	/**
	 * Chat ids of the chosen contacts, parallel to vecStr and selMembers; initView assigns a fresh
	 * vector, so nothing left by an earlier instance carries over.
	 */
	public static Vector<Long> vecIds = new Vector<Long>();
	private static int NOTIFY = 1;
	private ArrayList<Contact> selMembers;
	private IconHorizontalAdapter iconAdapter;
	private ArrayList<String> vecStr;
	private TextView back;
	private ImageButton btnSearchClear;
	private EditText search_edit;
	private SYInputMethodManager syInputMng;
	private CreateGroupReceiver createGroupReceiver;
	private ImProgressMsgDialog progressBar;
	/**
	 * Filled in initView from the "contact" extra, together with hasSelect; a true entry in
	 * hasSelect makes taps on that row do nothing.
	 */
	private ArrayList<Long> memberIdTmpVec = new ArrayList<Long>();
	private Map<Long, Boolean> hasSelect = new HashMap<Long, Boolean>();
	private int colour = ColorConfigureUtils.BOTTOMTEXTELECTCOLOR;
	private int gray;
	private YDYCommenDialog dialog;
	/**
	 * Count shown on the finish button; the NOTIFY handler resets it to selMembers.size(), which
	 * also counts locked existing members.
	 */
	private int friendCount = 0;
	private boolean isSYFriend = false;
	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	private Group mGroup;
	/**
	 * Mirrors every add to and removal from vecIds.
	 */
	private Vector<Long> contactIdTmpVec; // temp list
	private LoadContactsTask loadContactsTask;
	/**
	 * Built while the activity is constructed, so messages are handled on the UI thread, in the
	 * same queue as runOnUiThread posts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sent as the last step of a load, so it runs after all earlier adapter posts; with
			// zero chosen, the button is disabled, gray and shows no count.
			if (msg.what == NOTIFY && adapter != null) {
				friendCount = selMembers.size();
				tvConfirmInvite.setText("完成(" + friendCount + ")");
				if (friendCount == 0) {
					tvConfirmInvite.setText("完成");
					tvConfirmInvite.setEnabled(false);
					tvConfirmInvite.setTextColor(getResources().getColor(R.color.im_group_complete_text));
					GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
					myGrad.setColor(gray);
				} else {
					tvConfirmInvite.setText("完成(" + friendCount + ")");
					tvConfirmInvite.setEnabled(true);
					tvConfirmInvite.setTextColor(getResources().getColor(R.color.white));
					GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
					myGrad.setColor(colour);
				}
				adapter.notifyDataSetChanged();
				iconAdapter.notifyDataSetChanged();
				reLayout();
				dismissMyProgress();
			}
		};
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_add_group_member);
		setWindowImmersiveState();
		initStatusHeight(findView(R.id.state_bar_temp));
		initView();
	}

	/**
	 * Passes only the group, so selMembers starts empty and no row is locked through hasSelect.
	 */
	public static void invoke(Context context, Group group) {
		Intent intent = new Intent(context, AddTeamMemberActivity.class);
		intent.putExtra("group", group);
		context.startActivity(intent);
	}

	private void initView() {
		// Registered first; onDestroy unregisters it whenever the field is set.
		setReceiver();
		gray = getResources().getColor(R.color.circle_activity_secret_card_divider);
		mGroup = (Group) getIntent().getSerializableExtra("group");
		selMembers = (ArrayList<Contact>) getIntent().getSerializableExtra("contact");
		if (selMembers == null) {
			selMembers = new ArrayList<Contact>();
		}
		sharebuilder = new ImInviteDialog.Builder(this);
		isSYFriend = getIntent().getBooleanExtra("isSYFriend", isSYFriend);
		
		TextView titleBarText = findViewById(R.id.title_group_name);
		titleBarBgColorConfigure(R.id.rl_layout);
		titleBarTextColorConfigure(titleBarText);
		vecStr = new ArrayList<String>();
		vecIds = new Vector<Long>();
        contactIdTmpVec = new Vector<Long>();
        findView(R.id.btn_group_back).setVisibility(View.GONE); // 返回按钮不可见
        findView(R.id.rl_search_input).setBackgroundColor(getResources().getColor(R.color.white));
		
        // Cancel must clear the static selected map as well as the lists, or locked rows would
        // carry over to the next time this screen opens.
        back = (TextView) findView(R.id.tv_group_back);
		back.setText("取消");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddGroupMemberAdapter.selected.clear();
				vecIds.clear();
				vecStr.clear();
				contactIdTmpVec.clear();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View localView = getCurrentFocus();
				if (imm != null && localView != null) {
					imm.hideSoftInputFromWindow(localView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});
		horizontalListView = (RecyclerView) findView(R.id.horizon_listview);
		// 水平布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		horizontalListView.setLayoutManager(layoutManager);
		iconAdapter = new IconHorizontalAdapter(this, vecStr);
		horizontalListView.setAdapter(iconAdapter);
		// The tag passed back is the tapped strip position; removing an avatar unselects that
		// contact.
		iconAdapter.setOnItemClick(new IconHorizontalAdapter.OnItemClick() {
			@Override
			public void onItemClickListener(View v, Object c) {
				try {
					int position = (Integer) c;

					// Locked rows (existing team members) cannot be removed from the strip.
					if (AddGroupMemberAdapter.selected.containsKey(vecIds.get(position))) {
						return;
					}
					// vecStr, vecIds and selMembers are kept parallel by position. The id at position
					// must be read before any of them shrinks.
					long chatId = vecIds.get(position);
					vecStr.remove(position);
					friendCount--;
					// Boxing to Long picks Vector.remove(Object), which removes by value; a plain
					// long argument would be widened and taken as an index.
					vecIds.remove(Long.valueOf(chatId));
					contactIdTmpVec.remove(Long.valueOf(chatId));
					selMembers.remove(selMembers.get(position));
					AddGroupMemberAdapter.getSelected.remove(Long.valueOf(chatId));
					for (int i = 0; i < selMembers.size(); i++) {
						Contact ctemp = selMembers.get(i);
						if (ctemp.getChat_id() == chatId) {
							selMembers.remove(ctemp);
							break;
						}
					}
					// Same button states as the NOTIFY handler, driven here by the decremented
					// friendCount.
					if (friendCount == 0) {
						tvConfirmInvite.setText("完成");
						tvConfirmInvite.setEnabled(false);
						tvConfirmInvite.setTextColor(getResources().getColor(R.color.im_group_complete_text));
						GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
						myGrad.setColor(gray);
					} else {
						tvConfirmInvite.setText("完成(" + friendCount + ")");
						tvConfirmInvite.setEnabled(true);
						tvConfirmInvite.setTextColor(getResources().getColor(R.color.white));
						GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
						myGrad.setColor(colour);
					}
					iconAdapter.notifyDataSetChanged();
					reLayout();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Starts disabled and gray until a contact is chosen.
		tvConfirmInvite = (TextView) findView(R.id.title_group_save);
		tvConfirmInvite.setVisibility(View.VISIBLE);
		tvConfirmInvite.setOnClickListener(this);
		tvConfirmInvite.setText("完成");
		tvConfirmInvite.setTextColor(getResources().getColor(R.color.im_group_complete_text));
		tvConfirmInvite.setEnabled(false);
		GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
		myGrad.setColor(gray);

		swipeListView = findViewById(R.id.example_lv_list);
		swipeListView.setSwipeAble(false);
		initListViewHeader();
		alphaIndex = new HashMap<String, Integer>();
		// The adapter shares alphaIndex, which the load fills with the row of each letter header
		// so the side bar can jump to it.
		adapter = new AddGroupMemberAdapter(swipeListView, this, alphaIndex, swipeListView.getRightViewWidth());
		swipeListView.setAdapter(adapter);
		
        // 设置监听器
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // syInputMng is assigned later in initView, so this relies on taps only arriving
                // after initView has finished.
                syInputMng.hideSoftInput();
                if (parent instanceof SwipeListView) {
                    SwipeListView listView = (SwipeListView) parent;
                    // List positions include header views, so the count is subtracted to index the
                    // adapter's data.
                    Contact bo = adapter.getItem(position - listView.getHeaderViewsCount());
					if (AddGroupMemberAdapter.selected.containsKey(bo.getChat_id())) {
						return;
					}
					AddGroupMemberAdapter.ViewHolder holder = (AddGroupMemberAdapter.ViewHolder) view.getTag();
					// A row is togglable when hasSelect has no entry or a false entry for its chat
					// id.
					if (hasSelect.get(bo.getChat_id()) == null || !hasSelect.get(bo.getChat_id())) {
						holder.checkBox.toggle();
						// The checkbox state after the toggle decides the branch: unchecked
						// removes the contact, checked adds it.
						AddGroupMemberAdapter.getSelected.put(bo.getChat_id(), holder.checkBox.isChecked());
						if (!AddGroupMemberAdapter.getSelected.get(bo.getChat_id())) {
							// The avatar index comes from vecIds and is read before vecIds
							// shrinks, keeping the parallel lists aligned.
							vecStr.remove(vecIds.indexOf(bo.getChat_id()));
							friendCount--;
							vecIds.remove(Long.valueOf(bo.getChat_id()));
							contactIdTmpVec.remove(Long.valueOf(bo.getChat_id()));
							selMembers.remove(bo);
							AddGroupMemberAdapter.getSelected.remove(Long.valueOf(bo.getChat_id()));
							for (int i = 0; i < selMembers.size(); i++) {
								Contact ctemp = selMembers.get(i);
								if (ctemp.getId() == bo.getId()) {
									selMembers.remove(ctemp);
									break;
								}
							}
						} else {
							// Appending to all three lists in the same order keeps strip position
							// i matched to vecIds.get(i) and selMembers.get(i).
							friendCount++;
							vecStr.add(bo.getAvatar());
							vecIds.add(bo.getChat_id());
							contactIdTmpVec.add(bo.getChat_id());
							selMembers.add(bo);
							AddGroupMemberAdapter.getSelected.put(bo.getChat_id(), true);
						}

						if (friendCount == 0) {
							tvConfirmInvite.setText("完成");
							tvConfirmInvite.setEnabled(false);
							tvConfirmInvite.setTextColor(getResources().getColor(R.color.im_group_complete_text));
							GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
							myGrad.setColor(gray);
						} else {
							tvConfirmInvite.setText("完成(" + friendCount + ")");
							tvConfirmInvite.setEnabled(true);
							tvConfirmInvite.setTextColor(getResources().getColor(R.color.white));
							GradientDrawable myGrad = (GradientDrawable) tvConfirmInvite.getBackground();
							myGrad.setColor(colour);
						}
						iconAdapter.notifyDataSetChanged();
						reLayout();
					}
                }
				// Runs for ignored taps too, so a toggled checkbox is redrawn from adapter state.
				adapter.notifyDataSetChanged();
            }
        });
		swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				syInputMng.hideSoftInput();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Stays up until the NOTIFY handler dismisses it at the end of the first load.
		showMyProgress();
		loadContactsTask = new LoadContactsTask();
		// Two arguments mark the initial full load: doInBackground sets needLoad only when
		// params.length is 2, and onPostExecute then calls im_info.
		loadContactsTask.execute(new String[] { "", "" });
		titleBarText.setText("添加成员");

		setSlideBar();

		syInputMng = new SYInputMethodManager(AddTeamMemberActivity.this);
		// Contacts passed in the "contact" extra are locked in both selected and hasSelect, so
		// neither list taps nor strip taps can remove them.
		for (int i = 0; i < selMembers.size(); i++) {
			memberIdTmpVec.add(selMembers.get(i).getChat_id());
			AddGroupMemberAdapter.selected.put(memberIdTmpVec.get(i), true);
			hasSelect.put(memberIdTmpVec.get(i), true);
		}
		friendCount = selMembers.size();
		// The visible count is later recomputed by the NOTIFY handler from selMembers.
		friendCount = 0;
		iconAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each strip icon is 65dp wide; past four icons the strip is capped at four widths and
	 * scrolled to the newest. Example: six avatars give a width of 4 × dip2pxX(65) and a scroll to
	 * position 5.
	 */
	private void reLayout() {
		int contentWidth = DensityUtil.dip2pxX(65.0F);
		if (vecStr.size() > 4) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth * 4, ViewGroup.LayoutParams.MATCH_PARENT);
			horizontalListView.setLayoutParams(params);
			horizontalListView.scrollToPosition(vecStr.size() - 1);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			horizontalListView.setLayoutParams(params);
		}
		horizontalListView.requestLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != createGroupReceiver) {
			unregisterReceiver(createGroupReceiver);
		}

		// Nulls the list, adapter and overlay after use, so nothing may touch them after
		// onDestroy.
		swipeListView.setAdapter(null);
		swipeListView = null;
		adapter.clear();
		adapter = null;
		alphaBar = null;
		alphaBar = null;
		// The overlay was added straight to the WindowManager in setSlideBar, so it has to be
		// removed here or the window outlives the activity.
		if (null != txtOverlay) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(txtOverlay);
		}
		txtOverlay = null;
		syInputMng.hideSoftInput();
		syInputMng = null;
		// The maps are static and shared with the adapter, so leaving them filled would lock or
		// check rows in the next instance.
		if (AddGroupMemberAdapter.selected.size() != 0) {
			AddGroupMemberAdapter.selected.clear();
		}
		if (AddGroupMemberAdapter.getSelected.size() != 0) {
			AddGroupMemberAdapter.getSelected.clear();
		}

	}

	private void initListViewHeader() {
		search_edit = findViewById(R.id.search_edit);
		search_edit.setHint(R.string.search_net);
		search_edit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
		btnSearchClear = findViewById(R.id.btn_search_clear);
		btnSearchClear.setVisibility(View.GONE);
		btnSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_edit.setText("");
				btnSearchClear.setVisibility(View.GONE);
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			String before = null;

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
				// The text before each edit is kept so afterTextChanged can skip edits that leave
				// it unchanged.
				before = cs.toString();
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String value = editable.toString();
				// Empty text clears the highlight keyword; the reload below then lists all
				// contacts again.
				if (value.length() == 0) {
					search_edit.setHint(R.string.search_net);

					adapter.setKeyWord(null);
				}
				if (before == null || !before.equals(value)) {
					if (!TextUtils.isEmpty(value)) {
						btnSearchClear.setVisibility(View.VISIBLE);
					} else {
						btnSearchClear.setVisibility(View.GONE);
					}
					adapter.setShowNoValue(true);
					// A cancelled AsyncTask skips onPostExecute, so a stale search does not
					// repopulate the list; the single argument keeps needLoad false.
					loadContactsTask.cancel(true);
					loadContactsTask = new LoadContactsTask();
					loadContactsTask.execute(new String[] { value });
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Loads on AsyncTask's background thread, then onPostExecute hands grouping to a pool thread,
	 * which posts each adapter change through runOnUiThread.
	 */
	public class LoadContactsTask extends AsyncTask<String, Void, List<Contact>> {
		private boolean needLoad;

		@Override
		protected List<Contact> doInBackground(final String... params) {
			// Once onHttpResponse has filled clist, every later load returns it unchanged,
			// whatever the keyword.
			if (clist != null && clist.size() > 0) {
				return clist;
			}
			boolean loadAll = false;
			needLoad = false;
			String keyword = null;
			String searchPy = null;
			if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
				keyword = params[0];
				// A keyword that yields no pinyin pattern falls back to loading all contacts.
				searchPy = PingYinUtil.conver2SqlReg(keyword);
				if (TextUtils.isEmpty(searchPy)) {
					loadAll = true;
				}
			} else {
				loadAll = true;
			}
			List<Contact> ctemp = null;
			long userId = SYUserManager.getInstance().getUser().userId();
			if (loadAll) {
				ctemp = ImserviceHelp.getInstance().db_getContact();
				if (params.length == 2) {
					needLoad = true;
				}

			} else {
				ctemp = ContactDaoHelper.getInstance(MainApplication.getInstance()).findLike(userId, searchPy);
				// The highlight keyword is upper-cased with spaces removed, e.g. "li ming" becomes
				// "LIMING".
				adapter.setKeyWord(keyword.toUpperCase(Locale.CHINA).replace(" ", ""));
			}
			// A null result from either source becomes an empty list, so the later loops need no
			// null check.
			if (ctemp == null) {
				ctemp = Collections.emptyList();
			}
			return ctemp;
		}

		@Override
		protected void onPostExecute(final List<Contact> result) {
			if (needLoad) {
				ImserviceHelp.getInstance().im_info(4, null);
			}
			// memberIds acts as a set of existing team member ids and is never cleared, so ids
			// gathered by earlier loads stay in it.
			for (GroupMembers gb : IMTeamManagerActivity.mList) {
				memberIds.put(gb.getMember_id(), gb.getMember_id());
			}
			ThreadPoolUtil.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					Boolean inputStatus = false;
					// Read on the pool thread; non-empty search text switches to a flat list
					// without letter headers and without auto-selecting members.
					if (null != search_edit && !TextUtils.isEmpty(search_edit.getText().toString())) {
						inputStatus = true;
					} else {
						inputStatus = false;
					}
					LogDebugUtil.v("fan", result.size() + "总共");
					Map<String, List<Contact>> map = new HashMap<String, List<Contact>>();
					for (int i = 0; i < result.size(); i++) {
						final Contact ctemp = result.get(i);
						// Existing team members, taken from IMTeamManagerActivity.mList, are
						// pre-selected and locked, but only when no search text is entered. The
						// selected check keeps a member from being added twice on a reload. The
						// lists are changed on the UI thread, where taps and the strip use them.
						if (memberIds.containsKey(ctemp.getChat_id()) && !inputStatus) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!AddGroupMemberAdapter.selected.containsKey(ctemp.getChat_id())) {
										AddGroupMemberAdapter.selected.put(ctemp.getChat_id(), true);
										vecStr.add(ctemp.getAvatar());
										vecIds.add(ctemp.getChat_id());
										selMembers.add(ctemp);
									}
								}
							});
						}
						String showName = ContactModelUtil.getShowName(ctemp);
						String pinyin = PingYinUtil.getPingYin(showName);
						if (TextUtils.isEmpty(pinyin)) {
							continue;
						}
						// The group key is the first pinyin letter; anything outside A–Z goes
						// under "#". Example: "alice" gives "A", while "8ball" gives "8", which
						// sorts before "A" and becomes "#". Contacts whose pinyin is empty are
						// skipped and never shown.
						String key = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
						if ("A".compareTo(key) > 0 || "Z".compareTo(key) < 0) {
							key = "#";
						}
						List<Contact> cs = null;
						if (!map.containsKey(key)) {
							cs = new ArrayList<Contact>();
							map.put(key, cs);
						} else {
							cs = map.get(key);
						}
						cs.add(ctemp);
					}
					List<String> list = new ArrayList<String>(map.keySet());
					// Letters sort alphabetically and "#" always comes last.
					Collections.sort(list, new Comparator<String>() {
						public int compare(String s, String s2) {
							if (s.equals(s2)) {
								return 0;
							}
							if ("#".equals(s) && !"#".equals(s2)) {
								return 1;
							} else if (!"#".equals(s) && "#".equals(s2)) {
								return -1;
							}
							return s.compareTo(s2);
						}
					});
					// UI-thread posts run in order, so this clear happens before the addAll posts
					// queued below it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (adapter != null) {
								adapter.clearData();
							}

						}
					});

					if (!inputStatus) {
						int index = 0;
						for (String key : list) {

							final List<Contact> value = map.get(key);
							// Within each letter, contacts are ordered by the pinyin of their
							// shown name.
							Collections.sort(value, new Comparator<Contact>() {

								@Override
								public int compare(Contact first, Contact second) {
									String node0 = PingYinUtil.getPingYin(ContactModelUtil.getShowName(first));
									String node1 = PingYinUtil.getPingYin(ContactModelUtil.getShowName(second));
									return node0.compareTo(node1);
								}
							});
							if (!inputStatus) {
								// A placeholder Contact whose comment name is the letter is
								// inserted as the group's header row.
								Contact ctemp = new Contact();
								ctemp.setComment_name(key);
								value.add(0, ctemp);
							}

							// at is the adapter row of this header. Example: if "A" holds three
							// contacts, its block with the header is four rows, so the next letter
							// is indexed at 4.
							final int at = index;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									alphaIndex.put(key, at);
									if (adapter != null) {
										adapter.addAll(value);
									}
								}
							});
							index += value.size();
						}
					} else {
						for (int i = 0; i < result.size(); i++) {
							Contact ctemp = result.get(i);
							if (memberIds.containsKey(ctemp.getChat_id()) && !inputStatus && !AddGroupMemberAdapter.selected.containsKey(ctemp.getChat_id())) {
								AddGroupMemberAdapter.selected.put(ctemp.getChat_id(), true);
								vecStr.add(ctemp.getAvatar());
								vecIds.add(ctemp.getChat_id());
								selMembers.add(ctemp);
							}
						}
						// Search results are added as returned, unsorted, and the button text is
						// updated from selMembers.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								friendCount = selMembers.size();
								tvConfirmInvite.setText("完成(" + friendCount + ")");
								if (adapter != null) {
									adapter.addAll(result);
								}
							}
						});
					}
					// A matched search gets one label row at the top, inserted after the addAll
					// post above.
					if (inputStatus && result.size() > 0) {
						final Contact ctemp = new Contact();
						ctemp.setComment_name("好友");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (adapter != null) {
									adapter.insert(ctemp, 0);
								}
							}
						});
					}
					// Queued after all the posts above, so the handler's refresh and progress
					// dismissal see the finished list.
					Message message = new Message();
					message.what = NOTIFY;
					handler.sendMessage(message);

				}
			});

		}
	}

	private void setSlideBar() {
		alphaBar = findViewById(R.id.alphaView);
		alphaBar.setListView(swipeListView);
		// The letter overlay is its own non-focusable, non-touchable translucent window, so it
		// never takes touches or focus from the list.
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.alpha_window, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		alphaBar.setTextView(txtOverlay);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		wm.addView(txtOverlay, lp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_group_save) {
			complete();
		}
	}

	private void complete() {
		if (!CMainHttp.getInstance().isNetworkAvailable(this)) {
			PririTorToast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
			return;
		}
		// vecIds also holds locked existing members, so this passes whenever the team already has
		// members.
		if (vecIds.size() >= 1) {
			// The static list is replaced by the whole current choice; inserting each at index 0
			// reverses the order, e.g. selMembers [A, B, C] yields [C, B, A].
			IMTeamManagerActivity.mList.clear();			
			for(Contact contact : selMembers){
				GroupMembers gb = new GroupMembers();
				gb.setMember_id(contact.getChat_id());
				gb.setNick_name(contact.getNick_name());
				gb.setMember_avatar(contact.getAvatar());
				IMTeamManagerActivity.mList.add(0, gb);
			}
			finish();
			
		} else {
			Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
		}
	}

	private void setReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BroadcastUtil.ACTION_ADD_GROUP);
		myIntentFilter.addAction(BroadcastUtil.ACTION_GROUP_CREATE_FAIL);
		createGroupReceiver = new CreateGroupReceiver();
		registerReceiver(createGroupReceiver, myIntentFilter);
	}

	private void showMyProgress() {
		// A new dialog is built on each call; dismissMyProgress only closes the one in the field.
		progressBar =  new ImProgressMsgDialog.Builder(this).create();
		if(!isFinishing() || !progressBar.isShowing()){
			progressBar.show();
		}
		
	}

	private void dismissMyProgress() {
		if (progressBar == null || !progressBar.isShowing()) {
			return;
		} else {
			try{
				progressBar.dismiss();
				// Nulling the field makes later calls return early.
				progressBar = null;
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has begun finishing; onDestroy still clears the static
		// maps.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View localView = getCurrentFocus();
		if (localView != null) {
			imm.hideSoftInputFromWindow(localView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
	}

	private class CreateGroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissMyProgress();
			// ACTION_ADD_GROUP carries a JSON array of GroupMembers; only when the first entry's
			// by1 is "isinvited" is the list returned to the caller as RESULT_OK, together with
			// the group, and the activity finished.
			if (intent.getAction().equals(BroadcastUtil.ACTION_ADD_GROUP)) {
				String nContent = intent.getStringExtra("data");
				Gson gson = new Gson();
				ArrayList<GroupMembers> list = gson.fromJson(nContent, new TypeToken<ArrayList<GroupMembers>>() {
				}.getType());
				if (list != null && list.get(0).getBy1().equals("isinvited")) {
					
					Intent rintent = new Intent(AddTeamMemberActivity.this, NewGroupDetailsActivity.class);
					rintent.putExtra("groupMembers", list);
					rintent.putExtra("group", mGroup);
					AddTeamMemberActivity.this.setResult(RESULT_OK, rintent);
					finish();
				}
			} else if (intent.getAction().equals(BroadcastUtil.ACTION_GROUP_CREATE_FAIL)) {
				ImUtils.showImError(intent.getStringExtra("data"), AddTeamMemberActivity.this);
			}
		}
	}

	/**
	 * Contacts built from the HTTP response; once non-empty it takes over every load in
	 * doInBackground.
	 */
	List<Contact> clist;
	HashMap<Long, Long> memberIds = new HashMap<Long, Long>();

	@Override
	public void onHttpResponse(IRequest request) {
		super.onHttpResponse(request);
		HttpJsonResponse rsp = (HttpJsonResponse) request.getResponse();
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<SnsContactBean>>() {
		}.getType();
		// The body array is read as SnsContactBean items; each user id becomes the contact's id,
		// myid and chat_id, and the name fills both nick and comment name.
		List<SnsContactBean> contactList = gson.fromJson(rsp.getBodyArray(), type);
		Log.i("life", "contactList.size()" + contactList.size());
		clist = new ArrayList<Contact>();
		for (SnsContactBean bean : contactList) {
			Contact contact = new Contact();
			contact.setId(bean.getUserid());
			contact.setNick_name(bean.getName());
			contact.setComment_name(bean.getName());
			contact.setMyid(bean.getUserid());
			contact.setAvatar(bean.getHead_url());
			contact.setChat_id(bean.getUserid());
			clist.add(contact);
		}

		// Starts a new initial load with the two-argument form, which now returns clist; the
		// earlier task is not cancelled first.
		loadContactsTask = new LoadContactsTask();
		loadContactsTask.execute(new String[] { "", "" });

	}
}
