/*
 * Shows the search suggestion and search engine configuration as a text report above a list of
 * engines. onViewCreated binds the views, creates a MessageBus.BusHandler for this fragment and
 * then starts loading. A background thread parses a JSON string held in the code into
 * SearchEngineBean with fastjson. It stores the result in the shared searchEngineConfig field and
 * sends message 0. handleMessage, invoked for messages the handler delivers, builds the report
 * section by section and attaches a SearchEngineAdapter for the engines. Loading starts last in
 * onViewCreated, so the views and handler already exist when the result arrives.
 */
package com.valtatra.config;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtatra.R;
import com.valtatra.common.utils.MessageBus;
import com.valtatra.search.searchengine.model.SearchEngineBean;
import com.valtatra.search.suggest.SuggestHelper;

/**
 * Shows the search suggestion and search engine configuration.
 */
public class SearchEngineConfigFragment extends Fragment implements MessageBus.MessageCallback{
    private ListView engineList;
    private TextView infoText;

    /**
     * Created in onViewCreated before loading begins; the worker thread checks it for null before
     * sending.
     */
    private MessageBus.BusHandler handler;
    /**
     * Written by the worker thread and read in handleMessage. It stays null if parsing throws,
     * which handleMessage reports as the no-data text.
     */
    SearchEngineBean searchEngineConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment adds the returned view to the container
        // itself.
        View root = inflater.inflate(R.layout.fragment_config_search_engine, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = (TextView) view.findViewById(R.id.search_engine);
        engineList = (ListView) view.findViewById(R.id.search_engine_list);
        // Must be created before loadSearchEngineConfig runs so the worker has a target for its
        // completion message.
        handler = new MessageBus.BusHandler(this);
        loadSearchEngineConfig();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    private void loadSearchEngineConfig() {
        // Parsing runs off the calling thread; the result goes back through a message rather than
        // touching views from the worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // built-in default search engine configuration
                    String json = "{\n" +
                            "\t\"stat\": 1,\n" +
                            "\t\"errorCode\": 0,\n" +
                            "\t\"defaultSearchEngine\": {\n" +
                            "\t\t\"version\": \"1558596888\",\n" +
                            "\t\t\"code\": \"Shenma\",\n" +
                            "\t\t\"changenum\": 0\n" +
                            "\t},\n" +
                            "\t\"searchContent\": {\n" +
                            "\t\t\"version\": \"1578044714\",\n" +
                            "\t\t\"data\": [\n" +
                            "\t\t\t{\n" +
                            "\t\t\t\t\"code\": \"Shenma\",\n" +
                            "\t\t\t\t\"name\": \"神马\",\n" +
                            "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/67b7b21b36b5dec491c8136565db9ad920200103174448.png\",\n" +
                            "\t\t\t\t\"url\": \"https://yz.m.sm.cn/s?from=YOUR_SM_PARTNER_ID&q=%s\"\n" +
                            "\t\t\t},\n" +
                            "\t\t\t{\n" +
                            "\t\t\t\t\"code\": \"Baidu\",\n" +
                            "\t\t\t\t\"name\": \"百度\",\n" +
                            "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/a595fe11d13895a72f28a6e0185c2db720200103174455.png\",\n" +
                            "\t\t\t\t\"url\": \"https://m.baidu.com/s?from=YOUR_BAIDU_PARTNER_ID&bd_page_type=1&word=%s\"\n" +
                            "\t\t\t},\n" +
                            "\t\t\t{\n" +
                            "\t\t\t\t\"code\": \"Sogou\",\n" +
                            "\t\t\t\t\"name\": \"搜狗\",\n" +
                            "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/77e344af0fb6df138ac4ec146ca729f620200103174503.png\",\n" +
                            "\t\t\t\t\"url\": \"http://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=%s\"\n" +
                            "\t\t\t},\n" +
                            "\t\t\t{\n" +
                            "\t\t\t\t\"code\": \"Google\",\n" +
                            "\t\t\t\t\"name\": \"谷歌\",\n" +
                            "\t\t\t\t\"img\": \"http://img.example/pic/searchCloud/f48c0ffe2d31767a608c23bafde63d7520200103174510.png\",\n" +
                            "\t\t\t\t\"url\": \"http://www.google.com.hk/search?hl=zh-CN&q=%s\"\n" +
                            "\t\t\t}\n" +
                            "\t\t]\n" +
                            "\t}\n" +
                            "}";
                    // The embedded JSON has defaultSearchEngine and searchContent with four
                    // engines but no searchSuggestType key. Unless SearchEngineBean supplies its
                    // own value, that field stays null and handleMessage takes its fallback
                    // suggestion branch.
                    searchEngineConfig = JSON.parseObject(json, SearchEngineBean.class);

                } catch (Exception e) {
                    // Any parse exception is printed and swallowed, leaving searchEngineConfig
                    // null.
                    e.printStackTrace();
                }
                // The message is sent whether or not parsing succeeded, so handleMessage always
                // runs and can show the no-data text on failure.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Only what == 0 is handled, matching the sendEmptyMessage(0) in the loader.
        if (msg.what == 0) {
            // A null config means parsing failed; only the no-data text is shown and the list
            // stays empty.
            if (searchEngineConfig == null) {
                if (infoText != null) {
                    infoText.setText("搜索引擎无默认数据");
                }
                return;
            }
            StringBuilder sb = new StringBuilder();
            // With a suggestion type present, the version and the label from getSuggestTypeName
            // are shown. Otherwise the version gets a placeholder and the interface line falls
            // back to SuggestHelper.getSuggestUrl.
            if (searchEngineConfig.searchSuggestType != null) {
                sb.append("搜索联想version：");
                sb.append(searchEngineConfig.searchSuggestType.version);
                sb.append("\n");
                sb.append("搜索联想接口：");
                sb.append(getSuggestTypeName(searchEngineConfig.searchSuggestType.type));
                sb.append("\n");
            } else {
                sb.append("搜索联想version：");
                sb.append("无数据");
                sb.append("\n");
                sb.append("搜索联想接口：");
                String url = SuggestHelper.getSuggestUrl();
                // TextUtils.isEmpty treats null and an empty string alike, so both show the
                // placeholder.
                if (TextUtils.isEmpty(url)) {
                    sb.append("无数据");
                } else {
                   sb.append(url);
                }
                sb.append("\n");
            }

            // Separator line between the suggestion, default engine and engine list sections.
            sb.append("==================");
            sb.append("\n");

            // The default engine section shows its version and code, or placeholders for both when
            // the object is absent.
            if (searchEngineConfig.defaultSearchEngine != null) {
                sb.append("默认搜索引擎version：" + searchEngineConfig.defaultSearchEngine.version);
                sb.append("\n");
                sb.append("默认搜索引擎：" + searchEngineConfig.defaultSearchEngine.code);
                sb.append("\n");
            } else {
                sb.append("默认搜索引擎version：" + "无数据");
                sb.append("\n");
                sb.append("默认搜索引擎：" + "无数据");
                sb.append("\n");
            }

            sb.append("==================");
            sb.append("\n");
            // Only the list header and version go into the text; the engines themselves are shown
            // by the ListView below.
            if (searchEngineConfig.searchContent != null) {
                sb.append("搜索引擎列表version：" + searchEngineConfig.searchContent.version);
                sb.append("\n");
                sb.append("搜索引擎列表：");
                sb.append("\n");
            } else {
                sb.append("搜索引擎列表version：" + "无数据");
                sb.append("\n");
            }
            if (infoText != null) {
                infoText.setText(sb.toString());
            }
            // The adapter is built with nightMode false, so rows always use the day colors.
            // getActivity serves as the context for image loading.
            if (searchEngineConfig.searchContent.data != null && engineList != null) {
                engineList.setAdapter(new SearchEngineAdapter(getActivity(), searchEngineConfig.searchContent.data, false));
            }
        }



    }
    
    /**
     * Maps a numeric suggestion type to a display label. For example, 2 gives the mobile-version
     * label, while any value outside 1 to 3, including 0, gives the "none" text.
     */
    public String getSuggestTypeName(int type) {
        switch (type) {
            case 1: {
                return "百度搜索联想接口";
            }
            case 2: {
                return "360移动版搜索联想接口";
            }
            case 3: {
                return "360PC版搜索联想接口";
            }
            default: {
                return "无";
            }
        }
    }
}
