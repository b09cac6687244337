/*
 * Shows the detail screen of one study plan: its progress, a collapsible introduction and one card
 * per step with the step's tasks. init binds every view and reads planID and batchID from the
 * intent extras. Each onResume starts an AsyncLoadMap task, which calls ManagerStudyMap off the UI
 * thread. onPostExecute then reads the shared GlobalData.curMapInfo and
 * GlobalData.listStudyMapStepInfo and rebuilds the header and the step list. Task rows hand an id
 * to the course, exam or live screens through GlobalData fields, and each step's condition icon
 * fills the shared condition overlay.
 */
package com.mirerio.mixmic.activity.study;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.live.LiveDetailActivity;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.entity.EntityMapStepDeatilInfo;
import com.mirerio.mixmic.util.AppUtil;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerStudyMap;
import com.mirerio.mixmic.widget.RoundProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习任务详情
 * @FileName : StudyMapActivity2017.java 
 */
public class StudyMapActivity2017 extends BaseActivity implements OnClickListener{
	private LinearLayout  layout_widget_back, loading;
	private ImageView   btn_widget_search; 
	private TextView txt_widget_btn_back,tv_dialog_title,tv_title,tv_creator,tv_time,tv_progress,tv_congratulation;
	private LinearLayout layout_certificate;
	private LinearLayout layout_condition, layout_condition2, layout_condition4,layout_unallow;
	private ScrollView layout_condition3;
	private LinearLayout layout_open_condition, layout_complete_condition,layout_map_expand,layout_map_info,layout_step;
	private TextView  tv_target_group,tv_target,tv_desc;
	private TextView tv_view_abilityreport,tv_view_certificate;
	private ImageView iv_arrow;
	private Button btn_map_expand;
	
	private RoundProgressBar pb;
	/**
	 * Both ids start empty and are replaced in init from the intent extras; they are passed
	 * unchanged to both ManagerStudyMap calls.
	 */
	private String planID="", batchID = "";
	/**
	 * A new task is assigned on every onResume, so this field refers only to the most recent load.
	 */
	private AsyncLoadMap asyncLoadMap;
	 
	private String[] arrStatus = new String[]{"!未开始",">进行中","√已完成","×已延误"};
	private String[]  arrStudyTypeColor = new String[]{"#e70014","#f39800","#22ad3b"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id in it.
		setContentView(R.layout.activity_study_map_map_2017);
		init();
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back,
				tv_dialog_title);
		Util.LogD("oncreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Util.LogD("onRestart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Util.LogD("onResume");
		// Loading here rather than in onCreate refetches the plan each time the screen comes back
		// into view, for example after returning from a course, exam or archive screen opened from
		// it.
		asyncLoadMap = new AsyncLoadMap();
		asyncLoadMap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void init(){
		// The caller must start this activity with an extras bundle; without one, getExtras
		// returns null and the next line throws a NullPointerException.
		Bundle b=getIntent().getExtras();
		planID=b.getString("planID","");
		batchID=b.getString("batchID","");
		// Stores this activity in a shared static field that other code reads as the current
		// context.
		Constant.mContext = this;
		
		tv_dialog_title=(TextView) findViewById(R.id.tv_dialog_title);
		layout_widget_back=(LinearLayout) findViewById(R.id.layout_widget_back);
		txt_widget_btn_back=(TextView) findViewById(R.id.txt_widget_btn_back);
		btn_widget_search=(ImageView) findViewById(R.id.btn_widget_search);
		layout_condition = (LinearLayout) findViewById(R.id.layout_condition);
		layout_condition2 = (LinearLayout) findViewById(R.id.layout_condition2);
		layout_condition3 = (ScrollView) findViewById(R.id.layout_condition3);
		layout_condition4 = (LinearLayout) findViewById(R.id.layout_condition4);
		
		layout_open_condition = (LinearLayout) findViewById(R.id.layout_open_condition);
		layout_complete_condition = (LinearLayout) findViewById(R.id.layout_complete_condition);
		layout_unallow = (LinearLayout) findViewById(R.id.layout_unallow);
		layout_certificate = (LinearLayout) findViewById(R.id.layout_certificate);
		
		tv_view_abilityreport = (TextView) findViewById(R.id.tv_view_abilityreport);
		tv_view_certificate = (TextView) findViewById(R.id.tv_view_certificate);
		tv_view_abilityreport.setOnClickListener(this);
		tv_view_certificate.setOnClickListener(this);
		
		 // layout_condition is the overlay filled by the step condition icons; a tap anywhere on
		 // it hides it.
		 layout_condition.setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
				 v.setVisibility(View.GONE);
			 }
		 });
		 // A tap on layout_condition2 closes the outer overlay rather than itself.
		 layout_condition2.setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
				 layout_condition.setVisibility(View.GONE);
			 }
		 });
		 // An empty listener still makes the view clickable, so it consumes taps without doing
		 // anything.
		 layout_condition4.setOnClickListener(new OnClickListener() {
			 public void onClick(View v) {
			 }
		 });
		 
		txt_widget_btn_back.setText("学习任务详情");
		btn_widget_search.setVisibility(View.GONE);
		layout_widget_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Util.finishActivity(StudyMapActivity2017.this);
			}
		});
		
		pb=(RoundProgressBar) findViewById(R.id.roundProgresBar);
		tv_progress=(TextView) findViewById(R.id.tv_progress);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_creator=(TextView) findViewById(R.id.tv_creator);
		tv_time=(TextView) findViewById(R.id.tv_time);
		layout_map_expand = (LinearLayout) findViewById(R.id.layout_map_expand);
		btn_map_expand=(Button) findViewById(R.id.btn_map_expand);
		iv_arrow=(ImageView) findViewById(R.id.iv_arrow);
		tv_congratulation=(TextView) findViewById(R.id.tv_congratulation);
		layout_map_info = (LinearLayout) findViewById(R.id.layout_map_info);
		tv_target_group=(TextView) findViewById(R.id.tv_target_group);
		tv_target=(TextView) findViewById(R.id.tv_target);
		tv_desc=(TextView) findViewById(R.id.tv_desc);
		
		layout_step = (LinearLayout) findViewById(R.id.layout_step);
		loading = (LinearLayout) findViewById(R.id.loading);
		
		// Only the intro toggle and the two report/certificate texts are routed to the activity's
		// onClick; all other views use their own listeners.
		layout_map_expand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Toggles the introduction and keeps the button text and arrow icon in step with its
		// visibility. When it is GONE it opens with "收起简介" and an up arrow; otherwise it closes
		// with "查看简介" and a down arrow.
		if (v.getId() == layout_map_expand.getId()) {
			if(layout_map_info.getVisibility()==View.GONE){
				btn_map_expand.setText("收起简介");
				iv_arrow.setImageResource(R.drawable.arrow_up_000000);
				layout_map_info.setVisibility(View.VISIBLE);
			}
			else{ 
				btn_map_expand.setText("查看简介");
				iv_arrow.setImageResource(R.drawable.arrow_down_000000);
				layout_map_info.setVisibility(View.GONE);
			}
		}
		else if(v.getId() == R.id.tv_view_abilityreport){
			Bundle b = new Bundle();
			b.putString("orientation", "portrait");
			// The format receives the member id first and the plan id second. Because it reads
			// curMapInfo, a load must already have succeeded, or this throws.
			b.putString("url", String.format(ConfigUtil.URL_VIEW_ABILITYREPORT,
					GlobalData.MemberId,GlobalData.curMapInfo.PlanID));
			b.putString("title", "能力报告");
			Util.startActivity(this, WebviewActivity.class, b,false);
		}
		else if(v.getId() == R.id.tv_view_certificate){
			Bundle b = new Bundle();
			b.putString("orientation", "portrait");
			b.putString("url", String.format(ConfigUtil.URL_VIEW_CERTIFICATE,
					GlobalData.MemberId,GlobalData.curMapInfo.PlanID));
			b.putString("title", "证书");
			Util.startActivity(this, WebviewActivity.class, b,false);
		}
	}
	
	/**
	 * 显示完成条件内容
	 * @param objComplete 完成条件
	 */
	private void getCompleteConditionContent(JSONObject objComplete)throws JSONException{
		String[] arr = getResources().getStringArray(R.array.arr_complete_condition);
		for (int i = 0; i < arr.length; i++) {
			arr[i].split("#");
		}
		JSONArray arrExam = objComplete.optJSONArray("SetExamPass");
		if(arrExam!=null)
			getExamContent(arrExam);
		arrExam =  objComplete.optJSONArray("ElectiveExamPass");
		if(arrExam!=null)
			getExamContent(arrExam);
		arrExam =  objComplete.optJSONArray("SelfExamPass");
		if(arrExam!=null)
			getExamContent(arrExam);
	}
	
	/**
	 * 获取分数内容
	 * @param jsonObj
	 * @param targetScoreKey
	 * @param userScoreKey
	 * @param scoreType
	 */
	private void GetScoreContent(JSONObject jsonObj, String targetScoreKey,
			String userScoreKey, String scoreType) {
		LinearLayout conditionView = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.item_map_condition, null, false);
		ImageView view = (ImageView)conditionView.findViewById(R.id.iv_cbx);
		TextView tv_content = (TextView)conditionView.findViewById(R.id.tv_content);
		String targetScore = jsonObj.optString(targetScoreKey, "0"),userScore = jsonObj.optString(userScoreKey, "0");
		if(!targetScore.equals("0")){
			tv_content.setText(scoreType.replace("key", userScore + "/" +targetScore));
			layout_complete_condition.addView(conditionView);
		}
	}
	/**
	 * 获取考试内容
	 * @param arrJson
	 */
	private void getExamContent(JSONArray arrJson)throws JSONException{
		for (int p = 0; p < arrJson.length(); p++) {
			LinearLayout conditionView = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.item_map_condition, null, false);
			ImageView view = (ImageView)conditionView.findViewById(R.id.iv_cbx);
			TextView tv_content = (TextView)conditionView.findViewById(R.id.tv_content);
			JSONObject jsonTmp = arrJson.getJSONObject(p);
			// Gives, for example, "考试：<期中> 达到60/100分". Only ResultScore is trimmed; an absent
			// ResultScore or Score shows as "0".
			tv_content.setText("考试：<"+jsonTmp.optString("TestingName", "")+"> 达到"+jsonTmp.optString("ResultScore", "0").trim()+"/"+jsonTmp.optString("Score", "0")+"分");
			layout_complete_condition.addView(conditionView);
		}
	}
	/**
	 * Fetches the plan and its steps in the background, then rebuilds the screen from GlobalData
	 * on the UI thread.
	 */
	class AsyncLoadMap extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection the task cancels itself, and AsyncTask then runs neither
			// doInBackground nor onPostExecute. The loading view stays hidden and the current
			// content is left in place.
			if (Util.hasInternet(StudyMapActivity2017.this))
				loading.setVisibility(View.VISIBLE);
			else
				this.cancel(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The step list is fetched before the plan and its return value is ignored; only the
			// plan result decides whether the screen is rebuilt.
			ManagerStudyMap.GetStudyMapStepInfo(StudyMapActivity2017.this, planID ,batchID);
			return ManagerStudyMap.GetStudyMapInfo(StudyMapActivity2017.this, planID ,batchID);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// Any result other than "success", or a null curMapInfo, only hides the loading view
			// and leaves the earlier content unchanged.
			if (result.equals("success") && GlobalData.curMapInfo != null) {
				// When IsFillArchive is 1, the archive form opens on top, and the code below still
				// builds the screen underneath. Returning triggers onResume, which reloads the
				// plan.
				if (GlobalData.curMapInfo.IsFillArchive == 1) {
					Bundle b = new Bundle();
					b.putString("orientation", "portrait");
					b.putString(
							"url",
							String.format(ConfigUtil.URL_WRITE_ARCHIVES,
									GlobalData.MemberId,GlobalData.curMapInfo.PlanID));
					b.putString("title", "填写档案");
					b.putString("refresh", "refresh_study_detail");
					Util.startActivity(StudyMapActivity2017.this,
							WebviewActivity.class, b,false);
				}
				// When the plan is not allowed, only the notice is shown; progress, header and
				// steps are not touched.
				if(!GlobalData.curMapInfo.IsAllow){
					layout_unallow.setVisibility(View.VISIBLE);
				}
				else{
					layout_unallow.setVisibility(View.GONE);
					pb.setProgress(GlobalData.curMapInfo.Progress);
					// At exactly 100 the congratulation text and certificate area are shown.
					if(GlobalData.curMapInfo.Progress==100){
						tv_congratulation.setVisibility(View.VISIBLE);
						tv_congratulation.setText("恭喜您已完成学习任务！");
						layout_certificate.setVisibility(View.VISIBLE);
					}
					else
						tv_congratulation.setVisibility(View.GONE);
					// This check runs after the progress check, so when CanContinue is false the
					// failure text replaces the congratulation text even at 100%.
					if(!GlobalData.curMapInfo.CanContinue){
						tv_congratulation.setVisibility(View.VISIBLE);
						tv_congratulation.setText("很遗憾，闯关失败请再接再励!");
					}
					tv_progress.setText(GlobalData.curMapInfo.Progress+"%");
					tv_creator.setText("指派者："+GlobalData.curMapInfo.Creator);
					tv_desc.setText(Html.fromHtml(""+GlobalData.curMapInfo.Description));
					tv_target.setText(Html.fromHtml("<b>期望目标：</b>"+GlobalData.curMapInfo.Target));
					tv_target_group.setText(Html.fromHtml("<b>培训对象：</b>"+GlobalData.curMapInfo.TargetGroup));
					tv_time.setText(GlobalData.curMapInfo.EndDate+" 截止");
					tv_title.setText(GlobalData.curMapInfo.PlanName); 
					// Clearing first keeps repeated resumes from stacking duplicate step cards.
					layout_step.removeAllViews();
					for(int k=0;k<GlobalData.listStudyMapStepInfo.size();k++){
						final LinearLayout stepView=(LinearLayout) LayoutInflater.from(StudyMapActivity2017.this).inflate(R.layout.item_study_map_step2017, null,false);
						// These locals shadow the header fields of the same name and refer to
						// views inside the step card.
						TextView tv_title=(TextView) stepView.findViewById(R.id.tv_title);
						TextView tv_time=(TextView) stepView.findViewById(R.id.tv_time);
						TextView tv_doing=(TextView) stepView.findViewById(R.id.tv_doing);
						TextView tv_complete=(TextView) stepView.findViewById(R.id.tv_complete);
						TextView tv_unbegin=(TextView) stepView.findViewById(R.id.tv_unbegin);
						TextView tv_delay=(TextView) stepView.findViewById(R.id.tv_delay);
						ImageView iv_status=(ImageView)stepView.findViewById(R.id.iv_status);
						final ImageView iv_expand=(ImageView)stepView.findViewById(R.id.iv_expand);
						ImageView iv_open_condition=(ImageView)stepView.findViewById(R.id.iv_open_condition);
						final LinearLayout layout_map_detail=(LinearLayout)stepView.findViewById(R.id.layout_map_detail);
						final LinearLayout layout_map_step_info=(LinearLayout)stepView.findViewById(R.id.layout_map_step_info);
						// Per-step tallies by task status, shown in the collapsed summary of this
						// card.
						int countDoing=0,countComplete=0,countUnbegin=0,countDelay=0;
						tv_title.setText(GlobalData.listStudyMapStepInfo.get(k).StepName);
						tv_time.setText(GlobalData.listStudyMapStepInfo.get(k).EndDate+" 截止");
						final ArrayList<EntityMapStepDeatilInfo> list=GlobalData.listStudyMapStepInfo.get(k).listDetail; 
						// A step whose IsOpen is 0 starts with the lock icon.
						if(GlobalData.listStudyMapStepInfo.get(k).IsOpen==0)
							iv_status.setImageResource(R.drawable.icon_study_plan_lock);
						// isComplete stays true only when every task has Status 2, and an empty
						// list also counts as complete. With a null list it stays true, but later
						// checks also require list != null.
						boolean isComplete = true;
						if(list!=null){
							for(int m=0;m<list.size();m++){
								if(list.get(m).Status!=2){ 
									isComplete = false;
									break;
								}
							}
							// A complete step shows the open icon even when IsOpen is 0, replacing
							// the lock. An incomplete step shows it only when open; otherwise the
							// lock or the layout default remains.
							if(isComplete){
								iv_status.setImageResource(R.drawable.icon_study_plan_open);
							}else if(GlobalData.listStudyMapStepInfo.get(k).IsOpen!=0)  
								iv_status.setImageResource(R.drawable.icon_study_plan_open);
							for (int m=0; m<list.size();m++) {
								final LinearLayout taskView=(LinearLayout) LayoutInflater.from(StudyMapActivity2017.this).inflate(R.layout.item_study_map_plan_item2017, null,false);
								taskView.setClickable(true);
								ImageView iv_img=(ImageView) taskView.findViewById(R.id.iv_img);
								ImageView iv_study_type=(ImageView)taskView.findViewById(R.id.iv_study_type);
								TextView tv_title_detail=(TextView) taskView.findViewById(R.id.tv_title);				
								TextView tv_split=(TextView) taskView.findViewById(R.id.tv_split);
								
								tv_title_detail.setText(list.get(m).TaskName);
								// The last task row hides its separator.
								if(m==list.size()-1)
									tv_split.setVisibility(View.GONE);
								// Status 0 counts as not started and 3 as delayed, and both are
								// greyed and made unclickable. Status 1 counts as in progress and
								// 2 as done; any other value is counted nowhere.
								if(list.get(m).Status==0){
									countUnbegin++;
									taskView.setClickable(false);
									tv_title_detail.setTextColor(getResources().getColor(
											R.color.Gray));
								}else if(list.get(m).Status==1){
									countDoing++;
								}else if(list.get(m).Status==2){
									countComplete++;
								} else if(list.get(m).Status==3){
									countDelay++;
									taskView.setClickable(false);
									tv_title_detail.setTextColor(getResources().getColor(
											R.color.Gray));
								}
								// Every task in a closed step is greyed and unclickable, whatever
								// its own status.
								if(GlobalData.listStudyMapStepInfo.get(k).IsOpen==0){
									taskView.setClickable(false);
									tv_title_detail.setTextColor(getResources().getColor(
											R.color.Gray));
								}
								// StudyType is 1-based: type 1 uses arrTypeIcon[0]. A value below
								// 1 or beyond the array length throws
								// ArrayIndexOutOfBoundsException.
								iv_study_type.setBackgroundResource(AppUtil.arrTypeIcon[list.get(m).StudyType-1]); 
								// Status 0, 1 and 3 get the plain icon and any other status gets
								// the "over" icon. Only DetailType 1 and 3 set an image; other
								// types keep the layout default.
								if(list.get(m).Status==0||list.get(m).Status==1||list.get(m).Status==3){
									if(list.get(m).DetailType==1){
										iv_img.setImageResource(R.drawable.icon_study_plan_course);  
									}else if(list.get(m).DetailType==3)
										iv_img.setImageResource(R.drawable.icon_study_plan_test);
								}
								else{
									if(list.get(m).DetailType==1){
										iv_img.setImageResource(R.drawable.icon_study_plan_course_over);  
									}else if(list.get(m).DetailType==3){
										iv_img.setImageResource(R.drawable.icon_study_plan_test_over);
									}
								}
								if(GlobalData.listStudyMapStepInfo.get(k).IsOpen==0)
									taskView.setClickable(false);
								// The entity is stored on the row so the shared listener reads it
								// from the clicked view instead of capturing the loop variable.
								taskView.setTag(list.get(m));
								// The listener is attached only if the row is still clickable
								// after all the checks above, so greyed rows never get one.
								if(taskView.isClickable()){
									taskView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											EntityMapStepDeatilInfo info= ((EntityMapStepDeatilInfo)v.getTag());
											String id=info.TaskID;
											int type = info.DetailType; 
											// The id is put in GlobalData before the screen
											// starts, since the course, exam and live screens get
											// no extras here. DetailType 1 opens a course, 3 an
											// exam and 4 a live session; any other type does
											// nothing.
											if(type==1){
												GlobalData.curCourseID=id;
												Util.startActivity(StudyMapActivity2017.this, CourseInfoActivityV5.class,false);
											}
											else if(type==3){
												GlobalData.curExamID=id;
												Util.startActivity(StudyMapActivity2017.this, ExamDetailActivityV2.class,false);
											}
											else if(type==4){
												GlobalData.curLiveID=id;
												Util.startActivity(StudyMapActivity2017.this, LiveDetailActivity.class,false);
											}
										}
									});
								}
								
								layout_map_detail.addView(taskView); 
								
							}
							// The summary counts are set only when the step has a task list.
							tv_complete.setText("已完成："+countComplete);
							tv_doing.setText("进行中："+countDoing);
							tv_unbegin.setText("未开始："+countUnbegin);
							tv_delay.setText("已延误："+countDelay);
						}
						// The current step opens expanded. Any other step opens expanded only when
						// it has a list and every task is done; otherwise it shows the collapsed
						// summary.
						if(GlobalData.listStudyMapStepInfo.get(k).IsCurrentStep){
							layout_map_detail.setVisibility(View.VISIBLE);
							layout_map_step_info.setVisibility(View.GONE);
							iv_expand.setImageResource(R.drawable.icon_arrow_circle_up);
						}
						else{
							layout_map_detail.setVisibility(View.GONE);
							if(list!=null&&isComplete){
								layout_map_step_info.setVisibility(View.GONE);
								layout_map_detail.setVisibility(View.VISIBLE);
								iv_expand.setImageResource(R.drawable.icon_arrow_circle_up);
							}
							else{
								iv_expand.setImageResource(R.drawable.icon_arrow_circle_down);
								layout_map_step_info.setVisibility(View.VISIBLE);
							}
						}
						// The arrow swaps between summary and task list and flips its own icon to
						// match.
						iv_expand.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(layout_map_step_info.getVisibility()==View.VISIBLE){
									layout_map_step_info.setVisibility(View.GONE);
									layout_map_detail.setVisibility(View.VISIBLE);
									iv_expand.setImageResource(R.drawable.icon_arrow_circle_up);
								}
								else{
									layout_map_step_info.setVisibility(View.VISIBLE);
									layout_map_detail.setVisibility(View.GONE);
									iv_expand.setImageResource(R.drawable.icon_arrow_circle_down);
								}
							}
						});
						// Tapping the summary only expands the card; collapsing it again needs the
						// arrow.
						layout_map_step_info.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								layout_map_step_info.setVisibility(View.GONE);
								layout_map_detail.setVisibility(View.VISIBLE);
							}
						});
						// The step index goes in the tag because the loop variable k changes and
						// so cannot be captured by the anonymous listener.
						iv_open_condition.setTag(k);
						iv_open_condition.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Shows the overlay and empties both condition lists, so they hold
								// only the conditions of the tapped step.
								layout_condition.setVisibility(View.VISIBLE);
								int position = Integer.parseInt(v.getTag().toString());
								layout_open_condition.removeAllViews();
								layout_complete_condition.removeAllViews();
								// 显示开始条件、完成条件
								if (GlobalData.listStudyMapStepInfo
										.get(position).listOpenCondition.size() > 0) {
									// This k belongs to the listener's own method and is separate
									// from the outer loop counter. listOpenCondition must be
									// non-null, since size() is called on it.
									for (int k = 0; k < GlobalData.listStudyMapStepInfo
											.get(position).listOpenCondition
											.size(); k++) {
										LinearLayout conditionView = (LinearLayout) LayoutInflater
												.from(StudyMapActivity2017.this).inflate(
														R.layout.item_map_condition, null,
														false);
										ImageView iv_cbx = (ImageView) conditionView
												.findViewById(R.id.iv_cbx);
										TextView tv_content = (TextView) conditionView
												.findViewById(R.id.tv_content);
										// IsCompleted 1 shows a checked box; any other value shows
										// an unchecked box.
										iv_cbx
												.setImageResource(GlobalData.listStudyMapStepInfo
														.get(position).listOpenCondition.get(
																k).IsCompleted == 1 ? R.drawable.cbx_checked
														: R.drawable.cbx_unchecked);
										// Wraps the integer before each "/" in a #fb7400 font tag:
										// "2/3门课程" becomes "<font color='#fb7400'>2</font>/3门课程".
										// Html.fromHtml then renders it.
										String name = GlobalData.listStudyMapStepInfo
														.get(position).listOpenCondition.get(k).Name.replaceAll("(\\d+)/", "<font color='#fb7400'>$1</font>/");
										tv_content.setText(name);
										tv_content.setText(Html.fromHtml(name)); 
										layout_open_condition.addView(conditionView);
									}

								}

								if (GlobalData.listStudyMapStepInfo
										.get(position).listCompletedCondition
										.size() > 0) {
									for (int k = 0; k < GlobalData.listStudyMapStepInfo
											.get(position).listCompletedCondition
											.size(); k++) {
										LinearLayout conditionView = (LinearLayout) LayoutInflater
												.from(StudyMapActivity2017.this).inflate(
														R.layout.item_map_condition, null,
														false);
										ImageView iv_cbx = (ImageView) conditionView
												.findViewById(R.id.iv_cbx);
										TextView tv_content = (TextView) conditionView
												.findViewById(R.id.tv_content);
										iv_cbx
												.setImageResource(GlobalData.listStudyMapStepInfo
														.get(position).listCompletedCondition.get(
																k).IsCompleted == 1 ? R.drawable.cbx_checked
														: R.drawable.cbx_unchecked);
										// Unlike the open-condition pattern, this one also matches
										// decimals. "85.5/100分" becomes "<font
										// color='#fb7400'>85.5</font>/100分", while the
										// integer-only pattern would wrap only the "5" after the
										// point.
										String name = GlobalData.listStudyMapStepInfo
												.get(position).listCompletedCondition.get(k).Name.replaceAll("(\\d+(\\.\\d+)?)/", "<font color='#fb7400'>$1</font>/");
										tv_content.setText(Html.fromHtml(name)); 
										layout_complete_condition.addView(conditionView);
									}
								}
							}
						});
						// The card is added only after all of its rows and listeners are set up.
						layout_step.addView(stepView);
					}
				}
			}
		}
	}
}
