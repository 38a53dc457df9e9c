/*
 * Fills a GridView from a list of strings using the lianxushubang_gv_item layout. Unlike the two
 * sibling adapters, it also writes each string into a TextView. The same string is stored as the
 * tag of the cell's RelativeLayout. Views handed back by the grid are reused, and all three cell
 * parts are refreshed on each call.
 */
package cn.com.jalrenia.lingyang.adapter;

import android.content.Context;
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

/**
 * 练习数棒GridView数据适配器类
 */
public class LXSBAdapter extends BaseAdapter {

	Context context;
	
	/**
	 * Held by reference, so outside edits change what the grid shows the next time it asks for
	 * cells.
	 */
	public List<String> list; //适配的列表数据数组
	
	
	/**
	 * GridView适配器构建函数
	 * @param context 上下文
	 * @param list	列表数据
	 */
	public LXSBAdapter(Context context, List<String> list){
		this.context = context;
		
		this.list = list;
	}
	

	/**
	 * Null and empty lists both yield no cells.
	 */
	public int getCount() {
		if(list != null && list.size() > 0){
			return list.size();
		}
		return 0;
	}

	/**
	 * Returns the position rather than the string at that index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout itemView = null;
		// This adapter inflates without a parent, while the other two pass the parent with
		// attachToRoot false.
		if(convertView == null){
			//加载GridView布局
			itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.lianxushubang_gv_item, null);
		}else{
			itemView = (RelativeLayout)convertView;
		}
		
        RelativeLayout rl = (RelativeLayout)itemView.findViewById(R.id.lxsb_gv_item_rl);
        ImageView iv = (ImageView)itemView.findViewById(R.id.lxsb_gv_item_iv);
        TextView txt = (TextView)itemView.findViewById(R.id.lxsb_gv_item_txt);
        //如果有数据则显示文字
        if(list != null && list.size() > 0){
        	// One lookup feeds both the tag and the text, so they always match for a given cell.
        	String value = list.get(position);
        	//将数据设置为RelativeLayout的tag
        	rl.setTag(value);
        	
        	// The background is the same for every cell; the text and tag are what differ.
        	iv.setBackgroundDrawable(T.getImageFromAssets(context, "lxsb_nobg.dll"));
        	txt.setText(value);
        }
        
		return itemView;
	}

}
