/*
 * Shows one group's nickname in a single TextView built in code, taken from the serialized Group
 * passed in the launching intent.
 */
package com.veldania.priritor.im.ac;

import android.os.Bundle;
import android.widget.TextView;

import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.veldania.priritor.im.interfaceclass.DetailChangeInterface;
import com.zensarix.sdk.im.db.module.Group;

/**
 * The group's details: shows the group handed in the "group" extra by name. The chat screen sets
 * itself as {@link #mDetailChangeListener} before opening this screen.
 */
public class NewGroupDetailsActivity extends BaseAppCompatActivity {

	/**
	 * Static, so one listener is shared by every instance of this screen and stays set until
	 * someone assigns it again.
	 */
	public static DetailChangeInterface mDetailChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		// With no "group" extra, the cast yields null and the screen shows an empty text view
		// instead of failing.
		Group group = (Group) getIntent().getSerializableExtra("group");
		if (group != null) {
			name.setText(group.getGroup_nick_name());
		}
		setContentView(name);
	}
}
