/*
 * Shows one page of a paged grid. newInstance packs the page index, the page size and the full
 * Model list into arguments. The first onCreateView slices out that page, builds a GridBaseAdapter
 * over a copy of it and sets the item click handling. The inflated view is kept in a field and
 * returned again by later calls. Clicks are routed by the package name parsed from each item to
 * the MyListener taken from the host activity in onAttach, mostly once a click animation has
 * finished.
 */
package cn.com.jalrenia.lingyang.widget.viewpagergridview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.AD;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends Fragment {
	private FragmentActivity context;
	private List<Model> modelList;
	private GridView gv;
	private int index = -1;
	public GridBaseAdapter gridBaseAdapter;
	private View view;
	private Handler handler;
	private int pageNum;
	/**
	 * 创建并返回本Fragment的实例
	 */
	public static GridFragment newInstance(int index,int pageNum,ArrayList<Model> modelList){
		GridFragment fragment = new GridFragment();				//创建fragment实例
		Bundle args = new Bundle();								//创建传递参数
		// index is the zero-based page number and pageNum the number of items per page;
		// onCreateView multiplies them to find the page's first item.
		args.putInt("index", index);
		args.putInt("pageNum", pageNum);
		args.putParcelableArrayList("model",modelList);
		fragment.setArguments(args);							//向fragment实例中传递参数
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if(view == null){
			context = getActivity();
			Bundle args = getArguments();
			index = args.getInt("index");							//获取当前-页数
			pageNum = args.getInt("pageNum");	
			modelList = args.getParcelableArrayList("model");
			//截取当前页的数据
			List<Model> pageList;
			// With index 2, pageNum 8 and 20 items, 2*8+8 = 24 >= 20, so the last page is
			// subList(16, 20) with 4 items. A start index past the list size makes subList throw.
			if ((index * pageNum + pageNum)>= modelList.size()) {
				pageList = modelList.subList(index * pageNum,modelList.size());
			} else {
				pageList = modelList.subList(index * pageNum,index * pageNum + pageNum);
			}
			Log.i("tag", "当前页数是" + index + "view是null哦");
			view = LayoutInflater.from(context).inflate(R.layout.mulu_fragment_grid,container, false);
			gv = (GridView) view.findViewById(R.id.mulu_gv);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Copying gives the adapter and the click handler their own list rather than a subList
			// view backed by the argument list.
			final List<Model> text = new ArrayList<Model>();
			text.addAll(pageList);
			gridBaseAdapter = new GridBaseAdapter(getActivity(), text);
			gv.setAdapter(gridBaseAdapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the page list, not the full list, and the name is split the
					// same way GridBaseAdapter splits it.
					List<String> strList = T.string2List(text.get(position).getName(),"\\|");
					String package_name = strList.get(0);
					String type = strList.get(2);
					String is_vip = T.getSP(context,"IS_VIP","is_vip","false");
					String lock = T.getSP(context,"LOCK_"+package_name.toUpperCase(),"lock"+package_name.toLowerCase(),"true");
					// The same test that shows the badge: a locked "vip" entry plays the click
					// animation and returns, so none of the branches below run.
					if(type.equals("vip")&&lock.equals("true")&&is_vip.equals("false")){
						Animation buy_anim = AnimationUtils.loadAnimation(context, R.anim.click);
						view.startAnimation(buy_anim);
						buy_anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								listener.soundFragment();
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Set before the call so the static field already holds this
								// package when AD.showRewardVideo runs.
								Constant.NEED_UNLOCK_PACKAGENAME = package_name;
								AD.showRewardVideo(context);
							}
						});
						return;
					}
					// These three package names call installMoreGame, but only after the click
					// animation ends.
					if(package_name.equals("cn.com.jalrenia.tuotuo")||package_name.equals("cn.com.jalrenia.xuexiyouxi")||package_name.equals("cn.com.jalrenia.tutule")){
						Animation more_anim = AnimationUtils.loadAnimation(context, R.anim.click);
						view.startAnimation(more_anim);
						more_anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								listener.soundFragment();
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								listener.installMoreGame(package_name);
							}
						});
					} else if(package_name.equals("more")){
						// For "more", the sound, the animation and soundMoreGame all start at
						// once, without waiting for the animation to end.
						listener.soundFragment();
						view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click));
						listener.soundMoreGame();
					}	else {
						// Disabling the grid makes taps during the shake have no effect; the same
						// gv is passed to clickFragment.
						gv.setEnabled(false);
						ImageView iv = (ImageView) view.findViewById(R.id.mulu_gv_item_image);
						final int iconWidth = iv.getWidth();
						final int iconHeight = iv.getHeight();
						final Drawable icon = iv.getBackground();
						// The item's left is relative to the grid and the icon's left is relative
						// to the item, so their sum places the icon in grid coordinates: an item
						// at 200 with the icon at 12 gives x = 212.
						final int x = view.getLeft()+iv.getLeft();
						final int y = view.getTop()+iv.getTop();
						Animation shake_anim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
						shake_anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								listener.soundFragment();
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								listener.clickFragment(gv,iconWidth,iconHeight,icon,x,y,package_name);
							}
						});
						iv.startAnimation(shake_anim);
					}
				}
			});
		}else{
			Log.i("tag", "当前页数是" + index + "view不不不是null哦");
			// A cached view can still be attached to its old container, and adding a view that
			// already has a parent throws IllegalStateException, so it is detached here first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent != null){
				parent.removeView(view);			
			}
		}
		Log.i("tag", "当前页数是" + index);
		return view;
	}
	
	public interface MyListener{
		void soundFragment();
		void goAccountCenter();
		/**
		 * Receives the grid, the tapped icon's width, height, background drawable and top-left
		 * position in grid coordinates, plus its package name.
		 */
		void clickFragment(GridView gv,int iconWidth,int iconHeight,Drawable icon,int x,int y,String package_name);
		void soundMoreGame();
		void installMoreGame(String package_name);
	}
	
	/**
	 * 实现了一个回调接口，当上下文的Activity被创建的时候会把你自己的activity传进来。
	 */
	public MyListener listener ;
	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement MyListener; the click
		// handlers depend on this being set before any tap.
		listener = (MyListener) activity;
		super.onAttach(activity);
	}
}
