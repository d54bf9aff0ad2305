/*
 * Hosts the download list: onCreate sets the layout and title bar, starts DownloadService, and
 * adds a DownloadListFragment into frame_download. When DownLoadDirChoseActivity returns a folder
 * for downloadPagerRequest, the chosen path and its free space are written into two TextViews held
 * in static fields of DownloadHelpers. onDestroy clears those fields. Back presses go to the
 * fragment first.
 */
package com.valtatra.download.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.StorageUtils;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.download.downloads.DownloadService;

/**下载中心的下载列表界面
 */
public class DownLoadPagerActivity extends SlidingActivity {
	private TitleBarLayout titleBar;
    /**
     * The body is empty and super is not called, so nothing is written to outState and the
     * framework saves no fragment state for a restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
	public void setTitleState(boolean isEnable){
		// Turns the title bar on or off as a whole.
		titleBar.setEnabled(isEnable);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_pager_layout);
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		titleBar.setTitle(R.string.download_management_title);
		titleBar.setSplitLineShow(false);
		// 启动下载服务
		startDownloadService();
		// Both calls inside initTitleBar pass false, whatever argument is given here.
		initTitleBar(false);//初始化titleBar
		addListFragment();//添加列表界面

	}
    
	/**
	 * 添加列表界面
	 */
    DownloadListFragment listFragment;
	private void addListFragment(){
    	FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
    	// The fragment is kept in a field so that onBackPressed can offer it the back key first.
    	listFragment = new DownloadListFragment();
    	transaction.add(R.id.frame_download, listFragment);
    	transaction.commit();
    }


    @Override
    protected void onDestroy(){
    	//清空static变量
    	DownloadHelpers.downloadPathView = null;
    	DownloadHelpers.availableSpaceView = null;
    	super.onDestroy();
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        try {
            // Any RuntimeException from starting the service is logged, and the screen opens
            // anyway.
            startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	public void setCurrentItem(Context context){
		if(context == null){
			return;
		}
		Intent intent = new Intent(context,DownLoadPagerActivity.class);
		// NEW_TASK is required when the context is not an Activity, such as an application or
		// service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 提供修改任务下载路径后更新
		if (requestCode == DownLoadDirChoseActivity.downloadPagerRequest && resultCode == DownLoadDirChoseActivity.ResultCode) {
				String contentPath = data.getStringExtra(DownLoadDirChoseActivity.KEY_FOLDERNAME);
				TextView path = DownloadHelpers.downloadPathView;
				path.setText(contentPath);
				TextView free = DownloadHelpers.availableSpaceView;
				// "mounted" is the value of Environment.MEDIA_MOUNTED. When storage is not
				// mounted, the free-space view is hidden.
				boolean sdcardExist = TextUtils.equals("mounted", Environment.getExternalStorageState());
				if (sdcardExist) {
					// The path is read back trimmed from the view it was just written to, then
					// matched against the first root before the second.
					String currentPath = path.getText().toString().trim();
					String rootPath = StorageUtils.getSdcardRootPath();
					String rootPath2 = StorageUtils.getSecondSdcardRootPath(DownLoadPagerActivity.this);
					if (!TextUtils.isEmpty(currentPath)) { // 路径不为空，进行后面的条件选择
						if ((!TextUtils.isEmpty(rootPath) && currentPath.contains(rootPath))) {
							free.setVisibility(View.VISIBLE);
							free.setText(StorageUtils.getSdcardAvailableSpace(DownLoadPagerActivity.this));
						} else if (!TextUtils.isEmpty(rootPath2) && currentPath.contains(rootPath2)) {
							free.setVisibility(View.VISIBLE);
							free.setText(StorageUtils.getSecondSdcardAvailableSpace(DownLoadPagerActivity.this));
						} else {
							free.setVisibility(View.INVISIBLE);
						}

					} else {
						free.setVisibility(View.INVISIBLE);
					}
			} else {
				free.setVisibility(View.INVISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// If the fragment consumes the back key, this method stops here. Otherwise super runs only
		// while the activity is not already finishing.
		if(listFragment != null && listFragment.handleBackPressed()){
			return;
		}
		if (!isFinishing()) {
			super.onBackPressed();
		}
	}
	
   
    private void initTitleBar(boolean isNightMode){
    	// Night mode is set off, and the top shadow deselected, regardless of isNightMode.
    	titleBar.setNightMode(false);
    	findViewById(R.id.download_top_shadow).setSelected(false);
    }

}
