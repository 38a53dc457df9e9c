/*
 * Feeds a GridView from a list of strings. Each cell reuses or inflates the chengfabang_gv_item
 * layout. The cell's string is stored as the tag of its inner RelativeLayout, and the image gets
 * the background returned by T.getImageFromAssets. The grid reads the list on every getCount and
 * getView call.
 */
package cn.com.jalrenia.lingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.T;

import java.util.List;

/**
 * 乘法棒GridView数据适配器类
 */
public class CFBAdapter extends BaseAdapter {

	Context context;
	
	/**
	 * Kept by reference, not copied, so later edits to the caller's list change what getCount and
	 * getView read.
	 */
	public List<String> list; //适配的列表数据数组
	
	
	/**
	 * GridView适配器构建函数
	 * @param context 上下文
	 * @param list	列表数据
	 */
	public CFBAdapter(Context context, List<String> list){
		this.context = context;
		
		this.list = list;
	}
	

	/**
	 * A null list and an empty list both report zero cells.
	 */
	public int getCount() {
		if(list != null && list.size() > 0){
			return list.size();
		}
		return 0;
	}

	/**
	 * Returns the position itself, not the string there; the string is reached through the list or
	 * the cell's tag.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout itemView = null;
		// The casts assume the layout root is a RelativeLayout, so a recycled view is cast back
		// the same way.
		if(convertView == null){
			//加载GridView布局
			itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.chengfabang_gv_item, parent, false);
		}else{
			itemView = (RelativeLayout)convertView;
		}
		
        RelativeLayout rl = (RelativeLayout)itemView.findViewById(R.id.cfb_gv_item_rl);
        ImageView iv = (ImageView)itemView.findViewById(R.id.cfb_gv_item_iv);
        //如果有数据则设置tag和背景图
        if(list != null && list.size() > 0){
        	//将数据设置为RelativeLayout的tag
        	rl.setTag(list.get(position));

        	// Nothing shows the string, so the tag set above is the only place a cell keeps its
        	// value. Every cell gets the same background, so cells look alike.
        	iv.setBackgroundDrawable(T.getImageFromAssets(context, "cfb_zhu_over.dll"));
        }
        
		return itemView;
	}

}
