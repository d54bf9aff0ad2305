/*
 * Connects LogoutFragment's view fields to the views of its inflated layout through ButterKnife.
 * bind looks up each view by its resource id in source, casts it to the field's declared type with
 * castView and stores it on the target; unbind sets every one of those fields back to null. The
 * ids and field names here must stay in step with the @Bind annotations in LogoutFragment, because
 * a field added there without a matching line here is never filled.
 */
package com.valtatra.usercenter.account.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.valtatra.R;

/**
 * The type parameter lets the same binder fill LogoutFragment or any subclass of it, since every
 * field is reached through target.
 */
public class LogoutFragment$$ViewBinder<T extends LogoutFragment> implements
        ButterKnife.ViewBinder<T> {

    /**
     * Fields are filled in declaration order; findRequiredView fails with the quoted description
     * when an id is missing from source, so binding stops at that field instead of leaving it
     * null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text, such as field 'mScrollRoot', only labels the field in the failure
        // message from findRequiredView or castView.
        view = finder.findRequiredView(source, R.id.scroll_layout, "field 'mScrollRoot'");
        target.mScrollRoot = finder.castView(view, R.id.scroll_layout, "field 'mScrollRoot'");
        view = finder.findRequiredView(source, R.id.layout_user_info, "field 'mLayoutUserInfo'");
        target.mLayoutUserInfo = finder.castView(view, R.id.layout_user_info, "field 'mLayoutUserInfo'");
        view = finder.findRequiredView(source, R.id.img_portrait, "field 'mImgPortrait'");
        target.mImgPortrait = finder.castView(view, R.id.img_portrait, "field 'mImgPortrait'");
        view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUserName'");
        target.mTvUserName = finder.castView(view, R.id.tv_username, "field 'mTvUserName'");
        view = finder.findRequiredView(source, R.id.layout_sync_bookmark, "field 'mLayoutSyncBookmark'");
        target.mLayoutSyncBookmark = finder.castView(view, R.id.layout_sync_bookmark, "field 'mLayoutSyncBookmark'");
        view = finder.findRequiredView(source, R.id.img_bookmark, "field 'mImgBookmark'");
        target.mImgBookmark = finder.castView(view, R.id.img_bookmark, "field 'mImgBookmark'");
        view = finder.findRequiredView(source, R.id.tv_sync_bookmark_info, "field 'mTvBookmarkInfo'");
        target.mTvBookmarkInfo = finder.castView(view, R.id.tv_sync_bookmark_info, "field 'mTvBookmarkInfo'");
        view = finder.findRequiredView(source, R.id.tv_sync_bookmark_time, "field 'mTvBookmarkTime'");
        target.mTvBookmarkTime = finder.castView(view, R.id.tv_sync_bookmark_time, "field 'mTvBookmarkTime'");
        view = finder.findRequiredView(source, R.id.rel_star_union, "field 'mRelStarUnion'");
        target.mRelStarUnion = finder.castView(view, R.id.rel_star_union, "field 'mRelStarUnion'");
        view = finder.findRequiredView(source, R.id.view_divider2, "field 'mTvDivider2'");
        // mTvDivider2 is declared as a plain View, so the found view is stored as is with no
        // castView step; mViewShadow below is handled the same way.
        target.mTvDivider2 = view;
        view = finder.findRequiredView(source, R.id.iv_star_union, "field 'mIvStarUnion'");
        target.mIvStarUnion = finder.castView(view, R.id.iv_star_union, "field 'mIvStarUnion'");
        view = finder.findRequiredView(source, R.id.tv_star_union_left, "field 'mTvStarUnionLeft'");
        target.mTvStarUnionLeft = finder.castView(view, R.id.tv_star_union_left, "field 'mTvStarUnionLeft'");
        view = finder.findRequiredView(source, R.id.tv_star_union_right, "field 'mTvStarUnionRight'");
        target.mTvStarUnionRight = finder.castView(view, R.id.tv_star_union_right, "field 'mTvStarUnionRight'");
        view = finder.findRequiredView(source, R.id.iv_star_union_arrow, "field 'mIvStarUnionArrow'");
        target.mIvStarUnionArrow = finder.castView(view, R.id.iv_star_union_arrow, "field 'mIvStarUnionArrow'");
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBarLayout'");
        target.mTitleBarLayout = finder.castView(view, R.id.titlebar, "field 'mTitleBarLayout'");
        view = finder.findRequiredView(source, R.id.top_shadow, "field 'mViewShadow'");
        target.mViewShadow = view;
        view = finder.findRequiredView(source, R.id.rl_other, "field 'mOtherSetting'");
        target.mOtherSetting = finder.castView(view, R.id.rl_other, "field 'mOtherSetting'");
        view = finder.findRequiredView(source, R.id.tv_user_center_page_text, "field 'mUserCenterPageText'");
        target.mUserCenterPageText = finder.castView(view, R.id.tv_user_center_page_text, "field 'mUserCenterPageText'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same eighteen fields that bind set, so the fragment keeps no view references
        // after unbinding; the views themselves are left untouched.
        target.mScrollRoot = null;
        target.mLayoutUserInfo = null;
        target.mImgPortrait = null;
        target.mTvUserName = null;
        target.mLayoutSyncBookmark = null;
        target.mImgBookmark = null;
        target.mTvBookmarkInfo = null;
        target.mTvBookmarkTime = null;
        target.mRelStarUnion = null;
        target.mTvDivider2 = null;
        target.mIvStarUnion = null;
        target.mTvStarUnionLeft = null;
        target.mTvStarUnionRight = null;
        target.mIvStarUnionArrow = null;
        target.mTitleBarLayout = null;
        target.mViewShadow = null;
        target.mOtherSetting = null;
        target.mUserCenterPageText = null;
    }
}
