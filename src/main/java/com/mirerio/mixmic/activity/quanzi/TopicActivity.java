/*
 * Shows a pull-to-refresh list of circle topics, each row with the poster's avatar, text that
 * collapses to a few lines, a like count, and either a grid of image thumbnails or one video
 * thumbnail. The refresh and load-more gestures each start an AsyncLoadTopic, which fetches
 * through ManagerQuanzi.getTopic on a pool thread and then copies GlobalData.listQuanZiTopic into
 * the adapter. The page number lives in the static WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC,
 * which is reset to 0 on create and on refresh and raised by load-more. Tapping a row's like area
 * runs AsyncLoadTopicRateControl, which updates the shared global list. Constant.mContext points
 * at this activity from init until onDestroy, and the adapter inflates rows and the tasks show
 * toasts through it.
 */
package com.mirerio.mixmic.activity.quanzi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.asyncload.AsyncLoadBulletinInfo;
import com.mirerio.mixmic.entity.EntityQuanZiTopic;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.AsyncImageLoader.ImageCallback;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.video.ActivityVideoViewCommon;
import com.mirerio.mixmic.webservice.ManagerQuanzi;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;
import com.mirerio.mixmic.widget.CircleImageView;
import com.mirerio.mixmic.widget.PullRefreshListView;
import com.mirerio.mixmic.widget.PullRefreshListView.OnLoadMoreListener;
import com.mirerio.mixmic.widget.PullRefreshListView.OnRefreshListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.sample.ViewPagerActivity;

public class TopicActivity extends BaseActivity implements OnClickListener{

	private TextView txt_widget_btn_back;
	private ImageView btn_widget_download,btn_widget_search;
	private LinearLayout layout_widget_back ,layout_no_result;
	private PullRefreshListView mListView;
	private AdapterTopic mAdapter;
	private AsyncLoadTopic asyncLoadTopic; 
	private static final String TAG = "SingleLayoutActivity";
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	AsyncLoadBulletinInfo load;
	/**
	 * Screen width in pixels, the base for both thumbnail sizes worked out in onCreate.
	 */
	int screen_width = 0;
	int item_img_width = 0;
	int item_img_width_single = 0;
	/**
	 * Line limit for collapsed text; the expand toggle compares the current maxLines against this
	 * value to tell which state a row is in.
	 */
	int tv_content_maxlines = 5;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page index is static and keeps its value from an earlier visit, so it is reset
		// before any load can start.
		WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 0;
		this.setContentView(R.layout.activity_quanzi_topic);
		screen_width =  this.getResources().getDisplayMetrics().widthPixels;
		// Example: on a 1080 px wide screen where 70 dp comes to 210 px, this gives (1080 - 210) /
		// 3 = 290 px per grid thumbnail, and the next line gives 435 px for a lone one.
		item_img_width = (screen_width - Util.dip2px(this, 70)) / 3;
		item_img_width_single = (screen_width - Util.dip2px(this, 70)) / 2;
		init();
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back);
	}

    /**
     * Hands Constant.mContext back to the application context only if it still points here, so it
     * does not overwrite a newer activity that has taken the field. It also drops the rows and
     * image cache and cancels the most recently started load; earlier load tasks are no longer
     * referenced.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(Constant.mContext == this){
            Constant.mContext = getApplicationContext();
        }
        if(mAdapter != null){
            mAdapter.mList.clear();
        }
        if(asyncImageLoader != null){
            asyncImageLoader.clear();
        }
        if(asyncLoadTopic != null &&  !asyncLoadTopic.isCancelled()){
            asyncLoadTopic.cancel(true);
        }
    }
	

	private void init() {
		// Must be set before the list binds any row, because getView inflates through
		// Constant.mContext.
		Constant.mContext = this;
		txt_widget_btn_back = (TextView) this.findViewById(R.id.txt_widget_btn_back);
		layout_no_result = (LinearLayout) this.findViewById(R.id.layout_no_result);
		btn_widget_download = (ImageView) this.findViewById(R.id.btn_widget_download);
		btn_widget_download.setVisibility(View.GONE);
		layout_widget_back = (LinearLayout) this.findViewById(R.id.layout_widget_back);
		btn_widget_search = (ImageView) this.findViewById(R.id.btn_widget_search);
		btn_widget_search.setVisibility(View.GONE);
		mListView = (PullRefreshListView) this.findViewById(R.id.list_zxxx);
		
		txt_widget_btn_back.setText("集客人");
		layout_widget_back.setOnClickListener(this);
		
		// The adapter starts empty, and every later load replaces its list with a copy of the
		// global list.
		mAdapter = new AdapterTopic(new ArrayList<EntityQuanZiTopic>());
		mListView.setAdapter(mAdapter);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
		// Refresh starts again from page 0 and marks the task, so onPostExecute ends the refresh
		// spinner and judges "more pages" by the total count.
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC = 0;
				asyncLoadTopic = new AsyncLoadTopic();
				asyncLoadTopic.isRefresh = true;
				asyncLoadTopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		mListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				// The page is raised before the fetch; onPostExecute lowers it again if the load
				// fails.
				WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC++;
				asyncLoadTopic = new AsyncLoadTopic();
				asyncLoadTopic.isRefresh = false;
				asyncLoadTopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		// Topics already held in the global list from an earlier load are shown straight away with
		// no fetch. Otherwise a refresh is started by code, and it reaches onRefresh above.
		// ArrayList.clone copies only the list, so the entity objects are shared with GlobalData.
		if(GlobalData.listQuanZiTopic.size() > 0){
			Util.LogD("已经有数据了");
			mAdapter.mList = (ArrayList<EntityQuanZiTopic>) GlobalData.listQuanZiTopic.clone();
		}else{
			mListView.pull2RefreshManually();
		}

	}

	/**
	 * Only the back layout registers this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_widget_back:
			this.finish();
			break;
		}
	}
	
	private void handlerImageUrl(String url ,final ImageView iv ,final ListView lv){
		// The URL tag lets the async callback check the view it was started for. A recycled view
		// that has been re-tagged is skipped, so a late bitmap lands only on a view still
		// showing that URL. An empty file name skips loading, so the view keeps its current
		// bitmap.
		iv.setTag(url);
		if (!FileUtil.getFileNameFromUrl(url).equals("")) {
			Bitmap cachedImage = asyncImageLoader.loadBitmap(url, new ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (imageUrl.equals(iv.getTag()) && bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
			if (cachedImage != null) {
				iv.setImageBitmap(cachedImage);
			}
		}
	}
	
	/**
	 * Binds topic entities to recycled row views; mList is swapped for a fresh copy on every
	 * successful load rather than edited in place.
	 */
	private class AdapterTopic extends BaseAdapter {
		private ArrayList<EntityQuanZiTopic> mList;
		private LayoutInflater mInflater;

		public AdapterTopic(ArrayList<EntityQuanZiTopic> list) {
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rebuilds every part of a row on each bind, because a recycled convertView still carries
		 * the previous row's media, tags and listeners. Any exception while binding is caught, and
		 * then null is returned in place of a view.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(getCount() == 0){
				return null;
			}
			try{
			// Created lazily from Constant.mContext rather than from the parent's context.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(Constant.mContext);
			}			
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_quanzi_topic, null);
				holder = new ViewHolder();
				holder.iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
				holder.layout_media = (LinearLayout) convertView.findViewById(R.id.layout_media);
				holder.tv_count_up = (TextView) convertView.findViewById(R.id.tv_count_up);
				holder.layout_up = (LinearLayout) convertView.findViewById(R.id.layout_up);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The expanded state is kept on the entity, so a recycled view shows this topic's
			// state and not the last row's; 999 lines works as no limit.
			if(mList.get(position).isExpand){
				holder.tv_content.setMaxLines(999);
				holder.tv_expand.setText("收起");
			}else{
				holder.tv_content.setMaxLines(tv_content_maxlines);
				holder.tv_expand.setText("全文");
			}
			
			
			holder.tv_count_up.setText(mList.get(position).TopicRate+"");
			// The like click reads the entity back from this tag rather than capturing the
			// position.
			holder.layout_up.setTag(mList.get(position));
			holder.tv_user.setText(mList.get(position).Poster);
			holder.tv_content.setText(mList.get(position).PostMessage);
			
			String imageUrl = mList.get(position).FullHeaderUrl;
			holder.iv_user_icon.setTag(imageUrl);
			
			handlerImageUrl(imageUrl, holder.iv_user_icon, mListView);
			
			// Clears any thumbnails left on a recycled row before the new ones are added.
			holder.layout_media.removeAllViews();
			if (mList.get(position).PostAttachments.size() > 0) {
				int media_count = mList.get(position).PostAttachments.size();
				// The first attachment's type decides the layout for the whole post: a video row
				// or an image grid.
				String mimeType = getMIMEType(mList.get(position).PostAttachments.get(0).FileType);
				Util.LogD("mimeType:"+mimeType);
				if (mimeType.indexOf("video") >= 0) {
					// A video post gets a single row. Each child that has an attachment at its
					// index loads that attachment's thumbnail, but every one of them plays the
					// first attachment. With exactly one attachment, child 0 gets weight 2 and a
					// 16:9 height, e.g. 435 / 16 * 9 = 244.6875, which is cut to 244 px.
					LinearLayout item_view_media_container = (LinearLayout) mInflater.inflate(R.layout.item_quanzi_topic_img, null);
					for(int k =0; k< item_view_media_container.getChildCount();k++){
						int index = k;

						ImageView iv = (ImageView) item_view_media_container.getChildAt(k);
					
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
						if(index==0 && mList.get(position).PostAttachments.size()==1){
							lp.weight = 2.0f;
							lp.height = (int) ((double) item_img_width_single/16*9);		
						}
			
						iv.setLayoutParams(lp);
						
						if(index <= mList.get(position).PostAttachments.size()-1){
							handlerImageUrl(mList.get(position).PostAttachments.get(index).SThumbUrl, iv, mListView);
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Util.LogD("放视频 ");
									Bundle b = new Bundle();
									b.putString("url", mList.get(position).PostAttachments.get(0).FileUrl);
									b.putString("title", mList.get(position).TopicTitle);
									Util.startActivity(TopicActivity.this,ActivityVideoViewCommon.class, b,false);
		
								}
							});
						}
						else{
							// INVISIBLE rather than GONE keeps the empty slot's space, so the
							// thumbnails that are shown keep their widths.
							iv.setVisibility(View.INVISIBLE);
						}
					}
					holder.layout_media.addView(item_view_media_container);
				}
				else if (mimeType.indexOf("image") >= 0) {
					
					// Example: 4 images give ceil(4 / 3) = 2 rows. In row 1, children 1 and 2 map
					// to index 4 and 5, which are past the last index 3, so they are hidden.
					int rows = (int) Math.ceil((float)media_count / 3);// 媒体有行数
			
					for (int i = 0; i < rows; i++) {
						LinearLayout item_view_media_container = (LinearLayout) mInflater.inflate(R.layout.item_quanzi_topic_img, null);
						for(int k =0; k< item_view_media_container.getChildCount();k++){
							int index = i*3 + k;

							ImageView iv = (ImageView) item_view_media_container.getChildAt(k);
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
							// A lone image gets double weight and a square of the single width;
							// every other image is a square of the one-third width.
							if(index==0 && mList.get(position).PostAttachments.size()==1){
								lp.weight = 2.0f;
								lp.height = item_img_width_single;		
							}
							else{
								lp.height = item_img_width;
							}
				
							iv.setLayoutParams(lp);
							
							if(index <= mList.get(position).PostAttachments.size()-1){
								iv.setTag( mList.get(position).PostAttachments.get(index).SThumbUrl);
								handlerImageUrl(mList.get(position).PostAttachments.get(index).SThumbUrl, iv, mListView);
								// Opens the image viewer with every attachment's large thumbnail
								// as {"pic": url} in a JSON array. The start index is found by
								// matching the tapped view's small-thumbnail tag against each
								// attachment, and it stays "0" when nothing matches.
								iv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Util.LogD(v.getTag().toString());
										String index = "0";
										String curUrl = v.getTag().toString();
										Bundle b = new Bundle();
										JSONArray jsonarr = new JSONArray();
										try {
											
											for(int m=0;m<mList.get(position).PostAttachments.size();m++)
											{
												JSONObject obj = new JSONObject();
												String url = mList.get(position).PostAttachments.get(m).BThumbUrl;
												String surl = mList.get(position).PostAttachments.get(m).SThumbUrl;
												String name = FileUtil.getFileNameFromUrl(url);
									    		// Only the file name after the last "/" is encoded,
									    		// a space as %20 as a path needs; the path separators
									    		// before it are kept as they are.
									    		url = url.substring(0,url.lastIndexOf("/") + 1) + URLEncoder.encode(name).replace("+", "%20");
												obj.put("pic", url);
												jsonarr.put(obj);
												if(surl.equals(curUrl))
												{
													index = m+"";
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										
										b.putString("index", index);
										b.putString("pics", jsonarr.toString());
										Util.startActivity(TopicActivity.this, ViewPagerActivity.class, b,false);
									}
								});
							}else{
								iv.setVisibility(View.INVISIBLE);
							}
						}

						holder.layout_media.addView(item_view_media_container);
					} 
				}
			}
			
			// A final copy of the holder so the listeners below can reach this row's views.
			final ViewHolder holder1 = holder;
			holder.tv_expand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current state is read from maxLines and then saved on the entity, so a
					// rebind after scrolling restores it.
					if(holder1.tv_content.getMaxLines() == tv_content_maxlines){
						mList.get(position).isExpand = true;
						holder1.tv_content.setMaxLines(999);
						holder1.tv_expand.setText("收起");
					}else{
						mList.get(position).isExpand = false;
						holder1.tv_content.setMaxLines(tv_content_maxlines);
						holder1.tv_expand.setText("全文");
					}
				}
			});
			
			holder.layout_up.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EntityQuanZiTopic topic = (EntityQuanZiTopic) v.getTag();
					// IsRate 0 means the user has not liked the topic yet, so the tap sends a
					// like; any other value sends an unlike.
					new AsyncLoadTopicRateControl(topic.PostID+"", topic.TopicID, topic.IsRate == 0).execute();	
				}
			});
		
			// Line counts exist only after layout, so the toggle's visibility is decided in this
			// listener. It is shown when the last laid-out line has ellipsized characters. It is
			// hidden when nothing is ellipsized and the text fits within the collapsed limit. An
			// expanded long text matches neither case, so its toggle stays visible.
			holder.tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					Layout layout = holder1.tv_content.getLayout();
					if (null != layout) {  
						// Checked once per bind; the next bind of this row adds its own listener.
						holder1.tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    int lines = layout.getLineCount();
	                    Util.LogD("行数"+lines);
	                    if (layout.getEllipsisCount(lines - 1) > 0) {  
	                    	Util.LogD("省略");
	                    	holder1.tv_expand.setVisibility(View.VISIBLE);
	                    }else{
	                    	Util.LogD("未省略");
	                    	Util.LogD("maxlines:"+holder1.tv_content.getMaxLines());
	                    	if(lines <= tv_content_maxlines){
	                    		holder1.tv_expand.setVisibility(View.GONE);
	                    	}
	                    }  
	                } 
				}
			});
			}catch(Exception ex){
				ex.printStackTrace();
				return null;
			}
			return convertView;

		}
	}

	/**
	 * Caches a row's child views once per inflated row, so rebinding skips findViewById.
	 */
	private static class ViewHolder {
		private CircleImageView iv_user_icon;
		private TextView tv_user, tv_content;
		private LinearLayout layout_media;
		private TextView tv_expand;
		private LinearLayout layout_up;
		private TextView  tv_count_up;
	}
	
	/**
	 * Fetches one page of topics. isRefresh must be set before execute, because it decides the
	 * scroll reset, which spinner ends, and how the end of data is detected.
	 */
	class AsyncLoadTopic extends AsyncTask<Void, Void, String>{
		boolean isRefresh = false;
		int  preLoadDataCount = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			try{
				if(isRefresh){
					// A refresh jumps back to the first row.
					mListView.setSelection(0);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			mListView.setVisibility(View.VISIBLE);
			layout_no_result.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The size before the fetch lets onPostExecute tell whether load-more added any rows.
			preLoadDataCount = GlobalData.listQuanZiTopic.size();
			// onPostExecute takes the new rows from GlobalData.listQuanZiTopic, not from this
			// string, so it relies on the fetch having updated that list; only "success" counts as
			// a good result.
			return ManagerQuanzi.getTopic(TopicActivity.this,isRefresh);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				if(isRefresh){
					// The matching spinner is stopped first, whether or not the load worked.
					mListView.onRefreshComplete();
				}else{
					mListView.onLoadMoreComplete();
				}
				if (result.equals("success")) {
			    	 mAdapter.mList=(ArrayList<EntityQuanZiTopic>) GlobalData.listQuanZiTopic.clone();
	                 if(isRefresh){
	                     // A first page shorter than the page size means there is nothing more to
	                     // load. For example, with a page size of 10, a refresh that returns 7
	                     // rows turns load-more off.
	                     if (mAdapter.getCount() < WebserviceMethodFactory.PAGESIZE_QUANZI_TOPIC) {
	                         mListView.setCanLoadMore(false);
	                     } else {
	                         mListView.setCanLoadMore(true);
	                     }
	                 }else{
	                	 if(preLoadDataCount == GlobalData.listQuanZiTopic.size()){
		                	//没有加载到更多的数据了,设定下次不再加载更多数据
		                	mListView.setCanLoadMore(false);
		                 }else{
		                	mListView.setCanLoadMore(true);
		                 }
	                 }
	                 // Updates the list footer to match the new can-load-more state.
	                 mListView.changeEndViewByState();
	                 mAdapter.notifyDataSetChanged();
	                 // Either the list or the no-result layout is shown, based on whether any rows
	                 // remain.
	                 if(mAdapter.getCount() > 0){
	                	 if(mListView.getVisibility() == View.GONE){
	                		 mListView.setVisibility(View.VISIBLE);
	                	 }
	                	 layout_no_result.setVisibility(View.GONE);
	                 }else{
	                	 mListView.setVisibility(View.GONE);
	                	 layout_no_result.setVisibility(View.VISIBLE);
	                 }
				} else {
					Util.createToast(Constant.mContext,
							R.string.msg_load_failed, 3000).show();
					// A failed load-more keeps the rows shown and asks for the same page next time.
					if(!isRefresh){
						WebserviceMethodFactory.PAGEINDEX_QUANZI_TOPIC--;
					}
					// On failure the empty view appears only if there was nothing to show before.
					if(mAdapter.getCount() == 0){
						mListView.setVisibility(View.GONE);
		            	layout_no_result.setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}
	}
	
	/**
	 * Sends a like (isUp true) or an unlike for one post, then mirrors the change locally.
	 */
	class AsyncLoadTopicRateControl extends AsyncTask<Void,Void,String>{
		boolean isUp = true;
		String postID = "";
		String topicID = "";
		int preLoadDataCount = 0;
		public AsyncLoadTopicRateControl(String postID,String topicID,boolean isUp){
			this.postID = postID;
			this.topicID = topicID;
			this.isUp = isUp;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
		}

		@Override
		protected String doInBackground(Void... params) {
			return ManagerQuanzi.TopicRateControl(TopicActivity.this,postID,topicID,isUp);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
			 if (result.equals("success")) {
				// Every global entry with the same TopicID is updated. The adapter's copied list
				// holds these same entity objects, so notifyDataSetChanged shows the new count and
				// rate without copying the list again.
				for(int i =0;i<GlobalData.listQuanZiTopic.size();i++){
					if(topicID.equals(GlobalData.listQuanZiTopic.get(i).TopicID)){
						if(isUp){
							GlobalData.listQuanZiTopic.get(i).setIsRate(1);
							GlobalData.listQuanZiTopic.get(i).TopicRate ++;
						}else{
							GlobalData.listQuanZiTopic.get(i).setIsRate(0);
							GlobalData.listQuanZiTopic.get(i).TopicRate --;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			 }else{
				 // On failure the local count and rate are left as they were.
				 Util.createToast(Constant.mContext, "操作失败", 3000).show();
			 }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

}
