/*
 * Lets the user browse the folder that holds a downloaded file, given as the "extraPath" URI, and
 * open files from it. The list shows both files and subfolders. Tapping a folder, or a breadcrumb
 * segment, sets currentPath, rebuilds the bar with refreshPathBar, refills the shared dirItems
 * with listDirectories and sets a new adapter. Tapping a file passes its path to openFile, which
 * sends an ACTION_VIEW intent typed by extension.
 */
package com.valtatra.download.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.valtatra.common.widget.CustomToast;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.download.downloads.DownloadHelpers;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 下载中心的文件管理界面
 * 从intent传来的文件地址所在目录开始浏览，点击文件时尝试打开
 */
public class DownLoadDirManagerActivity extends BaseActivity{
	
	private ListView dirList = null;			     // 用于显示当前目录下的文件列表
	private DirManagerListAdapter adapter;		    // 目录列表适配器
	private ArrayList<DirItem> dirItems = new ArrayList<DirItem>();	// 目录列表的数据
	/**
	 * Starts as the parent folder of the extra's file, or "" when the extra cannot be parsed; ""
	 * leaves both the bar and the list empty.
	 */
	private String currentPath = "";			// 当前目录
	private TitleBarLayout titleBar;
	private int screenWidth;					// 屏幕宽度
	private HorizontalScrollView scrollView;			//路径展示的ScrollView
	private RelativeLayout pathLayout;	//路径展示的布局
	
	/**目录列表的点击监听
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(dirItems.get(position)!=null){
				currentPath = dirItems.get(position).getFile().getPath();//切换目录
				// Files are handed to openFile and leave the list as it is; only folders trigger
				// navigation.
				if(!dirItems.get(position).getFile().isDirectory()){		// 如果当前目录不是文件夹
					openFile(currentPath);
				}else{	// 如果当前目录是文件夹
					refreshPathBar();
					listDirectories(currentPath, dirItems);//刷新adapter中的dirItems
					adapter = new DirManagerListAdapter(DownLoadDirManagerActivity.this, dirItems,false);//刷新adapter
					dirList.setAdapter(adapter);
				}
			}
			
		}
		
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); /* 取消标题 */
        setContentView(R.layout.activity_downloaddirmanager);
        screenWidth =ScreenUtils.getScreenWidth();//获取当前屏幕宽度
        try {
			URI uri = new URI(this.getIntent().getStringExtra("extraPath"));
			File file = new File(uri.getPath());
			// getParent returns null for a path with no parent; listDirectories and refreshPathBar
			// both treat null like "".
			currentPath = file.getParent();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			currentPath = "";
		} catch(NullPointerException e){
			e.printStackTrace();
			currentPath = "";
		}
		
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
	    final int marginPixels = (int) (dm.density * -20.0F);
	    return marginPixels;
	}


	/**
	 * 用于显示当前目录下的文件和子目录列表
	 * "	list会先被清空,
	 * "	current是路径，将这个路径下的文件和目录加入到list
	 */
	private static void listDirectories(String current, ArrayList<DirItem> list) {
		// TextUtils.isEmpty rejects both null and "", so a missing start folder simply leaves the
		// list untouched.
		if (TextUtils.isEmpty(current)|| list == null) {
			return;// 空参数
		}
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
				// Unlike the folder chooser, every entry is kept. A folder's count includes files
				// and folders alike, so 3 subfolders and 5 files give 8.
				if (file.isDirectory()) {
					item.setFile(file);
					File[] childrenFiles = file.listFiles();
					if(childrenFiles==null||childrenFiles.length == 0){
						item.setChildCount(0);
					}else{
						item.setChildCount(childrenFiles.length);
					}
					tempList.add(item);
				} else {
					item.setFile(file);
					// For a plain file listFiles returns null, so files always get a count of 0.
					File[] childrenFiles = file.listFiles();
					if(childrenFiles!=null){
						item.setChildCount(childrenFiles.length);
					}else{
						item.setChildCount(0);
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
	    titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitle(R.string.download_management_title);
		
	    dirList = (ListView) findViewById(R.id.list_dir);

	    scrollView = (HorizontalScrollView) findViewById(R.id.hscrollview);
	    //初始化路径展示的RelativeLayout
	    pathLayout = (RelativeLayout) findViewById(R.id.real_linearlayout);
		// The bar is built before the list; both depend on currentPath having been set in
		// onCreate.
		refreshPathBar();
		//更新目录列表中的dirItems
		listDirectories(currentPath, dirItems);
		
		if (dirItems != null && 0 != dirItems.size()) {
			adapter = new DirManagerListAdapter(this, dirItems,false);
			dirList.setAdapter(adapter);
		}
		dirList.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 这个方法是用来刷新路径栏的，每当路径更新时，调用一下这个方法
	 */
	private void refreshPathBar(){
		// This rejects "" and "/", so the root folder never produces a bar with a single empty
		// segment.
		if(TextUtils.isEmpty(currentPath)||currentPath.length()<=1){//若没有路径就返回
			return;
		}
		// For example, "/storage/emulated/0" splits into three segments, one view each.
		String[] path = currentPath.substring(1).split("/");//分割路径
		pathLayout.removeAllViews();//清空控件
		if(path != null){
			for(int i = 0 ; i < path.length ; i ++){
				final int position = i;//临时数
				final String[] tempPath = path;
				TextView tv = new TextView(this);
				
				tv.setGravity(Gravity.CENTER);
				tv.setText(path[i]);	
				// Ids start at 1 so each later segment can be placed RIGHT_OF the id of the one
				// before it.
				tv.setId(i + 1);
				tv.setTextSize(14);
				tv.setTextColor(ResourceUtils.getColor(R.color.download_item_size));
				tv.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						// Rebuilds the absolute path up to the clicked segment. Segment 0 of the
						// example gives "/storage".
						StringBuilder builder = new StringBuilder();
						for(int i = 0 ; i <= position ; i++){
							builder.append("/");
							builder.append(tempPath[i]);
						}
						currentPath = builder.toString();
						refreshPathBar();
						listDirectories(currentPath, dirItems);//刷新adapter中的dirItems
						adapter = new DirManagerListAdapter(DownLoadDirManagerActivity.this, dirItems,false);//刷新adapter
						dirList.setAdapter(adapter);
						
					}
					
				});
				if(i == 0){
					tv.setBackgroundResource(R.drawable.downloaddirchoose_tv_bg);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					pathLayout.addView(tv,params);
				}else{
					tv.setBackgroundResource(R.drawable.downloaddirchoose_tv_bg_a);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// The negative margin overlaps this segment onto the previous one's background.
				params.setMargins(getPadding(this), 0, 0, 0);
				params.addRule(RelativeLayout.RIGHT_OF, i);
				pathLayout.addView(tv,params);
				}
			}
		}
		// 布局完成后若路径栏比屏幕宽，则滚动到最右端
		pathLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				int wrap = pathLayout.getWidth();
				if(screenWidth < wrap){
					scrollView.scrollTo(wrap, 0);
				}
			}
			
		});
	}
	
	
	
	// 按扩展名设置类型后尝试用外部应用打开文件，找不到应用时提示
	private void openFile(String path) {
		if(TextUtils.isEmpty(path)){
			return;
		}
			// Matching is done on the lower-cased path, so "Report.DOCX" takes the .docx branch.
			String lowerPath = path.toLowerCase();
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.addCategory("android.intent.category.DEFAULT");
	        // The read grant lets the receiving app open the content URI. NEW_TASK starts the
	        // viewer in its own task.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        Uri uri = DownloadHelpers.getContentUri(this, new File(path));
	        if(lowerPath.endsWith(".txt")||lowerPath.endsWith(".csv")){
	        	intent.setDataAndType(uri, "text/plain");
	        }else if(lowerPath.endsWith(".doc")||lowerPath.endsWith(".docx")){
	        	intent.setDataAndType(uri, "application/msword");
	        }else if(lowerPath.endsWith(".ppt")||lowerPath.endsWith(".pptx")){
	        	intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
	        }else if(lowerPath.endsWith(".xls")||lowerPath.endsWith(".xlsx")){
	        	intent.setDataAndType(uri, "application/vnd.ms-excel");
	        }else if(lowerPath.endsWith(".ppt")){
	        	intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
	        }else if(lowerPath.endsWith(".apk")){
	        	intent.setDataAndType(uri, "application/vnd.android.package-archive");
	        }else{
	        	// Unknown extensions get no MIME type, so the system resolves the intent from the
	        	// URI alone.
	        	intent.setData(uri);
	        }
	            try {
					startActivity(intent);
				} catch (Exception e) {
					CustomToast.makeToast("没有可以打开该文件的应用",0).show();
					e.printStackTrace();
				}

	}

}
