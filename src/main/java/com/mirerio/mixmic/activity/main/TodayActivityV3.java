/*
 * Shows a home screen built as a pull-to-refresh list whose only content is one inflated header
 * holding an ad carousel, a vertical study-map ticker, two course grids and a bulletin list.
 * Background tasks fill shared GlobalData lists through the manager classes. Their onPostExecute
 * methods then copy those lists into adapters or inflate child views, and show or hide each
 * section depending on whether its list is empty. One Handler drives auto-scrolling: message 2
 * advances the ad carousel and message 3 the study-map ticker, each re-posting itself every 5000
 * ms. The title bar's background alpha follows scroll distance relative to the ad height that
 * ReSetAdSize computes.
 */
package com.mirerio.mixmic.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.course.CourseActivityV2;
import com.mirerio.mixmic.activity.course.CourseCatalogActivity_V3;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.info.ZxxxActivity;
import com.mirerio.mixmic.activity.my.MySubscribeActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.activity.quanzi.TopicActivity;
import com.mirerio.mixmic.activity.study.StudyDetailActivity;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.asyncload.AsyncCallback;
import com.mirerio.mixmic.asyncload.AsyncLoadBulletinInfo;
import com.mirerio.mixmic.entity.EntityAD;
import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.DateUtil;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerBulletin;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.ManagerMain;
import com.mirerio.mixmic.webservice.ManagerStudyMap;
import com.mirerio.mixmic.widget.PullRefreshListView;
import com.mirerio.mixmic.widget.RollingCycle;
import com.mirerio.mixmic.widget.RollingCycleVertical;
import com.mirerio.mixmic.widget.ScrollViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Activity for the "today" tab; it implements OnClickListener so one onClick switch handles the
 * search box, QR button, category icons and every "more" link registered in init.
 */
public class TodayActivityV3 extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout layout_widget;
	private ImageView btn_main_qr;
	private EditText et_keyword;
	/**
	 * Hosts the inflated item_today header; its own adapter is empty, so every visible section
	 * lives in the header.
	 */
	PullRefreshListView list_today;
	
	/**
	 * Created up front so onDestroy can call isCancelled even when no refresh ever ran; each
	 * refresh and each subscribe broadcast replaces it with a fresh task.
	 */
	AsyncLoadCourse objAsyncLoadCourse = new AsyncLoadCourse();
	private RollingCycle roll_ad;
	private LinearLayout layout_ad_point;
	
	private RelativeLayout layout_tjkc;
	private RelativeLayout layout_zxkc;
	private RelativeLayout layout_zxxx;
	
	private LinearLayout layout_container_zxxx;
	
	
	private GridView gv_course;
	private GridView gv_course2;
	
	private ImageView iv_default_ad;
	
	private RelativeLayout layout_ad;
	
	private LinearLayout layout_loading_ad_main;
	
	ImageView iv_zb;
	ImageView iv_sgs;
	ImageView iv_cpzx;
	ImageView iv_sthz;
	ImageView iv_jkr;
	ImageView iv_peixun;
	
	ImageView iv_more_zxxx;
	ImageView iv_more_tjkc;
	ImageView iv_more_subscribe;
	ImageView iv_more_zxkc;
	
	AsyncLoadBulletinInfo load;
	
	private RelativeLayout layout_subscribea;
	
	/**
	 * Vertical ticker whose pages each hold up to two study-map entries; its children are rebuilt
	 * by AsyncLoadStudyMap.
	 */
	private RollingCycleVertical roll_study_map;
	private LinearLayout layout_study;
	
	/**
	 * Grid adapters for the two course sections; their lists are replaced with shallow clones of
	 * GlobalData lists at start and after each successful refresh.
	 */
	AdapterCourse mAdapterTJ;
	AdapterCourse mAdapterZX;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_today_v3);
		// init must run first, because it assigns list_today and layout_widget, which the next
		// lines use.
		init();
		
		list_today.setTvHeadVisible(View.VISIBLE);
		// mutate gives this drawable its own state, so changing its alpha does not alter other
		// views that share the same background resource.
		drawableBg = layout_widget.getBackground().mutate();
		drawableBg.setAlpha(alpha);
		layout_widget.setBackgroundDrawable(drawableBg);
		list_today.setScrollViewListener(new ScrollViewListener() {
			/*
			 * 当headerview消失时，标题逐渐出现 以上滑时速度为基准计算透明度，不设最小临界值
			 * 当headerview出现时，标题逐渐消失
			 * */
			@Override
			public void onScrollChanged(PullRefreshListView scrollView, int x, int y, int oldx,
					int oldy) {				
				// Scrolling down with both positions positive raises the alpha by 255/adHeight per
				// pixel. For example, with adHeight 576 a 64 px scroll adds 64*255/576 ≈ 28.3,
				// capped at 255. Scrolling up lowers it by the same rate only while y is below
				// adHeight.
				double tmpAlpha = 0;
				
				if(y > oldy && y > 0 && oldy >0) {
					tmpAlpha = (y - oldy) * (255.0 / adHeight);
					if(alphaDouble < 255) {
						alphaDouble += tmpAlpha;						
						alphaDouble = (alphaDouble > 255) ? 255 : alphaDouble;
					}
					
					// ceil makes any small positive alphaDouble show as at least 1, so the bar
					// never disappears entirely while scrolled down.
					alpha = (int) Math.ceil(alphaDouble);
					alpha = alpha > 255 ? 255 : alpha;
				}
				else {
					tmpAlpha = (oldy - y) * (255.0 / adHeight);
					// Above the ad height, an upward scroll leaves the alpha unchanged. At or
					// above the top it resets to 0, and values at or below 1 are not reduced until
					// y reaches 0.
					if(y < adHeight) {
						
						if(y <= 0)
							alphaDouble = 0;
						else {
							if(alphaDouble > 1) {
								alphaDouble -= tmpAlpha;
								alphaDouble = alphaDouble < 0 ? 0 : alphaDouble;
							}
						}
					}
					
					alpha = (int) Math.ceil(alphaDouble);
					alpha = alpha < 0 ? 0 : alpha;
				}
				
				drawableBg.setAlpha(alpha);
			}
			
			
			@Override
			public void onScrollChangedForScrollView(ScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				
			}
		});
	}
	
	
	private void init() {
		// Constant.mContext is read later by the internet check in onClick, by failure toasts and
		// by AdapterCourse's inflater, so it must point at this activity before those run.
		Constant.mContext = this;
		
		// Listens for "refresh_subscribe_main" so another screen can trigger a reload here;
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_subscribe_main");
		registerReceiver(receiver, filter);
		
		layout_widget = (LinearLayout) findViewById(R.id.layout_widget);
		btn_main_qr = (ImageView) findViewById(R.id.btn_main_qr);
		et_keyword=(EditText) findViewById(R.id.et_keyword);
		et_keyword.setOnClickListener(this);
		list_today = (PullRefreshListView) findViewById(R.id.list_today);
		btn_main_qr.setOnClickListener(this);
		
		// The header is inflated without a parent, so all section views below are looked up inside
		// convertView rather than in the activity layout.
		View convertView = LayoutInflater.from(this).inflate(R.layout.item_today, null);
		
		roll_ad = (RollingCycle) convertView.findViewById(R.id.roll_ad);
		roll_study_map = (RollingCycleVertical) convertView.findViewById(R.id.roll_study_map);
		layout_study = (LinearLayout) convertView.findViewById(R.id.layout_study);
		layout_ad = (RelativeLayout) convertView.findViewById(R.id.layout_ad);
		layout_ad_point = (LinearLayout) convertView.findViewById(R.id.layout_ad_point);
		layout_zxkc = (RelativeLayout) convertView.findViewById(R.id.layout_zxkc);
		layout_tjkc = (RelativeLayout) convertView.findViewById(R.id.layout_tjkc);
		layout_zxxx = (RelativeLayout) convertView.findViewById(R.id.layout_zxxx);
		layout_container_zxxx = (LinearLayout) convertView.findViewById(R.id.layout_container_zxxx);
		gv_course = (GridView) convertView.findViewById(R.id.gv_course);
		gv_course2 = (GridView) convertView.findViewById(R.id.gv_course2);
		iv_default_ad = (ImageView) convertView.findViewById(R.id.iv_default_ad);
		layout_loading_ad_main = (LinearLayout) convertView.findViewById(R.id.layout_loading_ad_main);
		
		roll_ad.isCanRolling = true;
		
		iv_zb = (ImageView) convertView.findViewById(R.id.iv_zb);
		iv_sgs = (ImageView) convertView.findViewById(R.id.iv_sgs);
		iv_cpzx = (ImageView) convertView.findViewById(R.id.iv_cpzx);
		iv_sthz = (ImageView) convertView.findViewById(R.id.iv_sthz);
		iv_jkr = (ImageView) convertView.findViewById(R.id.iv_jkr);
		iv_peixun = (ImageView) convertView.findViewById(R.id.iv_peixun);
		
		iv_more_zxxx = (ImageView) convertView.findViewById(R.id.iv_more_zxxx);
		iv_more_tjkc = (ImageView) convertView.findViewById(R.id.iv_more_tjkc);
		iv_more_subscribe = (ImageView) convertView.findViewById(R.id.iv_more_subscribe);
		
		iv_more_zxkc = (ImageView) convertView.findViewById(R.id.iv_more_zxkc);
		
		iv_zb.setOnClickListener(this);
		iv_sgs.setOnClickListener(this);
		iv_cpzx.setOnClickListener(this);
		iv_sthz.setOnClickListener(this);
		iv_jkr.setOnClickListener(this);
		iv_peixun.setOnClickListener(this);
		
		iv_more_tjkc.setOnClickListener(this);
		iv_more_subscribe.setOnClickListener(this);
		iv_more_zxkc.setOnClickListener(this);
		
		
		iv_more_zxxx.setOnClickListener(this);
		
		// Adds the header before setAdapter; AdapterToday reports zero items, so the header is the
		// list's only content.
		list_today.addHeaderView(convertView);
		
		AdapterToday mAdapter = new AdapterToday();
		list_today.setAdapter(mAdapter);
		list_today.setCanRefresh(true);
		list_today.setAutoLoadMore(false);
		list_today.setCanLoadMore(false);
		list_today.setMoveToFirstItemAfterRefresh(true);

		list_today.setDoRefreshOnUIChanged(false);

		// 下拉刷新事件
		list_today.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A new task is built on every refresh because an AsyncTask instance can be
				// executed only once; the thread pool lets it run alongside the serial ad and
				// study-map tasks.
				objAsyncLoadCourse = new AsyncLoadCourse();
				objAsyncLoadCourse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		roll_ad.setOnScreenChangedListener(new RollingCycle.OnScreenChangedListener() {
			
			@Override
			public void OnScreenChanged(int curScreen, int totalScreen) {
				// Normalises the page index, which can run one past either end. With totalScreen
				// 3, -1 becomes 2 and 3 becomes 0; the modulo below then picks the one dot to
				// highlight.
				if(curScreen == -1)
					curScreen = totalScreen -1;
				
				if(curScreen == totalScreen)
					curScreen = 0;
				
				for(int i = 0; i < layout_ad_point.getChildCount(); i++) {
					ImageView pointView = (ImageView) layout_ad_point.getChildAt(i);
					if(i == curScreen % totalScreen)
						pointView.setBackgroundResource(R.drawable.point_cur);
					else
						pointView.setBackgroundResource(R.drawable.point);
				}
			}
		});
		
		gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					// position indexes the adapter's cloned list, which matches what the grid
					// shows; an out-of-range index is caught and only printed.
					GlobalData.curCourseID = mAdapterTJ.mList.get(position).getCourseID();
					Util.startActivity(TodayActivityV3.this,
							CourseInfoActivityV5.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		gv_course2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					GlobalData.curCourseID = mAdapterZX.mList.get(position).getCourseID();
					Util.startActivity(TodayActivityV3.this,
							CourseInfoActivityV5.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Both adapters start on empty lists and then take shallow clones, so later changes to the
		// GlobalData lists do not reach the grids until a refresh copies them again.
		mAdapterTJ = new AdapterCourse(new ArrayList<EntityCourseNew>());
		mAdapterZX = new AdapterCourse(new ArrayList<EntityCourseNew>());
		
		mAdapterTJ.mList = (ArrayList<EntityCourseNew>) GlobalData.listTJCourse.clone();
		mAdapterZX.mList = (ArrayList<EntityCourseNew>) GlobalData.listZXCourse.clone();
		
		gv_course.setAdapter(mAdapterTJ);
		gv_course2.setAdapter(mAdapterZX);
		
		// Grid heights are set from the list sizes because the grids sit inside a scrolling header
		// and do not size themselves to their content.
		ReSetGvHeight();
		
		ReSetAdSize();
		
		// Ads and study map use the default serial executor, so they load one after the other; the
		// course task uses the thread pool.
		new AsyncLoadAd().execute();
		new AsyncLoadStudyMap().execute();
		
		if(GlobalData.listTJCourse.size() == 0) {
			layout_tjkc.setVisibility(View.GONE);
			gv_course.setVisibility(View.GONE);
		}else {
			layout_tjkc.setVisibility(View.VISIBLE);
			gv_course.setVisibility(View.VISIBLE);
		}
		
		if(GlobalData.listZXCourse.size() == 0) {
			layout_zxkc.setVisibility(View.GONE);
			gv_course2.setVisibility(View.GONE);
		}else {
			layout_zxkc.setVisibility(View.VISIBLE);
			gv_course2.setVisibility(View.VISIBLE);
		}
		
		// When all three cached course lists are empty, for example on a first visit, a refresh is
		// triggered at once, which runs AsyncLoadCourse through the refresh listener.
		if(GlobalData.listTJCourse.size() == 0 && GlobalData.listZXCourse.size() == 0 && GlobalData.listSubscribeCourse.size() ==0) {
			list_today.pull2RefreshManually();
		}
		
		if(GlobalData.listBulletinMain.size() == 0) {
			layout_zxxx.setVisibility(View.GONE);
			layout_container_zxxx.setVisibility(View.GONE);
		} else {
			layout_zxxx.setVisibility(View.VISIBLE);
			layout_container_zxxx.setVisibility(View.VISIBLE);
			
			bindZxxx();
		}
		
		initGonggaoPage();
	}
	
	private void initGonggaoPage() {
		//复制Aserts目录下的文件到手机路径下
		FileUtil.CopyAssetsFile(ConfigUtil.SAVE_PATH + "gonggao.zip", "gonggao.zip", TodayActivityV3.this);
		//解压文件到sdcard
		try {
			FileUtil.unzip(ConfigUtil.SAVE_PATH + "gonggao.zip", ConfigUtil.SDCARD_GONGGAO_PAGE_DIR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True during the 2000 ms after the first back press; mHandler's delayed message resets it.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here, so it never reaches the default handling that would
			// finish the activity directly.
			exit();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 继续按返回键则退出应用执行方法
	 */
	public void exit() {
		// The first press shows a toast and arms isExit. A second press within 2000 ms broadcasts
		// "finish" to close other activities, clears GlobalData and finishes this one.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.common_exit_repeat_press,
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			getApplicationContext().sendBroadcast(new Intent("finish"));// 关闭其他Activity
		
			GlobalData.clearData();
			Util.finishActivity(this);
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "refresh_subscribe_main" action is acted on; it starts the same full reload
			// as pull-to-refresh.
			if(intent.getAction().equals("refresh_subscribe_main")) {
				Util.LogD("refresh_subscribe_today");
				objAsyncLoadCourse = new AsyncLoadCourse();
				objAsyncLoadCourse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.LogD("今天onDestroy");
		unregisterReceiver(receiver);
		// Removing message 2 stops the ad carousel's self re-posting chain once the activity is
		// gone.
		handler.removeMessages(2);
		// The task is cancelled with interruption and the reference dropped, so a late
		// onPostExecute is not delivered.
		if (!objAsyncLoadCourse.isCancelled()) {
			objAsyncLoadCourse.cancel(true);
			objAsyncLoadCourse = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Util.LogD("今天onPause");
		/* 统计 */
		StatService.onEventEnd(this, "stay_today", "今天页停留时长");
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.LogD("今天onResume");
		/* 统计 */
		StatService.onEventStart(this, "stay_today", "今天页停留时长");
	}

	@Override
	public void onClick(View v) {
		// With no connection the parent activity is recreated, yet the click below is still
		// dispatched.
		if (!Util.hasInternet(Constant.mContext))
			getParent().recreate();
		
		Bundle b = null;
		
		// Routes by view id. The four category icons pass a catalog name and ID, both read from
		// string resources, to the catalog screen.
		switch (v.getId()) {
		case R.id.et_keyword:
			b = new Bundle();
			b.putString("keyword", "");
			b.putString("searchtype", "1");
			Util.startActivity(TodayActivityV3.this, SearchActivityV2.class,b, false);
			break;
		case R.id.btn_main_qr:
			Util.startActivity(TodayActivityV3.this, CaptureActivity.class,
					false);
			break;
		case R.id.iv_peixun:
			Util.startActivity(this, StudyDetailActivity.class, false);
			break;
		case R.id.iv_zb:
			b = new Bundle();
			b.putString("catalogName", this.getString(R.string.course_name_zb));
			b.putString("catalogID", this.getString(R.string.course_name_zb_ID));
			Util.startActivity(this, CourseCatalogActivity_V3.class, b, false);
			break;
		case R.id.iv_sgs:
			b = new Bundle();
			b.putString("catalogName", this.getString(R.string.course_name_sgs));
			b.putString("catalogID", this.getString(R.string.course_name_sgs_ID));
			Util.startActivity(this, CourseCatalogActivity_V3.class, b, false);
			break;
		case R.id.iv_cpzx:
			b = new Bundle();
			b.putString("catalogName", this.getString(R.string.course_name_cpzx));
			b.putString("catalogID", this.getString(R.string.course_name_cpzx_ID));
			Util.startActivity(this, CourseCatalogActivity_V3.class, b, false);
			break;
		case R.id.iv_jkr:
			Util.startActivity(this, TopicActivity.class, false);
			break;
		case R.id.iv_sthz:
			b = new Bundle();
			b.putString("catalogName", this.getString(R.string.course_name_sthz));
			b.putString("catalogID", this.getString(R.string.course_name_sthz_ID));
			Util.startActivity(this, CourseCatalogActivity_V3.class, b, false);
			break;
		case R.id.iv_more_zxxx:
			Util.startActivity(this, ZxxxActivity.class, false);
			break;
		case R.id.iv_more_tjkc:
			b = new Bundle();
			b.putString("catalogName", "热门信息");
			b.putString("catalogID", this.getString(R.string.course_name_rmxx_ID));
			Util.startActivity(this, CourseActivityV2.class, b, false);
			break;
		case R.id.iv_more_subscribe:
			Util.startActivity(this, MySubscribeActivity.class,
					false);
			break;
		case R.id.iv_more_zxkc:
			b = new Bundle();
			// Unlike the hot-info link above, this one passes only a catalogName and no catalogID.
			b.putString("catalogName", "最新资料");
			Util.startActivity(this, CourseActivityV2.class, b, false);
			break;
		case R.id.btn_widget_search:
			b = new Bundle();
			b.putString("keyword", "");
			b.putString("searchtype", "1");
			Util.startActivity(TodayActivityV3.this, SearchActivityV2.class,
					b, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always reports zero rows so the list renders nothing beyond its header.
	 */
	private class AdapterToday extends BaseAdapter {	
		private LayoutInflater mInflater;
		
		public AdapterToday() {
			
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With a count of 0 the list never asks for a row, so this early return is the only
			// path that is reached.
			if(getCount() == 0)
				return null;
			
			
			return convertView;
		}
	}
	
	/**
	 * Rebuilds the bulletin rows from GlobalData.listBulletinMain, discarding any rows built
	 * earlier. Each row is tagged with its BulletinID, and a click loads that bulletin before
	 * opening the bundled HTML page.
	 */
	private void bindZxxx() {
		layout_container_zxxx.removeAllViews();
		for(int i = 0; i < GlobalData.listBulletinMain.size(); i++) {
			LinearLayout bulletinView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_index_zxxx, null,
					false);
			
			ImageView iv_index = (ImageView) bulletinView.findViewById(R.id.iv_index);
			ImageView iv_index_point = (ImageView) bulletinView.findViewById(R.id.iv_index_point);
			TextView tv_title = (TextView) bulletinView.findViewById(R.id.tv_title);
			LinearLayout layout_space = (LinearLayout) bulletinView.findViewById(R.id.layout_space);
			
			iv_index.setVisibility(View.GONE);
			iv_index_point.setVisibility(View.VISIBLE);
			// The last row hides its spacer so no gap follows the list.
			if(i == GlobalData.listBulletinMain.size() -1) {
				layout_space.setVisibility(View.GONE);
			}
			tv_title.setText(GlobalData.listBulletinMain.get(i).BulletinTitle);
			
			bulletinView.setTag(GlobalData.listBulletinMain.get(i).BulletinID);
			
			bulletinView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tag = v.getTag().toString();
					Util.LogD(tag);
					
					load = new AsyncLoadBulletinInfo();
					
					// The tag set in the loop carries the BulletinID, so one listener class serves
					// every row.
					load.setId(tag);
					
					load.setInfo(new AsyncCallback() {
						
						@Override
						public void callbackonPreExecute() {
							
						}
						
						@Override
						public void callbackonPostExecute(String result) {
							if(result.equals("success")) {
								Bundle b = new Bundle();
								// The page id comes from GlobalData.curBulletin rather than from
								// the clicked row's tag.
								b.putString("url", "file:///android_asset/gonggao/BulletinInfo.htm?client=android&id=" + GlobalData.curBulletin.BulletinID);
								b.putString("title", "消息浏览");
								b.putString("type", "bulletin");
								b.putString("orientation", "portrait");
								Util.startActivity(TodayActivityV3.this, WebviewActivity.class, b, false);
							}else {
								Util.createToast(Constant.mContext, R.string.msg_load_failed,3000).show();
							}
						}
					}, TodayActivityV3.this);
					
					load.execute();
				}
			});
			
			layout_container_zxxx.addView(bulletinView);
		}
	}
	
	/**
	 * Fetches the subscription and catalog lists only when they are still empty, then always
	 * fetches the newest courses (2, 5), subscribed courses (7, 5), main bulletins and recommended
	 * courses (0, 6). Only the result of the last call decides success.
	 */
	class AsyncLoadCourse extends AsyncTask<Void, Void, String> {
		int preLoadDataCount = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			if(GlobalData.listMySubscribe.size()== 0)
				ManagerCourse.GetMySubscribe(TodayActivityV3.this);
			
			if(GlobalData.listCourseCatalog.size() ==0)
				ManagerCourse.GetCourseCatlog(TodayActivityV3.this,0,true);
			
			//最新资料
			ManagerCourse.GetZXCourseList(TodayActivityV3.this,2,5,null,"");
			ManagerCourse.GetSubscribeCourseList(TodayActivityV3.this,7,5,null,"");
			ManagerBulletin.GetBulletinListMain(TodayActivityV3.this);
			return ManagerCourse.GetTJCourseList(TodayActivityV3.this,0,6,getString(R.string.course_name_rmxx_ID),"");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Refresh completion is signalled before checking the result, so the spinner stops
				// on failure too; a null result throws and is caught below without a toast.
				list_today.onRefreshComplete();
				
				if (result.equals("success")) {
					mAdapterTJ.mList = (ArrayList<EntityCourseNew>) GlobalData.listTJCourse.clone();
					mAdapterZX.mList = (ArrayList<EntityCourseNew>) GlobalData.listZXCourse.clone();
					mAdapterTJ.notifyDataSetChanged();
					mAdapterZX.notifyDataSetChanged();
					
					if(GlobalData.listTJCourse.size() == 0) {
						layout_tjkc.setVisibility(View.GONE);
						gv_course.setVisibility(View.GONE);
					}else {
						layout_tjkc.setVisibility(View.VISIBLE);
						gv_course.setVisibility(View.VISIBLE);
					}
					
					if(GlobalData.listZXCourse.size() == 0) {
						layout_zxkc.setVisibility(View.GONE);
						gv_course2.setVisibility(View.GONE);
					}else {
						layout_zxkc.setVisibility(View.VISIBLE);
						gv_course2.setVisibility(View.VISIBLE);
					}
					
					if(GlobalData.listBulletinMain.size() == 0) {
						layout_zxxx.setVisibility(View.GONE);
						layout_container_zxxx.setVisibility(View.GONE);
					} else {
						layout_zxxx.setVisibility(View.VISIBLE);
						layout_container_zxxx.setVisibility(View.VISIBLE);
					}

					// Runs even when the bulletin list is empty, which clears rows left from an
					// earlier load.
					bindZxxx();
					
					// Recomputes grid heights, since the number of rows may have changed with the
					// new data.
					ReSetGvHeight();

				} else {
					Util.createToast(Constant.mContext, R.string.msg_load_failed,3000).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	class AsyncLoadStudyMap extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The list is cleared first, so the size check below always passes and the first four
			// entries are fetched on every call.
			GlobalData.listStudyMapIndex2017.clear();
			if(GlobalData.listStudyMapIndex2017.size() == 0)
				ManagerStudyMap.GetStudyMapListIndex2017(TodayActivityV3.this, 0,0,4);
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("success")) {
					roll_study_map.isCanRolling = false;
					roll_study_map.removeAllViews();
					// Each page shows two entries, so i is advanced a second time inside the loop.
					// With 3 entries, page one shows items 0 and 1 and page two shows item 2, with
					// its second slot left as inflated.
					for (int i = 0; i < GlobalData.listStudyMapIndex2017.size(); i++) {
						LinearLayout studyMapView = (LinearLayout) LayoutInflater
								.from(TodayActivityV3.this).inflate(R.layout.item_index_study_map,
										null, false);
						
						TextView tv_name_1 = (TextView) studyMapView.findViewById(R.id.tv_name_1);
						TextView tv_time_1 = (TextView) studyMapView.findViewById(R.id.tv_time_1);
						TextView tv_name_2 = (TextView) studyMapView.findViewById(R.id.tv_name_2);
						TextView tv_time_2 = (TextView) studyMapView.findViewById(R.id.tv_time_2);
						
						tv_name_1.setText(GlobalData.listStudyMapIndex2017.get(i).PlanName);
						tv_time_1.setText(DateUtil.getDateAndTimeByString(GlobalData.listStudyMapIndex2017.get(i).BeginDate, "yyyy-MM-dd", "-"));
						
						i++;
						// size >= i+1 means index i exists, which guards the second slot when the
						// count is odd.
						if(GlobalData.listStudyMapIndex2017.size() >= i+1) {
							tv_name_2.setText(GlobalData.listStudyMapIndex2017.get(i).PlanName);
							tv_time_2.setText(DateUtil.getDateAndTimeByString(GlobalData.listStudyMapIndex2017.get(i).BeginDate, "yyyy-MM-dd", "-"));
						}
						
						roll_study_map.addView(studyMapView);

						roll_study_map.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Util.startActivity(TodayActivityV3.this, StudyDetailActivity.class, false);
							}
						});
					
					}
				}
				roll_study_map.setVisibility(View.VISIBLE);
				// Auto-scrolling starts only when there are more than two entries, which is more
				// than one page.
				if(GlobalData.listStudyMapIndex2017.size() > 2) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessageDelayed(msg, 5000);
				}
				
				if(GlobalData.listStudyMapIndex2017.size() == 0) {
					layout_study.setVisibility(View.GONE);
				}else {
					layout_study.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Shared timer for both carousels. Message 2 moves the ad carousel one screen and re-posts
	 * itself only while no video is playing. Message 3 moves the study-map ticker and always
	 * re-posts itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				// While a video plays, isTouching is true, so the chain ends here. It restarts
				// only when layout_video's click posts message 2 again.
				if (!isTouching) {
					int currentItem = roll_ad.getCurrentScreen();
					currentItem++;
					roll_ad.snapToScreen(currentItem);
					
					Message nextMsg = new Message();
					nextMsg.what = 2;
					handler.sendMessageDelayed(nextMsg, 5000);
				}
				break;
			case 3:
				int curStudy = roll_study_map.getCurrentScreen(); 
				curStudy++;
				roll_study_map.snapToScreen(curStudy); 
				Message nextMsg = new Message();
				nextMsg.what = 3;
				handler.sendMessageDelayed(nextMsg, 5000);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Reloads the ad list, then builds one carousel page and one indicator dot per ad, or shows
	 * the default image when there are none.
	 */
	class AsyncLoadAd extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Clearing first makes the fetch below run on every call.
			GlobalData.listAd.clear();
			if(GlobalData.listAd.size() == 0) {
				ManagerMain.GetAdList(TodayActivityV3.this,0,null);
			}
			
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("success")) {
					if (GlobalData.listAd.size() == 0) {
						iv_default_ad.setVisibility(View.VISIBLE);
						roll_ad.setVisibility(View.GONE);
						
						// With no ads, the touch listener returns false and never claims events.
						roll_ad.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
					} else {
						roll_ad.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								// Asks the parent list not to intercept touches, so horizontal
								// swipes reach the carousel instead of scrolling the list.
								roll_ad.getParent()
										.requestDisallowInterceptTouchEvent(
												true);
								return false;
							}
						});
						iv_default_ad.setVisibility(View.GONE);
						
						if(roll_ad.getVisibility() == View.GONE) {
							roll_ad.setVisibility(View.VISIBLE);
						}
						
						// A single ad disables rolling; with two or more, the isCanRolling value
						// set in init stays.
						if(GlobalData.listAd.size() == 1) {
							roll_ad.isCanRolling = false;
						}
						
						for (int i = 0; i < GlobalData.listAd.size(); i++) {

							final RelativeLayout adView = (RelativeLayout) LayoutInflater
									.from(TodayActivityV3.this).inflate(R.layout.item_ad,
											null, false);

							final ImageView iv_ad = (ImageView) adView
									.findViewById(R.id.iv_ad);
							final ImageView iv_video_play = (ImageView) adView
									.findViewById(R.id.iv_video_play);
							final VideoView vv_ad = (VideoView) adView
									.findViewById(R.id.vv_ad);
							final LinearLayout layout_video = (LinearLayout) adView
									.findViewById(R.id.layout_video);
							final LinearLayout layout_loading_ad = (LinearLayout) adView
									.findViewById(R.id.layout_loading_ad);

							// The index is stored as a string tag and parsed back in the click
							// listener to find the ad.
							adView.setTag(i + "");

							// The image view is tagged with the trimmed picture URL so the
							// image-load callback can find the right page.
							iv_ad.setTag(GlobalData.listAd.get(i).Picture.trim());
							// Type 6 ads are videos: the play button is shown and the trimmed
							// Content is used as the video path.
							if(GlobalData.listAd.get(i).Type == 6) {
								iv_video_play.setVisibility(View.VISIBLE);
								vv_ad.setVideoPath(GlobalData.listAd.get(i).Content.trim());
							}
							
							vv_ad.setOnInfoListener(new MediaPlayer.OnInfoListener() {
								
								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra) {
									if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
										layout_loading_ad.setVisibility(View.VISIBLE);
									} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
										layout_loading_ad.setVisibility(View.GONE);
									} else {
										layout_loading_ad.setVisibility(View.GONE);
									} 
									return false;
								}
							});
							
							vv_ad.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								
								@Override
								public void onPrepared(MediaPlayer mp) {
									layout_loading_ad.setVisibility(View.GONE);
								}
							});
							
							// Tapping the playing video pauses it and restores the still image and
							// dots. With more than one ad, it also drops any pending carousel
							// message and schedules a fresh one, restarting auto-scroll.
							layout_video.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(GlobalData.listAd.size() > 1) {
										roll_ad.isCanRolling = true;
										handler.removeMessages(2);
										handler.sendEmptyMessageDelayed(2, 5000);
									}
									
									iv_video_play.setVisibility(View.VISIBLE);
									
									isTouching = false;
									iv_ad.setVisibility(View.VISIBLE);
									layout_video.setVisibility(View.GONE);
									vv_ad.pause();
									layout_ad_point.setVisibility(View.VISIBLE);
									layout_loading_ad.setVisibility(View.GONE);
								}
							});
							
							vv_ad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Playback loops by seeking to the start on completion.
									vv_ad.seekTo(0);
									vv_ad.start();
								}
							});
							
							iv_video_play.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Starting a video hides the play button and dots, sets
									// isTouching so the handler stops advancing, and disables
									// rolling.
									v.setVisibility(View.GONE);
									isTouching = true;
									iv_ad.setVisibility(View.GONE);
									layout_video.setVisibility(View.VISIBLE);
									vv_ad.start();
									roll_ad.isCanRolling = false;
									layout_ad_point.setVisibility(View.GONE);
								}
							});

							adView.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									return false;
								}
							});

							adView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Dispatches on ad Type: 1 course, 2 exam, 3 local bulletin
									// page keyed by ADID, 4 external URL, 5 study-map plan with
									// batch, 7 live stream. Type 6 and any other value do nothing
									// on click.
									int index = Integer.parseInt(v.getTag()
											.toString());
									EntityAD ad = GlobalData.listAd.get(index);
									if (ad.Type == 1) {
										GlobalData.curCourseID = ad.Content
												.trim();
										Util.startActivity(TodayActivityV3.this, 
												CourseInfoActivityV5.class,
												false);
									} else if (ad.Type == 2) {
										GlobalData.curExamID = ad.Content
												.trim();
										Util.startActivity(
												TodayActivityV3.this, ExamDetailActivityV2.class,
												false);
									} else if (ad.Type == 3) {
										Bundle b = new Bundle();
										b.putString("url", "file:///android_asset/gonggao/BulletinInfo.htm?client=android&id=" + ad.ADID.trim());
										b.putString("title", "公告");
										b.putString("type", "ad");
										b.putString("orientation", "portrait");
										Util.startActivity(TodayActivityV3.this,
												WebviewActivity.class, b, false);
									} else if (ad.Type == 4) {
										Bundle b = new Bundle();
										b.putString("url", ad.Content.trim());
										b.putString("title", "外部链接");
										b.putString("orientation", "portrait");
										Util.startActivity(TodayActivityV3.this,
												WebviewActivity.class, b, false);
									}else if(ad.Type == 5) {
										Bundle b = new Bundle();
										b.putString("planID", ad.Content.trim());
										b.putString("batchID", ad.BatchID.trim());
										Util.startActivity(TodayActivityV3.this,
												StudyMapActivity2017.class, b, false);
									}else if(ad.Type == 7) {
										Bundle b = new Bundle();
										
										// 直播链接附带用户、客户代码及签名
										String url = ad.Content + (ad.Content.indexOf("?") >= 0 ? "&" : "?") + "ua=" + GlobalData.UserName.toLowerCase()
												+ "&cc=" + GlobalData.CustomerCode.toLowerCase() + "&sig="
												+  Util.MD5(GlobalData.UserName.toLowerCase() + "|" + 
														GlobalData.CustomerCode.toLowerCase() + "|"
														+ "SIGNATURE_SALT_PLACEHOLDER").toLowerCase();
												
												
										b.putString("url", url);
										b.putString("title", "直播");
										b.putString("orientation", "portrait");
										Util.startActivity(TodayActivityV3.this,
												WebviewActivity.class, b, false);
									}
								}
							});

							// The callback scans every carousel page and matches the iv tag
							// against the loaded URL. It relies on item_ad's child order: child 0
							// is the image and child 3 is the layout hidden once the image
							// arrives.
							Bitmap cachedImage = asyncImageLoader
									.loadBitmap(GlobalData.listAd.get(i).Picture,
											new AsyncImageLoader.ImageCallback() {
												public void imageLoaded(
														Bitmap bitmap,
														String imageUrl) {
													for (int k = 0; k < roll_ad
															.getChildCount(); k++) {
														RelativeLayout layoutChild = (RelativeLayout) roll_ad
																.getChildAt(k);
														ImageView iv = (ImageView) layoutChild
																.getChildAt(0);
														LinearLayout layout = (LinearLayout) layoutChild
																.getChildAt(3);

														if (iv.getTag()
																.toString()
																.equals(imageUrl)) {
															iv.setImageBitmap(bitmap);
															iv.setVisibility(View.VISIBLE);
															layout.setVisibility(View.GONE);
														}
													}
												}

											});

							// When the loader already holds the bitmap, it is applied at once as
							// the background and the loading view is hidden.
							if (cachedImage != null) {

								iv_ad.setVisibility(View.VISIBLE);
								layout_loading_ad.setVisibility(View.GONE);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(
										cachedImage);
								iv_ad.setBackgroundDrawable(bitmapDrawable);
							}

							roll_ad.addView(adView);

							// 轮播指示点
							ImageView pointView = new ImageView(TodayActivityV3.this);
							// Dots are 20×20 px; every dot after the first gets a 15 px left
							// margin, and the first starts as the current one.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									20, 20);

							if (i == 0)
								pointView.setBackgroundResource(R.drawable.point_cur);
							else {
								lp.leftMargin = 15;
								pointView.setBackgroundResource(R.drawable.point);
							}
							pointView.setLayoutParams(lp);
							layout_ad_point.addView(pointView);

						}

					}
				} else {
					Util.createToast(Constant.mContext, R.string.msg_load_failed,3000).show();
				}
				// Runs after both success and failure: the main loading view is hidden, and
				// auto-scroll starts only when there are two or more ads.
				layout_loading_ad_main.setVisibility(View.GONE);
				if(GlobalData.listAd.size() > 0)
					roll_ad.setVisibility(View.VISIBLE);
				if(GlobalData.listAd.size() > 1) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessageDelayed(msg, 5000);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Assumes two columns: rows = ceil(count / 2), height = rows × (height_course_tj + 1 dp) + 10
	 * dp. For example, 5 courses give 3 rows, and 0 courses leave only the padding.
	 */
	private void ReSetGvHeight() {
		LinearLayout.LayoutParams courseParams = (LinearLayout.LayoutParams) gv_course
				.getLayoutParams();
		int rowHeight = (int) getResources().getDimension(
				R.dimen.height_course_tj)
				+ Util.dip2px(this, 1);// 每一行的高度
		int paddingHeight = Util.dip2px(this, 10);// padding值
		Util.LogD("padding:" + gv_course.getVerticalSpacing());
		
		courseParams.height = (int) Math.ceil((double) GlobalData.listTJCourse
				.size() / (double) 2)
				* rowHeight + paddingHeight;
		gv_course.setLayoutParams(courseParams);
		
		LinearLayout.LayoutParams course2Params = (LinearLayout.LayoutParams) gv_course2
				.getLayoutParams();
		course2Params.height = (int) Math.ceil((double) GlobalData.listZXCourse
				.size() / (double) 2)
				* rowHeight + paddingHeight;
		gv_course2.setLayoutParams(course2Params);
	}
	
	/**
	 * Title-bar background and its scroll alpha state. alphaDouble accumulates fractional steps
	 * and alpha is its integer form, range 0 to 255.
	 */
	private Drawable drawableBg = null;
	int alpha = 0;// 透明色渐变
	double alphaDouble = 0;//透明色渐变
	/**
	 * Default until ReSetAdSize runs; at 255 each scrolled pixel changes alpha by exactly 1.
	 */
	int adHeight = 255;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Set while an ad video plays; it stops message 2 from advancing the carousel.
	 */
	private boolean isTouching = false;

	/**
	 * Fixes the ad area at 0.576 × screen width; for example, 1080 px gives 622.08, formatted with
	 * no decimals to 622. The result also becomes adHeight for the scroll alpha.
	 */
	private void ReSetAdSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int imgWidth = dm.widthPixels;
		// 图片宽度:高度=1:0.576
		int imgHeight = Integer.parseInt(new DecimalFormat("0").format(0.576
				* imgWidth));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_ad
				.getLayoutParams();
		lp.height = imgHeight;
		adHeight = imgHeight;
		layout_ad.setLayoutParams(lp);
	}
	
	/**
	 * Grid adapter for a course list. Each cell shows the name and a picture loaded
	 * asynchronously, with a default image until it arrives.
	 */
	private class AdapterCourse extends BaseAdapter {
		public Drawable drawableDefault = null;

		private ArrayList<EntityCourseNew> mList;
		private LayoutInflater mInflater;

		public AdapterCourse(ArrayList<EntityCourseNew> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (getCount() == 0)
				return null;

			// The default image is loaded once per adapter and reused for every cell.
			if (drawableDefault == null)
				drawableDefault = getResources().getDrawable(
						R.drawable.img_course_default);

			try {
				ViewHolder holder;
				
				if (mInflater == null)
					mInflater = LayoutInflater.from(Constant.mContext);
				
				// Standard holder reuse: a new cell is inflated only when the grid has no view to
				// recycle.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_course_tj, null);
					holder = new ViewHolder();
					
					holder.img_course_item = (ImageView) convertView
							.findViewById(R.id.img_course_item);
					
					holder.tv_course_name = (TextView) convertView
							.findViewById(R.id.tv_course_name);
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.tv_course_name.setText(mList.get(position).getCourseName());
				
				String imageUrl = mList.get(position).getCoursePicture();

				// The URL tag is set before loading so the callback can find the view with
				// findViewWithTag. A recycled cell retagged with a new URL is no longer matched by
				// an older load.
				holder.img_course_item.setTag(imageUrl);
				holder.img_course_item.setImageDrawable(drawableDefault);
				
				// URLs with no file name are skipped, and the cell keeps the default image.
				if (!FileUtil.getFileNameFromUrl(imageUrl).equals("")) {
					Bitmap cachedImage = asyncImageLoader
							.loadBitmap(imageUrl,new AsyncImageLoader.ImageCallback() {
										public void imageLoaded(Bitmap bitmap,
												String imageUrl) {
											// 在当前所属的列表中按标签查找图片控件
											ImageView imageViewByTag = (ImageView) parent
													.findViewWithTag(imageUrl);
											if (imageViewByTag != null
													&& bitmap != null) {
												imageViewByTag
														.setImageBitmap(bitmap);
											}
										}
									});
					if (cachedImage != null)
						holder.img_course_item.setImageBitmap(cachedImage);
				}
				
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
	}
	
	/**
	 * Caches a course cell's picture and name views, stored as the cell's tag.
	 */
	private static class ViewHolder {
		private ImageView img_course_item;
		private TextView tv_course_name;
	}
}
