package com.common.interactive.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IStarNewsPageSettingsBuild, as the host's code calls and implements it. */
public interface IStarNewsPageSettingsBuild {
    /**
     * Ends the chain. Every setter returns this builder so it can be chained before build.
     */
    void build();

    /**
     * Colors are passed as strings. Parsing them is left to the implementation.
     */
    IStarNewsPageSettingsBuild setChannelListBgColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerBtnColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerCompleteBtnColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerCurrItemColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerEditorBtnColor(String color);

    IStarNewsPageSettingsBuild setChannelRefreshColor(String color);

    /**
     * Both margins are set in one call.
     */
    IStarNewsPageSettingsBuild setChannelRefreshMargin(int left, int right);

    IStarNewsPageSettingsBuild setChannelSelectColor(String color);

    IStarNewsPageSettingsBuild setChannelSelectTextSize(int size);

    IStarNewsPageSettingsBuild setChannelTabHeight(int height);

    IStarNewsPageSettingsBuild setChannelTitleBold(boolean bold);

    IStarNewsPageSettingsBuild setChannelUnSelectColor(String color);

    IStarNewsPageSettingsBuild setChannelUnSelectTextSize(int size);

    IStarNewsPageSettingsBuild setCustomVideoName(String name);

    IStarNewsPageSettingsBuild setDetailBackBtnColor(String color);

    IStarNewsPageSettingsBuild setDetailTitleName(String name);

    IStarNewsPageSettingsBuild setDetailTitleTextColor(String color);

    IStarNewsPageSettingsBuild setDetatileTitleBackGroundColor(String color);

    /**
     * This and setIsAddStatusHeight are separate switches, one for the news list and one for the
     * page.
     */
    IStarNewsPageSettingsBuild setIsAddNewsListStatusHeight(boolean is);

    IStarNewsPageSettingsBuild setIsAddStatusHeight(boolean is);

    IStarNewsPageSettingsBuild setIsShowTitle(boolean is);

    IStarNewsPageSettingsBuild setNewsListTitleBold(boolean bold);

    IStarNewsPageSettingsBuild setNewsRefreshColor(String color);

    IStarNewsPageSettingsBuild setNewsRefreshTipTextColor(String color);

    /**
     * The list of medias that show the channel refresh button.
     */
    IStarNewsPageSettingsBuild setShowChannelRefreshButtonMedias(List<String> medias);

    IStarNewsPageSettingsBuild setTopBarHeight(int height);

    IStarNewsPageSettingsBuild setWebProgressEndColor(String color);

    IStarNewsPageSettingsBuild setWebProgressStartColor(String color);

    IStarNewsPageSettingsBuild setmDetailTitleTextSize(int size);

    /**
     * These method names are part of the contract, so they must match the implementation exactly.
     * Renaming one breaks it.
     */
    IStarNewsPageSettingsBuild setmIsShowMobileDataUsageWarnDialog( boolean isShowMobileDataUsageWarnDialog);

    IStarNewsPageSettingsBuild setmIsShowTabLinePagerIndicator(boolean tabLinePagerIndicator);

    IStarNewsPageSettingsBuild setmTabLinePagerIndicatorColor(String tabLinePagerIndicatorColor);
}
