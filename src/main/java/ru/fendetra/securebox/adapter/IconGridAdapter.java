/*
 * Supplies a grid of fixed icon images from a static table keyed by index 0 to 29. getView shows
 * the drawable stored at the grid position, and getItem returns that drawable's resource id. The
 * table is the single map from position to icon.
 */
package ru.fendetra.securebox.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import ru.fendetra.securebox.R;

/**
 * The suppression silences lint's suggestion to use SparseArray for the Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class IconGridAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Public and static, so every instance shares one table; keys must run from 0 to size-1
	 * without gaps, because getCount and getView rely on positions.
	 */
	public static Map<Integer, Integer> iconResIds = new HashMap<Integer, Integer>();
	
	static {
		// Each key equals the grid position: position 0 shows add_96 and position 29 shows
		// strawberry.
		iconResIds.put(0, R.drawable.add_96);
		iconResIds.put(1, R.drawable.audit_96);
		iconResIds.put(2, R.drawable.backup_96);
		iconResIds.put(3, R.drawable.categories_96);
		iconResIds.put(4, R.drawable.change_password_96);
		iconResIds.put(5, R.drawable.delete_96);
		iconResIds.put(6, R.drawable.encrypted_files_96);
		iconResIds.put(7, R.drawable.users_96);
		iconResIds.put(8, R.drawable.settings_96);
		iconResIds.put(9, R.drawable.encrypt_96);
		iconResIds.put(10, R.drawable.menu_96);
		iconResIds.put(11, R.drawable.decrypt_96);
		iconResIds.put(12, R.drawable.restore_96);
		iconResIds.put(13, R.drawable.baks_96);
		iconResIds.put(14, R.drawable.car_96);
		iconResIds.put(15, R.drawable.flower_96);
		iconResIds.put(16, R.drawable.key_96);
		iconResIds.put(17, R.drawable.site_96);
		iconResIds.put(18, R.drawable.swin_96);
		iconResIds.put(19, R.drawable.card);
		iconResIds.put(20, R.drawable.cabrioletred);
		iconResIds.put(21, R.drawable.checkout);
		iconResIds.put(22, R.drawable.coins);
		iconResIds.put(23, R.drawable.home);
		iconResIds.put(24, R.drawable.linux);
		iconResIds.put(25, R.drawable.mobiledevice);
		iconResIds.put(26, R.drawable.safe);
		iconResIds.put(27, R.drawable.securepayment);
		iconResIds.put(28, R.drawable.shine);
		iconResIds.put(29, R.drawable.strawberry);
	}
	
	public IconGridAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return iconResIds.size();
	}

	public Object getItem(int position) {
		return iconResIds.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart; use the position instead.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {  
			imageView = new ImageView(context);
			// Size and padding are raw pixels, so each cell is 85 by 85 pixels with 8 pixels of
			// padding on every side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        imageView.setPadding(8, 8, 8, 8);
		} else {
			// A recycled cell only needs its image replaced below.
			imageView = (ImageView) convertView;
		}
		
		// The map value is unboxed here; a position with no key would throw a
		// NullPointerException.
		imageView.setImageResource(iconResIds.get(position));
		return imageView;
	}
}
