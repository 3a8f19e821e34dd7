/*
 * Caches the child views of list rows so that adapters look each one up only once. Four holders
 * extend RecyclerView.ViewHolder and fill their fields in the constructor by calling findViewById
 * on the row view. The other four are plain field holders with no constructor, and the caller must
 * assign their fields. A field stays null when its id is absent from the inflated layout. A cast
 * throws at construction if the view under an id has a different type.
 */
package com.quaroria.ohmanapp.eng.utils.infoclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroria.ohmanapp.eng.R;

/**
 * The outer class holds no state of its own and only groups the static nested holders.
 */
public class ViewHolder {

    /**
     * This holder does not extend RecyclerView.ViewHolder, so its four fields stay null until the
     * adapter code assigns them.
     */
    public static class ViewHolderEvent {
        public ImageView ivImageBg;
        public ImageView ivImage;
        public TextView tvJoin;
        public TextView tvDetail;
    }

    /**
     * This holder serves two row layouts, and the constructor flag picks which set of ids it looks
     * up.
     */
    public static class ViewHolderAppNormal extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public View viewFirstMargin;
        public View viewLastMargin;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvCate;

        // 기본 레이아웃이 아닌 경우에만 사용
        public View viewRankingMargin;
        public LinearLayout linearRanking;
        public TextView tvRanking;

        /**
         * When defaultLayout is true, the three ranking fields are never looked up and remain
         * null. Binding code must check the same flag before touching them.
         */
        public ViewHolderAppNormal(final View itemView, boolean defaultLayout) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
            viewFirstMargin = (View) itemView.findViewById(R.id.view_first_margin);
            viewLastMargin = (View) itemView.findViewById(R.id.view_last_margin);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCate = (TextView) itemView.findViewById(R.id.tv_category);

            // The ranking ids are read only for the non-default layout, which is why these lookups
            // are gated here.
            if(!defaultLayout) {
                viewRankingMargin = (View)itemView.findViewById(R.id.view_ranking_margin);
                linearRanking = (LinearLayout) itemView.findViewById(R.id.linear_ranking);
                tvRanking = (TextView) itemView.findViewById(R.id.tv_ranking);
            }
        }
    }
    /**
     * This search row holder exposes several group containers alongside the app views. Binding
     * code can show or hide each group per row, so one row layout can cover results,
     * recommendations and an empty state.
     */
    public static class ViewHolderAppSearch extends RecyclerView.ViewHolder {
        public LinearLayout linearGroupResult;
        public LinearLayout linearGroupReco;
        public LinearLayout linearEmpty;
        public LinearLayout linearApp;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvCate;
        public ImageButton ivGooglePlay;

        /**
         * Every field is looked up unconditionally, so the inflated layout needs all eight ids to
         * avoid null fields.
         */
        public ViewHolderAppSearch(final View itemView) {
            super(itemView);
            linearGroupResult = (LinearLayout) itemView.findViewById(R.id.linear_group_result);
            linearGroupReco = (LinearLayout) itemView.findViewById(R.id.linear_group_reco);
            linearEmpty = (LinearLayout) itemView.findViewById(R.id.linear_empty);
            linearApp = (LinearLayout) itemView.findViewById(R.id.linear_app);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCate = (TextView) itemView.findViewById(R.id.tv_category);
            ivGooglePlay = (ImageButton) itemView.findViewById(R.id.iv_google_play);
        }
    }

    /**
     * Function rows keep separate empty and menu frames, plus edit and delete buttons, all found
     * in one pass over the row view.
     */
    public static class ViewHolderFunction extends RecyclerView.ViewHolder {
        public View viewFirstMargin;
        public View viewLastMargin;
        public FrameLayout mFrameLayout;
        public FrameLayout mFrameEmpty;
        public FrameLayout mFrameMenu;
        public ImageView mIvBackground;
        public Button mBtnMenuName;
        public Button mBtnEdit;
        public Button mBtnDelete;
        public TextView mTvMenuTitle;

        /**
         * The first and last margin views share ids with ViewHolderAppNormal. The same id names
         * can therefore appear in different row layouts.
         */
        public ViewHolderFunction(View itemView) {
            super(itemView);

            viewFirstMargin = (View)itemView.findViewById(R.id.view_first_margin);
            viewLastMargin = (View)itemView.findViewById(R.id.view_last_margin);
            mFrameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
            mFrameEmpty = (FrameLayout) itemView.findViewById(R.id.frame_empty);
            mFrameMenu = (FrameLayout) itemView.findViewById(R.id.frame_menu);
            mIvBackground = (ImageView) itemView.findViewById(R.id.iv_background);
            mBtnMenuName = (Button) itemView.findViewById(R.id.btn_menu_name);
            mBtnEdit = (Button) itemView.findViewById(R.id.btn_edit);
            mBtnDelete = (Button) itemView.findViewById(R.id.btn_delete);
            mTvMenuTitle = (TextView) itemView.findViewById(R.id.tv_menu_name);
        }
    }

    /**
     * A plain holder for notice rows with no constructor; the caller fills and reads its four
     * fields.
     */
    public static class ViewHolderNotice {
        public ImageView ivNew;
        public TextView tvTitle;
        public TextView tvDate;
        public ImageView ivImage;
    }
    /**
     * A plain holder for inquiry rows whose fields start null until they are assigned.
     */
    public static class ViewHolderInquiry {
        public TextView tvDate;
        public TextView tvInquiry;
        public TextView tvAnswer;
    }
    /**
     * A plain holder for question and answer rows whose fields start null until they are assigned.
     */
    public static class ViewHolderQnA {
        public LinearLayout linearQuestion;
        public LinearLayout linearAnswer;
        public TextView tvQuestion;
        public TextView tvAnswer;
    }

    /**
     * This holder carries paired enabled and disabled frames for copy and update. Binding code can
     * toggle each pair's visibility instead of changing a single view's state.
     */
    public static class ViewHolderAppDetail extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public View viewFirstMargin;
        public View viewLastMargin;
        public ImageView ivIcon;
        public TextView tvStatus;
        public TextView tvTitle;
        public TextView tvDescription;
        public TextView tvDate;
        public LinearLayout linearNotice;
        public TextView tvNotice;
        public FrameLayout frameModify;
        public FrameLayout frameCopy;
        public FrameLayout frameCopyDisable;
        public FrameLayout frameUpdate;
        public FrameLayout frameUpdateDisable;
        public FrameLayout frameReg;
        public FrameLayout frameExtend;
        public FrameLayout frameDelete;

        /**
         * All eighteen views are looked up eagerly, so an item layout missing any of these ids
         * leaves that field null.
         */
        public ViewHolderAppDetail(final View itemView) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
            viewFirstMargin = (View) itemView.findViewById(R.id.view_first_margin);
            viewLastMargin = (View) itemView.findViewById(R.id.view_last_margin);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            linearNotice = (LinearLayout) itemView.findViewById(R.id.linear_notice);
            tvNotice = (TextView) itemView.findViewById(R.id.tv_notice);
            frameModify = (FrameLayout) itemView.findViewById(R.id.frame_modify);
            frameCopy = (FrameLayout) itemView.findViewById(R.id.frame_copy);
            frameCopyDisable = (FrameLayout) itemView.findViewById(R.id.frame_copy_disable);
            frameUpdate = (FrameLayout) itemView.findViewById(R.id.frame_update);
            frameUpdateDisable = (FrameLayout) itemView.findViewById(R.id.frame_update_disable);
            frameReg = (FrameLayout) itemView.findViewById(R.id.frame_reg);
            frameExtend = (FrameLayout) itemView.findViewById(R.id.frame_extend);
            frameDelete = (FrameLayout) itemView.findViewById(R.id.frame_delete);
        }
    }
}
