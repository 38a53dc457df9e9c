/*
 * Binds a list of Model items to grid cells. Each cell's name string is split on '|' into a
 * package name, a label and a type, and these set the label text and its color. The picture named
 * by getPic and a fixed "icon_bg.dll" background are fetched through T. A badge view is made
 * visible only when the type is "vip", the stored lock value reads "true" and is_vip reads
 * "false".
 */
package cn.com.jalrenia.lingyang.widget.viewpagergridview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.T;

import java.util.List;

public class GridBaseAdapter extends BaseAdapter {
	private List<Model> modelList;
	private Context context;
	Typeface fontFace;
	public GridBaseAdapter(Context context, List<Model> modelList) {
		this.modelList = modelList;
		this.context = context;
		// Loaded once per adapter and applied only when a cell is first inflated, so recycled
		// cells keep the font they already have.
		fontFace = Typeface.createFromAsset(context.getAssets(),"fonts/hbt.ttf");
	}
	@Override
	public int getCount() {
		return modelList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up children happens only for a new cell; a recycled cell gets the
		// ViewHolder saved in its tag, so the lookups are not repeated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mulu_gv_item, parent,false);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.mulu_gv_item_rl);
			holder.iv = (ImageView) convertView.findViewById(R.id.mulu_gv_item_image);
			holder.vip = (ImageView) convertView.findViewById(R.id.mulu_gv_item_vip);
			holder.tv = (TextView) convertView.findViewById(R.id.mulu_gv_item_txt);
			holder.tv.setTypeface(fontFace);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rl.setBackgroundDrawable(T.getImageFromAssets(context,"icon_bg.dll"));
		String pic = modelList.get(position).getPic();
		holder.iv.setBackgroundDrawable(T.getImageFromAssets(context,pic));
		// Expects at least three '|'-separated parts, used in order as package name, label text
		// and type; with fewer parts the get(2) below fails.
		List<String> strList = T.string2List(modelList.get(position).getName(),"\\|");
		String package_name = strList.get(0);
		if (package_name.equals("more")) {
			holder.tv.setTextColor(0xFFFE7D4F);
		} else {
			holder.tv.setTextColor(0xFF71AC5A);
		}
		holder.tv.setText(strList.get(1));
		String is_vip = T.getSP(context,"IS_VIP","is_vip","false");
		String type = strList.get(2);
		// The keys are built from the package name, so "abc" gives "LOCK_ABC" and "lockabc".
		String lock = T.getSP(context,"LOCK_"+package_name.toUpperCase(),"lock"+package_name.toLowerCase(),"true");
		// GridFragment's click handler repeats this same three-way test, so the badge and the
		// click behavior only agree if both are changed together.
		if(type.equals("vip")&&lock.equals("true")&&is_vip.equals("false")){
			holder.vip.setVisibility(View.VISIBLE);
		}else{
			holder.vip.setVisibility(View.GONE);
		}
		return convertView;
	}
	static class ViewHolder{
		RelativeLayout rl;
		ImageView iv;
		ImageView vip;
		TextView tv;
	}
}
