/*
 * Lets the user browse folders on external storage and pick one as the download target, returning
 * it to the caller with ResultCode. initViews reads the start folder and the package size from the
 * intent, then builds the breadcrumb bar and the list of subfolders. Tapping a row or a breadcrumb
 * segment sets currentPath. refreshPathBar then rebuilds the bar and the free-space label, and
 * listDirectories refills the shared dirItems before a new adapter is set. Confirm accepts the
 * folder only if it lies under the first or second storage root and has more free space than
 * contentLength.
 */
package com.valtatra.download.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.common.utils.ActivityHelper;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.common.utils.StorageUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.download.downloads.DownloadHelpers;

import java.io.File;
import java.util.ArrayList;

public class DownLoadDirChoseActivity extends BaseActivity {
	
	private ListView dirList = null;			     // 用于显示当前目录下的目录列表
	private DirListAdapter adapter;		    // 目录列表适配器
	private ArrayList<DirItem> dirItems = new ArrayList<DirItem>();	// 目录列表的数据
	private String sdcardPath = null;			// sd卡根目录
	/**
	 * Shared by the path bar, the list and confirm. It starts as "" and keeps that value only when
	 * no storage is mounted; otherwise initViews replaces it with the "filePath" extra.
	 */
	private String currentPath = "";			// 当前目录
	private int screenWidth;					// 屏幕宽度
	/**
	 * Bytes the chosen folder must have free, strictly more than this, for confirm to return it.
	 * It stays 0 when the extra is absent.
	 */
	private long contentLength = 0;			//数据包大小
	private HorizontalScrollView scrollView;			//路径展示的ScrollView
	private RelativeLayout realLayout;	//路径展示的布局
	private TextView centerText;			//居中的textview
	public static final String KEY_FOLDERNAME = "key";		//返回结果中路径的键
	/**
	 * Used as the result code in place of RESULT_OK, so callers must compare against this value.
	 * Cancel and back give RESULT_CANCELED instead.
	 */
	public static final  int ResultCode = 250;					//返回时用到的值
	public static final int browserRequest = 301;
	/**
	 * The download pager uses this request code when it launches this screen and checks for it in
	 * onActivityResult.
	 */
	public static final int downloadPagerRequest = 302;
	
	/**目录列表的点击监听
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// dirItems is refilled in place and a new adapter is built around it, so the position
			// here is valid only for the list shown before the tap.
			if(dirItems.get(position)!=null){
				currentPath = dirItems.get(position).getFile().getPath();//点击后切换目录
				refreshPathBar();
				listDirectories(currentPath, dirItems);//刷新adapter中的dirItems
				adapter = new DirListAdapter(DownLoadDirChoseActivity.this, dirItems);//刷新adapter
				dirList.setAdapter(adapter);
			}
			
		}
		
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); /* 取消标题 */
        setContentView(R.layout.activity_downloaddirchose);
        // Kept for the layout listener in refreshPathBar, which compares the breadcrumb width
        // against it.
        screenWidth =ScreenUtils.getScreenWidth();//获取当前屏幕宽度
        initViews();
        ActivityHelper.onActivityCreated(this);
    }
  /**按屏幕密度计算路径按钮的左边距（负值，使按钮相互重叠）
   */
  public static int getPadding(final Activity activity) {
	    if (activity == null || activity.isFinishing()) {
	        return 0;
	    }

	    final DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Gives a negative margin of 20dp in pixels so each segment overlaps the previous one. For
	    // example, density 2.0 gives -40 and density 1.5 gives -30; the cast truncates toward
	    // zero.
	    final int marginPixels = (int) (dm.density * -20.0F);
	    return marginPixels;
	}

	/**获取SD卡的根目录
	 */
	private static String getSdcardPath() {
		File sdcardDir = null;					
		// Returns null unless the state is exactly MEDIA_MOUNTED, so read-only or removed storage
		// counts as absent.
		boolean sdcardExist = TextUtils.equals(
				Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
		if(sdcardExist) {
				sdcardDir = Environment.getExternalStorageDirectory();
		}
		if(sdcardDir == null) {
			return null;
		} else {
			return  sdcardDir.toString();
		}
	}
	
	/**
	 * 用于显示当前目录下的子目录列表
	 * "	list会先被清空,
	 * "	current是路径，将这个路径下的目录加入到list
	 */
	private static void listDirectories(String current, ArrayList<DirItem> list) {
		// Keeps only subfolders, in whatever order listFiles returns them. Each item's child count
		// includes only folders, so a folder holding 3 subfolders and 5 files shows 3.
		if (current == null || list == null) {
			return;// 空参数
		}
		// The list is the same dirItems object the adapter holds, so it is emptied before it is
		// refilled. When listFiles returns null (the path is unreadable or not a folder), the list
		// ends up empty.
		if (0 != list.size()) {
			list.clear();// 将list清空
		}
		File f = new File(current);
		// 获取目录列表
		File[] files = f.listFiles();
		ArrayList<DirItem> tempList = new ArrayList<DirItem>();
		if (files != null) {
			for (File file : files) {
				DirItem item = new DirItem();
				if (file.isDirectory()) {
					item.setFile(file);
					File[] childrenFiles = file.listFiles();
					if(childrenFiles==null||childrenFiles.length == 0){
						item.setChildCount(0);
					}else{
						int count = 0 ;
						for(int i = 0 ; i < childrenFiles.length ; i++){ //只显示文件夹数量，不显示文件数量
							if(childrenFiles[i].isDirectory()){
								count ++ ;
							}
						}
						item.setChildCount(count);
					}
					tempList.add(item);
				}
			}
		}
		list.addAll(tempList);
	}
	/**
	 * 初始化views
	 */
	private void initViews(){
		//初始化titleBar
		((TextView)findViewById(R.id.abs_title)).setText("下载路径选择");
		findViewById(R.id.abs_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
			
		});

	    //初始化确定按钮
	    dirList = (ListView) findViewById(R.id.list_dir);
	    findViewById(R.id.buttonConfirm).setOnClickListener(new OnClickListener(){
	    	public void onClick(View view){
	    		// This is a substring test against both roots, checked in order. If no storage was
	    		// found, currentPath is still "", no root matches, and the toast is shown.
	    		String sdcardRootPath = StorageUtils.getSdcardRootPath();
	    		String sdcard2RootPath = StorageUtils.getSecondSdcardRootPath(DownLoadDirChoseActivity.this);
	    		if((!TextUtils.isEmpty(sdcardRootPath) && currentPath.contains(sdcardRootPath))) { 
	    			finishWithPath();
	    		} else if(!TextUtils.isEmpty(sdcard2RootPath) && currentPath.contains(sdcard2RootPath)) {
	    			finishWithPath();
	    		} else {	
					CustomToast.makeToast(ResourceUtils.getString(R.string.tips_available_folder), 0).show();
	    		}
	    	}
	    });
	    //点击取消按钮
	    findViewById(R.id.buttonCancle).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				// The back button in the title bar only calls finish, which also leaves
				// RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
	    	
	    });
	  //初始化centerTextView
	    centerText = (TextView) findViewById(R.id.buttoncenter);
	    // This first label always shows the first storage; refreshPathBar replaces it to match the
	    // root of the starting path.
	    String availSpace0 = StorageUtils.getSdcardAvailableSpace(this);
	    if(!TextUtils.isEmpty(availSpace0)){
	    	centerText.setText("可用容量" + availSpace0);
	    }else{
	    	centerText.setVisibility(View.INVISIBLE);
	    }
	    //初始化路径展示的scrollview
	    scrollView = (HorizontalScrollView) findViewById(R.id.hscrollview);
	    //初始化路径展示的RelativeLayout
	    realLayout = (RelativeLayout) findViewById(R.id.real_linearlayout);
	    // When storage is missing, the method returns before the list gets an adapter or a click
	    // listener, so the screen shows only the toast.
	    sdcardPath = getSdcardPath();
		//若没有sdcard
		if(null==sdcardPath) {//若获取sdcard路径失败，则提示并返回
			CustomToast.makeToast(ResourceUtils.getString(R.string.tips_no_sdcard), 0).show();
			return;
		}
		//获取intent传来的路径和数据包大小
	   currentPath = this.getIntent().getStringExtra("filePath");
	   // The size defaults to 0 when absent, so any folder with free space will pass the check in
	   // finishWithPath.
	   contentLength = this.getIntent().getLongExtra("contentLength", 0);
		
		// refreshPathBar runs before the listing; both read currentPath, and the bar also updates
		// the free-space label.
		refreshPathBar();
		//更新目录列表中的dirItems
		listDirectories(currentPath, dirItems);
		
		// No adapter is set for an empty starting folder. Navigation later creates one.
		if (dirItems != null && 0 != dirItems.size()) {
			adapter = new DirListAdapter(this, dirItems);
			dirList.setAdapter(adapter);
		}
		dirList.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 确认按钮点击后执行这个方法
	 */
	private void finishWithPath(){
		String selectPath = currentPath;//获取选中的路径
		long availMem = DownloadHelpers.getAvailableSpace( new File(selectPath));
		// The comparison is strict. With contentLength 100 and exactly 100 bytes free, confirm
		// shows the no-space toast and the activity stays open.
		if(availMem > contentLength){
		Intent intent = new Intent();
		intent.putExtra(KEY_FOLDERNAME, currentPath);
		setResult(ResultCode, intent);
		finish();
		}else{
			CustomToast.makeToast(ResourceUtils.getString(R.string.tips_no_space), 0).show();
		}
	}
	/**
	 * 更新可用磁盘空间的显示
	 */
	private void updateAvailableSpace(){
		 String sdcardRootPath = StorageUtils.getSdcardRootPath();
		 String sdcard2RootPath = StorageUtils.getSecondSdcardRootPath(DownLoadDirChoseActivity.this);
		 // The first root is tested before the second. A path that contains both roots therefore
		 // shows the first storage's free space.
		 if((!TextUtils.isEmpty(sdcardRootPath) && currentPath.contains(sdcardRootPath))){
			 String availSpace = StorageUtils.getSdcardAvailableSpace(this);
			if(!TextUtils.isEmpty(availSpace)){
				centerText.setText("可用容量" + availSpace);
				centerText.setVisibility(View.VISIBLE);
			}else{
				centerText.setVisibility(View.INVISIBLE);
			}
		 }else if(!TextUtils.isEmpty(sdcard2RootPath) && currentPath.contains(sdcard2RootPath)) {
			 String availSpace = StorageUtils.getSecondSdcardAvailableSpace(this);
				if(!TextUtils.isEmpty(availSpace)){
					centerText.setText("可用容量" + availSpace);
					centerText.setVisibility(View.VISIBLE);
				}else{
					centerText.setVisibility(View.INVISIBLE);
				}
		 }else{
			 centerText.setVisibility(View.INVISIBLE);
		 }
		
	}
	/**
	 * 这个方法是用来刷新路径栏的，每当路径更新时，调用一下这个方法
	 */
	private void refreshPathBar(){
		if(currentPath == null){//若没有路径就返回
			return;
		}
		updateAvailableSpace();//更新可用容量
			// The path is assumed to start with "/". For example, "/storage/emulated/0" drops its
			// first character and splits into ["storage","emulated","0"], giving one segment per
			// element.
			String[] path = currentPath.substring(1).split("/");//分割路径
			realLayout.removeAllViews();//清空控件
			if(path != null){
				for(int i = 0 ; i < path.length ; i ++){
					// These copies are captured by the click listener, which rebuilds the prefix
					// up to this segment.
					final int position = i;//临时数
					final String[] tempPath = path;
					TextView tv = new TextView(this);
					
					tv.setGravity(Gravity.CENTER);
					tv.setText(path[i]);	
					// Ids start at 1 so that segment i+1 can be placed RIGHT_OF the view whose id
					// is i, the segment before it.
					tv.setId(i + 1);
					tv.setTextSize(14);
					tv.setTextColor(ResourceUtils.getColor(R.color.C030));
					tv.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View view) {
							// Clicking segment 1 of ["storage","emulated","0"] yields
							// "/storage/emulated". The bar and the list are then rebuilt for that
							// folder.
							StringBuilder builder = new StringBuilder();
							for(int i = 0 ; i <= position ; i++){
								builder.append("/");
								builder.append(tempPath[i]);
							}
							currentPath = builder.toString();
							refreshPathBar();
							listDirectories(currentPath, dirItems);//刷新adapter中的dirItems
							adapter = new DirListAdapter(DownLoadDirChoseActivity.this, dirItems);//刷新adapter
							dirList.setAdapter(adapter);
							
						}
						
					});
					if(i == 0){
						tv.setBackgroundResource(R.drawable.downloaddirchoose_tv_bg);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						realLayout.addView(tv,params);
					}else{
						tv.setBackgroundResource(R.drawable.downloaddirchoose_tv_bg_a);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					// The negative left margin from getPadding makes this segment's background
					// overlap the previous one.
					params.setMargins(getPadding(this), 0, 0, 0);
					params.addRule(RelativeLayout.RIGHT_OF, i);
					realLayout.addView(tv,params);
					}
				}
			}
			// 布局完成后若路径栏比屏幕宽，则滚动到最右端
			realLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					int wrap = realLayout.getWidth();
					if(screenWidth < wrap){
						scrollView.scrollTo(wrap, 0);
					}
				}
				
			});
				
		
	}

}
