/*
 * Shows a list of avatar URLs as square cells. Each cell is a bare ImageView built in code rather
 * than inflated, sized through DensityUtil and cropped to fill. Taps are reported through
 * OnItemClick with the adapter position boxed as the Object argument, so listeners cast it to
 * Integer. The URL list belongs to the caller, who must notify the adapter after changing it.
 */
package com.veldania.priritor.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.DensityUtil;

import java.util.List;

/**
 * The strip of picked members' avatars, one 65dp cell each; a tap hands back the cell's position.
 */
public class IconHorizontalAdapter extends RecyclerView.Adapter<IconHorizontalAdapter.Holder> {
	private final Context mContext;
	private final List<String> mAvatars;
	private OnItemClick mOnItemClick;

	public interface OnItemClick {
		void onItemClickListener(View v, Object c);
	}

	public IconHorizontalAdapter(Context context, List<String> avatars) {
		mContext = context;
		mAvatars = avatars;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		mOnItemClick = onItemClick;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView image = new ImageView(mContext);
		// The 57 here plus a 4 margin on each side gives the 65dp cell width.
		int size = DensityUtil.dip2pxX(57.0F);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		int margin = DensityUtil.dip2pxX(4.0F);
		params.setMargins(margin, margin, margin, margin);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new Holder(image);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		ImageView image = (ImageView) holder.itemView;
		// The placeholder is reset first because cells are recycled. An empty URL then shows the
		// default avatar instead of the previous one.
		image.setImageResource(R.drawable.team_avatar);
		String url = mAvatars.get(position);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (mOnItemClick != null && pos != RecyclerView.NO_POSITION) {
					// pos is autoboxed to Integer, which is what arrives as the Object argument.
					mOnItemClick.onItemClickListener(v, pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The list must not be null. Unlike the member grid, there is no null check here.
		return mAvatars.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View view) {
			super(view);
		}
	}
}
